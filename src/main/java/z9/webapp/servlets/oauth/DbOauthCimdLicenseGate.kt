package z9.webapp.servlets.oauth

import z9.db.DbFacade
import z9.license.LicenseFacade
import z9.license.Quantifiable
import z9.om.Account
import z9.om.evt.EvtAccountRef
import z9.webapp.auth.WebAppAuthenticatedUser

private val logger = userRefresherLogger

/**
 * DB-backed implementation of [OauthCimdLicenseGate].
 *
 * Resolves the authenticated user's account from the database via [EvtAccountRef.unid]
 * and checks the [Quantifiable.AI_ASSISTANT] license for that account.
 *
 * The license check is injectable via [accountLicensed] and defaults to [LicenseFacade.check].
 */
class DbOauthCimdLicenseGate @JvmOverloads constructor(
	private val dbFacade: DbFacade,
	private val accountLicensed: (Account?) -> Boolean = { LicenseFacade.check(Quantifiable.AI_ASSISTANT, it) }
) : OauthCimdLicenseGate {

	// A user with no account reference is checked with a null account; a reference whose account
	// row is missing is refused outright.
	override fun isLicensed(user: WebAppAuthenticatedUser): Boolean {
		val session = dbFacade.openSession()
		try {
			val accountRef = user.evtAccountRef
			val account = accountRef?.unid?.let { session.get(Account::class.java, it) }
			if (accountRef?.unid != null && account == null) {
				logger.info("CIMD license check: user=${user.username}, account=${accountRef.unid} not found")
				return false
			}
			val licensed = accountLicensed(account)
			logger.info("CIMD license check: user=${user.username}, account=${accountRef?.unid}, AI_ASSISTANT=$licensed")
			return licensed
		} finally {
			// The session is closed on every path, including the early return.
			dbFacade.closeSession(session)
		}
	}
}
