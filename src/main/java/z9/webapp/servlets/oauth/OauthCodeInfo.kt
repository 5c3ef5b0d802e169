/*
 * Details bound to one authorization code; Serializable so the distributed cache can store it. The
 * PKCE fields stay null when absent.
 */
package z9.webapp.servlets.oauth

import java.io.Serializable

import z9.webapp.auth.WebAppAuthenticatedUser

data class OauthCodeInfo(
    val clientId: String,
    val redirectUri: String,
    val userId: String,
    val scopes: Set<String>,
    val webAppAuthenticatedUser: WebAppAuthenticatedUser,
    val codeChallenge: String? = null,
    val codeChallengeMethod: String? = null
): Serializable
