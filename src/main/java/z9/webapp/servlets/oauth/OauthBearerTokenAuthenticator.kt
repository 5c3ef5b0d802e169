package z9.webapp.servlets.oauth

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.crypto.RSASSAVerifier
import com.nimbusds.jwt.SignedJWT

import jakarta.servlet.http.HttpServletRequest

import java.security.interfaces.RSAPublicKey
import java.text.ParseException
import java.util.Date

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

import z9.webapp.auth.WebAppAuthenticatedUser

private val logger: Logger = LogManager.getLogger(OauthBearerTokenAuthenticator::class.java)

/**
 * Validates an OAuth bearer token (RS256 JWT) presented in the `Authorization: Bearer <jwt>`
 * header and resolves it to a [WebAppAuthenticatedUser].
 *
 * It verifies against a dedicated public key supplied by the caller, with an exact issuer
 * check against a configured value.
 *
 * Only RS256 is accepted and the `alg` header is required to match, closing the
 * algorithm-confusion hole (HS256 with the public key as the HMAC secret).
 *
 * ### Checks
 * - alg == RS256 and the signature verifies against [rsaPublicKey]
 * - exp — must be present and not expired
 * - iss == [issuer] — exact match
 * - token_type — must equal `"access_token"`
 *
 * The remaining claims are turned into a [WebAppAuthenticatedUser] by
 * [OauthAccessTokenClaimsSerializer]; no scope validation is performed here.
 */
class OauthBearerTokenAuthenticator(
    private val rsaPublicKey: RSAPublicKey,
    private val issuer: String
) {

    /**
     * Thrown when a bearer token is present but invalid (bad signature, alg mismatch,
     * expired, wrong issuer/token_type). Callers should map this to an HTTP 401.
     */
    class BearerTokenException(message: String, cause: Throwable? = null) : Exception(message, cause)

    /**
     * Authenticates the request's bearer token.
     *
     * @return the resolved [WebAppAuthenticatedUser] when a valid bearer token is present,
     *         or `null` when there is no `Authorization: Bearer ` header at all.
     * @throws BearerTokenException when a Bearer header IS present but the token is
     *         invalid, so the caller can return HTTP 401.
     */
    @Throws(BearerTokenException::class)
    fun authenticate(request: HttpServletRequest): WebAppAuthenticatedUser? {
        val authHeader = request.getHeader("Authorization") ?: return null
        /**
         * A different scheme, such as Basic, returns null so that other authenticators can handle
         * it. Only a Bearer header that fails the checks below throws.
         */
        if (!authHeader.startsWith("Bearer ", ignoreCase = true)) {
            return null
        }

        /**
         * 7 is the length of "Bearer ", and the prefix match ignores case. Surrounding whitespace
         * is trimmed, so "Bearer    " ends up empty and throws.
         */
        val tokenString = authHeader.substring(7).trim()
        if (tokenString.isEmpty()) {
            throw BearerTokenException("Empty Bearer token")
        }

        val signedJWT = try {
            SignedJWT.parse(tokenString)
        } catch (e: ParseException) {
            throw BearerTokenException("Malformed JWT: ${e}", e)
        }

        // Algorithm enforcement: refuse anything that is not exactly RS256.
        if (signedJWT.header.algorithm != JWSAlgorithm.RS256) {
            throw BearerTokenException("Unsupported JWT algorithm: ${signedJWT.header.algorithm}")
        }

        /**
         * The verifier is built only after the alg check, so the public key is never used under
         * another algorithm.
         */
        val verifier = RSASSAVerifier(rsaPublicKey)
        if (!signedJWT.verify(verifier)) {
            throw BearerTokenException("Invalid JWT signature")
        }

        val claims = signedJWT.jwtClaimsSet

        val exp = claims.expirationTime
        /**
         * A missing exp counts as expired, so tokens without an expiry are never accepted. No
         * clock-skew allowance is applied.
         */
        if (exp == null || exp.before(Date())) {
            throw BearerTokenException("Token expired")
        }

        /**
         * A null issuer claim never equals the configured string and is rejected.
         */
        if (claims.issuer != issuer) {
            throw BearerTokenException("Invalid issuer: ${claims.issuer}")
        }

        val tokenType = claims.getStringClaim("token_type")
        if (tokenType != "access_token") {
            throw BearerTokenException("Invalid token_type: $tokenType")
        }

        // Re-hydrate the WebAppAuthenticatedUser from the claims. Any failure here is
        // reported as a BearerTokenException so the caller can answer with a 401.
        return try {
            // All prior checks run before any claim is turned into a user, so a token that fails
            // any of them never yields a WebAppAuthenticatedUser.
            OauthAccessTokenClaimsSerializer.deserialize(claims)
        } catch (e: Exception) {
            logger.error("Failed to deserialize access token claims: ${e}", e)
            throw BearerTokenException("Failed to deserialize token claims: ${e}", e)
        }
    }
}
