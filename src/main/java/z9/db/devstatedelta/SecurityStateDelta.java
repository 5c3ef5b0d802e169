/*
 * Holds a new security-state value for a device aspect and applies it to a DevAspectState. The
 * constructors fix the delta type to SECURITY_STATE and pass the aspect, the value and an optional
 * EvtBuilder to the base class. The getter and setter expose the value to XML binding. apply
 * either clears only a stale flag, does nothing, or stores the value as fresh, and uses
 * suppressEvt to decide the event flag in its result.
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
import z9.om.dev.state.SecurityState;
import z9.util.NullSafe;

/**
 * 
 * New value for the devAspectState.securityState property.
 *
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("SECURITY_STATE")
@XmlType(name = "SecurityStateDelta", namespace = "vendor.example", propOrder={"newSecurityState"})
public class SecurityStateDelta extends DevAspectStateDelta<SecurityState> {

	public SecurityStateDelta(final DevAspect devAspect, final SecurityState newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.SECURITY_STATE, devAspect, newValue, evtBuilder);
	}

	public SecurityStateDelta(final DevAspect devAspect, final SecurityState newValue) {
		super(DevAspectStateDeltaType.SECURITY_STATE, devAspect, newValue);
	}

	public SecurityStateDelta(final SecurityState newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.SECURITY_STATE, newValue, evtBuilder);
	}

	public SecurityStateDelta(final SecurityState newValue) {
		super(DevAspectStateDeltaType.SECURITY_STATE, newValue);
	}

	// JPA and JAXB both need this no-argument form, and the value stays unset until the setter
	// fills it.
	public SecurityStateDelta() {
		super(DevAspectStateDeltaType.SECURITY_STATE);
	}

	@XmlAttribute
	public SecurityState getNewSecurityState() {
		return getNewValue();
	}

	public void setNewSecurityState(final SecurityState newValue) {
		setNewValue(newValue);
	}

	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		final SecurityState prev = devAspectState.getSecurityState();
		// Values are compared with ==, and equal values, including both null, skip the write and
		// return early.
		if (newValue == prev) {
			if (NullSafe.equals(devAspectState.getSecurityStateStale(), true)) {
				// don't need to set state again, just the stale flag
				devAspectState.setSecurityStateStale(false);
				// The stale-only refresh drops the inherited builder, and the result's second flag
				// is false.
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false);					
			}
			return new DevAspectStateDeltaResult();
		}
		
		devAspectState.setFreshSecurityState(newValue);
		// Example: with prev null, new SECURE and a builder set, the result is (true, false),
		// while any non-null prev gives (true, true). A null builder short-circuits before
		// suppressEvt runs.
		return new DevAspectStateDeltaResult(true,  evtBuilder != null && ! suppressEvt(prev, newValue));
	}

	/*
	 * No event when an unknown state becomes the normal one
	 */
	static boolean suppressEvt(final @CheckForNull SecurityState prev, final @CheckForNull SecurityState newValue) {
		// Exactly one pair returns true, and apply never passes null for both, because equal
		// values return earlier.
		if (prev == null && newValue == SecurityState.SECURE) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("SecurityStateDelta [devAspect=");
		builder.append(getDevAspect());
		builder.append(", newSecurityState=");
		builder.append(getNewSecurityState());
		builder.append("]");
		return builder.toString();
	}

}
