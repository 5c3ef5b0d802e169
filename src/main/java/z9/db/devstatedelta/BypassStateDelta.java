/*
 * Records a new BypassState for one device aspect as a persisted, XML-bound delta and applies it
 * to a DevAspectState. Each constructor passes the fixed BYPASS_STATE type to the base class, with
 * or without an aspect and an evtBuilder. apply reads the current value first: an equal value only
 * clears a stale flag, while a different value is stored and an event is requested unless there is
 * no builder or suppressEvt vetoes the transition.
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
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

/**
 * DevAspectStateDeltaType.BYPASS_STATE subclass.
 *
 */

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("BYPASS_STATE")
@XmlType(name="BypassStateDelta", namespace="minotro.com", propOrder={"newBypassState"})
public class BypassStateDelta extends DevAspectStateDelta<BypassState> {

    /**
     * Constructor (non-DevAspect-specific)
     *
     * @param newBypassState
     * @param evtBuilder (optional, hence not @NonNull)
     */
    public BypassStateDelta(final BypassState newBypassState, final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.BYPASS_STATE, newBypassState, evtBuilder);
    }

    /**
     * Constructor (non-DevAspect-specific, and without Evt)
     *
     * @param newBypassState
     */
    public BypassStateDelta(final BypassState newBypassState) {
        super(DevAspectStateDeltaType.BYPASS_STATE, newBypassState);
    }

    /**
     * Constructor
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newBypassState
     * @param evtBuilder (optional, hence not @NonNull)
     */
    public BypassStateDelta(final DevAspect devAspect, final BypassState newBypassState,
            final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.BYPASS_STATE, devAspect, newBypassState, evtBuilder);
    }

    /**
     * Constructor (without Evt)
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newBypassState
     */
    public BypassStateDelta(final DevAspect devAspect, final BypassState newBypassState) {
        super(DevAspectStateDeltaType.BYPASS_STATE, devAspect, newBypassState);
    }

    /**
     * Needed by JAXB
     */
    public BypassStateDelta() {
        super(DevAspectStateDeltaType.BYPASS_STATE);
    }

    // Bound as an XML attribute whose property name must stay in step with the propOrder entry in
    // the XmlType above.
    @XmlAttribute
    public BypassState getNewBypassState() {
        return getNewValue();
    }

    public void setNewBypassState(final BypassState bypassState) {
        setNewValue(bypassState);
    }

    @Override
    public DevAspectStateDeltaResult apply(final DevAspectState devAspectState) {
        // The previous value is captured before any write because both the equality test and
        // suppressEvt need it as it was.
        final BypassState prevBypassState = devAspectState.getBypassState();

        // Compared by identity, so two nulls count as unchanged; a null new value against a set
        // state falls through and is stored.
        if (newValue == prevBypassState) {
            // Value unchanged; if stale, turn staleness off
            if (NullSafe.equals(devAspectState.getBypassStateStale(), true)) {
                devAspectState.setBypassStateStale(false);
                // With the builder gone, a later apply of this same delta that does change the
                // value computes shallEvt as false.
                evtBuilder = null;
                return new DevAspectStateDeltaResult(true, false);
            } else {
                return new DevAspectStateDeltaResult();
            }
        }

        // Reached only on a real change, such as null to NO_BYPASS or NO_BYPASS to null.
        devAspectState.setFreshBypassState(newValue);

        // A transition from null to no-bypass shall cause no EVT generation
        final boolean shallEvt = ((evtBuilder != null) && !suppressEvt(prevBypassState, newValue));

        return new DevAspectStateDeltaResult(true, shallEvt);
    }

    // True for the single pair (null, NO_BYPASS): prev null and new NO_BYPASS gives true and no
    // event, while prev NO_BYPASS and new null gives false, so an event follows whenever a builder
    // is present.
    static boolean suppressEvt(final @CheckForNull BypassState prevBypassState,
            final @CheckForNull BypassState newBypassState) {
        return (prevBypassState == null) && (newBypassState == BypassState.NO_BYPASS);
    }

    @Override
    public String toString() {
        // A null aspect or value is appended as the text "null" by StringBuilder.
        final StringBuilder builder = new StringBuilder();
        builder.append("BypassStateDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newBypassState=");
        builder.append(getNewBypassState());
        builder.append("]");
        return builder.toString();
    }

}
