package z9.om.dev.state;

import edu.umd.cs.findbugs.annotations.NonNull;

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
import z9.om.util.NullSafeBooleanConverter;

/**
 * Restriction on {@link PowerState} values.
 */
@ApiDocumentation(value = "Restriction by PowerState.")
@Embeddable
@XmlType(name = "PowerStateRestriction",
namespace = "minotro.com",
propOrder = { "powerStates", "invert" })
public class PowerStateRestriction {

    /** Set of PowerState values to restrict by. */
    private Set<PowerState> powerStates = new HashSet<>();

    /** If true, invert selection. */
    private boolean invert = false;

    /** Basic constructor. */
    public PowerStateRestriction() {
        // Do nothing.
    }

    /** Constructor that implies selection with invert = false. */
    public PowerStateRestriction(@NonNull final PowerState powerState) {
        // Marked @NonNull but not checked, so a null argument is stored in the set. invert stays
        // false from its default.
        this.powerStates.add(powerState);
    }

    /** Get powerStates. */
    @ApiDocumentation(value = "Set of PowerState values to restrict by.")
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<PowerState> getPowerStates() {
        // Returns the live set; changes made by callers go straight into this restriction.
        return this.powerStates;
    }

    /**
     * @param powerStates the powerStates to set.
     */
    public void setPowerStates(final Set<PowerState> powerStates) {
        // Stores the given reference without copying, and null is accepted.
        this.powerStates = powerStates;
    }

    /**
     * @return the invert
     */
    @ApiDocumentation(value = "If true, invert the restriction.")
    @Column(name = "invertPowerStates")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        // Primitive field, so an unset value reads as false.
        return this.invert;
    }

    /**
     * @param invert the invert to set
     */
    public void setInvert(final boolean invert) {
        // Only reverses the meaning of the selection and has no effect on isEmpty.
        this.invert = invert;
    }

    /**
     * True if this embedded object represents an empty value.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {

        // Counts null or an empty set as empty, whatever the value of invert.
        return this.powerStates == null
                || this.powerStates.isEmpty();
    }
}
