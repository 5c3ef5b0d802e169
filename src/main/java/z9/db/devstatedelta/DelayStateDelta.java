/*
 * Applies a proposed DelayState to a DevAspectState and reports, through a
 * DevAspectStateDeltaResult, whether the stored state changed and whether an event is due. Values
 * are compared by identity with ==. An identical value only clears the stale marker and drops the
 * EvtBuilder, while a different one is stored with setFreshDelayState. suppressEvt then vetoes the
 * event for the first assignment of NONE, so an aspect that was never set and reports no delay
 * counts as changed but raises no event.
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
import z9.om.dev.state.DelayState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

/**
 * Delta for DevAspectState.delayState.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("DELAY_STATE")
@XmlType(name = "DelayStateDelta", namespace = "minotro.com", propOrder = { "newDelayState" })
@SuppressWarnings({ "java:S1948" })
public class DelayStateDelta extends DevAspectStateDelta<DelayState> {

    // Constructors that omit devAspect use DevAspect.PRIMARY, and those that omit evtBuilder leave
    // it null, which makes evt false on any change.
    public DelayStateDelta(DevAspect devAspect, DelayState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.DELAY_STATE, devAspect, newValue, evtBuilder);
    }

    public DelayStateDelta(DevAspect devAspect, DelayState newValue) {
        super(DevAspectStateDeltaType.DELAY_STATE, devAspect, newValue);
    }

    public DelayStateDelta(DelayState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.DELAY_STATE, newValue, evtBuilder);
    }

    public DelayStateDelta(DelayState newValue) {
        super(DevAspectStateDeltaType.DELAY_STATE, newValue);
    }

    public DelayStateDelta() {
        super(DevAspectStateDeltaType.DELAY_STATE);
    }

    @XmlAttribute
    public DelayState getNewDelayState() {
        return getNewValue();
    }

    public void setNewDelayState(DelayState newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {

        final DelayState prev = devAspectState.getDelayState();

        // have new value; has it changed?
        if (newValue == prev) {
            // same-value DevAspectState
            // has delayState been marked stale?
            if (NullSafe.equals(devAspectState.getDelayStateStale(), Boolean.TRUE)) {
                // same (good), but has stale delayState which we clear
                devAspectState.setDelayStateStale(false);
                // suppress evt, because this delayState may have previously
                // generated events
                evtBuilder = null;
                // Setting evtBuilder to null above alters this delta itself, so anyone calling
                // getEvtBuilder after apply receives null.
                return new DevAspectStateDeltaResult(true, false);
            } else {
                // same-value; delayState not marked stale
                return new DevAspectStateDeltaResult();
            }
        } else {
            // changed-value; happy-path
            devAspectState.setFreshDelayState(newValue);
            return new DevAspectStateDeltaResult(true, (evtBuilder != null && (!suppressEvt(prev, newValue))));
        }
    }

    // Example: prev null with newValue NONE returns true, so apply reports changed=true,
    // evt=false. Prev null with any other state, or prev NONE with newValue null, returns false.
    static boolean suppressEvt(@CheckForNull DelayState prev, @CheckForNull DelayState newValue) {
        // suppress if no prev state and no delay
        if (prev == null && newValue == DelayState.NONE) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("DelayStateDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newDelayState=");
        builder.append(getNewDelayState());
        builder.append("]");
        return builder.toString();
    }
}
