/*
 * Carries a target PowerState for one device aspect and applies it to a DevAspectState. apply
 * compares the value with the current constant, clearing a stale flag on a match or writing the
 * new value otherwise. After a write, the second result flag is true only with an EvtBuilder
 * attached and a transition that suppressEvt does not silence. The JAXB property newPowerState
 * reads and writes the same inherited value.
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
import z9.om.dev.state.PowerState;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@ExplicitDiscriminatorValue("POWER_STATE")
@XmlType(name = "PowerStateDelta", namespace="vendor.example", propOrder = {
        "newPowerState" })
@Entity
public class PowerStateDelta extends DevAspectStateDelta<PowerState> {

    // Builder-carrying constructors enable the event flag in apply; the builder-less ones rely on
    // the base class's builder.
    public PowerStateDelta(DevAspect devAspect, PowerState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.POWER_STATE, devAspect, newValue, evtBuilder);
    }

    public PowerStateDelta(DevAspect devAspect, PowerState newValue) {
        super(DevAspectStateDeltaType.POWER_STATE, devAspect, newValue);
    }

    public PowerStateDelta(PowerState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.POWER_STATE, newValue, evtBuilder);
    }

    public PowerStateDelta(PowerState newValue) {
        super(DevAspectStateDeltaType.POWER_STATE, newValue);
    }

    // Used by JPA and JAXB reflective instantiation. setNewPowerState fills the value afterwards.
    public PowerStateDelta() {
        super(DevAspectStateDeltaType.POWER_STATE);
    }

    @XmlAttribute
    public PowerState getNewPowerState() {
        return getNewValue();
    }

    public void setNewPowerState(PowerState newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
        PowerState prev = devAspectState.getPowerState();
        
        // Enum identity comparison; null matching null also takes this branch.
        if(newValue == prev) {
            if(NullSafe.equals(devAspectState.getPowerStateStale(), true)) {
                devAspectState.setPowerStateStale(false);
                
                // The stored value already matches, so dropping the builder keeps this stale-clear
                // from carrying an event; the second flag is false.
                evtBuilder = null;
                
                return new DevAspectStateDeltaResult(true, false);
            }
            return new DevAspectStateDeltaResult();
        }
        devAspectState.setFreshPowerState(newValue);
        // Example: prev BATTERY_POWER, newValue PRIMARY_POWER, builder set. suppressEvt returns
        // false because prev is non-null, so the result is (true, true).
        return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue));
    }

    static boolean suppressEvt(@CheckForNull PowerState prev, @CheckForNull PowerState newValue) {
        // Silences only the first transition from an unset state to PRIMARY_POWER. Example: null
        // to PRIMARY_POWER returns true, so apply yields (true, false).
        if(prev == null && newValue == PowerState.PRIMARY_POWER) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces "PowerStateDelta [devAspect=..., newPowerState=...]", with null printed as
        // "null".
        builder.append("PowerStateDelta [");
        builder.append("devAspect=");
        builder.append(getDevAspect());
        builder.append(", ");
        builder.append("newPowerState=");
        builder.append(getNewPowerState());
        builder.append("]");
        return builder.toString();
    }            
}
