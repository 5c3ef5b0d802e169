/*
 * Wraps a new CommEncryptionState for a device aspect as a persisted, XML-bound delta and applies
 * it to a DevAspectState. The constructors only choose which base constructor receives the
 * COMM_ENCRYPTION_STATE type, an optional aspect and an optional evtBuilder. apply reads the old
 * value, clears staleness when the value is unchanged, and otherwise stores the new value and
 * requests an event whenever a builder is present, because this type's suppressEvt vetoes nothing.
 * The getter and setter present the base newValue under its XML property name.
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
import z9.om.dev.state.CommEncryptionState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

/**
 * DevAspectStateDeltaType.COMM_ENCRYPTION_STATE subclass.
 *
 */

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("COMM_ENCRYPTION_STATE")
@XmlType(name="CommEncryptionStateDelta", namespace="minotro.com", propOrder={"newCommEncryptionState"})
public class CommEncryptionStateDelta extends DevAspectStateDelta<CommEncryptionState> {

    /**
     * Constructor (non-DevAspect-specific)
     *
     * @param newCommEncryptionState
     * @param evtBuilder
     */
    public CommEncryptionStateDelta(final CommEncryptionState newCommEncryptionState,
            final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.COMM_ENCRYPTION_STATE, newCommEncryptionState, evtBuilder);
    }

    /**
     * Constructor (non-DevAspect-specific, and without Evt)
     *
     * @param newCommEncryptionState
     */
    public CommEncryptionStateDelta(final CommEncryptionState newCommEncryptionState) {
        super(DevAspectStateDeltaType.COMM_ENCRYPTION_STATE, newCommEncryptionState);
    }

    /**
     * Constructor
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCommEncryptionState
     * @param evtBuilder
     */
    public CommEncryptionStateDelta(final DevAspect devAspect,
            final CommEncryptionState newCommEncryptionState, final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.COMM_ENCRYPTION_STATE, devAspect, newCommEncryptionState, evtBuilder);
    }

    /**
     * Constructor (without Evt)
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCommEncryptionState
     */
    public CommEncryptionStateDelta(final DevAspect devAspect,
            final CommEncryptionState newCommEncryptionState) {
        super(DevAspectStateDeltaType.COMM_ENCRYPTION_STATE, devAspect, newCommEncryptionState);
    }

    /**
     * Needed by JAXB
     */
    public CommEncryptionStateDelta() {
        super(DevAspectStateDeltaType.COMM_ENCRYPTION_STATE);
    }

    // Serialized as an attribute; its property name must match the propOrder entry declared on the
    // class.
    @XmlAttribute
    public CommEncryptionState getNewCommEncryptionState() {
        return getNewValue();
    }

    public void setNewCommEncryptionState(final CommEncryptionState commEncryptionState) {
        setNewValue(commEncryptionState);
    }

    @Override
    public DevAspectStateDeltaResult apply(final DevAspectState devAspectState) {
        // Captured first because the write below would otherwise erase the value needed for both
        // checks.
        final CommEncryptionState prevCommEncryptionState = devAspectState.getCommEncryptionState();

        // Values are compared by identity, so two nulls count as equal and a null new value
        // replacing a set one counts as a change.
        if (newValue == prevCommEncryptionState) {
            // Value unchanged; if stale, turn staleness off
            if (NullSafe.equals(devAspectState.getCommEncryptionStateStale(), true)) {
                devAspectState.setCommEncryptionStateStale(false);
                // Clearing the builder means a later apply of this same delta with a changed value
                // will not request an event.
                evtBuilder = null;
                return new DevAspectStateDeltaResult(true, false);
            } else {
                return new DevAspectStateDeltaResult();
            }
        }

        // Reached only when old and new values differ.
        devAspectState.setFreshCommEncryptionState(newValue);

        // Since suppressEvt returns false for every pair, this reduces to whether a builder was
        // supplied: a delta built without one never requests an event.
        final boolean shallEvt =
            ((evtBuilder != null) && !suppressEvt(prevCommEncryptionState, newValue));

        return new DevAspectStateDeltaResult(true, shallEvt);
    }

    // Keeps the same static check as the sibling deltas, but no transition here is suppressed, not
    // even one from null.
    static boolean suppressEvt(final @CheckForNull CommEncryptionState prevCommEncryptionState,
            final @CheckForNull CommEncryptionState newCommEncryptionState) {
        return false;
    }

    @Override
    public String toString() {
        // Null aspect or value parts are appended as "null".
        final StringBuilder builder = new StringBuilder();
        builder.append("CommEncryptionStateDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newCommEncryptionState=");
        builder.append(getNewCommEncryptionState());
        builder.append("]");
        return builder.toString();
    }

}
