/*
 * Carries a requested ArmingReadyState for one device aspect and applies it to a DevAspectState,
 * with the type fixed to ARMING_READY_STATE. The value appears in XML as the newArmingReadyState
 * attribute. apply stores a changed value as fresh and reports a persist. It flags an event
 * whenever an EvtBuilder is present, because suppressEvt returns a constant false. An unchanged
 * value that was stale is marked fresh and persisted silently.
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
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

@Entity
@ExplicitDiscriminatorValue("ARMING_READY_STATE")
@XmlType(name = "ArmingReadyStateDelta", namespace = "minotro.com", propOrder = {
		"newArmingReadyState" })
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class ArmingReadyStateDelta extends DevAspectStateDelta<ArmingReadyState> {

	// The value suppressEvt returns. While it is false, no ready-state transition is vetoed,
	// including the first one from null.
	final static boolean NO_NEWS_IS_GOOD_NEWS_FOR_READY = false;

	public ArmingReadyStateDelta(DevAspect devAspect, ArmingReadyState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.ARMING_READY_STATE, devAspect, newValue, evtBuilder);
	}

	public ArmingReadyStateDelta(DevAspect devAspect, ArmingReadyState newValue) {
		super(DevAspectStateDeltaType.ARMING_READY_STATE, devAspect, newValue);
	}

	public ArmingReadyStateDelta(ArmingReadyState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.ARMING_READY_STATE, newValue, evtBuilder);
	}

	// devAspect is unknown here
	public ArmingReadyStateDelta(ArmingReadyState newValue) {
		super(DevAspectStateDeltaType.ARMING_READY_STATE, newValue);
	}

	// for JAXB
	public ArmingReadyStateDelta() {
		super(DevAspectStateDeltaType.ARMING_READY_STATE);
	}

	@XmlAttribute
	public ArmingReadyState getNewArmingReadyState() {
		return getNewValue();
	}

	// The parameter named newValue hides the inherited field, and the call passes the parameter.
	public void setNewArmingReadyState(ArmingReadyState newValue) {
		setNewValue(newValue);
	}

	/** @return applyResult indicating whether a persist occurred and whether an EVT is raised */
	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		ArmingReadyState prev = devAspectState.getArmingReadyState();
		// Compared with ==, so two nulls count as unchanged. In the stale case, evtBuilder is
		// cleared on this delta, so a later apply of the same delta cannot flag an event either.
		if (newValue == prev) {
			if (NullSafe.equals(devAspectState.getArmingReadyStateStale(), Boolean.valueOf(true))) {
				devAspectState.setArmingReadyStateStale(false);
				// EXPLICIT EVT SUPPRESSION FOR STALE
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false); // persisted and stale to fresh
			}
			// nothing changed, nothing to persist
			return new DevAspectStateDeltaResult();
		}
		devAspectState.setFreshArmingReadyState(newValue);
		// For example, null to any ready state is persisted and, with a builder set, flags an
		// event.
		return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue)); // persisted
	}

	/** never suppresses an EVT */
	@SuppressWarnings("unused")
	static boolean suppressEvt(@CheckForNull ArmingReadyState prev, @CheckForNull ArmingReadyState newValue) {
		return NO_NEWS_IS_GOOD_NEWS_FOR_READY;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ArmingReadyStateDelta [devAspect=");
		builder.append(getDevAspect());
		builder.append(", newArmingReadyState=");
		builder.append(getNewArmingReadyState());
		builder.append("]");
		return builder.toString();
	}
}
