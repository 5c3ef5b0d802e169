/*
 * Rebuilds an authenticated web-app user from the one Cred that matches a username, using a single
 * DB session that is opened first and closed in finally. It returns null with a warning when no
 * cred or several creds match, when the cred is disabled, or when its account is disabled.
 * Otherwise it fills the new user's private fields by reflection. It then adds the cred's APP-type
 * privilege bindings to the binding set the user already holds.
 */
package z9.webapp.servlets.oauth

import z9.db.DbFacade
import z9.om.AccountLinked
import z9.om.cred.priv.PrivType
import z9.om.evt.EvtAccountRef
import z9.om.evt.EvtCredHolderRef
import z9.om.evt.EvtCredRef
import z9.om.evt.EvtPartitionRef
import z9.webapp.auth.WebAppAuthenticatedUser
import z9.webapp.auth.WebAppPrivBinding
import org.joda.time.DateTime

private val logger = userRefresherLogger

/**
 * Builds a WebAppAuthenticatedUser from the Cred matching a username.
 * Uses reflection to set the user's private fields.
 */
class OauthUserRefresher(private val dbFacade: DbFacade) {

    fun refreshUser(username: String): WebAppAuthenticatedUser? {
        val session = dbFacade.openSession()
        try {
            val creds = DbFacade.listCredsMatchingUsername(session, username)
            if (creds.isEmpty()) {
                logger.warn("Refresh failed: no cred found for username=$username")
                return null
            }
            // Several matches are rejected as ambiguous rather than resolved by picking one.
            if (creds.size > 1) {
                logger.warn("Refresh failed: multiple creds found for username=$username")
                return null
            }

            val cred = creds[0]
            if (!cred.enabled) {
                logger.warn("Refresh failed: cred is disabled for username=$username")
                return null
            }

            val account = cred.account
            // Only an account whose enabled flag is false blocks the refresh, and a cred with no
            // account passes.
            if (account != null && account.enabled == false) {
                logger.warn("Refresh failed: account is disabled for username=$username, account=${account.name}")
                return null
            }

            val user = WebAppAuthenticatedUser()
            // Use reflection to set private fields declared on WebAppAuthenticatedUser; failures are only logged
            fun setUserField(name: String, value: Any?) {
                try {
                    val f = WebAppAuthenticatedUser::class.java.getDeclaredField(name)
                    f.isAccessible = true
                    f.set(user, value)
                } catch (e: Exception) {
                    logger.warn("Failed to set field $name: $e")
                }
            }

            // Falls back to the requested username when the cred has no userWithEncryptedPass or
            // that username is null.
            setUserField("username", cred.userWithEncryptedPass?.username ?: username)
            setUserField("evtCredRef", EvtCredRef(cred))
            setUserField("credEvtAccountRef", cred.account?.let { EvtAccountRef(it) })
            // These lookups use the open session, so they must run before finally closes it.
            setUserField("credEvtNodeRef", dbFacade.getEvtNodeRef(session, cred as AccountLinked))
            setUserField("credEvtDevRef", dbFacade.getEvtNodeDevRef(session, cred as AccountLinked))
            setUserField("evtPartitionRef", cred.partition?.let { EvtPartitionRef(it) })
            setUserField("evtCredHolderRef", cred.credHolder?.let { EvtCredHolderRef(it) })
            setUserField("dateTime", DateTime())
            setUserField("credExpires", cred.expires)

            val privBindings = DbFacade.getPrivBindings(cred)
            // Unlike setUserField, this lookup is unguarded, so a missing field throws out of
            // refreshUser; the session is still closed.
            val f = WebAppAuthenticatedUser::class.java.getDeclaredField("credPrivBindings")
            f.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val bindingsSet = f.get(user) as MutableSet<WebAppPrivBinding>
            for (pb in privBindings) {
                // A binding with a null priv is skipped, since its privType becomes null and never
                // equals APP.
                if (pb.priv?.privType == PrivType.APP) {
                    bindingsSet.add(WebAppPrivBinding(pb))
                }
            }

            logger.info("Refreshed user $username with ${bindingsSet.size} priv bindings")
            return user
        } finally {
            // Runs on every return and on any exception.
            dbFacade.closeSession(session)
        }
    }
}
