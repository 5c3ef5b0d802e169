/*
 * Holds a new trouble-state value for a device aspect and applies it to a DevAspectState. The
 * constructors fix the delta type to TROUBLE_STATE and forward the aspect, the value and an
 * optional EvtBuilder to the base class. The value is bound to XML through the getter and setter.
 * apply returns early for an unchanged value, clearing a stale flag if it is set, and otherwise
 * stores the value as fresh, with suppressEvt deciding the event flag.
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
import z9.om.dev.state.TroubleState;
import z9.util.NullSafe;

/**
 * 
 * New value for the devAspectState.troubleState property.
 *
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("TROUBLE_STATE")
@XmlType(name = "TroubleStateDelta", namespace = "vendor.example", propOrder={"newTroubleState"})
public class TroubleStateDelta extends DevAspectStateDelta<TroubleState> {

	public TroubleStateDelta(final DevAspect devAspect, final TroubleState newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.TROUBLE_STATE, devAspect, newValue, evtBuilder);
	}

	public TroubleStateDelta(final DevAspect devAspect, final TroubleState newValue) {
		super(DevAspectStateDeltaType.TROUBLE_STATE, devAspect, newValue);
	}

	public TroubleStateDelta(final TroubleState newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.TROUBLE_STATE, newValue, evtBuilder);
	}

	public TroubleStateDelta(final TroubleState newValue) {
		super(DevAspectStateDeltaType.TROUBLE_STATE, newValue);
	}
	
	// JPA and JAXB construct instances through this form before the value is set.
	public TroubleStateDelta() {
		super(DevAspectStateDeltaType.TROUBLE_STATE);
	}

	@XmlAttribute
	public TroubleState getNewTroubleState() {
		return getNewValue();
	}

	public void setNewTroubleState(final TroubleState newValue) {
		setNewValue(newValue);
	}

	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		final TroubleState prev = devAspectState.getTroubleState();
		// Reference comparison, under which two nulls also count as unchanged.
		if (newValue == prev) {
			if (NullSafe.equals(devAspectState.getTroubleStateStale(), true)) {
				// don't need to set state again, just the stale flag
				devAspectState.setTroubleStateStale(false);
				// Dropping the builder goes with the false event flag returned for a refresh of
				// the stale flag alone.
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false);					
			}
			return new DevAspectStateDeltaResult();
		}
		
		devAspectState.setFreshTroubleState(newValue);
		// Example: prev null with new NO_TROUBLE and a builder gives (true, false), while a
		// non-null prev gives (true, true). Without a builder the flag is false and suppressEvt is
		// skipped.
		return new DevAspectStateDeltaResult(true,  evtBuilder != null && ! suppressEvt(prev, newValue));
	}

	/*
	 * No event when an unknown state becomes the normal one
	 */
	static boolean suppressEvt(final @CheckForNull TroubleState prev, final @CheckForNull TroubleState newValue) {
		if (prev == null && newValue == TroubleState.NO_TROUBLE) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Produces text such as "TroubleStateDelta [devAspect=..., newTroubleState=NO_TROUBLE]",
		// and a null part prints as "null".
		final StringBuilder builder = new StringBuilder();
		builder.append("TroubleStateDelta [devAspect=");
		builder.append(getDevAspect());
		builder.append(", newTroubleState=");
		builder.append(getNewTroubleState());
		builder.append("]");
		return builder.toString();
	}

}
