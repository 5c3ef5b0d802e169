/*
 * Creates a new ThreatLvlPresentation on each call from a threat level, an enabled flag and a
 * color, with a localized name.
 */
package z9.db.commondata;

import z9.obfuscation.Obfuscate;
import z9.om.Color;
import z9.om.ThreatLvl;
import z9.om.ThreatLvlPresentation;
import z9.presentation.Messages;

@Obfuscate
public final class CommonThreatLvlPresentations {
	private CommonThreatLvlPresentations() {
	}

	/*******************************************************************************
	 * THREAT LEVELS
	 *******************************************************************************/
	public static final ThreatLvlPresentation THREAT_LVL(ThreatLvl threatLvl, boolean enabled, Color color) {
		ThreatLvlPresentation t = new ThreatLvlPresentation();
		// The key is "ThreatLvl." plus the level's string form. A null level gives the key
		// "ThreatLvl.null".
		t.setName(Messages.getString("ThreatLvl." + threatLvl));
		t.setThreatLvl(threatLvl);
		t.setEnabled(enabled);
		t.setColor(color);
		return t;
	}

}
