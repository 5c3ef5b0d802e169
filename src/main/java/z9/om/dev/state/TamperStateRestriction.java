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
import z9.om.util.NullSafeBooleanConverter;

/**
 * Restriction on {@link TamperState} values.
 */
@ApiDocumentation(value = "Restriction by TamperState.")
@Embeddable
@XmlType(name = "TamperStateRestriction",
namespace = "minotro.com",
propOrder = { "tamperStates", "invert" })
public class TamperStateRestriction {

    /** Set of TamperState values to restrict by. */
    private Set<TamperState> tamperStates = new HashSet<>();

    /** If true, invert selection. */
    private boolean invert = false;

    /** Basic constructor. */
    public TamperStateRestriction() {
        // Do nothing.
    }

    /**
     * Constructor specifying the initial contents for tamperStates (and implying that invert is false).
     */
    public TamperStateRestriction(final TamperState... tamperStates) {
        // A null array throws here, and repeated values end up as one entry in the set.
        for (TamperState tamperState : tamperStates) {
            // Null elements are stored without a check.
            this.tamperStates.add(tamperState);
        }
        // Repeats the default so the result is always non-inverted.
        this.invert = false;
    }

    /**
     * Constructor specifying the initial contents for tamperStates and invert.
     */
    public TamperStateRestriction(final boolean invert, final TamperState... tamperStates) {
        // Handles input the same way as the constructor without invert.
        for (TamperState tamperState : tamperStates) {
            this.tamperStates.add(tamperState);
        }
        // Takes the invert value given by the caller.
        this.invert = invert;
    }

    /** Get tamperStates. */
    @ApiDocumentation(value = "Set of TamperState values to restrict by.")
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<TamperState> getTamperStates() {
        // Returns the live set, not a copy.
        return this.tamperStates;
    }

    /**
     * @param tamperStates the tamperStates to set.
     */
    public void setTamperStates(final Set<TamperState> tamperStates) {
        // Stores the reference as is, and null is allowed.
        this.tamperStates = tamperStates;
    }

    /**
     * @return the invert
     */
    @ApiDocumentation(value = "If true, invert the restriction.")
    @Column(name = "invertTamperStates")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        // Primitive, so an unset value reads as false.
        return this.invert;
    }

    /**
     * @param invert the invert to set
     */
    public void setInvert(final boolean invert) {
        // Has no effect on whether isEmpty returns true.
        this.invert = invert;
    }

    /**
     * True if this embedded object represents an empty value.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {

        // Null and empty sets both count as empty, regardless of invert.
        return this.tamperStates == null
                || this.tamperStates.isEmpty();
    }
}
