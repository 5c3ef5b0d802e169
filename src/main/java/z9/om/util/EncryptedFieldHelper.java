package z9.om.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Encryption of entity fields at rest (see {@link EncryptedStringConverter}).
 * <p>
 * The AES-256 key is derived from the node UUID given to {@link #initialize(String)} with
 * PBKDF2-HMAC-SHA256. Values are encrypted with AES/GCM and a fresh random IV, and stored as
 * {@link #PREFIX} followed by the Base64 of IV and ciphertext. Until initialized, values pass
 * through unchanged; stored values without the prefix are plain text and are returned as they
 * are.
 */
public final class EncryptedFieldHelper {

    private static final Logger logger = LogManager.getLogger(EncryptedFieldHelper.class);

    /** Marks a stored value as encrypted. */
    static final String PREFIX = "ENC1:";

    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA256";
    /**
     * The salt, the iteration count and the key size all feed the derived key. Changing any of
     * them yields a different key, and values stored earlier then fail to decrypt and come back
     * still encrypted.
     */
    private static final byte[] KEY_DERIVATION_SALT = "z9.EncryptedFieldHelper.v1".getBytes(StandardCharsets.UTF_8);
    private static final int KEY_DERIVATION_ITERATIONS = 65536;
    private static final int KEY_BITS = 256;
    /**
     * The IV is the first 12 bytes of the decoded payload, and decrypt splits on this same length.
     * Changing it breaks every value already stored.
     */
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;

    private static final SecureRandom secureRandom = new SecureRandom();

    /** Null until {@link #initialize(String)} has run. */
    private static volatile SecretKey key;

    private EncryptedFieldHelper() {
    }

    /**
     * Derives the field encryption key from the node UUID. Must run before encrypted fields are
     * read or written.
     */
    public static void initialize(@NonNull final String nodeUuid) {
        // trim() makes a UUID with surrounding whitespace derive the same key as the bare UUID. A
        // null nodeUuid throws NullPointerException here.
        final PBEKeySpec spec = new PBEKeySpec(nodeUuid.trim().toCharArray(), KEY_DERIVATION_SALT,
                KEY_DERIVATION_ITERATIONS, KEY_BITS);
        try {
            final byte[] keyBytes = SecretKeyFactory.getInstance(KEY_DERIVATION_ALGORITHM).generateSecret(spec).getEncoded();
            // The key is published through the volatile field, so other threads see either null or
            // the complete key.
            key = new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to derive field encryption key", e);
        } finally {
            // Clears the spec's copy of the password whether derivation succeeded or threw.
            spec.clearPassword();
        }
        logger.info("Encrypted field support initialized");
    }

    public static boolean isInitialized() {
        return key != null;
    }

    /**
     * Encrypted form of the given plain value; null stays null. Before initialization, or for a
     * value already in the encrypted form, the value is returned unchanged.
     */
    @CheckForNull
    public static String encrypt(@CheckForNull final String plain) {
        // The key is read once into a local, so the null check and the cipher always use the same
        // key even if initialize runs concurrently.
        final SecretKey k = key;
        // A plain value that already starts with the prefix is stored as it is, not encrypted
        // again.
        if (plain == null || k == null || plain.startsWith(PREFIX)) {
            return plain;
        }
        try {
            final byte[] iv = new byte[IV_BYTES];
            // A fresh IV is drawn on each call, so the same plain text encrypts to a different
            // string each time.
            secureRandom.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, k, new GCMParameterSpec(TAG_BITS, iv));
            final byte[] cipherText = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is the 12-byte IV followed by the ciphertext with GCM's 16-byte tag appended.
            // For a 5-byte value: 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters after the
            // prefix.
            final ByteBuffer buffer = ByteBuffer.allocate(iv.length + cipherText.length);
            buffer.put(iv);
            buffer.put(cipherText);
            return PREFIX + Base64.getEncoder().encodeToString(buffer.array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to encrypt field", e);
        }
    }

    /**
     * Plain value of the given stored value; null stays null and a value without the encrypted
     * prefix is returned unchanged. A value that cannot be decrypted (not initialized, or
     * encrypted with another key) is logged and returned as stored, so writing it back does not
     * lose it.
     */
    @CheckForNull
    public static String decrypt(@CheckForNull final String stored) {
        if (stored == null || !stored.startsWith(PREFIX)) {
            return stored;
        }
        final SecretKey k = key;
        if (k == null) {
            logger.warn("decrypt: encrypted field support not initialized; value left encrypted");
            return stored;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below also
            // handles.
            final byte[] data = Base64.getDecoder().decode(stored.substring(PREFIX.length()));
            // Even an empty plain value leaves 28 bytes, so a payload no longer than the IV cannot
            // be valid.
            if (data.length <= IV_BYTES) {
                throw new IllegalArgumentException("too short");
            }
            final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, k, new GCMParameterSpec(TAG_BITS, data, 0, IV_BYTES));
            // doFinal checks the tag. A wrong key or altered bytes throws AEADBadTagException, a
            // GeneralSecurityException.
            final byte[] plain = cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logger.error("decrypt: unable to decrypt field; value left encrypted: " + e);
            return stored;
        }
    }
}
