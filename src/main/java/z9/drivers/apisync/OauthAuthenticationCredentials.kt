/*
 * Holds OAuth client settings; authorization code, redirect URI and audience are optional.
 */
package z9.drivers.apisync

data class OauthAuthenticationCredentials(
    val clientId: String, val clientSecret: String, val authorizationCode: String?, val redirectUri: String?,
    val audience: String? = null
)
