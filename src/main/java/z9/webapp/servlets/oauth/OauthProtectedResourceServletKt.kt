/*
 * Holds the log4j logger used by OauthProtectedResourceServlet, named after that class.
 */
@file:JvmName("OauthProtectedResourceServletKt")

package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager

internal val protectedResourceLogger = LogManager.getLogger(OauthProtectedResourceServlet::class.java)
