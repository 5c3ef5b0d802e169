/*
 * Carries a numeric raw value as a BigDecimal for one device aspect and applies it to a
 * DevAspectState. Several constructors convert long and Double inputs into BigDecimal before
 * storing them in the inherited newValue field. apply treats numerically equal values as unchanged
 * regardless of scale, so a match only clears a stale flag. A different value is written and
 * reported like the other deltas. No transition is silenced here.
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

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@ExplicitDiscriminatorValue("RAW_VALUE")
@XmlType(name = "RawValueDelta", namespace="vendor.example", propOrder = {
        "newRawValue" })
@Entity
public class RawValueDelta extends DevAspectStateDelta<BigDecimal> {

    public RawValueDelta(DevAspect devAspect, BigDecimal newValue) {
        super(DevAspectStateDeltaType.RAW_VALUE, devAspect, newValue);
    }

    // BigDecimal.valueOf(long) is exact with scale 0; 42 becomes 42.
    public RawValueDelta(DevAspect devAspect, long newValue) {
        super(DevAspectStateDeltaType.RAW_VALUE, devAspect, BigDecimal.valueOf(newValue));
    }

    // The null check avoids unboxing a null Double. BigDecimal.valueOf(double) goes through
    // Double.toString, so 0.1 becomes 0.1 rather than its long binary expansion, and 2.0 becomes
    // 2.0 with scale 1.
    public RawValueDelta(DevAspect devAspect, Double newValue) {
        super(DevAspectStateDeltaType.RAW_VALUE, devAspect, (newValue == null) ? null : BigDecimal.valueOf(newValue));
    }

    public RawValueDelta(BigDecimal newValue) {
        super(DevAspectStateDeltaType.RAW_VALUE, newValue);
    }

    // No-argument form for JPA and JAXB reflective creation. The value is then set through
    // setNewRawValue.
    public RawValueDelta() {
        super(DevAspectStateDeltaType.RAW_VALUE);
    }

    @XmlAttribute
    public BigDecimal getNewRawValue() {
        return getNewValue();
    }

    public void setNewRawValue(BigDecimal newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
        // Example: a stored 2 (scale 0) and an incoming 2.0 (scale 1) differ under equals but
        // compare to 0, so no write happens.
        BigDecimal prev = devAspectState.getRawValue();
        
        // values are compared numerically, ignoring scale
        if((newValue == null && prev == null) ||
           (newValue != null && prev != null && newValue.compareTo(prev) == 0))
        {
            // Only a stale flag equal to true turns a numeric match into a state change.
            if(NullSafe.equals(devAspectState.getRawValueStale(), true)) {
                devAspectState.setRawValueStale(false);
                // Only staleness is cleared, so the builder is dropped and the second flag is
                // false.
                evtBuilder = null;
                
                return new DevAspectStateDeltaResult(true, false);
            }
            return new DevAspectStateDeltaResult();
        }
        
        // The incoming scale is what gets stored on a real change; 3.50 replacing 3 is written as
        // 3.50.
        devAspectState.setFreshRawValue(newValue);
        
        // Because suppressEvt always returns false, the second flag reduces to whether an event
        // builder is attached.
        return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue));
    }

    static boolean suppressEvt(@CheckForNull BigDecimal prev, @CheckForNull BigDecimal newValue) {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints the value through BigDecimal.toString, which may use exponent notation, such as
        // 1E+3 for a value of scale -3.
        builder.append("RawValueDelta [");
        builder.append("devAspect=");
        builder.append(getDevAspect());
        builder.append(", ");
        builder.append("newRawValue=");
        builder.append(getNewRawValue());
        builder.append("]");
        return builder.toString();
    }
}
