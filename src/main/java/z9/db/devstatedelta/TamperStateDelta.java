/*
 * Carries a new tamper-state value for a device aspect and applies it to a DevAspectState. The
 * constructors pin the delta type to TAMPER_STATE and give the aspect, the value and an optional
 * EvtBuilder to the base class. The accessors expose the value as an XML attribute. apply leaves
 * an equal value alone apart from clearing a stale flag, and otherwise stores the value as fresh
 * and asks suppressEvt whether the result should carry an event.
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
import z9.om.dev.state.TamperState;
import z9.util.NullSafe;

/**
 * 
 * New value for the devAspectState.tamperState property.
 *
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("TAMPER_STATE")
@XmlType(name = "TamperStateDelta", namespace = "vendor.example", propOrder={"newTamperState"})
public class TamperStateDelta extends DevAspectStateDelta<TamperState> {

	public TamperStateDelta(final DevAspect devAspect, final TamperState newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.TAMPER_STATE, devAspect, newValue, evtBuilder);
	}

	public TamperStateDelta(final DevAspect devAspect, final TamperState newValue) {
		super(DevAspectStateDeltaType.TAMPER_STATE, devAspect, newValue);
	}

	public TamperStateDelta(final TamperState newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.TAMPER_STATE, newValue, evtBuilder);
	}

	public TamperStateDelta(final TamperState newValue) {
		super(DevAspectStateDeltaType.TAMPER_STATE, newValue);
	}

	// Needed by JPA and JAXB, which fill the value afterwards.
	public TamperStateDelta() {
		super(DevAspectStateDeltaType.TAMPER_STATE);
	}

	@XmlAttribute
	public TamperState getNewTamperState() {
		return getNewValue();
	}

	public void setNewTamperState(final TamperState newValue) {
		setNewValue(newValue);
	}

	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		final TamperState prev = devAspectState.getTamperState();
		if (newValue == prev) {
			// Only a stale flag equal to true leads here, and any other flag value falls through
			// to the default result.
			if (NullSafe.equals(devAspectState.getTamperStateStale(), true)) {
				// don't need to set state again, just the stale flag
				devAspectState.setTamperStateStale(false);
				// The builder is discarded, and the result's event flag is false.
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false);					
			}
			return new DevAspectStateDeltaResult();
		}
		
		devAspectState.setFreshTamperState(newValue);
		// Example: prev null with new NORMAL gives (true, false) when a builder exists, and prev
		// non-null gives (true, true). With no builder the && stops before suppressEvt.
		return new DevAspectStateDeltaResult(true,  evtBuilder != null && ! suppressEvt(prev, newValue));
	}

	/*
	 * No event when an unknown state becomes the normal one
	 */
	static boolean suppressEvt(final @CheckForNull TamperState prev, final @CheckForNull TamperState newValue) {
		// Returns true for this single pair and false for everything else, including a non-null
		// prev.
		if (prev == null && newValue == TamperState.NORMAL) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("TamperStateDelta [devAspect=");
		builder.append(getDevAspect());
		builder.append(", newTamperState=");
		builder.append(getNewTamperState());
		builder.append("]");
		return builder.toString();
	}

}
