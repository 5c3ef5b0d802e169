/*
 * Carries a requested BatteryState for one device aspect and applies it to a DevAspectState, with
 * the type fixed to BATTERY_STATE. The value is exposed to XML as the newBatteryState attribute.
 * apply persists a changed value as fresh. It flags an event when an EvtBuilder exists and the
 * transition is not the silent first BATTERY_OK. An unchanged stale value is refreshed and
 * persisted without an event.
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
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

@Entity
@ExplicitDiscriminatorValue("BATTERY_STATE")
@XmlType(name = "BatteryStateDelta", namespace = "minotro.com", propOrder = "newBatteryState")
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class BatteryStateDelta extends DevAspectStateDelta<BatteryState> {

	public BatteryStateDelta(DevAspect devAspect, BatteryState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.BATTERY_STATE, devAspect, newValue, evtBuilder);
	}

	public BatteryStateDelta(DevAspect devAspect, BatteryState newValue) {
		super(DevAspectStateDeltaType.BATTERY_STATE, devAspect, newValue);
	}

	public BatteryStateDelta(BatteryState newValue, EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.BATTERY_STATE, newValue, evtBuilder);
	}

	// devAspect is unknown here
	public BatteryStateDelta(BatteryState newValue) {
		super(DevAspectStateDeltaType.BATTERY_STATE, newValue);
	}

	// for JAXB
	public BatteryStateDelta() {
		super(DevAspectStateDeltaType.BATTERY_STATE);
	}

	@XmlAttribute
	public BatteryState getNewBatteryState() {
		return getNewValue();
	}

	public void setNewBatteryState(BatteryState newBatteryState) {
		setNewValue(newBatteryState);
	}

	/** @return applyResult indicating whether a persist occurred and whether an EVT is raised */
	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		BatteryState prev = devAspectState.getBatteryState();
		// Compared with ==, so null to null counts as unchanged. Clearing evtBuilder in the stale
		// case also stops later applies of this delta from flagging events.
		if (newValue == prev) {
			if (NullSafe.equals(devAspectState.getBatteryStateStale(), Boolean.valueOf(true))) {
				devAspectState.setBatteryStateStale(false);
				// EXPLICIT EVT SUPPRESSION FOR STALE
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false); // persisted and stale to fresh
			}
			// nothing changed, nothing to persist
			return new DevAspectStateDeltaResult();
		}
		devAspectState.setFreshBatteryState(newValue);
		// A delta without an EvtBuilder persists a change but never flags an event.
		return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue)); // persisted
	}

	/** suppresses the EVT when initializing from null to BATTERY_OK */
	static boolean suppressEvt(@CheckForNull BatteryState prev, @CheckForNull BatteryState newValue) {
		// Null to BATTERY_OK is persisted silently. Null to any other battery state, or BATTERY_OK
		// reached from a non-null state, flags an event when an EvtBuilder is set.
		if (prev == null && newValue == BatteryState.BATTERY_OK) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BatteryStateDelta [devAspect=");
		// Deltas built without an aspect print it as "null".
		builder.append(getDevAspect());
		builder.append(", newBatteryState=");
		builder.append(getNewBatteryState());
		builder.append("]");
		return builder.toString();
	}

}
