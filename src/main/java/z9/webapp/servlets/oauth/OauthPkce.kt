/*
 * Checks PKCE code verifiers against code challenges with the S256 method. The verifier is hashed
 * with SHA-256, then base64url-encoded without padding. The result is compared to the challenge in
 * constant time.
 */
package z9.webapp.servlets.oauth

import java.security.MessageDigest
import java.util.Base64

object OauthPkce {
    const val METHOD_S256 = "S256"

    fun verify(codeVerifier: String?, codeChallenge: String?, codeChallengeMethod: String?): Boolean {
        // A null or blank verifier or challenge always fails.
        if (codeVerifier.isNullOrBlank() || codeChallenge.isNullOrBlank()) return false

        // A null method is treated as S256. Any other method, such as plain, fails.
        if (codeChallengeMethod != null && codeChallengeMethod != METHOD_S256) return false

        val computed = computeS256Challenge(codeVerifier)
        val candidate = codeChallenge

        // The byte comparison takes the same time wherever the two values differ.
        return MessageDigest.isEqual(
                computed.toByteArray(Charsets.US_ASCII),
                candidate.toByteArray(Charsets.US_ASCII)
        )
    }

    fun computeS256Challenge(codeVerifier: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
                .digest(codeVerifier.toByteArray(Charsets.US_ASCII))

        // The 32-byte digest encodes to 43 characters once padding is dropped.
        return Base64.getUrlEncoder()
                .withoutPadding()
                .encodeToString(digest)
    }
}
