/*
 * Carries a requested ActivityState for one device aspect and applies it to a DevAspectState.
 * Constructors fix the delta type to ACTIVITY_STATE and optionally set the aspect and an
 * EvtBuilder. The value reaches XML as the newActivityState attribute. apply stores a differing
 * value as fresh and reports a persist. It flags an event only when an EvtBuilder is present and
 * suppressEvt does not veto the transition.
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
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

@Entity
@ExplicitDiscriminatorValue("ACTIVITY_STATE")
@XmlType(name = "ActivityStateDelta", namespace = "minotro.com", propOrder = {
		"newActivityState" })
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class ActivityStateDelta extends DevAspectStateDelta<ActivityState> {

	public ActivityStateDelta(DevAspect devAspect, ActivityState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.ACTIVITY_STATE, devAspect, newValue, evtBuilder);
	}

	public ActivityStateDelta(DevAspect devAspect, ActivityState newValue) {
		super(DevAspectStateDeltaType.ACTIVITY_STATE, devAspect, newValue);
	}

	public ActivityStateDelta(ActivityState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.ACTIVITY_STATE, newValue, evtBuilder);
	}

	// devAspect is unknown here
	public ActivityStateDelta(ActivityState newValue) {
		super(DevAspectStateDeltaType.ACTIVITY_STATE, newValue);
	}

	// for JAXB
	public ActivityStateDelta() {
		super(DevAspectStateDeltaType.ACTIVITY_STATE);
	}

	@XmlAttribute
	public ActivityState getNewActivityState() {
		return getNewValue();
	}

	public void setNewActivityState(ActivityState newActivityState) {
		setNewValue(newActivityState);
	}

	/** @return applyResult indicating whether a persist occurred and whether an EVT is raised */
	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		ActivityState prev = devAspectState.getActivityState();
		// Compared with ==, so null to null also counts as unchanged and goes on to the stale
		// check. Only a stale flag equal to TRUE takes the persist path. Clearing evtBuilder on
		// this delta also means any later apply of the same delta reports no event.
		if (newValue == prev) {
			if (NullSafe.equals(devAspectState.getActivityStateStale(), Boolean.valueOf(true))) {
				devAspectState.setActivityStateStale(false);
				// EXPLICIT EVT SUPPRESSION FOR STALE
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false); // persisted and stale to fresh
			}
			// nothing changed, nothing to persist
			return new DevAspectStateDeltaResult();
		}
		devAspectState.setFreshActivityState(newValue);
		// A delta built without an EvtBuilder still persists a change but never flags an event.
		return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue)); // persisted
	}

	/**
	 * enforces suppression of ActivityStateDelta trying to go from null to INACTIVE
	 * that is null -> INACTIVE suppress the INACTIVE transition events
	 */
	@SuppressWarnings("null")
	static boolean suppressEvt(@CheckForNull ActivityState prev, @CheckForNull ActivityState newValue) {
		// Only the very first value, null to INACTIVE, is silent. Null to any other value, or
		// INACTIVE reached from a non-null state, still flags an event when an EvtBuilder is set.
		if (prev == null && newValue == ActivityState.INACTIVE) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ActivityStateDelta [devAspect=");
		// Deltas built without an aspect print it as "null".
		builder.append(getDevAspect());
		builder.append(", newActivityState=");
		builder.append(getNewActivityState());
		builder.append("]");
		return builder.toString();
	}

}
