/*
 * On GET, publishes the public part of the configured RSA key as a JWK Set. The key is reduced
 * with toPublicJWK and wrapped in a one-key JWKSet. Nimbus turns the set into a map, and Jackson
 * serializes that map.
 */
package z9.webapp.servlets.oauth

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.nimbusds.jose.jwk.JWKSet
import com.nimbusds.jose.jwk.RSAKey
import jakarta.servlet.http.HttpServlet
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse

class OauthJwksServlet(
        private val rsaJwk: RSAKey
) : HttpServlet() {
    /**
     * Built once per servlet instance and reused by every request.
     */
    private val objectMapper = ObjectMapper().registerKotlinModule()

    override fun doGet(req: HttpServletRequest, resp: HttpServletResponse) {
        resp.contentType = "application/json"

        // toPublicJWK leaves out the private key parameters, so only the public values reach the
        // output.
        val jwkSet = JWKSet(rsaJwk.toPublicJWK())
        val responseJson = objectMapper.writeValueAsString(jwkSet.toJSONObject())

        jwksLogger.info("JWKS document: $responseJson")

        resp.writer.write(responseJson)
    }
}
