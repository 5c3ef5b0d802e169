/*
 * Keeps refresh tokens in DistributedCache under "oauth_refresh:" plus a random UUID. The whole
 * OauthRefreshToken object is stored. generate creates and stores a token, validate reads it back
 * and rejects revoked or expired ones, and revoke deletes the entry. All three methods must build
 * the cache key the same way.
 */
package z9.webapp.servlets.oauth

import z9.drivers.redis.DistributedCache
import z9.webapp.auth.WebAppAuthenticatedUser
import java.util.Date
import java.util.UUID

class OauthRefreshTokenStoreImpl_DistributedCache(
        private val distributedCache: DistributedCache
) : OauthRefreshTokenStore {
    override fun generate(
            webAppAuthenticatedUser: WebAppAuthenticatedUser,
            clientId: String,
            scopes: Set<String>
    ): String {
        val tokenId = UUID.randomUUID().toString()
        // The lifetime constant is converted from seconds to milliseconds for the expires field.
        // The same constant is also passed to set.
        val expires = Date(System.currentTimeMillis() + REFRESH_TOKEN_LIFETIME_SECONDS * 1000L)

        val refreshToken = OauthRefreshToken(
                tokenId,
                clientId,
                scopes,
                webAppAuthenticatedUser,
                expires
        )

        val cacheKey = "oauth_refresh:$tokenId"
        distributedCache.set(cacheKey, refreshToken, REFRESH_TOKEN_LIFETIME_SECONDS) // 30 days

        distLogger.info("Generated refresh token for clientId=$clientId, user=${webAppAuthenticatedUser.username}")

        return tokenId
    }

    override fun validate(tokenId: String): OauthRefreshToken? {
        val cacheKey = "oauth_refresh:$tokenId"
        // A missing entry, or one that is not an OauthRefreshToken, yields null.
        val refreshToken = distributedCache.get(cacheKey) as? OauthRefreshToken ?: return null

        if (refreshToken.revoked) {
            distLogger.info("Refresh token is revoked")
            return null
        }

        // A token found past its expiry is removed from the cache. Later lookups for it then miss.
        if (refreshToken.expires.before(Date())) {
            distLogger.info("Refresh token is expired")
            distributedCache.remove(cacheKey)
            return null
        }

        return refreshToken
    }

    override fun revoke(tokenId: String) {
        distributedCache.remove("oauth_refresh:$tokenId")
        distLogger.info("Revoked refresh token")
    }
}
