/*
 * Keeps OAuth refresh tokens in an in-memory concurrent map keyed by a random UUID string, so they
 * exist only inside this process. generate stores a token that expires
 * REFRESH_TOKEN_LIFETIME_SECONDS from now and returns its id. validate returns the stored token
 * only if it is present, not revoked and not yet expired, and drops expired entries when it finds
 * them. revoke deletes the entry.
 */
package z9.webapp.servlets.oauth

import z9.webapp.auth.WebAppAuthenticatedUser
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class OauthRefreshTokenStoreImpl_Local : OauthRefreshTokenStore {

    private val store = ConcurrentHashMap<String, OauthRefreshToken>()

    override fun generate(
        webAppAuthenticatedUser: WebAppAuthenticatedUser,
        clientId: String,
        scopes: Set<String>,
    ): String {
        val tokenId = UUID.randomUUID().toString()
        // The lifetime is in seconds, and multiplying by 1000L makes the product a Long: 2,592,000
        // s × 1000 = 2,592,000,000 ms, which is above Int's maximum.
        val expires = Date(System.currentTimeMillis() + REFRESH_TOKEN_LIFETIME_SECONDS * 1000L)
        val token = OauthRefreshToken(
            tokenId = tokenId,
            clientId = clientId,
            scopes = scopes,
            webAppAuthenticatedUser = webAppAuthenticatedUser,
            expires = expires
        )
        store[tokenId] = token
        localLogger.info("Generated refresh token for clientId=$clientId, user=${webAppAuthenticatedUser.username}")
        return tokenId
    }

    override fun validate(tokenId: String): OauthRefreshToken? {
        val token = store[tokenId]
        return when {
            token == null -> null
            token.revoked -> null.apply { localLogger.info("Refresh token is revoked") }
            token.expires.before(Date()) -> {
                localLogger.info("Refresh token is expired")
                // Expired tokens are removed lazily, only when validate looks them up.
                store.remove(tokenId)
                null
            }
            else -> token
        }
    }

    override fun revoke(tokenId: String) {
        store.remove(tokenId)
        localLogger.info("Revoked refresh token")
    }
}
