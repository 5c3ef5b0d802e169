/*
 * Applies a proposed DoorMode to a DevAspectState and reports whether the mode changed and whether
 * an event is due. Besides a DoorMode, the constructors accept a DoorModeType and convert it with
 * CommonDoorModes.forDoorModeType, passing null through as null. apply treats two modes as the
 * same when DoorMode.equivalent says so, and then only clears a stale marker. Otherwise it stores
 * the mode with setFreshDoorMode. The new mode is mapped as an embedded value rather than an XML
 * attribute.
 */
package z9.db.devstatedelta;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.db.EvtBuilder;
import z9.db.commondata.CommonDoorModes;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeType;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Delta for DevAspectState.doorMode.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@ExplicitDiscriminatorValue("DOOR_MODE")
@XmlType(name = "DoorModeDelta", namespace = "minotro.com", propOrder = { "newDoorMode" })
@Entity
@SuppressWarnings({ "java:S1948" })
public class DoorModeDelta extends DevAspectStateDelta<DoorMode> {

    // Door-mode counterpart of the base's NO_NEWS_IS_GOOD_NEWS, holding false where the base holds
    // true.
    static final boolean NO_NEWS_IS_GOOD_NEWS_FOR_DOOR_MODE = false;

    public DoorModeDelta(DevAspect devAspect, DoorMode newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.DOOR_MODE, devAspect, newValue, evtBuilder);
    }

    public DoorModeDelta(DevAspect devAspect, DoorMode newValue) {
        super(DevAspectStateDeltaType.DOOR_MODE, devAspect, newValue);
    }

    public DoorModeDelta(DoorMode newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.DOOR_MODE, newValue, evtBuilder);
    }

    public DoorModeDelta(DoorMode newValue) {
        super(DevAspectStateDeltaType.DOOR_MODE, newValue);
    }

    public DoorModeDelta(DevAspect devAspect, DoorModeType newValue, EvtBuilder evtBuilder) {
        // A null DoorModeType skips the lookup and stores a null mode, so forDoorModeType is never
        // called with null.
        super(DevAspectStateDeltaType.DOOR_MODE, devAspect, (newValue != null ? CommonDoorModes.forDoorModeType(newValue) : null), evtBuilder);
    }

    public DoorModeDelta(DevAspect devAspect, DoorModeType newValue) {
        super(DevAspectStateDeltaType.DOOR_MODE, devAspect, (newValue != null ? CommonDoorModes.forDoorModeType(newValue) : null));
    }

    public DoorModeDelta(DoorModeType newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.DOOR_MODE, (newValue != null ? CommonDoorModes.forDoorModeType(newValue) : null), evtBuilder);
    }

    public DoorModeDelta(DoorModeType newValue) {
        super(DevAspectStateDeltaType.DOOR_MODE, (newValue != null ? CommonDoorModes.forDoorModeType(newValue) : null));
    }

    public DoorModeDelta() {
        super(DevAspectStateDeltaType.DOOR_MODE);
    }

    // @Embedded maps the DoorMode's own fields into this entity's row, and unlike the other deltas
    // this getter carries no @XmlAttribute.
    @Embedded
    public DoorMode getNewDoorMode() {
        return getNewValue();
    }

    public void setNewDoorMode(DoorMode newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {

        // Comparison goes through DoorMode.equivalent instead of ==, so a DoorMode built from a
        // DoorModeType counts as unchanged whenever equivalent accepts it against the stored one.
        final DoorMode prev = devAspectState.getDoorMode();

        // have new value; has it changed?
        if (DoorMode.equivalent(newValue, prev)) {
            // same-value DevAspectState
            // has doorMode been marked stale?
            if (NullSafe.equals(devAspectState.getDoorModeStale(), Boolean.TRUE)) {
                // same (good), but has stale doorMode which we clear
                devAspectState.setDoorModeStale(false);
                // suppress evt, because this doorMode may have previously
                // generated events
                evtBuilder = null;
                return new DevAspectStateDeltaResult(true, false);
            } else {
                // same-value; doorMode not marked stale
                return new DevAspectStateDeltaResult();
            }
        } else {
            // changed-value; happy-path
            devAspectState.setFreshDoorMode(newValue);
            // suppressEvt returns false for every pair, so evt is true exactly when evtBuilder is
            // non-null.
            return new DevAspectStateDeltaResult(true, (evtBuilder != null && (!suppressEvt(prev, newValue))));
        }
    }

    static boolean suppressEvt(@CheckForNull DoorMode prev, @CheckForNull DoorMode newValue) {
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("DoorModeDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newDoorMode=");
        // The mode is formatted through Logging.doorModeToString rather than through its own
        // toString.
        builder.append(Logging.doorModeToString(getNewDoorMode(), false));
        builder.append("]");
        return builder.toString();
    }
}
