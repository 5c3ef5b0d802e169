/*
 * Stores a set of LicenseState values and an invert flag as an embeddable that JPA places inside
 * an owning entity and JAXB maps to XML. The set is persisted as an element collection that
 * Hibernate loads by subselect, and the flag is persisted in its own column. The object only
 * records these criteria and leaves their evaluation to whoever reads them.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

/**
 * Restriction on {@link LicenseState} values.
 */
@ApiDocumentation(value = "Restriction by LicenseState.")
@SerializationConditional(exclude = "NO_LICENSE")
@Embeddable
@XmlType(name = "LicenseStateRestriction",
namespace = "minotro.com",
propOrder = { "licenseStates", "invert" })
public class LicenseStateRestriction {

    /**
     * Set of LicenseState values to restrict by.
     */
    private Set<LicenseState> licenseStates = new HashSet<>();

    /**
     * If true, invert selection.
     */
    private boolean invert = false;

    /** Basic constructor. */
    public LicenseStateRestriction() {
        // Do nothing.
    }

    /** Get licenseStates. */
    @ApiDocumentation(value = "The set of LicenseState values to restrict by.")
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<LicenseState> getLicenseStates() {
        // Hands back the field itself, so callers that edit the returned set edit this restriction
        // directly; the result is null if null was set.
        return this.licenseStates;
    }

    /**
     * @param licenseStates the licenseStates to set.
     */
    public void setLicenseStates(final Set<LicenseState> licenseStates) {
        // Replaces the reference without copying or checking; passing null is accepted and isEmpty
        // then returns true.
        this.licenseStates = licenseStates;
    }

    /**
     * @return the invert
     */
    @ApiDocumentation(value = "If true, invert the restriction.")
    @Column(name = "invertLicenseStates")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        // The invertLicenseStates column name keeps this flag apart from the invert columns of the
        // other restriction types here.
        return this.invert;
    }

    /**
     * @param invert the invert to set
     */
    public void setInvert(final boolean invert) {
        // No validation; any value is kept.
        this.invert = invert;
    }

    /**
     * True if this embedded object represents an empty value.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {

        // The null test comes first, so a null set returns true rather than throwing; the invert
        // flag plays no part in the answer.
        return this.licenseStates == null
                || this.licenseStates.isEmpty();
    }
}
