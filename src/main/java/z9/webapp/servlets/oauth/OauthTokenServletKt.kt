/*
 * Defines the servlet's logger and the access-token lifetime: 3,600,000 ms, one hour.
 */
package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

internal val tokenServletLogger: Logger = LogManager.getLogger(OauthTokenServlet::class.java)

internal const val ACCESS_TOKEN_LIFETIME_MS = 3600_000L
