/*
 * Holds the log4j logger used by OauthJwksServlet, named after that class.
 */
@file:JvmName("OauthJwksServletKt")

package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager

internal val jwksLogger = LogManager.getLogger(OauthJwksServlet::class.java)
