package z9.drivers.access.offlinepin;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

/**
 * PIN derivation, dynamic-truncation and clock-bucket math for the
 * time-bounded offline-PIN scheme.
 *
 * <p>The class is shared by the generation side ({@link OfflinePinGenerator})
 * and the validation side ({@link OfflinePinValidator}). Both must produce
 * identical PINs for the same {@code (codeKey, granularity, bucketIndex, digits)}
 * or the offline feature won't work.
 *
 * <p>This is a stateless utility class: every method is static and pure;
 * there is no instance state. The private constructor prevents instantiation.
 */
@Obfuscate
public class OfflinePinScheme {

    /** Default PIN length. */
    public static final int DEFAULT_PIN_DIGITS = 8;

    private OfflinePinScheme() {
        // utility
    }

    /**
     * Compute the bucket index for a given UTC epoch second under the given
     * granularity. {@code bucketIndex = epochSecond / windowSeconds} (with
     * floor, not truncation, so negative values still produce the correct
     * mathematical floor).
     *
     * @param epochSecond  UTC seconds since the Unix epoch.
     * @param granularity  the lock's configured granularity.
     * @return the bucket index.
     */
    public static long bucketIndex(long epochSecond, @NonNull TimeGranularity granularity) {
        // Java integer division rounds toward zero, so -1 / 3600 would be 0; floorDiv gives -1,
        // which keeps every bucket exactly one window long.
        return Math.floorDiv(epochSecond, granularity.getSeconds());
    }

    /**
     * Inverse of {@link #bucketIndex(long, TimeGranularity)}. Returns the
     * {@code [effectiveEpochSecond, expiresEpochSecond)} window during which
     * the given bucket is the current one.
     */
    @NonNull
    public static long[] window(long bucketIndex, @NonNull TimeGranularity granularity) {
        // multiplyExact throws ArithmeticException instead of wrapping when a very large bucket
        // index overflows; the following addition is not checked.
        long start = Math.multiplyExact(bucketIndex, granularity.getSeconds());
        return new long[] { start, start + granularity.getSeconds() };
    }

    /**
     * Candidate bucket indices for validation. Returns
     * {@code [bucketIndex - drift, ..., bucketIndex + drift]}. Caller should
     * pass the smallest drift it needs to tolerate.
     *
     * @param nowEpochSecond    the controller's UTC epoch second.
     * @param granularity       the lock's granularity.
     * @param driftTolerance    bucket steps either side (must be >= 0).
     */
    @NonNull
    public static long[] candidateBuckets(long nowEpochSecond, @NonNull TimeGranularity granularity, int driftTolerance) {
        // A negative drift would make a negative array length below, so it is rejected here.
        if (driftTolerance < 0) {
            throw new IllegalArgumentException("driftTolerance must be >= 0");
        }
        long center = bucketIndex(nowEpochSecond, granularity);
        // Holds 2*drift+1 entries in ascending order; drift 1 around bucket 100 gives {99, 100,
        // 101}.
        long[] out = new long[2 * driftTolerance + 1];
        for (int i = 0; i < out.length; i++) {
            // Nothing guards against wraparound for bucket indices next to Long.MIN_VALUE or
            // Long.MAX_VALUE.
            out[i] = center - driftTolerance + i;
        }
        return out;
    }

    /**
     * Derive the human-typed numeric PIN for the given bucket.
     *
     * <p>Step-by-step:
     * <ol>
     * <li>{@code msg = wireCode || 8-byte big-endian bucketIndex} (9 bytes).
     * <li>{@code hmac = HMAC-SHA256(codeKey, msg)} (32 bytes).
     * <li>{@code offset = hmac[31] & 0x0F}; dynamic-truncation reading
     * {@code hmac[offset..offset+3]} as a 31-bit unsigned int
     * (high bit masked off to dodge sign issues, see RFC 4226
     * section 5.3).
     * <li>{@code code = value % 10^digits}; zero-pad to {@code digits}
     * characters.
     * </ol>
     *
     * @param codeKey      derived code-key from {@link OfflinePinCrypto#deriveCodeKey}.
     * @param granularity  the lock's granularity.
     * @param bucketIndex  the bucket to derive the PIN for.
     * @param digits       PIN length (1..9).
     * @return the PIN, zero-padded.
     */
    @NonNull
    public static String derivePin(@NonNull byte[] codeKey, @NonNull TimeGranularity granularity, long bucketIndex, int digits) {
        // Ten digits would need a modulus of 10^10, which overflows int.
        if (digits < 1 || digits > 9) {
            throw new IllegalArgumentException("digits must be in 1..9");
        }

        byte[] msg = new byte[1 + 8];
        msg[0] = granularity.getWireCode();
        for (int i = 0; i < 8; i++) {
            // Big-endian order: i=0 takes the most significant byte. Bucket 1 encodes as seven
            // zero bytes followed by 0x01.
            msg[1 + i] = (byte) (bucketIndex >>> (8 * (7 - i)));
        }

        byte[] hmac = OfflinePinCrypto.hmacSha256(codeKey, msg);

        // The low nibble gives an offset of 0..15, so offset+3 is at most 18, well inside the
        // 32-byte MAC.
        int offset = hmac[hmac.length - 1] & 0x0F;
        // Masking with 0x7F clears the sign bit, so binCode is never negative and the remainder
        // below is also never negative.
        int binCode = ((hmac[offset] & 0x7F) << 24) | ((hmac[offset + 1] & 0xFF) << 16) | ((hmac[offset + 2] & 0xFF) << 8)
                | (hmac[offset + 3] & 0xFF);

        // 31-bit positive value -> mod 10^digits. 9 digits max so the
        // modulus fits in an int, no overflow.
        int modulus = 1;
        for (int i = 0; i < digits; i++) {
            modulus *= 10;
        }
        // With 6 digits and binCode 1234567890, otp is 567890.
        int otp = binCode % modulus;

        // Left padding keeps the length fixed: otp 42 with 6 digits becomes "000042".
        StringBuilder sb = new StringBuilder(Integer.toString(otp));
        while (sb.length() < digits) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

}
