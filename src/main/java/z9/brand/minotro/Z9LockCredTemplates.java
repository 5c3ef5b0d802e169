/*
 * Builds credential templates for a BLE lock technology: card component and number required, PIN
 * optional and not required to be unique, user/password absent, door privileges allowed. The
 * template either accepts any data layout under a fixed tag and localized name, or takes its name,
 * tag and layout from a given layout.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.PrivType;
import z9.presentation.Messages;

@Obfuscate
public class Z9LockCredTemplates {

	private static final Boolean DEFAULT_UNIQUE_PIN = false;

	public static final String Z9_LOCK_ANY_DATA_LAYOUT_TAG = "Z9_LOCK";
	
	public static CredTemplate Z9_LOCK() {
		// Delegates to the null-layout case, which already sets this same tag, so the result
		// matches Z9_LOCK(null).
		CredTemplate result = Z9_LOCK(null);
		result.setTag(Z9_LOCK_ANY_DATA_LAYOUT_TAG);
		return result;
	}
	
	/**
	 * @param dataLayout Null to use any data layout, else use the specified layout
	 */
	public static CredTemplate Z9_LOCK(@CheckForNull DataLayout dataLayout) {
		CredTemplate result = new CredTemplate();
		
		if (dataLayout == null) {
			result.setName(Messages.getString("CredTemplate.Z9_LOCK"));
			result.setTag(Z9_LOCK_ANY_DATA_LAYOUT_TAG);
			result.getCardPinTemplate().setAnyDataLayout(true);
		} else {
			result.setName(dataLayout.getName());
			result.setTag(dataLayout.getTag());
			result.getCardPinTemplate().setDataLayout(dataLayout);
		}
			
		result.getCardPinTemplate().setCredComponentPresence(CredComponentPresence.REQUIRED);
		result.getCardPinTemplate().setCredNumPresence(CredComponentPresence.REQUIRED);
		result.getCardPinTemplate().setPinPresence(CredComponentPresence.OPTIONAL);
		// DEFAULT_UNIQUE_PIN is false, so uniqueness is not demanded of the PIN.
		result.getCardPinTemplate().setPinUnique(DEFAULT_UNIQUE_PIN);
		result.getCardPinTemplate().setCredTechnology(CredTechnology.BLE_Z9_LOCK);

		result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);

		result.getAllowedPrivTypes().add(PrivType.DOOR);
		
		return result;
	}
	
}
