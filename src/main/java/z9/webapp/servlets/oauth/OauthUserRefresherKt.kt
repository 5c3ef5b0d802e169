/*
 * Supplies the log4j logger that the user refresher writes to.
 */
package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager

internal val userRefresherLogger = LogManager.getLogger(OauthUserRefresher::class.java)
