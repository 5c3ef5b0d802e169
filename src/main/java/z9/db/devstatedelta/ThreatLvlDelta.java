/*
 * Holds a new threat level for a device aspect and applies it to a DevAspectState. The
 * constructors set the delta type to THREAT_LVL and pass the aspect, the level and an optional
 * EvtBuilder to the base class. The accessors bind the level to XML as newThreatLvl. apply
 * compares the level with the current one, then either clears a stale flag, returns a default
 * result, or stores the level as fresh, using suppressEvt for the event flag.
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
import z9.om.ThreatLvl;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

/**
 * 
 * New value for the devAspectState.threatLvl property.
 *
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("THREAT_LVL")
@XmlType(name = "ThreatLvlDelta", namespace = "vendor.example", propOrder={"newThreatLvl"})
public class ThreatLvlDelta extends DevAspectStateDelta<ThreatLvl> {

	public ThreatLvlDelta(final DevAspect devAspect, final ThreatLvl newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.THREAT_LVL, devAspect, newValue, evtBuilder);
	}

	public ThreatLvlDelta(final DevAspect devAspect, final ThreatLvl newValue) {
		super(DevAspectStateDeltaType.THREAT_LVL, devAspect, newValue);
	}

	public ThreatLvlDelta(final ThreatLvl newValue, final EvtBuilder evtBuilder) {
		super(DevAspectStateDeltaType.THREAT_LVL, newValue, evtBuilder);
	}

	public ThreatLvlDelta(final ThreatLvl newValue) {
		super(DevAspectStateDeltaType.THREAT_LVL, newValue);
	}

	// JPA and JAXB rely on this no-argument constructor, and the level is set later.
	public ThreatLvlDelta() {
		super(DevAspectStateDeltaType.THREAT_LVL);
	}

	@XmlAttribute
	public ThreatLvl getNewThreatLvl() {
		return getNewValue();
	}

	public void setNewThreatLvl(final ThreatLvl threatLvl) {
		setNewValue(threatLvl);
	}

	@Override
	public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
		final ThreatLvl prev = devAspectState.getThreatLvl();
		// Uses ==, so null matching null also takes this early branch.
		if (newValue == prev) {
			if (NullSafe.equals(devAspectState.getThreatLvlStale(), true)) {
				// don't need to set state again, just the stale flag
				devAspectState.setThreatLvlStale(false);
				// After a refresh of the stale flag alone, the builder is dropped and the event
				// flag is false.
				evtBuilder = null;
				return new DevAspectStateDeltaResult(true, false);					
			}
			return new DevAspectStateDeltaResult();
		}
		
		devAspectState.setFreshThreatLvl(newValue);
		// Example: with prev null, new NONE and a builder present, the result is (true, false),
		// and any non-null prev gives (true, true). A null builder yields false before suppressEvt
		// is reached.
		return new DevAspectStateDeltaResult(true,  evtBuilder != null && ! suppressEvt(prev, newValue));
	}

	/*
	 * No event when an unknown level becomes the normal one
	 */
	static boolean suppressEvt(final @CheckForNull ThreatLvl prev, final @CheckForNull ThreatLvl newValue) {
		// NONE after null is the only pair that returns true.
		if (prev == null && newValue == ThreatLvl.NONE) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ThreatLvlDelta [devAspect=");
		builder.append(getDevAspect());
		builder.append(", newThreatLvl=");
		builder.append(getNewThreatLvl());
		builder.append("]");
		return builder.toString();
	}


}
