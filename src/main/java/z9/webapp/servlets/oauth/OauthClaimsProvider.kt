package z9.webapp.servlets.oauth

/**
 * Hook for resolving OIDC claims for a user.
 *
 * <p>Called with the user's stable subject identifier and the set of claims
 * requested; implementations should return a minimal map and may omit fields
 * they don't have.
 */
interface OauthClaimsProvider {
    /**
     * @param userId the stable subject identifier
     * @param requestedClaims the OIDC scopes/claims the client requested
     * @return claim map for the user
     */
    fun getClaims(userId: String, requestedClaims: Set<String>): Map<String, Any?>
}
