package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import z9.webapp.auth.WebAppAuthenticatedUser

private val logger: Logger = LogManager.getLogger(OauthCimdLicenseGate::class.java)

/**
 * Minimal hook to ask whether a logged-in user is licensed to register
 * Client-ID-Metadata-Document clients.
 */
interface OauthCimdLicenseGate {
    // True when this already authenticated user may register CIMD clients.
    fun isLicensed(user: WebAppAuthenticatedUser): Boolean
}
