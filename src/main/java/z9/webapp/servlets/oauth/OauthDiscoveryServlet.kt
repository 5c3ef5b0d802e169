/*
 * Serves an OAuth authorization-server metadata document as JSON on GET. It mixes fixed values
 * with the constructor's issuer, scope and claim lists. Endpoint URLs are made by appending fixed
 * paths to the issuer. The advertised client authentication methods depend on cimdEnabled. The
 * finished text is logged through discoveryLogger and then written to the response.
 */
package z9.webapp.servlets.oauth

import jakarta.servlet.http.HttpServlet
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse

class OauthDiscoveryServlet(
        private val issuer: String,
        private val scopesSupported: List<String>,
        private val claimsSupported: List<String>,
        private val cimdEnabled: Boolean = false
) : HttpServlet() {
    override fun doGet(req: HttpServletRequest, resp: HttpServletResponse) {
        resp.contentType = "application/json"

        // When cimdEnabled is true, "none" is also listed as an auth method. The same flag sets
        // client_id_metadata_document_supported further down.
        val authMethods = if (cimdEnabled)
            "[\"client_secret_post\", \"none\"]"
        else
            "[\"client_secret_post\"]"

        // Each entry is quoted and joined, so a list of openid and email becomes ["openid",
        // "email"]. An empty list gives [].
        val scopesJson = scopesSupported.joinToString(", ", "[", "]") { "\"$it\"" }
        val claimsJson = claimsSupported.joinToString(", ", "[", "]") { "\"$it\"" }

        // With issuer X, the token endpoint becomes X/oauth2/token. trimIndent removes the shared
        // leading indent of the template.
        val response = """
            {
              "issuer": "$issuer",
              "authorization_endpoint": "$issuer/oauth2/authorize",
              "token_endpoint": "$issuer/oauth2/token",
              "jwks_uri": "$issuer/oauth2/jwks.json",
              "response_types_supported": ["code"],
              "grant_types_supported": ["authorization_code", "refresh_token"],
              "subject_types_supported": ["public"],
              "id_token_signing_alg_values_supported": ["RS256"],
              "token_endpoint_auth_methods_supported": $authMethods,
              "code_challenge_methods_supported": ["S256"],
              "client_id_metadata_document_supported": $cimdEnabled,
              "scopes_supported": $scopesJson,
              "claims_supported": $claimsJson
            }
        """.trimIndent()

        discoveryLogger.info("Discovery document: $response")

        resp.writer.write(response)
    }
}
