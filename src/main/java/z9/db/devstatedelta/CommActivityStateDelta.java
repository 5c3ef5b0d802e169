/*
 * Carries a new CommActivityState for a device aspect as a persisted, XML-bound delta and applies
 * it to a DevAspectState. Every constructor fixes the type to COMM_ACTIVITY_STATE and forwards an
 * optional aspect and optional evtBuilder to the base class. apply compares the incoming value
 * with the stored one; equality only resets staleness, and a difference stores the value and asks
 * for an event when a builder exists and suppressEvt does not object. The getter and setter give
 * the base newValue the name used by XML binding.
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
import z9.om.dev.state.CommActivityState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

/**
 * DevAspectStateDeltaType.COMM_ACTIVITY_STATE subclass.
 *
 */

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("COMM_ACTIVITY_STATE")
@XmlType(name="CommActivityStateDelta", namespace="minotro.com", propOrder={"newCommActivityState"})
public class CommActivityStateDelta extends DevAspectStateDelta<CommActivityState> {

    /**
     * Constructor (non-DevAspect-specific)
     *
     * @param newCommActivityState
     * @param evtBuilder
     */
    public CommActivityStateDelta(final CommActivityState newCommActivityState,
            final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.COMM_ACTIVITY_STATE, newCommActivityState, evtBuilder);
    }

    /**
     * Constructor (non-DevAspect-specific, and without Evt)
     *
     * @param newCommActivityState
     */
    public CommActivityStateDelta(final CommActivityState newCommActivityState) {
        super(DevAspectStateDeltaType.COMM_ACTIVITY_STATE, newCommActivityState);
    }

    /**
     * Constructor
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCommActivityState
     * @param evtBuilder
     */
    public CommActivityStateDelta(final DevAspect devAspect,
            final CommActivityState newCommActivityState, final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.COMM_ACTIVITY_STATE, devAspect, newCommActivityState, evtBuilder);
    }

    /**
     * Constructor (without Evt)
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCommActivityState
     */
    public CommActivityStateDelta(final DevAspect devAspect,
            final CommActivityState newCommActivityState) {
        super(DevAspectStateDeltaType.COMM_ACTIVITY_STATE, devAspect, newCommActivityState);
    }

    /**
     * Needed by JAXB
     */
    public CommActivityStateDelta() {
        super(DevAspectStateDeltaType.COMM_ACTIVITY_STATE);
    }

    // The attribute name comes from this getter, and propOrder in the XmlType above names the same
    // property.
    @XmlAttribute
    public CommActivityState getNewCommActivityState() {
        return getNewValue();
    }

    public void setNewCommActivityState(final CommActivityState commActivityState) {
        setNewValue(commActivityState);
    }

    @Override
    public DevAspectStateDeltaResult apply(final DevAspectState devAspectState) {
        // Read before the write below, since both the unchanged test and suppressEvt compare
        // against the old value.
        final CommActivityState prevCommActivityState = devAspectState.getCommActivityState();

        // Identity comparison: null against null is treated as unchanged and returns without
        // touching the stored value.
        if (newValue == prevCommActivityState) {
            // Value unchanged; if stale, turn staleness off
            if (NullSafe.equals(devAspectState.getCommActivityStateStale(), true)) {
                devAspectState.setCommActivityStateStale(false);
                // Dropping the builder makes any later apply of this delta that finds a changed
                // value report no event.
                evtBuilder = null;
                return new DevAspectStateDeltaResult(true, false);
            } else {
                return new DevAspectStateDeltaResult();
            }
        }

        // Only a differing value gets here, for example IDLE replacing null or null replacing
        // IDLE.
        devAspectState.setFreshCommActivityState(newValue);

        // A transition from null to idle shall cause no EVT generation
        final boolean shallEvt =
            ((evtBuilder != null) && !suppressEvt(prevCommActivityState, newValue));

        return new DevAspectStateDeltaResult(true, shallEvt);
    }

    // Only (null, IDLE) is suppressed: prev null and new IDLE yields true and no event, while prev
    // IDLE and new null yields false, so an event is requested if a builder is present.
    static boolean suppressEvt(final @CheckForNull CommActivityState prevCommActivityState,
            final @CheckForNull CommActivityState newCommActivityState) {
        return (prevCommActivityState == null) && (newCommActivityState == CommActivityState.IDLE);
    }

    @Override
    public String toString() {
        // Builds a one-line description from the aspect and new state; null parts appear as
        // "null".
        final StringBuilder builder = new StringBuilder();
        builder.append("CommActivityStateDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newCommActivityState=");
        builder.append(getNewCommActivityState());
        builder.append("]");
        return builder.toString();
    }

}
