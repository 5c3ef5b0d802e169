package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.config.PolicyDriverConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.DriverBase;
import z9.drivers.DriverSingletonManager;
import z9.drivers.RoundRobinScheduledExecutorService;
import z9.drivers.TrackingThreadFactory;
import z9.drivers.rabbitmq.RabbitMqDriver;
import z9.license.LicenseFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.policy.PolicyTriggerType;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.platform.DevPlatformMgr;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Threads;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.AccountRef;
import z9.xml.HolCalRef;

@Obfuscate
public class PolicyDriver extends DriverBase implements SchedStateObserver {

    private final DynamicSchedRestrictionEvaluator dynamicSchedRestrictionEvaluator = new DynamicSchedRestrictionEvaluator();
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PolicyDriver.class, "z9.drivers.policy", "PolicyDriver");
    private static final Logger evtLogger = LogManager.getLogger("z9.drivers.policy.PolicyDriver.Evts");

    private static final boolean REQUIRE_FRESH_STATE_FOR_CONDITION_MATCH = true;

    private static final int DEFAULT_NUM_EXECUTOR_THREADS = 2;

    public static final DevPlatform PLATFORM = DevPlatform.CORE;

    public static final String NAME = "Policy Driver";

    /** Key of the cluster-wide singleton lease. */
    public static final String SINGLETON_LEASE_KEY = "z9:driver:singleton:policy";
    /** Lease timeout in seconds. */
    private static final int SINGLETON_LEASE_TIMEOUT_SECONDS = 30;
    /** Lease renew interval in seconds (less than SINGLETON_LEASE_TIMEOUT_SECONDS). */
    private static final int SINGLETON_LEASE_RENEW_INTERVAL_SECONDS = 10;

    private Z9DaemonConfig daemonConfig;
    private ThreadGroup threadGroup;
    private volatile PolicyDriverConfig policyDriverConfig;
    private TrackingThreadFactory executorThreadFactory;
    private RoundRobinScheduledExecutorService executor;
    /** Runs the periodic sync of the trigger/action runtime to the singleton lease state. */
    private ScheduledExecutorService executor_SchedStateMgr;
    private final List<Policy> policies = new CopyOnWriteArrayList<>();

    /**
     * Per-Account policy state (HolCal and SchedStateMgr), keyed by {@link #accountUnidToKey(Integer)}.
     */
    private final Map<Integer, AccountPolicyState> accountPolicyStatesByAccountUnid = new ConcurrentHashMap<>();
    /**
     * Per-Dev cache of converted, template-free Policies, keyed by the Dev's unid.
     */
    private final Map<Integer, List<Policy>> convertedTemplatedPoliciesByDevUnid = new ConcurrentHashMap<>();

    /**
     * Temporary Policies keyed by {@link TemporaryPolicyKey}; cleared when the lease is lost.
     */
    private final Map<TemporaryPolicyKey, Policy> temporaryPolicies = new ConcurrentHashMap<>();
    /**
     * Currently asserted Policies with their action context. Its lock also guards reading
     * {@link #firstEvaluationDone} together with the asserted set.
     */
    private final Map<Policy, PolicyActionContext> assertedPolicies = Collections.synchronizedMap(new HashMap<>());
    /** Monotonic {@link PolicyActionContext#assertOrder} source for {@link #assertedPolicies}. */
    private final AtomicLong nextAssertOrder = new AtomicLong();
    /**
     * True once the lease holder's first evaluation completed; reset when the lease is lost.
     */
    private volatile boolean firstEvaluationDone;
    /**
     * Number of Policy reloads currently in progress; assertion snapshots are deferred while it is nonzero.
     */
    private final AtomicInteger reloadsInProgress = new AtomicInteger();
    /** Set when we skipped publishing the assert snapshot because a policy reload was in progress; the last reload to complete then performs the deferred publish. */
    private final AtomicBoolean snapshotDeferredByReload = new AtomicBoolean();
    private final List<PolicyWithActionContext> executingPolicies = new CopyOnWriteArrayList<>();

    @GuardedBy("incidentDeltaPolicies")
    private final List<Policy> incidentDeltaPolicies = new ArrayList<>();

    private volatile boolean stopping = false;

    /**
     * Cluster-wide singleton lease helper: only the lease holder runs policy evaluation and actions.
     * While it is null, the lease checks treat this daemon as the holder.
     */
    private volatile DriverSingletonManager singletonManager;

    /**
     * Persistence for Temporary Policies; see {@link #createTemporaryPolicyStore()}.
     */
    private volatile TemporaryPolicyStore temporaryPolicyStore;

    /**
     * {@code true} when the policy-trigger detectors and policy-action executors have been
     * started on this daemon. Owned by {@link #syncPolicyExecutionRuntimeToLeaseState()}.
     */
    private volatile boolean policyExecutionRuntimeStarted = false;

    /** Routing map: HolCal unid -> containing Account unid. */
    private final Map<Integer, Integer> holCalUnidToAccountUnid = new java.util.HashMap<>();

    /** Routing map: Hol unid -> containing Account unid. */
    private final Map<Integer, Integer> holUnidToAccountUnid = new java.util.HashMap<>();

    /** Routing map: Sched unid -> containing Account unid. */
    private final Map<Integer, Integer> schedUnidToAccountUnid = new java.util.HashMap<>();

    /** Executor per {@link PolicyActionType}, populated in {@code run()}. */
    private volatile Map<PolicyActionType, PolicyActionExecutor> policyActionExecutorMap = new java.util.HashMap<>();

    /** Trigger detector per {@link PolicyTriggerType}, populated in {@code run()}. */
    private volatile Map<PolicyTriggerType, PolicyTriggerDetector> policyTriggerDetectorMap = new java.util.HashMap<>();

    /** Daemon-global home for PolicyVariable virtual states. */
    private final PolicyVariableStore policyVariableStore = new PolicyVariableStore();

    private PolicyDriverEvtDeltasFromPoliciesApplier evtDeltasFromPoliciesApplier;

    public BigDecimal getPolicyVariable(@NonNull String variableName) {
        return policyVariableStore.getPolicyVariable(variableName);
    }

    public PolicyDriver() {
        super(logger);
    }

    @Override
    public void run(Z9DaemonGlobals daemonGlobals, ThreadGroup threadGroup) throws Exception {
        LicenseFacade.verifyDevPlatformForDriver(PolicyDriver.PLATFORM);
        DevPlatformMgr.verifyDevPlatformsContains(PolicyDriver.PLATFORM);

        long start = System.currentTimeMillis();
        logger.info(String.format("Starting %s", NAME));

        this.daemonGlobals = daemonGlobals;
        daemonConfig = daemonGlobals.daemonConfig;
        this.threadGroup = threadGroup;
        dbFacade = new DbFacade(logger, evtLogger, daemonGlobals);

        // Cluster-wide singleton lease; the manager acquires and renews it.
        singletonManager = new DriverSingletonManager(
                PolicyDriver.NAME,
                daemonGlobals.driverCoordinator.getDistributedCache(),
                SINGLETON_LEASE_KEY,
                SINGLETON_LEASE_TIMEOUT_SECONDS,
                SINGLETON_LEASE_RENEW_INTERVAL_SECONDS);
        singletonManager.start();
        // The driver carries on in standby without the lease; the periodic sync starts the policy
        // runtime once the lease becomes active.
        if(!isSingletonActive()) logger.info("Policy Driver: singleton lease not yet acquired, starting in standby");

        // Construct the TemporaryPolicyStore now, before any Temporary
        // Policy operation can be issued.
        temporaryPolicyStore = createTemporaryPolicyStore();

        executorThreadFactory = new TrackingThreadFactory(threadGroup, "<Policy Driver>");
        executor_SchedStateMgr = Threads.newScheduledExecutorService(threadGroup, "<Policy Driver>_SchedStateMgr", 1);
        // The first sync waits 10 s; run() also calls the sync directly once the executor and the
        // action/trigger maps exist, so the runtime can start before then.
        executor_SchedStateMgr.scheduleWithFixedDelay(this::syncPolicyExecutionRuntimeToLeaseState, 10, 10, TimeUnit.SECONDS);
        evtDeltasFromPoliciesApplier = new PolicyDriverEvtDeltasFromPoliciesApplier(
                daemonGlobals, dbFacade, dynamicSchedRestrictionEvaluator, policyVariableStore);

        Session session = dbFacade.openSessionNoCache();
        List<Sched> scheds;
        try {
            policyDriverConfig = Z9DaemonConfigIO.getDriverConfig(
                    daemonGlobals.daemonConfig,
                    daemonGlobals.commandLine,
                    dbFacade.getDbMgr().getObjectModel(),
                    session,
                    PolicyDriverConfig.class);
            // A missing config is fatal to startup; the session is still closed by the finally
            // block.
            if(policyDriverConfig == null) throw new NullPointerException("no PolicyDriverConfig");

            Integer configNumExecutorThreads = policyDriverConfig.getNumExecutorThreads();
            // Example: with no configured count the executor gets DEFAULT_NUM_EXECUTOR_THREADS,
            // that is 2 threads.
            int numExecutorThreads = configNumExecutorThreads == null ? DEFAULT_NUM_EXECUTOR_THREADS : configNumExecutorThreads;
            executor = new RoundRobinScheduledExecutorService(threadGroup, "<Policy Driver>", numExecutorThreads);

            policyActionExecutorMap = initPolicyActionExecutors();
            policyTriggerDetectorMap = initPolicyTriggerDetectors();

            if (logger.isDebugEnabled()) logger.debug("loadPolicies...");
            loadPolicies(session, null, null);
            if (logger.isDebugEnabled()) logger.debug("loadPolicies.");

            Criteria holCalCriteria = session.createCriteria(HolCal.class);
            DbFacade.orderByUnidAsc(holCalCriteria);
            List<HolCal> holCalList = holCalCriteria.list();

            // if there are no HolCals, we'll get here once with a null reference, meaning the default
            if(holCalList.isEmpty()) {
                // A fresh list is used instead of adding to the list from the query, so the single
                // null stands for the default HolCal with no Account.
                holCalList = new ArrayList<>();
                holCalList.add(null);
            }

            for(HolCal holCal : holCalList) {
                fullyLoad(daemonGlobals.dbMgr.getObjectModel(), holCal);
                Integer holCalAccountUnid = holCal != null && holCal.getAccount() != null ? holCal.getAccount().getUnid() : null;
                // Only the first HolCal of each Account gets a SchedStateMgr; extra ones are skipped
                AccountPolicyState holCalAccountState = getOrCreateAccountPolicyState(holCalAccountUnid);
                // HolCals are read in ascending unid order, so the lowest unid in each Account
                // wins and later ones are skipped with a warning.
                if(holCalAccountState.getHolCal() != null) {
                    // This Account already got a SchedStateMgr
                    if (holCal != null) {
                        logger.warn(Logging.logPrefix(holCal) + "Skipping extra HolCal" + (holCalAccountUnid != null ? " with " + new AccountRef(holCal.getAccount()) : " with no Account") + ": " + new HolCalRef(holCal));
                    }
                    continue;
                }

                holCalAccountState.setHolCal(holCal);
                // Only HolCals with an Account go into the routing map; the null default slot has
                // no Account to route to.
                if(holCal != null && holCalAccountUnid != null) {
                    registerHolCalForRouting(holCal);
                }

                SchedStateMgr schedStateMgr = newSchedStateMgr(session, holCalAccountUnid, holCal);
                if(logger.isDebugEnabled()) logger.debug(Logging.logPrefix(holCal) + String.format("Adding %s for %s: %s", "SchedStateMgr", "HolCal", holCal == null ? "null" : new HolCalRef(holCal)));
                holCalAccountState.setSchedStateMgr(schedStateMgr);
            }

            Criteria schedCriteria = session.createCriteria(Sched.class);
            scheds = schedCriteria.list();
            for(Sched sched : scheds) {
                dbFacade.getDbMgr().getObjectModel().fullyLoad(sched);
                // Scheds lacking a unid or Account unid get no routing entry; they are still
                // handed to a SchedStateMgr below.
                if(sched.getUnid() != null && sched.getAccount() != null && sched.getAccount().getUnid() != null) {
                    schedUnidToAccountUnid.put(sched.getUnid(), sched.getAccount().getUnid());
                }
            }

            // The sync needs the executor, both maps and the loaded policies, so it comes after
            // all of them in this block; onLeaseActive only submits work if executor is set.
            syncPolicyExecutionRuntimeToLeaseState();
        } finally {
            dbFacade.closeSession(session);
        }

        // There is at least one AccountPolicyState; only the Account=null (default) one if no HolCals are defined
        DateTime now = new DateTime();

        // Each Sched goes to the SchedStateMgr whose HolCal is in the same Account (or has no Account, for Scheds without one).
        for(SchedStateMgr schedStateMgr : getSchedStateMgrListCopy()) {
            HolCal holCalForThisSchedStateMgr = schedStateMgr.getHolCal();
            List<Sched> schedsForThisSchedStateMgr = new ArrayList<>();
            for(Sched sched : scheds) {
                if(sched.getAccount() != null && sched.getAccount().getUnid() != null) {
                    // An Account's Sched does not belong to a HolCal without an Account
                    if (holCalForThisSchedStateMgr == null || holCalForThisSchedStateMgr.getAccount() == null || holCalForThisSchedStateMgr.getAccount().getUnid() == null)
                        continue;

                    // If the Sched and HolCal are both in the same account, that's the one we want
                    if (!NullSafe.equals(sched.getAccount().getUnid(), holCalForThisSchedStateMgr.getAccount().getUnid()))
                        continue;
                }
                else {
                    // A Sched without an Account only belongs to a HolCal without an Account
                    if(holCalForThisSchedStateMgr != null && holCalForThisSchedStateMgr.getAccount() != null && holCalForThisSchedStateMgr.getAccount().getUnid() != null)
                        continue;
                }

                schedsForThisSchedStateMgr.add(sched);
            }
            // All managers get the same `now`, so their initial states are computed against one
            // instant.
            schedStateMgr.addAll(schedsForThisSchedStateMgr, now);
        }

        logger.info(String.format("Started %s in %s", NAME, Logging.formatElapsedTime(start)));
    }

    public boolean isLeaseActive() {
        return isSingletonActive();
    }

    private boolean holdsLeaseNow() {
        DriverSingletonManager manager = singletonManager;
        // With no manager yet, this daemon counts as the lease holder.
        return manager == null || manager.holdsLeaseNow();
    }

    private boolean isSingletonActive() {
        DriverSingletonManager manager = singletonManager;
        return manager == null || manager.isActive();
    }

    /**
     * Syncs the runtime to the lease state, then tells whether work must be skipped:
     * while stopping or while this daemon is not the active lease holder.
     */
    private boolean shouldSkipWork() {
        syncPolicyExecutionRuntimeToLeaseState();
        return stopping || !isSingletonActive();
    }

    /**
     * Starts PolicyDriver's trigger detectors and action executors when the lease becomes active,
     * and stops them (clearing temporary and asserted policies) when it is lost.
     */
    private synchronized void syncPolicyExecutionRuntimeToLeaseState() {
        // Once stopping, nothing is started or stopped here, so shutdown is not raced by the
        // periodic sync restarting detectors and executors.
        if(stopping) return;
        boolean singletonActive = isSingletonActive();
        // The started flag makes the transition edge-triggered: the detectors and executors start
        // once per lease gain and stop once per lease loss, however often this runs.
        if(singletonActive && !policyExecutionRuntimeStarted) {
            try {
                startPolicyActionExecutors();
                for(PolicyTriggerDetector d : policyTriggerDetectorMap.values()) {
                    d.start(policies);
                }
                // Set only after every detector started; if any start throws, the flag stays false
                // and the next periodic sync tries the whole start again.
                policyExecutionRuntimeStarted = true;
                logger.info("Policy Driver: policy execution runtime started (lease ACTIVE)");
                onLeaseActive();
            }
            catch(Exception e) {
                logger.error("Policy Driver: failed to start policy execution runtime: " + e, e);
            }
        }
        else if(!singletonActive && policyExecutionRuntimeStarted) {
            // Detector and executor stops are guarded separately, so a failure in one still lets
            // the other stop and the state below still be reset.
            try {
                for(PolicyTriggerDetector d : policyTriggerDetectorMap.values()) {
                    d.stop();
                }
            }
            catch (Exception e) {
                logger.warn("Policy Driver: failed stopping trigger detectors during standby transition: " + e, e);
            }
            try {
                stopPolicyActionExecutors();
            }
            catch (Exception e) {
                logger.warn("Policy Driver: failed stopping policy action executors during standby transition: " + e, e);
            }
            policyExecutionRuntimeStarted = false;
            // Temporary Policies belong to the lease holder; they are dropped here and reloaded
            // from the store by LeaseActiveRunnable when a lease is next gained.
            temporaryPolicies.clear();
            // Let RabbitMqDriver react to losing the policy lease
            RabbitMqDriver rabbitMqDriver = daemonGlobals.driverContainers.findDriver(RabbitMqDriver.class);
            if(rabbitMqDriver != null) rabbitMqDriver.onPolicyLeaseLost();
            // Clearing the flag and the map under the assertedPolicies lock means a snapshot
            // reader never sees firstEvaluationDone true alongside an emptied or half-cleared
            // asserted set, or the reverse.
            synchronized(assertedPolicies) {
                firstEvaluationDone = false;
                assertedPolicies.clear();
            }
            logger.info("Policy Driver: policy execution runtime stopped (lease STANDBY)");
            // Readiness is reconsidered after every lease loss; markReady is only called again
            // after the next first evaluation as holder.
            daemonGlobals.driverCoordinator.getPolicyState().mayBeReady();
        }
    }

    /**
     * Creates the {@link TemporaryPolicyStore}; its writes are gated by {@link #holdsLeaseNow()}.
     */
    protected TemporaryPolicyStore createTemporaryPolicyStore() {
        return new TemporaryPolicyStore(dbFacade, this::holdsLeaseNow);
    }

    /**
     * Called when the policy execution runtime starts under an active lease: submits a
     * {@link LeaseActiveRunnable} to the executor, if there is one yet.
     */
    private void onLeaseActive() {
        RoundRobinScheduledExecutorService e = executor;
        if(e != null) e.submit(null, new LeaseActiveRunnable());
    }

    /**
     * Runs the lease holder's first policy evaluation, restores the stored temporary policies,
     * then marks the first evaluation done and publishes the initial assertion snapshot.
     */
    final class LeaseActiveRunnable implements Runnable {
        @Override public void run() {
            try {
                // shouldSkipWork also syncs the runtime to the lease, so a lease lost between
                // submission and this run stops the work before any evaluation.
                if(shouldSkipWork()) return;
                PolicyDriver.this.evaluatePolicies(new DateTime(), null, null, "leaseActive");
                TemporaryPolicyStore store = temporaryPolicyStore;
                if(store != null) {
                    for(TemporaryPolicyStore.Loaded loaded : store.load(dbFacade.getDbMgr().getObjectModel())) {
                        logger.info(logPrefix(loaded.policy) + "LeaseActiveRunnable: restoring temporary policy " + loaded.key);
                        // Each restore runs directly on this thread, one at a time; a failure on
                        // one key is logged and the loop moves on, so one bad stored policy does
                        // not block the rest.
                        try { new AddTemporaryPolicyRunnable(loaded.key, loaded.policy, true).run(); }
                        catch(RuntimeException e) { logger.error(logPrefix(loaded.policy) + "LeaseActiveRunnable: cannot restore " + loaded.key + ": " + e, e); }
                    }
                }
                // The lease may have been lost during the evaluation and restore above;
                // re-checking here keeps firstEvaluationDone and markReady from being set on a
                // daemon that is no longer the holder.
                if(shouldSkipWork()) return;
                // The flag is set only after temporary policies are restored, so the initial
                // snapshot published below already includes them.
                firstEvaluationDone = true;
                daemonGlobals.driverCoordinator.getPolicyState().markReady("Policy Driver first evaluation as lease holder");
                // Initial assert snapshot; firstEvaluationDone is now true, so the publish is permitted.
                RabbitMqDriver rabbitMqDriver = daemonGlobals.driverContainers.findDriver(RabbitMqDriver.class);
                if(rabbitMqDriver != null) rabbitMqDriver.publishPolicyAssertionSnapshot("lease holder's first evaluation");
            } catch(Throwable e) {
                logger.error("LeaseActiveRunnable: " + e, e);
            }
        }
    }

    /**
     * Publishes the assertion snapshot that was deferred by a Policy reload, once no reload is
     * in progress. A no-op if nothing was deferred or another reload is still running.
     */
    private void publishSnapshotDeferredByReload() {
        // Returning while any reload is still running leaves the flag set, so only the reload that
        // brings the count to zero consumes it; the compareAndSet below makes that publish happen
        // exactly once even if two reloads finish together.
        if(reloadsInProgress.get() > 0) return;
        if(!snapshotDeferredByReload.compareAndSet(true, false)) return;
        RabbitMqDriver rabbitMqDriver = daemonGlobals.driverContainers.findDriver(RabbitMqDriver.class);
        if(rabbitMqDriver != null) rabbitMqDriver.publishPolicyAssertionSnapshot("deferred by a policy reload");
    }

    /**
     * Lease-gated read of the first-evaluation flag.
     */
    public boolean isFirstEvaluationDone() {
        // Both conditions are needed: the flag alone can stay true briefly after the lease is
        // lost, until the next sync resets it.
        return firstEvaluationDone && isLeaseActive();
    }

    /**
     * Applies {@code function} to the currently asserted DEV_ASPECT_STATE assertions, in assert order,
     * while holding the {@link #assertedPolicies} lock.
     *
     * @return the function's result, or {@code null} before the lease holder's first evaluation,
     *         without an active lease, or while a Policy reload is in progress
     */
    @CheckForNull
    public <T> T withAssertedDevAspectStateAssertions(@NonNull Function<List<ActivePolicyAssertions.Entry>, T> function) {
        synchronized(assertedPolicies) {
            // Both checks run inside the lock, so a lease loss that clears assertedPolicies cannot
            // interleave with building the entries; before the first evaluation or on standby the
            // caller gets null rather than an empty list, which would read as "nothing asserted".
            if(!firstEvaluationDone || !isLeaseActive()) return null;
            if(reloadsInProgress.get() > 0) {
                // A Policy Reload is in progress, so a snapshot taken now could be stale.
                // Defer it until the last in-progress reload completes (see #publishSnapshotDeferredByReload).
                snapshotDeferredByReload.set(true);
                return null;
            }
            List<Map.Entry<Policy, PolicyActionContext>> asserted = new ArrayList<>(assertedPolicies.entrySet());
            // assertOrder comes from the monotonic nextAssertOrder counter, so sorting by it gives
            // the order in which Policies were asserted; the HashMap iteration order alone would
            // not.
            asserted.sort(Comparator.comparingLong(e -> e.getValue().assertOrder));
            List<ActivePolicyAssertions.Entry> entries = new ArrayList<>();
            for(Map.Entry<Policy, PolicyActionContext> e : asserted) {
                Policy policy = e.getKey();
                PolicyActionContext context = e.getValue();
                for(PolicyAssertion assertion : policy.getAssertions()) {
                    if(assertion.getType() != PolicyAssertionType.DEV_ASPECT_STATE) continue;
                    DevAspectStatePolicyAssertion devAspectStatePolicyAssertion = ObjectModel.proxySafeCast(assertion, DevAspectStatePolicyAssertion.class);
                    entries.add(new ActivePolicyAssertions.Entry(ActivePolicyAssertions.key(policy, context.temporary, devAspectStatePolicyAssertion), policy, devAspectStatePolicyAssertion, context.temporary, context.schedLevel));
                }
            }
            return function.apply(entries);
        }
    }

    @Override
    public boolean supportPolicyAssertions() { return true; }

    @Override
    protected boolean recordsControlledAreaState() { return true; }

    @Override
    protected boolean recordsDevGroupState() { return true; }

    /**
     * PolicyDriver manages ControlledArea and DevGroup Devs, and node Devs without a DevPlatform.
     */
    @Override
    public boolean managedByThisDriver(@NonNull Dev dev, @NonNull SessionHolder sessionHolder) {
        switch (dev.getDevType()) {
            case NODE_DEV:
                return dev.getDevPlatform() == null;
            case CONTROLLED_AREA:
                return true;
            case DEV_GROUP:
                return true;
            default:
                // Any other Dev type is not managed by this driver, with or without a DevPlatform.
                if(dev.getDevPlatform() != null) return false;
                return false;
        }
    }

    /**
     * Returns a new list of the SchedStateMgr instances of all Account Policy States that have one.
     */
    private List<SchedStateMgr> getSchedStateMgrListCopy() {
        List<SchedStateMgr> result = new ArrayList<>();
        for (AccountPolicyState state : accountPolicyStatesByAccountUnid.values()) {
            SchedStateMgr mgr = state.getSchedStateMgr();
            if (mgr != null) result.add(mgr);
        }
        return result;
    }
    /**
     * Returns the SchedStateMgr corresponding to the passed HolCal, or null (with a warning) if there is none.
     */
    @CheckForNull private SchedStateMgr getSchedStateMgr(@CheckForNull HolCal holCal) {
        for (AccountPolicyState state : accountPolicyStatesByAccountUnid.values()) {
            SchedStateMgr m = state.getSchedStateMgr();
            // At most one SchedStateMgr per Account exists, so the first match is the only one.
            if (m != null && matchHolCal(m.getHolCal(), holCal)) return m;
        }
        logger.warn(Logging.logPrefix(holCal) + "getSchedStateMgr: No matching SchedStateMgr for HolCal " + (holCal == null ? "null" : new HolCalRef(holCal)));
        return null;
    }

    /** Two HolCals match when they have the same unid or are
     * both null (default HolCal slot). */
    private static boolean matchHolCal(HolCal a, HolCal b) {
        if (a == null && b == null) return true;
        if (a != null && b != null && NullSafe.equals(a.getUnid(), b.getUnid())) return true;
        return false;
    }

    /**
     * ConcurrentHashMap rejects null keys, so a null Account unid is stored under
     * Integer.MIN_VALUE; a real Account with that unid would share the slot.
     */
    private static final Integer NULL_ACCOUNT_UNID_KEY = Integer.MIN_VALUE; // map key standing in for a null Account unid
    static final int DEFAULT_EVAL_ORDER = 0;
    private static final int REEVALUATE_AFTER_EXPIRATION_PLUS_INCREMENT = 1;

    @CheckForNull private static Integer getAccountUnid(@CheckForNull Policy policy) {
        if( policy != null && policy.getAccount() != null) return policy.getAccount().getUnid();
        return null;
    }

    @NonNull
    private static Integer accountUnidToKey(@CheckForNull Integer accountUnid) {
        return accountUnid == null ? NULL_ACCOUNT_UNID_KEY : accountUnid;
    }

    /**
     * Find-or-create the {@link AccountPolicyState} record for an Account (null for no Account).
     */
    @NonNull
    private AccountPolicyState getOrCreateAccountPolicyState(@CheckForNull Integer accountUnid) {
        Integer key = accountUnidToKey(accountUnid);
        AccountPolicyState accountPolicyState = accountPolicyStatesByAccountUnid.get(key);
        // The get-then-put is not atomic; two threads creating state for the same Account at once
        // could each put their own instance, and the later one replaces the earlier.
        if (accountPolicyState == null) {
            accountPolicyState = new AccountPolicyState(accountUnid);
            accountPolicyStatesByAccountUnid.put(key, accountPolicyState);
        }
        return accountPolicyState;
    }
}
