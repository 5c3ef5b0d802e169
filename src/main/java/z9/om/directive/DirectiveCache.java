package z9.om.directive;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.drivers.access.StaticSchedRestrictionEvaluator;
import z9.drivers.access.ZonedSchedRestrictionEvaluator;
import z9.meta.ObjectModel;
import z9.om.Partition;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.dev.types.Door;
import z9.om.sched.HolCal;

/**
 * In-memory cache of {@link Directive}s for a single Account.
 * Holds an immutable snapshot of the Account's directive set plus a parallel
 * map of {@code VersionedDirective} snapshots used to populate
 * {@code DirectiveEvaluation} audit records when the directive participates
 * in an evaluation.
 *
 * <p>Thread-safety model:
 *
 * <ul>
 *   <li>Writers take the instance monitor ({@code synchronized}), build fresh
 *       {@link List} and {@link Map} snapshots, and swap the volatile field
 *       references.</li>
 *   <li>Readers ({@link #findMatching}, {@link #getCurrentVersionedDirective})
 *       read the volatile field into a local with no lock and work on that
 *       local; a reader may briefly observe the prior snapshot after a
 *       refresh.</li>
 * </ul>
 */
public class DirectiveCache {
    private static final Logger logger = LogManager.getLogger(DirectiveCache.class);

    private final Integer accountUnid;
    private final ObjectModel om;

    /** Immutable snapshot of the Account's directives.  Swapped wholesale on change. */
    private volatile List<Directive> directives = Collections.emptyList();

    /**
     * Immutable map of (directive unid → VersionedDirective snapshot at the
     * directive's current revision).  The snapshot is the latest persisted
     * {@code VersionedDirective} for the directive, or a synthetic one if none
     * was persisted.
     */
    private volatile Map<Integer, VersionedDirective> snapshotsByDirectiveUnid = Collections.emptyMap();

    public DirectiveCache(@NonNull Integer accountUnid, @NonNull ObjectModel om) {
        this.accountUnid = accountUnid;
        this.om = om;
    }

    @NonNull
    public Integer getAccountUnid() {
        return accountUnid;
    }

    // -------------------------------------------------------------------------
    // Refresh
    // -------------------------------------------------------------------------

    /**
     * Load (or full-reload) all directives for this Account from the DB.
     * Builds a fresh immutable {@link List} and {@link Map} and swaps them in.
     * Readers in flight against the prior snapshot finish naturally.
     *
     * <p>Runs under the instance monitor so concurrent {@code load} calls
     * serialize.
     */
    public synchronized void load(@NonNull Session session) {
        Criteria criteria = session.createCriteria(Directive.class);
        criteria.add(Restrictions.eq("account.unid", accountUnid));

        List<Directive> loaded = criteria.list();

        List<Directive> nextDirectives = new ArrayList<>(loaded);

        // Initial capacity of twice the count keeps the map below the default load factor, for
        // example 10 directives gives 20 buckets.
        Map<Integer, VersionedDirective> nextSnapshots =
                new HashMap<>(loaded.size() * 2);
        for (Directive d : loaded) {
            // One query per directive; the map is built fully before either field is swapped, so
            // readers never see a half-loaded set.
            VersionedDirective snap = fetchOrBuildSnapshot(session, d);
            nextSnapshots.put(d.getUnid(), snap);
        }

        // Both fields are replaced only after all snapshots succeed; an exception while fetching
        // leaves the prior snapshot in place.
        this.directives = Collections.unmodifiableList(nextDirectives);
        this.snapshotsByDirectiveUnid = Collections.unmodifiableMap(nextSnapshots);

        logger.info("DirectiveCache[account=" + accountUnid + "]: loaded " +
                loaded.size() + " directives");
    }

    @NonNull
    private VersionedDirective fetchOrBuildSnapshot(@NonNull Session session,
                                                    @NonNull Directive d) {
        // Takes only the highest directiveVersion; if none exists a snapshot is built from the
        // live entity instead, so every cached directive has a snapshot.
        @SuppressWarnings("unchecked")
        List<VersionedDirective> vds = (List<VersionedDirective>)
                session.createQuery(
                        "from VersionedDirective vd " +
                        "where vd.directiveUnid = :unid " +
                        "order by vd.directiveVersion desc")
                        .setParameter("unid", d.getUnid())
                        .setMaxResults(1)
                        .list();

        if (!vds.isEmpty()) {
            return vds.get(0);
        }

        logger.warn("DirectiveCache[account=" + accountUnid + "]: no persisted " +
                "VersionedDirective for Directive unid=" + d.getUnid() +
                "; building synthetic snapshot (SessionInterceptor may have missed the save)");
        return SnapshotBuilder.build(d, om);
    }

    // -------------------------------------------------------------------------
    // On-change update
    // -------------------------------------------------------------------------

    /**
     * Apply a single-unid update in place.
     *
     * <p>If {@code deleted} is true, or the directive is no longer present,
     * removes any cached entry with this unid.  If the directive now belongs
     * to a different Account (or none), the entry is also removed from this
     * slice.
     */
    public synchronized void onDirectiveChange(@NonNull Session session,
                                               @NonNull Integer directiveUnid,
                                               boolean deleted) {
        // Deletion skips the session lookup entirely.
        if (deleted) {
            removeByUnid(directiveUnid);
            return;
        }

        Directive d = (Directive) session.get(Directive.class, directiveUnid);
        if (d == null) {
            logger.info("DirectiveCache[account=" + accountUnid + "]: directive " +
                    "unid=" + directiveUnid + " no longer present; removing");
            removeByUnid(directiveUnid);
            return;
        }

        Integer newAccountUnid = d.getAccount() == null
                ? null
                : d.getAccount().getUnid();

        // A directive moved to another account or to none is dropped here; this slice never adds
        // it to another slice.
        if (newAccountUnid == null || !accountUnid.equals(newAccountUnid)) {
            logger.warn("DirectiveCache[account=" + accountUnid + "]: directive " +
                    "unid=" + directiveUnid + " account changed to " +
                    newAccountUnid + " (unsupported transition); removing from " +
                    "this slice");
            removeByUnid(directiveUnid);
            return;
        }

        VersionedDirective snap = fetchOrBuildSnapshot(session, d);
        upsert(d, snap);
    }

    /**
     * Add a Directive directly to this slice's in-memory state, bypassing the
     * DB / Hibernate session.  <b>Test-only path</b> -- production code paths
     * route through {@link #load(Session)} and {@link #onDirectiveChange(
     * Session, Integer, boolean)} which read from the DB.
     *
     * <p>Builds a {@link VersionedDirective} snapshot via {@link SnapshotBuilder}
     * and inserts the directive.  If a directive with the same unid is already
     * present, it is replaced.
     *
     * @param d Directive to add.  Unless this is the null-account slice, must
     *          have a non-null {@code account.unid} that matches
     *          {@link #getAccountUnid()}.  A null {@code unid} is replaced by a
     *          synthetic negative one.
     * @throws IllegalArgumentException if the directive's account doesn't match
     *         this slice's account.
     */
    public synchronized void addInMemoryForTesting(@NonNull Directive d) {
        // The null-account slice accepts directives of any account, including none.
        if (!MultiAccountDirectiveCache.NULL_ACCOUNT_UNID_KEY.equals(accountUnid)) {
            if (d.getAccount() == null ||
                !accountUnid.equals(d.getAccount().getUnid())) {
                throw new IllegalArgumentException(
                        "addInMemoryForTesting: directive's account (" +
                        (d.getAccount() == null ? "null" : d.getAccount().getUnid()) +
                        ") does not match this slice's account (" + accountUnid + ")");
            }
        }
        if (d.getUnid() == null) {
            // Synthesize a unid so callers can rely on it downstream.
            d.setUnid(nextSyntheticTestUnid());
        }
        VersionedDirective snap = SnapshotBuilder.build(d, om);
        upsert(d, snap);
    }

    /**
     * Starts at -1000 and counts down, shared across all caches, so synthetic unids are negative
     * and never collide with each other.
     */
    private static final AtomicInteger SYNTHETIC_TEST_UNID =
            new AtomicInteger(-1000);

    private static int nextSyntheticTestUnid() {
        return SYNTHETIC_TEST_UNID.getAndDecrement();
    }

    /**
     * Clears all in-memory state without touching the DB.  <b>Test-only</b>.
     */
    public synchronized void clearForTesting() {
        // Swaps in empty snapshots rather than clearing, since the current collections are
        // unmodifiable and may still be read.
        this.directives = Collections.emptyList();
        this.snapshotsByDirectiveUnid = Collections.emptyMap();
    }

    // -------------------------------------------------------------------------
    // Read side
    // -------------------------------------------------------------------------

    /** Number of cached directives.  Not synchronized; safe under snapshot reads. */
    public int size() {
        return directives.size();
    }

    /**
     * Look up the cached {@code VersionedDirective} snapshot for the directive's
     * current revision.  Returns null if no snapshot is cached.
     */
    @CheckForNull
    public VersionedDirective getCurrentVersionedDirective(@NonNull Directive directive) {
        // A directive without a unid can never be in the map, so return null without looking it
        // up.
        if (directive.getUnid() == null) return null;
        return snapshotsByDirectiveUnid.get(directive.getUnid());
    }

    /**
     * Return the sorted list of cached directives that match the given time and
     * door access decision context.  Ordering is (priority desc, lastModified
     * desc, unid asc), nulls last.
     *
     * <p>This is a pure in-memory walk; no DB access.
     *
     * @param now the current time
     * @param cred the credential presenting at the door (may be null if no cred)
     * @param holder the cred holder (may be null)
     * @param door the door the transaction is occurring at
     * @param schedRestrictionEvaluator the schedule restriction evaluator to use
     *                                   (null = a {@link StaticSchedRestrictionEvaluator}
     *                                   zoned to the door's schedule time zone).
     * @param holCal HolCal for holiday resolution
     * @return an immutable list of directives that apply to this decision context
     */
    @NonNull
    public List<Directive> findMatching(@NonNull DateTime now,
                                        @CheckForNull Cred cred,
                                        @CheckForNull CredHolder holder,
                                        @NonNull Door door,
                                        @CheckForNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                        @CheckForNull HolCal holCal) {
        // Read the volatile field once so the whole walk sees one consistent snapshot even if a
        // writer swaps it mid-loop.
        List<Directive> snapshot = this.directives; // single volatile read
        if (snapshot.isEmpty()) {
            return Collections.emptyList();
        }

        Date nowDate = now.toDate();

        // A caller-supplied evaluator is used as is; otherwise a new one is built per call, zoned
        // to the door's schedule time zone.
        SchedRestrictionEvaluator schedEval = schedRestrictionEvaluator != null
                ? schedRestrictionEvaluator
                : new ZonedSchedRestrictionEvaluator(
                        new StaticSchedRestrictionEvaluator(),
                        DbFacade.getSchedEvaluationTimeZone(door));

        List<Directive> matching = new ArrayList<>();
        for (Directive d : snapshot) {
            if (!d.getEnabled()) continue;

            // Effective is inclusive and expires is exclusive: with effective 10:00 and expires
            // 11:00, 10:00 matches and 11:00 does not.
            if (d.getEffective() != null && nowDate.before(d.getEffective())) continue;
            if (d.getExpires() != null && !nowDate.before(d.getExpires())) continue;

            // A null scope or applicability, or a null flag, counts as not applicable, so new
            // directives stay inert until the flag is set true.
            if (d.getScope() == null || d.getScope().getApplicability() == null ||
                    !d.getScope().getApplicability().appliesToDoorAccessTransaction()) continue;

            DirectiveScope scope = d.getScope();

            // An empty or null device restriction is left to passGeneralDevRestriction; the other
            // three restrictions are skipped here when null or empty.
            if (!RestrictionEvaluator.passGeneralDevRestriction(scope.getDevRestriction(), door)) {
                continue;
            }
            // A non-empty cred restriction excludes the directive when no cred is presented, so a
            // cred-scoped directive never applies to a cred-less transaction.
            if (scope.getCredRestriction() != null &&
                    !scope.getCredRestriction().isEmpty() &&
                    (cred == null ||
                            !RestrictionEvaluator.passGeneralCredRestriction(scope.getCredRestriction(), cred))) {
                continue;
            }
            // Same rule for holders: a non-empty holder restriction with a null holder excludes
            // the directive.
            if (scope.getCredHolderRestriction() != null &&
                    !scope.getCredHolderRestriction().isEmpty() &&
                    (holder == null ||
                            !RestrictionEvaluator.passGeneralCredHolderRestriction(scope.getCredHolderRestriction(), holder))) {
                continue;
            }
            // The schedule check runs on now as a DateTime, not nowDate, so the evaluator's time
            // zone handling applies; holCal may be null.
            if (scope.getSchedRestriction() != null &&
                    !scope.getSchedRestriction().isEmpty() &&
                    !schedEval.passesSchedRestriction(now, scope.getSchedRestriction(), holCal)) {
                continue;
            }

            // A directive with no partition matches doors in any partition; one with a partition
            // needs the door to be in the same partition, and a door with no partition never
            // matches it.
            if (d.getPartition() != null) {
                Partition doorPartition = door.getPartition();
                if (doorPartition == null ||
                        !Objects.equals(d.getPartition().getUnid(), doorPartition.getUnid())) continue;
            }

            matching.add(d);
        }

        Collections.sort(matching, COMPARATOR_PRIORITY_DESC_THEN_RECENCY_DESC);

        return Collections.unmodifiableList(matching);
    }

    // -------------------------------------------------------------------------
    // Internal helpers
    // -------------------------------------------------------------------------

    private void upsert(@NonNull Directive d, @NonNull VersionedDirective snapshot) {
        // Callers hold the monitor, so reading both fields then replacing both cannot interleave
        // with another writer; readers may see the new list with the old map for a moment.
        List<Directive> oldList = this.directives;
        Map<Integer, VersionedDirective> oldMap = this.snapshotsByDirectiveUnid;

        List<Directive> nextList = new ArrayList<>(oldList.size() + 1);
        boolean replaced = false;
        for (Directive existing : oldList) {
            // Replacing keeps the directive's original position; a new unid is appended at the
            // end, and order only matters after findMatching sorts.
            if (existing.getUnid() != null && existing.getUnid().equals(d.getUnid())) {
                nextList.add(d);
                replaced = true;
            } else {
                nextList.add(existing);
            }
        }
        if (!replaced) {
            nextList.add(d);
        }

        Map<Integer, VersionedDirective> nextMap = new HashMap<>(oldMap);
        // A null unid here would map under a null key; addInMemoryForTesting assigns one first,
        // and loaded entities have generated ids.
        nextMap.put(d.getUnid(), snapshot);

        this.directives = Collections.unmodifiableList(nextList);
        this.snapshotsByDirectiveUnid = Collections.unmodifiableMap(nextMap);
    }

    private void removeByUnid(@NonNull Integer unid) {
        List<Directive> oldList = this.directives;
        Map<Integer, VersionedDirective> oldMap = this.snapshotsByDirectiveUnid;

        List<Directive> nextList = new ArrayList<>(oldList.size());
        for (Directive existing : oldList) {
            // Entries with a null unid are never removed by this method.
            if (existing.getUnid() != null && existing.getUnid().equals(unid)) continue;
            nextList.add(existing);
        }

        Map<Integer, VersionedDirective> nextMap = new HashMap<>(oldMap);
        nextMap.remove(unid);

        this.directives = Collections.unmodifiableList(nextList);
        this.snapshotsByDirectiveUnid = Collections.unmodifiableMap(nextMap);
    }

    // Ordering: priority DESC, lastModified DESC (most recent first), unid ASC;
    // nulls sort last at each level.
    private static final Comparator<Directive> COMPARATOR_PRIORITY_DESC_THEN_RECENCY_DESC =
            new Comparator<Directive>() {
                @Override
                public int compare(Directive a, Directive b) {
                    Integer pa = a.getPriority();
                    Integer pb = b.getPriority();
                    // When both priorities are null this level is skipped and falls through to
                    // recency; one null sorts after any number, so 5, 1, null.
                    if (pa != null || pb != null) {
                        if (pa == null) return 1;
                        if (pb == null) return -1;
                        int byPriority = pb.compareTo(pa);
                        if (byPriority != 0) return byPriority;
                    }

                    Date la = a.getLastModified();
                    Date lb = b.getLastModified();
                    // Same null rule for lastModified; newer dates come first.
                    if (la != null || lb != null) {
                        if (la == null) return 1;
                        if (lb == null) return -1;
                        int byRecency = lb.compareTo(la);
                        if (byRecency != 0) return byRecency;
                    }

                    // Final tiebreak on unid ascending makes the order total, so equal priority
                    // and timestamp still sort the same every time; synthetic negative test unids
                    // sort before real ones.
                    Integer ua = a.getUnid();
                    Integer ub = b.getUnid();
                    if (ua == null && ub == null) return 0;
                    if (ua == null) return 1;
                    if (ub == null) return -1;
                    return ua.compareTo(ub);
                }
            };
}
