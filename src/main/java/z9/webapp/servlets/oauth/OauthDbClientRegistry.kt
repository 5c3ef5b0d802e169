/*
 * Looks OAuth clients up in the database by name and checks their secrets and redirect URIs. Both
 * public methods go through lookupClient, which opens a session, expects exactly one registration
 * and closes the session in every case; any failure there becomes null. A registration is usable
 * only with a non-blank redirect URI.
 */
package z9.webapp.servlets.oauth

import java.security.MessageDigest

import org.apache.logging.log4j.LogManager
import org.hibernate.criterion.Restrictions

import z9.db.DbFacade
import z9.om.OauthClientRegistration

private val logger = LogManager.getLogger(OauthDbClientRegistry::class.java)

class OauthDbClientRegistry(
    private val dbFacade: DbFacade
) : OauthClientRegistry {

    override fun getRedirectUri(clientId: String): String? {
        val registration = lookupClient(clientId)
        if (registration == null) return null
        val redirectUri = registration.redirectUri
        // A row whose redirect URI is missing or only whitespace counts as unusable, so callers
        // get null rather than an empty target.
        if (redirectUri.isNullOrBlank()) {
            logger.error("Redirect URI is empty for clientId $clientId")
            return null
        }
        logger.info("Found redirect URI for clientId $clientId: ${registration.redirectUri}")
        return registration.redirectUri
    }

    override fun validateClient(
        clientId: String,
        clientSecret: String?
    ): OauthClientInfo? {
        val registration = lookupClient(clientId)
        if (registration == null) return null

        val storedHash = registration.clientSecretHash
        // With no stored hash, the client is accepted without any secret check; a secret supplied
        // anyway is ignored.
        if (storedHash != null) {
            if (clientSecret == null) {
                logger.info("Client secret required but not provided for clientId $clientId")
                return null
            }
            val providedHash = sha256Hex(clientSecret)
            // The stored hash must be the 64-character lowercase hex SHA-256 that sha256Hex
            // yields; MessageDigest.isEqual compares the bytes of the two strings.
            if (!MessageDigest.isEqual(storedHash.toByteArray(Charsets.UTF_8), providedHash.toByteArray(Charsets.UTF_8))) {
                logger.info("Client secret mismatch for clientId $clientId")
                return null
            }
        }

        val redirectUri = registration.redirectUri
        if (redirectUri.isNullOrBlank()) {
            logger.error("Redirect URI is empty for clientId $clientId")
            return null
        }
        return OauthClientInfo(clientId, registration.redirectUri)
    }

    private fun lookupClient(clientId: String): OauthClientRegistration? {
        val session = dbFacade.openSession()
        try {
            val list = session.createCriteria(OauthClientRegistration::class.java).add(Restrictions.eq("name", clientId)).list() as List<OauthClientRegistration>
            if (list.isEmpty()) {
                logger.warn("No client registration found for clientId $clientId")
                return null
            }
            // Duplicate names are refused rather than picking one.
            if (list.size > 1) {
                logger.warn("Multiple client registrations found for clientId $clientId")
                return null
            }
            return list.get(0)
        } catch (e: Exception) {
            logger.error(e, e)
        } finally {
            dbFacade.closeSession(session)
        }
        return null
    }

    companion object {
        fun sha256Hex(input: String): String {
            val digest = MessageDigest.getInstance("SHA-256")
            return digest.digest(input.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        }
    }
}
