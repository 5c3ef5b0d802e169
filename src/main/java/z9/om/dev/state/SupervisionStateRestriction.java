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
 * Restriction on {@link SupervisionState} values.
 */
@ApiDocumentation(value = "Restriction by SupervisionState.")
@SerializationConditional(exclude = "NO_DATA_SUPERVISION")
@Embeddable
@XmlType(name = "SupervisionStateRestriction",
namespace = "minotro.com",
propOrder = { "supervisionStates", "invert" })
public class SupervisionStateRestriction {

    /** Set of SupervisionState values to restrict by. */
    private Set<SupervisionState> supervisionStates = new HashSet<>();

    /** If true, invert selection. */
    private boolean invert = false;

    /** Basic constructor. */
    public SupervisionStateRestriction() {
        // Do nothing.
    }

    /**
     * Constructor specifying the initial contents for supervisionStates (and implying that invert is false).
     */
    public SupervisionStateRestriction(final SupervisionState... supervisionStates) {
        // A null varargs array throws here, and duplicate values collapse in the HashSet.
        for (SupervisionState supervisionState : supervisionStates) {
            // Null elements are added without any check.
            this.supervisionStates.add(supervisionState);
        }
        // Repeats the default so this constructor always yields a non-inverted restriction.
        this.invert = false;
    }

    /**
     * Constructor specifying the initial contents for supervisionStates and invert.
     */
    public SupervisionStateRestriction(final boolean invert, final SupervisionState... supervisionStates) {
        // Handles input the same way as the constructor without invert.
        for (SupervisionState supervisionState : supervisionStates) {
            this.supervisionStates.add(supervisionState);
        }
        // The invert value comes from the caller, unlike the varargs-only constructor.
        this.invert = invert;
    }

    /** Get supervisionStates. */
    @ApiDocumentation(value = "Set of SupervisionState values to restrict by.")
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<SupervisionState> getSupervisionStates() {
        // Returns the live set, so changes made by callers carry through.
        return this.supervisionStates;
    }

    /**
     * @param supervisionStates the supervisionStates to set.
     */
    public void setSupervisionStates(final Set<SupervisionState> supervisionStates) {
        // Keeps the caller's set by reference; null is accepted.
        this.supervisionStates = supervisionStates;
    }

    /**
     * @return the invert
     */
    @ApiDocumentation(value = "If true, invert the restriction.")
    @Column(name = "invertSupervisionStates")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        // Primitive, so it reads as false when unset.
        return this.invert;
    }

    /**
     * @param invert the invert to set
     */
    public void setInvert(final boolean invert) {
        // Changes the meaning of the selection but has no effect on emptiness.
        this.invert = invert;
    }

    /**
     * True if this embedded object represents an empty value.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {

        // Null and empty sets are both empty, whatever the value of invert.
        return this.supervisionStates == null
                || this.supervisionStates.isEmpty();
    }
}
