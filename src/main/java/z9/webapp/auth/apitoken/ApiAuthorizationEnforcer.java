package z9.webapp.auth.apitoken;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.function.BooleanSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.license.Product;
import z9.om.api.ApiClientType;

/**
 * Runtime enforcement of the Z9 developer API-authorization token. Given a request's authenticated
 * client type and any presented token, this either <i>permits</i> the request (token valid, or
 * lenient mode) or throws an {@link ApiAuthorizationException} (ENFORCE mode, token missing/invalid).
 *
 * <p>The three modes:
 * <ul>
 *   <li>{@link Mode#OFF} - this entire check is skipped.</li>
 *   <li>{@link Mode#GRACE} - a missing or unverifiable token admits the request but logs and
 *       returns a warning instructing the client to obtain a token.</li>
 *   <li>{@link Mode#ENFORCE} - a missing OR invalid token throws
 *       {@link ApiAuthorizationException}.</li>
 * </ul>
 * Non-API clients are never checked, and a license entitlement may bypass the check entirely.
 * An invalid presented token throws in both GRACE and ENFORCE.
 */
public final class ApiAuthorizationEnforcer {

	private static final Logger logger = LogManager.getLogger(ApiAuthorizationEnforcer.class);

	/**
	 * Enforcement posture.
	 */
	public enum Mode { OFF, GRACE, ENFORCE }

	/** Default header name for the developer token. */
	public static final String DEFAULT_HEADER = "X-Z9-Developer-Token";

	/**
	 * The advisory warning text returned when a request is admitted in GRACE mode without a
	 * verified token.
	 */
	public static final String GRACE_WARNING_MESSAGE = "This integration authenticated without a valid Z9 developer API-authorization token. "
			+ "A token will be required in a future release; please obtain one from Z9 and configure your integration.";

	@NonNull
	private final Mode mode;
	/** This install's own licensed product, used for the token's product-scope check (may be null). */
	@CheckForNull
	private final Product systemProduct;
	/** The verifier - null when no Z9 public key is provisioned. */
	@CheckForNull
	private final ApiAuthorizationTokenVerifier verifier;
	/**
	 * Entitlement check, evaluated per request; true bypasses the token check.
	 */
	@NonNull
	private final BooleanSupplier bypassSupplier;

	/**
	 * Ctor.
	 *
	 * @param mode            the enforcement posture
	 * @param systemProduct   this install's licensed product (may be null)
	 * @param verifier        the token verifier (may be null if no key provisioned)
	 * @param bypassSupplier  entitlement check; true = bypass token enforcement
	 */
	public ApiAuthorizationEnforcer(
			@NonNull Mode mode,
			@CheckForNull Product systemProduct,
			@CheckForNull ApiAuthorizationTokenVerifier verifier,
			@NonNull BooleanSupplier bypassSupplier) {
		this.mode = mode;
		this.systemProduct = systemProduct;
		this.verifier = verifier;
		this.bypassSupplier = bypassSupplier;
	}

	/**
	 * Applies the authorized-token check to one request.
	 *
	 * <p>Under GRACE, a missing or unverifiable token does <i>not</i> throw, but instead returns
	 * the advisory string. Null means there is no warning.
	 *
	 * @param apiClientType the authenticated client type (may be null)
	 * @param presentedToken the presented (compact-serialized) developer token, or {@code null}/blank when none was presented
	 * @return the advisory-warning string when a GRACE request is admitted without a verified token, or null
	 * @throws ApiAuthorizationException in ENFORCE mode when an API client presented no token or
	 *         the token cannot be verified, and in any active mode when the presented token is invalid
	 */
	@CheckForNull
	public String enforceAtAuthenticate(@CheckForNull ApiClientType apiClientType, @CheckForNull String presentedToken)
			throws ApiAuthorizationException {
		// Order matters: OFF, client-type scope and the license bypass are all decided before the
		// token is looked at, so a bad token from an exempt or non-API client is never seen.
		if (mode == Mode.OFF)
			return null; // check off: pure passthrough.
		// Scope: only external API clients.
		if (apiClientType != ApiClientType.API)
			return null;
		// A license entitlement exempts the customer from the token check entirely.
		if (bypassSupplier.getAsBoolean()) {
			if (logger.isDebugEnabled())
				logger.debug("Developer API-authorization check bypassed by license entitlement");
			return null;
		}
		// Whitespace-only counts as absent, matching the verifier's own MISSING check.
		final boolean absent = (presentedToken == null || presentedToken.trim().isEmpty());
		if (absent) {
			if (mode == Mode.ENFORCE)
				throw new ApiAuthorizationException(ApiAuthorizationException.Reason.MISSING,
						"No developer API-authorization token presented");
			logger.info("[API-AUTH GRACE] API client presented no developer token; allowing with warning");
			return GRACE_WARNING_MESSAGE;
		}
		// A token was presented. We can verify it only if we hold the Z9 public key.
		if (verifier == null) {
			// ENFORCE reports this as MISSING even though a token was presented.
			if (mode == Mode.ENFORCE)
				throw new ApiAuthorizationException(ApiAuthorizationException.Reason.MISSING,
						"API-authorization verifier unavailable (no Z9 public key provisioned on this install)");
			logger.warn("[API-AUTH GRACE] cannot verify presented token (no Z9 public key provisioned); allowing with warning");
			return GRACE_WARNING_MESSAGE;
		}
		// Verify throws ApiAuthorizationException on any invalid token.
		final ApiAuthorizationToken token = verifier.verify(presentedToken, systemProduct);
		if (logger.isDebugEnabled())
			logger.debug("Accepted developer API-authorization token for developerId=" + token.getDeveloperId());
		return null;
	}

}
