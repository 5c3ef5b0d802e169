package z9.webapp.auth.apitoken;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.license.Product;

/**
 * Validates Z9 developer API-authorization tokens - compact-serialized RS256 JWS.
 *
 * <p><b>Validation order</b>
 * <ol>
 *   <li>parse as a compact JWS</li>
 *   <li>algorithm must be RS256</li>
 *   <li>signature must verify against this installation's Z9 public key</li>
 *   <li>issuer must be {@value #ISSUER}</li>
 *   <li>subject (developer id) must be present</li>
 *   <li>{@code exp} must be present and in the future</li>
 *   <li>token id / developer id must not be on the revocation blocklist</li>
 *   <li>if the token claims any known {@code products}, this install's {@link Product} must be one of them</li>
 * </ol>
 *
 * <p>Holds only an {@link RSAPublicKey} reference and an immutable blocklist, so one instance can
 * be shared across threads.
 */
public final class ApiAuthorizationTokenVerifier {

	private static final Logger logger = LogManager.getLogger(ApiAuthorizationTokenVerifier.class);

	/** The expected JWT issuer (the iss claim). */
	public static final String ISSUER = "z9-api-authorization";

	/** The products-claim name: the products a token is authorized to call. */
	public static final String CLAIM_PRODUCTS = "products";

	/** The Z9 developer public key the token signature must verify against. */
	@NonNull
	private final RSAPublicKey z9PublicKey;
	/** Revoked token ids and developer ids. */
	@NonNull
	private final ApiAuthorizationBlocklist blocklist;

	/**
	 * Ctor.
	 *
	 * @param z9PublicKey the Z9 developer public key tokens are signed with (not null).
	 * @param blocklist   the revocation blocklist (not null, may be empty).
	 */
	public ApiAuthorizationTokenVerifier(@NonNull RSAPublicKey z9PublicKey, @NonNull ApiAuthorizationBlocklist blocklist) {
		this.z9PublicKey = z9PublicKey;
		this.blocklist = blocklist;
	}

	/**
	 * Verifies a presented Z9 developer API-authorization token and returns the validated claims.
	 *
	 * @param compactJwt    the presented compact-serialized RS256 JWS.
	 * @param systemProduct this installation's own licensed {@link Product} (may be null; a product-scoped token is then rejected)
	 * @return the validated {@link ApiAuthorizationToken}; never null.
	 * @throws ApiAuthorizationException describing the cause if the token is absent, malformed, fails signature, is expired/blocklisted, or is out of product scope.
	 */
	@NonNull
	public ApiAuthorizationToken verify(@CheckForNull String compactJwt, @CheckForNull Product systemProduct)
			throws ApiAuthorizationException {
		// Same blank test as the enforcer, so verify also works for callers that skip the
		// enforcer.
		if (compactJwt == null || compactJwt.trim().isEmpty())
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.MISSING,
					"No developer API-authorization token presented");
		final SignedJWT signedJwt;
		try {
			// Surrounding whitespace is trimmed before parsing.
			signedJwt = SignedJWT.parse(compactJwt.trim());
		} catch (ParseException e) {
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.MALFORMED,
					"Malformed token: " + e.getMessage());
		}
		// RS256 only - "none" and other algorithms are refused outright.
		if (!JWSAlgorithm.RS256.equals(signedJwt.getHeader().getAlgorithm()))
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.WRONG_ALGORITHM,
					"Unsupported token algorithm: " + signedJwt.getHeader().getAlgorithm());
		// RS256 signature against the Z9 public key.
		try {
			// Claims are read only after the signature verifies, so no unsigned claim drives a
			// later decision.
			if (!signedJwt.verify(new RSASSAVerifier(z9PublicKey)))
				throw new ApiAuthorizationException(ApiAuthorizationException.Reason.BAD_SIGNATURE,
						"Invalid token signature");
		} catch (JOSEException e) {
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.BAD_SIGNATURE,
					"Token signature verification failed: " + e.getMessage());
		}
		final JWTClaimsSet claims;
		try {
			claims = signedJwt.getJWTClaimsSet();
		} catch (ParseException e) {
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.MALFORMED,
					"Malformed token claims: " + e.getMessage());
		}
		// Bind the token to the Z9 issuer.
		if (!ISSUER.equals(claims.getIssuer()))
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.MALFORMED,
					"Unexpected token issuer: " + claims.getIssuer());
		final String developerId = claims.getSubject();
		if (developerId == null || developerId.trim().isEmpty())
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.MALFORMED,
					"Token has no subject (developer id)");
		// Not expired: exp must be present and in the future.
		final Date expiration = claims.getExpirationTime();
		// Strictly after now: a token whose exp equals the current instant is already expired. No
		// clock-skew allowance is applied.
		if (expiration == null || !expiration.after(new Date()))
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.EXPIRED,
					"Token is expired or has no expiry");
		// Not blocklisted: by token id or developer id (both null-safe).
		final String tokenId = claims.getJWTID();
		// Runs only after the signature and expiry pass, so an unsigned token cannot probe the
		// blocklist.
		if (blocklist.isBlocked(tokenId, developerId))
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.BLOCKLISTED,
					"Token is revoked (blocklisted)");
		// Scope: a token claiming products must claim this install's Product.
		final Set<Product> authorizedProducts = readProducts(claims);
		// A token with no known products is not product-scoped.
		if (!authorizedProducts.isEmpty() && (systemProduct == null || !authorizedProducts.contains(systemProduct))) {
			throw new ApiAuthorizationException(ApiAuthorizationException.Reason.PRODUCT_OUT_OF_SCOPE,
					"Token not authorized for product: " + systemProduct);
		}
		if (logger.isDebugEnabled())
			logger.debug("Accepted developer API-authorization token: developerId=" + developerId
					+ " tokenId=" + tokenId + " product=" + systemProduct);
		// iat is passed through unchecked and may be null.
		return new ApiAuthorizationToken(developerId, tokenId, claims.getIssueTime(), expiration, authorizedProducts);
	}

	/**
	 * Reads the products claim safely.
	 *
	 * @return non-null set; possibly empty
	 */
	@NonNull
	private Set<Product> readProducts(@NonNull JWTClaimsSet claims) {
		// LinkedHashSet keeps claim order and drops duplicates, so ["A","A"] gives one entry.
		final Set<Product> result = new LinkedHashSet<>();
		try {
			final List<String> values = claims.getStringListClaim(CLAIM_PRODUCTS);
			if (values != null) {
				for (String value : values) {
					if (value == null || value.trim().isEmpty())
						continue;
					try {
						// Names must match the enum exactly after trimming; "a" does not match "A"
						// and is skipped like any unknown name.
						result.add(Product.valueOf(value.trim()));
					} catch (IllegalArgumentException e) {
						// Unknown product = ignore.
						if (logger.isDebugEnabled())
							logger.debug("Ignoring unknown product in token: " + value);
					}
				}
			}
		} catch (ParseException e) {
			// Claim exists but isn't a string list; treated as no products.
			if (logger.isDebugEnabled())
				logger.debug("Token claim products not a string list: " + e.getMessage());
		}
		// Unknown, blank and malformed entries all fall through to an empty set, which makes the
		// token unscoped rather than rejected.
		return result;
	}

}
