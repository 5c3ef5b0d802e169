/*
 * Applies a target MaskingState to the masking part of a DevAspectState for one device aspect.
 * apply compares the carried constant with the current one and then takes one of three outcomes.
 * It clears a stale flag, does nothing, or writes the value. On a write it returns an event flag
 * that depends on the attached EvtBuilder and on suppressEvt. The JAXB property newMaskingState is
 * a view of the same inherited value.
 */
package z9.db.devstatedelta;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.db.EvtBuilder;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.MaskingState;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@ExplicitDiscriminatorValue("MASKING_STATE")
@XmlType(name = "MaskingStateDelta", namespace="vendor.example", propOrder = {
        "newMaskingState" })
@Entity
public class MaskingStateDelta extends DevAspectStateDelta<MaskingState> {
    // Supplying an EvtBuilder is the only way, within these constructors, for apply to report an
    // event after a write.
    public MaskingStateDelta(DevAspect devAspect, MaskingState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.MASKING_STATE, devAspect, newValue, evtBuilder);
    }

    public MaskingStateDelta(DevAspect devAspect, MaskingState newValue) {
        super(DevAspectStateDeltaType.MASKING_STATE, devAspect, newValue);
    }

    public MaskingStateDelta(MaskingState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.MASKING_STATE, newValue, evtBuilder);
    }

    public MaskingStateDelta(MaskingState newValue) {
        super(DevAspectStateDeltaType.MASKING_STATE, newValue);
    }

    // Required by JPA and JAXB for reflective creation. The value is set later through
    // setNewMaskingState.
    public MaskingStateDelta() {
        super(DevAspectStateDeltaType.MASKING_STATE);
    }

    @XmlAttribute
    public MaskingState getNewMaskingState() {
        return getNewValue();
    }

    public void setNewMaskingState(MaskingState newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
        MaskingState prev = devAspectState.getMaskingState();
        
        // Enum constants compare correctly with ==, and a null carried value matches a null
        // current state.
        if(newValue == prev) {
            if(NullSafe.equals(devAspectState.getMaskingStateStale(), true)) {
                devAspectState.setMaskingStateStale(false);
                // The value is unchanged and only the stale flag is reset, so the builder is
                // dropped and false goes out as the second flag.
                evtBuilder = null;
                
                return new DevAspectStateDeltaResult(true, false);
            }
            return new DevAspectStateDeltaResult();
        }
        devAspectState.setFreshMaskingState(newValue);
        // Example: prev MASKED, newValue UNMASKED, builder set. suppressEvt returns false, so the
        // result is (true, true).
        return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue));
    }

    static boolean suppressEvt(@CheckForNull MaskingState prev, @CheckForNull MaskingState newValue) {
        // Only null to UNMASKED is silenced. Example: prev null, newValue UNMASKED gives true, so
        // apply reports (true, false) even with a builder attached.
        if(prev == null && newValue == MaskingState.UNMASKED) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Renders as "MaskingStateDelta [devAspect=..., newMaskingState=...]".
        builder.append("MaskingStateDelta [");
        builder.append("devAspect=");
        builder.append(getDevAspect());
        builder.append(", ");
        builder.append("newMaskingState=");
        builder.append(getNewMaskingState());
        builder.append("]");
        return builder.toString();
    }            
}
