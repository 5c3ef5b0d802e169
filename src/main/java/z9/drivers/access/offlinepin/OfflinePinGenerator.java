package z9.drivers.access.offlinepin;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

/**
 * The code generation side. Pure data-in / data-out: given the lock's
 * secret, the requested {@link TimeGranularity} and a clock value, it
 * returns the PIN valid at that time and its validity window. No I/O, no
 * mutable state.
 *
 * <p>Clock skew between generator and validator is absorbed by
 * {@link OfflinePinValidator}'s drift tolerance.
 *
 * <p>Two PINs are equivalent iff they have the same
 * {@link TimeGranularity#getWireCode() granularity code} and the same
 * bucket index. So the generator does not need to remember anything between
 * calls — re-calling with the same {@code (secret, granularity, epochSecond)}
 * always yields the same PIN.
 *
 * <p>Instantiation is forbidden; every call is a pure function.
 */
@Obfuscate
public class OfflinePinGenerator {

    private OfflinePinGenerator() {
        // utility
    }

    /**
     * Result of a single generate call. {@code effectiveEpochSecond} is the
     * start of the validity window (UTC second). {@code expiresEpochSecond}
     * is the exclusive end — the first second at which the next-bucket
     * PIN becomes valid.
     */
    public static final class Result {

        /** The zero-padded numeric PIN. */
        public final String pin;

        /** Start of the validity window, UTC epoch second. */
        public final long effectiveEpochSecond;

        /** End (exclusive) of the validity window, UTC epoch second. */
        public final long expiresEpochSecond;

        /**
         * No checks are made here; the caller must keep effective below expires.
         */
        public Result(@NonNull String pin, long effectiveEpochSecond, long expiresEpochSecond) {
            this.pin = pin;
            this.effectiveEpochSecond = effectiveEpochSecond;
            this.expiresEpochSecond = expiresEpochSecond;
        }
    }

    /**
     * Generate the PIN that is valid at {@code epochSecond} for the given
     * granularity.
     *
     * @param lockSecret     the lock's secret.
     * @param granularity    the lock's current granularity.
     * @param epochSecond    UTC epoch second.
     * @param digits         PIN length (1..9).
     * @return the PIN and its validity window.
     */
    @NonNull
    public static Result generate(@NonNull byte[] lockSecret, @NonNull TimeGranularity granularity,
            long epochSecond, int digits) {
        // The code key is rederived on every call; nothing is cached between calls, so the
        // generator keeps no state.
        byte[] codeKey = OfflinePinCrypto.deriveCodeKey(lockSecret);
        // Uses floorDiv, so a second just before the epoch lands in bucket -1, not 0, matching the
        // validator.
        long bucket = OfflinePinScheme.bucketIndex(epochSecond, granularity);
        String pin = OfflinePinScheme.derivePin(codeKey, granularity, bucket, digits);
        // w[0] is the bucket start and w[1] is the exclusive end; HOUR with bucket 5 gives [18000,
        // 21600).
        long[] w = OfflinePinScheme.window(bucket, granularity);
        // The window depends only on bucket and granularity, so every clock value inside one
        // window returns an identical Result.
        return new Result(pin, w[0], w[1]);
    }

    /**
     * Convenience overload using {@code OfflinePinScheme.DEFAULT_PIN_DIGITS}.
     */
    @NonNull
    public static Result generate(@NonNull byte[] lockSecret, @NonNull TimeGranularity granularity,
            long epochSecond) {
        // With the default of 8 digits the PIN is always eight characters, leading zeros included.
        return generate(lockSecret, granularity, epochSecond, OfflinePinScheme.DEFAULT_PIN_DIGITS);
    }
}
