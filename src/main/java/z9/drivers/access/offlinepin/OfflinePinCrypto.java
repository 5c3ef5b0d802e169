package z9.drivers.access.offlinepin;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import z9.obfuscation.Obfuscate;

/**
 * HMAC-SHA256 primitives of the offline-PIN scheme, shared by {@link OfflinePinGenerator} and
 * {@link OfflinePinValidator}.
 *
 * <p>This is a stateless utility class: every method is static and pure;
 * there is no instance state. The private constructor prevents instantiation.
 */
@Obfuscate
public class OfflinePinCrypto {

    /**
     * Label the code key is derived with; changing it changes every PIN.
     */
    private static final byte[] CODE_KEY_LABEL = "offline-pin-code-key".getBytes(StandardCharsets.US_ASCII);

    private OfflinePinCrypto() {
        // utility
    }

    /**
     * Derive the code key from the lock's secret: {@code HMAC-SHA256(lockSecret, label)}, so the
     * secret itself never keys the per-bucket HMAC.
     */
    @NonNull
    public static byte[] deriveCodeKey(@NonNull byte[] lockSecret) {
        return hmacSha256(lockSecret, CODE_KEY_LABEL);
    }

    /**
     * {@code HMAC-SHA256(key, msg)} (32 bytes).
     */
    @NonNull
    public static byte[] hmacSha256(@NonNull byte[] key, @NonNull byte[] msg) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(msg);
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is a required algorithm of every Java platform.
            throw new IllegalStateException(e);
        }
    }
}
