/*
 * Encodes a fingerprint's product, brand and MAC address into a 25-character string. It builds 10
 * bytes (version, product, brand, six MAC bytes and one random salt byte) and appends an 8-byte
 * signature. It then permutes the 18 bytes with a fixed swap list, XORs each position with a
 * constant, and Base64-encodes the result with '$' and '#' replacing '+' and '/' after an "F"
 * prefix. SystemFingerprintReader_Compact undoes these steps in reverse, so both classes'
 * constants, swap lists and signature steps must stay identical.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

import z9.brand.Brand;
import z9.obfuscation.Obfuscate;

@Obfuscate
public final class SystemFingerprintWriter_Compact
{
	final static int MAC_ADDRESS_LEN = 6;
	final static int SIGNATURE_LEN = 8;
	final static int BINARY_LEN = 18;

	// version is one byte
	final static int VERSION = 1;

	public SystemFingerprintWriter_Compact() { }
	
	// Base 64 with '+' written as '$' and '/' as '#', prefixed by "F"
	public String writeToString(final @NonNull SystemFingerprint systemFingerprint) throws IOException
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// write(int) emits the low byte of VERSION.
		baos.write(VERSION);
		
		// Use 1-based index. 0 means null
		baos.write((byte)(systemFingerprint.product == null ? 0 : systemFingerprint.product.ordinal() + 1));
		
		// The brand string is looked up with forBrandStr and stored with the same ordinal + 1
		// scheme.
		baos.write((byte)(systemFingerprint.brand == null ? 0 : Brand.forBrandStr(systemFingerprint.brand).ordinal() + 1));
		
		if (systemFingerprint.macAddress == null) {
			throw new IllegalArgumentException("No Fingerprint");
		}
		
		// The parsed address must be exactly 6 bytes, or the fixed layout would shift.
		final byte[] macAddress = SystemFingerprint.parseMacAddress(systemFingerprint.macAddress);
		if (macAddress.length != MAC_ADDRESS_LEN) {
			throw new IllegalArgumentException("Invalid MAC Address");
		}
		
		baos.write(macAddress);

		// A random byte makes two encodings of the same fingerprint usually differ.
		final byte salt = generateSalt(1)[0];
		// We don't use salt for anything
		baos.write(salt);
		
		final byte[] unsignedBytes = baos.toByteArray();
		// 1 + 1 + 1 + 6 + 1 = 10 = BINARY_LEN - SIGNATURE_LEN.
		if (unsignedBytes.length != BINARY_LEN - SIGNATURE_LEN) {
			throw new RuntimeException();
		}
		
		// The signature covers all 10 bytes, salt included.
		final byte[] signature = getSignature(unsignedBytes);
		
		final ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		baos2.write(unsignedBytes);
		baos2.write(signature);
		final byte[] signedBytes = baos2.toByteArray();
		
		if (signedBytes.length != BINARY_LEN) {
			throw new RuntimeException();
		}

		// Swaps apply in this order. Swaps that share an index do not commute, so reordering them
		// changes the output.
		swap(signedBytes,  0, 8);	
		swap(signedBytes,  1, 3);
		swap(signedBytes,  2, 9);
		swap(signedBytes,  3, 11);
		swap(signedBytes,  4, 2);
		swap(signedBytes,  5, 7);
		swap(signedBytes,  6, 17);
		swap(signedBytes,  7, 12);
		swap(signedBytes,  8, 15);
		swap(signedBytes,  9, 16);
		swap(signedBytes,  10, 0);
		swap(signedBytes,  11, 14);
		swap(signedBytes,  12, 6);
		swap(signedBytes,  13, 4);
		swap(signedBytes,  14, 10);
		swap(signedBytes,  15, 13);
		swap(signedBytes,  16, 1);
		swap(signedBytes,  17, 5);
		
		int pos = 0;
		// The XOR comes after the swaps, so each constant lands on the byte that now sits at that
		// position.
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
		
		final Base64 b64 = new Base64();
		// 18 bytes encode to 24 characters with no padding; the "F" prefix brings the total to 25.
		String s = b64.encodeToString(signedBytes);
		
		s = s.replace('+', '$');
		s = s.replace('/', '#');
		s = "F" + s;

		return s;
	}
	
	static void swap(final byte[] array, final int first, final int second)
	{
		final byte tmp = array[first];
		array[first] = array[second];
		array[second] = tmp;
	}
	
	static byte[] reduce(final byte[] input, final int resultLength)
	{
		// Same XOR fold as the reader's; an 8-byte result from a 16-byte digest pairs byte k with
		// byte k + 8.
		final byte[] result = new byte[resultLength];
		for (int i = 0; i < input.length; ++i) {
			result[i % resultLength] ^= input[i];
		}
		return result;
	}
	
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

	private static final SecureRandom secureRandom = new SecureRandom();
	
	/**
	 * Returns numBytes bytes from the shared SecureRandom.
	 */
	public static byte[] generateSalt(final int numBytes)
	{
		final byte[] result = new byte[numBytes];
		secureRandom.nextBytes(result);
		return result;
	}

	static byte[] getFixed()
	{
		// Prefix hashed ahead of the signed bytes; it must equal the reader's.
		return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}
	
// (signature == reduce(hash(getFixed() + unsignedArray)))
	static byte[] getSignature(byte[] input)
	{
		// Rejects anything but 10 bytes. The MD5 of prefix plus input is folded to SIGNATURE_LEN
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
