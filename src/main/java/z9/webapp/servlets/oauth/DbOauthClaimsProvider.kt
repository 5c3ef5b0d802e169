/*
 * Builds OpenID-style claim maps from the credential database. Only "email", "name" and
 * "preferred_username" are ever produced, and each only when it is in the requested set;
 * "email_verified" is added exactly when "email" is. getClaims finds the cred by username.
 * getIdTokenClaims finds it by the unid of the user's cred reference. A database session is opened
 * per call and closed in a finally block, so it is released even when a lookup throws.
 */
package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager

import z9.db.DbFacade
import z9.om.cred.Cred
import z9.om.credholder.CredHolderEmailType
import z9.util.NullSafe
import z9.webapp.auth.WebAppAuthenticatedUser

private val logger = LogManager.getLogger(DbOauthClaimsProvider::class.java)

class DbOauthClaimsProvider(val dbFacade: DbFacade) : OauthClaimsProvider {

	override fun getClaims(userId: String, requestedClaims: Set<String>): Map<String, Any?> {
		val claims = mutableMapOf<String, Any?>()
		val session = dbFacade.openSession()
		try {
			val creds = DbFacade.listCredsMatchingUsername(session, userId)
			// When no cred or more than one cred matches, the method returns an empty map at once,
			// so even "preferred_username" is left out. For example, a request for
			// {"preferred_username"} with two matching creds yields {}.
			when {
				creds.isEmpty() -> {
					logger.warn("Cred with username=$userId not found ")
					return claims
				}
				creds.size > 1 -> {
					logger.warn("Multiple creds with username=$userId found ")
					return claims
				}
			}
			val cred = creds[0]
			if ("email" in requestedClaims) {
				val emailAddress = getEmailAddress(cred!!)
				if (emailAddress != null) {
					claims["email"] = emailAddress
					claims["email_verified"] = true
				}
			}
			if ("name" in requestedClaims) {
				val name = getName(cred!!)
				if (name != null) {
					claims["name"] = name
				}
			}
		}
		finally {
			dbFacade.closeSession(session)
		}
		// This runs after the session is closed and copies the identifier as passed in, not a
		// value read from the cred.
		if ("preferred_username" in requestedClaims) {
			claims["preferred_username"] = userId
		}
		logger.info("claims for user $userId: $claims")
		return claims
	}

	/**
	 * Return the claims for a logged in user. The cred is looked up by the unid of the user's cred reference
	 * rather than by username; without a cred reference this falls back to [getClaims].
	 */
	fun getIdTokenClaims(user: WebAppAuthenticatedUser, requestedClaims: Set<String>): Map<String, Any?> {
		val claims = mutableMapOf<String, Any?>()

		val credRef = user.evtCredRef
		if (credRef?.unid != null) {
			val session = dbFacade.openSession()
			try {
				// A missing row leaves cred null, so the result holds at most
				// "preferred_username".
				val cred = session.get(Cred::class.java, credRef.unid) as? Cred
				if (cred != null) {
					if ("email" in requestedClaims) {
						val emailAddress = getEmailAddress(cred)
						if (emailAddress != null) {
							claims["email"] = emailAddress
							claims["email_verified"] = true
						}
					}
					if ("name" in requestedClaims) {
						val name = getName(cred)
						if (name != null) {
							claims["name"] = name
						}
					}
				}
			}
			finally {
				dbFacade.closeSession(session)
			}
			if ("preferred_username" in requestedClaims) {
				claims["preferred_username"] = user.username
			}
			logger.info("id_token claims for user ${user.username}: $claims")
		}
		else {
			val username = user.username
			return getClaims(username, requestedClaims)
		}
		return claims
	}

	private fun getEmailAddress(cred: Cred): String? {
		val credHolder = cred.credHolder ?: return null
		var emailAddress: String? = null
		// The loop does not stop at the first match, so when several HOME emails exist the last
		// one in iteration order wins.
		for (email in credHolder.emails) {
			if (email.type == CredHolderEmailType.HOME) {
				emailAddress = email.emailAddress
			}
		}

		// A blank address is treated like no address, so no email claims are emitted for it.
		if (NullSafe.isNullOrBlank(emailAddress)) {
			return null
		}
		return emailAddress
	}

	fun getName(cred : Cred) : String? {
		val credHolder = cred.credHolder ?: return null
		return credHolder.name // could be null
	}
}
