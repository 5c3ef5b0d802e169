/*
 * Carries a requested ArmingTypeState for one device aspect and applies it to a DevAspectState,
 * with the type fixed to ARMING_TYPE_STATE. The value is exposed to XML as the newArmingTypeState
 * attribute. apply persists a changed value as fresh. Because suppressEvt always returns false,
 * whether an event is flagged depends only on an EvtBuilder being present. An unchanged stale
 * value is refreshed and persisted without an event.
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
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

@Entity
@ExplicitDiscriminatorValue("ARMING_TYPE_STATE")
@XmlType(name = "ArmingTypeStateDelta", namespace = "minotro.com", propOrder = {
		"newArmingTypeState" })
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class ArmingTypeStateDelta extends DevAspectStateDelta<ArmingTypeState> {

	public ArmingTypeStateDelta(DevAspect devAspect, ArmingTypeState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.ARMING_TYPE_STATE, devAspect, newValue, evtBuilder);
	}

	public ArmingTypeStateDelta(DevAspect devAspect, ArmingTypeState newValue) {
		super(DevAspectStateDeltaType.ARMING_TYPE_STATE, devAspect, newValue);
	}

	public ArmingTypeStateDelta(ArmingTypeState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.ARMING_TYPE_STATE, newValue, evtBuilder);
	}

	// devAspect is unknown here
	public ArmingTypeStateDelta(ArmingTypeState newValue) {
		super(DevAspectStateDeltaType.ARMING_TYPE_STATE, newValue);
	}

	// for JAXB
	public ArmingTypeStateDelta() {
		super(DevAspectStateDeltaType.ARMING_TYPE_STATE);
	}

	@XmlAttribute
	public ArmingTypeState getNewArmingTypeState() {
		return getNewValue();
	}

	// The parameter named newValue hides the inherited field, and the call passes the parameter.
	public void setNewArmingTypeState(ArmingTypeState newValue) {
		setNewValue(newValue);
	}

	/** @return applyResult indicating whether a persist occurred and whether an EVT is raised */
	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		ArmingTypeState prev = devAspectState.getArmingTypeState();
		// Compared with ==, so two nulls count as unchanged. In the stale case, evtBuilder is
		// cleared on this delta, so a later apply of it reports no event.
		if (newValue == prev) {
			if (NullSafe.equals(devAspectState.getArmingTypeStateStale(), Boolean.valueOf(true))) {
				devAspectState.setArmingTypeStateStale(false);
				// EXPLICIT EVT SUPPRESSION FOR STALE
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false); // persisted and stale to fresh
			}
			// nothing changed, nothing to persist
			return new DevAspectStateDeltaResult();
		}
		devAspectState.setFreshArmingTypeState(newValue);
		// With no veto, null to any arming type flags an event whenever an EvtBuilder is set.
		return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue)); // persisted
	}

	/** never suppresses an EVT */
	@SuppressWarnings("unused")
	static boolean suppressEvt(@CheckForNull ArmingTypeState prev, @CheckForNull ArmingTypeState newValue) {
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ArmingTypeStateDelta [devAspect=");
		builder.append(getDevAspect());
		builder.append(", newArmingTypeState=");
		builder.append(getNewArmingTypeState());
		builder.append("]");
		return builder.toString();
	}

}
