package z9.license;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;

/**
 * Versions of a License WRT serialized binary layout AND WRT logic for use of license fields.
 * Does not necessarily affect Product Items / Features / Bundle.
 */
@Obfuscate
@SuppressWarnings( { "JavadocReference" })
public enum LicenseVersion {
	V1_1("1.1"),
	V1_2("1.2"),
	V1_3("1.3"),
	V1_4("1.4"), // marker for when compact-serialized licenses were added
	V1_5("1.5"), // Add non-null timestamp
	V1_6("1.6"), // Add explicit renewal vs. trial dates
	;

	/**
	 * The 'current' version to use when generating anything which goes live.
	 */
	public static final LicenseVersion CURRENT_NON_COMPACT = V1_3;

	/**
	 * This is the current 'non compact' LicenseVersion that also enabled the writing out of
	 * the full serialized compact licenses.
	 */
	public static final LicenseVersion CURRENT_NON_COMPACT_WITH_ADDITIONAL_SERIALIZED_COMPACT_LICENSES = V1_4;

	/**
	 * This is the current 'non compact' LicenseVersion that also enabled the writing out of
	 * the timestamp (any non-null writes this).
	 */
	public static final LicenseVersion CURRENT_NON_COMPACT_WITH_TIMESTAMP = V1_5;

	/**
	 * This is the current 'non compact' LicenseVersion that also enabled the writing out of
	 * the time-bombed renewal date.
	 */
	public static final LicenseVersion CURRENT_NON_COMPACT_WITH_RENEWAL_DATE = V1_6;

	/**
	 * This is for all versions of compact. It is kept the same as the
	 * current version of full serialized 'CURRENT_NON_COMPACT'.
	 */
	public static final LicenseVersion CURRENT_COMPACT = V1_3;

	// Compares by versionStr, not by declaration order.
	public static int compareVersions(LicenseVersion a, LicenseVersion b) {
		return compareVersions(a.versionStr, b.versionStr);
	}

	// Versions compare as decimal numbers, e.g. "1.6" > "1.5"; a two-digit minor such as "1.10"
	// would parse as 1.1. A non-numeric string throws NumberFormatException.
	public static int compareVersions(String a, String b) {
		return Double.valueOf(a).compareTo(Double.valueOf(b));
	}

	public final String versionStr;

	private LicenseVersion(String versionStr) {
		this.versionStr = versionStr;
	}

	// Exact string match only; a string that matches no constant throws IllegalArgumentException
	// carrying that string.
	public static LicenseVersion forVersionStr(@NonNull String s) {
		for (LicenseVersion lv : values()) {
			if (NullSafe.equals(s, lv.versionStr)) {
				return lv;
			}
		}
		throw new IllegalArgumentException(s);
	}
}
