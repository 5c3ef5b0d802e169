/*
 * Authenticates the "username" and "password" request parameters against a Jetty LoginService. On
 * success it returns the resolved user paired with its username. It returns null when either
 * parameter is missing or blank, or when the login fails.
 */
package z9.webapp.servlets.oauth

import jakarta.servlet.http.HttpServletRequest

import org.apache.logging.log4j.LogManager
import org.eclipse.jetty.ee10.servlet.ServletContextRequest
import org.eclipse.jetty.security.LoginService

import z9.webapp.auth.WebAppAuthenticatedUser

private val logger = LogManager.getLogger(LoginServiceOauthUserResolver::class.java)

class LoginServiceOauthUserResolver(private val loginService : LoginService) : OauthUserResolver {

	override fun resolveUser(request : HttpServletRequest) : OauthResolvedUser? {
		val username = request.getParameter("username")
		val password = request.getParameter("password")

		if (username.isNullOrBlank() || password.isNullOrBlank()) {
			return null
		}

		val jettyRequest = ServletContextRequest.getServletContextRequest(request)
		// The callback lets the login service obtain the request's session, creating one only when
		// it asks for that.
		val userIdentity = loginService.login(username, password, jettyRequest) { createSession ->
			jettyRequest.getSession(createSession)
		}

		return if (userIdentity != null) {
			// This cast assumes the login service's principal is a WebAppAuthenticatedUser; any
			// other principal type throws ClassCastException out of this method.
			val webAppAuthenticatedUser = userIdentity.userPrincipal as WebAppAuthenticatedUser
			val resolvedUsername = webAppAuthenticatedUser.username
			logger.info("User resolved: $resolvedUsername")
			// A principal with a null username throws NullPointerException here.
			OauthResolvedUser(resolvedUsername!!, webAppAuthenticatedUser)
		}
		else {
			logger.info("User resolution failed for: $username")
			null
		}
	}
}
