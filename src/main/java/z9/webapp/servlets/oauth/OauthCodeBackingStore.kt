/*
 * Issues OAuth authorization codes: generateCode records a request's details under a new code
 * string, and consumeCode hands them back for redemption.
 */
package z9.webapp.servlets.oauth

import z9.webapp.auth.WebAppAuthenticatedUser

interface OauthCodeBackingStore {
    fun generateCode(
        clientId: String,
        redirectUri: String,
        userId: String,
        scopes: Set<String>,
        webAppAuthenticatedUser: WebAppAuthenticatedUser,
        codeChallenge: String? = null,
        codeChallengeMethod: String? = null
    ): String
    fun consumeCode(code: String): OauthCodeInfo?
}
