/*
 * Contract for issuing, looking up and revoking refresh tokens by their string id.
 */
package z9.webapp.servlets.oauth

import z9.webapp.auth.WebAppAuthenticatedUser

interface OauthRefreshTokenStore {
    fun generate(webAppAuthenticatedUser: WebAppAuthenticatedUser, clientId: String, scopes: Set<String>): String
    fun validate(tokenId: String): OauthRefreshToken?
    fun revoke(tokenId: String)
}
