package z9.tools.dbupgrade

import java.util.Date

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.hibernate.Session
import org.hibernate.query.Query

import z9.db.DbFacade
import z9.om.Account
import z9.om.cred.CardPinTemplate
import z9.om.cred.CredComponentPresence
import z9.om.cred.CredTemplate
import z9.om.cred.priv.PrivType
import z9.util.Logging
import z9.xml.AccountRef

/**
 *  Corrects card types that were created from a card format with no PIN allowed, so that their cards may carry a PIN.
 *
 *  Such a card type's `cardPinTemplate` has `pinPresence = ABSENT` and `pinUnique` null. Once fixed it has
 *  `pinPresence = OPTIONAL` and `pinUnique = true`.
 *
 *  Only card types that look exactly like an untouched create-from-card-format card type are matched:
 *   - exactly one allowed privilege type, `DOOR`;
 *   - no tag, comments, `activeRequiresCredHolder` or bio sample templates;
 *   - card component and credential number `REQUIRED`, `anyDataLayout = false`, all other card params null,
 *     authorization code and user-password component `ABSENT`; and
 *   - the name matches the name of the template's own card format (case-insensitive, trimmed).
 */
object FixCardFormatCredTemplatePin {
	/** Whether this fix has already been recorded as done in the data base. */
	@JvmStatic
	fun hasRun( session: Session ): Boolean {
		// All metadata pairs are loaded to test one key. The value stored under MARKER_KEY plays
		// no part.
		val keyValuePairs: Map<String, String> = DbFacade.getDbMetadataKeyValuePairsAsMap( session )
		return keyValuePairs.containsKey( MARKER_KEY )
	}

	/**
	 *  Record in the data base that the code for this script is done.
	 */
	@JvmStatic
	fun markRun( session: Session ) {
		// Calling this between per-account runs makes every later executeForAccount return at
		// once, so it belongs after the last account.
		DbFacade.addToOrUpdateDbMetadata( MARKER_KEY, "true", session )
	}


	/**
	 *  Fixes every broken create-from-card-format card type of [account], or of all accounts when [account] is null.
	 *  Does nothing once [hasRun] is true; does not call [markRun].
	 */
	@JvmStatic
	fun executeForAccount( session: Session, account: Account?, logPrefix: String ) {
		// Returning before any query keeps a second run from touching card types a user has since
		// set back to ABSENT with pinUnique null on purpose.
		if ( hasRun( session ) ) return

		// Used only in the summary log line.
		val scopeDescription: String =
			if ( account != null ) "for account ${AccountRef( account )}" else "for all accounts"

		// Restrict to the given account, if any.
		val query: Query<CredTemplate> = session.createQuery(
			SELECT_BROKEN_CARD_TYPES + if ( account != null ) " and ct.account = :account" else "",
			CredTemplate::class.java
		)
		// The same :absent value serves pinPresence, authorizationCodePresence and the
		// user-password component.
		query.setParameter( "absent", CredComponentPresence.ABSENT )
		// REQUIRED is bound to both credComponentPresence and credNumPresence.
		query.setParameter( "required", CredComponentPresence.REQUIRED )
		// Together with size(...) = 1, membership means DOOR is the only allowed privilege type.
		query.setParameter( "doorPrivType", PrivType.DOOR )
		// Bound only when the clause was appended above, since the query rejects an unknown
		// parameter name.
		if ( account != null ) query.setParameter( "account", account )

		// All matches are loaded at once. Each one is then changed in memory and passed to update.
		val credTemplates: List<CredTemplate> = query.list()
		var numFixed: Int = 0
		val now: Date = Date()

		// An empty result leaves the loop untouched, so nothing is written and the summary below
		// is not logged.
		for ( credTemplate: CredTemplate in credTemplates ) {
			// This is non-null for every match, because the query reaches dataLayout through this
			// cardPinTemplate with an inner join.
			val cardPinTemplate: CardPinTemplate = credTemplate.cardPinTemplate
			// OPTIONAL rather than REQUIRED, so existing cards without a PIN stay valid.
			cardPinTemplate.pinPresence = CredComponentPresence.OPTIONAL
			// Once pinUnique is set, the template no longer meets the query's "pinUnique is null"
			// condition, so it is not matched again.
			cardPinTemplate.pinUnique = DEFAULT_UNIQUE_PIN

			// All templates fixed in one run share one timestamp, taken once before the loop.
			DbFacade.setLastModified( credTemplate, now, MODIFIED_BY )
			// The caller owns the transaction; nothing here flushes or commits.
			session.update( credTemplate )

			logger.info(
				"${Logging.logPrefix( credTemplate )}Card type '${credTemplate.name}' (unid ${credTemplate.unid}) was created from card " +
					"format '${cardPinTemplate.dataLayout.name}' with no PIN allowed; setting pinPresence=OPTIONAL " +
					"pinUnique=$DEFAULT_UNIQUE_PIN"
			)
			++numFixed
		}

		// Only a run that changed something logs the summary, keeping upgrades that find no broken
		// card types quiet.
		if ( numFixed > 0 ) {
			logger.info(
				"${logPrefix}Corrected $numFixed card type(s) created from a card format so their cards may carry a PIN " +
					scopeDescription
			)
		}
	}


	private val logger: Logger = LogManager.getLogger( FixCardFormatCredTemplatePin::class.java )

	/**
	 * Recorded by setLastModified as the modifier of every fixed card type.
	 */
	private const val MODIFIED_BY: String = "Z9-7535"

	/** The `pinUnique` value given to fixed card types. */
	private const val DEFAULT_UNIQUE_PIN: Boolean = true

	/**
	 * Only the presence of this key is checked by hasRun; the stored value is never read.
	 */
	private const val MARKER_KEY: String = "z9.7535.cardFormatCredTemplatePinFixed"

	/**
	 *  Every broken card type: the template joined to its own card format, shaped like an untouched
	 *  create-from-card-format record and named after that card format.
	 */
	private const val SELECT_BROKEN_CARD_TYPES =
		"select ct from CredTemplate ct join ct.cardPinTemplate.dataLayout dl" +
			// No tag, comments, activeRequiresCredHolder or bio sample templates.
			" where ct.tag is null and ct.comments is null and ct.activeRequiresCredHolder is null" +
			" and ct.bioSampleTemplates is empty" +
			// Only the DOOR privilege type.
			" and size(ct.allowedPrivTypes) = 1 and :doorPrivType member of ct.allowedPrivTypes" +
			// No PIN allowed and pinUnique never set.
			" and ct.cardPinTemplate.pinPresence = :absent and ct.cardPinTemplate.pinUnique is null" +
			// Card component and credential number required, not any data layout.
			" and ct.cardPinTemplate.credComponentPresence = :required and ct.cardPinTemplate.credNumPresence = :required and ct.cardPinTemplate.anyDataLayout = false" +
			// All other card params unset.
			" and ct.cardPinTemplate.facilityCode is null and ct.cardPinTemplate.minPinLength is null and ct.cardPinTemplate.maxPinLength is null" +
			" and ct.cardPinTemplate.credTechnology is null and ct.cardPinTemplate.duressPinAlgorithm is null and ct.cardPinTemplate.duressPinAlgorithmInput is null" +
			" and ct.cardPinTemplate.duressPin is null and ct.cardPinTemplate.maxConsecutivePinErrors is null" +
			" and ct.cardPinTemplate.maxConsecutiveAccessDenieds is null and ct.cardPinTemplate.credNumHex is null" +
			" and ct.cardPinTemplate.credNumHexDigits is null and ct.cardPinTemplate.authorizationCodePresence = :absent" +
			// No user-password component.
			" and ct.userPassTemplate.credComponentPresence = :absent" +
			// Named after its card format, ignoring case and surrounding spaces.
			" and lower(trim(ct.name)) = lower(trim(dl.name))"
}
