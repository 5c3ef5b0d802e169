/*
 * Routes every client lookup to one of two registries by the form of the client id, so callers see
 * a single registry.
 */
package z9.webapp.servlets.oauth

class OauthCompositeClientRegistry(
    private val dbRegistry: OauthClientRegistry,
    private val cimdRegistry: OauthClientRegistry
) : OauthClientRegistry {

    /**
     * Ids that OauthClientId.isCimd accepts go to cimdRegistry; all others go to dbRegistry.
     */
    private fun registryFor(clientId: String): OauthClientRegistry =
        if (OauthClientId.isCimd(clientId)) cimdRegistry else dbRegistry

    override fun getRedirectUri(clientId: String): String? =
        registryFor(clientId).getRedirectUri(clientId)

    override fun validateClient(clientId: String, clientSecret: String?): OauthClientInfo? =
        registryFor(clientId).validateClient(clientId, clientSecret)

    override fun validateRedirectUri(clientId: String, redirectUri: String): Boolean =
        registryFor(clientId).validateRedirectUri(clientId, redirectUri)
}
