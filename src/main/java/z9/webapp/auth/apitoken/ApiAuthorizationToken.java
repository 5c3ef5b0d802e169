package z9.webapp.auth.apitoken;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import z9.license.Product;

/**
 * The validated claims of a Z9 developer API-authorization token, as produced by
 * {@link ApiAuthorizationTokenVerifier} after the token has passed its checks.
 *
 * <p>The token/developer identifiers are retained so an accepted request can be
 * logged/attributed without the raw JWT needing to be re-parsed downstream.
 */
public final class ApiAuthorizationToken {
	/** The developer id - the JWT {@code sub} claim. */
	@NonNull
	private final String developerId;
	/** The JWT id - the jti claim. */
	@CheckForNull
	private final String tokenId;
	/** The JWT issued-at - the iat claim; may be absent from the token, see {@link #getIssuedAt}. */
	@CheckForNull
	private final Date issuedAt;
	/** The JWT expiry - the exp claim ({@link ApiAuthorizationTokenVerifier} rejects a missing expiry). */
	@NonNull
	private final Date expiresAt;
	/** The {@link Product}s this token is authorized to call - the products claim, may be empty. */
	@NonNull
	private final Set<Product> authorizedProducts;

	/**
	 * Ctor.
	 *
	 * @param developerId        the JWT {@code sub} (never null).
	 * @param tokenId            the JWT jti (may be null).
	 * @param issuedAt           the JWT iat, or null if the claim is absent from the token.
	 * @param expiresAt          the JWT exp.
	 * @param authorizedProducts the known Product values from the products claim (never null, may be empty).
	 */
	public ApiAuthorizationToken(@NonNull String developerId, @CheckForNull String tokenId,
			@CheckForNull Date issuedAt, @NonNull Date expiresAt, @NonNull Set<Product> authorizedProducts) {
		// Values are stored unchecked; the non-null rules depend on the verifier having already
		// validated the claims.
		this.developerId = developerId;
		this.tokenId = tokenId;
		this.issuedAt = issuedAt;
		this.expiresAt = expiresAt;
		// A read-only view, not a copy: changes the caller makes to the passed set still show
		// through.
		this.authorizedProducts = Collections.unmodifiableSet(authorizedProducts);
	}

	/** @return the developer id (the JWT sub). */
	@NonNull
	public String getDeveloperId() {
		return developerId;
	}

	/** @return the JWT id (jti), if present. */
	@CheckForNull
	public String getTokenId() {
		return tokenId;
	}

	/** @return the issued-at (iat) time, if present. */
	@CheckForNull
	public Date getIssuedAt() {
		return issuedAt;
	}

	/** @return the expiry (exp) time. */
	@NonNull
	public Date getExpiresAt() {
		return expiresAt;
	}

	/** @return the set of {@link Product}s this token is authorized to call (unmodifiable; never null, may be empty). */
	@NonNull
	public Set<Product> getAuthorizedProducts() {
		// Empty means the token named no known product, which the verifier treats as not
		// product-scoped rather than as authorized for nothing.
		return authorizedProducts;
	}

}
