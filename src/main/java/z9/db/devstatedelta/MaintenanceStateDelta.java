/*
 * Applies a target MaintenanceState for one device aspect to a DevAspectState and tells the caller
 * what happened. The delta holds its value in the inherited newValue field, exposed to JAXB as
 * newMaintenanceState. apply compares that value with the current state's constant. On a match it
 * may only clear a stale flag. On a mismatch it stores the new value and computes an event flag
 * from the attached builder and suppressEvt.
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
import z9.om.dev.state.MaintenanceState;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@ExplicitDiscriminatorValue("MAINTENANCE_STATE")
@XmlType(name = "MaintenanceStateDelta", namespace="vendor.example", propOrder = {
        "newMaintenanceState" })
@Entity
public class MaintenanceStateDelta extends DevAspectStateDelta<MaintenanceState> {
    // The builder passed here is what lets apply report an event. The two builder-less
    // constructors leave that to the base class.
    public MaintenanceStateDelta(DevAspect devAspect, MaintenanceState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.MAINTENANCE_STATE, devAspect, newValue, evtBuilder);
    }

    public MaintenanceStateDelta(DevAspect devAspect, MaintenanceState newValue) {
        super(DevAspectStateDeltaType.MAINTENANCE_STATE, devAspect, newValue);
    }

    public MaintenanceStateDelta(MaintenanceState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.MAINTENANCE_STATE, newValue, evtBuilder);
    }

    public MaintenanceStateDelta(MaintenanceState newValue) {
        super(DevAspectStateDeltaType.MAINTENANCE_STATE, newValue);
    }

    // No-argument form for JPA and JAXB, which create the object reflectively and set the value
    // afterwards.
    public MaintenanceStateDelta() {
        super(DevAspectStateDeltaType.MAINTENANCE_STATE);
    }

    @XmlAttribute
    public MaintenanceState getNewMaintenanceState() {
        return getNewValue();
    }

    public void setNewMaintenanceState(MaintenanceState newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
        MaintenanceState prev = devAspectState.getMaintenanceState();
        
        // Identity comparison suffices for enum constants; null against null also counts as a
        // match.
        if(newValue == prev) {
            // A match with no stale flag set returns the default result and writes nothing.
            if(NullSafe.equals(devAspectState.getMaintenanceStateStale(), true)) {
                devAspectState.setMaintenanceStateStale(false);
                // Clearing the stale flag is the sole effect, so the builder on this delta is
                // discarded and the second result flag is false.
                evtBuilder = null;
                
                return new DevAspectStateDeltaResult(true, false);
            }
            return new DevAspectStateDeltaResult();
        }
        devAspectState.setFreshMaintenanceState(newValue);
        // The write happens before suppressEvt is consulted, so a suppressed transition still
        // updates the stored state.
        return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue));
    }

    static boolean suppressEvt(@CheckForNull MaintenanceState prev, @CheckForNull MaintenanceState newValue) {
        // Treats the first transition from an unset state to NO_MAINTENANCE as quiet. Example:
        // null to NO_MAINTENANCE gives true, so the event flag is false. Null to any other
        // constant gives false, so the flag follows the builder.
        if(prev == null && newValue == MaintenanceState.NO_MAINTENANCE) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The format matches the other deltas: class name, then devAspect and the new maintenance
        // state in brackets.
        builder.append("MaintenanceStateDelta [");
        builder.append("devAspect=");
        builder.append(getDevAspect());
        builder.append(", ");
        builder.append("newMaintenanceState=");
        builder.append(getNewMaintenanceState());
        builder.append("]");
        return builder.toString();
    }            
}
