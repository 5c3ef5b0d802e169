/*
 * Serves an OAuth token endpoint for POSTed authorization_code and refresh_token grants. Each
 * grant handler checks the required parameters and, if clientRegistry is set, validates the
 * client. It then checks a one-time code or a stored refresh token against the requesting client
 * before it calls issueTokenResponse. That method signs an access token and a scope-filtered ID
 * token with the same RSA JWK, stores a new refresh token, and writes all three as JSON. Optional
 * collaborators left null turn off their checks: client validation, reloading user data and the
 * CIMD license gate.
 */
package z9.webapp.servlets.oauth

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.crypto.RSASSASigner
import com.nimbusds.jose.jwk.RSAKey
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.SignedJWT
import jakarta.servlet.http.HttpServlet
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.json.JSONObject
import z9.webapp.auth.WebAppAuthenticatedUser
import java.util.Date

private val logger = tokenServletLogger

class OauthTokenServlet(
    private val codeStore: OauthCodeBackingStore,
    private val rsaJwk: RSAKey,
    private val issuer: String,
    private val claimsProvider: OauthClaimsProvider,
    private val refreshTokenStore: OauthRefreshTokenStore,
    private val userRefresher: OauthUserRefresher? = null,
    private val clientRegistry: OauthClientRegistry? = null,
    private val cimdLicenseGate: OauthCimdLicenseGate? = null,
) : HttpServlet() {

    override fun doPost(req: HttpServletRequest, resp: HttpServletResponse) {
        // Any value other than the two grant types, including a missing parameter, gets a 400.
        val grantType = req.getParameter("grant_type")
        when (grantType) {
            "authorization_code" -> handleAuthorizationCode(req, resp)
            "refresh_token" -> handleRefreshToken(req, resp)
            else -> {
                logger.info("Unsupported grant_type: $grantType")
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unsupported grant_type")
            }
        }
    }

    private fun handleAuthorizationCode(req: HttpServletRequest, resp: HttpServletResponse) {
        val code = req.getParameter("code")
        val redirectUri = req.getParameter("redirect_uri")
        val clientId = req.getParameter("client_id")
        val clientSecret = req.getParameter("client_secret")

        // client_secret is not required here; it is used only if clientRegistry is present.
        if (code.isNullOrBlank() || redirectUri.isNullOrBlank() || clientId.isNullOrBlank()) {
            // A blank code is logged as it is, and a real code is logged as "[redacted]" so it
            // never reaches the log.
            logger.info("Missing parameters: code=${if (code.isNullOrBlank()) code else "[redacted]"}, redirect_uri=$redirectUri, client_id=$clientId")
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Missing or invalid parameters")
            return
        }

        if (clientRegistry != null) {
            val clientInfo = clientRegistry.validateClient(clientId, clientSecret)
            if (clientInfo == null) {
                logger.info("Client validation failed for client_id=$clientId")
                resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "invalid_client")
                return
            }
        }

        // The code is consumed before the client and redirect URI comparisons below, so this
        // request uses it up whether or not those comparisons pass.
        val codeInfo = codeStore.consumeCode(code)
        if (codeInfo == null) {
            logger.info("Invalid or expired authorization code")
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid or expired authorization code")
            return
        }

        // Destructuring takes the first three components of codeInfo in declaration order, which
        // are client id, redirect URI and user id.
        val (storedClientId, storedRedirectUri, userId) = codeInfo

        // Both values must equal what was stored when the code was issued, or the request is
        // rejected with 401.
        if (storedClientId != clientId || storedRedirectUri != redirectUri) {
            logger.info("Client mismatch: storedClientId=$storedClientId, clientId=$clientId, storedRedirectUri=$storedRedirectUri, redirectUri=$redirectUri")
            resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Client mismatch")
            return
        }

        // RFC 7636 PKCE verification (only when code_challenge was stored)
        if (codeInfo.codeChallenge != null) {
            // A null code_verifier is still passed to OauthPkce.verify, which decides the outcome.
            val codeVerifier = req.getParameter("code_verifier")
            val pkceValid = OauthPkce.verify(
                codeVerifier,
                codeInfo.codeChallenge,
                codeInfo.codeChallengeMethod
            )
            if (!pkceValid) {
                logger.info("PKCE verification failed for client_id=$clientId")
                // This failure uses the JSON OAuth error body, while the earlier failures use
                // sendError.
                sendOauthError(
                    resp,
                    HttpServletResponse.SC_BAD_REQUEST,
                    "invalid_grant",
                    "PKCE verification failed"
                )
                return
            }
        }

        // The user object comes from the code record, not from the request.
        issueTokenResponse(resp, codeInfo.webAppAuthenticatedUser, clientId, userId, codeInfo.scopes)
    }

    /**
     * Handles the refresh grant. The old refresh token is revoked before new tokens are issued, so
     * each refresh token value is accepted once.
     */
    private fun handleRefreshToken(req: HttpServletRequest, resp: HttpServletResponse) {
        val refreshTokenValue = req.getParameter("refresh_token")
        val clientId = req.getParameter("client_id")
        val clientSecret = req.getParameter("client_secret")

        if (refreshTokenValue.isNullOrBlank() || clientId.isNullOrBlank()) {
            logger.info("Missing parameters for refresh_token grant")
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Missing refresh_token or client_id")
            return
        }

        if (clientRegistry != null) {
            val clientInfo = clientRegistry.validateClient(clientId, clientSecret)
            if (clientInfo == null) {
                logger.info("Client validation failed for client_id=$clientId")
                resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "invalid_client")
                return
            }
        }

        // A null result covers unknown, revoked and expired tokens alike.
        val refreshToken = refreshTokenStore.validate(refreshTokenValue)
        if (refreshToken == null) {
            logger.info("Invalid or expired refresh token")
            resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid or expired refresh token")
            return
        }

        // A client can only redeem refresh tokens that were issued to its own client_id.
        if (refreshToken.clientId != clientId) {
            logger.info("Refresh token client_id mismatch: expected=${refreshToken.clientId}, got=$clientId")
            resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Client mismatch")
            return
        }

        // Revoke old refresh token (rotation)
        refreshTokenStore.revoke(refreshTokenValue)

        // Re-fetch fresh user data from DB so permission changes are reflected
        val storedUser = refreshToken.webAppAuthenticatedUser
        // username serves as the subject; the !! below throws NullPointerException if it is null.
        val userId = storedUser.username
        val user = if (userRefresher != null) {
            // If the refresher returns null, the identity stored with the refresh token is used
            // unchanged.
            val refreshed = userRefresher.refreshUser(userId!!)
            if (refreshed != null) {
                logger.info("Refreshed user ${userId} with fresh permissions from DB")
                refreshed
            } else {
                logger.info("No DB cred found for user ${userId}, using stored identity from refresh token")
                storedUser
            }
        } else {
            storedUser
        }

        // Re-check CIMD license gate on every refresh
        if (cimdLicenseGate != null
            && OauthClientId.isCimd(clientId)
            && !cimdLicenseGate.isLicensed(user)
        ) {
            // The license is checked against the possibly refreshed user, so losing the license
            // blocks later refreshes. By this point the old refresh token has already been
            // revoked.
            logger.info("CIMD refresh denied, AI_ASSISTANT not licensed: userId=$userId, client_id=$clientId")
            sendOauthError(
                resp,
                HttpServletResponse.SC_BAD_REQUEST,
                "invalid_grant",
                "AI Assistant is not licensed for this account"
            )
            return
        }

        // The scopes carry over from the old refresh token and are not re-requested.
        issueTokenResponse(resp, user, clientId, userId!!, refreshToken.scopes)
    }

    /**
     * Signs an access token and an ID token with the same issuer, subject, audience and one-hour
     * expiry. It then generates a new refresh token and writes the JSON response. Signing errors
     * from Nimbus propagate out of this method.
     */
    private fun issueTokenResponse(
        resp: HttpServletResponse,
        webAppAuthenticatedUser: WebAppAuthenticatedUser,
        clientId: String,
        userId: String,
        scopes: Set<String>,
    ) {
        val now = Date()
        // ACCESS_TOKEN_LIFETIME_MS is 3,600,000, so exp is now plus one hour, matching the
        // expires_in value of 3600 below.
        val exp = Date(now.time + ACCESS_TOKEN_LIFETIME_MS)

        // Access Token: JWT signed with RSA private key, includes both standard and custom claims
        val accessTokenClaims = OauthAccessTokenClaimsSerializer.serialize(webAppAuthenticatedUser)
        val accessClaimsBuilder = JWTClaimsSet.Builder()
            .issuer(issuer)
            .subject(userId)
            .audience(clientId)
            .issueTime(now)
            .expirationTime(exp)

        // Custom claims are added after the standard ones; a serialized claim with a standard name
        // such as "sub" would replace the value set above.
        accessTokenClaims.forEach { (key, value) -> accessClaimsBuilder.claim(key, value) }

        val accessJwt = SignedJWT(
            JWSHeader.Builder(JWSAlgorithm.RS256)
                .keyID(rsaJwk.keyID)
                .build(),
            accessClaimsBuilder.build()
        )
        // A new signer is built from the private part of the JWK for each token.
        accessJwt.sign(RSASSASigner(rsaJwk.toPrivateKey()))
        val accessToken = accessJwt.serialize()

        // ID Token: JWT signed with RSA private key, only contains claims matching granted scopes
        val idClaimsBuilder = JWTClaimsSet.Builder()
            .issuer(issuer)
            .subject(userId)
            .audience(clientId)
            .issueTime(now)
            .expirationTime(exp)

        // For example, scopes {openid, email} give {email, email_verified}, and openid alone gives
        // an empty set, so the ID token holds only the standard claims.
        val requestedClaims = mutableSetOf<String>()
        if (scopes.contains("email")) requestedClaims.addAll(listOf("email", "email_verified"))
        if (scopes.contains("profile")) requestedClaims.addAll(listOf("name", "preferred_username"))

        // Use the DB provider's ID Token claims if available, otherwise look up claims by userId
        val idTokenClaimsMap = when (claimsProvider) {
            is DbOauthClaimsProvider -> {
                // The DB provider works from the user object, and every other provider looks up
                // claims by userId.
                claimsProvider.getIdTokenClaims(webAppAuthenticatedUser, requestedClaims)
            }
            else -> claimsProvider.getClaims(userId, requestedClaims)
        }
        idTokenClaimsMap.forEach { (key, value) -> idClaimsBuilder.claim(key, value) }

        val idJwt = SignedJWT(
            JWSHeader.Builder(JWSAlgorithm.RS256)
                .keyID(rsaJwk.keyID)
                .build(),
            idClaimsBuilder.build()
        )
        idJwt.sign(RSASSASigner(rsaJwk.toPrivateKey()))
        val idToken = idJwt.serialize()

        // Generate refresh token
        val refreshToken = refreshTokenStore.generate(webAppAuthenticatedUser, clientId, scopes)

        val responseJson = JSONObject()
        responseJson.put("access_token", accessToken)
        responseJson.put("id_token", idToken)
        responseJson.put("refresh_token", refreshToken)
        responseJson.put("token_type", "Bearer")
        // Written as a literal; it equals ACCESS_TOKEN_LIFETIME_MS divided by 1000.
        responseJson.put("expires_in", 3600L)

        logger.info("Token response issued for user $userId, client_id=$clientId")
        resp.contentType = "application/json"
        resp.writer.write(responseJson.toString())
    }

    /**
     * Writes a JSON body with "error" and, when a description is given, "error_description", and
     * sets the status itself.
     */
    private fun sendOauthError(resp: HttpServletResponse, status: Int, error: String, description: String?) {
        resp.status = status
        resp.contentType = "application/json"
        val json = JSONObject()
        json.put("error", error)
        if (description != null) {
            json.put("error_description", description)
        }
        resp.writer.write(json.toString())
    }

}
