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
 * Restriction on {@link MaskingState} values.
 */
@ApiDocumentation(value = "Restriction by MaskingState.")
@Embeddable
@XmlType(name = "MaskingStateRestriction",
namespace = "minotro.com",
propOrder = { "maskingStates", "invert" })
public class MaskingStateRestriction {

    /** Set of MaskingState values to restrict by. */
    private Set<MaskingState> maskingStates = new HashSet<>();

    /** If true, invert selection. */
    private boolean invert = false;

    /** Basic constructor. */
    public MaskingStateRestriction() {
        // Do nothing.
    }

    /**
     * Constructor specifying the initial contents for maskingStates (and implying that invert is false).
     */
    public MaskingStateRestriction(final MaskingState... maskingStates) {
        // A null varargs array throws here; null elements go into the set as they are.
        for (MaskingState maskingState : maskingStates) {
            // Duplicates collapse in the HashSet, so passing MASKED twice yields a set of size
            // one.
            this.maskingStates.add(maskingState);
        }
        // Repeats the field default so that this constructor always yields a non-inverted
        // restriction.
        this.invert = false;
    }

    /**
     * Constructor specifying the initial contents for maskingStates and invert.
     */
    public MaskingStateRestriction(final boolean invert, final MaskingState... maskingStates) {
        // The same null handling applies here as in the constructor without invert.
        for (MaskingState maskingState : maskingStates) {
            this.maskingStates.add(maskingState);
        }
        // The caller chooses invert here, unlike in the varargs-only constructor.
        this.invert = invert;
    }

    /** Get maskingStates. */
    @ApiDocumentation(value = "Set of MaskingState values to restrict by.")
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<MaskingState> getMaskingStates() {
        // Returns the live set, not a copy.
        return this.maskingStates;
    }

    /**
     * @param maskingStates the maskingStates to set.
     */
    public void setMaskingStates(final Set<MaskingState> maskingStates) {
        // Keeps the caller's set by reference; null is allowed.
        this.maskingStates = maskingStates;
    }

    /**
     * @return the invert
     */
    @ApiDocumentation(value = "If true, invert the restriction.")
    @Column(name = "invertMaskingStates")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        // A primitive value, so it reads as false when unset.
        return this.invert;
    }

    /**
     * @param invert the invert to set
     */
    public void setInvert(final boolean invert) {
        this.invert = invert;
    }

    /**
     * True if this embedded object represents an empty value.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {

        // Treats null and empty alike, without regard to invert.
        return maskingStates == null
                || maskingStates.isEmpty();
    }
}
