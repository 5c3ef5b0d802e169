package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.om.util.EncryptedStringConverter;
import z9.util.Bytes;
import z9.validation.HexValid;
import z9.validation.NullableNotBlank;
import z9.validation.ValidUsername;

@z9.meta.annotations.ApiDocumentation("Username with an encrypted (strictly speaking, hashed) password.")
@z9.meta.annotations.SerializationConditional(exclude = { "NO_WEB_APP_PUBLISHER" })
@Embeddable
@XmlType(name = "UserWithEncryptedPass", namespace = "minotro.com", propOrder = { "username", "encryptedPasswordHex", "passwordExpires", "passwordIsTemporary", "totpSecret" })
public class UserWithEncryptedPass implements CredComponent {

    /** Username */
    private String username;

    /** Password, encrypted (hashed), as a hex string */
    private String encryptedPasswordHex;

    /** If not null, and before the current date/time, the password is considered expired, and the user should be forced to change the password */
    private Date passwordExpires;

    /** If true, the password is temporary, the user should be forced to change the password - and the temporary password is not valid past the expiration date */
    private Boolean passwordIsTemporary;

    /** Authenticator-app (TOTP) shared secret. Null means no authenticator is enrolled. */
    private String totpSecret;

    @z9.meta.annotations.ApiDocumentation("Username.")
    @z9.meta.annotations.PII
    @javax.validation.constraints.Size(min = 0, max = 255)
    @NullableNotBlank
    @ValidUsername
    @XmlAttribute
    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        username = value;
    }

    @z9.meta.annotations.ApiDocumentation("Password, encrypted (hashed), as a hex string.")
    @z9.meta.annotations.PII
    @javax.validation.constraints.Size(min = 0, max = 255)
    @HexValid
    @z9.meta.annotations.SerializationPassword
    @NullableNotBlank
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = { z9.meta.annotations.PropertyFilter.IDENTITY, z9.meta.annotations.PropertyFilter.MINIMAL, z9.meta.annotations.PropertyFilter.SUMMARY, z9.meta.annotations.PropertyFilter.HIERARCHY })
    public String getEncryptedPasswordHex() {
        return encryptedPasswordHex;
    }

    public void setEncryptedPasswordHex(String value) {
        encryptedPasswordHex = value;
    }

    @z9.meta.annotations.ApiDocumentation("If not null, and before the current date/time, the password is considered expired, and the user should be forced to change the password.")
    @XmlAttribute
    public Date getPasswordExpires() {
        return passwordExpires;
    }

    public void setPasswordExpires(Date value) {
        passwordExpires = value;
    }

    @z9.meta.annotations.ApiDocumentation("If true, the password is temporary, the user should be forced to change the password - and the temporary password is not valid past the expiration date.")
    @XmlAttribute
    public Boolean getPasswordIsTemporary() {
        return passwordIsTemporary;
    }

    public void setPasswordIsTemporary(Boolean value) {
        passwordIsTemporary = value;
    }

    @z9.meta.annotations.ApiDocumentation("Authenticator-app (TOTP) shared secret. Null means no authenticator is enrolled.")
    @javax.validation.constraints.Size(min = 0, max = 255)
    @NullableNotBlank
    @z9.meta.annotations.SerializationPassword
    @javax.persistence.Convert(converter = EncryptedStringConverter.class)
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = { z9.meta.annotations.PropertyFilter.IDENTITY, z9.meta.annotations.PropertyFilter.MINIMAL, z9.meta.annotations.PropertyFilter.SUMMARY, z9.meta.annotations.PropertyFilter.HIERARCHY })
    public String getTotpSecret() {
        return totpSecret;
    }

    public void setTotpSecret(String value) {
        totpSecret = value;
    }

    @Transient
    @Override
    @XmlTransient
    @z9.meta.annotations.SerializationTransient
    public boolean isEmpty() {
        return username == null
                && encryptedPasswordHex == null;
    }

    /** Number of hours after which a temporary password should expire */
    public static final int DEFAULT_TEMPORARY_PASSWORD_EXPIRATION_HOURS = 24;

    /** Number of bytes in a password salt */
    public static final int NUM_SALT_BYTES = 32;

    /** Length of a hex-MD5 hash of a password, including a salt */
    public static final int MD5_HASH_HEX_LENGTH = (NUM_SALT_BYTES + 16) * 2;

    /** Length of a hex-SHA-256 hash of a password, including a salt */
    public static final int SHA256_HASH_HEX_LENGTH = (NUM_SALT_BYTES + 32) * 2;

    /** Number of bytes of a PBKDF2 password key */
    static final int PBKDF2_KEY_BYTES = 64;

    /** Number of PBKDF2 (HMAC-SHA-512) iterations */
    static final int PBKDF2_ITERATIONS = 210000;

    /** Length of a hex-PBKDF2 hash of a password, including a salt */
    public static final int PBKDF2_HASH_HEX_LENGTH = (NUM_SALT_BYTES + PBKDF2_KEY_BYTES) * 2;

    /**
     * Whether hash(username, password) produces a SHA-256 hash ({@code true}) rather
     * than a PBKDF2 hash ({@code false}). Verification does not consult this; it detects
     * the algorithm from the stored hash length.
     */
    static final boolean USER_WITH_ENCRYPTED_PASS_USE_SHA256_HASH = false;

    /**
     * Hash the given {@code username} and {@code password} combination,
     * salted with {@link #NUM_SALT_BYTES} newly-random bytes, using the algorithm
     * {@link UserWithEncryptedPass#USER_WITH_ENCRYPTED_PASS_USE_SHA256_HASH}
     * selects (PBKDF2 by default). The salt is prepended to the hash, returned.
     */
    public static byte[] hash(String username, String password) {
        byte[] salt = generateSalt(NUM_SALT_BYTES);
        return USER_WITH_ENCRYPTED_PASS_USE_SHA256_HASH
                ? hashSha256(salt, username, password)
                : hashPbkdf2(salt, username, password);
    }

    /**
     * Hash the given {@code username} and {@code password} combination,
     * salted with the given bytes.
     */
    public static byte[] hash(byte[] salt, String username, String password) {
        return USER_WITH_ENCRYPTED_PASS_USE_SHA256_HASH
                ? hashSha256(salt, username, password)
                : hashPbkdf2(salt, username, password);
    }

    /**
     * Same as {@link #hash(String, String)}, returned as a hex string.
     */
    public static String hashToHex(String username, String password) {
        return Bytes.toHexString(hash(username, password));
    }

    /** Builds the digest input: salt || utf-8 username || utf-8 password. */
    private static byte[] buildDigestInput(byte[] salt, String username, String password) {
        byte[] usernameBytes, passwordBytes;
        try {
            usernameBytes = username.getBytes("UTF-8");
            passwordBytes = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        byte[] input = new byte[salt.length + usernameBytes.length + passwordBytes.length];
        int i = 0;
        System.arraycopy(salt, 0, input, i, salt.length);
        i += salt.length;
        System.arraycopy(usernameBytes, 0, input, i, usernameBytes.length);
        i += usernameBytes.length;
        System.arraycopy(passwordBytes, 0, input, i, passwordBytes.length);
        return input;
    }

    /** MD5 form ({@code salt || digest}). */
    private static byte[] hashMd5(byte[] salt, String username, String password) {
        byte[] input = buildDigestInput(salt, username, password);
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] digest = m.digest(input);
        int i;
        byte[] result = new byte[salt.length + digest.length];
        i = 0;
        System.arraycopy(salt, 0, result, i, salt.length);
        i += salt.length;
        System.arraycopy(digest, 0, result, i, digest.length);
        return result;
    }

    /** SHA-256 form ({@code salt || digest}). */
    static byte[] hashSha256(byte[] salt, String username, String password) {
        byte[] input = buildDigestInput(salt, username, password);
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] digest = m.digest(input);
        int i;
        byte[] result = new byte[salt.length + digest.length];
        i = 0;
        System.arraycopy(salt, 0, result, i, salt.length);
        i += salt.length;
        System.arraycopy(digest, 0, result, i, digest.length);
        return result;
    }

    /** PBKDF2 form ({@code salt || key}), keyed on the password and salted with salt || utf-8 username. */
    private static byte[] hashPbkdf2(byte[] salt, String username, String password) {
        byte[] keySalt = buildDigestInput(salt, username, "");
        byte[] key;
        try {
            key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512").generateSecret(
                    new PBEKeySpec(password.toCharArray(), keySalt, PBKDF2_ITERATIONS, PBKDF2_KEY_BYTES * 8)).getEncoded();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new RuntimeException(e);
        }
        byte[] result = new byte[salt.length + key.length];
        System.arraycopy(salt, 0, result, 0, salt.length);
        System.arraycopy(key, 0, result, salt.length, key.length);
        return result;
    }

    /**
     * Verify the given cleartext {@code password}.
     * <p>As per the given {@code encryptedPasswordHex} and {@code username}.</p>
     *
     * <p>The algorithm is recovered from the stored hash's length (96 hex = MD5,
     * 128 = SHA-256, 192 = PBKDF2) rather than from {@code USER_WITH_ENCRYPTED_PASS_USE_SHA256_HASH};
     * any other length fails verification.</p>
     *
     * @return  true if verification was successful, false otherwise
     */
    public static boolean verify(String username, String password, String encryptedPasswordHex) {
        if (encryptedPasswordHex == null) {
            return false;
        }
        if (encryptedPasswordHex.isEmpty()) {
            return false;
        }
        // Algorithm recovered from the stored hash length; any other length is a malformed hash - fail closed.
        int hexLen = encryptedPasswordHex.length();
        if (hexLen != MD5_HASH_HEX_LENGTH && hexLen != SHA256_HASH_HEX_LENGTH && hexLen != PBKDF2_HASH_HEX_LENGTH) {
            return false;
        }
        // Regenerate hash
        byte[] encryptedPassword;
        encryptedPassword = Bytes.fromHexString(encryptedPasswordHex);
        byte[] salt = new byte[NUM_SALT_BYTES];
        System.arraycopy(encryptedPassword, 0, salt, 0, NUM_SALT_BYTES);
        byte[] hash = (hexLen == PBKDF2_HASH_HEX_LENGTH) ? hashPbkdf2(salt, username, password)
                : (hexLen == SHA256_HASH_HEX_LENGTH)
                ? hashSha256(salt, username, password)
                : hashMd5(salt, username, password);

        // Compare
        return Bytes.equivalent(encryptedPassword, hash);
    }

    private static SecureRandom secureRandom = new SecureRandom();

    /**
     * Generate a random salt with the given number of bytes.
     */
    public static final byte[] generateSalt(int numBytes) {
        byte[] result = new byte[numBytes];
        secureRandom.nextBytes(result);
        return result;
    }

}
