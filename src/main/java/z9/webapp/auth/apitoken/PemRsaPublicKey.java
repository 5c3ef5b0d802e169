package z9.webapp.auth.apitoken;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Loads an RSA public key from a PEM file holding an X.509 "PUBLIC KEY" block.
 */
public final class PemRsaPublicKey {

	private PemRsaPublicKey() {
	}

	@NonNull
	public static RSAPublicKey load(@NonNull File file) throws Exception {
		final String pem = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
		final String begin = "-----BEGIN PUBLIC KEY-----";
		final String end = "-----END PUBLIC KEY-----";
		final int b = pem.indexOf(begin);
		final int e = pem.indexOf(end);
		if (b < 0 || e < b) {
			throw new IllegalArgumentException("No X.509 PUBLIC KEY block in " + file);
		}
		final byte[] der = Base64.getMimeDecoder().decode(pem.substring(b + begin.length(), e));
		return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}
}
