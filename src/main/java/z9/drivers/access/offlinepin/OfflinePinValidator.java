package z9.drivers.access.offlinepin;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

/**
 * PIN validator. Given the lock's secret, a {@link TimeGranularity}, the
 * typed PIN and the current clock, returns whether the PIN matches any
 * bucket inside the drift tolerance.
 *
 * <p>The validator does <em>not</em> know which user typed the PIN; it
 * only verifies that the typed digits are a correct PIN for some bucket
 * near now.
 *
 * <p>Brute-force protection is the caller's job (rate-limit the keypad). The
 * validator never logs the typed value.
 *
 * <p>This is a stateless utility class: every method is static and pure;
 * there is no instance state. The private constructor prevents instantiation.
 */
@Obfuscate
public class OfflinePinValidator {

    private OfflinePinValidator() {
        // utility
    }

    /**
     * Check whether {@code enteredPin} matches the PIN that would be
     * generated for any {@link TimeGranularity} (all values in the enum),
     * not just the single one that the lock may currently have configured.
     *
     * <p>This is for callers that cannot tell up front which granularity is
     * active. Each granularity uses a different {@code wireCode} byte in the
     * HMAC message, so the granularities derive independent PINs.
     *
     * @param seed               the lock's secret.
     * @param enteredPin         the digits the credential holder typed.
     * @param nowEpochSecond     current UTC second.
     * @param digits             PIN length the lock uses.
     * @param driftTolerance     bucket steps either side for clock skew.
     * @return the first {@link TimeGranularity} whose window matched, or
     *         {@code null} if none did.
     */
    @CheckForNull
    public static TimeGranularity matchesAnyGranularity(@NonNull byte[] seed, @NonNull String enteredPin, long nowEpochSecond,
            int digits, int driftTolerance) {
        // Granularities are tried in declaration order, so if two match, the one declared first is
        // returned.
        for (TimeGranularity g : TimeGranularity.values()) {
            // Each granularity is checked against its full drift range, so one call derives up to
            // 11 × (2*drift+1) PINs.
            if (matches(seed, enteredPin, nowEpochSecond, g, digits, driftTolerance)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Check whether {@code enteredPin} matches the PIN that would be
     * generated for any bucket within ±{@code driftTolerance} buckets of
     * {@code nowEpochSecond}.
     *
     * @param seed               the lock's secret.
     * @param enteredPin         the digits the credential holder typed.
     * @param nowEpochSecond     current UTC second (no pre-shifting; this
     *                           method handles drift).
     * @param granularity        the lock's configured granularity.
     * @param digits             PIN length the lock uses.
     * @param driftTolerance     bucket steps either side.
     * @return {@code true} iff the PIN is valid for one of the candidate buckets.
     */
    public static boolean matches(@NonNull byte[] seed, @NonNull String enteredPin, long nowEpochSecond,
            @NonNull TimeGranularity granularity, int digits, int driftTolerance) {
        // The code key is derived once and reused for every candidate bucket.
        byte[] codeKey = OfflinePinCrypto.deriveCodeKey(seed);
        // Drift is measured in buckets, not seconds: drift 1 with DAY accepts PINs up to a day
        // off.
        long[] candidates = OfflinePinScheme.candidateBuckets(nowEpochSecond, granularity, driftTolerance);
        for (long bucket : candidates) {
            String expected = OfflinePinScheme.derivePin(codeKey, granularity, bucket, digits);
            // Every candidate up to the first match is compared, and the loop stops as soon as one
            // matches.
            if (constantTimeEquals(expected, enteredPin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * String equality whose timing does not depend on the position of the
     * first differing character, so it doesn't leak the length of a common
     * prefix.
     */
    private static boolean constantTimeEquals(@NonNull String a, @NonNull String b) {
        // A length mismatch returns early, so timing does reveal whether the lengths differ, but
        // never where the content differs.
        if (a.length() != b.length()) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < a.length(); i++) {
            // XOR-OR accumulates across all characters without branching, so the loop always runs
            // the full length.
            diff |= a.charAt(i) ^ b.charAt(i);
        }
        return diff == 0;
    }
}
