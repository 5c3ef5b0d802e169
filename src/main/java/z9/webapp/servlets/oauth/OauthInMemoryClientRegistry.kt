/*
 * Answers OAuth client lookups from a fixed map keyed by client id and logs each hit or miss. Both
 * methods return null for an id that is not in the map.
 */
package z9.webapp.servlets.oauth

class OauthInMemoryClientRegistry(
        private val entries: Map<String, OauthClientInfo>
) : OauthClientRegistry {
    /**
     * An unknown id is logged at warn level. A known id's redirect URI is logged at info level.
     */
    override fun getRedirectUri(clientId: String): String? {
        val info = entries[clientId]

        if (info == null) {
            inMemoryClientRegistryLogger.warn("No redirect URI found for clientId $clientId")
        } else {
            inMemoryClientRegistryLogger.info("Found redirect URI for clientId $clientId: ${info.redirectUri}")
        }

        return info?.redirectUri
    }

    /**
     * The result comes only from looking up clientId. The entry is returned as stored.
     */
    override fun validateClient(clientId: String, clientSecret: String?): OauthClientInfo? {
        val info = entries[clientId]

        if (info == null) {
            inMemoryClientRegistryLogger.warn("No client registration found for clientId $clientId")
            return null
        }

        return info
    }
}
