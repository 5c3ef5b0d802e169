/*
 * Holds the EVT settings embedded inside AppCredPrefs. These are an embedded EvtRestriction filter
 * and a flag for sort direction. It implements the ModulePrefs marker.
 */
package z9.om.ui.prefs;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.evt.EvtRestriction;

/**
 * Preferences for the EVT module.
 */
@ApiDocumentation("Preferences for the EVT module.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@XmlType(name = "EvtModulePrefs", namespace = "minotro.com", propOrder = {"evtRestriction", "mostRecentAtTop"})
@Embeddable
public class EvtModulePrefs implements ModulePrefs {
	
	// Starts as a new EvtRestriction, so that new preferences filter with its defaults; the setter
	// may replace it with null.
	private EvtRestriction evtRestriction = new EvtRestriction();
	// A primitive that defaults to true, so new users see the newest events first, and there is no
	// unset state.
	private boolean mostRecentAtTop = true;
	
	@ApiDocumentation("Event filter.")
	@Embedded
	public EvtRestriction getEvtRestriction() {
		return evtRestriction;
	}
	public void setEvtRestriction(EvtRestriction evtRestriction) {
		this.evtRestriction = evtRestriction;
	}

	@ApiDocumentation("true to show most recent events at the top, false to show at the bottom.")
	@XmlAttribute
	public boolean getMostRecentAtTop() {
		return mostRecentAtTop;
	}
	public void setMostRecentAtTop(boolean mostRecentAtTop) {
		this.mostRecentAtTop = mostRecentAtTop;
	}
}
