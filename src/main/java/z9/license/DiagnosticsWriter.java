/*
 * Each call to createCipherOutputStream or encrypt makes a new AES key and first writes that key
 * in RSA-wrapped form, always 256 bytes long. The payload is then encrypted with the same AES key.
 * Both paths share generateSecretKey and encryptSecretKey, so they produce the same layout, and
 * the first 256 bytes can be split off to recover the key with the matching private key.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Bytes;

/**
 * Encrypts diagnostics with a fresh AES key; the output starts with that key
 * encrypted by a fixed RSA public key, followed by the AES-encrypted data.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
final public class DiagnosticsWriter {

	private static final String SECRET_KEY_ALGORITHM = "AES";

	private static final int SECRET_KEY_SIZE = 256;

	// length of the RSA-encrypted secret key
	private static final int ENCRYPTED_SECRET_KEY_SIZE = 256;

	/**
	 * Builds an RSA encrypt cipher from the embedded public key, which is X.509-encoded as
	 * X509EncodedKeySpec expects. A new cipher is built on every call.
	 */
	Cipher createPublicKeyCipher() throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		//@formatter:off
		final byte[] publicKeyBytes =
				Bytes.fromHexString("30820122300d06092a864886f70d01010105000382010f00308201"
					+ "0a0282010100ab2a0379c9c9537abd760e3932c26ee8f7cb1a2937"
					+ "7556ffd9dcb2e589bf42feb6f9976e0e1d103a97b077dee346491e"
					+ "6d741d999b49ad575a9ed3d3afc625ba99d032d2cc71a017db6494"
					+ "ea4b892baae702f80986adfab16f386721a9fe9338c1758c9ea64b"
					+ "f58da5346a3e1b42b64f0d77a1bd6c6d1948bba10f9f312d42feb1"
					+ "0ee46ef83532249621ce4fd953bfa5599a37468494718e8257405a"
					+ "b906a6b32ea802b9ee8bd1a5cc173d816985574242bd90067f0724"
					+ "648c254e016418df912f8998765a2391942ede8db627f548b15e3d"
					+ "187206b9e93b5fe445d306555ed95351fbe8692f8be9cc7c73dc33"
					+ "3f0574a9f5e8767e7fffd953aae759e7d31aef0203010001");
		//@formatter:on
		X509EncodedKeySpec ks = new X509EncodedKeySpec(publicKeyBytes);
		PublicKey publicKey = keyFactory.generatePublic(ks);
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher;
	}

	/**
	 * Each call returns a fresh random 256-bit AES key, so no two outputs share a key.
	 */
	SecretKey generateSecretKey() throws Exception {
		KeyGenerator keyGenerator = KeyGenerator.getInstance(SECRET_KEY_ALGORITHM);
		keyGenerator.init(SECRET_KEY_SIZE);
		SecretKey secretKey = keyGenerator.generateKey();
		return secretKey;
	}

	byte[] encryptSecretKey(SecretKey secretKey) throws Exception {
		Cipher cipher = createPublicKeyCipher();
		KeyGenerator keyGenerator = KeyGenerator.getInstance(SECRET_KEY_ALGORITHM);
		keyGenerator.init(SECRET_KEY_SIZE);
		byte[] secretKeyBytes = secretKey.getEncoded();
		byte[] encryptedSecretKeyBytes = cipher.doFinal(secretKeyBytes);
		// RSA output is as long as the key modulus, so a 256-byte header holds only for a 2048-bit
		// key. Any other length fails here rather than writing a header of a different size.
		if (encryptedSecretKeyBytes.length != ENCRYPTED_SECRET_KEY_SIZE) {
			throw new Exception(String.format("Expected encryptedSecretKeyBytes=%d: %d",
					ENCRYPTED_SECRET_KEY_SIZE, encryptedSecretKeyBytes.length));
		}
		return encryptedSecretKeyBytes;
	}

	@NonNull
	public CipherOutputStream createCipherOutputStream(@NonNull OutputStream os) throws Exception {
		SecretKey secretKey = generateSecretKey();
		byte[] encryptedSecretKeyBytes = encryptSecretKey(secretKey);
		// The wrapped key is written to os directly, outside the AES stream. The caller must close
		// the returned stream so that the final AES block is flushed.
		os.write(encryptedSecretKeyBytes);
		Cipher cipher = Cipher.getInstance(SECRET_KEY_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		CipherOutputStream cos = new CipherOutputStream(os, cipher);
		return cos;
	}

	@NonNull
	public byte[] encrypt(@NonNull byte[] plain) throws Exception {
		// Same layout as createCipherOutputStream, built in memory: the 256-byte wrapped key
		// followed by the AES ciphertext of plain.
		SecretKey secretKey = generateSecretKey();
		byte[] encryptedSecretKeyBytes = encryptSecretKey(secretKey);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(encryptedSecretKeyBytes);
		Cipher cipher = Cipher.getInstance(SECRET_KEY_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] encrypted = cipher.doFinal(plain);
		baos.write(encrypted);
		byte[] result = baos.toByteArray();
		return result;
	}
}
