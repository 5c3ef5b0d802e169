/*
 * Carries a requested ArmingState for one device aspect and applies it to a DevAspectState, with
 * the type fixed to ARMING_STATE. The value is exposed to XML as the newArmingState attribute.
 * apply persists a changed value as fresh. It flags an event when an EvtBuilder exists and
 * suppressEvt allows it. suppressEvt silences only the first arming value when it starts from
 * null. An unchanged stale value is refreshed and persisted with no event.
 */
package z9.db.devstatedelta;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.db.EvtBuilder;
import z9.drivers.access.EffectiveDevStateMgr;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

@Entity
@ExplicitDiscriminatorValue("ARMING_STATE")
@XmlType(name = "ArmingStateDelta", namespace = "minotro.com", propOrder = {
		"newArmingState" })
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class ArmingStateDelta extends DevAspectStateDelta<ArmingState> {

	public ArmingStateDelta(DevAspect devAspect, ArmingState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.ARMING_STATE, devAspect, newValue, evtBuilder);
	}

	public ArmingStateDelta(DevAspect devAspect, ArmingState newValue) {
		super(DevAspectStateDeltaType.ARMING_STATE, devAspect, newValue);
	}

	public ArmingStateDelta(ArmingState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.ARMING_STATE, newValue, evtBuilder);
	}

	// devAspect is unknown here
	public ArmingStateDelta(ArmingState newValue) {
		super(DevAspectStateDeltaType.ARMING_STATE, newValue);
	}

	// for JAXB
	public ArmingStateDelta() {
		super(DevAspectStateDeltaType.ARMING_STATE);
	}

	@XmlAttribute
	public ArmingState getNewArmingState() {
		return getNewValue();
	}

	// The parameter named newValue hides the inherited field, and the call passes the parameter.
	public void setNewArmingState(ArmingState newValue) {
		setNewValue(newValue);
	}

	/** @return applyResult indicating whether a persist occurred and whether an EVT is raised */
	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		ArmingState prev = devAspectState.getArmingState();
		// Compared with ==, so null to null counts as unchanged. Clearing evtBuilder in the stale
		// case also stops any later apply of this delta from flagging an event.
		if (newValue == prev) {
			if (NullSafe.equals(devAspectState.getArmingStateStale(), Boolean.valueOf(true))) {
				devAspectState.setArmingStateStale(false);
				// EXPLICIT EVT SUPPRESSION FOR STALE
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false); // persisted and stale to fresh
			}
			// nothing changed, nothing to persist
			return new DevAspectStateDeltaResult();
		}
		devAspectState.setFreshArmingState(newValue);
		// The event flag is false whenever the delta has no EvtBuilder, even for a real change.
		return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue)); // persisted
	}

	/** **WARNING** !!! methods above require EVT suppression when initializing from null to default_armed !!! */
	static boolean suppressEvt(@CheckForNull ArmingState prev, @CheckForNull ArmingState newValue) {
		// if default armed, suppress that initial transition
		if (prev == null && (newValue == ArmingState.ARMED || newValue == EffectiveDevStateMgr.DEFAULT_DEFAULT_ARMING_STATE)) {
			// Null to ARMED, or null to EffectiveDevStateMgr.DEFAULT_DEFAULT_ARMING_STATE, is
			// persisted silently. ARMED reached from any non-null state still flags an event.
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ArmingStateDelta [devAspect=");
		// Deltas built without an aspect print it as "null".
		builder.append(getDevAspect());
		builder.append(", newArmingState=");
		builder.append(getNewArmingState());
		builder.append("]");
		return builder.toString();
	}

}
