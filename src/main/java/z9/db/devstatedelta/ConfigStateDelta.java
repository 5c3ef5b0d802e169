/*
 * Applies a new ConfigState for a device aspect to a DevAspectState, as a persisted, XML-bound
 * delta. Each constructor fixes the CONFIG_STATE type and passes along an optional aspect and
 * optional evtBuilder. apply compares the stored value with the new one: an unchanged value only
 * clears a stale flag, and a changed one is stored, with an event requested when a builder exists
 * unless the change is from null to ENABLED.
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
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

/**
 * DevAspectStateDeltaType.CONFIG_STATE subclass.
 *
 */

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("CONFIG_STATE")
@XmlType(name="ConfigStateDelta", namespace="minotro.com", propOrder={"newConfigState"})
public class ConfigStateDelta extends DevAspectStateDelta<ConfigState> {

    /**
     * Constructor (non-DevAspect-specific)
     *
     * @param newConfigState
     * @param evtBuilder
     */
    public ConfigStateDelta(final ConfigState newConfigState, final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.CONFIG_STATE, newConfigState, evtBuilder);
    }

    /**
     * Constructor (non-DevAspect-specific, and without Evt)
     *
     * @param newConfigState
     */
    public ConfigStateDelta(final ConfigState newConfigState) {
        super(DevAspectStateDeltaType.CONFIG_STATE, newConfigState);
    }

    /**
     * Constructor
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newConfigState
     * @param evtBuilder
     */
    public ConfigStateDelta(final DevAspect devAspect, final ConfigState newConfigState,
            final EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.CONFIG_STATE, devAspect, newConfigState, evtBuilder);
    }

    /**
     * Constructor
     *
     * @param devAspect (optional, hence not @NonNull)
     * @param newConfigState
     */
    public ConfigStateDelta(final DevAspect devAspect, final ConfigState newConfigState) {
        super(DevAspectStateDeltaType.CONFIG_STATE, devAspect, newConfigState);
    }

    /**
     * Needed by JAXB
     */
    public ConfigStateDelta() {
        super(DevAspectStateDeltaType.CONFIG_STATE);
    }

    // Bound as an XML attribute named after this property, which is also listed in the class's
    // propOrder.
    @XmlAttribute
    public ConfigState getNewConfigState() {
        return getNewValue();
    }

    public void setNewConfigState(final ConfigState configState) {
        setNewValue(configState);
    }

    @Override
    public DevAspectStateDeltaResult apply(final DevAspectState devAspectState) {
        // Read before any write; both the equality test and suppressEvt compare against this
        // earlier value.
        final ConfigState prevConfigState = devAspectState.getConfigState();

        // Identity comparison: two nulls count as unchanged, while ENABLED against null is a
        // change.
        if (newValue == prevConfigState) {
            // Value unchanged; if stale, turn staleness off
            if (NullSafe.equals(devAspectState.getConfigStateStale(), true)) {
                devAspectState.setConfigStateStale(false);
                // Removing the builder makes a later change applied through this same delta report
                // no event.
                evtBuilder = null;
                return new DevAspectStateDeltaResult(true, false);
            } else {
                return new DevAspectStateDeltaResult();
            }
        }

        // Reached only when the new state differs from the old one.
        devAspectState.setFreshConfigState(newValue);

        // A transition from null to enabled shall cause no EVT generation
        final boolean shallEvt = ((evtBuilder != null) && !suppressEvt(prevConfigState, newValue));

        return new DevAspectStateDeltaResult(true, shallEvt);
    }

    /**
     * @param prevConfigState
     * @param newConfigState
     * @return true iff EVT shall be suppressed
     */
    static boolean suppressEvt(final @CheckForNull ConfigState prevConfigState,
            final @CheckForNull ConfigState newConfigState) {
        // Only prev null with new ENABLED returns true. Prev ENABLED with new null, or prev null
        // with any other state, returns false, so an event is requested if a builder is present.
        return (prevConfigState == null) && (newConfigState == ConfigState.ENABLED);
    }

    @Override
    public String toString() {
        // Any null part is appended as "null".
        final StringBuilder builder = new StringBuilder();
        builder.append("ConfigStateDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newConfigState=");
        builder.append(getNewConfigState());
        builder.append("]");
        return builder.toString();
    }

}
