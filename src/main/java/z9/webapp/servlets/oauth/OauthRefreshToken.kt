/*
 * A refresh token record holds its id, client, granted scopes, user, expiry time and revoked flag.
 * It is Serializable so it can be kept as a cache value.
 */
package z9.webapp.servlets.oauth

import z9.webapp.auth.WebAppAuthenticatedUser
import java.io.Serializable
import java.util.Date

data class OauthRefreshToken(
        val tokenId: String,
        val clientId: String,
        val scopes: Set<String>,
        val webAppAuthenticatedUser: WebAppAuthenticatedUser,
        val expires: Date,
        val revoked: Boolean = false
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
