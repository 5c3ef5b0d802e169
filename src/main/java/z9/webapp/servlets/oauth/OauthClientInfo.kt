package z9.webapp.servlets.oauth

/**
 * Validated client information returned by [OauthClientRegistry].
 *
 * @param clientId the OAuth client identifier
 * @param redirectUri the redirect URI associated with the client
 */
data class OauthClientInfo(
    val clientId: String,
    val redirectUri: String
)
