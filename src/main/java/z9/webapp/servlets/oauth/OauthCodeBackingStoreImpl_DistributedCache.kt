/*
 * Keeps OAuth authorization codes in the shared distributed cache, so any server instance can
 * redeem a code issued by another. generateCode stores an OauthCodeInfo under a prefixed key with
 * a 300 second expiry and returns a random UUID as the code. consumeCode takes a per-code lock,
 * reads the entry and then removes it, so each code yields its details at most once. The code
 * itself is masked in every log line.
 */
package z9.webapp.servlets.oauth

import java.util.UUID

import org.apache.logging.log4j.LogManager

import z9.drivers.redis.DistributedCache
import z9.webapp.auth.WebAppAuthenticatedUser

private val logger = LogManager.getLogger(OauthCodeBackingStoreImpl_DistributedCache::class.java)

class OauthCodeBackingStoreImpl_DistributedCache(
    val distributedCache: DistributedCache
): OauthCodeBackingStore {

    // This is the data key; the lock in consumeCode uses a separate "oauth_code_lock:" prefix, so
    // the two keys never collide.
    private fun key(code: String): String = "oauth_code:$code"
    
    override fun generateCode(
        clientId: String,
        redirectUri: String,
        userId: String,
        scopes: Set<String>,
        webAppAuthenticatedUser: WebAppAuthenticatedUser,
        codeChallenge: String?,
        codeChallengeMethod: String?
    ): String {
        val code = UUID.randomUUID().toString()
        logger.info("Generated code: ******** for clientId: $clientId, redirectUri: $redirectUri, userId: $userId, scopes: $scopes, pkce=${codeChallenge != null}")
        val codeInfo = OauthCodeInfo(clientId, redirectUri, userId, scopes, webAppAuthenticatedUser, codeChallenge, codeChallengeMethod)
        val key = key(code)
        // The expiry is 5 * 60 = 300 seconds; after that, consumeCode returns null for this code.
        distributedCache.set(key, codeInfo, 5 * 60)
        return code
    }

    override fun consumeCode(code: String): OauthCodeInfo? {
        logger.info("Consuming code: ********")
        val key = key(code)
        // Get and remove are two separate cache calls, so only the consumer that takes the code's
        // lock (held for the code's 5 * 60 second lifetime) reads and removes it; any other gets null.
        if (!distributedCache.lock("oauth_code_lock:$code", 5 * 60)) {
            logger.warn("Code ******** already being consumed")
            return null
        }
        val result = distributedCache.get(key) as OauthCodeInfo?
        if (result == null) {
            logger.warn("Code ******** not found in distributed cache")
            return null
        }
        distributedCache.remove(key)
        return result
    }
}
