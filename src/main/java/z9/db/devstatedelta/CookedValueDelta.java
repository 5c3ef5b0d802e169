/*
 * Holds a new numeric value for a device aspect as a persisted, XML-bound delta and applies it to
 * a DevAspectState. Constructors take either a BigDecimal or a boxed Double, with or without an
 * aspect; none of them accepts an evtBuilder. apply treats two values as equal when both are null
 * or when compareTo returns 0. An equal value only clears staleness; a different one is stored,
 * and an event is requested whenever a builder is set, since suppressEvt vetoes nothing.
 */
package z9.db.devstatedelta;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

import javax.persistence.Entity;

import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

/**
 * DevAspectStateDeltaType.COOKED_VALUE subclass.
 *
 */

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("COOKED_VALUE")
@XmlType(name="CookedValueDelta", namespace="minotro.com", propOrder={"newCookedValue"})
public class CookedValueDelta extends DevAspectStateDelta<BigDecimal> {

    /**
     * Constructor (non-DevAspect-specific, and without Evt)
     *
     * @param newCookedValue
     */
    public CookedValueDelta(final BigDecimal newCookedValue) {
        super(DevAspectStateDeltaType.COOKED_VALUE, newCookedValue);
    }

    /**
     * Constructor
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCookedValue
     */
    public CookedValueDelta(final DevAspect devAspect, final BigDecimal newCookedValue) {
        super(DevAspectStateDeltaType.COOKED_VALUE, devAspect, newCookedValue);
    }

    /**
     * Constructor (non-DevAspect-specific, and without Evt)
     *
     * @param newCookedValue (optional)
     */
    public CookedValueDelta(final Double newCookedValue) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes 0.1 rather than its long
        // binary expansion; NaN or infinity throws NumberFormatException, and a null Double stays
        // null.
        super(DevAspectStateDeltaType.COOKED_VALUE,
                (newCookedValue == null) ? null : BigDecimal.valueOf(newCookedValue.doubleValue()));
    }

    /**
     * Constructor (without Evt)
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCookedValue (optional)
     */
    public CookedValueDelta(final DevAspect devAspect, final Double newCookedValue) {
        // Uses the same null-preserving conversion as the aspect-less Double constructor.
        super(DevAspectStateDeltaType.COOKED_VALUE, devAspect,
                (newCookedValue == null) ? null : BigDecimal.valueOf(newCookedValue.doubleValue()));
    }

    /**
     * Needed by JAXB
     */
    public CookedValueDelta() {
        super(DevAspectStateDeltaType.COOKED_VALUE);
    }

    // The attribute name must match the propOrder entry on the class.
    @XmlAttribute
    public BigDecimal getNewCookedValue() {
        return getNewValue();
    }

    public void setNewCookedValue(final BigDecimal cookedValue) {
        setNewValue(cookedValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(final DevAspectState devAspectState) {
        // Captured before the write so the comparison and suppressEvt see the old value.
        final BigDecimal prevCookedValue = devAspectState.getCookedValue();

        // compareTo ignores scale, so 1.0 and 1.00 count as unchanged. A null against a non-null
        // value always counts as a change.
        if (((newValue == null) && (prevCookedValue == null)) ||
            ((newValue != null) && (prevCookedValue != null) &&
                (newValue.compareTo(prevCookedValue) == 0))) {
            // Value unchanged; if stale, turn staleness off
            if (NullSafe.equals(devAspectState.getCookedValueStale(), true)) {
                devAspectState.setCookedValueStale(false);
                // With the builder cleared, a later apply of this delta that changes the value
                // requests no event.
                evtBuilder = null;
                return new DevAspectStateDeltaResult(true, false);
            } else {
                return new DevAspectStateDeltaResult();
            }
        }

        // Reached only when the numeric value actually differs, or one side is null and the other
        // is not.
        devAspectState.setFreshCookedValue(newValue);

        // Cooked value changes are never suppressed
        final boolean shallEvt =
            ((evtBuilder != null) && !suppressEvt(prevCookedValue, newValue));

        return new DevAspectStateDeltaResult(true, shallEvt);
    }

    // Returns false for every pair, so shallEvt depends only on whether evtBuilder is non-null.
    static boolean suppressEvt(final @CheckForNull BigDecimal prevCookedValue,
            final @CheckForNull BigDecimal newCookedValue) {
        return false;
    }

    @Override
    public String toString() {
        // The value is printed in BigDecimal's toString form, and a null prints as "null".
        final StringBuilder builder = new StringBuilder();
        builder.append("CookedValueDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newCookedValue=");
        builder.append(getNewCookedValue());
        builder.append("]");
        return builder.toString();
    }

}
