/*
 * Applies a proposed DoorLocalState to a DevAspectState and reports whether the state changed and
 * whether an event is due. apply compares by identity with ==. A match only clears a stale marker,
 * while a difference is stored with setFreshDoorLocalState. Its suppressEvt returns false for
 * every pair, so on a change the evt flag depends only on whether an EvtBuilder was supplied.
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
import z9.om.dev.state.DoorLocalState;
import z9.util.NullSafe;

/**
 * Delta for DevAspectState.doorLocalState.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("DOOR_LOCAL_STATE")
@XmlType(name = "DoorLocalStateDelta", namespace = "minotro.com", propOrder = { "newDoorLocalState" })
@SuppressWarnings({ "java:S1948" })
public class DoorLocalStateDelta extends DevAspectStateDelta<DoorLocalState> {

    // Four constructors cover the combinations of an explicit devAspect (otherwise
    // DevAspect.PRIMARY) and an evtBuilder (otherwise null); all fix the type to DOOR_LOCAL_STATE.
    public DoorLocalStateDelta(DevAspect devAspect, DoorLocalState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.DOOR_LOCAL_STATE, devAspect, newValue, evtBuilder);
    }

    public DoorLocalStateDelta(DevAspect devAspect, DoorLocalState newValue) {
        super(DevAspectStateDeltaType.DOOR_LOCAL_STATE, devAspect, newValue);
    }

    public DoorLocalStateDelta(DoorLocalState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.DOOR_LOCAL_STATE, newValue, evtBuilder);
    }

    public DoorLocalStateDelta(DoorLocalState newValue) {
        super(DevAspectStateDeltaType.DOOR_LOCAL_STATE, newValue);
    }

    // Needed by persistence and XML binding, which then fill the fields through setters such as
    // setNewDoorLocalState.
    public DoorLocalStateDelta() {
        super(DevAspectStateDeltaType.DOOR_LOCAL_STATE);
    }

    @XmlAttribute
    public DoorLocalState getNewDoorLocalState() {
        return getNewValue();
    }

    public void setNewDoorLocalState(DoorLocalState newDoorLocalState) {
        setNewValue(newDoorLocalState);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {

        // Example: prev null, newValue null and a stale flag of TRUE give changed=true, evt=false
        // and a null evtBuilder. A stale flag of null or FALSE gives both flags false.
        final DoorLocalState prev = devAspectState.getDoorLocalState();

        // have new value; has it changed?
        if (newValue == prev) {
            // same-value DevAspectState
            // has doorLocalState been marked stale?
            if (NullSafe.equals(devAspectState.getDoorLocalStateStale(), Boolean.TRUE)) {
                // same (good), but has stale doorLocalState which we clear
                devAspectState.setDoorLocalStateStale(false);
                // suppress evt, because this doorLocalState may have previously
                // generated events
                evtBuilder = null;
                // changed=true here records that the stale marker was cleared, even though the
                // value itself is the same.
                return new DevAspectStateDeltaResult(true, false);
            } else {
                // same-value; doorLocalState not marked stale
                return new DevAspectStateDeltaResult();
            }
        } else {
            // changed-value; happy-path
            devAspectState.setFreshDoorLocalState(newValue);
            return new DevAspectStateDeltaResult(true, (evtBuilder != null && (!suppressEvt(prev, newValue))));
        }
    }

    static boolean suppressEvt(@CheckForNull DoorLocalState prev, @CheckForNull DoorLocalState newValue) {
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("DoorLocalStateDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newDoorLocalState=");
        // A null state is appended as the text null.
        builder.append(getNewDoorLocalState());
        builder.append("]");
        return builder.toString();
    }
}
