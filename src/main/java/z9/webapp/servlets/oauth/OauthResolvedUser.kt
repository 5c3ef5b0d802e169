/*
 * Pairs a user id string with its authenticated user object.
 */
package z9.webapp.servlets.oauth

import z9.webapp.auth.WebAppAuthenticatedUser

data class OauthResolvedUser(
    val userId: String,
    val webAppAuthenticatedUser: WebAppAuthenticatedUser,
)
