/*
 * Pairs a set of SecurityState values with an invert flag in a JPA embeddable that lives inside an
 * owning entity and a JAXB type that writes the set before the invert attribute. Hibernate keeps
 * the set in an element-collection table loaded by subselect, while the flag sits in the
 * invertSecurityStates column. The class performs no matching and only holds the restriction's
 * inputs.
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
 * Restriction on {@link SecurityState} values.
 */
@ApiDocumentation(value = "Restriction by SecurityState.")
@SerializationConditional(exclude = "NO_INTRUSION")
@Embeddable
@XmlType(name = "SecurityStateRestriction",
namespace = "minotro.com",
propOrder = { "securityStates", "invert" })
public class SecurityStateRestriction {

    /** Set of SecurityState values to restrict by. */
    private Set<SecurityState> securityStates = new HashSet<>();

    /** If true, invert selection. */
    private boolean invert = false;

    /** Basic constructor. */
    public SecurityStateRestriction() {
        // Do nothing.
    }

    /** Get securityStates. */
    @ApiDocumentation(value = "Set of SecurityState values to restrict by.")
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<SecurityState> getSecurityStates() {
        // Returns the same set instance held in the field, so changes through it affect this
        // restriction; null is possible after a null set.
        return this.securityStates;
    }

    /**
     * @param securityStates the securityStates to set.
     */
    public void setSecurityStates(final Set<SecurityState> securityStates) {
        // Assigns the reference directly with no defensive copy or null guard; a null set makes
        // isEmpty return true.
        this.securityStates = securityStates;
    }

    /**
     * @return the invert
     */
    @ApiDocumentation(value = "If true, invert the restriction.")
    @Column(name = "invertSecurityStates")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        // Stored in invertSecurityStates, a column name that differs from the other restriction
        // types' invert columns.
        return this.invert;
    }

    /**
     * @param invert the invert to set
     */
    public void setInvert(final boolean invert) {
        // Accepts either value without checks.
        this.invert = invert;
    }

    /**
     * True if this embedded object represents an empty value.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {

        // A restriction with invert true but no security states still reports empty, because only
        // the set is examined and null is checked first.
        return this.securityStates == null
                || this.securityStates.isEmpty();
    }
}
