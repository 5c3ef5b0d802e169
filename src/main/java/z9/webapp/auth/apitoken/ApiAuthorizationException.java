package z9.webapp.auth.apitoken;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Thrown when an external API client cannot be authorized: it presented no Z9 developer token,
 * a token that failed verification, or one that is expired, blocklisted, or scoped to a different
 * product than this install. The {@link Reason} carries the specific cause.
 */
public class ApiAuthorizationException extends Exception {
	/**
	 * Checked, so callers of verify and enforceAtAuthenticate must handle it and can branch on the
	 * reason.
	 */
	private static final long serialVersionUID = 1L;

	/** The specific reason the developer API-authorization could not be granted. */
	public enum Reason {
		/** No token presented, or no verifier available. */
		MISSING,
		/** Token or its claims did not parse, or an unexpected issuer or missing subject. */
		MALFORMED,
		/** Token signed with a non-RS256 algorithm. */
		WRONG_ALGORITHM,
		/** RS256 signature did not verify against the Z9 public key. */
		BAD_SIGNATURE,
		/** Token expired (exp not in the future) or exp missing. */
		EXPIRED,
		/** Token id or developer id on the revocation blocklist. */
		BLOCKLISTED,
		/** Token's products do not include this install's product. */
		PRODUCT_OUT_OF_SCOPE,
	}

	@NonNull
	private final Reason reason;

	/**
	 * Ctor.
	 *
	 * @param reason  the specific authorization-failure reason (never {@code null}).
	 * @param message human-readable detail.
	 */
	public ApiAuthorizationException(@NonNull Reason reason, @NonNull String message) {
		super(message);
		this.reason = reason;
	}

	/** @return the specific authorization-failure reason. */
	@NonNull
	public Reason getReason() {
		return reason;
	}

}
