/*
 * Keeps the MaintenanceState values to restrict by together with an invert flag, as an embeddable
 * value persisted within its owning entity and bound to XML with the set ahead of the invert
 * attribute. The set is saved as an element collection fetched by subselect and the flag in a
 * column named for maintenance states. Nothing here decides whether a device matches; the class
 * just carries the inputs.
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
 * Restriction on {@link MaintenanceState} values.
 */
@ApiDocumentation(value = "Restriction by MaintenanceState.")
@SerializationConditional(exclude = "NO_MAINTENANCE")
@Embeddable
@XmlType(name = "MaintenanceStateRestriction",
namespace = "minotro.com",
propOrder = { "maintenanceStates", "invert" })
public class MaintenanceStateRestriction {

    /**
     * Set of MaintenanceState values to restrict by.
     */
    private Set<MaintenanceState> maintenanceStates = new HashSet<>();

    /**
     * If true, invert selection.
     */
    private boolean invert = false;

    /** Basic constructor. */
    public MaintenanceStateRestriction() {
        // Do nothing.
    }

    /** Get maintenanceStates. */
    @ApiDocumentation(value = "Set of MaintenanceState values to restrict by.")
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<MaintenanceState> getMaintenanceStates() {
        // Gives out the stored set itself, not a copy; mutating it alters this restriction, and it
        // may be null once the setter was given null.
        return this.maintenanceStates;
    }

    /**
     * @param maintenanceStates the maintenanceStates to set.
     */
    public void setMaintenanceStates(final Set<MaintenanceState> maintenanceStates) {
        // Keeps exactly the reference passed in, null included, so later changes to that set show
        // up here too.
        this.maintenanceStates = maintenanceStates;
    }

    /**
     * @return the invert
     */
    @ApiDocumentation(value = "If true, invert the restriction.")
    @Column(name = "invertMaintenanceStates")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        // Written as an XML attribute, while the set is written as elements in the order set by
        // propOrder.
        return this.invert;
    }

    /**
     * @param invert the invert to set
     */
    public void setInvert(final boolean invert) {
        // Plain assignment with no effect on the stored set.
        this.invert = invert;
    }

    /**
     * True if this embedded object represents an empty value.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {

        // Counts only the set: for example maintenanceStates null or empty returns true even when
        // invert is true.
        return this.maintenanceStates == null
                || this.maintenanceStates.isEmpty();
    }
}
