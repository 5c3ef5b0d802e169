package z9.webapp.servlets.oauth

/**
 * Pluggable client-registration and credential-validation hook for the OAuth
 * client backend.
 *
 * <p>Two responsibilities are split:
 *  - [validateClient] is the client gate: it returns the client info on success
 *    and null for any failure.
 *  - [getRedirectUri] is a metadata lookup for a client's redirect URI. It is
 *    not a credential check.
 */
interface OauthClientRegistry {
    /**
     * Return the redirect URI for a recognized client, or null if the client is unknown.
     */
    fun getRedirectUri(clientId: String): String?

    /**
     * Validate the client and return the client info on success, or null otherwise.
     */
    fun validateClient(clientId: String, clientSecret: String?): OauthClientInfo?

    /**
     * Validate the redirect URI for an authorization request. The default uses exact
     * string match against [getRedirectUri].
     */
    fun validateRedirectUri(clientId: String, redirectUri: String): Boolean {
        // An unknown client, or one with no redirect URI, is rejected.
        val registered = getRedirectUri(clientId) ?: return false
        // Exact string equality against a single URI. Registries that hold several URIs or relax
        // matching must override this.
        return registered == redirectUri
    }
}
