/*
 * Applies a new CommOfflineReason to a device aspect's DevAspectState, as a persisted, XML-bound
 * delta. Each constructor supplies the COMM_OFFLINE_REASON type together with whichever optional
 * aspect and evtBuilder it receives. apply looks at the current reason: if it is unchanged only a
 * stale flag is cleared, otherwise the new reason is stored and an event is requested whenever a
 * builder is present, since suppressEvt always returns false. The getter and setter rename the
 * base newValue for XML binding.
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
import z9.om.dev.state.CommOfflineReason;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

/**
 * DevAspectStateDeltaType.COMM_OFFLINE_REASON subclass.
 *
 */

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("COMM_OFFLINE_REASON")
@XmlType(name="CommOfflineReasonDelta", namespace="minotro.com", propOrder={"newCommOfflineReason"})
public class CommOfflineReasonDelta extends DevAspectStateDelta<CommOfflineReason> {

    /**
     * Constructor (non-DevAspect-specific)
     *
     * @param newCommOfflineReason
     * @param evtBuilder
     */
    public CommOfflineReasonDelta(final CommOfflineReason newCommOfflineReason,
            final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.COMM_OFFLINE_REASON, newCommOfflineReason, evtBuilder);
    }

    /**
     * Constructor (non-DevAspect-specific, and without Evt)
     *
     * @param newCommOfflineReason
     */
    public CommOfflineReasonDelta(final CommOfflineReason newCommOfflineReason) {
        super(DevAspectStateDeltaType.COMM_OFFLINE_REASON, newCommOfflineReason);
    }

    /**
     * Constructor
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCommOfflineReason
     * @param evtBuilder
     */
    public CommOfflineReasonDelta(final DevAspect devAspect,
            final CommOfflineReason newCommOfflineReason, final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.COMM_OFFLINE_REASON, devAspect, newCommOfflineReason, evtBuilder);
    }

    /**
     * Constructor (without Evt)
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newCommOfflineReason
     */
    public CommOfflineReasonDelta(final DevAspect devAspect,
            final CommOfflineReason newCommOfflineReason) {
        super(DevAspectStateDeltaType.COMM_OFFLINE_REASON, devAspect, newCommOfflineReason);
    }

    /**
     * Needed by JAXB
     */
    public CommOfflineReasonDelta() {
        super(DevAspectStateDeltaType.COMM_OFFLINE_REASON);
    }

    // This getter defines the XML attribute, whose name is also listed in propOrder on the class.
    @XmlAttribute
    public CommOfflineReason getNewCommOfflineReason() {
        return getNewValue();
    }

    public void setNewCommOfflineReason(final CommOfflineReason commOfflineReason) {
        setNewValue(commOfflineReason);
    }

    @Override
    public DevAspectStateDeltaResult apply(final DevAspectState devAspectState) {
        // Taken before the write so the comparison and suppressEvt see the reason as it was.
        final CommOfflineReason prevCommOfflineReason = devAspectState.getCommOfflineReason();

        // Identity test: null against null is treated as unchanged, while null against a set
        // reason is a change and clears it.
        if (newValue == prevCommOfflineReason) {
            // Value unchanged; if stale, turn staleness off
            if (NullSafe.equals(devAspectState.getCommOfflineReasonStale(), true)) {
                devAspectState.setCommOfflineReasonStale(false);
                // Dropping the builder stops a later apply of this delta from requesting an event.
                evtBuilder = null;
                return new DevAspectStateDeltaResult(true, false);
            } else {
                return new DevAspectStateDeltaResult();
            }
        }

        // Reached only on a real change of reason, including a change to or from null.
        devAspectState.setFreshCommOfflineReason(newValue);

        // With suppressEvt fixed at false, the result depends only on the builder: with one, every
        // change requests an event; without one, none does.
        final boolean shallEvt =
            ((evtBuilder != null) && !suppressEvt(prevCommOfflineReason, newValue));

        return new DevAspectStateDeltaResult(true, shallEvt);
    }

    // No transition is suppressed for this type; the method takes the same pair of arguments as
    // its sibling deltas.
    static boolean suppressEvt(final @CheckForNull CommOfflineReason prevCommOfflineReason,
            final @CheckForNull CommOfflineReason newCommOfflineReason) {
        return false;
    }

    @Override
    public String toString() {
        // Appends the aspect and the new reason, printing any null part as "null".
        final StringBuilder builder = new StringBuilder();
        builder.append("CommOfflineReasonDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newCommOfflineReason=");
        builder.append(getNewCommOfflineReason());
        builder.append("]");
        return builder.toString();
    }

}
