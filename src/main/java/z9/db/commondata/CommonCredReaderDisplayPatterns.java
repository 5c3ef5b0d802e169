/*
 * Factories for partial display patterns. Each creates a fresh CredReaderDisplayPattern and sets
 * only the LED pattern stored under key 1, leaving every other field as a new pattern has it.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.Color;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.CredReaderLedDisplayPattern;

@Obfuscate
public final class CommonCredReaderDisplayPatterns {

	private CommonCredReaderDisplayPatterns() {
	}

	public static @NonNull CredReaderDisplayPattern SECONDARY_LED_COLOR(@NonNull Color color) {
		CredReaderDisplayPattern result = new CredReaderDisplayPattern();
		CredReaderLedDisplayPattern ledPattern = new CredReaderLedDisplayPattern();
		// Fixes the inactive color of the key-1 LED pattern to the given RGB color.
		ledPattern.setInactiveLedColorRgb(color);
		result.getLedPatterns().put(1, ledPattern);
		return result;
	}

	public static @NonNull CredReaderDisplayPattern SECONDARY_LED_FOLLOW() {
		CredReaderDisplayPattern result = new CredReaderDisplayPattern();
		CredReaderLedDisplayPattern ledPattern = new CredReaderLedDisplayPattern();
		// Sets the key-1 LED pattern's follow index to 0, the other LED key.
		ledPattern.setFollowIndex(0);
		result.getLedPatterns().put(1, ledPattern);
		return result;
	}

	public static @NonNull CredReaderDisplayPattern SECONDARY_LED_COLOR_FOLLOW(@NonNull Color color) {
		CredReaderDisplayPattern result = new CredReaderDisplayPattern();
		CredReaderLedDisplayPattern ledPattern = new CredReaderLedDisplayPattern();
		// Combines both: the given inactive color and follow index 0 on the same key-1 LED
		// pattern.
		ledPattern.setInactiveLedColorRgb(color);
		ledPattern.setFollowIndex(0);
		result.getLedPatterns().put(1, ledPattern);
		return result;
	}
}
