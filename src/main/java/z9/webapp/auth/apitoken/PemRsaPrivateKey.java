package z9.webapp.auth.apitoken;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Loads an RSA private key from a PEM file holding a PKCS#8 "PRIVATE KEY" block.
 */
public final class PemRsaPrivateKey {

	private PemRsaPrivateKey() {
	}

	@NonNull
	public static RSAPrivateKey load(@NonNull File file) throws Exception {
		final String pem = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
		final String begin = "-----BEGIN PRIVATE KEY-----";
		final String end = "-----END PRIVATE KEY-----";
		final int b = pem.indexOf(begin);
		final int e = pem.indexOf(end);
		if (b < 0 || e < b) {
			throw new IllegalArgumentException("No PKCS#8 PRIVATE KEY block in " + file);
		}
		final byte[] der = Base64.getMimeDecoder().decode(pem.substring(b + begin.length(), e));
		return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}
}
