/*
 * Builds credential templates for the ANY2ANY_LOOP technology, either accepting any data layout or
 * bound to one given layout. Every template built here requires a card number, makes the PIN
 * optional and not unique, sets the username/password component to ABSENT and allows only door
 * privileges.
 */
package z9.brand.any2any;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.PrivType;
import z9.presentation.Messages;

@Obfuscate
public class Any2AnyCredTemplates
{
	/**
	 * Passed to setPinUnique, so templates built here do not demand unique PINs.
	 */
	private static final Boolean DEFAULT_UNIQUE_PIN = false;
	public static final String ANY2ANY_LOOP_ANY_DATA_LAYOUT_TAG = "ANY2ANY_LOOP";

	@SuppressWarnings("null")
	public static CredTemplate ANY2ANY_LOOP()
	{
		CredTemplate result = ANY2ANY_LOOP(null);
		result.setTag(ANY2ANY_LOOP_ANY_DATA_LAYOUT_TAG);
		return result;
	}

	public static CredTemplate ANY2ANY_LOOP(@CheckForNull DataLayout dataLayout)
	{
		@SuppressWarnings("null")
		CredTemplate result = new CredTemplate();

		@SuppressWarnings("null")
		CardPinTemplate cardPinTemplate = result.getCardPinTemplate();

		// With no layout the template gets a localized name and the shared tag, and is flagged to
		// accept any layout. With a layout it takes that layout's name and tag, so each
		// layout-bound template can be looked up by its layout's tag.
		if (dataLayout == null) {
			result.setName(Messages.getString("CredTemplate.ANY2ANY_LOOP"));
			result.setTag(ANY2ANY_LOOP_ANY_DATA_LAYOUT_TAG);
			cardPinTemplate.setAnyDataLayout(true);
		} else {
			result.setName(dataLayout.getName());
			result.setTag(dataLayout.getTag());
			cardPinTemplate.setDataLayout(dataLayout);
		}
		cardPinTemplate.setCredComponentPresence(CredComponentPresence.REQUIRED);
		cardPinTemplate.setCredNumPresence(CredComponentPresence.REQUIRED);
		cardPinTemplate.setPinPresence(CredComponentPresence.OPTIONAL);
		cardPinTemplate.setPinUnique(DEFAULT_UNIQUE_PIN);
		cardPinTemplate.setCredTechnology(CredTechnology.ANY2ANY_LOOP);

		result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);

		result.getAllowedPrivTypes().add(PrivType.DOOR);
		return result;
	}
}
