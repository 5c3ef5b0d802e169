/*
 * Carries a set of DoorModeType values and an invert flag as a JPA embeddable stored inside an
 * owning entity and as a JAXB type written with the set before the invert attribute. The set goes
 * in its own element-collection table and the flag in a column of the owner. The class only holds
 * these criteria and applies no matching itself.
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
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.types.DoorModeType;
import z9.om.util.NullSafeBooleanConverter;

/**
 * Restriction on DoorModeType values.
 */
@ApiDocumentation(value = "Restriction by DoorModeType.")
@Embeddable
@XmlType(name = "DoorModeTypeRestriction",
         namespace = "minotro.com",
         propOrder = { "doorModeTypes", "invert" })
public class DoorModeTypeRestriction {

    /**
     * Set of DoorModeType values to restrict by.
     */
    private Set<DoorModeType> doorModeTypes = new HashSet<>();

    /**
     * If true, invert selection.
     */
    private boolean invert = false;

    /** Basic constructor. */
    public DoorModeTypeRestriction() {
        // Do nothing.
    }

    /** Get doorModeTypes. */
    @ApiDocumentation(value = "The set of DoorModeType values to restrict by.")
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<DoorModeType> getDoorModeTypes() {
        // Returns the live set, not a copy, so adding to it changes this restriction; it returns
        // null after setDoorModeTypes(null).
        return this.doorModeTypes;
    }

    /**
     * @param doorModeTypes the doorModeTypes to set.
     */
    public void setDoorModeTypes(final Set<DoorModeType> doorModeTypes) {
        // Stores the given reference as-is with no copy or null check; a null set makes isEmpty
        // report true.
        this.doorModeTypes = doorModeTypes;
    }

    /**
     * @return the invert
     */
    @ApiDocumentation(value = "If true, invert the restriction.")
    @Column(name = "invertDoorModeTypes")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        // Named get rather than is, which still yields a bean property called invert, matching the
        // propOrder entry.
        return this.invert;
    }

    /**
     * @param invert the invert to set
     */
    public void setInvert(final boolean invert) {
        // Changing the flag never changes what isEmpty reports.
        this.invert = invert;
    }

    /**
     * True if this embedded object represents an empty value.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {

        // Ignores invert: invert true with no values still counts as empty, and a null set counts
        // as empty instead of throwing.
        return this.doorModeTypes == null
                || this.doorModeTypes.isEmpty();
    }
}
