package z9.oss

import java.util.Calendar
import java.util.Date

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

import z9.drivers.access.DerivedDoorAccessRestrictions
import z9.drivers.access.DoorAccessTransaction
import z9.om.cred.Cred
import z9.om.dev.types.Door

/**
 * Builds the OSS-SO card bytes for a credential across the doors handed in.
 * Stateless: callers supply the cred and the current door set.
 *
 * The per-door grant is derived by
 * [DoorAccessTransaction.computeDerivedDoorAccessRestrictions], reduced by the
 * [OssDerivedDoorAccessRestrictionsOversimplifier] and then mapped by
 * [OssGrantMapper], which throws [OssNotRepresentableException] for anything it
 * cannot represent; such doors are logged and skipped. A cred with no
 * representable OSS grants yields no card.
 */
object OssCredIssuer {

    private val logger: Logger = LogManager.getLogger(OssCredIssuer::class.java)
    private val ossOversimplifier = OssDerivedDoorAccessRestrictionsOversimplifier()

    data class OssCardBytes(
        /** The InfoFile bytes. */
        val info: ByteArray,
        /** The DataFile bytes. */
        val data: ByteArray,
        /** Number of grants encoded in [data]. */
        val grantCount: Int,
    )

    // Card validity used when the cred has no expiry.
    val FAR_FUTURE_VALIDITY: DateTime = DateTime(2099, 12, 31, 23, 59)

    /**
     * Build the cred's OSS-SO card bytes for one site across [ossDoors], or null
     * when the cred has no unid or no representable OSS grants. Doors without an
     * OSS id are skipped; every grant uses the single whole-card validity.
     */
    fun buildCard(cred: Cred, siteId: Int, ossDoors: List<Door>): OssCardBytes? {
        // Without a unid there is no CredentialID for the InfoFile, so no card can be built and no
        // door is examined.
        val credId = cred.unid ?: run {
            logger.warn("OssCredIssuer: cred has no unid; cannot derive a CredentialID")
            return null
        }
        // A single instant is taken once, so every door's effective date is judged against the
        // same moment.
        val now = Date()
        val grants = ArrayList<OssGrant>()
        for (door in ossDoors) {
            val ossId = door.devConfig?.ossDevConfig?.ossId
            if (ossId == null) {
                logger.debug("OssCredIssuer: door {} has no allocated OSS id; skipping", door.unid)
                continue
            }
            // A fresh result per door, so restrictions from one door never carry into the next.
            val result = DerivedDoorAccessRestrictions()
            if (!DoorAccessTransaction.computeDerivedDoorAccessRestrictions(cred, door, result)) continue
            // This must run before oversimplifying, because the oversimplifier turns any remaining
            // effective or expires into NEVER; a door expiry that equals the cred expiry would
            // otherwise deny the door outright.
            foldCredWholeCardValidity(result, cred, now)
            val restr = ossOversimplifier.oversimplify(result)
            // A schedule that never opens grants nothing: omit the door silently.
            val sr = restr.schedRestriction
            // The oversimplifier reports anything it cannot represent as NEVER, so those doors are
            // dropped here without a warning and never reach the mapper.
            if (sr != null && sr.isNever()) continue
            try {
                grants += OssGrantMapper.toGrant(ossId, isGroup = false, restr = restr)
            } catch (e: OssNotRepresentableException) {
                // Surface the unrepresentable grant instead of dropping it silently.
                logger.warn("OssCredIssuer: cred {} door {}: {}", credId, door.unid, e.message)
            }
        }
        // No representable grant means no card, instead of a card that opens nothing.
        if (grants.isEmpty()) return null
        val validity = ossValidity(cred)
        // The InfoFile carries only the cred id; the other two arguments are always passed as 0.
        val info = OssIssuer.buildInfoFile(credId, 0, 0)
        val data = OssIssuer.buildDataFile(validity, siteId, grants)
        return OssCardBytes(info, data, grants.size)
    }

    /**
     * Remove the cred's whole-card validity from the per-door restriction: an
     * expiry equal to the cred's own expiry is carried by the card validity, and
     * an effective date already reached has no further effect.
     */
    private fun foldCredWholeCardValidity(result: DerivedDoorAccessRestrictions, cred: Cred, now: Date) {
        // Only an exact match with the cred's expiry is cleared; an earlier per-door expiry stays
        // and later denies the door.
        if (result.expires != null && result.expires == cred.expires) {
            result.expires = null // whole-card: carried by the card validity
        }
        val effective = result.effective ?: return
        // An effective date equal to now counts as reached; a future one is kept and later makes
        // the door NEVER.
        if (!effective.after(now)) {
            result.effective = null // already in effect: no effect
        }
    }

    /**
     * The card validity as a [DateTime]: the cred's expiry in local time, or
     * [FAR_FUTURE_VALIDITY] when the cred does not expire.
     */
    private fun ossValidity(cred: Cred): DateTime {
        val end = cred.expires ?: return FAR_FUTURE_VALIDITY
        // The Calendar uses the default time zone, so the card validity follows the server's local
        // clock.
        val c = Calendar.getInstance()
        c.time = end
        // Calendar months start at 0, so a December expiry (11) becomes month 12.
        return DateTime(
            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
        )
    }
}
