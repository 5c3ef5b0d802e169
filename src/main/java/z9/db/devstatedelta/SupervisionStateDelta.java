/*
 * Holds a new supervision-state value for a device aspect and applies it to a DevAspectState. The
 * constructors tag the delta as SUPERVISION_STATE and forward the aspect, the value and an
 * optional EvtBuilder to the base class. The getter and setter expose the value for XML binding.
 * apply compares the stored value with the current one and then either clears a stale flag,
 * returns a default result, or writes the value as fresh, with suppressEvt deciding the event
 * flag.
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
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.SupervisionState;
import z9.util.NullSafe;

/**
 * 
 * New value for the devAspectState.supervisionState property.
 *
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("SUPERVISION_STATE")
@XmlType(name = "SupervisionStateDelta", namespace = "vendor.example", propOrder={"newSupervisionState"})
public class SupervisionStateDelta extends DevAspectStateDelta<SupervisionState> {

	public SupervisionStateDelta(final DevAspect devAspect, final SupervisionState newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.SUPERVISION_STATE, devAspect, newValue, evtBuilder);
	}

	public SupervisionStateDelta(final DevAspect devAspect, final SupervisionState newValue) {
		super(DevAspectStateDeltaType.SUPERVISION_STATE, devAspect, newValue);
	}

	public SupervisionStateDelta(final SupervisionState newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.SUPERVISION_STATE, newValue, evtBuilder);
	}

	public SupervisionStateDelta(final SupervisionState newValue) {
		super(DevAspectStateDeltaType.SUPERVISION_STATE, newValue);
	}

	// JPA and JAXB create instances through this no-argument form before any value is set.
	public SupervisionStateDelta() {
		super(DevAspectStateDeltaType.SUPERVISION_STATE);
	}

	// Written as the XML attribute newSupervisionState, the one property in propOrder, and JAXB
	// restores it through the setter below.
	@XmlAttribute
	public SupervisionState getNewSupervisionState() {
		return getNewValue();
	}

	public void setNewSupervisionState(final SupervisionState newValue) {
		setNewValue(newValue);
	}

	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		final SupervisionState prev = devAspectState.getSupervisionState();
		// Identity comparison, so two nulls also count as equal and no write happens.
		if (newValue == prev) {
			if (NullSafe.equals(devAspectState.getSupervisionStateStale(), true)) {
				// don't need to set state again, just the stale flag
				devAspectState.setSupervisionStateStale(false);
				// The builder is cleared because a refresh of the stale flag alone reports false
				// for events.
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false);					
			}
			return new DevAspectStateDeltaResult();
		}
		
		devAspectState.setFreshSupervisionState(newValue);
		// Example: with prev null, new NORMAL and a builder present, suppressEvt returns true, so
		// the result is (true, false). With prev non-null it is (true, true), and a null builder
		// gives false without calling suppressEvt.
		return new DevAspectStateDeltaResult(true,  evtBuilder != null && ! suppressEvt(prev, newValue));
	}

	/*
	 * No event when an unknown state becomes the normal one
	 */
	static boolean suppressEvt(final @CheckForNull SupervisionState prev, final @CheckForNull SupervisionState newValue) {
		if (prev == null && newValue == SupervisionState.NORMAL) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("SupervisionStateDelta [devAspect=");
		builder.append(getDevAspect());
		builder.append(", newSupervisionState=");
		builder.append(getNewSupervisionState());
		builder.append("]");
		return builder.toString();
	}

}
