/*
 * Holds the log4j logger used by OauthDiscoveryServlet, named after that class.
 */
@file:JvmName("OauthDiscoveryServletKt")

package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager

internal val discoveryLogger = LogManager.getLogger(OauthDiscoveryServlet::class.java)
