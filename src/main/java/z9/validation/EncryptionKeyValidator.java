/*
 * Checks that a stored key's bytes fit its declared algorithm and size. isValid first rejects
 * missing or empty bytes, a blank algorithm, a missing size and bytes that are all zero. It then
 * branches on the algorithm name. Public keys and certificates need an allowed declared size and
 * must parse into a key of the expected family; the remaining named secrets only need a byte count
 * matching the size. Any other name is refused unless ALLOW_ANY_ALGORITHM is set. Both system
 * property switches are read once at class load.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.util.Bytes;
import z9.util.KeystoreUtil;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class EncryptionKeyValidator
        implements ConstraintValidator<EncryptionKeyValid, EncryptionKey> {

    private static final Logger logger = LogManager.getLogger(EncryptionKeyValidator.class);
    /**
     * Fixed at class load; when the property is "true", every key passes, even one with no bytes.
     */
    private static final boolean DISABLE =
            NullSafe.equals(System.getProperty("EncryptionKeyValidator.DISABLE"),
                            "true");
    /**
     * Fixed at class load; when "true", an algorithm name that no branch recognises is accepted
     * with a warning instead of rejected. It relaxes none of the checks for recognised names.
     */
    private static final boolean ALLOW_ANY_ALGORITHM =
            NullSafe.equals(System.getProperty("EncryptionKeyValidator.ALLOW_ANY_ALGORITHM"),
                            "true");
    /**
     * Per-instance set filled by initialize; isValid reads it, so initialize has to run first, as
     * the Bean Validation runtime does before any isValid call.
     */
    final Set<String> supportedAlgorithms = new HashSet<>();

    /**
     * Adding a name here gives it no validation logic; it only keeps the name out of the
     * unknown-algorithm rejection when no earlier branch matches.
     */
    @Override
    public void initialize(EncryptionKeyValid constraintAnnotation) {
        supportedAlgorithms.add("PUBLIC_RSA");
        supportedAlgorithms.add("PUBLIC_EC");
        supportedAlgorithms.add("PUBLIC_EC_secp256r1");
        supportedAlgorithms.add("EC_PRIVATE_secp256r1");
        supportedAlgorithms.add("CERT_RSA");
        supportedAlgorithms.add("CERT_EC");
        supportedAlgorithms.add("AES");
        supportedAlgorithms.add("ALLEGION_ENGAGE_SITE_KEY");
        supportedAlgorithms.add("OAUTH_TOKEN_ACCESS");
        supportedAlgorithms.add("OAUTH_TOKEN_REFRESH");
        supportedAlgorithms.add("REMOTELOCK_SECRET");
        supportedAlgorithms.add("RIGHTCROWD_CREDENTIAL");
        supportedAlgorithms.add("ILOQ_API_KEY");
    }

    @Override
    public boolean isValid(EncryptionKey value,
                           ConstraintValidatorContext constraintValidatorContext) {
        // Tested before the null check, so the switch also covers a null key.
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                     "): true: DISABLE");
            }
            return true;
        }

        // A null key passes; every check below needs a key object to read from.
        if (value == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                     "): true: value is null");
            }
            return true;
        }

        // Missing or empty bytes fail for every algorithm, including names that would otherwise be
        // accepted without inspection.
        final byte[] bytes = value.getBytes();
        if (bytes == null) {
            logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                "): false: bytes is null");
            return false;
        }
        if (bytes.length == 0) {
            logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                "): false: bytes is empty (0 length)");
            return false;
        }

        // A null or blank name fails here, so the string comparisons below never see null.
        final String algorithm = value.getAlgorithm();
        if (NullSafe.isNullOrBlank(algorithm)) {
            logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                "): false: no algorithm");
            return false;
        }

        // Every algorithm needs a declared size, even the branches below that never read it.
        final Integer size = value.getSize();
        if (size == null) {
            logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                "): false: no size");
            return false;
        }

        // Bits rounded up to whole bytes: 256 gives 32, 128 gives 16 and 12 gives 2. Only the
        // length-only branch uses it.
        final int sizeInBytes = (size / 8) + ((size % 8) != 0 ? 1 : 0);

        // Runs before any algorithm branch, so an array in which every byte is zero fails whatever
        // the algorithm.
        if (isAllZeros(bytes)) {
            logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                "): false: all zeros");
            return false;
        }

        // Each key-type branch first checks the declared size against a fixed set, then parses the
        // bytes; parsing only happens once the size is acceptable.
        if (algorithm.equals("PUBLIC_RSA")) {
            final Set<Integer> acceptableKeySizes = new HashSet<>();
            acceptableKeySizes.add(2048);
            acceptableKeySizes.add(3072);
            acceptableKeySizes.add(4096);
            // Only the declared size field is compared here; for example, size 1024 fails before
            // any parsing.
            if (!acceptableKeySizes.contains(size)) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: size of " +
                                    size +
                                    " not in acceptableKeySizes: " +
                                    acceptableKeySizes +
                                    " for algorithm " +
                                    algorithm);
                return false;
            }

            try {
                // The bytes must be an X.509 SubjectPublicKeyInfo encoding, the form
                // X509EncodedKeySpec expects; anything else fails to parse and ends in the catch.
                final X509EncodedKeySpec ks = new X509EncodedKeySpec(bytes);
                final KeyFactory kf = KeyFactory.getInstance("RSA");
                final PublicKey publicKey = kf.generatePublic(ks);
                if (logger.isDebugEnabled()) {
                    logger.debug("encryptionKey.algorithm: " + algorithm);
                    logger.debug("publicKey.algorithm: " + publicKey.getAlgorithm());
                    logger.debug("publicKey.format:" + publicKey.getFormat());
                }
                // The parsed key must report the RSA family; any other answer fails with a warning
                // that names both algorithms.
                if (publicKey.getAlgorithm().equals("RSA")) {
                    return true;
                }
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: EncryptionKey.algorithm=" +
                                    algorithm +
                                    ", publicKey.algorithm: " +
                                    publicKey.getAlgorithm());
                return false;
            } catch (Exception e) {
                // Any parse failure, whether malformed bytes or an unavailable key factory, is
                // turned into false instead of being thrown.
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: " + e);
                return false;
            }

        } else if (algorithm.equals("PUBLIC_EC") ||
                algorithm.startsWith("PUBLIC_EC_")) {

            // Reached for "PUBLIC_EC" and for any name starting with "PUBLIC_EC_", such as
            // "PUBLIC_EC_secp256r1"; only a declared size of 256 is allowed.
            final Set<Integer> acceptableKeySizes = new HashSet<>();
            acceptableKeySizes.add(256);
            if (!acceptableKeySizes.contains(size)) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: size of " +
                                    size +
                                    " not in acceptableKeySizes: " +
                                    acceptableKeySizes +
                                    " for algorithm " +
                                    algorithm);
                return false;
            }

            try {
                final X509EncodedKeySpec ks = new X509EncodedKeySpec(bytes);
                final KeyFactory kf = KeyFactory.getInstance("EC");
                // The cast throws if the factory returns another key type, and the catch below
                // turns that into false.
                final ECPublicKey publicKey = (ECPublicKey) kf.generatePublic(ks);
                if (logger.isDebugEnabled()) {
                    logger.debug("encryptionKey.algorithm: " + algorithm);
                    logger.debug("publicKey.algorithm: " + publicKey.getAlgorithm());
                    logger.debug("publicKey.format:" + publicKey.getFormat());
                }
                if (publicKey.getAlgorithm().equals("EC")) {
                    return true;
                }
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: EncryptionKey.algorithm=" +
                                    algorithm +
                                    ", publicKey.algorithm: " +
                                    publicKey.getAlgorithm());
                return false;
            } catch (Exception e) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: " + e);
                return false;
            }
        } else if (algorithm.startsWith("EC_PRIVATE_")) {

            // Any name starting with "EC_PRIVATE_" comes here; the bytes must be a PKCS#8 private
            // key encoding rather than an X.509 public one, and the size must be 256.
            final Set<Integer> acceptableKeySizes = new HashSet<>();
            acceptableKeySizes.add(256);
            if (!acceptableKeySizes.contains(size)) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: size of " +
                                    size +
                                    " not in acceptableKeySizes: " +
                                    acceptableKeySizes +
                                    " for algorithm " +
                                    algorithm);
                return false;
            }

            try {
                final PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(bytes);
                final KeyFactory kf = KeyFactory.getInstance("EC");
                final ECPrivateKey privateKey = (ECPrivateKey) kf.generatePrivate(ks);
                if (logger.isDebugEnabled()) {
                    logger.debug("encryptionKey.algorithm: " + algorithm);
                    logger.debug("privateKey.algorithm: " + privateKey.getAlgorithm());
                    logger.debug("privateKey.format: " + privateKey.getFormat());
                }
                if (privateKey.getAlgorithm().equals("EC")) {
                    return true;
                }
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: EncryptionKey.algorithm=" +
                                    algorithm +
                                    ", privateKey.algorithm: " +
                                    privateKey.getAlgorithm());
                return false;
            } catch (Exception e) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: " + e);
                return false;
            }

        } else if (algorithm.equals("CERT_RSA")) {
            // Uses the same size set as PUBLIC_RSA, but the bytes are treated as a certificate
            // rather than a bare key.
            final Set<Integer> acceptableKeySizes = new HashSet<>();
            acceptableKeySizes.add(2048);
            acceptableKeySizes.add(3072);
            acceptableKeySizes.add(4096);
            if (!acceptableKeySizes.contains(size)) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: size of " +
                                    size +
                                    " not in acceptableKeySizes: " +
                                    acceptableKeySizes +
                                    " for algorithm " +
                                    algorithm);
                return false;
            }

            try {
                // The bytes go through KeystoreUtil twice: first into a certificate string, then
                // that string is read back as PEM to get the public key, whose family must be RSA.
                final String crtString =
                        KeystoreUtil.exportToCrtString(bytes);
                if (logger.isTraceEnabled()) {
                    logger.trace("crtString:\n" + crtString);
                }
                final PublicKey publicKey =
                        KeystoreUtil.getPublicKeyFromCrtPem(new ByteArrayInputStream(
                                crtString.getBytes()));
                if (logger.isDebugEnabled()) {
                    logger.debug("encryptionKey.algorithm: " + algorithm);
                    logger.debug("publicKey.algorithm: " + publicKey.getAlgorithm());
                    logger.debug("publicKey.format:" + publicKey.getFormat());
                }
                if (publicKey.getAlgorithm().equals("RSA")) {
                    return true;
                }
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: EncryptionKey.algorithm=" +
                                    algorithm +
                                    ", publicKey.algorithm: " +
                                    publicKey.getAlgorithm());
                return false;
            } catch (Exception e) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: " + e);
                return false;
            }

        } else if (algorithm.equals("CERT_EC")) {
            // Certificate counterpart of PUBLIC_EC: declared size 256, certificate bytes read
            // through KeystoreUtil, and an EC public key required.
            final Set<Integer> acceptableKeySizes = new HashSet<>();
            acceptableKeySizes.add(256);
            if (!acceptableKeySizes.contains(size)) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: size of " +
                                    size +
                                    " not in acceptableKeySizes: " +
                                    acceptableKeySizes +
                                    " for algorithm " +
                                    algorithm);
                return false;
            }

            try {
                final String crtString =
                        KeystoreUtil.exportToCrtString(bytes);
                if (logger.isTraceEnabled()) {
                    logger.trace("crtString:\n" + crtString);
                }
                final PublicKey publicKey =
                        KeystoreUtil.getPublicKeyFromCrtPem(new ByteArrayInputStream(
                                crtString.getBytes()));
                if (logger.isDebugEnabled()) {
                    logger.debug("encryptionKey.algorithm: " + algorithm);
                    logger.debug("publicKey.algorithm: " + publicKey.getAlgorithm());
                    logger.debug("publicKey.format:" + publicKey.getFormat());
                }
                if (publicKey.getAlgorithm().equals("EC")) {
                    return true;
                }
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: EncryptionKey.algorithm=" +
                                    algorithm +
                                    ", publicKey.algorithm: " +
                                    publicKey.getAlgorithm());
                return false;
            } catch (Exception e) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: " + e);
                return false;
            }
        } else if (algorithm.equals("AES") ||
                algorithm.equals("ALLEGION_ENGAGE_SITE_KEY") ||
                algorithm.equals("OAUTH_TOKEN_ACCESS") ||
                algorithm.equals("OAUTH_TOKEN_REFRESH") ||
                algorithm.equals("REMOTELOCK_SECRET") ||
                algorithm.equals("RIGHTCROWD_CREDENTIAL") ||
                algorithm.equals("ILOQ_API_KEY")) {

            // These names are not parsed; the only test is that the byte count equals the size
            // rounded up to bytes. For example, AES with size 128 needs exactly 16 bytes, and 17
            // fails. A match falls through to the final return true.
            final int bytesLength = bytes.length;
            if (bytesLength != sizeInBytes) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                    "): false: EncryptionKey.size=" +
                                    size +
                                    " (sizeInBytes=" +
                                    sizeInBytes +
                                    "), bytes.length=" +
                                    bytesLength);
                return false;
            }
        } else if (supportedAlgorithms.contains(algorithm)) {
            // Reached only for a name in supportedAlgorithms that no branch above took; the bytes
            // are accepted with a warning.
            logger.warn(
                    "supported algorithm, no validation logic, assuming " +
                            "bytes are valid: " +
                            algorithm);
        } else if (ALLOW_ANY_ALGORITHM) {
            // An unrecognised name passes only when the property was set, and only after the byte,
            // algorithm and size checks above have succeeded.
            logger.warn(
                    "Unknown/unsupported algorithm, assuming bytes are valid: " +
                            algorithm);
        } else {
            // Without the property, an unrecognised name is rejected.
            logger.warn(
                    "Unknown/unsupported algorithm, disallowing: " +
                            algorithm);
            return false;
        }

        // Reached after a length match in the length-only branch or through either accepting
        // warning branch; each parsing branch returns on its own.
        return true;
    }

    /**
     * Delegates to Bytes.allZeros; isValid has already turned away null and empty arrays before
     * calling it.
     */
    static boolean isAllZeros(@NonNull byte[] ba) {
        return Bytes.allZeros(ba);
    }
}
