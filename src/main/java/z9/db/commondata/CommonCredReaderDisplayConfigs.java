/*
 * Builds the default display configuration for credential readers, with one element per display
 * state; each element is a pattern of activity states, LED colors and localized text lines.
 * DEFAULT adds an idle element with no door mode type, then an extra idle element for every door
 * mode type whose door mode is statically unlocked. After those come the PIN-confirm, grant, deny
 * and three grant-pending elements. Text comes from buildTextLines, which asks getTextLine for
 * each line in every supported locale and keeps only the lines that have some text.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.om.MultiLocaleString;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayConfigElement;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.CredReaderDisplayStateType;
import z9.om.dev.CredReaderLedColor;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.state.ActivityState;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeStaticState;
import z9.om.dev.types.DoorModeType;
import z9.presentation.Messages;
import z9.presentation.MultiLocaleMessages;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class CommonCredReaderDisplayConfigs {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(CommonCredReaderDisplayConfigs.class,
			"z9.db.commondata", "CommonCredReaderDisplayConfigs");

	/**
	 * buildTextLines asks for line indexes 0 up to this value minus one.
	 */
	public static final int MAX_OSDP_TEXT_LINES = 2;
	/**
	 * getTextLine only warns about longer texts; padOrTrucate is what enforces this width.
	 */
	public static final int MAX_TEXT_LINE_LENGTH = 16;

	private CommonCredReaderDisplayConfigs() {
	}

	@NonNull
	// @checkstyle:off DeclarationOrder
	public static final CredReaderDisplayPattern DEFAULT_PATTERN() {
		// @checkstyle:on DeclarationOrder
		return DEFAULT_PATTERN(false);
	}

	@NonNull
	public static final CredReaderDisplayPattern DEFAULT_PATTERN(boolean idleLedOff) {
		// idleLedOff picks OFF instead of RED. The text map here is empty, unlike the idle element
		// that DEFAULT builds.
		return new CredReaderDisplayPattern(ActivityState.INACTIVE, null, ActivityState.INACTIVE, null, null,
				idleLedOff ? CredReaderLedColor.OFF : CredReaderLedColor.RED, new HashMap<>(), null);
	}

	@NonNull
	public static final CredReaderDisplayConfig DEFAULT() {
		return DEFAULT(false);
	}

	@NonNull
	public static final CredReaderDisplayConfig DEFAULT(boolean idleLedOff) {
		CredReaderDisplayConfig result = new CredReaderDisplayConfig();

		// Every element is passed result as its config. This idle element carries no door mode
		// type, unlike the ones added in the loop below.
		result.getElements().add(new CredReaderDisplayConfigElement(null, CredReaderDisplayStateType.IDLE,
				new CredReaderDisplayPattern(ActivityState.INACTIVE, null, ActivityState.INACTIVE, null, null,
						idleLedOff ? CredReaderLedColor.OFF : CredReaderLedColor.RED,
						buildTextLines("DEFAULT", CredReaderDisplayStateType.IDLE), null),
				result));

		// Elements for any unlocked door
		for (DoorModeType doorModeType : DoorModeType.values()) {
			// Each door mode type is mapped to its common door mode; only types whose door mode
			// has static state UNLOCKED get a green idle element of their own.
			DoorMode doorMode = CommonDoorModes.forDoorModeType(doorModeType);
			if (doorMode.getStaticState() == DoorModeStaticState.UNLOCKED) {
				result.getElements()
						.add(new CredReaderDisplayConfigElement(doorModeType, CredReaderDisplayStateType.IDLE,
								new CredReaderDisplayPattern(ActivityState.ACTIVE, null, ActivityState.INACTIVE, null,
										CredReaderLedColor.GREEN,
										null, buildTextLines("DEFAULT", CredReaderDisplayStateType.IDLE), null),
								result));
			}
		}

		result.getElements()
				.add(new CredReaderDisplayConfigElement(null, CredReaderDisplayStateType.CONFIRMING_PIN_READ,
						new CredReaderDisplayPattern(null, null, null, null, null, null,
								buildTextLines("DEFAULT", CredReaderDisplayStateType.CONFIRMING_PIN_READ),
								null),
						result));

		// GRANT and the three GRANT_PENDING elements use the same pulse arguments (0, 150, 1);
		// DENY differs only by 600 in the middle.
		result.getElements().add(new CredReaderDisplayConfigElement(null, CredReaderDisplayStateType.GRANT,
				new CredReaderDisplayPattern(ActivityState.ACTIVE, null,
						ActivityState.REPEATING_PULSE, new RepeatingPulsePattern(0, 150, 1), CredReaderLedColor.GREEN,
						null, buildTextLines("DEFAULT", CredReaderDisplayStateType.GRANT), null),
				result));
		result.getElements().add(new CredReaderDisplayConfigElement(null, CredReaderDisplayStateType.DENY,
				new CredReaderDisplayPattern(ActivityState.INACTIVE, null, ActivityState.REPEATING_PULSE,
						new RepeatingPulsePattern(0, 600, 1), null, CredReaderLedColor.RED,
						buildTextLines("DEFAULT", CredReaderDisplayStateType.DENY), null),
				result));

		result.getElements().add(
				new CredReaderDisplayConfigElement(null, CredReaderDisplayStateType.GRANT_PENDING_MULTI_CRED,
						new CredReaderDisplayPattern(ActivityState.REPEATING_PULSE,
								new RepeatingPulsePattern(0, 150, 1), null, null, CredReaderLedColor.GREEN,
								null, buildTextLines("DEFAULT",
										CredReaderDisplayStateType.GRANT_PENDING_MULTI_CRED),
								null),
						result));
		result.getElements().add(
				new CredReaderDisplayConfigElement(null,
						CredReaderDisplayStateType.GRANT_PENDING_MIN_OCCUPANCY,
						new CredReaderDisplayPattern(ActivityState.REPEATING_PULSE,
								new RepeatingPulsePattern(0, 150, 1), null, null, CredReaderLedColor.GREEN,
								null,
								buildTextLines("DEFAULT",
										CredReaderDisplayStateType.GRANT_PENDING_MIN_OCCUPANCY),
								null),
						result));
		result.getElements().add(
				new CredReaderDisplayConfigElement(null, CredReaderDisplayStateType.GRANT_PENDING_ESCORT,
						new CredReaderDisplayPattern(ActivityState.REPEATING_PULSE,
								new RepeatingPulsePattern(0, 150, 1), null, null, CredReaderLedColor.GREEN,
								null,
								buildTextLines("DEFAULT", CredReaderDisplayStateType.GRANT_PENDING_ESCORT),
								null),
						result));

		return result;
	}

	static Map<Integer, MultiLocaleString> buildTextLines(String prefix,
			CredReaderDisplayStateType credReaderDisplayStateType) {
		// Keyed by line index. A line is left out when no locale has text for it, so the map holds
		// between 0 and MAX_OSDP_TEXT_LINES entries.
		Map<Integer, MultiLocaleString> result = new HashMap<>();
		for (int line = 0; line < MAX_OSDP_TEXT_LINES; line++) {
			MultiLocaleString multiLocaleString = new MultiLocaleString();
			for (Locale locale : MultiLocaleMessages.ALL_LOCALES) {
				String textLine = getTextLine(locale, prefix, credReaderDisplayStateType, line);
				if (textLine != null) {
					// Keyed by language code, so locales that share a language overwrite each
					// other, and the later one in ALL_LOCALES wins.
					multiLocaleString.getStringValues().put(locale.getLanguage(), textLine);
				}
			}
			if (!multiLocaleString.isEmpty()) {
				result.put(line, multiLocaleString);
			}
		}
		return result;
	}

	static String getTextLine(Locale locale, String prefix, CredReaderDisplayStateType credReaderDisplayStateType,
			int line) {
		if (prefix == null || credReaderDisplayStateType == null) {
			return null;
		}
		String key = CredReaderDisplayConfig.class.getSimpleName() + "."
				+ prefix + "." + credReaderDisplayStateType + "." + line;
		// A missing key yields null rather than a fallback, so buildTextLines skips that locale.
		boolean hasStr = Messages.hasString(locale, key);
		if (!hasStr) {
			return null;
		}
		String ret = Messages.getString(locale, key);
		// Text that is too long is logged but returned whole; callers that need the fixed width
		// must use padOrTrucate.
		if (ret.length() > MAX_TEXT_LINE_LENGTH) {
			logger.warn("getTextLine(" + locale.getLanguage() + ", " + prefix + ", "
					+ credReaderDisplayStateType + ", " + line + "): length=" + ret.length() + " > "
					+ MAX_TEXT_LINE_LENGTH + ": " + key + "=" + ret);
		}
		return ret;
	}

	/**
	 * Returns exactly MAX_TEXT_LINE_LENGTH characters: "Welcome" (7) gains 9 trailing spaces, and
	 * a 20-character text keeps its first 16. msg must not be null.
	 */
	public static String padOrTrucate(String msg) {
		if (msg.length() > MAX_TEXT_LINE_LENGTH) {
			return msg.substring(0, MAX_TEXT_LINE_LENGTH);
		}
		while (msg.length() < MAX_TEXT_LINE_LENGTH) {
			msg = msg + " ";
		}
		return msg;
	}

}
