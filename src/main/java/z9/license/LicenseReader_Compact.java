/*
 * Parses the compact 25-character license form into a License and checks its 4-byte signature. The
 * text must be 'Z' plus 24 Base64 characters that decode to exactly 18 bytes. Those bytes are
 * unscrambled by a fixed per-position XOR and then a fixed chain of swaps. A cursor then walks the
 * fields in order. Finally bytes 0..13 are hashed with a fixed prefix, and the result, folded to 4
 * bytes, must equal bytes 14..17. getFingerprintHash, reduce and hash form the same MD5-and-fold
 * scheme, so a fingerprint hash computed here has the 4-byte shape of the field read at bytes
 * 10..13.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.brand.Brand;
import z9.license.exceptions.LicenseVersionException;
import z9.obfuscation.Obfuscate;
import z9.util.Bytes;
import z9.util.Dates;
import z9.util.Streams;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class LicenseReader_Compact {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(LicenseReader_Compact.class, "z9.license", "LicenseReader_Compact");

    static final int MAX_BUNDLES = 4;
    static final int FINGERPRINT_HASH_LEN = 4;
    static final int SIGNATURE_LEN = 4;
    /**
     * Decoded layout: version at 0, product at 1, brand at 2, trial days at 3..4, bundle slots at
     * 5..8, salt at 9, fingerprint hash at 10..13 and signature at 14..17.
     */
    static final int BINARY_LEN = 1 + 1 + 1 + 2 + MAX_BUNDLES + 1 + FINGERPRINT_HASH_LEN + SIGNATURE_LEN; // 18

    public License read(InputStream is) throws IOException, LicenseException {
        return readLicense(Streams.readAllToString(is));
    }

    public License readLicense(String s) throws LicenseException, IOException {
        License license = new License();

        // 'Z' plus 24 Base64 characters: 24 × 6 bits = 144 bits = 18 bytes, which is BINARY_LEN
        // with no padding, so any other length cannot decode correctly.
        if (s.length() != 25) {
            throw new LicenseException();
        }

        if (!s.startsWith("Z")) {
            throw new LicenseException();
        }
        s = s.substring(1);
        // Turns '$' and '#' back into the standard Base64 '+' and '/' before decoding.
        s = s.replace('$', '+');
        s = s.replace('#', '/');

        byte[] signedBytes = new Base64().decode(s);
        if (signedBytes.length != BINARY_LEN) {
            throw new RuntimeException();
        }

        // reverse
        {
            // Each of the 18 positions is XORed with its own fixed mask, and only the low 8 bits
            // of each int constant take effect. The masks run before the swaps, so they belong to
            // the scrambled positions, not to the field positions.
            int pos = 0;

            signedBytes[pos++] ^= 0xffffffea;
            signedBytes[pos++] ^= 0x25;
            signedBytes[pos++] ^= 0x04;
            signedBytes[pos++] ^= 0x4c;
            signedBytes[pos++] ^= 0x30;

            signedBytes[pos++] ^= 0x47;
            signedBytes[pos++] ^= 0xffffffd9;
            signedBytes[pos++] ^= 0xffffff97;
            signedBytes[pos++] ^= 0x20;
            signedBytes[pos++] ^= 0xffffffde;

            signedBytes[pos++] ^= 0x17;
            signedBytes[pos++] ^= 0x43;
            signedBytes[pos++] ^= 0x57;
            signedBytes[pos++] ^= 0x5e;
            signedBytes[pos++] ^= 0x3e;

            signedBytes[pos++] ^= 0x3f;
            signedBytes[pos++] ^= 0x22;
            signedBytes[pos++] ^= 0x6f;

            // Swaps run from index 17 down to 0, and several indices are moved more than once (15
            // is touched by 15↔13, 13↔15 and 4↔15), so the result depends on this exact order.
            swap(signedBytes, 17, 12);
            swap(signedBytes, 16, 10);
            swap(signedBytes, 15, 13);
            swap(signedBytes, 14, 7);
            swap(signedBytes, 13, 15);
            swap(signedBytes, 12, 6);
            swap(signedBytes, 11, 1);
            swap(signedBytes, 10, 3);
            swap(signedBytes, 9, 14);
            swap(signedBytes, 8, 16);
            swap(signedBytes, 7, 8);
            swap(signedBytes, 6, 9);
            swap(signedBytes, 5, 2);
            swap(signedBytes, 4, 15);
            swap(signedBytes, 3, 11);
            swap(signedBytes, 2, 4);
            swap(signedBytes, 1, 17);
            swap(signedBytes, 0, 5);
        }

        // version: 1 byte
        int j = 0;

        try {
            // Stored ordinals are 1-based, so byte 1 selects values()[0]. A 0, a byte above 0x7f
            // (negative as a Java byte) or a value past the enum's end fails the lookup and is
            // reported as LicenseVersionException.
            license.version = LicenseVersion.values()[signedBytes[j++] - 1].versionStr;
        } catch (Exception e) {
            throw new LicenseVersionException();
        }

        // product: 1 byte
        try {
            // Same 1-based lookup as the version byte, but a bad value is reported as a plain
            // LicenseException.
            license.product = Product.values()[signedBytes[j++] - 1];
        } catch (Exception e) {
            throw new LicenseException();
        }

        // brand: 1 byte
        try {
            license.brand = Brand.values()[signedBytes[j++] - 1].brandStr;
        } catch (Exception e) {
            throw new LicenseException();
        }

        // trialExpirationDateIndex: 2 bytes
        byte msb = signedBytes[j++];
        byte lsb = signedBytes[j++];
        // The two bytes form an unsigned 0..65535 day count from 2015-01-01: 30 gives 2015-01-31,
        // and 0 means no trial date at all.
        int trialExpirationDays = Bytes.unsignedShortToInt(Bytes.toShort(msb, lsb));
        if (trialExpirationDays <= 0) {
            license.trialExpirationDate = null;
        } else {
            final DateTime reference = Dates.sqlDateToDateTime(Dates.buildSqlDate(2015, 1, 1));
            license.trialExpirationDate = Dates.toSqlDate(reference.plusDays(trialExpirationDays));
        }

        // nodeId: no bytes
        license.nodeId = null;

        // bundles: MAX_BUNDLES bytes
        {
            List<Bundle> bundles = new ArrayList<>();
            // Each of the four slots holds 0 for empty or n for Bundle.values()[n-1]. A value past
            // the enum is logged and skipped, so one bad slot does not reject the license.
            for (int k = 0; k < MAX_BUNDLES; k++) {
                try {
                    int bundleValue = Bytes.unsignedByteToInt(signedBytes[j++]);
                    if (bundleValue < 0) {
                        throw new RuntimeException("negative bundleValue: " + bundleValue);
                    }
                    if (bundleValue != 0) {
                        bundles.add(Bundle.values()[bundleValue - 1]);
                    }
                } catch (Exception e) {
                    logger.warn(e, e);
                }
            }

            // No bundles yields null rather than an empty array.
            if (bundles.isEmpty()) {
                license.bundles = null;

            } else {
                license.bundles = new Bundle[bundles.size()];
                for (int k = 0; k < bundles.size(); k++) {
                    license.bundles[k] = bundles.get(k);
                }
            }
        }

        // salt: 1 byte
        byte salt = signedBytes[j++]; // ignored

        // fingerprint hash: FINGERPRINT_HASH_LEN bytes
        license.fingerprint = new SystemFingerprint();
        license.fingerprint.fingerprintHash = new byte[FINGERPRINT_HASH_LEN];
        // Copies bytes 10..13.
        System.arraycopy(signedBytes, j, license.fingerprint.fingerprintHash, 0, FINGERPRINT_HASH_LEN);
        j += FINGERPRINT_HASH_LEN;

        // signature
        byte[] unsignedBytes = new byte[BINARY_LEN - SIGNATURE_LEN];
        byte[] signature = new byte[SIGNATURE_LEN];
        // The signature covers bytes 0..13 of the unscrambled data, so this check has to run after
        // the XOR and swap steps.
        System.arraycopy(signedBytes, 0, unsignedBytes, 0, BINARY_LEN - SIGNATURE_LEN);
        System.arraycopy(signedBytes, BINARY_LEN - SIGNATURE_LEN, signature, 0, SIGNATURE_LEN);

        byte[] targetSignature = getSignature(unsignedBytes);
        if (!Bytes.equivalent(signature, targetSignature)) {
            throw new LicenseException();
        }

        return license;
    }

    static void swap(byte[] bytes, int indexA, int indexB) {
        byte tmp = bytes[indexA];
        bytes[indexA] = bytes[indexB];
        bytes[indexB] = tmp;
    }

    /**
     * MD5 of the MAC address string's bytes in the platform default charset, XOR-folded to 4
     * bytes.
     */
    public static byte[] getFingerprintHash(@NonNull SystemFingerprint fingerprint) {
        return reduce(hash(fingerprint.macAddress.getBytes()), FINGERPRINT_HASH_LEN);
    }

    /**
     * XOR-folds input into resultLength bytes. Folding a 16-byte MD5 into 4 gives result[0] =
     * d0^d4^d8^d12, and so on. Input shorter than resultLength leaves zero bytes at the end.
     */
    static byte[] reduce(byte[] input, int resultLength) {
        byte[] result = new byte[resultLength];
        for (int i = 0; i < input.length; i++) {
            result[i % resultLength] ^= input[i];
        }
        return result;
    }

    /**
     * Every Java platform must provide MD5, so the catch only rewraps a checked exception.
     */
    static byte[] hash(byte[] input) {
        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] digest = messageDigest.digest(input);
        return digest;
    }

    // fixed signing salt (placeholder)
    static byte[] getFixed() {
        // Returns a fresh 16-byte array on each call; getSignature digests it ahead of the
        // payload, so any change to it changes every signature.
        return new byte[]{
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00,
        };
    }

    /**
     * Accepts exactly 14 bytes (18 − 4). Returns MD5(fixed prefix ‖ input) folded to 4 bytes, the
     * same width as the stored signature.
     */
    static byte[] getSignature(byte[] input) {
        if (input.length != BINARY_LEN - SIGNATURE_LEN) {
            throw new IllegalArgumentException();
        }

        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        messageDigest.update(getFixed());
        messageDigest.update(input);
        byte[] digest = messageDigest.digest();
        return reduce(digest, SIGNATURE_LEN);
    }
}
