package z9.license;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;

import z9.obfuscation.Obfuscate;

/**
 * Encrypts a database backup so that only a system with the same {@link SystemFingerprint} can
 * read it back with a {@link BackupReader}.
 * <p>
 * The file holds a random IV, a check value of the key, and the backup encrypted with AES-256 in
 * CBC mode; the key is derived from the fingerprint.
 */
@Obfuscate
public final class BackupWriter {

	private final SystemFingerprint fingerprint;

	public BackupWriter(@NonNull SystemFingerprint fingerprint) {
		this.fingerprint = fingerprint;
	}

	/**
	 * Writes the IV and key check value to os at once; everything written to the returned stream
	 * is encrypted into os. Closing the returned stream writes the final block and closes os.
	 */
	@NonNull
	public OutputStream createCipherOutputStream(@NonNull OutputStream os) throws Exception {
		final byte[] key = BackupReader.key(fingerprint);
		final byte[] iv = new byte[BackupReader.IV_LENGTH];
		// Each backup gets a fresh random IV. The reader takes it from the file header, so it is
		// not kept anywhere else.
		new SecureRandom().nextBytes(iv);
		// Written in the order BackupReader reads them: IV, then key check, then cipher text.
		os.write(iv);
		os.write(BackupReader.keyCheck(key, iv));
		final Cipher cipher = Cipher.getInstance(BackupReader.TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, BackupReader.secretKey(key), new IvParameterSpec(iv));
		return new CipherOutputStream(os, cipher);
	}
}
