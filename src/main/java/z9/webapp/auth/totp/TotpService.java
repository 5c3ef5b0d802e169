package z9.webapp.auth.totp;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

import z9.obfuscation.Obfuscate;

/**
 * Time-based one-time passwords (RFC 6238) for authenticator apps: HMAC-SHA1, a 30-second time
 * step and 6 digits, the parameters such apps assume. The shared secret is kept as Base32 text.
 */
@Obfuscate
public final class TotpService {
    static final int SECRET_BYTES = 20;
    static final long TIME_STEP_MILLIS = 30_000L;
    static final int DIGITS = 6;
    /**
     * Codes of this many time steps before or after the current one are also accepted, to allow
     * for clock drift between the server and the phone.
     */
    static final int ALLOWED_DRIFT_STEPS = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    private TotpService() {
    }

    /**
     * @return a new random 160-bit secret as Base32 text without padding
     */
    @NonNull
    public static String generateSecretBase32() {
        final byte[] secret = new byte[SECRET_BYTES];
        RANDOM.nextBytes(secret);
        return new Base32().encodeToString(secret).replace("=", "");
    }

    /**
     * @return the otpauth URI that authenticator apps read from a QR code
     */
    @NonNull
    public static String otpauthUri(@NonNull String issuer, @NonNull String account, @NonNull String secretBase32) {
        final String encodedIssuer = encode(issuer);
        return "otpauth://totp/" + encodedIssuer + ":" + encode(account)
                + "?secret=" + secretBase32
                + "&issuer=" + encodedIssuer
                + "&algorithm=SHA1&digits=" + DIGITS + "&period=" + (TIME_STEP_MILLIS / 1000);
    }

    /**
     * @return true if code is the TOTP of the secret at nowMillis, or at a time step within the
     *         allowed drift
     */
    public static boolean verify(@CheckForNull String secretBase32, @CheckForNull String code, long nowMillis) {
        if (secretBase32 == null || code == null) {
            return false;
        }
        final String trimmed = code.replace(" ", "").trim();
        if (trimmed.length() != DIGITS || !trimmed.chars().allMatch(Character::isDigit)) {
            return false;
        }
        final byte[] key = new Base32().decode(secretBase32.toUpperCase());
        final long step = Math.floorDiv(nowMillis, TIME_STEP_MILLIS);
        boolean match = false;
        for (long s = step - ALLOWED_DRIFT_STEPS; s <= step + ALLOWED_DRIFT_STEPS; s++) {
            // Every candidate is computed and compared in constant time, so timing does not tell
            // which one matched.
            match |= MessageDigest.isEqual(code(key, s).getBytes(StandardCharsets.US_ASCII),
                    trimmed.getBytes(StandardCharsets.US_ASCII));
        }
        return match;
    }

    /**
     * The HOTP value (RFC 4226) of the key for the counter, as DIGITS decimal digits.
     */
    @NonNull
    static String code(@NonNull byte[] key, long counter) {
        final byte[] message = new byte[8];
        for (int i = 7; i >= 0; i--) {
            message[i] = (byte) counter;
            counter >>>= 8;
        }
        final byte[] hash;
        try {
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            hash = mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        final int offset = hash[hash.length - 1] & 0x0f;
        final int binary = ((hash[offset] & 0x7f) << 24)
                | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8)
                | (hash[offset + 3] & 0xff);
        int modulus = 1;
        for (int i = 0; i < DIGITS; i++) {
            modulus *= 10;
        }
        final String result = Integer.toString(binary % modulus);
        return "0".repeat(DIGITS - result.length()) + result;
    }

    @NonNull
    static String encode(@NonNull String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
