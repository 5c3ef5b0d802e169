package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbChange;
import z9.db.IntUniqueComparator;
import z9.db.SessionHolder;
import z9.drivers.DriverBase;
import z9.drivers.access.EffectiveDevStateMgr;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.evt.Evt;
import z9.om.policy.Policy;
import z9.om.policy.PolicyPriority;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.util.NullSafe;
import z9.util.Strings;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class PolicyDriver extends DriverBase implements SchedStateObserver {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PolicyDriver.class, "z9.drivers.policy", "PolicyDriver");

    private final List<Policy> policies = new CopyOnWriteArrayList<>();
    private final Map<Integer, AccountPolicyState> accountPolicyStatesByAccountUnid = new ConcurrentHashMap<>();
    private final Map<Integer, List<Policy>> convertedTemplatedPoliciesByDevUnid = new ConcurrentHashMap<>();
    private final Map<Policy, PolicyActionContext> assertedPolicies = Collections.synchronizedMap(new HashMap<>());
    private final AtomicInteger reloadsInProgress = new AtomicInteger();

    private final Map<Integer, Integer> holCalUnidToAccountUnid = new HashMap<>();
    private final Map<Integer, Integer> holUnidToAccountUnid = new HashMap<>();

    private void addPolicyToAccountState(@NonNull Policy policy) {
        getOrCreateAccountPolicyState(getAccountUnid(policy)).getPolicies().add(policy);
    }

    private void registerHolCalForRouting(@NonNull HolCal holCal) {
        if (holCal.getUnid() != null && holCal.getAccount() != null && holCal.getAccount().getUnid() != null) {
            Integer accountUnid = holCal.getAccount().getUnid();
            holCalUnidToAccountUnid.put(holCal.getUnid(), accountUnid);
            if (holCal.getElements() != null) {
                for (Hol hol : holCal.getElements()) {
                    if (hol.getUnid() != null) {
                        holUnidToAccountUnid.put(hol.getUnid(), accountUnid);
                    }
                }
            }
        }
    }

    private void removePoliciesFromAccountState(@NonNull List<Policy> changedPolicies) {
        for (AccountPolicyState accountPolicyState : accountPolicyStatesByAccountUnid.values()) {
            accountPolicyState.getPolicies().removeAll(changedPolicies);
        }
    }

    /**
     * Drops every account state and rebuilds it from the policy list, carrying over each account's
     * holiday calendar and schedule state manager so they survive the rebuild.
     */
    private void rebuildAccountPolicyState() {
        Map<Integer, HolCal> savedHolCals = new HashMap<>();
        Map<Integer, SchedStateMgr> savedSchedStateMgrs = new HashMap<>();
        for (AccountPolicyState state : accountPolicyStatesByAccountUnid.values()) {
            // Only accounts holding a calendar or manager are saved; an account with neither and
            // no policies disappears after the rebuild.
            if (state.getHolCal() != null || state.getSchedStateMgr() != null) {
                savedHolCals.put(state.getAccountUnid(), state.getHolCal());
                savedSchedStateMgrs.put(state.getAccountUnid(), state.getSchedStateMgr());
            }
        }
        accountPolicyStatesByAccountUnid.clear();
        for (Policy policy : policies) {
            addPolicyToAccountState(policy);
        }
        for (Map.Entry<Integer, HolCal> entry : savedHolCals.entrySet()) {
            getOrCreateAccountPolicyState(entry.getKey()).setHolCal(entry.getValue());
        }
        for (Map.Entry<Integer, SchedStateMgr> entry : savedSchedStateMgrs.entrySet()) {
            getOrCreateAccountPolicyState(entry.getKey()).setSchedStateMgr(entry.getValue());
        }
    }

    @CheckForNull
    private Integer getRoutingUnidForDev(@CheckForNull Dev dev) {
        if (dev != null && dev.getAccount() != null) {
            return dev.getAccount().getUnid();
        }
        return null;
    }

    @CheckForNull
    private Integer getRoutingUnidForPolicy(@CheckForNull Policy policy) {
        return getAccountUnid(policy);
    }

    @CheckForNull
    private Integer getRoutingUnidForSchedStateChange(@CheckForNull SchedStateChange change) {
        if (change != null && change.getSched() != null && change.getSched().getAccount() != null) {
            return change.getSched().getAccount().getUnid();
        }
        return null;
    }

    /**
     * Returns the single account shared by all events, or null when any event lacks an account ref
     * or two accounts differ. An empty list also yields null.
     */
    @CheckForNull
    private Integer getRoutingUnidForEvts(@NonNull List<Evt> evts) {
        Integer accountUnid = null;
        for (Evt evt : evts) {
            if (evt.getEvtAccountRef() != null && evt.getEvtAccountRef().getUnid() != null) {
                Integer thisAccountUnid = evt.getEvtAccountRef().getUnid();
                if (accountUnid == null) {
                    accountUnid = thisAccountUnid;
                } else if (!accountUnid.equals(thisAccountUnid)) {
                    // Mixed accounts
                    return null;
                }
            } else {
                // An event without account ref
                return null;
            }
        }
        return accountUnid;
    }

    /**
     * Clamps a delay to the int range: negative or zero becomes 0, and anything above
     * Integer.MAX_VALUE (about 24.8 days in milliseconds) is capped there.
     */
    private int safeScheduleDelayMillis(long delayMillis) {
        if (delayMillis <= 0) {
            return 0;
        }
        if (delayMillis > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) delayMillis;
    }

    /**
     * Reloads each account separately with its own policy and dev unids plus every unid named by
     * the db changes; accounts with nothing to reload are skipped.
     */
    private void perAccountReload(@NonNull Session session, @NonNull Set<Integer> dbChangePolicyUnids, @NonNull Set<Integer> dbChangeDevUnids) {
        if (logger.isDebugEnabled()) {
            logger.debug("perAccountReload: reloading " + accountPolicyStatesByAccountUnid.size() + " account(s)");
        }
        for (AccountPolicyState accountState : accountPolicyStatesByAccountUnid.values()) {
            Integer accountUnid = accountState.getAccountUnid();
            Set<Integer> policyUnids = new HashSet<>();
            for (Policy p : accountState.getPolicies()) {
                if (p.getUnid() != null) {
                    policyUnids.add(p.getUnid());
                }
            }
            Set<Integer> devUnids = new HashSet<>(accountState.getConvertedTemplatedPoliciesByDevUnid().keySet());
            // A dev is included when at least one of its converted templated policies belongs to
            // this account; the break stops after the first match.
            for (Map.Entry<Integer, List<Policy>> entry : convertedTemplatedPoliciesByDevUnid.entrySet()) {
                for (Policy p : entry.getValue()) {
                    if (NullSafe.equals(getAccountUnid(p), accountUnid)) {
                        devUnids.add(entry.getKey());
                        break;
                    }
                }
            }
            policyUnids.addAll(dbChangePolicyUnids);
            devUnids.addAll(dbChangeDevUnids);
            if (policyUnids.isEmpty() && devUnids.isEmpty()) {
                continue;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("perAccountReload: reloading account " + accountUnid + " (" + policyUnids.size() + " policies, " + devUnids.size() + " devs)");
            }
            // An empty dev set is passed as null, which reloadPolicies treats as all devs.
            reloadPolicies(session, policyUnids, devUnids.isEmpty() ? null : devUnids);
        }
    }

    // -------------------------------------------------------------------------
    // Reload Policies
    // -------------------------------------------------------------------------
    private void reloadPolicies(@NonNull Session session, @CheckForNull Set<Integer> changedPolicyUnids, @CheckForNull Set<Integer> changedDevUnids) {
        onReloadPolicies(changedPolicyUnids, changedDevUnids);
        if (logger.isDebugEnabled()) {
            logger.debug("reloadPolicies: " + (changedPolicyUnids == null ? "ALL" : Strings.collectionToString(changedPolicyUnids)));
        }
        SessionHolder sessionHolder = new SessionHolder(dbFacade, session);

        // Collect all policies being removed
        List<Policy> changedPolicies = new ArrayList<>();
        // A null changedPolicyUnids selects every policy, and a null changedDevUnids selects every
        // dev's converted templated policies.
        for (Policy p : policies) {
            if (changedPolicyUnids != null && !changedPolicyUnids.contains(p.getUnid())) {
                continue;
            }
            changedPolicies.add(p);
        }
        for (Integer devUnid : convertedTemplatedPoliciesByDevUnid.keySet()) {
            if (changedDevUnids != null && !changedDevUnids.contains(devUnid)) {
                continue;
            }
            changedPolicies.addAll(convertedTemplatedPoliciesByDevUnid.get(devUnid));
        }

        // Key by unid so the assertion state can be carried over to the reloaded policy instances
        Map<Integer, PolicyActionContext> previouslyAssertedByUnid = new HashMap<>();
        // The counter is raised before any assertion state is moved and lowered in the finally
        // block, so a snapshot published mid-reload is deferred; publishSnapshotDeferredByReload
        // runs even when loading throws.
        reloadsInProgress.incrementAndGet();
        try {
            synchronized (assertedPolicies) {
                for (Policy p : changedPolicies) {
                    // Removal is keyed by the old policy instance; the context is parked under its
                    // unid so the freshly loaded instance, which is a different object, can take
                    // it over below.
                    PolicyActionContext ctx = assertedPolicies.remove(p);
                    if (ctx != null) {
                        previouslyAssertedByUnid.put(p.getUnid(), ctx);
                    }
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("reloadPolicies: removing: " + (changedPolicyUnids == null ? "ALL" : Strings.collectionToString(changedPolicyUnids)));
            }
            // Remove the changed policies
            policies.removeAll(changedPolicies);
            for (Integer devUnid : convertedTemplatedPoliciesByDevUnid.keySet()) {
                convertedTemplatedPoliciesByDevUnid.get(devUnid).removeAll(changedPolicies);
            }
            removePoliciesFromAccountState(changedPolicies);

            // Loading must follow the removal above, otherwise the old and new instances of the
            // same unid would both sit in the policy lists and account state.
            loadPolicies(session, changedPolicyUnids, changedDevUnids);

            // Re-insert assertion context for every newly loaded policy whose unid was previously
            // asserted, looked up by unid.
            synchronized (assertedPolicies) {
                for (Policy p : policies) {
                    // Each parked context is removed once claimed, so whatever is left afterwards
                    // belongs to policies that were deleted or not reloaded.
                    PolicyActionContext ctx = previouslyAssertedByUnid.remove(p.getUnid());
                    if (ctx != null) {
                        assertedPolicies.put(p, ctx);
                        if (logger.isDebugEnabled()) {
                            logger.debug(logPrefix(p) + "Transferred assertion state from previous policy instance");
                        }
                    }
                }
                for (Integer devUnid : convertedTemplatedPoliciesByDevUnid.keySet()) {
                    for (Policy p : convertedTemplatedPoliciesByDevUnid.get(devUnid)) {
                        PolicyActionContext ctx = previouslyAssertedByUnid.remove(p.getUnid());
                        if (ctx != null) {
                            assertedPolicies.put(p, ctx);
                            if (logger.isDebugEnabled()) {
                                logger.debug(logPrefix(p) + "Transferred assertion state from previous policy instance (converted templated)");
                            }
                        }
                    }
                }
            }
        } finally {
            reloadsInProgress.decrementAndGet();
            publishSnapshotDeferredByReload();
        }

        // Unassert any previously-asserted policies that were deleted or not reloaded (i.e. remaining keys)
        for (Map.Entry<Integer, PolicyActionContext> entry : previouslyAssertedByUnid.entrySet()) {
            // Find the old policy object
            for (Policy oldP : changedPolicies) {
                // Assumes every changed policy has a unid; a policy with a null unid would throw
                // here if any context is left over.
                if (oldP.getUnid().equals(entry.getKey())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(logPrefix(oldP) + "Unasserting deleted/not-reloaded policy");
                    }
                    executeAssertions(oldP, entry.getValue(), false, sessionHolder);
                    break;
                }
            }
        }

        DateTime dateTime = new DateTime();
        // Evaluation is limited to the same changed policy and dev sets; null sets mean every
        // policy is evaluated.
        evaluatePolicies(dateTime, null, "reloadPolicies", sessionHolder, changedPolicyUnids, changedDevUnids);
    }

    private boolean executeOnThisNodeDev(@NonNull Policy policy) {
        return executeOnThisNodeDev(daemonGlobals, policy);
    }

    // -------------------------------------------------------------------------
    // Hook method stubs
    // -------------------------------------------------------------------------
    protected void onReloadPolicies(@CheckForNull Set<Integer> changedPolicyUnids, @CheckForNull Set<Integer> changedDevUnids) {}

    protected void onTemplatedPolicyDevsListed(@CheckForNull Set<Integer> changedDevUnids, @NonNull List<Dev> devs) {}

    @NonNull
    protected List<Policy> getConvertedTemplatedPolicies(int devUnid) {
        List<Policy> result = convertedTemplatedPoliciesByDevUnid.get(devUnid);
        // Returns a copy so callers cannot change the stored list; an unknown dev gives an empty,
        // unmodifiable list.
        return result == null ? Collections.emptyList() : new ArrayList<>(result);
    }

    protected void onDbChangeRouting(@CheckForNull Integer accountUnid, @NonNull List<DbChange> changes) {}

    /**
     * A policy runs here when it has no restriction, no specific dev restriction, or one of its
     * restricted devs is a node dev.
     */
    private static boolean executeOnThisNodeDev(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull Policy policy) {
        GeneralDevRestriction generalDevRestriction = policy.getExecuteOnDevRestriction();
        if (generalDevRestriction == null || generalDevRestriction.isEmpty()) {
            return true; // No restriction
        }
        SpecificDevRestriction specificDevRestriction = generalDevRestriction.getSpecificDevRestriction();
        if (specificDevRestriction == null || specificDevRestriction.isEmpty()) {
            return true; // No restriction
        }
        for (Dev dev : specificDevRestriction.getDevs()) {
            if (dev.getDevType() == DevType.NODE_DEV) {
                return true;
            }
        }
        return false;
    }

    // Sorts policies in the following order:
    // - policy priority descending
    // - eval order ascending (defaulting to zero)
    // - unid
    static class PolicyComparator implements Comparator<Policy> {

        final IntUniqueComparator intUniqueComparator = new IntUniqueComparator();

        @Override
        public int compare(Policy o1, Policy o2) {
            PolicyPriority p1 = o1.getPolicyPriority();
            PolicyPriority p2 = o2.getPolicyPriority();
            if (p1 == null) {
                p1 = EffectiveDevStateMgr.DEFAULT_POLICY_PRIORITY;
            }
            if (p2 == null) {
                p2 = EffectiveDevStateMgr.DEFAULT_POLICY_PRIORITY;
            }
            // Subtracting ordinals puts the higher ordinal first; ordinals are small, so the
            // subtraction cannot overflow.
            int result = (p2.ordinal() - p1.ordinal());
            if (result != 0) {
                return result;
            }
            Integer i1 = o1.getEvalOrder();
            Integer i2 = o2.getEvalOrder();
            // A missing eval order counts as 0, so it sorts after negative and before positive
            // orders.
            if (i1 == null) {
                i1 = 0;
            }
            if (i2 == null) {
                i2 = 0;
            }
            result = (i1.compareTo(i2));
            if (result == 0) {
                // Ties on priority and eval order fall back to the unid comparator so distinct
                // policies never compare equal.
                return intUniqueComparator.compare(o1, o2);
            }
            return result;
        }
    }

    @NonNull
    static List<Dev> findDevsForTemplatedPolicyLoad(@NonNull Session session, @CheckForNull Set<Integer> devUnids) {
        // With no dev set, every enabled dev that owns a templated policy is loaded.
        if (devUnids == null) {
            return session.createQuery("from " + Dev.class.getSimpleName() + " as d where d.enabled = true and "
                    + "d.unid in (select tp.ownerDev.unid from " + TemplatedPolicy.class.getSimpleName() + " as tp)", Dev.class).list();
        }
        List<Dev> result = new ArrayList<>();
        Iterator<Integer> i = devUnids.iterator();
        while (i.hasNext()) {
            // The unids go into the IN clause in batches of at most 2000 to keep the parameter
            // list bounded; for example 4500 unids make three queries of 2000, 2000 and 500.
            Set<Integer> batch = new TreeSet<>();
            while (batch.size() < 2000 && i.hasNext()) {
                batch.add(i.next());
            }
            result.addAll(session.createQuery("from " + Dev.class.getSimpleName() + " as d "
                    + "where d.enabled = true and d.unid in (:devUnids)", Dev.class).setParameterList("devUnids", batch).list());
        }
        return result;
    }
}
