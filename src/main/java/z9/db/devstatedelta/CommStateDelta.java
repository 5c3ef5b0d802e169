/*
 * Turns a new CommState into a persisted, XML-bound delta and applies it to a device aspect's
 * DevAspectState. The constructors hand the COMM_STATE type, an optional aspect and an optional
 * evtBuilder to the base class. apply checks the incoming value against the stored one; equality
 * only clears staleness, and a difference stores the value and requests an event whenever a
 * builder was supplied. The getter and setter expose the base newValue under its XML name.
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
import z9.om.dev.state.CommState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

/**
 * DevAspectStateDeltaType.COMM_STATE subclass.
 *
 */

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("COMM_STATE")
@XmlType(name="CommStateDelta", namespace="minotro.com", propOrder={"newCommState"})
public class CommStateDelta extends DevAspectStateDelta<CommState> {

    static final boolean NO_NEWS_IS_GOOD_NEWS_FOR_ONLINE = false;

    /**
     * Constructor (non-DevAspect-specific)
     *
     * @param newCommState
     * @param evtBuilder
     */
    public CommStateDelta(final CommState newCommState, final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.COMM_STATE, newCommState, evtBuilder);
    }

    /**
     * Constructor (non-DevAspect-specific, and without Evt)
     *
     * @param newCommState
     */
    public CommStateDelta(final CommState newCommState) {
        super(DevAspectStateDeltaType.COMM_STATE, newCommState);
    }

    /**
     * Constructor
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCommState
     * @param evtBuilder
     */
    public CommStateDelta(final DevAspect devAspect, final CommState newCommState,
            final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.COMM_STATE, devAspect, newCommState, evtBuilder);
    }

    /**
     * Constructor (without Evt)
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCommState
     */
    public CommStateDelta(final DevAspect devAspect, final CommState newCommState) {
        super(DevAspectStateDeltaType.COMM_STATE, devAspect, newCommState);
    }

    /**
     * Needed by JAXB
     */
    public CommStateDelta() {
        super(DevAspectStateDeltaType.COMM_STATE);
    }

    // The attribute name produced here is the one listed in the class's propOrder.
    @XmlAttribute
    public CommState getNewCommState() {
        return getNewValue();
    }

    public void setNewCommState(final CommState commState) {
        setNewValue(commState);
    }

    @Override
    public DevAspectStateDeltaResult apply(final DevAspectState devAspectState) {
        // Read first, because the unchanged test and suppressEvt both need the state from before
        // the write.
        final CommState prevCommState = devAspectState.getCommState();

        // Compared by identity; two nulls are unchanged, and a null new state over a set one is a
        // change.
        if (newValue == prevCommState) {
            // Value unchanged; if stale, turn staleness off
            if (NullSafe.equals(devAspectState.getCommStateStale(), true)) {
                devAspectState.setCommStateStale(false);
                // A later apply of this same delta that finds a changed state will then report no
                // event.
                evtBuilder = null;
                return new DevAspectStateDeltaResult(true, false);
            } else {
                return new DevAspectStateDeltaResult();
            }
        }

        // Only a differing state reaches this write.
        devAspectState.setFreshCommState(newValue);

        // suppressEvt always returns false here, so any change requests an event exactly when a
        // builder is present.
        final boolean shallEvt = ((evtBuilder != null) && !suppressEvt(prevCommState, newValue));

        return new DevAspectStateDeltaResult(true, shallEvt);
    }

    // Vetoes no transition for this type, including one from null.
    static boolean suppressEvt(final @CheckForNull CommState prevCommState,
            final @CheckForNull CommState newCommState) {
        return false;
    }

    @Override
    public String toString() {
        // Null aspect or state parts print as "null".
        final StringBuilder builder = new StringBuilder();
        builder.append("CommStateDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newCommState=");
        builder.append(getNewCommState());
        builder.append("]");
        return builder.toString();
    }

}
