package z9.webapp.auth.gatewaytoken;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.security.interfaces.RSAPrivateKey;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.webapp.auth.apitoken.PemRsaPrivateKey;

/**
 * Mints one-time tunnel gateway enrollment tokens: compact-serialized RS256 JWS whose claims name
 * the gateway (sub), the account it enrolls into (tenant), the token id (jti), and when the token
 * was issued and expires.
 */
public final class GatewayEnrollmentTokenSigner {
	private static final Logger logger = LogManager.getLogger(GatewayEnrollmentTokenSigner.class);

	/** System property: path of the PEM (PKCS#8) private key used to sign enrollment tokens. */
	public static final String PROP_PRIVATE_KEY_PATH = "z9.gatewayEnrollment.privateKeyPath";
	/** Key path when the property is not set. */
	public static final String DEFAULT_PRIVATE_KEY_PATH = "keys/z9-gateway-enrollment/private_key.pem";

	public static final String ISSUER = "z9-gateway-enrollment";
	public static final String CLAIM_TENANT = "tenant";

	private final RSAPrivateKey privateKey;

	public GatewayEnrollmentTokenSigner(@NonNull RSAPrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * @return a signer with the configured private key, or null if no key is provisioned or it
	 *         cannot be read
	 */
	@CheckForNull
	public static GatewayEnrollmentTokenSigner loadConfigured() {
		final File keyFile = new File(System.getProperty(PROP_PRIVATE_KEY_PATH, DEFAULT_PRIVATE_KEY_PATH));
		if (!keyFile.isFile()) {
			logger.warn("No gateway enrollment signing key at " + keyFile.getAbsolutePath());
			return null;
		}
		try {
			return new GatewayEnrollmentTokenSigner(PemRsaPrivateKey.load(keyFile));
		} catch (Exception e) {
			logger.error("Failed to load gateway enrollment signing key from " + keyFile.getAbsolutePath() + ": " + e, e);
			return null;
		}
	}

	@NonNull
	public static Date expiryOf(@NonNull Date issuedAt, int ttlMinutes) {
		return new Date(issuedAt.getTime() + ttlMinutes * 60_000L);
	}

	/**
	 * @return the signed token, valid from issuedAt for ttlMinutes
	 */
	@NonNull
	public String mint(@NonNull String gatewayId, @NonNull String tenant, @NonNull String tokenId,
			@NonNull Date issuedAt, int ttlMinutes) throws JOSEException {
		final JWTClaimsSet claims = new JWTClaimsSet.Builder()
				.issuer(ISSUER)
				.subject(gatewayId)
				.claim(CLAIM_TENANT, tenant)
				.jwtID(tokenId)
				.issueTime(issuedAt)
				.expirationTime(expiryOf(issuedAt, ttlMinutes))
				.build();
		final SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256), claims);
		jwt.sign(new RSASSASigner(privateKey));
		return jwt.serialize();
	}
}
