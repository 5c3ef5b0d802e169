package z9.webapp.servlets.oauth

/**
 * Recognizes client ids that are Client ID Metadata Document (CIMD)
 * references, i.e. HTTPS URLs resolving to a JSON metadata document.
 */
object OauthClientId {

    /**
     * @return true when the supplied id should be treated as a CIMD reference.
     *
     * <p>This is intentionally a pure predicate: fetching and validation of the
     * document happen elsewhere.
     */
    fun isCimd(clientId: String?): Boolean {
        // A null id is never a CIMD reference.
        if (clientId == null) return false
        // This is only a prefix test that ignores case. Any string starting this way counts, even
        // if it is not a parseable URI.
        return clientId.startsWith("https://", ignoreCase = true)
    }
}
