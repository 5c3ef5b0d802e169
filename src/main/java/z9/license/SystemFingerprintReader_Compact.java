/*
 * Decodes the short text form made by SystemFingerprintWriter_Compact: an "F" followed by Base64
 * text in which '$' and '#' replace '+' and '/'. The decoded 18 bytes go through the writer's
 * per-position XOR and then its swaps in reverse order. The code then reads the version, product,
 * brand and MAC address, and recomputes the 8-byte signature over the first 10 bytes to compare
 * with the last 8. It fills in product, brand and macAddress.
 */
package z9.license;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

import z9.brand.Brand;
import z9.license.exceptions.LicenseVersionException;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Bytes;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public final class SystemFingerprintReader_Compact
{
	final static int MAC_ADDRESS_LEN = 6;
	final static int SIGNATURE_LEN = 8;
	final static int BINARY_LEN = 18;

	// version is one byte
	final static int VERSION = 1;

	public SystemFingerprintReader_Compact() { }
	
	// Base 64 with '+' written as '$' and '/' as '#', prefixed by "F"
	public SystemFingerprint readSystemFingerprint(String s) throws LicenseException, IOException
	{
		final SystemFingerprint f = new SystemFingerprint();
		
		if (s == null) {
			throw new NullPointerException("s is null");
		}
		
		// 1 + (18 / 3) * 4 + 18 % 3 = 1 + 24 + 0 = 25. Because 18 is a multiple of 3, the Base64
		// text has no padding.
		final int strLen = 1 + ((BINARY_LEN / 3) * 4) + (BINARY_LEN % 3);
		
		if (s.length() != strLen) {
			throw new LicenseException("s length is " + s.length());
		}
		
		if (!s.startsWith("F")) {
			throw new LicenseException("s doesn't start with F");
		}
		
		s = s.substring(1);
		
		s = s.replace('$', '+');
		s = s.replace('#', '/');
		
		final Base64 b64 = new Base64();
		final byte[] signedBytes = b64.decode(s);
		// 24 Base64 characters decode to exactly 18 bytes. Any other count means the text was
		// altered.
		if (signedBytes.length != BINARY_LEN) {
			throw new RuntimeException();
		}

		int pos = 0;

		// The writer swapped first and XORed last, so the XOR is undone first. Each constant must
		// equal the writer's at the same position, since XOR with the same value restores the
		// byte.
		signedBytes[pos++] ^= 0xd1;
		signedBytes[pos++] ^= 0x85;
		signedBytes[pos++] ^= 0xff;
		signedBytes[pos++] ^= 0xdb;
		signedBytes[pos++] ^= 0xbc;
		signedBytes[pos++] ^= 0x70;
		signedBytes[pos++] ^= 0x60;
		signedBytes[pos++] ^= 0xb3;
		signedBytes[pos++] ^= 0xd1;
		signedBytes[pos++] ^= 0x85;
		signedBytes[pos++] ^= 0xdd;
		signedBytes[pos++] ^= 0x18;
		signedBytes[pos++] ^= 0x91;
		signedBytes[pos++] ^= 0x89;
		signedBytes[pos++] ^= 0x5c;
		signedBytes[pos++] ^= 0xc5;
		signedBytes[pos++] ^= 0x5f;
		signedBytes[pos++] ^= 0xd3;

		// This is the writer's swap list run backwards. Each swap is its own inverse, so the
		// reversal restores the original order. Editing either list alone breaks every existing
		// string.
		swap(signedBytes, 17, 5);
		swap(signedBytes, 16, 1);
		swap(signedBytes, 15, 13);
		swap(signedBytes, 14, 10);
		swap(signedBytes, 13, 4);
		swap(signedBytes, 12, 6);
		swap(signedBytes,  11, 14);
		swap(signedBytes,  10, 0);
		swap(signedBytes,  9, 16);
		swap(signedBytes,  8, 15);
		swap(signedBytes,  7, 12);
		swap(signedBytes,  6, 17);
		swap(signedBytes,  5, 7);
		swap(signedBytes,  4, 2);
		swap(signedBytes,  3, 11);
		swap(signedBytes,  2, 9);
		swap(signedBytes,  1, 3);
		swap(signedBytes,  0, 8);

		int j = 0;
		final byte version = signedBytes[j++];
		if (version != VERSION) {
			throw new LicenseVersionException();
		}
		
		try {
			// The byte holds ordinal + 1. A 0 from a null product gives index -1, and a value past
			// the end fails too; both become LicenseException. For example, a byte of 2 selects
			// Product.values()[1]. Bytes are signed, so 0x80 reads as -128 and also fails.
			f.product = Product.values()[signedBytes[j++] - 1];
		} catch (final Exception e) {
			throw new LicenseException();
		}
		
		try {
			// Brand is decoded with the same ordinal + 1 scheme, and its brandStr is stored.
			f.brand = Brand.values()[signedBytes[j++] - 1].brandStr;
		} catch (final Exception e) {
			throw new LicenseException();
		}
		
		final byte[] macAddress = new byte[MAC_ADDRESS_LEN];
		System.arraycopy(signedBytes, j, macAddress, 0, MAC_ADDRESS_LEN);
		j += MAC_ADDRESS_LEN;
		f.macAddress = SystemFingerprint.formatMacAddress(macAddress);

		// The salt is at index 9, the last byte of the signed region.
		final byte salt = signedBytes[j++];
		
		// Bytes 0 to 9 are signed: version, product, brand, six MAC bytes and the salt. Bytes 10
		// to 17 hold the signature.
		final byte[] unsignedBytes = new byte[BINARY_LEN - SIGNATURE_LEN];
		final byte[] signature = new byte[SIGNATURE_LEN];
		System.arraycopy(signedBytes, 0, unsignedBytes, 0, BINARY_LEN - SIGNATURE_LEN);
		System.arraycopy(signedBytes, BINARY_LEN - SIGNATURE_LEN, signature, 0, SIGNATURE_LEN);
		
		final byte[] targetSignature = getSignature(unsignedBytes);
		// Any mismatch, even in one bit, throws LicenseException.
		if (!Bytes.equivalent(signature, targetSignature)) {
			throw new LicenseException();
		}

		return f;
	}
	
	static void swap(final byte[] array, final int first, final int second)
	{
		final byte tmp = array[first];
		array[first] = array[second];
		array[second] = tmp;
	}
	
	/**
	 * Folds input into resultLength bytes by XOR. For a 16-byte MD5 digest and length 8, result[k]
	 * = input[k] ^ input[k + 8]. resultLength must be positive.
	 */
	static byte[] reduce(final byte[] input, final int resultLength)
	{
		final byte[] result = new byte[resultLength];
		for (int i = 0; i < input.length; ++i) {
			result[i % resultLength] ^= input[i];
		}
		return result;
	}
	
	/**
	 * Plain MD5 of the input. A JVM without MD5 yields RuntimeException.
	 */
	static byte[] hash(final byte[] input)
	{
		final MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		
		final byte[] digest = messageDigest.digest(input);
		return digest;
	}

	/**
	 * A single generator is shared by all calls to generateSalt.
	 */
	static final SecureRandom secureRandom = new SecureRandom();
	
	public static final byte[] generateSalt(final int numBytes)
	{
		final byte[] result = new byte[numBytes];
		secureRandom.nextBytes(result);
		return result;
	}

	/**
	 * A new 16-byte array on each call. It is hashed ahead of the signed bytes and must match the
	 * writer's.
	 */
	static byte[] getFixed()
	{
		return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}
	
// (signature == reduce(hash(getFixed() + unsignedArray)))
	static byte[] getSignature(byte[] input)
	{
		// Only 10-byte input is accepted. The 16-byte digest of prefix plus input is folded to 8
		// bytes.
		if (input.length != BINARY_LEN - SIGNATURE_LEN) {
			throw new IllegalArgumentException();
		}
		
		final MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		
		messageDigest.update(getFixed());
		messageDigest.update(input);
		final byte[] digest = messageDigest.digest();
		
		return reduce(digest, SIGNATURE_LEN);
	}
}
