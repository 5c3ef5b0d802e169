package z9.license;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import z9.obfuscation.Obfuscate;

/**
 * Decrypts a database backup written by {@link BackupWriter}, with the key derived from a
 * {@link SystemFingerprint}.
 */
@Obfuscate
public final class BackupReader {

	static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	static final int IV_LENGTH = 16;
	static final int KEY_CHECK_LENGTH = 32;

	private final SystemFingerprint fingerprint;

	public BackupReader(@NonNull SystemFingerprint fingerprint) {
		this.fingerprint = fingerprint;
	}

	/**
	 * Reads the IV and key check value from is; the returned stream yields the decrypted backup.
	 *
	 * @throws AEADBadTagException (a BadPaddingException) if the backup was not written with the
	 *             key of this fingerprint
	 */
	@NonNull
	public InputStream createCipherInputStream(@NonNull InputStream is) throws Exception {
		final byte[] key = key(fingerprint);
		// The header is the IV (16 bytes) then the key check (32), as BackupWriter writes them.
		// The cipher text starts right after, so both must be read before decrypting.
		final byte[] iv = readFully(is, IV_LENGTH);
		final byte[] check = readFully(is, KEY_CHECK_LENGTH);
		// The check runs before any decryption, so a wrong fingerprint fails at once rather than
		// as a padding error at the end of the stream.
		if (!MessageDigest.isEqual(check, keyCheck(key, iv))) {
			throw new AEADBadTagException("Backup was not encrypted with the key of this fingerprint");
		}
		final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
		// Closing the returned stream also closes is.
		return new CipherInputStream(is, cipher);
	}

	static byte[] readFully(@NonNull InputStream is, int len) throws IOException {
		final byte[] result = new byte[len];
		int off = 0;
		while (off < len) {
			// read may return fewer bytes than asked, so loop until len is reached. A -1 before
			// then means the header is cut short.
			final int n = is.read(result, off, len - off);
			if (n < 0) {
				throw new EOFException("Backup shorter than its header");
			}
			off += n;
		}
		return result;
	}

	/**
	 * The 256-bit key: SHA-256 over the fingerprint's identifying fields. The executable checksums
	 * are left out, so that a software update does not make earlier backups unreadable.
	 */
	@NonNull
	static byte[] key(@NonNull SystemFingerprint f) throws Exception {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);
		// hdSerialNum is trimmed so surrounding whitespace does not change the key. Changing the
		// field list, order or encoding makes older backups unreadable.
		for (final String s : new String[] { f.macAddress, f.hdSerialNum == null ? null : f.hdSerialNum.trim(),
				f.systemSerialNumber, f.systemUuid, f.systemManufacturer, f.systemProductName, f.networkDeviceSerialNumber }) {
			// null and "" both encode as length 0, so a missing field and an empty one give the
			// same key.
			final byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			// The length prefix keeps field boundaries apart, e.g. "ab","c" and "a","bc" hash
			// differently.
			dos.writeInt(bytes.length);
			dos.write(bytes);
		}
		dos.flush();
		return MessageDigest.getInstance("SHA-256").digest(bos.toByteArray());
	}

	/**
	 * HMAC-SHA256 of the IV under the key, stored ahead of the encrypted data so that a wrong key
	 * is recognised before anything is decrypted.
	 */
	@NonNull
	static byte[] keyCheck(@NonNull byte[] key, @NonNull byte[] iv) throws Exception {
		final Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return mac.doFinal(iv);
	}

	@NonNull
	static SecretKeySpec secretKey(@NonNull byte[] key) {
		return new SecretKeySpec(key, "AES");
	}
}
