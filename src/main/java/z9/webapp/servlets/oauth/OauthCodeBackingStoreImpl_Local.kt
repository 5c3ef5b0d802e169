package z9.webapp.servlets.oauth

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import org.apache.logging.log4j.LogManager

import z9.webapp.auth.WebAppAuthenticatedUser

private val logger = LogManager.getLogger(OauthCodeBackingStoreImpl_Local::class.java)

class OauthCodeBackingStoreImpl_Local: OauthCodeBackingStore {

    // Concurrent in-process map with no expiry: a code that is never consumed stays until the process
    // ends, and it is not shared between server instances.
    private val store = ConcurrentHashMap<String, OauthCodeInfo>()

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
        store[code] = OauthCodeInfo(clientId, redirectUri, userId, scopes, webAppAuthenticatedUser, codeChallenge, codeChallengeMethod)
        return code
    }

    override fun consumeCode(code: String): OauthCodeInfo? {
        logger.info("Consuming code: ********")
        // remove returns the previous value, so a second call with the same code yields null.
        return store.remove(code)
    }
}
