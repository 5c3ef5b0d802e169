package z9.drivers

import org.hibernate.Criteria
import org.hibernate.Session
import org.hibernate.criterion.Projections
import org.hibernate.criterion.Restrictions
import z9.db.DbChange
import z9.db.DbChangeOp
import z9.db.DbFacade
import z9.om.Account
import z9.om.Site
import z9.om.dev.Dev
import z9.om.dev.types.Controller
import z9.om.dev.types.NodeDev
import z9.om.loc.Loc

/**
 * Accumulator (and conservative pre-filter) for updated entities that can
 * affect "#inherit" time zone resolution.
 *
 * The unids of every updated account, site, loc and dev are recorded, without
 * walking the topology. They are matched against the persisted device topology
 * in [findReached]; a candidate dev is included only if [mayReach] holds for
 * it. [mayReach] also serves as a pre-topology superset test.
 */
class InheritedTimeZoneChanges {

    var any = false
      private set

    private val accountUnids = HashSet<Int>()
    private val siteUnids = HashSet<Int>()
    private val locUnids = HashSet<Int>()
    private val devUnids = HashSet<Int>()

    fun record(change: DbChange) {
      // Only updates count; inserts and deletes are left out of the recorded sets.
      if (change.op != DbChangeOp.UPDATE) return

      val clazz = change.clazz
      when {
        clazz === Account::class.java -> accountUnids.add(change.unid)
        clazz === Site::class.java -> siteUnids.add(change.unid)
        clazz === Loc::class.java -> locUnids.add(change.unid)
        clazz === Controller::class.java || clazz === NodeDev::class.java -> devUnids.add(change.unid)
        else -> return // not a time-zone contributor
      }

      // Set only when a time-zone contributor was recorded, so any stays false for changes of
      // other classes.
      any = true
    }

    /**
     * Does anything recorded overlap the given sources? Empty sources never
     * overlap.
     */
    fun mayReach(sources: Sources): Boolean {
      // Short-circuits when nothing was recorded or the dev inherits from nothing.
      if (!any || sources.isEmpty()) return false
      return sources.devUnids.any { it in devUnids }
          || sources.accountUnids.any { it in accountUnids }
          || sources.siteUnids.any { it in siteUnids }
          || sources.locUnids.any { it in locUnids }
    }

    fun mayReach(dev: Dev): Boolean = any && mayReach(sourcesOf(dev))

    /**
     * The currently persisted devs whose time zone may have changed by the
     * recorded updates.
     *
     * A dev is included only if its inherit chain currently passes through a
     * changed unid (direct field scope, or via the physical-parent edges of the
     * recorded changed devs and of the devs in changed scopes).
     *
     * [devCriteria] produces a fresh root-entity candidate query per call, so
     * callers can carry their own restrictions.
     */
    fun <T : Dev> findReached(session: Session, devCriteria: () -> Criteria): List<T> {
      if (!any) return emptyList()

      val candidates = LinkedHashMap<Int, T>()

      // Recorded devs are eviction targets in their own right, and also seed
      // the expansion: a descendant inherits via its chain to the nearest
      // physical-parent dev, so a changed node transitively dirties its
      // whole subtree even when intermediates are untouched.
      val parentUnids = LinkedHashSet(devUnids)
      for (chunk in devUnids.chunked(maxInClauseSize)) {
        addCandidates(candidates, devCriteria().add(Restrictions.`in`("unid", chunk)))
      }

      // Accounts are expanded to all descendant accounts first, because a dev scoped to a child
      // account inherits through the changed parent account.
      addScope(devCriteria, parentUnids, session, candidates, "account.unid", affectedAccountUnids(session))
      addScope(devCriteria, parentUnids, session, candidates, "site.unid", siteUnids)
      addScope(devCriteria, parentUnids, session, candidates, "loc.unid", locUnids)

      var frontier: Collection<Int> = parentUnids
      val visited = HashSet<Int>(parentUnids)

      while (frontier.isNotEmpty()) {
        val next = ArrayList<Int>()
        for (chunk in frontier.chunked(maxInClauseSize)) {
          // Children of each frontier dev are candidates themselves; the separate projection query
          // then finds which of them are parents in turn and so need expanding next.
          addCandidates(candidates, devCriteria().add(Restrictions.`in`("physicalParent.unid", chunk)))

          @Suppress("UNCHECKED_CAST")
          val children = session.createCriteria(Dev::class.java)
              .add(Restrictions.`in`("physicalParent.unid", chunk))
              .add(Restrictions.isNotEmpty("physicalChildren"))
              .setProjection(Projections.property("unid"))
              .list() as List<Int>

          next.addAll(children)
        }

        // visited::add keeps only unids not seen before, so each parent is queried once and a
        // cycle in physicalParent edges ends the loop.
        frontier = next.filter(visited::add)
      }

      // Every candidate is checked again against its current inherit chain; a dev reached by the
      // walk but holding its own valid time zone, or inheriting elsewhere, is dropped.
      return candidates.values.filter(::mayReach)
    }

    private fun affectedAccountUnids(session: Session): Set<Int> {
      val result = HashSet(accountUnids)
      var frontier: Collection<Int> = accountUnids

      while (frontier.isNotEmpty()) {
        val children = ArrayList<Int>()

        for (chunk in frontier.chunked(maxInClauseSize)) {
          @Suppress("UNCHECKED_CAST")
          val list = session.createCriteria(Account::class.java)
              .add(Restrictions.`in`("parent.unid", chunk))
              .setProjection(Projections.property("unid"))
              .list() as List<Int>

          children.addAll(list)
        }

        // result::add filters out accounts already seen, so a parent cycle cannot loop and each
        // account is queried once.
        frontier = children.filter(result::add)
      }

      return result
    }

    private fun <T : Dev> addScope(
        devCriteria: () -> Criteria,
        parentUnids: MutableSet<Int>,
        session: Session,
        candidates: MutableMap<Int, T>,
        propertyName: String,
        unids: Collection<Int>
    ) {
      // Unids are queried in chunks of at most maxInClauseSize, so each IN list stays bounded; an
      // empty collection runs no query.
      for (chunk in unids.chunked(maxInClauseSize)) {
        addCandidates(candidates, devCriteria().add(Restrictions.`in`(propertyName, chunk)))

        @Suppress("UNCHECKED_CAST")
        val children = session.createCriteria(Dev::class.java)
            .add(Restrictions.`in`(propertyName, chunk))
            .add(Restrictions.isNotEmpty("physicalChildren"))
            .setProjection(Projections.property("unid"))
            .list() as List<Int>

        parentUnids.addAll(children)
      }
    }

    private fun <T : Dev> addCandidates(candidates: MutableMap<Int, T>, criteria: Criteria) {
      @Suppress("UNCHECKED_CAST")
      val list = criteria.list() as List<T>

      // Keyed by unid, so a dev reached by several scopes or parents appears once, keeping the
      // order it was first found.
      for (dev in list) candidates[dev.unid] = dev
    }

  /**
   * The entity surfaces that a dev's time zone can be inherited from, as unid
   * sets.
   */
  class Sources(
      val devUnids: Set<Int>,
      val accountUnids: Set<Int>,
      val siteUnids: Set<Int>,
      val locUnids: Set<Int>
  ) {
    fun isEmpty() = devUnids.isEmpty()
        && accountUnids.isEmpty()
        && siteUnids.isEmpty()
        && locUnids.isEmpty()
  }

  companion object {

    /**
     * Volatile so a changed limit is seen by every thread that queries afterwards.
     */
    @Volatile
    var maxInClauseSize: Int = DbFacade.MAX_IN_CLAUSE_SIZE

    fun sourcesOf(dev: Dev): Sources {
      // a dev with its own valid time zone inherits from nothing
      if (DbFacade.hasOwnValidTimeZone(dev)) return Sources(emptySet(), emptySet(), emptySet(), emptySet())

      val devUnids = HashSet<Int>()
      val accountUnids = HashSet<Int>()
      val siteUnids = HashSet<Int>()
      val locUnids = HashSet<Int>()
      var cur: Dev? = dev

      // For safety: bound the chain by device identity, so a degenerate
      // cycle in the graph cannot spin forever
      while (cur != null && devUnids.add(cur.unid)) {
        var a = cur.account

        while (a != null && accountUnids.add(a.unid)) {
          a = a.parent
        }

        cur.site?.let { siteUnids.add(it.unid) }
        cur.loc?.let { locUnids.add(it.unid) }
        cur = cur.physicalParent
      }

      return Sources(devUnids, accountUnids, siteUnids, locUnids)
    }
  }
}
