package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioSampleTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.PrivType;
import z9.presentation.Messages;

/**
 * Factory methods that build a fresh CredTemplate on every call, so callers may modify the result
 * (callers set PIN lengths and uniqueness as they need).
 */
@Obfuscate
public final class CommonCredTemplates {

	/**
	 * Shared by CARD_PIN and the PIN-only templates, so changing it changes all of them;
	 * APP_USER_PASS, MIFARE_CLASSIC and BIO leave PIN uniqueness unset.
	 */
	private static final Boolean DEFAULT_UNIQUE_PIN = true;

	private CommonCredTemplates() {
	}

	/** Username and password only, for application (login) access. Found by its tag "APP". */
	@NonNull
	public static CredTemplate APP_USER_PASS() {
		CredTemplate result = new CredTemplate();
		// The name comes from the message bundle and may differ by locale; the tag "APP" stays
		// fixed, so lookups must use the tag, not the name.
		result.setName(Messages.getString("CredTemplate.APP_USER_PASS"));
		result.setTag("APP");
		// The card/PIN part is turned off and only username and password remain.
		result.getCardPinTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
		result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.OPTIONAL);
		result.getAllowedPrivTypes().add(PrivType.APP);
		return result;
	}

	/** Card in any data layout, with an optional PIN, for door access. */
	@NonNull
	public static CredTemplate CARD_PIN() {
		CredTemplate result = new CredTemplate();
		result.setName(Messages.getString("CredTemplate.CARD_PIN"));
		result.setTag("CARD_PIN");
		CardPinTemplate cardPinTemplate = result.getCardPinTemplate();
		// Any data layout, so no DataLayout is set here, unlike MIFARE_CLASSIC.
		cardPinTemplate.setAnyDataLayout(true);
		cardPinTemplate.setCredComponentPresence(CredComponentPresence.REQUIRED);
		// The card number is required, while the PIN is only optional.
		cardPinTemplate.setCredNumPresence(CredComponentPresence.REQUIRED);
		cardPinTemplate.setPinPresence(CredComponentPresence.OPTIONAL);
		cardPinTemplate.setPinUnique(DEFAULT_UNIQUE_PIN);
		result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
		result.getAllowedPrivTypes().add(PrivType.DOOR);
		return result;
	}

	/** PIN only, unique, for door access. */
	@NonNull
	public static CredTemplate UNIQUE_PIN() {
		return PIN_ONLY("UNIQUE_PIN");
	}

	/** PIN only, for GROUP_CODE (shared PIN) Creds. */
	@NonNull
	public static CredTemplate GROUP_CODE() {
		return PIN_ONLY("GROUP_CODE");
	}

	/** PIN only, for EMERGENCY_CODE Creds. */
	@NonNull
	public static CredTemplate EMERGENCY_CODE() {
		return PIN_ONLY("EMERGENCY_CODE");
	}

	// PINs of the PIN-only templates are unique, since the PIN alone identifies the Cred.
	@NonNull
	private static CredTemplate PIN_ONLY(@NonNull String tag) {
		CredTemplate result = new CredTemplate();
		// The tag doubles as the message key suffix, so each PIN-only tag needs a "CredTemplate."
		// message of that name.
		result.setName(Messages.getString("CredTemplate." + tag));
		result.setTag(tag);
		CardPinTemplate cardPinTemplate = result.getCardPinTemplate();
		cardPinTemplate.setCredComponentPresence(CredComponentPresence.REQUIRED);
		// No card number: the PIN is the only component read.
		cardPinTemplate.setCredNumPresence(CredComponentPresence.ABSENT);
		cardPinTemplate.setPinPresence(CredComponentPresence.REQUIRED);
		cardPinTemplate.setPinUnique(DEFAULT_UNIQUE_PIN);
		result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
		result.getAllowedPrivTypes().add(PrivType.DOOR);
		return result;
	}

	/** MIFARE Classic card in the given data layout, named and tagged after it, with an optional PIN. */
	@NonNull
	public static CredTemplate MIFARE_CLASSIC(@NonNull DataLayout dataLayout) {
		CredTemplate result = new CredTemplate();
		// Name and tag come from the layout, so two layouts with the same tag give templates with
		// the same tag.
		result.setName(dataLayout.getName());
		result.setTag(dataLayout.getTag());
		CardPinTemplate cardPinTemplate = result.getCardPinTemplate();
		cardPinTemplate.setDataLayout(dataLayout);
		cardPinTemplate.setCredComponentPresence(CredComponentPresence.REQUIRED);
		cardPinTemplate.setCredNumPresence(CredComponentPresence.REQUIRED);
		cardPinTemplate.setPinPresence(CredComponentPresence.OPTIONAL);
		// Only this template sets a card technology; the other card templates leave it unset.
		cardPinTemplate.setCredTechnology(CredTechnology.MIFARE_CLASSIC);
		result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
		result.getAllowedPrivTypes().add(PrivType.DOOR);
		return result;
	}

	/**
	 * Biometric only, for door access: a sample in the first format is required, samples in the
	 * other formats (e.g. a plain image alongside a device template) are optional. Named and tagged
	 * after the first format.
	 */
	@NonNull
	public static CredTemplate BIO(@NonNull BioFormat format, @NonNull BioFormat... otherFormats) {
		CredTemplate result = new CredTemplate();
		// The message key uses the format's toString, the tag uses name(); they differ only if
		// BioFormat overrides toString.
		result.setName(Messages.getString(BioFormat.class.getSimpleName() + "." + format));
		result.setTag(format.name());
		// Neither card/PIN nor username/password: only the biometric samples identify the holder.
		result.getCardPinTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
		result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
		// The first format is added first and REQUIRED; the rest follow in argument order.
		// Repeating the first format in otherFormats adds a second, OPTIONAL template for the same
		// format.
		result.getBioSampleTemplates().add(BIO_SAMPLE(result, format, CredComponentPresence.REQUIRED));
		for (BioFormat otherFormat : otherFormats) {
			result.getBioSampleTemplates().add(BIO_SAMPLE(result, otherFormat, CredComponentPresence.OPTIONAL));
		}
		result.getAllowedPrivTypes().add(PrivType.DOOR);
		return result;
	}

	// Linked both ways, since the sample template owns the relation.
	@NonNull
	private static BioSampleTemplate BIO_SAMPLE(@NonNull CredTemplate credTemplate, @NonNull BioFormat format,
			@NonNull CredComponentPresence presence) {
		BioSampleTemplate result = new BioSampleTemplate(format);
		result.setCredComponentPresence(presence);
		result.setCredTemplate(credTemplate);
		return result;
	}

}
