package z9.oss

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.hibernate.Session
import z9.db.DbFacade
import z9.om.Site
import z9.om.dev.Dev
import z9.om.dev.DevConfig
import z9.om.dev.OssDevConfig
import z9.om.dev.types.DevGroup
import z9.om.dev.types.Door

/**
 * Assigns missing OSS ids: a [Site.ossSiteId] to every site holding an OSS-enabled door or group, and an
 * [OssDevConfig.ossId] to every OSS-enabled door or group, unique within its site.
 *
 * Idempotent -- a run with nothing missing issues no DB updates. Any exception is logged and the
 * transaction rolled back, so the missing ids stay unallocated until the next run.
 */
class OssIdSweeper {

    private val logger: Logger = LogManager.getLogger(OssIdSweeper::class.java)

    /**
     * Runs one sweep in its own committed transaction.
     *
     * @return the number of allocations made (sites + devices)
     */
    fun sweep(session: Session): Int {
        var assigned = 0
        DbFacade.beginTransactionIfNotActive(session)
        var committed = false
        try {
            // Doors and groups are loaded together, so ids already used by either kind are seen
            // before any new id is picked.
            val devs = listDevs(session, Door::class.java) + listDevs(session, DevGroup::class.java)
            val ossDevs = devs.filter { ossEnabled(it) }
            // Sites without a single OSS-enabled device are left without an ossSiteId.
            val ossSiteUnids = ossDevs.mapNotNull { it.site?.unid }.toSet()
            val sites = listSites(session)

            // -- Site.ossSiteId pass --
            val usedSiteIds = HashSet<Int>()
            // All ids already taken are gathered before any are assigned, so a new id never
            // clashes with a site later in the list.
            for (s in sites) s.ossSiteId?.let {  usedSiteIds += it }
            for (s in sites) {
                if (s.unid !in ossSiteUnids || s.ossSiteId != null) continue
                val sid = OssIdAllocator.nextAutoId(usedSiteIds)
                s.ossSiteId = sid
                usedSiteIds += sid
                session.update(s)
                assigned++
            }

            // -- OssDevConfig.ossId pass --
            val usedIdsBySite = HashMap<Int, HashSet<Int>>()
            // Ids already held by devices that are not OSS-enabled still count as used, so a
            // re-enabled device keeps its id unique within the site.
            for (d in devs) {
                val id = ossCfg(d)?.ossId ?: continue
                // A device with no site can be neither counted nor allocated, since ids are unique
                // only per site.
                val unid = d.site?.unid ?: continue
                usedIdsBySite.getOrPut(unid) { HashSet() } += id
            }
            for (d in ossDevs) {
                if (ossCfg(d)?.ossId != null) continue
                val unid = d.site?.unid ?: continue
                val used = usedIdsBySite.getOrPut(unid) { HashSet() }
                // Running out of ids in one site skips just this device; other devices and the
                // sites already assigned are still committed.
                val id = try {
                    OssIdAllocator.nextAutoId(used)
                } catch (e: IllegalStateException) {
                    logger.error("OssIdSweeper: OSS id pool exhausted in Site $unid; dev ${d.unid} left unallocated", e)
                    continue
                }
                // The id is reserved only once a config can hold it; a device with no DevConfig
                // consumes no id.
                val cfg = ensureOssCfg(d) ?: continue
                cfg.ossId = id
                used += id
                // Force a version bump on the owning device before persisting it.
                DbFacade.forceOwningDevVersionBump(session, d)
                session.update(d)
                assigned++
            }

            // Nothing is saved until this commit, so a failure anywhere rolls back every site and
            // device change made in this run.
            DbFacade.flushAndCommit(session)
            committed = true
        } catch (e: Exception) {
            logger.error("OssIdSweeper: sweep failed; OSS-enabled devices/sites will remain unallocated " +
                    "until re-saved or the next boot retries", e)
        } finally {
            // This also covers errors thrown by flushAndCommit itself, since committed is set only
            // after it returns.
            if (!committed) {
                logger.warn("OssIdSweeper: rolling back transaction")
                session.transaction.rollback()
            }
        }
        if (assigned > 0) {
            logger.info("OssIdSweeper: auto-assigned an OSS id to $assigned device(s)/site(s)")
        }
        // After a rollback this still returns the count of allocations that were attempted, not
        // ones that persisted.
        return assigned
    }

    private fun ossCfg(d: Dev?): OssDevConfig? = d?.devConfig?.ossDevConfig

    private fun ossEnabled(d: Dev): Boolean = ossCfg(d)?.ossEnabled == true

    /** Returns the device's [OssDevConfig], creating it if missing; null when the device has no [DevConfig]. */
    private fun ensureOssCfg(d: Dev): OssDevConfig? {
        val dc = d.devConfig ?: return null
        val oc = dc.ossDevConfig ?: OssDevConfig().also { dc.ossDevConfig = it }
        return oc
    }

    @Suppress("UNCHECKED_CAST")
    private fun listDevs(session: Session, clazz: Class<out Dev>): List<Dev> =
            session.createCriteria(clazz).list() as List<Dev>

    @Suppress("UNCHECKED_CAST")
    private fun listSites(session: Session): List<Site> =
            session.createCriteria(Site::class.java).list() as List<Site>
}
