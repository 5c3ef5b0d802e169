/*
 * Converts between a map of field values and a byte message laid out by a tree of smart elements,
 * working in both directions. Encoding walks the element list and turns each element into bytes: a
 * zero-padded field value, a signed block with its signature appended, an encrypted block, or a
 * block behind a big-endian length prefix. Child elements are encoded first, and each result is
 * written at its element's start offset. Decoding slices the input at the same offsets and
 * recurses the same way, verifying signatures, decrypting and filling the caller's field map,
 * which also supplies diversifier values when a key is derived from field data. The BitBuffer
 * overrides adapt this byte-level work to DecodedRead values.
 */
package z9.drivers.access.dataformat.smart;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.Logger;

import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DataFormatter;
import z9.drivers.access.dataformat.DataFormatterException;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.smart.EncryptedSmartElement;
import z9.om.cred.dataformat.smart.FieldSmartElement;
import z9.om.cred.dataformat.smart.LengthSmartElement;
import z9.om.cred.dataformat.smart.SignatureSmartElement;
import z9.om.cred.dataformat.smart.SmartElement;
import z9.om.cred.dataformat.smart.SmartFormat;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.encryptionkeys.EncryptionKeyType;
import z9.util.Bytes;
import z9.util.Streams;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class SmartFormatter extends DataFormatter {
    private static final Logger logger =
        UnobfuscatedLoggerFactory.getLogger(SmartFormatter.class, "z9.drivers.access.dataformat.smart", "SmartFormatter");

    /**
     * Holds the format whose getElements() list is the top-level element list for both encode and
     * decode.
     */
    private final SmartFormat f;
    /**
     * Resolves keys by keystore and key identifier: private keys for signing, public keys for
     * verifying, and typed keys for the cipher in both directions.
     */
    private final KeyLookup keyLookup;

    public SmartFormatter(SmartFormat f, KeyLookup keyLookup) {
        this.f = f;
        this.keyLookup = keyLookup;
    }

    /**
     * Byte-level entry point. Any field read by an element or a diversifier must be present in
     * fields as a BigInteger, otherwise toBytes or the null check in the field encoder throws.
     */
    @SuppressWarnings("unchecked")
	public byte[] encode(Map<DataFormatField, Object> fields) throws SmartFormatterException {
        return encodeElements(f.getElements(), fields);
    }

    /**
     * Returns the largest start plus length over the elements, which is the byte length their
     * layout occupies. For example, elements at (start 0, len 4) and (start 4, len 8) give 12.
     * Each element's length is unboxed here, so each element must have one.
     */
    static int resultLen(List<SmartElement> elements) {
        int resultLen = 0;
        for (SmartElement e: elements) {
            final int elementEnd = e.getStart() + e.getLen();
            if (elementEnd > resultLen) {
                resultLen = elementEnd;
            }
        }
        return resultLen;
    }

    /**
     * Lays the elements out in one array, placing each element's encoded bytes at its absolute
     * start offset. Encoded length, not the declared length, decides how many bytes are copied, so
     * signature, encrypted and length elements take as much room as their output needs.
     */
    byte[] encodeElements(List<SmartElement> elements, Map<DataFormatField, Object> fields) throws SmartFormatterException {

        byte[] result = new byte[0];
        for (SmartElement e: elements) {
            byte[] b = encodeSmartElement(e, fields);
            final int len = b.length;
            // Grows the array only when this element ends past the current end. Bytes skipped
            // between elements stay zero. For example, a first element at start 2 with 3 bytes
            // makes the array 5 long, with bytes 0 and 1 zero.
            if (result.length < e.getStart() + len) {
                byte[] newResult = new byte[e.getStart() + len];
                System.arraycopy(result, 0, newResult, 0, result.length);
                result = newResult;
            }
            // Elements are copied in list order, so where two elements overlap the later one
            // overwrites the earlier one.
            System.arraycopy(b, 0, result, e.getStart(), len);
        }
        return result;
    }

    /**
     * Unknown element types raise IllegalArgumentException, not SmartFormatterException, so
     * callers catching only the latter will not see them.
     */
    byte[] encodeSmartElement(SmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        switch (e.getType()) {
        case FIELD:
            return encodeFieldSmartElement((FieldSmartElement) e, fields);
        case SIGNATURE:
            return encodeSignatureSmartElement((SignatureSmartElement) e, fields);
        case ENCRYPTED:
            return encodeEncryptedSmartElement((EncryptedSmartElement) e, fields);
        case LENGTH:
            return encodeLengthSmartElement((LengthSmartElement) e, fields);
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Encodes one field value as exactly e.getLen() bytes, right-aligned with leading zero bytes.
     */
    byte[] encodeFieldSmartElement(FieldSmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        final Object fieldData = fields.get(e.getField());
        if (fieldData == null) {
            throw new SmartFormatterException(String.format("Null value for field %s", e.getField()));
        }
        // Field elements must be leaves. The same rule is checked on decode.
        if (!e.getElements().isEmpty()) {
            throw new SmartFormatterException(String.format("Child elements of %s not allowed", FieldSmartElement.class.getSimpleName()));
        }
        final byte[] bytes = toBytes(fieldData);
        // An oversized value is rejected instead of being cut, so high-order bytes are never lost
        // silently.
        if (bytes.length > e.getLen()) {
            throw new SmartFormatterException(String.format("Data truncation for field %s: bytes.length=%d, e.getLen()=%d", e.getField(), bytes.length, e.getLen()));
        }
        byte[] result = new byte[e.getLen()];
        // Copies into the tail of the buffer. For example, len 4 and value bytes {0x01, 0x02} give
        // {0x00, 0x00, 0x01, 0x02}.
        System.arraycopy(bytes, 0, result, e.getLen()-bytes.length, bytes.length);

        logger.info(String.format("encodeFieldSmartElement: %s %s as: %s", e.getField(), fieldData, Bytes.toHexString(result)));

        return result;
    }

	/**
	 * Only BigInteger values are supported and are turned into bytes through
	 * Bytes.fromUnsignedBigInteger. Callers must rule out null first, because the error branch
	 * calls getClass.
	 */
	private static byte[] toBytes(final Object fieldData) throws SmartFormatterException {
		if (fieldData instanceof BigInteger bi) {
            final byte[] bytes = Bytes.fromUnsignedBigInteger(bi);
			return bytes;
        } else {
            throw new SmartFormatterException("Unsupported field data type: " + fieldData.getClass().getSimpleName());
        }
	}

    /**
     * N.B. The returned byte array contains the signature in the last bytes.  Decoding and validation requires the original signature algorithm, length, start
     * and signature keyRef for decoding and validation in the reverse step.
     */
    byte[] encodeSignatureSmartElement(SignatureSmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        final byte[] encodedElements = encodeElements(e.getElements(), fields);  // N.B. element coordinates (e.g. start) are absolute, relative to beginning of DataFormat message

        logger.info(String.format("encodeSignatureSmartElement: encodedElements (%d bytes): %s", encodedElements.length, Bytes.toHexString(encodedElements)));

        // Signing is refused when the child layout produced no bytes. Decode applies the matching
        // rule before it verifies.
        if (encodedElements.length == 0) {
            throw new SmartFormatterException("Would sign empty byte array");
        }

        // Every failure inside the try, including the SmartFormatterExceptions thrown here,
        // reaches the caller wrapped in a new SmartFormatterException.
        try {
            final Signature signature = Signature.getInstance(e.getSignatureAlgorithm());

            final EncryptionKeyRef keyRef = e.getKeyRef();
            if (keyRef == null) {
                throw new SmartFormatterException(String.format("Null %s", EncryptionKeyRef.class.getSimpleName()));
            }
            // A signing key ref must name a PRIVATE key and carry no diversification spec. Decode
            // checks the same rules, so one ref serves both directions.
            if (keyRef.getEncryptWithType() != EncryptionKeyType.PRIVATE) {
                throw new SmartFormatterException("keyRef.getEncryptWithType() != EncryptionKeyType.PRIVATE: " + keyRef.getEncryptWithType());
            }
            if (keyRef.getDiversificationSpec() != null) {
                throw new SmartFormatterException("keyRef.getDiversificationSpec() != null");
            }
            final PrivateKey privateKey = keyLookup.lookupPrivateKey(keyRef.getKeystoreIdentifier(), keyRef.getKeyIdentifier());
            if (privateKey == null) {
                throw new SmartFormatterException(String.format("Unable to lookup PrivateKey: keystoreIdentifier=%s, keyIdentifier=%s", keyRef.getKeystoreIdentifier(), keyRef.getKeyIdentifier()));
            }

            signature.initSign(privateKey);
            signature.update(encodedElements, 0, encodedElements.length);

            // The signature length comes from the algorithm and key, not from the element's
            // declared length. Decode recovers it as whatever follows the children's resultLen.
            final byte[] signatureBytes = signature.sign();

            logger.info(String.format("encodeSignatureSmartElement: signatureBytes (%d bytes): %s", signatureBytes.length, Bytes.toHexString(signatureBytes)));

            // N.B. signature is part of result
            return Bytes.concat(encodedElements, signatureBytes);
        } catch (Exception ex) {
            throw new SmartFormatterException(ex);
        }
    }

    /**
     * Encrypts the children's laid-out bytes with the key ref's algorithm and returns only the
     * ciphertext, which may be longer than the plaintext depending on padding.
     */
    byte[] encodeEncryptedSmartElement(EncryptedSmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        final byte[] encodedElements = encodeElements(e.getElements(), fields);  // N.B. element coordinates (e.g. start) are absolute, relative to beginning of DataFormat message

        logger.info(String.format("encodeEncryptedSmartElement: encodedElements (%d bytes): %s", encodedElements.length, Bytes.toHexString(encodedElements)));

        // Refuses to encrypt an empty child layout.
        if (encodedElements.length == 0) {
            throw new SmartFormatterException("Would encrypt empty byte array");
        }

        try {
            final EncryptionKeyRef keyRef = e.getKeyRef();
            if (keyRef == null) {
                throw new SmartFormatterException(String.format("Null %s", EncryptionKeyRef.class.getSimpleName()));
            }

            // Encryption uses the ref's own key type. Decryption asks for EncryptionKeyType.invert
            // of that type under the same identifiers.
            Key key = keyLookup.lookupKey(keyRef.getEncryptWithType(), keyRef.getKeystoreIdentifier(), keyRef.getKeyIdentifier());
            if (key == null) {
                throw new SmartFormatterException(String.format("Unable to lookup Key: type=%s, keystoreIdentifier=%s, keyIdentifier=%s", keyRef.getEncryptWithType(), keyRef.getKeystoreIdentifier(), keyRef.getKeyIdentifier()));
            }
            // Diversification replaces the looked-up key with one derived from it and from field
            // values in the caller's map.
            if (keyRef.getDiversificationSpec() != null) {
                key = diversify(key, keyRef, fields);
            }

            final Cipher cipher = Cipher.getInstance(keyRef.getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, key);

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The cipher's final block is only emitted when the stream is closed, so the close
            // must come before toByteArray or the last block would be missing.
            final CipherOutputStream cos = new CipherOutputStream(baos, cipher);
            cos.write(encodedElements, 0, encodedElements.length);
            cos.flush();
            cos.close();

            final byte[] encryptedBytes = baos.toByteArray();

            logger.info(String.format("encodeEncryptedSmartElement: encryptedBytes (%d bytes): %s", encryptedBytes.length, Bytes.toHexString(encryptedBytes)));

            return encryptedBytes;
        } catch (Exception ex) {
            throw new SmartFormatterException(ex);
        }
    }

    /**
     * Encodes the children behind a big-endian prefix of lengthLen bytes that holds the children's
     * byte count. The total output is lengthLen plus that count.
     */
    byte[] encodeLengthSmartElement(LengthSmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        // A fixed length is rejected because the output length depends on the children's content.
        // Decode instead gives this element the rest of the bytes from its start.
        if (e.getLen() != null) {
            throw new SmartFormatterException("Length of length element plus containing data must not be specified");
        }
        final int lengthLen = e.getLengthLen();

        final byte[] encodedElements = encodeElements(e.getElements(), fields);  // N.B. element coordinates (e.g. start) are absolute, relative to beginning of DataFormat message

        logger.info(String.format("encodeLengthSmartElement: encodedElements (%d bytes): %s", encodedElements.length, Bytes.toHexString(encodedElements)));

        final byte[] result = new byte[lengthLen + encodedElements.length];

        final ByteArrayOutputStream baos = new ByteArrayOutputStream(lengthLen);
        try {
            final DataOutputStream daos = new DataOutputStream(baos);
            // DataOutputStream writes big-endian. For example, 300 bytes with lengthLen 2 give the
            // prefix 0x01 0x2C, and more than 255 bytes with lengthLen 1 fail as an overflow.
            switch (lengthLen) {
            case 1:
                if (encodedElements.length > Bytes.unsignedByteToInt((byte) 0xFF)) {
                    throw new SmartFormatterException(String.format("Length overflow: %d > %d", encodedElements.length, Bytes.unsignedByteToInt((byte) 0xFF)));
                }
                daos.writeByte((byte) encodedElements.length);
                break;
            case 2:
                if (encodedElements.length > Bytes.unsignedShortToInt((short) 0xFFFF)) {
                    throw new SmartFormatterException(String.format("Length overflow: %d > %d", encodedElements.length, Bytes.unsignedShortToInt((short) 0xFFFF)));
                }
                daos.writeShort((short) encodedElements.length);
                break;
            // There is no overflow check here because any Java array length fits in a signed int.
            case 4:
                daos.writeInt(encodedElements.length);
                break;
            default:
                throw new SmartFormatterException("Unsupported length of length element: " + lengthLen);
            }
            daos.flush();
            daos.close();
        } catch (IOException ex) {
            throw new SmartFormatterException(ex);
        }

        // Copies exactly lengthLen prefix bytes, then the children right after them.
        System.arraycopy(baos.toByteArray(), 0, result, 0, lengthLen);
        System.arraycopy(encodedElements, 0, result, lengthLen, encodedElements.length);

        logger.info(String.format("encodeLengthSmartElement: result (%d bytes): %s", result.length, Bytes.toHexString(result)));

        return result;
    }

    /**
     * Byte-level decode into fields. Entries already in the map are not overwritten: a decoded
     * value for a present field must match it or decoding fails.
     */
    @SuppressWarnings("unchecked")
	public void decode(byte[] bytes, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        decodeElements(bytes, f.getElements(), fields);
    }

    /**
     * Decodes each element from its own slice of bytes. Offsets are relative to the start of the
     * array passed in, which for nested elements is the parent's slice or decrypted plaintext.
     */
    void decodeElements(byte[] bytes, List<SmartElement> elements, Map<DataFormatField, Object> fields) throws SmartFormatterException {

        logger.info(String.format("decodeElements: bytes (%d bytes): %s", bytes.length, Bytes.toHexString(bytes)));

        for (SmartElement e: elements) {
            logger.info(String.format("decodeElements: %s", e.getClass().getSimpleName()));

            int len;
            // With a declared length the slice must fit. For example, start 4 and len 8 in a
            // 10-byte array fail, since only 6 bytes remain.
            if (e.getLen() != null) {
                len = e.getLen();
                if (len > (bytes.length - e.getStart())) {
                    throw new SmartFormatterException(String.format("%s: e.getLen() > bytes.length - e.getStart(): %d, %d, %d",
                        e.getClass().getSimpleName(), e.getLen(), bytes.length, e.getStart()));
                }
            } else {
                // Without a declared length the element takes all remaining bytes. For example,
                // start 4 in a 10-byte array gives 6 bytes.
                len = bytes.length - e.getStart();
            }
            decodeSmartElement(Bytes.subarray(bytes, e.getStart(), len), e, fields);
        }
    }

    /**
     * Same dispatch as encoding. Unknown types raise IllegalArgumentException.
     */
    void decodeSmartElement(byte[] bytes, SmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        switch (e.getType()) {
        case FIELD:
            decodeFieldSmartElement(bytes, (FieldSmartElement) e, fields);
            return;
        case SIGNATURE:
            decodeSignatureSmartElement(bytes, (SignatureSmartElement) e, fields);
            return;
        case ENCRYPTED:
            decodeEncryptedSmartElement(bytes, (EncryptedSmartElement) e, fields);
            return;
        case LENGTH:
            decodeLengthSmartElement(bytes, (LengthSmartElement) e, fields);
            return;
        default:
            throw new IllegalArgumentException();
        }
    }

    void decodeFieldSmartElement(byte[] bytes, FieldSmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        logger.info(String.format("decodeFieldSmartElement %s: bytes (%d bytes): %s", e.getField(), bytes.length, Bytes.toHexString(bytes)));

        if (!e.getElements().isEmpty()) {
            throw new SmartFormatterException(String.format("Child elements of %s not allowed", FieldSmartElement.class.getSimpleName()));
        }
        // Rejects an empty slice, which arises when an open-ended element starts at or past the
        // end of the input.
        if (bytes.length == 0) {
            throw new SmartFormatterException(String.format("%s %s cannot decode 0 bytes", FieldSmartElement.class.getSimpleName(), e.getField()));
        }

        // Only these three fields can be decoded. Any other field is an error even though encoding
        // would accept it.
        switch (e.getField()) {
            case CRED_NUM:
            case FACILITY_CODE:
            case ISSUE_CODE:
                final Object fieldData = Bytes.toUnsignedBigInteger(bytes);
                // When the same field appears in more than one element, or was supplied by the
                // caller, the values must be equivalent. The first value is kept.
                if (fields.containsKey(e.getField())) {
                    logger.info("Duplicate field: " + e.getField());
                    final Object existingFieldData = fields.get(e.getField());
                    if (!fieldDataEquivalent(existingFieldData, fieldData)) {
                        throw new SmartFormatterException(String.format("Field data for %s inconsistent: %s, %s", e.getField(), existingFieldData, fieldData));
                    }
                } else {
                    fields.put(e.getField(), fieldData);
                }
                break;
            default:
                throw new SmartFormatterException(String.format("Unknown or unsupported %s: %s", DataFormatField.class.getSimpleName(), e.getField()));
        }
    }

    /**
     * Test whether first and second are equivalent, for the purposes of duplicate instances of the same field data element.  Two nulls are equivalent,
     * a single null is not, and as a last resort the values are compared via string conversion.
     *
     * @param first first field data
     * @param second second field data
     * @return true iff the two field data are considered to be equivalent
     */
    private static boolean fieldDataEquivalent(final Object first, final Object second) {
        // BigInteger values normally match at the equals step. The compareTo and string steps only
        // matter for mixed or non-standard value types.
        if (first == null && second == null) {
            return true;
        } else if (first == null || second == null) {
            return false;
        } else if (first == second) {
            return true;
        } else if (first.equals(second)) {
            return true;
        } else if (first instanceof Comparable && second instanceof Comparable) {
            final Comparable<Comparable<?>> aCast = (Comparable<Comparable<?>>) first;
            final Comparable<Comparable<?>> bCast = (Comparable<Comparable<?>>) second;
            return aCast.compareTo(bCast) == 0;
        } else {
            logger.warn(String.format("Comparing using strings: %s %s", first.getClass().getName(), second.getClass().getName()));
            return first.toString().equals(second.toString());
        }
    }

    /**
     * Splits the slice into the children's laid-out bytes and a trailing signature, decodes the
     * children, then verifies the signature over those bytes.
     */
    void decodeSignatureSmartElement(byte[] bytes, SignatureSmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        logger.info(String.format("decodeSignatureSmartElement: bytes (%d bytes): %s", bytes.length, Bytes.toHexString(bytes)));

        // Decode the elements
        final byte[] elementsBytes = Bytes.subarray(bytes, 0, resultLen(e.getElements()));
        decodeElements(elementsBytes, e.getElements(), fields);

        logger.info(String.format("decodeSignatureSmartElement: elementsBytes (%d bytes): %s", elementsBytes.length, Bytes.toHexString(elementsBytes)));

        if (elementsBytes.length == 0) {
            throw new SmartFormatterException("Cannot verify signature on empty byte array");
        }

        // For example, children ending at offset 8 in a 72-byte slice leave a 64-byte signature.
        final int signatureLen = bytes.length - elementsBytes.length;

        try {
            // Now verify the signature
            final Signature signature = Signature.getInstance(e.getSignatureAlgorithm());

            // Applies the same key-ref checks as signing: type PRIVATE and no diversification. The
            // public key is then looked up under the same keystore and key identifiers.
            final EncryptionKeyRef keyRef = e.getKeyRef();
            if (keyRef == null) {
                throw new SmartFormatterException(String.format("Null %s", EncryptionKeyRef.class.getSimpleName()));
            }
            if (keyRef.getEncryptWithType() != EncryptionKeyType.PRIVATE) {
                throw new SmartFormatterException("keyRef.getEncryptWithType() != EncryptionKeyType.PRIVATE: " + keyRef.getEncryptWithType());
            }
            if (keyRef.getDiversificationSpec() != null) {
                throw new SmartFormatterException("keyRef.getDiversificationSpec() != null");
            }
            final PublicKey publicKey = keyLookup.lookupPublicKey(keyRef.getKeystoreIdentifier(), keyRef.getKeyIdentifier());
            if (publicKey == null) {
                throw new SmartFormatterException(String.format("Unable to lookup PublicKey: keystoreIdentifier=%s, keyIdentifier=%s", keyRef.getKeystoreIdentifier(), keyRef.getKeyIdentifier()));
            }

            signature.initVerify(publicKey);
            signature.update(elementsBytes, 0, elementsBytes.length);

            if (elementsBytes.length + signatureLen > bytes.length) {
                throw new SmartFormatterException(String.format("Not enough bytes: elementsBytes.length=%d, signatureLen=%d, bytes.length=%d", elementsBytes.length, signatureLen, bytes.length));
            }
            final byte[] signatureBytes = Bytes.subarray(bytes, elementsBytes.length, signatureLen);

            logger.info(String.format("decodeSignatureSmartElement: signatureBytes (%d bytes): %s", signatureBytes.length, Bytes.toHexString(signatureBytes)));

            // A false result becomes a SmartFormatterException, which the catch below wraps again.
            final boolean verifies = signature.verify(signatureBytes);
            if (!verifies) {
                throw new SmartFormatterException("Signature verification failed");
            }
        } catch (Exception ex) {
            throw new SmartFormatterException(ex);
        }
    }

    /**
     * Decrypts the whole slice, then decodes the children from the plaintext using offsets
     * relative to the plaintext's start.
     */
    void decodeEncryptedSmartElement(byte[] bytes, EncryptedSmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        logger.info(String.format("decodeEncryptedSmartElement: bytes (%d bytes): %s", bytes.length, Bytes.toHexString(bytes)));

        try {
            final EncryptionKeyRef keyRef = e.getKeyRef();
            if (keyRef == null) {
                throw new SmartFormatterException(String.format("Null %s", EncryptionKeyRef.class.getSimpleName()));
            }

            Key key = keyLookup.lookupKey(EncryptionKeyType.invert(keyRef.getEncryptWithType()), keyRef.getKeystoreIdentifier(), keyRef.getKeyIdentifier());
            if (key == null) {
                throw new SmartFormatterException(String.format("Unable to lookup Key: type=%s, keystoreIdentifier=%s, keyIdentifier=%s", EncryptionKeyType.invert(keyRef.getEncryptWithType()), keyRef.getKeystoreIdentifier(), keyRef.getKeyIdentifier()));
            }
            // Diversifier values come from the fields map at this point. They must be supplied by
            // the caller or by elements decoded earlier in list order, otherwise
            // getDiversifierBytes throws.
            if (keyRef.getDiversificationSpec() != null) {
                key = diversify(key, keyRef, fields);
            }

            final Cipher cipher = Cipher.getInstance(keyRef.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, key);

            logger.info(String.format("decodeEncryptedSmartElement: encryptedBytes (%d bytes): %s", bytes.length, Bytes.toHexString(bytes)));

            final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            final CipherInputStream cis = new CipherInputStream(bais, cipher);
            // Reads the stream to its end so the cipher's final block, including padding removal,
            // is processed.
            final byte[] decryptedBytes = Streams.readAll(cis);
            logger.info(String.format("decodeEncryptedSmartElement: decryptedBytes (%d bytes): %s", decryptedBytes.length, Bytes.toHexString(decryptedBytes)));
            cis.close();
            bais.close();

            // An empty plaintext is rejected because there would be nothing for the children to
            // decode.
            if (decryptedBytes.length == 0) {
                throw new SmartFormatterException("decryptedBytes.length == 0");
            }

            decodeElements(decryptedBytes, e.getElements(), fields);
        } catch (Exception ex) {
            throw new SmartFormatterException(ex);
        }
    }

    /**
     * Return a Key derived from key, keyRef (keySize, algorithm) and diversification source from appropriate fields in fields.
     *
     * @param key Key to diversify
     * @param keyRef reference to diversification recipe and result size and algorithm
     * @param fields fields to use a source for diversification data
     * @return a Key derived from key, keyRef (keySize, algorithm) and diversification source from appropriate fields in fields.
     * @throws SmartFormatterException thrown if anything goes wrong
     */
    Key diversify(final @NonNull Key key, final @NonNull EncryptionKeyRef keyRef, final Map<DataFormatField, Object> fields) throws SmartFormatterException {
        if (keyRef.getDiversificationSpec() == null) {
            throw new SmartFormatterException("keyRef.getDiversificationSpec() == null");
        }
        // Only SECRET key refs may be diversified. The check reads the ref's own type, not the
        // inverted type used for decryption.
        if (keyRef.getEncryptWithType() != EncryptionKeyType.SECRET) {
            throw new SmartFormatterException(String.format("Diversification is only appropriate for %s.%s",EncryptionKeyType.class, keyRef.getEncryptWithType()));
        }

        logger.info(String.format("diversify: keyRef.getSize()=%d bits, keyRef.getDiversificationSpec().getAlgorithm()=%s", keyRef.getSize(), keyRef.getDiversificationSpec().getAlgorithm()));

        try {
            final byte[] diversifierBytes = getDiversifierBytes(keyRef.getDiversificationSpec().getDiversifiers(), fields);
            if (diversifierBytes.length == 0) {
                throw new SmartFormatterException("would diversify with empty diversification source");
            }

            // The hash input order is the key bytes, then the diversifier bytes. Swapping them
            // would produce a different key, so encode and decode stay consistent only while both
            // use this method.
            final MessageDigest md = MessageDigest.getInstance(keyRef.getDiversificationSpec().getAlgorithm());
            md.update(key.getEncoded());
            logger.info(String.format("diversify: updating with diversifierBytes (%d bytes): %s", diversifierBytes.length, Bytes.toHexString(diversifierBytes)));
            md.update(diversifierBytes);
            byte[] result = md.digest();
            logger.info(String.format("Raw diversification result (%d bytes)", result.length));

            // Zero pad or truncate, as needed
            final int sizeInBytes = sizeInBytes(keyRef.getSize());
            // Truncation keeps the leading bytes and padding adds trailing zeros. For example, a
            // 32-byte digest with size 128 keeps its first 16 bytes, and a 20-byte digest with
            // size 256 gets 12 zero bytes appended.
            if (result.length != sizeInBytes) {
                if (result.length < sizeInBytes) {
                    logger.warn(String.format("diversified key needs zero padding from %d to %d bits: ", result.length * Byte.SIZE, keyRef.getSize()));
                } else {
                    logger.info(String.format("diversified key needs truncating from %d to %d bits: ", result.length * Byte.SIZE, keyRef.getSize()));
                }
                byte[] newResult = new byte[sizeInBytes];
                System.arraycopy(result, 0, newResult, 0, result.length >= sizeInBytes ? sizeInBytes : result.length);
                result = newResult;
                logger.info(String.format("Adjusted diversification result (%d bytes)", result.length));
            }

            // The new key is built from the adjusted bytes with the ref's cipher algorithm name.
            return new SecretKeySpec(result, keyRef.getAlgorithm());
        } catch (Exception e) {
            throw new SmartFormatterException(e);
        }
    }

    /**
     * Return the diversification data as a byte[], by processing the identified fields in sequence.
     *
     * @param diversifiers fields that contribute to diversification
     * @param fields data fields from which to extract diversification data
     * @return the diversification data as a byte[], by processing the identified fields in sequence.
     * @throws SmartFormatterException thrown if anything goes wrong
     */
    final byte[] getDiversifierBytes(final List<DataFormatField> diversifiers, final Map<DataFormatField, Object> fields) throws SmartFormatterException {
        byte[] result = new byte[0];
        if (diversifiers.size() == 0) {
            throw new SmartFormatterException("No diversifiers");
        }
        for (DataFormatField f: diversifiers) {
            Object fieldData = fields.get(f);
            if (fieldData == null) {
                throw new SmartFormatterException(String.format("No diversifier value for %s", f));
            }
            logger.info("fieldData: " + fieldData);
            final byte[] bytes = toBytes(fieldData);
            if (bytes.length == 0) {
                throw new SmartFormatterException(String.format("Zero bytes for diversifier value for %s", f));
            }
            result = Bytes.concat(result, bytes);
        }
        return result;
    }

    /**
     * Rounds a bit count up to whole bytes. For example, 128 bits gives 16 and 12 bits gives 2.
     */
    static int sizeInBytes(int sizeInBits) {
        return sizeInBits / Byte.SIZE + (sizeInBits % Byte.SIZE != 0 ? 1 : 0);
    }

    /**
     * Reads a big-endian length of lengthLen bytes, then decodes the children from exactly that
     * many bytes after the prefix. Bytes beyond that count in this slice are ignored.
     */
    void decodeLengthSmartElement(byte[] bytes, LengthSmartElement e, Map<DataFormatField, Object> fields) throws SmartFormatterException {
        logger.info(String.format("decodeLengthSmartElement: bytes (%d bytes): %s", bytes.length, Bytes.toHexString(bytes)));

        if (e.getLen() != null) {
            throw new SmartFormatterException("Length of length element plus containing data must not be specified");
        }
        final int lengthLen = e.getLengthLen();
        if (bytes.length < lengthLen) {
            throw new SmartFormatterException(String.format("Not enough bytes for length element of size %d: %d", lengthLen, bytes.length));
        }
        final byte[] lengthBytes = Bytes.subarray(bytes, 0, lengthLen);

        int decodedLen;

        final ByteArrayInputStream bais = new ByteArrayInputStream(lengthBytes);
        try {
            final DataInputStream dais = new DataInputStream(bais);
            // One- and two-byte prefixes are read as unsigned, so 0xFF decodes as 255 and 0xFFFF
            // as 65535.
            switch (lengthLen) {
            case 1:
                decodedLen = Bytes.unsignedByteToInt(dais.readByte());
                break;
            case 2:
                decodedLen = Bytes.unsignedShortToInt(dais.readShort());
                break;
            case 4:
                // A four-byte prefix is read as a signed int, so values of 0x80000000 and above
                // come out negative and are rejected below.
                decodedLen = dais.readInt();
                break;
            default:
                throw new SmartFormatterException("Unsupported length of length element: " + lengthLen);
            }
            dais.close();
        } catch (IOException ex) {
            throw new SmartFormatterException(ex);
        }
        if (decodedLen < 0) {
            throw new SmartFormatterException("Negative decoded len: " + decodedLen);
        }
        // For example, lengthLen 2 with prefix 0x0010 needs at least 18 bytes in the slice.
        if (lengthLen + decodedLen > bytes.length) {
            throw new SmartFormatterException(String.format("Not enough bytes for encoded length (%d) and data (%d): %d", lengthLen, decodedLen, bytes.length));
        }

        // Decode the remaining elements
        final byte[] elementsBytes = Bytes.subarray(bytes, lengthLen, decodedLen);
        decodeElements(elementsBytes, e.getElements(), fields);

        logger.info(String.format("decodeLengthSmartElement: elementsBytes (%d bytes): %s", elementsBytes.length, Bytes.toHexString(elementsBytes)));
    }

	/**
	 * Decodes into a fresh map, so no values are compared against caller data. Each value is then
	 * checked to be a BigInteger before it is added to the result.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DecodedRead decode(final BitBuffer bb) throws DataFormatterException {
        final Map<DataFormatField, Object> fields = new HashMap<DataFormatField, Object>();
        final byte[] bytes = bb.getBytes();
        decode(bytes, fields);

		final DecodedRead result = new DecodedRead();
		for (Map.Entry<DataFormatField, Object> e: fields.entrySet()) {
			final Object value = e.getValue();
			if (!(value instanceof BigInteger)) {
				throw new SmartFormatterException("Expected BigInteger: " + value.getClass().getSimpleName());
			}
			result.getElements().add(new DecodedReadElement(e.getKey(), (BigInteger) value));
		}

		return result;
	}

	/**
	 * Builds the field map from the DecodedRead. A field listed twice keeps its last value, since
	 * each put replaces the previous one.
	 */
	@Override
	public void encode(final BitBuffer bb, final DecodedRead value) throws DataFormatterException {
		final Map<DataFormatField, Object> fields = new HashMap<DataFormatField, Object>();
		for (DecodedReadElement e: value.getElements()) {
			fields.put(e.getField(), e.getValue());
		}
		final byte[] results = encode(fields);

		// Appends each encoded byte as 8 bits, in array order.
		for (byte b: results) {
			bb.append(Byte.SIZE, b, true);
		}
	}
}
