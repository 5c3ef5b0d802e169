/*
 * Serves protected-resource metadata as JSON on GET. It names the resource and lists the issuer as
 * the only authorization server. It also gives the supported scopes, with the header as the only
 * bearer token method.
 */
package z9.webapp.servlets.oauth

import jakarta.servlet.http.HttpServlet
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse

class OauthProtectedResourceServlet(
        private val resource: String,
        private val issuer: String,
        private val scopesSupported: List<String>
) : HttpServlet() {
    override fun doGet(req: HttpServletRequest, resp: HttpServletResponse) {
        resp.contentType = "application/json"

        // Each scope is quoted and the results are joined with commas. A single scope s gives
        // ["s"], and an empty list gives [].
        val scopesJson = scopesSupported.joinToString(", ", prefix = "[", postfix = "]") { "\"$it\"" }

        val response = """
            {
              "resource": "$resource",
              "authorization_servers": ["$issuer"],
              "scopes_supported": $scopesJson,
              "bearer_methods_supported": ["header"]
            }
        """.trimIndent()

        protectedResourceLogger.info("Protected resource metadata: $response")

        resp.writer.write(response)
    }
}
