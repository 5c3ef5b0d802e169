/*
 * Builds credential templates for the Z9_JWT technology. A null layout gives a template that
 * accepts any data layout, named from messages and tagged Z9_JWT. A given layout binds the
 * template to it and copies its name and tag. Both forms require card component and number, make
 * the PIN optional and not unique, leave out username/password, and allow door privileges.
 */
package z9.brand.z9_jwt;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.PrivType;
import z9.presentation.Messages;

@Obfuscate
public class Z9JwtCredTemplates {
	private static final Boolean DEFAULT_UNIQUE_PIN = false;

	public static final String Z9_JWT_ANY_DATA_LAYOUT_TAG = "Z9_JWT";

	public static CredTemplate Z9_JWT() {
		CredTemplate result = Z9_JWT(null);
		// The null branch has already set this same tag, so the value is unchanged.
		result.setTag(Z9_JWT_ANY_DATA_LAYOUT_TAG);
		return result;
	}

	public static CredTemplate Z9_JWT(@CheckForNull DataLayout dataLayout) {
		CredTemplate result = new CredTemplate();

		if (dataLayout == null) {
			result.setName(Messages.getString("CredTemplate.Z9_JWT"));
			result.setTag(Z9_JWT_ANY_DATA_LAYOUT_TAG);
			// Any data layout is accepted here instead of one fixed layout.
			result.getCardPinTemplate().setAnyDataLayout(true);
		} else {
			result.setName(dataLayout.getName());
			result.setTag(dataLayout.getTag());
			result.getCardPinTemplate().setDataLayout(dataLayout);
		}

		result.getCardPinTemplate().setCredComponentPresence(CredComponentPresence.REQUIRED);
		result.getCardPinTemplate().setCredNumPresence(CredComponentPresence.REQUIRED);
		result.getCardPinTemplate().setPinPresence(CredComponentPresence.OPTIONAL);
		// DEFAULT_UNIQUE_PIN is false, so two credentials may share a PIN.
		result.getCardPinTemplate().setPinUnique(DEFAULT_UNIQUE_PIN);
		result.getCardPinTemplate().setCredTechnology(CredTechnology.Z9_JWT);

		result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
		result.getAllowedPrivTypes().add(PrivType.DOOR);

		return result;
	}
}
