/*
 * Loads the enabled Policies, both plain ones and ones converted from the TemplatedPolicies of
 * enabled Devs, sorts them, and evaluates them when Evts, schedule state changes, Dev state
 * records, keypad commands, explicit triggers, policy-variable changes or database changes arrive.
 * Each entry point checks the stopping flag and the cluster lease, then queues work on an executor
 * keyed by Account unid, where a match runs the Policy's actions and assertions. Asserted Policies
 * and their contexts live in one locked map that reloads carry over by unid and that snapshots
 * read in assert order. Per-Account state pairs each Account's Policies with its first HolCal and
 * a SchedStateMgr.
 */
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import z9.db.DbChange;
import z9.db.IntUniqueComparator;
import z9.drivers.access.EffectiveDevStateMgr;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.evt.Evt;
import z9.om.policy.PolicyPriority;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.sched.Hol;
import z9.util.Strings;
import org.hibernate.criterion.Restrictions;
import z9.db.commondata.CommonPolicies;
import z9.drivers.policy.detectors.tcp.TcpPolicyTriggerDetector;
import z9.drivers.policy.executors.dev.DevActionPolicyActionExecutor;
import z9.drivers.policy.executors.embeddedscript.EmbeddedScriptPolicyActionExecutor;
import z9.drivers.policy.executors.evt.EvtPolicyActionExecutor;
import z9.drivers.policy.executors.incident.IncidentPolicyActionExecutor;
import z9.drivers.policy.executors.mail.MailPolicyActionExecutor;
import z9.drivers.policy.executors.notification.NotificationPolicyActionExecutor;
import z9.drivers.policy.executors.report.ReportPolicyActionExecutor;
import z9.drivers.policy.executors.script.ScriptPolicyActionExecutor;
import z9.drivers.policy.executors.sendtoexternalsystem.SendToExternalSystemPolicyActionExecutor;
import z9.drivers.policy.executors.sms.SmsPolicyActionExecutor;
import z9.drivers.policy.executors.tcp.TcpPolicyActionExecutor;
import z9.drivers.policy.executors.url.UrlPolicyActionExecutor;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.incident.IncidentDelta;
import z9.om.incident.workflow.IncidentWorkflowElement;
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.MailPolicyAction;
import z9.om.policy.NotificationPolicyAction;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
import z9.om.policy.ReportPolicyAction;
import z9.om.policy.SchedPolicyCondition;
import z9.xml.DevRef;
import z9.xml.PolicyRef;
import z9.config.MailServerConfig;
import z9.om.Account;
import z9.om.policy.CompoundPolicyCondition;
import z9.xml.SchedRef;
import jakarta.mail.MessagingException;
import org.joda.time.DateTimeZone;
import z9.db.SchedElementComparator;
import z9.drivers.policy.executors.mail.MailerFactory;
import z9.drivers.policy.executors.mail.NoEmailToException;
import z9.drivers.policy.executors.mail.NoMailerException;
import z9.om.policy.DelayPolicyAction;
import z9.om.sched.SchedCustomCycle;
import z9.om.sched.SchedElement;
import z9.om.sched.SchedLevel;
import z9.util.Dates;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.access.SchedLevelComparator;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.om.ThreatLvl;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.LicenseState;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TroubleState;
import z9.om.dev.types.DoorMode;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.DevStateChangedPolicyCondition;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyVariablePolicyCondition;
import z9.om.sched.SchedRestriction;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtRestriction;
import z9.om.policy.CompoundPolicyConditionOperator;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.KeypadCommandPolicyTrigger;
import z9.om.policy.PolicyTemplateType;
import java.util.Date;
import z9.db.CriteriaBuilder;
import z9.db.EvtBuilder;
import z9.drivers.access.StaticSchedRestrictionEvaluator;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtModifier;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSubCode;
import z9.om.policy.expression.CredExpressionType;
import z9.om.policy.expression.CredHolderExpressionType;
import z9.om.policy.expression.SchedExpressionType;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.policy.PolicyVariablePolicyAssertion;
import z9.om.policy.expression.PolicyExpressionType;

/**
 * Policy Driver.
 * 
 * Evaluates policies when scheduled state changes or device state records arrive, and handles
 * schedule overrides and credential / credential holder state resets.
 */
@Obfuscate
public class PolicyDriver extends DriverBase implements SchedStateObserver {

    /**
     * One evaluator is shared by condition matching, the EvtDeltas applier and
     * getPolicyDriverSchedRestrictionEvaluator, so a Sched restriction gets the same SchedStateMgr
     * answer wherever it is checked.
     */
    private final DynamicSchedRestrictionEvaluator dynamicSchedRestrictionEvaluator = new DynamicSchedRestrictionEvaluator();
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PolicyDriver.class, "z9.drivers.policy", "PolicyDriver");
    /**
     * A second logger handed to DbFacade beside the main one.
     */
    private static final Logger evtLogger = LogManager.getLogger("z9.drivers.policy.PolicyDriver.Evts");

    private static final boolean REQUIRE_FRESH_STATE_FOR_CONDITION_MATCH = true;

    /**
     * Used by run when PolicyDriverConfig leaves numExecutorThreads null.
     */
    private static final int DEFAULT_NUM_EXECUTOR_THREADS = 2;

    /**
     * run checks this platform against the license and the platform manager first, before any
     * state is built.
     */
    public static final DevPlatform PLATFORM = DevPlatform.CORE;

    public static final String NAME = "Policy Driver";

    /** Key of the cluster-wide singleton lease. */
    public static final String SINGLETON_LEASE_KEY = "z9:driver:singleton:policy";
    /** Lease timeout in seconds. */
    private static final int SINGLETON_LEASE_TIMEOUT_SECONDS = 30;
    /** Lease renew interval in seconds (less than SINGLETON_LEASE_TIMEOUT_SECONDS). */
    private static final int SINGLETON_LEASE_RENEW_INTERVAL_SECONDS = 10;

    /**
     * Taken from daemonGlobals in run and kept for the driver's lifetime.
     */
    private Z9DaemonConfig daemonConfig;
    /**
     * The daemon's thread group; it is passed on to each action executor and trigger detector when
     * they are initialised.
     */
    private ThreadGroup threadGroup;
    /**
     * Replaced in onDbChanges_CorrectThread when a PolicyDriverConfig or MailServerConfig change
     * arrives. It is volatile because onSchedStateChange_CorrectThread reads it on other executor
     * threads.
     */
    private volatile PolicyDriverConfig policyDriverConfig;
    private TrackingThreadFactory executorThreadFactory;
    /**
     * All policy work runs here. Each submit or schedule carries a key, an Account unid or null,
     * that the executor uses to route related tasks to the same thread. This keeps the Evts,
     * schedule changes and reloads of one Account in order.
     */
    private RoundRobinScheduledExecutorService executor;
    /** Runs the periodic sync of the trigger/action runtime to the singleton lease state. */
    private ScheduledExecutorService executor_SchedStateMgr;
    /**
     * Holds every loaded Policy, plain and converted, in PolicyComparator order after each load.
     * It is copy-on-write so evaluation loops can iterate while a reload removes or adds entries.
     */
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
    /**
     * Holds the Policies whose actions are paused by a DELAY action. ExecuteActionsRunnable
     * resumes them, and clearExecutingPoliciesWithActionsExecuted drops each entry once its
     * actionsExecuted is true.
     */
    private final List<PolicyWithActionContext> executingPolicies = new CopyOnWriteArrayList<>();

    /**
     * The subset of policies that carry a non-empty IncidentDelta, rebuilt and re-sorted on each
     * load. onEvt copies it under this lock before iterating.
     */
    @GuardedBy("incidentDeltaPolicies")
    private final List<Policy> incidentDeltaPolicies = new ArrayList<>();

    /**
     * Set once by stop(). shouldSkipWork and the lease sync read it, so after stop no new work
     * runs and the runtime is not restarted.
     */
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

    /**
     * Built in run before loadPolicies is first called, because loadPolicies ends by handing it
     * the sorted policy list.
     */
    private PolicyDriverEvtDeltasFromPoliciesApplier evtDeltasFromPoliciesApplier;

    /**
     * Reads the daemon-global value that setPolicyVariable_SingleDev and the PolicyVariable
     * assertions write.
     */
    public BigDecimal getPolicyVariable(@NonNull String variableName) {
        return policyVariableStore.getPolicyVariable(variableName);
    }

    /**
     * Gives DriverBase the same static logger this class uses.
     */
    public PolicyDriver() {
        super(logger);
    }

    @Override
    public void run(Z9DaemonGlobals daemonGlobals, ThreadGroup threadGroup) throws Exception {
        // Both checks come first, so a missing license or platform fails run before the lease
        // manager, any thread or any session exists.
        LicenseFacade.verifyDevPlatformForDriver(PolicyDriver.PLATFORM);
        DevPlatformMgr.verifyDevPlatformsContains(PolicyDriver.PLATFORM);

        long start = System.currentTimeMillis();
        logger.info(String.format("Starting %s", NAME));

        // These are stored first because the DbFacade, the lease manager and every later helper
        // read them.
        this.daemonGlobals = daemonGlobals;
        daemonConfig = daemonGlobals.daemonConfig;
        this.threadGroup = threadGroup;
        // DbFacade must exist before createTemporaryPolicyStore captures it and before the config
        // and policies are read.
        dbFacade = new DbFacade(logger, evtLogger, daemonGlobals);

        // Cluster-wide singleton lease; the manager acquires and renews it.
        singletonManager = new DriverSingletonManager(
                PolicyDriver.NAME,
                daemonGlobals.driverCoordinator.getDistributedCache(),
                SINGLETON_LEASE_KEY,
                SINGLETON_LEASE_TIMEOUT_SECONDS,
                SINGLETON_LEASE_RENEW_INTERVAL_SECONDS);
        // The manager acquires and renews the lease itself. Until it reports active,
        // isSingletonActive is false and the lease sync leaves the detectors and executors
        // stopped.
        singletonManager.start();
        if(!isSingletonActive()) logger.info("Policy Driver: singleton lease not yet acquired, starting in standby");

        // Construct the TemporaryPolicyStore now, before any Temporary
        // Policy operation can be issued.
        temporaryPolicyStore = createTemporaryPolicyStore();

        executorThreadFactory = new TrackingThreadFactory(threadGroup, "<Policy Driver>");
        // One thread runs both the periodic lease sync and the SchedStateMgr timers, because
        // newSchedStateMgr hands this same executor to every SchedStateMgr. It therefore has to
        // exist before the HolCal loop.
        executor_SchedStateMgr = Threads.newScheduledExecutorService(threadGroup, "<Policy Driver>_SchedStateMgr", 1);
        // With a fixed delay, each run starts 10 seconds after the previous one ends, and the
        // first starts after 10 seconds. This catches lease changes even when no work arrives to
        // call shouldSkipWork.
        executor_SchedStateMgr.scheduleWithFixedDelay(this::syncPolicyExecutionRuntimeToLeaseState, 10, 10, TimeUnit.SECONDS);
        // The applier gets the same evaluator and variable store, so its view of schedules and
        // variables matches the one used here.
        evtDeltasFromPoliciesApplier = new PolicyDriverEvtDeltasFromPoliciesApplier(
                daemonGlobals, dbFacade, dynamicSchedRestrictionEvaluator, policyVariableStore);

        // One no-cache session serves all startup reads. The finally below closes it even if
        // loading fails.
        Session session = dbFacade.openSessionNoCache();
        List<Sched> scheds;
        try {
            policyDriverConfig = Z9DaemonConfigIO.getDriverConfig(
                    daemonGlobals.daemonConfig,
                    daemonGlobals.commandLine,
                    dbFacade.getDbMgr().getObjectModel(),
                    session,
                    PolicyDriverConfig.class);
            // A missing config aborts run; the finally still closes the session.
            if(policyDriverConfig == null) throw new NullPointerException("no PolicyDriverConfig");

            Integer configNumExecutorThreads = policyDriverConfig.getNumExecutorThreads();
            // Example: a config value of 4 gives 4 threads, and null gives the default of 2.
            int numExecutorThreads = configNumExecutorThreads == null ? DEFAULT_NUM_EXECUTOR_THREADS : configNumExecutorThreads;
            // Created before loadPolicies and before the sync at the end of this try, because
            // onLeaseActive only submits when the executor already exists.
            executor = new RoundRobinScheduledExecutorService(threadGroup, "<Policy Driver>", numExecutorThreads);

            // The executors and detectors are only initialised here.
            // syncPolicyExecutionRuntimeToLeaseState starts them once the lease is active.
            policyActionExecutorMap = initPolicyActionExecutors();
            policyTriggerDetectorMap = initPolicyTriggerDetectors();

            if (logger.isDebugEnabled()) logger.debug("loadPolicies...");
            // Null sets mean every enabled Policy and every Dev with TemplatedPolicies.
            loadPolicies(session, null, null);
            if (logger.isDebugEnabled()) logger.debug("loadPolicies.");

            Criteria holCalCriteria = session.createCriteria(HolCal.class);
            // Ascending unid order makes the first HolCal of an Account the one with the lowest
            // unid. The choice is then stable across restarts and matches onDbChanges_Hol_HolCal.
            DbFacade.orderByUnidAsc(holCalCriteria);
            List<HolCal> holCalList = holCalCriteria.list();

            // if there are no HolCals, we'll get here once with a null reference, meaning the default
            if(holCalList.isEmpty()) {
                // The single null entry stands for the default slot. The null-Account state then
                // gets a SchedStateMgr whose HolCal is null.
                holCalList = new ArrayList<>();
                holCalList.add(null);
            }

            for(HolCal holCal : holCalList) {
                fullyLoad(daemonGlobals.dbMgr.getObjectModel(), holCal);
                // This is null both for the default slot and for a HolCal without an Account, and
                // both land in the state keyed by NULL_ACCOUNT_UNID_KEY.
                Integer holCalAccountUnid = holCal != null && holCal.getAccount() != null ? holCal.getAccount().getUnid() : null;
                // Only the first HolCal of each Account gets a SchedStateMgr; extra ones are skipped
                AccountPolicyState holCalAccountState = getOrCreateAccountPolicyState(holCalAccountUnid);
                // Example: HolCals 5 and 9 are both in Account 3. HolCal 5 comes first and gets
                // the SchedStateMgr, so HolCal 9 finds getHolCal() already set and is logged and
                // skipped.
                if(holCalAccountState.getHolCal() != null) {
                    // This Account already got a SchedStateMgr
                    if (holCal != null) {
                        logger.warn(Logging.logPrefix(holCal) + "Skipping extra HolCal" + (holCalAccountUnid != null ? " with " + new AccountRef(holCal.getAccount()) : " with no Account") + ": " + new HolCalRef(holCal));
                    }
                    continue;
                }

                holCalAccountState.setHolCal(holCal);
                if(holCal != null && holCalAccountUnid != null) {
                    // Only HolCals that have an Account are registered. Later Hol and HolCal
                    // changes can then be routed to that Account even after the row is deleted.
                    registerHolCalForRouting(holCal);
                }

                // The SchedStateMgr gets the Account's resolved time zone and this driver as its
                // observer, so its state changes come back through onSchedStateChange.
                SchedStateMgr schedStateMgr = newSchedStateMgr(session, holCalAccountUnid, holCal);
                if(logger.isDebugEnabled()) logger.debug(Logging.logPrefix(holCal) + String.format("Adding %s for %s: %s", "SchedStateMgr", "HolCal", holCal == null ? "null" : new HolCalRef(holCal)));
                holCalAccountState.setSchedStateMgr(schedStateMgr);
            }

            Criteria schedCriteria = session.createCriteria(Sched.class);
            // All Scheds are read once here and reused below after the session closes, which is
            // why each one is fully loaded first.
            scheds = schedCriteria.list();
            for(Sched sched : scheds) {
                dbFacade.getDbMgr().getObjectModel().fullyLoad(sched);
                if(sched.getUnid() != null && sched.getAccount() != null && sched.getAccount().getUnid() != null) {
                    // The Account is remembered so that a later change for a deleted Sched, which
                    // can no longer be loaded, still routes to that Account.
                    schedUnidToAccountUnid.put(sched.getUnid(), sched.getAccount().getUnid());
                }
            }

            // The config, executors, detectors and executor are all ready at this point. If the
            // lease is already held, the runtime starts now and LeaseActiveRunnable is queued.
            syncPolicyExecutionRuntimeToLeaseState();
        } finally {
            dbFacade.closeSession(session);
        }

        // There is at least one AccountPolicyState; only the Account=null (default) one if no HolCals are defined
        DateTime now = new DateTime();

        // Each Sched goes to the SchedStateMgr whose HolCal is in the same Account (or has no Account, for Scheds without one).
        for(SchedStateMgr schedStateMgr : getSchedStateMgrListCopy()) {
            // This is null for the default slot.
            HolCal holCalForThisSchedStateMgr = schedStateMgr.getHolCal();
            List<Sched> schedsForThisSchedStateMgr = new ArrayList<>();
            for(Sched sched : scheds) {
                // Example: a Sched in Account 3 goes to the SchedStateMgr of Account 3's HolCal
                // and to no other. A Sched with no Account goes only to SchedStateMgrs whose
                // HolCal is null or has no Account. A Sched whose Account has no HolCal reaches no
                // SchedStateMgr.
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
            // All SchedStateMgrs are seeded with the same timestamp.
            schedStateMgr.addAll(schedsForThisSchedStateMgr, now);
        }

        logger.info(String.format("Started %s in %s", NAME, Logging.formatElapsedTime(start)));
    }

    /**
     * Public view of the lease gate for callers outside this driver.
     */
    public boolean isLeaseActive() {
        return isSingletonActive();
    }

    /**
     * This is stricter than isSingletonActive, and TemporaryPolicyStore uses it to gate its
     * writes. The volatile field is read once so the null check and the call use the same
     * instance.
     */
    private boolean holdsLeaseNow() {
        DriverSingletonManager manager = singletonManager;
        return manager == null || manager.holdsLeaseNow();
    }

    /**
     * This is the gate for all policy work. Reading the field once keeps the null check and the
     * call on the same manager.
     */
    private boolean isSingletonActive() {
        DriverSingletonManager manager = singletonManager;
        return manager == null || manager.isActive();
    }

    /**
     * Syncs the runtime to the lease state, then tells whether work must be skipped:
     * while stopping or while this daemon is not the active lease holder.
     */
    private boolean shouldSkipWork() {
        // Because the sync runs first, any incoming work reconciles the runtime with the lease,
        // not only the ten-second timer.
        syncPolicyExecutionRuntimeToLeaseState();
        return stopping || !isSingletonActive();
    }

    /**
     * Starts PolicyDriver's trigger detectors and action executors when the lease becomes active,
     * and stops them (clearing temporary and asserted policies) when it is lost.
     */
    private synchronized void syncPolicyExecutionRuntimeToLeaseState() {
        // The method is synchronized on the driver, so the periodic task and worker threads never
        // start or stop the runtime at the same time. Once stopping is set it does nothing.
        if(stopping) return;
        boolean singletonActive = isSingletonActive();
        // Standby to active: executors start before detectors. The flag is set only after both
        // succeed, so a failure leaves it false and the next sync tries again.
        if(singletonActive && !policyExecutionRuntimeStarted) {
            try {
                startPolicyActionExecutors();
                for(PolicyTriggerDetector d : policyTriggerDetectorMap.values()) {
                    d.start(policies);
                }
                policyExecutionRuntimeStarted = true;
                logger.info("Policy Driver: policy execution runtime started (lease ACTIVE)");
                // Queues the first evaluation as lease holder.
                onLeaseActive();
            }
            catch(Exception e) {
                logger.error("Policy Driver: failed to start policy execution runtime: " + e, e);
            }
        }
        else if(!singletonActive && policyExecutionRuntimeStarted) {
            // Active to standby: detectors and executors are stopped in separate try blocks, so a
            // failure in one still lets the other stop. The flag is cleared either way.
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
            // Only the in-memory map is cleared. LeaseActiveRunnable reloads the entries from
            // TemporaryPolicyStore when this or another daemon next becomes active.
            temporaryPolicies.clear();
            // Let RabbitMqDriver react to losing the policy lease
            RabbitMqDriver rabbitMqDriver = daemonGlobals.driverContainers.findDriver(RabbitMqDriver.class);
            if(rabbitMqDriver != null) rabbitMqDriver.onPolicyLeaseLost();
            // Both are changed under the map's lock. withAssertedDevAspectStateAssertions reads
            // them under the same lock, so it never sees a cleared map with the flag still true.
            synchronized(assertedPolicies) {
                firstEvaluationDone = false;
                assertedPolicies.clear();
            }
            logger.info("Policy Driver: policy execution runtime stopped (lease STANDBY)");
            daemonGlobals.driverCoordinator.getPolicyState().mayBeReady();
        }
    }

    /**
     * Creates the {@link TemporaryPolicyStore}; its writes are gated by {@link #holdsLeaseNow()}.
     */
    protected TemporaryPolicyStore createTemporaryPolicyStore() {
        // Protected so a subclass can supply its own store. run calls it after dbFacade is set and
        // before any temporary policy can be added.
        return new TemporaryPolicyStore(dbFacade, this::holdsLeaseNow);
    }

    /**
     * Called when the policy execution runtime starts under an active lease: submits a
     * {@link LeaseActiveRunnable} to the executor, if there is one yet.
     */
    private void onLeaseActive() {
        // The periodic sync is scheduled in run before the executor is built, so the executor can
        // still be null here; then nothing is queued.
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
                if(shouldSkipWork()) return;
                // A null triggering source means a condition-only pass: Policies with conditions
                // and no start triggers are asserted if their conditions hold.
                PolicyDriver.this.evaluatePolicies(new DateTime(), null, null, "leaseActive");
                TemporaryPolicyStore store = temporaryPolicyStore;
                if(store != null) {
                    // Each stored temporary Policy is re-added inline on this thread with
                    // restored=true, so it is in place before the driver is marked ready. A
                    // failure skips only that entry.
                    for(TemporaryPolicyStore.Loaded loaded : store.load(dbFacade.getDbMgr().getObjectModel())) {
                        logger.info(logPrefix(loaded.policy) + "LeaseActiveRunnable: restoring temporary policy " + loaded.key);
                        try { new AddTemporaryPolicyRunnable(loaded.key, loaded.policy, true).run(); }
                        catch(RuntimeException e) { logger.error(logPrefix(loaded.policy) + "LeaseActiveRunnable: cannot restore " + loaded.key + ": " + e, e); }
                    }
                }
                // The lease can be lost during the evaluation and restores; checking again keeps
                // firstEvaluationDone false in that case.
                if(shouldSkipWork()) return;
                // Set only after evaluation and restores, so the first snapshot contains the full
                // asserted set.
                firstEvaluationDone = true;
                daemonGlobals.driverCoordinator.getPolicyState().markReady("Policy Driver first evaluation as lease holder");
                // Initial assert snapshot; firstEvaluationDone is now true, so the publish is permitted.
                RabbitMqDriver rabbitMqDriver = daemonGlobals.driverContainers.findDriver(RabbitMqDriver.class);
                if(rabbitMqDriver != null) rabbitMqDriver.publishPolicyAssertionSnapshot("lease holder's first evaluation");
            } catch(Throwable e) {
                // Errors are logged and swallowed here, whereas the other runnables rethrow.
                logger.error("LeaseActiveRunnable: " + e, e);
            }
        }
    }

    /**
     * Publishes the assertion snapshot that was deferred by a Policy reload, once no reload is
     * in progress. A no-op if nothing was deferred or another reload is still running.
     */
    private void publishSnapshotDeferredByReload() {
        // While another reload is still running, the deferred flag stays set so the last reload to
        // finish does the publish.
        if(reloadsInProgress.get() > 0) return;
        // compareAndSet lets only one of several reloads that finish together publish.
        if(!snapshotDeferredByReload.compareAndSet(true, false)) return;
        RabbitMqDriver rabbitMqDriver = daemonGlobals.driverContainers.findDriver(RabbitMqDriver.class);
        if(rabbitMqDriver != null) rabbitMqDriver.publishPolicyAssertionSnapshot("deferred by a policy reload");
    }

    /**
     * Lease-gated read of the first-evaluation flag.
     */
    public boolean isFirstEvaluationDone() {
        // Both the flag and a currently active lease are required.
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
        // The callback runs while the lock is held, so no reload or lease loss can change the set
        // underneath it. A slow callback also holds up any evaluation thread that needs this lock.
        synchronized(assertedPolicies) {
            if(!firstEvaluationDone || !isLeaseActive()) return null;
            if(reloadsInProgress.get() > 0) {
                // A Policy Reload is in progress, so a snapshot taken now could be stale.
                // Defer it until the last in-progress reload completes (see #publishSnapshotDeferredByReload).
                snapshotDeferredByReload.set(true);
                return null;
            }
            List<Map.Entry<Policy, PolicyActionContext>> asserted = new ArrayList<>(assertedPolicies.entrySet());
            // Example: A asserted with order 3 and B with order 5 gives A, B. If A's sched level
            // then changes, evaluatePolicy gives A order 7 and the result becomes B, A.
            asserted.sort(Comparator.comparingLong(e -> e.getValue().assertOrder));
            List<ActivePolicyAssertions.Entry> entries = new ArrayList<>();
            for(Map.Entry<Policy, PolicyActionContext> e : asserted) {
                Policy policy = e.getKey();
                PolicyActionContext context = e.getValue();
                for(PolicyAssertion assertion : policy.getAssertions()) {
                    // Only DEV_ASPECT_STATE assertions are returned; other types are skipped.
                    if(assertion.getType() != PolicyAssertionType.DEV_ASPECT_STATE) continue;
                    DevAspectStatePolicyAssertion devAspectStatePolicyAssertion = ObjectModel.proxySafeCast(assertion, DevAspectStatePolicyAssertion.class);
                    // schedLevel is the level that matched a multi-level Sched condition, or null
                    // if no level was chosen.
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
        // NODE_DEV counts only without a DevPlatform, and CONTROLLED_AREA and DEV_GROUP always
        // count. Every other type returns false, whether or not it has a platform.
        switch (dev.getDevType()) {
            case NODE_DEV:
                return dev.getDevPlatform() == null;
            case CONTROLLED_AREA:
                return true;
            case DEV_GROUP:
                return true;
            default:
                if(dev.getDevPlatform() != null) return false;
                return false;
        }
    }

    /**
     * Returns a new list of the SchedStateMgr instances of all Account Policy States that have one.
     */
    private List<SchedStateMgr> getSchedStateMgrListCopy() {
        // Builds a fresh list so callers can iterate while the state map changes.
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
        // Scans the Account states in turn. A null return makes DynamicSchedRestrictionEvaluator
        // throw for a restriction that names a Sched.
        for (AccountPolicyState state : accountPolicyStatesByAccountUnid.values()) {
            SchedStateMgr m = state.getSchedStateMgr();
            if (m != null && matchHolCal(m.getHolCal(), holCal)) return m;
        }
        logger.warn(Logging.logPrefix(holCal) + "getSchedStateMgr: No matching SchedStateMgr for HolCal " + (holCal == null ? "null" : new HolCalRef(holCal)));
        return null;
    }

    /** Two HolCals match when they have the same unid or are
     * both null (default HolCal slot). */
    private static boolean matchHolCal(HolCal a, HolCal b) {
        // Example: null and null match, which is the default slot. Two instances with unid 4
        // match. Null and unid 4 do not.
        if (a == null && b == null) return true;
        if (a != null && b != null && NullSafe.equals(a.getUnid(), b.getUnid())) return true;
        return false;
    }

    /**
     * ConcurrentHashMap rejects null keys, so the no-Account state is stored under this sentinel.
     */
    private static final Integer NULL_ACCOUNT_UNID_KEY = Integer.MIN_VALUE; // map key standing in for a null Account unid
    static final int DEFAULT_EVAL_ORDER = 0;
    /**
     * Added to the millisecond gap so the re-evaluation runs just after expiry, when
     * passesEffectiveExpiresRestriction no longer passes.
     */
    private static final int REEVALUATE_AFTER_EXPIRATION_PLUS_INCREMENT = 1;

    /**
     * Returns null for a null Policy or for a Policy without an Account.
     */
    @CheckForNull private static Integer getAccountUnid(@CheckForNull Policy policy) {
        if( policy != null && policy.getAccount() != null) return policy.getAccount().getUnid();
        return null;
    }

    @NonNull
    private static Integer accountUnidToKey(@CheckForNull Integer accountUnid) {
        // Example: null becomes Integer.MIN_VALUE, and 7 stays 7.
        return accountUnid == null ? NULL_ACCOUNT_UNID_KEY : accountUnid;
    }

    /**
     * Find-or-create the {@link AccountPolicyState} record for an Account (null for no Account).
     */
    @NonNull
    private AccountPolicyState getOrCreateAccountPolicyState(@CheckForNull Integer accountUnid) {
        // The map uses the sentinel key, while the new state keeps the raw, possibly null, unid
        // for getAccountUnid().
        Integer key = accountUnidToKey(accountUnid);
        // computeIfAbsent is atomic, so threads creating state for the same Account at once all
        // get the same instance.
        return accountPolicyStatesByAccountUnid.computeIfAbsent(key, k -> new AccountPolicyState(accountUnid));
    }

    private void addPolicyToAccountState(@NonNull Policy policy) {
        // Appends without checking for duplicates; rebuildAccountPolicyState later rebuilds these
        // lists from policies.
        getOrCreateAccountPolicyState(getAccountUnid(policy)).getPolicies().add(policy);
    }

    /**
     * Needs both a HolCal unid and an Account unid, and maps each of the HolCal's Hols that has a
     * unid to the same Account. Entries are only added or overwritten here, never removed.
     */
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
        // Removes by equals from every Account's list, since a Policy's Account may have changed.
        for (AccountPolicyState accountPolicyState : accountPolicyStatesByAccountUnid.values()) {
            accountPolicyState.getPolicies().removeAll(changedPolicies);
        }
    }

    /**
     * Rebuilds each Account's policy list from policies while keeping each Account's HolCal and
     * SchedStateMgr. States that have neither and no Policies are dropped. The saved maps use the
     * raw unid, which HashMap allows to be null, and go back through
     * getOrCreateAccountPolicyState.
     */
    private void rebuildAccountPolicyState() {
        Map<Integer, HolCal> savedHolCals = new HashMap<>();
        Map<Integer, SchedStateMgr> savedSchedStateMgrs = new HashMap<>();
        for (AccountPolicyState state : accountPolicyStatesByAccountUnid.values()) {
            if (state.getHolCal() != null || state.getSchedStateMgr() != null) {
                savedHolCals.put(state.getAccountUnid(), state.getHolCal());
                savedSchedStateMgrs.put(state.getAccountUnid(), state.getSchedStateMgr());
            }
        }
        // From here on every state, including its per-Dev converted map, is a new instance.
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
     * Example: Evts all in Account 3 give 3. Evts in Accounts 3 and 4, or any Evt without an
     * Account ref, give null. An empty list gives null.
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
     * Clamps the delay for the int-based schedule calls. Example: -5 gives 0, and 3,000,000,000
     * gives Integer.MAX_VALUE, about 24.8 days.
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
     * For each Account state, collects its Policy unids and the Devs whose converted policies
     * belong to it, adds every unid named by the database changes, and reloads that set. Because
     * the change sets are added for every Account, the changed Policies and Devs are reloaded once
     * per Account visited.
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
            // A Dev counts for the Account when any of its cached converted policies has that
            // Account; one hit is enough.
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
            // Accounts with nothing to reload are skipped.
            if (policyUnids.isEmpty() && devUnids.isEmpty()) {
                continue;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("perAccountReload: reloading account " + accountUnid + " (" + policyUnids.size() + " policies, " + devUnids.size() + " devs)");
            }
            // An empty Dev set is passed as null, which reloadPolicies treats as every Dev's
            // converted policies.
            reloadPolicies(session, policyUnids, devUnids.isEmpty() ? null : devUnids);
        }
    }

    // -------------------------------------------------------------------------
    // Reload Policies
    // -------------------------------------------------------------------------
    private void reloadPolicies(@NonNull Session session, @CheckForNull Set<Integer> changedPolicyUnids, @CheckForNull Set<Integer> changedDevUnids) {
        // Null changedPolicyUnids means every Policy, and null changedDevUnids means every Dev's
        // converted policies; an empty set means none. The hook runs before anything changes.
        onReloadPolicies(changedPolicyUnids, changedDevUnids);
        if (logger.isDebugEnabled()) {
            logger.debug("reloadPolicies: " + (changedPolicyUnids == null ? "ALL" : Strings.collectionToString(changedPolicyUnids)));
        }
        // Used by the unassert calls and the final evaluation. The Session belongs to the caller,
        // so this method does not close it.
        SessionHolder sessionHolder = new SessionHolder(dbFacade, session);

        // Collect all policies being removed
        List<Policy> changedPolicies = new ArrayList<>();
        for (Policy p : policies) {
            if (changedPolicyUnids != null && !changedPolicyUnids.contains(p.getUnid())) {
                continue;
            }
            changedPolicies.add(p);
        }
        // Converted policies are also in policies, so a Policy can appear twice in
        // changedPolicies; removeAll tolerates that.
        for (Integer devUnid : convertedTemplatedPoliciesByDevUnid.keySet()) {
            if (changedDevUnids != null && !changedDevUnids.contains(devUnid)) {
                continue;
            }
            changedPolicies.addAll(convertedTemplatedPoliciesByDevUnid.get(devUnid));
        }

        // Key by unid so the assertion state can be carried over to the reloaded policy instances
        Map<Integer, PolicyActionContext> previouslyAssertedByUnid = new HashMap<>();
        // Counted before the contexts are taken out, so a snapshot request during the reload
        // returns null and is deferred instead of seeing a partial set.
        reloadsInProgress.incrementAndGet();
        try {
            // Reloaded policies are new instances, so contexts are kept by unid here. Example:
            // asserted Policy 12 is reloaded, its old context is put back under the new instance,
            // and its actions and assertions do not run again.
            synchronized (assertedPolicies) {
                for (Policy p : changedPolicies) {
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

            // Adds back only the selected Policies that are still enabled and still execute on
            // this node, then re-sorts and rebuilds the Account state.
            loadPolicies(session, changedPolicyUnids, changedDevUnids);

            // Re-insert assertion context for every newly loaded policy whose unid was previously
            // asserted, looked up by unid.
            synchronized (assertedPolicies) {
                // Policies outside the changed set have no entry in previouslyAssertedByUnid, so
                // only reloaded ones pick up a context.
                for (Policy p : policies) {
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
            // Runs even if loading failed, so the counter cannot stay raised and keep blocking
            // snapshots.
            reloadsInProgress.decrementAndGet();
            publishSnapshotDeferredByReload();
        }

        // Unassert any previously-asserted policies that were deleted or not reloaded (i.e. remaining keys)
        for (Map.Entry<Integer, PolicyActionContext> entry : previouslyAssertedByUnid.entrySet()) {
            // Find the old policy object
            for (Policy oldP : changedPolicies) {
                // The leftover entries belong to Policies that were deleted, disabled or moved off
                // this node. Each is unasserted using the old instance and the old context.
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
        // Evaluates only the changed Policy unids, or all Policies when the set is null, plus the
        // converted policies of the changed Devs and every temporary Policy, as a condition-only
        // pass.
        evaluatePolicies(dateTime, null, "reloadPolicies", sessionHolder, changedPolicyUnids, changedDevUnids);
    }

    /**
     * Instance shortcut for the static check.
     */
    private boolean executeOnThisNodeDev(@NonNull Policy policy) {
        return executeOnThisNodeDev(daemonGlobals, policy);
    }

    // -------------------------------------------------------------------------
    // Hook method stubs
    // -------------------------------------------------------------------------
    protected void onReloadPolicies(@CheckForNull Set<Integer> changedPolicyUnids, @CheckForNull Set<Integer> changedDevUnids) {}

    /**
     * Hook called with the Devs found for templated loading, before any conversion; the default
     * does nothing.
     */
    protected void onTemplatedPolicyDevsListed(@CheckForNull Set<Integer> changedDevUnids, @NonNull List<Dev> devs) {}

    @NonNull
    protected List<Policy> getConvertedTemplatedPolicies(int devUnid) {
        List<Policy> result = convertedTemplatedPoliciesByDevUnid.get(devUnid);
        return result == null ? Collections.emptyList() : new ArrayList<>(result);
    }

    /**
     * Hook that sees each Account partition just before its DbChangesRunnable is queued; the
     * default does nothing.
     */
    protected void onDbChangeRouting(@CheckForNull Integer accountUnid, @NonNull List<DbChange> changes) {}

    /**
     * No restriction, or an empty one, passes. With specific Devs, the Policy passes when any
     * listed Dev is a NODE_DEV. Example: a door plus a node Dev passes, while two doors fail.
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

        /**
         * The final tie-break, used only when priority and eval order are equal.
         */
        final IntUniqueComparator intUniqueComparator = new IntUniqueComparator();

        @Override
        public int compare(Policy o1, Policy o2) {
            // A null priority counts as EffectiveDevStateMgr's default priority.
            PolicyPriority p1 = o1.getPolicyPriority();
            PolicyPriority p2 = o2.getPolicyPriority();
            if (p1 == null) {
                p1 = EffectiveDevStateMgr.DEFAULT_POLICY_PRIORITY;
            }
            if (p2 == null) {
                p2 = EffectiveDevStateMgr.DEFAULT_POLICY_PRIORITY;
            }
            // The higher ordinal sorts first. Example: o1 with ordinal 2 and o2 with ordinal 0
            // give 0 - 2 = -2, so o1 comes first.
            int result = (p2.ordinal() - p1.ordinal());
            if (result != 0) {
                return result;
            }
            Integer i1 = o1.getEvalOrder();
            Integer i2 = o2.getEvalOrder();
            // A null eval order counts as 0, so -1 sorts before it and 1 after it.
            if (i1 == null) {
                i1 = 0;
            }
            if (i2 == null) {
                i2 = 0;
            }
            result = (i1.compareTo(i2));
            if (result == 0) {
                return intUniqueComparator.compare(o1, o2);
            }
            return result;
        }
    }

    @NonNull
    static List<Dev> findDevsForTemplatedPolicyLoad(@NonNull Session session, @CheckForNull Set<Integer> devUnids) {
        // Null means every enabled Dev that owns a TemplatedPolicy, found in one query with a
        // subquery.
        if (devUnids == null) {
            return session.createQuery("from " + Dev.class.getSimpleName() + " as d where d.enabled = true and "
                    + "d.unid in (select tp.ownerDev.unid from " + TemplatedPolicy.class.getSimpleName() + " as tp)", Dev.class).list();
        }
        // Otherwise the unids go into IN lists of at most 2000 per query. Example: 4500 unids give
        // queries of 2000, 2000 and 500. Disabled Devs are left out.
        List<Dev> result = new ArrayList<>();
        Iterator<Integer> i = devUnids.iterator();
        while (i.hasNext()) {
            Set<Integer> batch = new TreeSet<>();
            while (batch.size() < 2000 && i.hasNext()) {
                batch.add(i.next());
            }
            result.addAll(session.createQuery("from " + Dev.class.getSimpleName() + " as d "
                    + "where d.enabled = true and d.unid in (:devUnids)", Dev.class).setParameterList("devUnids", batch).list());
        }
        return result;
    }

  /**
   * Adds to policies without clearing it, so a caller reloading a subset must first remove the old
   * instances of that subset. The plain pass selects by Policy unid, and the templated pass
   * converts every TemplatedPolicy of each listed Dev. It ends by sorting, rebuilding Account
   * state, feeding the applier and rebuilding incidentDeltaPolicies.
   */
  private
  void loadPolicies(@NonNull Session session, @CheckForNull Set<Integer/*Policy*/> changedPolicyUnids, @CheckForNull Set<Integer/*Dev*/> changedDevUnids)
  {
    if(changedPolicyUnids != null)
    {
      if(logger.isDebugEnabled())
        logger.debug("loadPolicies: " + Strings.collectionToString(changedPolicyUnids));
    }
    else
    {
      if(logger.isDebugEnabled())
        logger.debug("loadPolicies");
    }

    final Criteria policyCriteria = session.createCriteria(Policy.class);
    policyCriteria.add(Restrictions.eq(ObjPropertyAuto.Policy.enabled.propertyName, true));
    // This local list shadows the field; the field is reached through this.policies below.
    final List<?> policies = policyCriteria.list();
    if(logger.isDebugEnabled())
      logger.debug("loadPolicies: list returned " + policies.size() + " Policy");
    for(Object object : policies)
    {
      final Policy policy = (Policy)object;

      if(changedPolicyUnids != null && !changedPolicyUnids.contains(policy.getUnid()))
      {
        if(logger.isDebugEnabled())
          logger.debug(logPrefix(policy) + "loadPolicies: skipping Policy: changedPolicyUnids != null && !changedPolicyUnids.contains(policy.getUnid()): " + new PolicyRef(policy));
        continue;
      }

      if(!executeOnThisNodeDev(policy))
      {
        if(logger.isDebugEnabled())
          logger.debug(logPrefix(policy) + "loadPolicies: skipping Policy: !executeOnThisNodeDev: " + new PolicyRef(policy));
        continue;
      }

      if(!policy.getEnabled())
      {
        if(logger.isDebugEnabled())
          logger.debug(logPrefix(policy) + "loadPolicies: skipping Policy: !policy.getEnabled(): " + new PolicyRef(policy));
        continue;
      }

      // Done while the session is open, so conditions, Devs and actions stay usable on executor
      // threads after it closes.
      fullyLoad(daemonGlobals.dbMgr.getObjectModel(), policy);

      if(logger.isDebugEnabled())
        logger.debug(logPrefix(policy) + "loadPolicies: adding Policy: " + new PolicyRef(policy));
      this.policies.add(policy);
      addPolicyToAccountState(policy);

      if(logger.isTraceEnabled())
        logger.trace(logPrefix(policy) + String.format("loadPolicies: %s: %s", "Policy", Logging.policyToString(policy)));
    }

    // load Templated/Converted Policies
    {
      final List<Dev> devs = findDevsForTemplatedPolicyLoad(
              session,
              changedDevUnids);
      if(logger.isDebugEnabled())
        logger.debug("loadPolicies: list returned " + devs.size() + " Dev");

      // The hook sees the Devs before any conversion.
      onTemplatedPolicyDevsListed(changedDevUnids, devs);

      for(Dev dev : devs)
      {
        // An existing list is kept and appended to, because reloadPolicies has already removed the
        // reloaded entries. A Dev seen for the first time gets a new copy-on-write list that
        // evaluation can iterate safely.
        List<Policy> convertedTemplatedPoliciesThisDev = convertedTemplatedPoliciesByDevUnid.get(dev.getUnid());
        if(convertedTemplatedPoliciesThisDev == null)
        {
          convertedTemplatedPoliciesThisDev = new CopyOnWriteArrayList<>();
          convertedTemplatedPoliciesByDevUnid.put(dev.getUnid(), convertedTemplatedPoliciesThisDev);
        }

        for(TemplatedPolicy templatedPolicy : dev.getTemplatedPolicies())
        {
          final Policy policy;

          try
          {
            // The converted Policy takes the owning Dev's Account, Partition and Node. These drive
            // its routing key, its HolCal lookup and its Evt Account filter.
            policy = CommonPolicies.toPolicy(templatedPolicy);
            policy.setAccount(dev.getAccount());
            policy.setPartition(dev.getPartition());
            policy.setNode(dev.getNode());
          }
          catch(IllegalArgumentException e)
          {
            // A conversion refusal is warned without a stack trace, while any other failure is
            // logged with one. Either way only that TemplatedPolicy is skipped.
            logger.warn(Logging.logPrefix(dev) + "loadPolicies: "
                    + "Unable to convert TemplatedPolicy with unid="+templatedPolicy.getUnid()+", type="+templatedPolicy.getType()+" to Policy for "
                    + new DevRef(dev) + ": " + e);
            continue;
          }
          catch(Exception e)
          {
            logger.error(Logging.logPrefix(dev) + "loadPolicies: "
                    + "Unable to convert TemplatedPolicy with unid="+templatedPolicy.getUnid()+", type="+templatedPolicy.getType()+" to Policy for "
                    + new DevRef(dev) + ": " + e, e);
            continue;
          }

          if(!executeOnThisNodeDev(policy))
          {
            if(logger.isDebugEnabled())
              logger.debug(Logging.logPrefix(dev) + "loadPolicies: skipping (templated) Policy: !executeOnThisNodeDev: " + new DevRef(dev) + ": " + new PolicyRef(policy));
            continue;
          }

          if(!policy.getEnabled())
          {
            if(logger.isDebugEnabled())
              logger.debug(Logging.logPrefix(dev) + "loadPolicies: skipping (templated) Policy: !policy.getEnabled(): " + new DevRef(dev) + ": " + new PolicyRef(policy));
            continue;
          }

          fullyLoad(daemonGlobals.dbMgr.getObjectModel(), policy);

          if(logger.isDebugEnabled())
            logger.debug(Logging.logPrefix(dev) + "loadPolicies: adding (templated) Policy: " + new DevRef(dev) + ": " + new PolicyRef(policy));
          // A converted Policy goes into the flat list, its Account list, the Dev's list and the
          // Account's per-Dev map.
          this.policies.add(policy);
          addPolicyToAccountState(policy);
          convertedTemplatedPoliciesThisDev.add(policy);
          final AccountPolicyState acctState = getOrCreateAccountPolicyState(getAccountUnid(policy));
          List<Policy> acctDevPolicies = acctState.getConvertedTemplatedPoliciesByDevUnid().get(dev.getUnid());
          if(acctDevPolicies == null)
          {
            acctDevPolicies = new ArrayList<Policy>();
            acctState.getConvertedTemplatedPoliciesByDevUnid().put(dev.getUnid(), acctDevPolicies);
          }
          acctDevPolicies.add(policy);

          if(logger.isTraceEnabled())
            logger.trace(Logging.logPrefix(dev) + String.format("loadPolicies: %s: %s: %s", "(templated) Policy", new DevRef(dev), Logging.policyToString(policy)));
        }
      }
    }

    // evaluatePolicies walks the list in this order: priority from high to low, then eval order
    // from low to high, then unid.
    Collections.sort(this.policies, new PolicyComparator());

    // Rebuilt after sorting so each Account list matches policies.
    rebuildAccountPolicyState();

    // The applier always receives the full sorted list.
    evtDeltasFromPoliciesApplier.loadPolicies(this.policies);

    // incidentDeltaPolicies
    synchronized(incidentDeltaPolicies)
    {
      // Rebuilt from scratch under its own lock on each load and sorted the same way, so onEvt
      // collects IncidentDeltas in priority order.
      incidentDeltaPolicies.clear();
      for(Policy policy : this.policies)
      {
        final IncidentDelta incidentDelta = policy.getIncidentDelta();
        if(incidentDelta != null && !incidentDelta.isEmpty())
        {
          if(logger.isDebugEnabled())
            logger.debug(logPrefix(policy) + "loadPolicies: adding IncidentDelta Policy: " + new PolicyRef(policy));
          incidentDeltaPolicies.add(policy);
        }
      }
      Collections.sort(incidentDeltaPolicies, new PolicyComparator());
    }

    if(logger.isDebugEnabled())
      logger.debug(String.format("loadPolicies: %d total %s", this.policies.size(), "Policy"));
  }

  private
  Map<PolicyActionType, PolicyActionExecutor> initPolicyActionExecutors()
          throws Exception
  {
    if(logger.isDebugEnabled())
      logger.debug("initPolicyActionExecutors");

    // Registers one executor per action type, twelve in all. DELAY has no entry because
    // executeActions handles positive delays itself.
    final Map<PolicyActionType, PolicyActionExecutor> policyActionExecutorMap = new HashMap<>();
    policyActionExecutorMap.put(PolicyActionType.MAIL, new MailPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.SMS, new SmsPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.SCRIPT, new ScriptPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.DEV_ACTION, new DevActionPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.URL, new UrlPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.INCIDENT, new IncidentPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.SEND_TO_EXTERNAL_SYSTEM, new SendToExternalSystemPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.TCP, new TcpPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.NOTIFICATION, new NotificationPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.REPORT, new ReportPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.EVT, new EvtPolicyActionExecutor());
    policyActionExecutorMap.put(PolicyActionType.EMBEDDED_SCRIPT, new EmbeddedScriptPolicyActionExecutor());

    // HashMap iteration order is unspecified. An exception from one init aborts the rest and
    // propagates to the caller.
    for(PolicyActionExecutor policyActionExecutor : policyActionExecutorMap.values())
    {
      if(logger.isDebugEnabled())
        logger.debug("Initializing " + policyActionExecutor.getClass().getSimpleName());
      initPolicyActionExecutor(
              policyActionExecutor,
              daemonGlobals, dbFacade,
              policyDriverConfig,
              threadGroup);
    }

    return policyActionExecutorMap;
  }

  /**
   * Called from the lease sync. An exception stops the loop, and the sync logs it and leaves the
   * runtime flagged as stopped.
   */
  private
  void startPolicyActionExecutors()
          throws Exception
  {
    if(logger.isDebugEnabled())
      logger.debug("startPolicyActionExecutors");

    for(PolicyActionExecutor policyActionExecutor : policyActionExecutorMap.values())
    {
      if(logger.isDebugEnabled())
        logger.debug("Starting " + policyActionExecutor.getClass().getSimpleName());
      startPolicyActionExecutor(policyActionExecutor);
    }
  }

  /**
   * An exception from one executor stops the loop, so the remaining executors are not stopped.
   */
  private
  void stopPolicyActionExecutors()
          throws Exception
  {
    if(logger.isDebugEnabled())
      logger.debug("stopPolicyActionExecutors");

    for(PolicyActionExecutor policyActionExecutor : policyActionExecutorMap.values())
    {
      if(logger.isDebugEnabled())
        logger.debug("Stopping " + policyActionExecutor.getClass().getSimpleName());
      stopPolicyActionExecutor(policyActionExecutor);
    }
  }

  private
  Map<PolicyTriggerType, PolicyTriggerDetector> initPolicyTriggerDetectors()
          throws Exception
  {
    if(logger.isDebugEnabled())
      logger.debug("initPolicyTriggerDetectors");

    final Map<PolicyTriggerType, PolicyTriggerDetector> policyTriggerDetectorMap = new HashMap<>();
    // TCP is the only trigger detector; the lease sync starts it with the policy list once the
    // lease is active.
    policyTriggerDetectorMap.put(PolicyTriggerType.TCP, new TcpPolicyTriggerDetector());

    for(PolicyTriggerDetector policyTriggerDetector : policyTriggerDetectorMap.values())
    {
      if(logger.isDebugEnabled())
        logger.debug("Initializing " + policyTriggerDetector.getClass().getSimpleName());
      initPolicyTriggerDetector(policyTriggerDetector, daemonGlobals, dbFacade, policyDriverConfig);
    }

    return policyTriggerDetectorMap;
  }

  /**
   * Loads the parts of a Policy that matching and actions read later without a session: the Scheds
   * of top-level SCHED conditions, every Dev from DbFacade.getReferencedDevs, the creds and
   * holders of NOTIFICATION actions, INCIDENT workflow elements, REPORT reports and MAIL
   * distribution lists. Conditions nested inside compound ones are not walked here.
   */
  public static
  void fullyLoad(@NonNull ObjectModel om, @CheckForNull Policy policy)
  {
    if(policy == null)
      return;

    om.fullyLoad(policy);

    for(PolicyCondition condition : policy.getConditions())
    {
      if(condition.getType() == PolicyConditionType.SCHED)
      {
        final SchedPolicyCondition schedPolicyCondition = ObjectModel.proxySafeCast(condition, SchedPolicyCondition.class);
        if(schedPolicyCondition.getSchedRestriction() != null)
          om.fullyLoad(schedPolicyCondition.getSchedRestriction().getSched());
      }
    }

    // fullyLoad the Devs referenced by the Policy
    final Set<Dev>                                referencedDevs   = new TreeSet<Dev>(new IntUniqueComparator());
    DbFacade.getReferencedDevs(policy, referencedDevs);
    for(Dev dev : referencedDevs)
    {
      DbFacade.getDevPlatform(dev);
      om.fullyLoad(dev);
    }

    // fullyLoad actions
    for(PolicyAction action : policy.getActions())
    {
      if(action.getType() == PolicyActionType.NOTIFICATION)
      {
        final NotificationPolicyAction notificationPolicyAction = ObjectModel.proxySafeCast(action, NotificationPolicyAction.class);
        if(notificationPolicyAction.getNotifyTo() != null)
        {
          for(Cred cred : notificationPolicyAction.getNotifyTo())
          {
            om.fullyLoad(cred);
            om.fullyLoad(cred.getCredHolder());
          }
        }
      }
      else if(action.getType() == PolicyActionType.INCIDENT)
      {
        final IncidentPolicyAction incidentPolicyAction = ObjectModel.proxySafeCast(action, IncidentPolicyAction.class);
        if(incidentPolicyAction.getIncidentWorkflow() != null)
          for(IncidentWorkflowElement e : incidentPolicyAction.getIncidentWorkflow().getElements())
            om.fullyLoad(e);
      }
      else if(action.getType() == PolicyActionType.REPORT)
      {
        final ReportPolicyAction reportPolicyAction = ObjectModel.proxySafeCast(action, ReportPolicyAction.class);
        if(reportPolicyAction.getReport() != null)
          om.fullyLoad(reportPolicyAction.getReport());
      }
      else if(action.getType() == PolicyActionType.MAIL)
      {
        final MailPolicyAction mailPolicyAction = ObjectModel.proxySafeCast(action, MailPolicyAction.class);
        if(mailPolicyAction.getMailDistributionList() != null)
          om.fullyLoad(mailPolicyAction.getMailDistributionList());
      }
    }
  }

  /**
   * The null default slot loads nothing; otherwise the HolCal and each of its Hols are loaded.
   */
  public static
  void fullyLoad(@NonNull ObjectModel om, @CheckForNull HolCal holCal)
  {
    if(holCal == null)
      return;

    om.fullyLoad(holCal);
    for(Hol e : holCal.getElements())
      om.fullyLoad(e);
  }

  /**
   * Inits the PolicyActionExecutor.
   * This default implementation simply calls init.
   * Note that the order that the PolicyActionExecutors are init'ed is indeterminate.
   */
  protected
  void initPolicyActionExecutor(
          PolicyActionExecutor policyActionExecutor,
          @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
          PolicyDriverConfig policyDriverConfig,
          ThreadGroup threadGroup)
          throws Exception
  {
    policyActionExecutor.init(daemonGlobals, dbFacade, policyDriverConfig, threadGroup);
  }

  /**
   * Starts the PolicyActionExecutor.
   * This default implementation simply calls start.
   * Note that the order that the PolicyActionExecutors are start'ed is indeterminate.
   */
  protected
  void startPolicyActionExecutor(PolicyActionExecutor policyActionExecutor)
          throws Exception
  {
    policyActionExecutor.start();
  }

  /**
   * Stops the PolicyActionExecutor.
   * This default implementation simply calls stop.
   * Note that the order that the PolicyActionExecutors are stop'ed is indeterminate.
   */
  protected
  void stopPolicyActionExecutor(PolicyActionExecutor policyActionExecutor)
          throws Exception
  {
    policyActionExecutor.stop();
  }

  /**
   * Init the PolicyTriggerDetector.
   * This default implementation simply calls init.
   * Note that the order that the PolicyTriggerDetectors are init'ed is indeterminate.
   */
  protected
  void initPolicyTriggerDetector(
          PolicyTriggerDetector policyTriggerDetector,
          @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
          PolicyDriverConfig policyDriverConfig)
          throws Exception
  {
    // Uses the driver's threadGroup field rather than a parameter.
    policyTriggerDetector.init(daemonGlobals, dbFacade, policyDriverConfig, threadGroup);
  }

  @Override
  public
  void stop()
  {
    // stopping is set before anything else. shouldSkipWork and the lease sync then become no-ops,
    // so the periodic task cannot restart the runtime during shutdown.
    if(stopping)
      return;
    stopping = true;

    final long start = System.currentTimeMillis();
    logger.info(String.format("Stopping %s...", "Policy Driver"));

    // Shutdown order: detectors, action executors, SchedStateMgrs, the SchedStateMgr executor, the
    // work executor, then the lease manager. Each step has its own try, so one failure does not
    // skip the rest.
    try
    {
      for(PolicyTriggerDetector d : policyTriggerDetectorMap.values())
        try{d.stop();}catch(Exception e){logger.warn(e, e);}
      // The map is emptied once every detector has been stopped.
      policyTriggerDetectorMap.clear();
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      stopPolicyActionExecutors();
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      for(SchedStateMgr schedStateMgr: getSchedStateMgrListCopy())
      {
        try
        {
          schedStateMgr.stop();
        }
        catch(Exception e)
        {
          logger.warn(e, e);
        }
      }
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      if(executor_SchedStateMgr != null)
      {
        if(logger.isDebugEnabled())
          logger.debug("shutting down scheduledExecutorService_SchedStateMgr");
        // shutdownNow interrupts both the periodic lease sync and the SchedStateMgr timers that
        // share this executor.
        executor_SchedStateMgr.shutdownNow();
      }
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      if(executor != null)
      {
        if(logger.isDebugEnabled())
          logger.debug("shutting down scheduledExecutorService");
        executor.shutdownNow();
      }
    }
    catch(Exception e)
    {
      logger.warn(e, e);
    }

    try
    {
      // Stopped last, after all policy work has been shut down.
      if(singletonManager != null)
        singletonManager.stop();
    }
    catch(Exception e)
    {
      logger.warn("Error stopping " +  "singleton manager" + ": " + e, e);
    }

    logger.info(String.format("Stopped %s in %s.", "Policy Driver", Logging.formatElapsedTime(start)));
  }

  @Override
  public
  void join(int millis)
          throws InterruptedException
  {
    // join is only valid after stop(); a timeout of 0 becomes 5000 ms.
    if(!stopping)
      throw new IllegalStateException("Not stopping");
    if(executor != null)
      executor.join(millis == 0 ? 5000 : millis);
  }

  public static
  String logPrefix(Policy policy)
  {
    // Example: a Policy named Lobby gives the Logging prefix followed by [Policy 'Lobby'] and a
    // space.
    return Logging.logPrefix(policy) + String.format("[%s '%s'] ", "Policy", policy.getName());
  }

	@Override
	public void onDbChanges(final List<DbChange> changes) {
		// Runs on the caller's thread; only the lease gate and a class scan happen here.
		if (shouldSkipWork()) {
			return;
		}
		// Routing needs db access, so it is done later on the executor.
		// Only queue that work if some change may be relevant.
		boolean relevant = false;
		// This pass only decides whether any class of interest changed, without touching the db.
		// HolCal is listed too, so a batch holding only HolCal changes still queues the routing job.
		for (DbChange change : changes) {
			// Classes are compared exactly, except Dev, where any subclass counts. Changes to any
			// other class are ignored and queue nothing.
			if (change.clazz == PolicyDriverConfig.class) {
				relevant = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: PolicyDriverConfig change: " + change);
				}
				continue;
			}
			if (change.clazz == MailServerConfig.class) {
				relevant = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: MailServerConfig change: " + change);
				}
				continue;
			}
			if (change.clazz == Policy.class) {
				relevant = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Policy change: " + change);
				}
				continue;
			}
			if (change.clazz == Sched.class) {
				relevant = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Sched change: " + change);
				}
				continue;
			}
			if (change.clazz == HolCal.class) {
				relevant = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: HolCal change: " + change);
				}
				continue;
			}
			if (change.clazz == Hol.class) {
				relevant = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Hol change: " + change);
				}
				continue;
			}
			if (change.clazz == Account.class) {
				relevant = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Account change: " + change);
				}
				continue;
			}
			if (Dev.class.isAssignableFrom(change.clazz)) {
				relevant = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Dev change: " + change);
				}
				continue;
			}
		}
		// The whole batch queues one routing job, however many changes matched.
		if (relevant) {
			// Submit the routing job with a null key;
			// it then submits the per-account jobs.
			executor.submit(null, new DbChangesRoutingRunnable(changes));
		}
	}

	/**
	 * Runs on the executor under the null key and opens its own session to find each change's
	 * Account. It then queues one DbChangesRunnable per Account, so those changes run in order
	 * with that Account's other work. Changes with no Account, such as config and Account rows,
	 * share the null-key partition.
	 */
	private final class DbChangesRoutingRunnable implements Runnable {
		private final List<DbChange> changes;
		public DbChangesRoutingRunnable(final List<DbChange> changes) {
			this.changes = changes;
		}
		@Override
		public void run() {
			try {
				if (shouldSkipWork()) {
					return;
				}
				// Determine the accountUnid of each of the changes,
				// so that each partition is executed under its own executor key.
				final Map<Integer, List<DbChange>> accountUnidToChanges = partitionChangesByAccountUnid(changes);
				// Loop through the accountUnids, and submit onDbChanges_CorrectThread(...) for each partition.
				for (Map.Entry<Integer, List<DbChange>> entry : accountUnidToChanges.entrySet()) {
					onDbChangeRouting(entry.getKey(), entry.getValue());
					executor.submit(entry.getKey(), new DbChangesRunnable(entry.getValue()));
				}
			} catch (Throwable e) {
				// During shutdown failures are only warned; otherwise they are logged and
				// rethrown.
				if (! stopping) {
					logger.error("DbChangesRoutingRunnable: " + e, e);
					throw new RuntimeException(e);
				} else {
					logger.warn("DbChangesRoutingRunnable (stopping): " + e, e);
				}
			}
		}
	}

	@NonNull
	private Map<Integer, List<DbChange>> partitionChangesByAccountUnid(@NonNull final List<DbChange> changes) {
		// A HashMap, so changes with no Account gather under the null key. Example: Policy 10 in
		// Account 3, deleted Sched 20 remembered in Account 3, and a PolicyDriverConfig change
		// give {3: [Policy 10, Sched 20], null: [PolicyDriverConfig]}.
		final Map<Integer, List<DbChange>> result = new HashMap<>();
		// One no-cache session serves all lookups and is closed in finally.
		Session session = dbFacade.openSessionNoCache();
		try {
			for (DbChange change : changes) {
				final Integer accountUnid = getChangeAccountUnid(session, change);
				List<DbChange> thisAccountChanges = result.get(accountUnid);
				if (thisAccountChanges == null) {
					thisAccountChanges = new ArrayList<>();
					result.put(accountUnid, thisAccountChanges);
				}
				thisAccountChanges.add(change);
			}
		} finally {
			dbFacade.closeSession(session);
		}
		return result;
	}

	@CheckForNull
	private Integer getChangeAccountUnid(@NonNull final Session session, @NonNull final DbChange change) {
		// A deleted Policy or Dev can no longer be loaded, so it routes under null.
		if (change.clazz == Policy.class) {
			return getAccountUnid((Policy) session.get(Policy.class, change.unid));
		} else if (Dev.class.isAssignableFrom(change.clazz)) {
			// Loaded through the Dev base class, so a change to any subclass resolves.
			return getRoutingUnidForDev((Dev) session.get(Dev.class, change.unid));
		} else if (change.clazz == Sched.class) {
			// Sched, Hol and HolCal changes refresh their routing map when the row loads, and fall
			// back to the remembered Account when the row is gone.
			final Sched sched = (Sched) session.get(Sched.class, change.unid);
			if (sched != null && sched.getAccount() != null) {
				final Integer accountUnid = sched.getAccount().getUnid();
				if (accountUnid != null) {
					schedUnidToAccountUnid.put(change.unid, accountUnid);
				}
				return accountUnid;
			} else {
				return schedUnidToAccountUnid.get(change.unid);
			}
		} else if (change.clazz == Hol.class) {
			final Hol hol = (Hol) session.get(Hol.class, change.unid);
			if (hol != null && hol.getHolCal() != null && hol.getHolCal().getAccount() != null) {
				final Integer accountUnid = hol.getHolCal().getAccount().getUnid();
				if (accountUnid != null) {
					holUnidToAccountUnid.put(change.unid, accountUnid);
				}
				return accountUnid;
			} else {
				return holUnidToAccountUnid.get(change.unid);
			}
		} else if (change.clazz == HolCal.class) {
			final HolCal holCal = (HolCal) session.get(HolCal.class, change.unid);
			if (holCal != null && holCal.getAccount() != null) {
				final Integer accountUnid = holCal.getAccount().getUnid();
				if (accountUnid != null) {
					holCalUnidToAccountUnid.put(change.unid, accountUnid);
					// Also refreshes the entries for this HolCal's Hols.
					registerHolCalForRouting(holCal);
				}
				return accountUnid;
			} else {
				return holCalUnidToAccountUnid.get(change.unid);
			}
		} else {
			// PolicyDriverConfig, MailServerConfig and Account changes route under null.
			return null;
		}
	}

	private final class DbChangesRunnable implements Runnable {
		private final List<DbChange> changes;
		public DbChangesRunnable(final List<DbChange> changes) {
			this.changes = changes;
		}
		@Override
		public void run() {
			try {
				// Same rethrow rule as the routing job.
				onDbChanges_CorrectThread(changes);
			} catch (Throwable e) {
				if (! stopping) {
					logger.error("onDbChanges_CorrectThread: " + e, e);
					throw new RuntimeException(e);
				} else {
					logger.warn("onDbChanges_CorrectThread (stopping): " + e, e);
				}
			}
		}
	}

	/**
	 * Sorts one partition into config, Policy, Dev, Sched, Hol, HolCal and Account changes. It
	 * applies them in the order config rebuild, Account time zones, Hol and HolCal, Sched, then
	 * Policy and Dev reloads, and commits once. Any failure is logged and rethrown, and the
	 * session is closed.
	 */
	void onDbChanges_CorrectThread(List<DbChange> changes) {
		if (shouldSkipWork()) {
			return;
		}
		boolean policyDriverConfigChanged = false;
		final List<DbChange> policyChanges = new ArrayList<>();
		final List<DbChange> devChanges = new ArrayList<>();
		final List<DbChange> schedChanges = new ArrayList<>();
		final List<DbChange> holChanges = new ArrayList<>();
		final List<DbChange> holCalChanges = new ArrayList<>();
		final Set<Integer> changedAccountUnids = new HashSet<>();
		for (DbChange change : changes) {
			// check for PolicyDriverConfig change
			if (change.clazz == PolicyDriverConfig.class) {
				policyDriverConfigChanged = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: PolicyDriverConfig change: " + change);
				}
				continue;
			}
			// A MailServerConfig change rebuilds the executors in the same way as a
			// PolicyDriverConfig change.
			if (change.clazz == MailServerConfig.class) {
				policyDriverConfigChanged = true;
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: MailServerConfig change: " + change);
				}
				continue;
			}
			if (change.clazz == Policy.class) {
				policyChanges.add(change);
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Policy change: " + change);
				}
				continue;
			}
			if (Dev.class.isAssignableFrom(change.clazz)) {
				devChanges.add(change);
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Dev change: " + change);
				}
				continue;
			}
			if (change.clazz == Sched.class) {
				schedChanges.add(change);
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Sched change: " + change);
				}
				continue;
			}
			if (change.clazz == Hol.class) {
				holChanges.add(change);
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Hol change: " + change);
				}
				continue;
			}
			if (change.clazz == HolCal.class) {
				holCalChanges.add(change);
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: HolCal change: " + change);
				}
				continue;
			}
			// Account changes are kept as unids for the time zone refresh.
			if (change.clazz == Account.class) {
				changedAccountUnids.add(change.unid);
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Account change: " + change);
				}
				continue;
			}
		}
		// One session serves the whole partition; it is committed if a transaction is open and
		// closed in finally.
		final Session session = dbFacade.openSessionNoCache();
		try {
			boolean evaluatePolicies = false;
			boolean reloadAllPolicies = false;
			Set<Integer> reloadSelectedPolicies = new HashSet<>();
			Set<Integer> reloadSelectedDevs = new HashSet<>();
			if (policyDriverConfigChanged) {
				if (logger.isDebugEnabled()) {
					logger.debug("policyDriverConfigChanged");
				}
				// 1. Reload PolicyDriverConfig
				if (logger.isDebugEnabled()) {
					logger.debug("Reloading PolicyDriverConfig from db");
				}
				// A missing config throws, which aborts the whole partition.
				policyDriverConfig = Z9DaemonConfigIO.getDriverConfig(daemonGlobals.daemonConfig, daemonGlobals.commandLine, dbFacade.getDbMgr().getObjectModel(), session, PolicyDriverConfig.class);
				if (policyDriverConfig == null) {
					throw new NullPointerException("No PolicyDriverConfig");
				}
				// 2. Shut down PolicyActionExecutor and PolicyTriggerDetector(s).
				if (policyExecutionRuntimeStarted) {
					// Stopped only if running. Clearing the flag lets the sync at the end restart
					// the runtime with the rebuilt executors while the lease is held.
					stopPolicyActionExecutors();
					for (PolicyTriggerDetector d : policyTriggerDetectorMap.values()) {
						d.stop();
					}
					policyExecutionRuntimeStarted = false;
				}
				// 3. Re-initialize PolicyActionExecutor and PolicyTriggerDetector(s).
				policyActionExecutorMap = initPolicyActionExecutors();
				// The old detectors were already stopped above if the runtime was running.
				policyTriggerDetectorMap.clear();
				policyTriggerDetectorMap = initPolicyTriggerDetectors();
				// 4. Leave Policy reloading, evaluate, etc. to later code.
			}
			if (! changedAccountUnids.isEmpty()) {
				// Only SchedStateMgrs whose time zone came from a changed Account are refreshed.
				onDbChanges_Account(session, changedAccountUnids);
			}
			if (! holChanges.isEmpty() || ! holCalChanges.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug("holChanges: " + holChanges.size());
				}
				if (logger.isDebugEnabled()) {
					logger.debug("holCalChanges: " + holCalChanges.size());
				}
				// Holidays change which Scheds are active but not the Policies themselves, so this
				// leads to an evaluation rather than a reload.
				onDbChanges_Hol_HolCal(session, holChanges, holCalChanges);
				// Always evaluate Policies, if any Hol(s) or HolCal(s) have changed.
				evaluatePolicies = true;
			}
			if (! schedChanges.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug("schedChanges: " + schedChanges.size());
				}
				// Extract unique sched unids from the changes.
				final Set<Integer> changedSchedUnids = new HashSet<>();
				for (DbChange c : schedChanges) {
					changedSchedUnids.add(c.unid);
				}

				// Snapshot the Scheds held by the SchedStateMgrs before onDbChanges_Sched(...) updates them,
				// so that Scheds which are behaviorally unchanged need no policy reload.
				final Map<Integer, Sched> oldScheds = new HashMap<>();
				// The first SchedStateMgr that holds the unid supplies the old copy.
				for (Integer schedUnid : changedSchedUnids) {
					for (SchedStateMgr mgr : getSchedStateMgrListCopy()) {
						final Sched oldSched = mgr.getSched(schedUnid);
						if (oldSched != null) {
							oldScheds.put(schedUnid, oldSched);
							break;
						}
					}
				}

				// 1. Apply the Sched changes to the SchedStateMgrs.
				onDbChanges_Sched(session, schedChanges);

				// 2. Now determine which policy reloads (if any) are needed.
				final Set<Integer> trulyChangedSchedUnids = new HashSet<>();
				// Example: a Sched whose only change is its name compares equal and causes no
				// reload. A deleted Sched, or one no SchedStateMgr held before, counts as changed.
				for (Integer schedUnid : changedSchedUnids) {
					final Sched oldSched = oldScheds.get(schedUnid);
					if (oldSched == null) {
						// No old config known: treat as a change.
						trulyChangedSchedUnids.add(schedUnid);
						continue;
					}
					Sched newSched = null;
					for (SchedStateMgr mgr : getSchedStateMgrListCopy()) {
						newSched = mgr.getSched(schedUnid);
						if (newSched != null) {
							break;
						}
					}
					if (newSched == null) {
						// No SchedStateMgr holds this Sched anymore: treat as a change.
						trulyChangedSchedUnids.add(schedUnid);
						continue;
					}
					if (!schedBehaviorallyEqual(oldSched, newSched)) {
						trulyChangedSchedUnids.add(schedUnid);
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("schedChanges: Sched unid=" + schedUnid + " behaviorally unchanged, skipping policy reload");
						}
					}
				}

				if (!trulyChangedSchedUnids.isEmpty()) {
					// 3. Collect only the behaviorally-changed sched changes for scoped routing.
					final List<DbChange> trulyChangedSchedChanges = new ArrayList<>();
					for (DbChange c : schedChanges) {
						if (trulyChangedSchedUnids.contains(c.unid)) {
							trulyChangedSchedChanges.add(c);
						}
					}
					// Returns false when a changed Sched has no known Account or when no Policy or
					// Dev is found for it; the per-Account reload then runs instead. The sets are
					// still empty here, so the result reflects only the Sched targets.
					if (!collectAccountScopedReloadTargetsForSchedChanges(session, trulyChangedSchedChanges, reloadSelectedPolicies, reloadSelectedDevs)) {
						reloadAllPolicies = true;
					}
				}
			}
			if (! policyChanges.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug("policyChanges: " + policyChanges.size());
				}
				// Deleted Policies are included; reloadPolicies unasserts them because they do not
				// come back.
				for (DbChange c : policyChanges) {
					reloadSelectedPolicies.add(c.unid);
				}
			}
			if (! devChanges.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug("devChanges: " + devChanges.size());
				}
				// A Dev change reloads that Dev's converted policies.
				for (DbChange c : devChanges) {
					reloadSelectedDevs.add(c.unid);
				}
			}
			if (reloadAllPolicies) {
				// reloadPolicies evaluates whatever it reloads, so no separate evaluation follows
				// here.
				perAccountReload(session, reloadSelectedPolicies, reloadSelectedDevs);
			} else {
				if (!reloadSelectedPolicies.isEmpty() || !reloadSelectedDevs.isEmpty()) {
					if (logger.isDebugEnabled()) {
						logger.debug("Reloading Policies from db: " + Strings.collectionToString(reloadSelectedPolicies));
					}
					// Non-null sets are passed, so an empty Dev set reloads no Dev's converted
					// policies instead of all of them.
					reloadPolicies(session, reloadSelectedPolicies, reloadSelectedDevs);
				}
				if (evaluatePolicies) {
					final DateTime dateTime = new DateTime();
					evaluatePolicies(dateTime, null, "DbChangesRunnable", new SessionHolder(dbFacade, session));
				}
			}
			if (DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session);
			}
			// Restarts the runtime after a config rebuild if the lease is active.
			syncPolicyExecutionRuntimeToLeaseState();
		} catch (Throwable e) {
			logger.error("onDbChanges_CorrectThread: " + e, e);
			throw new RuntimeException(e);
		} finally {
			dbFacade.closeSession(session);
		}
	}

	/**
	 * Splits Sched changes by Account into added or updated Scheds and removed unids. Each
	 * SchedStateMgr then gets the buckets for its HolCal's Account, and SchedStateMgrs without an
	 * Account get the no-Account buckets.
	 */
	private void onDbChanges_Sched(@NonNull final Session session, @NonNull final List<DbChange> schedChanges) {
		if (logger.isDebugEnabled()) {
			logger.debug("onDbChanges_Sched");
		}
		// 0. Prepare the containers, per account and for Scheds without an account
		final List<Sched> addedOrUpdatedSingleton = new ArrayList<>();
		final Set<Integer> removedUnidsSingleton = new HashSet<>();
		final Map<Integer, List<Sched>> addedOrUpdatedByAccountUnid = new HashMap<>();
		final Map<Integer, Set<Integer>> removedUnidsByAccountUnid = new HashMap<>();
		// 1. Partition the added/updated, and removed unids
		//    Iterate over schedChanges to find the added or updated ones in the db
		//    the rest are deleted. There is no way to distinguish between them after they are deleted.
		for (DbChange c : schedChanges) {
			// A null result marks a deleted Sched.
			final Sched sched = (Sched) session.get(Sched.class, c.unid);
			// An existing Sched without an Account lands in the no-Account buckets.
			Integer accountUnid = null;
			if (sched != null && sched.getAccount() != null) {
				accountUnid = sched.getAccount().getUnid();
			} else if (sched == null) {
				// A deleted Sched has no Account left; use the one remembered for its unid.
				accountUnid = schedUnidToAccountUnid.get(c.unid);
			}
			List<Sched> addedOrUpdated = null;
			Set<Integer> removedUnids = null;
			if (accountUnid == null) {
				addedOrUpdated = addedOrUpdatedSingleton;
				removedUnids = removedUnidsSingleton;
			} else {
				// Buckets are created on first use, so only Accounts that have changes get
				// entries.
				if (removedUnidsByAccountUnid.get(accountUnid) == null) {
					removedUnidsByAccountUnid.put(accountUnid, new HashSet<>());
				}
				if (addedOrUpdatedByAccountUnid.get(accountUnid) == null) {
					addedOrUpdatedByAccountUnid.put(accountUnid, new ArrayList<>());
				}
				addedOrUpdated = addedOrUpdatedByAccountUnid.get(accountUnid);
				removedUnids = removedUnidsByAccountUnid.get(accountUnid);
			}
			if (sched == null) {
				// This means that the schedule was deleted.
				// So add it to the removedUnids set.
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges_Sched: Sched not found, adding to removedUnids: " + c.unid);
				}
				removedUnids.add(c.unid);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges_Sched: Sched found, adding to addedOrUpdated: unid=" + c.unid + " sched=" + new SchedRef(sched));
				}
				dbFacade.getDbMgr().getObjectModel().fullyLoad(sched);
				addedOrUpdated.add(sched);
				if (accountUnid != null) {
					// Remember the account so later routing passes can find it for this sched unid.
					schedUnidToAccountUnid.put(c.unid, accountUnid);
				}
			}
		}
		// 2. Distribute the added/updated, and removedUnids sets to the SchedStateMgr(s) of the same account,
		//    or to the SchedStateMgr(s) without an account
		final DateTime now = new DateTime();
		// Example: with changes only in Account 3, the Account 4 SchedStateMgr gets null buckets
		// and is skipped.
		for (SchedStateMgr schedStateMgr : getSchedStateMgrListCopy()) {
			final HolCal schedStateMgrHolCal = schedStateMgr.getHolCal();
			List<Sched> addedOrUpdated = null;
			Set<Integer> removedUnids = null;
			if (schedStateMgrHolCal != null && schedStateMgrHolCal.getUnid() != null && schedStateMgrHolCal.getAccount() != null) {
				final Integer accountUnid = schedStateMgrHolCal.getAccount().getUnid();
				addedOrUpdated = addedOrUpdatedByAccountUnid.get(accountUnid);
				removedUnids = removedUnidsByAccountUnid.get(accountUnid);
			} else {
				addedOrUpdated = addedOrUpdatedSingleton;
				removedUnids = removedUnidsSingleton;
			}
			// 2a. Notify each scoped SchedStateMgr to remove the removed Sched
			if (removedUnids != null && ! removedUnids.isEmpty()) {
				// Removals are applied before additions and updates, and both use one shared
				// timestamp.
				schedStateMgr.removeAll(removedUnids, now);
			}
			// 2b. Notify each SchedStateMgr to update the new, and updated Scheds
			if (addedOrUpdated != null && ! addedOrUpdated.isEmpty()) {
				schedStateMgr.updateAll(addedOrUpdated, now);
			}
		}
	}

	/**
	 * Recurses through COMPOUND conditions at any depth and adds the unid of each SCHED
	 * condition's Sched.
	 */
	private static void collectReferencedSchedUnids(final PolicyCondition condition, final Set<Integer> result) {
		if (condition.getType() == PolicyConditionType.SCHED) {
			final SchedPolicyCondition schedCond = ObjectModel.proxySafeCast(condition, SchedPolicyCondition.class);
			if (schedCond.getSchedRestriction() != null && schedCond.getSchedRestriction().getSched() != null) {
				result.add(schedCond.getSchedRestriction().getSched().getUnid());
			}
		} else if (condition.getType() == PolicyConditionType.COMPOUND) {
			final CompoundPolicyCondition compoundCond = ObjectModel.proxySafeCast(condition, CompoundPolicyCondition.class);
			for (PolicyCondition nested : compoundCond.getConditions()) {
				collectReferencedSchedUnids(nested, result);
			}
		}
	}

	/**
	 * Returns the set of Sched unids referenced anywhere in the Policy's conditions.
	 */
	private static Set<Integer> getReferencedSchedUnids(final Policy policy) {
		final Set<Integer> result = new HashSet<>();
		for (PolicyCondition condition : policy.getConditions()) {
			collectReferencedSchedUnids(condition, result);
		}
		return result;
	}


	/**
	 * Two Scheds match when multiLevel, the level mappings and the elements agree. The mappings
	 * are compared by key through SchedLevel.equivalent, and names and other fields are ignored.
	 * Example: identical elements except one moved stop time give false.
	 */
	static boolean schedBehaviorallyEqual(@CheckForNull Sched oldSched, @CheckForNull Sched newSched) {
		if (oldSched == null && newSched == null) return true;
		if (oldSched == null || newSched == null) return false;

		if (!NullSafe.equals(oldSched.getMultiLevel(), newSched.getMultiLevel())) return false;
		Map<Integer, SchedLevel> oldLevelMappings = oldSched.getLevelMappings();
		Map<Integer, SchedLevel> newLevelMappings = newSched.getLevelMappings();
		// Both null counts as equal, but only one null does not.
		if (oldLevelMappings != null || newLevelMappings != null) {
			if (oldLevelMappings == null || newLevelMappings == null) return false;
			if (oldLevelMappings.size() != newLevelMappings.size()) return false;
			for (Map.Entry<Integer, SchedLevel> entry : oldLevelMappings.entrySet()) {
				SchedLevel newLevel = newLevelMappings.get(entry.getKey());
				if (!SchedLevel.equivalent(entry.getValue(), newLevel)) {
					return false;
				}
			}
		}

		Set<SchedElement> oldElements = oldSched.getElements();
		Set<SchedElement> newElements = newSched.getElements();
		// Both element sets null counts as equal, once the levels have already matched.
		if (oldElements == null && newElements == null) return true;
		if (oldElements == null || newElements == null) return false;
		if (oldElements.size() != newElements.size()) return false;

		// Both sides are sorted with the same comparator, so elements are compared pairwise by
		// position.
		SchedElementComparator comparator = new SchedElementComparator();
		List<SchedElement> oldSorted = new ArrayList<>(oldElements);
		List<SchedElement> newSorted = new ArrayList<>(newElements);
		Collections.sort(oldSorted, comparator);
		Collections.sort(newSorted, comparator);

		for (int i=0; i<oldSorted.size(); ++i) {
			if (!schedElementBehaviorallyEqual(oldSorted.get(i), newSorted.get(i))) {
				return false;
			}
		}

		return true;
	}

	@SuppressWarnings("CompareToZero")
	private static boolean schedElementBehaviorallyEqual(@NonNull SchedElement a, @NonNull SchedElement b) {
		if (a.getStart() == null && b.getStart() != null) return false;
		if (a.getStart() != null && b.getStart() == null) return false;
		if (a.getStart() != null && Dates.compareSqlTimes(a.getStart(), b.getStart()) != 0) return false;

		if (a.getStop() == null && b.getStop() != null) return false;
		if (a.getStop() != null && b.getStop() == null) return false;
		if (a.getStop() != null && Dates.compareSqlTimes(a.getStop(), b.getStop()) != 0) return false;

		if (a.getPlusDays() != b.getPlusDays()) return false;
		if (a.isHolidays() != b.isHolidays()) return false;
		if (!NullSafe.equals(a.getSchedDays(), b.getSchedDays())) return false;
		if (!NullSafe.equals(a.getLevel(), b.getLevel())) return false;

		// Compare holTypes as sets of unids.
		if(!DbFacade.toUnidSet(a.getHolTypes()).equals(DbFacade.toUnidSet(b.getHolTypes()))) return false;

		// Two null cycles are equal; otherwise enabled, start and period must all match.
		SchedCustomCycle cc1 = a.getCustomCycle();
		SchedCustomCycle cc2 = b.getCustomCycle();
		if (cc1 == null && cc2 != null) return false;
		if (cc1 != null && cc2 == null) return false;
		if (cc1 != null) {
			if (!NullSafe.equals(cc1.getEnabled(), cc2.getEnabled())) return false;
			if (!NullSafe.equals(cc1.getStart(), cc2.getStart())) return false;
			if (!NullSafe.equals(cc1.getPeriod(), cc2.getPeriod())) return false;
		}

		if (!NullSafe.equals(a.getCustomCycleDays(), b.getCustomCycleDays())) return false;

		return true;
	}

	/**
	 * Maps the changed Scheds to Accounts and adds every Policy and Dev of those Accounts to the
	 * reload sets. Example: Sched 20 in Account 3 changes. Policy 10 in Account 3 is added, Policy
	 * 11 in Account 4 is not, and Dev 50 is added if any of its converted policies is in Account
	 * 3.
	 */
	private boolean collectAccountScopedReloadTargetsForSchedChanges(@NonNull Session session,
	                                                                  @NonNull List<DbChange> schedChanges,
	                                                                  @NonNull Set<Integer> reloadSelectedPolicies,
	                                                                  @NonNull Set<Integer> reloadSelectedDevs) {
		Set<Integer> affectedAccountUnids = new HashSet<>();
		for (DbChange change : schedChanges) {
			// Conservative: if we cannot deterministically identify the Account, fall back to a full reload.
			Sched sched = (Sched) session.get(Sched.class, change.unid);
			// A deleted Sched cannot be loaded either, so it also forces the full reload.
			if (sched == null || sched.getAccount() == null || sched.getAccount().getUnid() == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("collectAccountScopedReloadTargetsForSchedChanges: falling back to full reload due to singleton/unknown sched unid=" + change.unid);
				}
				return false;
			}
			affectedAccountUnids.add(sched.getAccount().getUnid());
		}

		if (affectedAccountUnids.isEmpty()) return false;

		// Policies without an Account are never selected here.
		for (Policy policy : policies) {
			Integer policyAccountUnid = getAccountUnid(policy);
			if (policyAccountUnid == null) continue;
			if (affectedAccountUnids.contains(policyAccountUnid) && policy.getUnid() != null) {
				reloadSelectedPolicies.add(policy.getUnid());
			}
		}

		for (Map.Entry<Integer, List<Policy>> entry : convertedTemplatedPoliciesByDevUnid.entrySet()) {
			Integer devUnid = entry.getKey();
			List<Policy> devPolicies = entry.getValue();
			for (Policy policy : devPolicies) {
				Integer policyAccountUnid = getAccountUnid(policy);
				if (policyAccountUnid != null && affectedAccountUnids.contains(policyAccountUnid)) {
					reloadSelectedDevs.add(devUnid);
					break;
				}
			}
		}

		return !reloadSelectedPolicies.isEmpty() || !reloadSelectedDevs.isEmpty();
	}

	/**
	 * Refreshes each SchedStateMgr whose time-zone source Accounts include a changed one. Example:
	 * sources {3} and changed {3, 9} share 3, so that SchedStateMgr is refreshed, while one with
	 * sources {5} is left alone.
	 */
	private void onDbChanges_Account(@NonNull Session session, @NonNull Set<Integer> changedAccountUnids) {
		for (AccountPolicyState state : accountPolicyStatesByAccountUnid.values()) {
			SchedStateMgr mgr = state.getSchedStateMgr();
			if (mgr == null) continue;
			if (Collections.disjoint(mgr.getTimeZoneSourceAccountUnids(), changedAccountUnids)) continue;
			updateSchedStateMgrTimeZone(session, state.getAccountUnid(), mgr);
		}
	}

	/**
	 * The SchedStateMgr keeps the source Account unids filled in by resolveSchedTimeZone, and
	 * onDbChanges_Account uses them.
	 */
	@NonNull
	private SchedStateMgr newSchedStateMgr(@NonNull Session session, @CheckForNull Integer accountUnid, @CheckForNull HolCal holCal) {
		Set<Integer> sourceAccountUnids = new HashSet<>();
		DateTimeZone timeZone = resolveSchedTimeZone(session, accountUnid, sourceAccountUnids);
		return new SchedStateMgr(daemonGlobals.dbMgr.getObjectModel(), holCal, timeZone, sourceAccountUnids, executor_SchedStateMgr, this);
	}

	/**
	 * Uses the same resolution as newSchedStateMgr, applied to an existing SchedStateMgr.
	 */
	private void updateSchedStateMgrTimeZone(@NonNull Session session, @CheckForNull Integer accountUnid, @NonNull SchedStateMgr mgr) {
		Set<Integer> sourceAccountUnids = new HashSet<>();
		DateTimeZone timeZone = resolveSchedTimeZone(session, accountUnid, sourceAccountUnids);
		mgr.setTimeZone(timeZone, sourceAccountUnids);
	}

	@NonNull
	private static DateTimeZone resolveSchedTimeZone(@NonNull Session session, @CheckForNull Integer accountUnid, @NonNull Set<Integer> sourceAccountUnids) {
		// A null Account unid passes a null Account to SchedStateMgr.resolveTimeZone.
		Account account = (accountUnid == null) ? null : (Account) session.get(Account.class, accountUnid);
		DateTimeZone timeZone = SchedStateMgr.resolveTimeZone(account, sourceAccountUnids);
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("resolveSchedTimeZone: account unid=%s timeZone=%s sourceAccountUnids=%s", accountUnid, timeZone.getID(), sourceAccountUnids));
		}
		return timeZone;
	}

	/**
	 * Re-reads every HolCal and picks the first of each Account, as at startup. For each Account
	 * seen before or now, it then removes, updates or creates that Account's SchedStateMgr.
	 */
	@SuppressWarnings("unchecked")
	private void onDbChanges_Hol_HolCal(@NonNull Session session, @NonNull List<DbChange> holChanges, @NonNull List<DbChange> holCalChanges) {
		if (logger.isDebugEnabled()) {
			logger.debug("onDbChanges_Hol_HolCal: " + holChanges.size());
		}

		Map<Integer, HolCal> prevHolCalByAccountUnid = new HashMap<>();
		for (AccountPolicyState state : accountPolicyStatesByAccountUnid.values()) {
			// The no-Account state is included even when its HolCal is null, so the default slot
			// is compared too.
			if (state.getHolCal() != null || state.getAccountUnid() == null) {
				prevHolCalByAccountUnid.put(state.getAccountUnid(), state.getHolCal());
			}
		}

		// Load all HolCals; only the first HolCal per Account is used.
		Criteria holCalCriteria = session.createCriteria(HolCal.class);
		DbFacade.orderByUnidAsc(holCalCriteria);

		List<HolCal> holCalList = holCalCriteria.list();
		if (holCalList.isEmpty()) {
			holCalList = new ArrayList<>();
			holCalList.add(null);
		}

		Map<Integer, HolCal> newHolCalByAccountUnid = new HashMap<>();
		for (HolCal holCal : holCalList) {
			fullyLoad(daemonGlobals.dbMgr.getObjectModel(), holCal);
			Integer holCalAccountUnid = (holCal == null || holCal.getAccount() == null) ? null : holCal.getAccount().getUnid();
			// containsKey is used rather than get because the default slot maps to a null value.
			if (newHolCalByAccountUnid.containsKey(holCalAccountUnid)) {
				if (holCal != null) {
					logger.warn(Logging.logPrefix(holCal) + "Skipping extra HolCal" + (holCalAccountUnid != null ? " with " + new AccountRef(holCal.getAccount()) : " with no Account") +  ": " + new HolCalRef(holCal));
				}
				continue;
			}
			newHolCalByAccountUnid.put(holCalAccountUnid, holCal);
			if (holCal != null && holCalAccountUnid != null) {
				registerHolCalForRouting(holCal);
			}
		}

		// Both Accounts that lost their HolCal and Accounts that gained one are visited.
		Set<Integer> accountUnidsWithUpdatedHolCals = new HashSet<>();
		accountUnidsWithUpdatedHolCals.addAll(newHolCalByAccountUnid.keySet());
		accountUnidsWithUpdatedHolCals.addAll(prevHolCalByAccountUnid.keySet());

		// All Scheds are loaded, but they are only used below when a new SchedStateMgr is created.
		Criteria schedCriteria = session.createCriteria(Sched.class);
		List<Sched> scheds = schedCriteria.list();
		for (Sched sched : scheds) {
			dbFacade.getDbMgr().getObjectModel().fullyLoad(sched);
		}

		for (Integer accountUnid : accountUnidsWithUpdatedHolCals) {
			AccountPolicyState state = getOrCreateAccountPolicyState(accountUnid);
			HolCal prevHolCal = prevHolCalByAccountUnid.get(accountUnid);
			HolCal newHolCal = newHolCalByAccountUnid.get(accountUnid);
			state.setHolCal(newHolCal);

			SchedStateMgr existingMgr = state.getSchedStateMgr();
			// Removal applies only when the Account is missing from the new map. When no HolCal
			// exists at all, the null entry added for the default slot keeps the no-Account
			// SchedStateMgr.
			if (newHolCal == null && existingMgr != null && !newHolCalByAccountUnid.containsKey(accountUnid)) {
				// Remove HolCal/SchedStateMgr
				logger.info(Logging.logPrefix(prevHolCal) + "onDbChanges_Hol_HolCal: removing SchedStateMgr for: " + (prevHolCal == null ? "null" : new HolCalRef(prevHolCal)));
				existingMgr.stop();
				state.setSchedStateMgr(null);
			} else if (newHolCal != null && existingMgr != null) {
				// Update SchedStateMgr with new HolCal
				if (logger.isDebugEnabled()) {
					logger.debug(Logging.logPrefix(newHolCal) + "onDbChanges_Hol_HolCal: HolCal updated: " + new HolCalRef(newHolCal));
				}
				// The existing SchedStateMgr keeps its Scheds and gets the new HolCal with its
				// current Hols.
				existingMgr.setHolCal(newHolCal);
			} else if (newHolCal != null && existingMgr == null) {
				// Create SchedStateMgr and add scheds
				SchedStateMgr newMgr = newSchedStateMgr(session, accountUnid, newHolCal);
				logger.info(Logging.logPrefix(newHolCal) + String.format("onDbChanges_Hol_HolCal: Adding %s for %s: %s", "SchedStateMgr", "HolCal", new HolCalRef(newHolCal)));
				state.setSchedStateMgr(newMgr);
				List<Sched> schedsForMgr = new ArrayList<>();
				for (Sched sched : scheds) {
					Integer schedAccountUnid = (sched.getAccount() == null) ? null : sched.getAccount().getUnid();
					// Null matches null, so a new no-Account SchedStateMgr gets the Scheds without
					// an Account.
					if (NullSafe.equals(schedAccountUnid, accountUnid)) {
						schedsForMgr.add(sched);
					}
				}
				newMgr.addAll(schedsForMgr, new DateTime());
			}
		}
	}

	// ------------------------------------------------------------------------
	// Execute Actions
	// ------------------------------------------------------------------------

	private void executeActions(PolicyWithActionContext policyWithActionContext, SessionHolder sessionHolder) {
		// Runs the Policy's actions in order from context.nextActionIndex, stopping at the first
		// positive DELAY to schedule ExecuteActionsRunnable. It throws in standby or while
		// stopping.
		if (shouldSkipWork()) throw new IllegalStateException("stopping or standby");
		Policy policy = policyWithActionContext.policy;
		PolicyActionContext context = policyWithActionContext.context;

		String logPrefix = logPrefix(policy);

		if (policy.getActions().isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug(logPrefix + "no actions defined");
			}
			return;
		}
		if (logger.isTraceEnabled()) {
			logger.trace(logPrefix + Integer.toString(policy.getActions().size()) + " actions defined");
		}

		// Guards against running the actions twice for the same context.
		if (NullSafe.equals(context.actionsExecuted, true)) {
			logger.warn(logPrefix + "actions already executed");
			return;
		}

		// ExecuteActionsRunnable sweeps every executing Policy, so a callback meant for another
		// Policy can land here while this delay is still running; then nothing happens.
		if (context.delayUntil != null && System.currentTimeMillis() < context.delayUntil) {
			// Still within a delay period.
			if (logger.isDebugEnabled()) {
				logger.debug(logPrefix + "delay still in progress...");
			}
			return;
		}
		if (context.delayUntil != null && context.delayUntil > 0) {
			logger.info(logPrefix + "delay has completed");
		}

		int numExecuted = 0;
		for (PolicyAction policyAction : policy.getActions()) {
			// Example with MAIL, DELAY 5000, SMS: the first call runs MAIL and stops at DELAY with
			// the index at 2. The callback skips the first two actions, runs SMS and logs 3
			// executed.
			if (context.nextActionIndex != null && numExecuted < context.nextActionIndex) {
				// Already handled before a delay.
				numExecuted++;
				continue;
			}

			String actionLogPrefix = Logging.logPrefix(policy)
					+ String.format("[%s '%s' - %s %s: %s] ", "Policy", policy.getName(), "PolicyAction", policyAction.getNum(), policyAction.getType());

			numExecuted++;
			// The index advances before the action runs, so a failed action is not retried after a
			// delay.
			context.nextActionIndex = numExecuted;

			if (policyAction.getType() == PolicyActionType.DELAY) {
				DelayPolicyAction delayPolicyAction = ObjectModel.proxySafeCast(policyAction, DelayPolicyAction.class);
				if (delayPolicyAction.getDelayMillis() > 0) {
					logger.info(actionLogPrefix + "delayMillis=" + delayPolicyAction.getDelayMillis() + ", delaying");
					// The callback is keyed by the Policy's Account, and its delay is clamped by
					// safeScheduleDelayMillis.
					context.delayUntil = System.currentTimeMillis() + delayPolicyAction.getDelayMillis();
					long continueExecutionAfterMillis = delayPolicyAction.getDelayMillis();
					if (logger.isDebugEnabled()) {
						logger.debug(logPrefix + "scheduling continuation of execution of policy actions after delay of " + continueExecutionAfterMillis + " ms");
					}
					// Schedule a callback
					executor.schedule(getRoutingUnidForPolicy(policy), new ExecuteActionsRunnable("afterDelay"), safeScheduleDelayMillis(continueExecutionAfterMillis), TimeUnit.MILLISECONDS);
					// Abort and wait for callback.
					return;
				}
				// else warn and continue without delay
				logger.warn(actionLogPrefix + "DelayPolicyAction without delayMillis, ignoring");
			}

			// A failing action is logged and the loop goes on. NoMailerException and
			// NoEmailToException are logged without a stack trace.
			try {
				executePolicyAction(policy, context, policyAction, sessionHolder, actionLogPrefix);

			} catch (Exception e) {
				String msg = actionLogPrefix
						+ String.format("executeActions: Error invoking %s %s %s applying policy %s to %s: %s", "PolicyAction", policyAction, policyAction.getNum(), Logging.policyToString(policy), context.toString(), (e instanceof MessagingException ? MailerFactory.causeChain(e) : e));
				boolean logStackTrace = true;
				if (e instanceof NoMailerException || e instanceof NoEmailToException) {
					logStackTrace = false;
				}
				if (logStackTrace) {
					logger.error(logPrefix + msg, e);
				} else {
					logger.error(logPrefix + msg);
				}
			}
		}
		// Set even when some actions failed.
		context.actionsExecuted = true;
		logger.info(logPrefix + String.format("%s %s(s) executed", numExecuted, "PolicyAction"));
	}

	private void executePolicyAction(Policy policy, PolicyActionContext context, PolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {
		if (shouldSkipWork()) throw new IllegalStateException("stopping or standby");
		// An unknown type throws, and executeActions logs it as that action's failure.
		PolicyActionExecutor policyActionExecutor = policyActionExecutorMap.get(action.getType());
		if (policyActionExecutor == null) {
			throw new RuntimeException(String.format("Unknown %s: %s", PolicyActionType.class.getSimpleName(), action.getType()));
		}
		policyActionExecutor.executePolicyAction(policy, context, action, sessionHolder, logPrefix);
	}

	// ------------------------------------------------------------------------
	// Execute Assertions
	// ------------------------------------------------------------------------

	/**
	 * @param state whether the policy's assertions are active
	 */
	private int executeAssertions(Policy policy, PolicyActionContext context, boolean state, SessionHolder sessionHolder) {
		// Runs every assertion, with state true to assert or false to unassert. The count includes
		// failed assertions, because it is incremented before each try; it is zero when the Policy
		// has none.
		if (shouldSkipWork()) throw new IllegalStateException("stopping or standby");
		String logPrefix = logPrefix(policy);

		if (policy.getAssertions().isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug(logPrefix + "no assertions defined");
			}
			return 0;
		}

		int numExecuted = 0;
		for (PolicyAssertion policyAssertion : policy.getAssertions()) {
			String assertionLogPrefix = logPrefix
					+ String.format("[%s '%s' - %s %s: %s] ", "Policy", policy.getName(), PolicyAssertion.class.getSimpleName(), policyAssertion.getNum(), policyAssertion.getType());
			numExecuted++;
			try {
				executeAssertion(policy, context, state, policyAssertion, sessionHolder, assertionLogPrefix);

			} catch (Exception e) {
				String msg = assertionLogPrefix
						+ String.format("executeAssertions: Error invoking %s %s %s applying policy %s (active=%b): %s", PolicyAssertion.class.getSimpleName(), policyAssertion, policyAssertion.getNum(), Logging.policyToString(policy), state, (e instanceof MessagingException ? MailerFactory.causeChain(e) : e));
				logger.error(msg, e);
			}
		}
		logger.info(logPrefix + String.format("%s %s(s) executed", numExecuted, PolicyAssertion.class.getSimpleName()));

		return numExecuted;
	}

	private void executeAssertion(Policy policy, PolicyActionContext context, boolean state, PolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
		if (shouldSkipWork()) throw new IllegalStateException("stopping or standby");
		// DEV_ASPECT_STATE assertions go to the driver coordinator; all other types go to
		// executePolicyAssertion.
		if (assertion.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
			daemonGlobals.driverCoordinator.executePolicyAssertion(policy, context, state, assertion, sessionHolder, logPrefix);
		} else {
			executePolicyAssertion(policy, context, state, assertion, sessionHolder, logPrefix);
		}
	}

    boolean matchStartTrigger(@NonNull Policy policy, PolicyActionContext context,
            @NonNull PolicyTriggeringSource triggeringSource, @CheckForNull HolCal holCal,
            @NonNull SessionHolder sessionHolder) {
        return matchStartTrigger(daemonGlobals, dbFacade, dynamicSchedRestrictionEvaluator, policyVariableStore,
                policy, context, triggeringSource, holCal, sessionHolder);
    }

    /**
     * Checks in order: enabled, runs on this node, not exclusively local, not expired at the
     * source's time, conditions match, and finally any start trigger matches the source. A Policy
     * with no start triggers never matches here; it is asserted through the condition-only path.
     */
    static boolean matchStartTrigger(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator, @NonNull PolicyVariableStore policyVariableStore,
            @NonNull Policy policy, PolicyActionContext context, @NonNull PolicyTriggeringSource triggeringSource,
            @CheckForNull HolCal holCal, @NonNull SessionHolder sessionHolder) {
        if (!policy.getEnabled()) {
            return false;
        }
        if (!executeOnThisNodeDev(daemonGlobals, policy)) {
            logger.warn(
                    logPrefix(policy) + "matchStartTrigger: skipping: !executeOnThisNodeDev: " + new PolicyRef(policy));
            return false;
        }
        // policies that would execute exclusively locally are not matched here
        if (DevPlatformMgr.wouldExecuteExclusivelyLocally(daemonGlobals, policy, context, triggeringSource, sessionHolder)) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(policy)
                        + "matchStartTrigger: skipping: wouldExecuteExclusivelyLocally: " + new PolicyRef(policy));
            }
            return false;
        }
        DateTime dateTime = triggeringSource.dateTime;
        if (!RestrictionEvaluator.passesEffectiveExpiresRestriction(dateTime, policy)) {
            return false;
        }
        if (!matchPolicyConditions(daemonGlobals, dbFacade, schedRestrictionEvaluator, policyVariableStore,
                policy, context, dateTime, holCal, sessionHolder)) {
            return false;
        }
        if (policy.getStartTriggers().isEmpty()) {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix(policy) + "No start triggers");
            }
            return false;
        }
        for (PolicyTrigger trigger : policy.getStartTriggers()) {
            if (matchStartTrigger(trigger, triggeringSource, holCal, policy.getAccount(), policy.getTemplateType())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix(policy) + "Matched start trigger: " + trigger.getType() + ": " +
                            triggeringSource);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of the trigger path without a source: it passes only for Policies with no start
     * triggers whose conditions hold. Example: a Policy with one Sched condition and no triggers
     * passes while the Sched is active, but the same Policy with an EVT trigger returns false.
     */
    boolean matchConditionsOnly_NoStartTriggers(Policy policy, PolicyActionContext context, DateTime dateTime,
            @CheckForNull HolCal holCal, SessionHolder sessionHolder) throws Exception {
        if (!policy.getEnabled()) {
            return false;
        }
        if (!executeOnThisNodeDev(policy)) {
            logger.warn(logPrefix(policy) + "matchConditionsOnly_NoStartTriggers: skipping: !executeOnThisNodeDev");
            return false;
        }
        if (DevPlatformMgr.wouldExecuteExclusivelyLocally(daemonGlobals, policy, context, null, sessionHolder)) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(policy)
                        + "matchConditionsOnly_NoStartTriggers: skipping: wouldExecuteExclusivelyLocally");
            }
            return false;
        }
        if (!RestrictionEvaluator.passesEffectiveExpiresRestriction(dateTime, policy)) {
            return false;
        }
        if (!matchPolicyConditions(policy, context, dateTime, holCal, sessionHolder)) {
            return false;
        }
        if (policy.getStartTriggers().isEmpty()) {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix(policy) + "No start triggers");
            }
            return true;
        }
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix(policy) + String.format("%d start triggers", policy.getStartTriggers().size()));
        }
        return false;
    }

    boolean matchPolicyConditions(Policy policy, PolicyActionContext context, DateTime dateTime,
            @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        return matchPolicyConditions(daemonGlobals, dbFacade, dynamicSchedRestrictionEvaluator, policyVariableStore,
                policy, context, dateTime, holCal, sessionHolder);
    }

    /**
     * Empty conditions pass. AND stops at the first failure; OR stops at the first match and fails
     * when nothing matched. Example: OR over false, true stops at the second condition.
     */
    static boolean matchPolicyConditions(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator, @NonNull PolicyVariableStore policyVariableStore,
            Policy policy, PolicyActionContext context, DateTime dateTime,
            @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix(policy) + String.format("matchPolicyConditions: dateTime=%s holCal=%s",
                    dateTime, holCal == null ? "null" : new HolCalRef(holCal)));
        }
        if (policy.getConditions().isEmpty()) {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix(policy) + "No conditions");
            }
            return true;
        }
        boolean matchAny = false;
        for (PolicyCondition condition : policy.getConditions()) {
            boolean match = matchPolicyCondition(daemonGlobals, dbFacade, schedRestrictionEvaluator, policyVariableStore, context,
                    condition, dateTime, holCal, sessionHolder);
            if (!policy.isOrConditions() && !match) {
                return false;
            }
            if (match) {
                matchAny = true;
                if (policy.isOrConditions()) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(logPrefix(policy) + "Matched condition: " + condition.getType());
                    }
                    break;
                }
            }
        }
        if (policy.isOrConditions() && !matchAny) {
            return false;
        }
        if (!policy.isOrConditions() && logger.isTraceEnabled()) {
            logger.trace(logPrefix(policy) + String.format("Matched all %d conditions",
                    policy.getConditions().size()));
        }
        return true;
    }

    boolean matchPolicyCondition(PolicyActionContext context, PolicyCondition condition,
            DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        return matchPolicyCondition(daemonGlobals, dbFacade, dynamicSchedRestrictionEvaluator,
                policyVariableStore, context, condition, dateTime, holCal, sessionHolder);
    }

    static boolean matchPolicyCondition(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull PolicyVariableStore policyVariableStore, PolicyActionContext context,
            PolicyCondition condition, DateTime dateTime, @CheckForNull HolCal holCal,
            SessionHolder sessionHolder) {
        // An unknown type throws, and evaluatePolicy logs it for that Policy.
        switch (condition.getType()) {
            case SCHED:
                return matchSchedPolicyCondition(daemonGlobals, schedRestrictionEvaluator,
                        context, ObjectModel.proxySafeCast(condition, SchedPolicyCondition.class), dateTime,
                        holCal, sessionHolder);
            case DEV_ASPECT_STATE:
                return matchDevAspectStatePolicyCondition(daemonGlobals, dbFacade, context,
                        ObjectModel.proxySafeCast(condition, DevAspectStatePolicyCondition.class), dateTime,
                        holCal, sessionHolder);
            case POLICY_VARIABLE:
                return matchPolicyVariablePolicyCondition(policyVariableStore,
                        ObjectModel.proxySafeCast(condition, PolicyVariablePolicyCondition.class), dateTime,
                        holCal, sessionHolder);
            case COMPOUND:
                return matchCompoundPolicyCondition(daemonGlobals, dbFacade, schedRestrictionEvaluator, policyVariableStore,
                        context, ObjectModel.proxySafeCast(condition, CompoundPolicyCondition.class), dateTime,
                        holCal, sessionHolder);
            case DEV_STATE_CHANGED:
                return matchDevStateChangedPolicyCondition(context,
                        ObjectModel.proxySafeCast(condition, DevStateChangedPolicyCondition.class), sessionHolder);
            default:
                throw new IllegalArgumentException("" + condition.getType());
        }
    }

    /**
     * Matches only when the evaluation carries changed Dev unids and one of them is an input Dev,
     * so it can match only in passes driven by Dev state records or Dev reloads. Example: changed
     * {5, 9} and input Devs {9} give true.
     */
    static boolean matchDevStateChangedPolicyCondition(
            PolicyActionContext context, DevStateChangedPolicyCondition condition,
            SessionHolder sessionHolder) {
        if (context.changedDevUnids == null || context.changedDevUnids.isEmpty()) {
            return false;
        }
        if (condition.getInputDevs() == null) {
            return false;
        }
        for (Dev dev : condition.getInputDevs().getDevs()) {
            if (dev.getUnid() != null && context.changedDevUnids.contains(dev.getUnid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A multi-level Sched without a level tries each level in SchedLevelComparator order and
     * stores the first passing level in context.schedLevel; evaluatePolicy compares that level to
     * detect level changes. Otherwise the restriction is evaluated as given and context.schedLevel
     * is left unchanged.
     */
    static boolean matchSchedPolicyCondition(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            PolicyActionContext context, SchedPolicyCondition condition,
            DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        Sched sched = condition.getSchedRestriction().getSched();
        // multi-level sched without a level: try each level in order, the first passing one wins
        if (sched != null && NullSafe.equals(sched.getMultiLevel(), true)
                && condition.getSchedRestriction().getLevel() == null) {
            List<SchedLevel> schedLevels = new ArrayList<>();
            if (sched.getLevelMappings() != null) {
                schedLevels.addAll(sched.getLevelMappings().values());
            }
            Collections.sort(schedLevels, new SchedLevelComparator());
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("matchSchedPolicyCondition: multiLevel sched %s, evaluating %d levels at %s",
                        sched.getName(), schedLevels.size(), dateTime));
            }
            boolean passesAtLeastOneLevel = false;
            for (SchedLevel schedLevel : schedLevels) {
                // A copy is made per level so the Policy's own restriction is not modified.
                SchedRestriction r = new SchedRestriction(condition.getSchedRestriction());
                r.setLevel(schedLevel);
                boolean passes = schedRestrictionEvaluator.passesSchedRestriction(dateTime, r, holCal);
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("matchSchedPolicyCondition: level %s (doorModeType=%s) passes=%s",
                            schedLevel, schedLevel.getDoorModeType(), passes));
                }
                if (passes) {
                    context.schedLevel = schedLevel;
                    passesAtLeastOneLevel = true;
                    break;
                }
            }
            if (!passesAtLeastOneLevel) {
                if (logger.isDebugEnabled()) {
                    logger.debug("matchSchedPolicyCondition: no level matched");
                }
                return false;
            }
            return true;
        }
        // otherwise the sched restriction is evaluated as given
        if (!schedRestrictionEvaluator.passesSchedRestriction(dateTime, condition.getSchedRestriction(), holCal)) {
            return false;
        }
        return true;
    }
    /**
     * Every Dev from the expression must match. An empty set passes with a warning, and an
     * expression error counts as no match.
     */
    static boolean matchDevAspectStatePolicyCondition(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            PolicyActionContext context, DevAspectStatePolicyCondition condition,
            DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder) {
        try {
            Set<Dev> devs = ExpressionEvaluator.getDevs(context, condition.getDevExpression(), sessionHolder);
            for (Dev dev : devs) {
                if (!matchDevAspectStatePolicyCondition(daemonGlobals, dbFacade, context, condition, dev, dateTime,
                        holCal, sessionHolder)) {
                    return false;
                }
            }
            if (devs.isEmpty()) {
                logger.warn("matchDevAspectStatePolicyCondition: empty Dev set, returning true");
            }
            return true;
        } catch (ExpressionEvaluatorException expressionEvaluatorException) {
            if (logger.isTraceEnabled()) {
                logger.trace(expressionEvaluatorException);
            }
            return false;
        }
    }
    /**
     * Reads the Dev's latest state record and checks all twenty-one restrictions against the fresh
     * values; the first failure returns false. Without a record or aspect every value is null, and
     * each restriction decides how null is treated.
     */
    static boolean matchDevAspectStatePolicyCondition(
            @NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
            PolicyActionContext context, DevAspectStatePolicyCondition condition,
            Dev dev, DateTime dateTime, HolCal holCal, SessionHolder sessionHolder) {
        DevStateRecord devStateRecord = dbFacade.getDevStateRecord(sessionHolder.getOrOpenSession(), dev);
        ActivityState activityState;
        ArmingState armingState;
        ArmingTypeState armingTypeState;
        BypassState bypassState;
        ArmingReadyState armingReadyState;
        CommState commState;
        ConfigState configState;
        MaintenanceState maintenanceState;
        LicenseState licenseState;
        DelayState delayState;
        MaskingState maskingState;
        PowerState powerState;
        BatteryState batteryState;
        SecurityState securityState;
        TroubleState troubleState;
        SupervisionState supervisionState;
        TamperState tamperState;
        BigDecimal rawValue;
        BigDecimal cookedValue;
        DoorMode doorMode;
        ThreatLvl threatLvl;
        DevAspectState devAspectState;
        if (devStateRecord != null) {
            devAspectState = DbFacade.getDevAspectState(devStateRecord, condition.getDevAspect());
        } else {
            devAspectState = null;
        }
        if (devAspectState != null) {
            activityState = devAspectState.getFreshActivityState();
            armingState = devAspectState.getFreshArmingState();
            armingTypeState = devAspectState.getFreshArmingTypeState();
            bypassState = devAspectState.getFreshBypassState();
            armingReadyState = devAspectState.getFreshArmingReadyState();
            commState = devAspectState.getFreshCommState();
            configState = devAspectState.getFreshConfigState();
            maintenanceState = devAspectState.getFreshMaintenanceState();
            licenseState = devAspectState.getFreshLicenseState();
            delayState = devAspectState.getFreshDelayState();
            maskingState = devAspectState.getFreshMaskingState();
            powerState = devAspectState.getFreshPowerState();
            batteryState = devAspectState.getFreshBatteryState();
            securityState = devAspectState.getFreshSecurityState();
            troubleState = devAspectState.getFreshTroubleState();
            supervisionState = devAspectState.getFreshSupervisionState();
            tamperState = devAspectState.getFreshTamperState();
            rawValue = devAspectState.getFreshRawValue();
            cookedValue = devAspectState.getFreshCookedValue();
            doorMode = devAspectState.getFreshDoorMode();
            threatLvl = devAspectState.getFreshThreatLvl();
        } else {
            activityState = null;
            armingState = null;
            armingTypeState = null;
            bypassState = null;
            armingReadyState = null;
            commState = null;
            configState = null;
            maintenanceState = null;
            licenseState = null;
            delayState = null;
            maskingState = null;
            powerState = null;
            batteryState = null;
            securityState = null;
            troubleState = null;
            supervisionState = null;
            tamperState = null;
            rawValue = null;
            cookedValue = null;
            doorMode = null;
            threatLvl = null;
        }
        if (!RestrictionEvaluator.passActivityStateRestriction(condition.getActivityStateRestriction(), activityState)) {
            return false;
        }
        if (!RestrictionEvaluator.passArmingStateRestriction(condition.getArmingStateRestriction(), armingState)) {
            return false;
        }
        if (!RestrictionEvaluator.passArmingTypeStateRestriction(condition.getArmingTypeStateRestriction(), armingTypeState)) {
            return false;
        }
        if (!RestrictionEvaluator.passBypassStateRestriction(condition.getBypassStateRestriction(), bypassState)) {
            return false;
        }
        if (!RestrictionEvaluator.passArmingReadyStateRestriction(condition.getArmingReadyStateRestriction(), armingReadyState)) {
            return false;
        }
        if (!RestrictionEvaluator.passCommStateRestriction(condition.getCommStateRestriction(), commState)) {
            return false;
        }
        if (!RestrictionEvaluator.passConfigStateRestriction(condition.getConfigStateRestriction(), configState)) {
            return false;
        }
        if (!RestrictionEvaluator.passMaintenanceStateRestriction(condition.getMaintenanceStateRestriction(), maintenanceState)) {
            return false;
        }
        if (!RestrictionEvaluator.passLicenseStateRestriction(condition.getLicenseStateRestriction(), licenseState)) {
            return false;
        }
        if (!RestrictionEvaluator.passDelayStateRestriction(condition.getDelayStateRestriction(), delayState)) {
            return false;
        }
        if (!RestrictionEvaluator.passMaskingStateRestriction(condition.getMaskingStateRestriction(), maskingState)) {
            return false;
        }
        if (!RestrictionEvaluator.passPowerStateRestriction(condition.getPowerStateRestriction(), powerState)) {
            return false;
        }
        if (!RestrictionEvaluator.passBatteryStateRestriction(condition.getBatteryStateRestriction(), batteryState)) {
            return false;
        }
        if (!RestrictionEvaluator.passSecurityStateRestriction(condition.getSecurityStateRestriction(), securityState)) {
            return false;
        }
        if (!RestrictionEvaluator.passTroubleStateRestriction(condition.getTroubleStateRestriction(), troubleState)) {
            return false;
        }
        if (!RestrictionEvaluator.passSupervisionStateRestriction(condition.getSupervisionStateRestriction(), supervisionState)) {
            return false;
        }
        if (!RestrictionEvaluator.passTamperStateRestriction(condition.getTamperStateRestriction(), tamperState)) {
            return false;
        }
        if (!RestrictionEvaluator.passValueRestriction(condition.getRawValueRestriction(), rawValue)) {
            return false;
        }
        if (!RestrictionEvaluator.passValueRestriction(condition.getCookedValueRestriction(), cookedValue)) {
            return false;
        }
        if (!RestrictionEvaluator.passDoorModeTypeRestriction(condition.getDoorModeTypeRestriction(), doorMode)) {
            return false;
        }
        if (!RestrictionEvaluator.passThreatLvlRestriction(condition.getThreatLvlRestriction(), threatLvl)) {
            return false;
        }
        return true;
    }

	/**
	 * A condition-only pass over every Policy at the current time, queued after a Policy expires
	 * and after a variable is set.
	 */
	final class EvaluatePoliciesRunnable implements Runnable{
		
		final String summary;
		
		private EvaluatePoliciesRunnable(String summary) {
			this.summary = summary;
		}
		
		@Override
		public void run() {
			try {
				if(shouldSkipWork()){
					return;
				}
				if (logger.isDebugEnabled()) {
					logger.debug("EvaluatePoliciesRunnable.run");
				}
				DateTime now = new DateTime();
				evaluatePolicies(now, null, null, summary);
			}catch(Throwable e){
				logger.error("evaluatePolicies: " + e, e);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Compares the store's current value with the restriction; an unset variable gets whatever the
	 * store returns for that name.
	 */
	static boolean matchPolicyVariablePolicyCondition(@NonNull PolicyVariableStore policyVariableStore, PolicyVariablePolicyCondition condition, DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder){
		if(!RestrictionEvaluator.passValueRestriction(condition.getValueRestriction(), policyVariableStore.getPolicyVariable(condition.getVariableName()))){
			return false;
		}
		return true;
	}
	/**
	 * AND returns invert at the first failure and !invert when all match. OR returns !invert at
	 * the first match and invert otherwise. An empty list gives !invert for AND and invert for OR.
	 * Example: AND with invert over true, false returns true.
	 */
	static boolean matchCompoundPolicyCondition(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator, @NonNull PolicyVariableStore policyVariableStore, PolicyActionContext context, CompoundPolicyCondition condition, DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder){
		CompoundPolicyConditionOperator op = condition.getOp();
		boolean invert = condition.isInvert();
		logger.info("matchCompoundPolicyCondition: op=" + op + " invert=" + invert);
		for(PolicyCondition c : condition.getConditions()){
			boolean match;
			match = matchPolicyCondition(daemonGlobals, dbFacade, schedRestrictionEvaluator, policyVariableStore, context, c, dateTime, holCal, sessionHolder);
			logger.info("matchCompoundPolicyCondition: op=" + op + " invert=" + invert + " match=" + match);
			switch(op){
			case AND:
				if(!match){
					return invert;
				}
				break;
			case OR:
				if(match){
					return !invert;
				}
				break;
			default:
				logger.warn("matchCompoundPolicyCondition: unknown op: " + op);
				return invert;
			}
		}
		switch(op){
		case AND:
			return !invert;
		case OR:
			return invert;
		default:
			logger.warn("matchCompoundPolicyCondition: unknown op: " + op);
			return invert;
		}
	}

	/**
	 * The types must be equal. EVT applies the implicit Account filter, then the Evt restriction.
	 * KEYPAD_COMMAND compares keypad command unids, and EXPLICIT always passes.
	 * ASAP_DRIVER_MANAGED and TCP never match here, and any other type throws.
	 */
	static boolean matchStartTrigger(@NonNull PolicyTrigger trigger, @NonNull PolicyTriggeringSource triggeringSource, @CheckForNull HolCal holCal, @CheckForNull Account account, @CheckForNull PolicyTemplateType policyTemplateType){
		if(trigger.getType()==triggeringSource.type){
			if (logger.isTraceEnabled()) {
				logger.trace("matchStartTrigger: trigger.getType() == triggeringSource.type: " + trigger.getType() + ", "
						+ triggeringSource.type);
			}
		}else{
			if (logger.isTraceEnabled()) {
				logger.trace("matchStartTrigger: trigger.getType() != triggeringSource.type: " + trigger.getType() + ", "
						+ triggeringSource.type);
			}
			return false;
		}
		
		switch(triggeringSource.type){
		case EVT:
		{
			EvtPolicyTrigger evtPolicyTrigger = ObjectModel.proxySafeCast(trigger, EvtPolicyTrigger.class);
			EvtRestriction evtRestriction = evtPolicyTrigger.getEvtRestriction();
			if(!passesImplicitEvtPolicyTriggerFilter(triggeringSource, account, policyTemplateType)){
				return false;
			}
			if(!RestrictionEvaluator.passEvtRestriction(evtRestriction, triggeringSource.evt)){
				return false;
			}
		}
			break;
		case KEYPAD_COMMAND:
		{
			KeypadCommandPolicyTrigger keypadCommandPolicyTrigger = ObjectModel.proxySafeCast(trigger, KeypadCommandPolicyTrigger.class);
			if(keypadCommandPolicyTrigger.getKeypadCommand()==null){
				return false;
			}
			if(triggeringSource.evtKeypadCommandRef==null){
				return false;
			}
			if(!NullSafe.equals(keypadCommandPolicyTrigger.getKeypadCommand().getUnid(),triggeringSource.evtKeypadCommandRef.getUnid())){
				return false;
			}
		}
			break;
		case EXPLICIT:
			if (logger.isDebugEnabled()) {
				logger.debug("matchStartTrigger: EXPLICIT");
			}
			break;
		case ASAP_DRIVER_MANAGED:
			return false;
		case TCP:
			return false;
		default:
			throw new IllegalArgumentException("" + triggeringSource.type);
		}
		return true;
	}

	/**
	 * No Evt, or a Policy without an Account, passes. Otherwise the Evt must be in the Policy's
	 * Account, or for EVT_NOTIFICATION_Q Policies in a child or grandchild of it. Example: a
	 * Policy in Account 3 and an Evt in Account 8 whose parent is 3 pass only for that template
	 * type.
	 */
	private static boolean passesImplicitEvtPolicyTriggerFilter(@NonNull PolicyTriggeringSource triggeringSource, @CheckForNull Account account, @CheckForNull PolicyTemplateType policyTemplateType) {
		Evt evt = triggeringSource.evt;
		if(evt==null){
			return true;
		}
		if(account==null || account.getUnid()==null ){
			return true;
		}
		EvtAccountRef evtAccountRef = triggeringSource.evt.getEvtAccountRef();
		if(evtAccountRef==null){
			return false;
		}
		if(NullSafe.equals(evtAccountRef.getUnid(), account.getUnid())){
			return true;
		}
		if(policyTemplateType==PolicyTemplateType.EVT_NOTIFICATION_Q){
			/*
			 * also pass evts from direct children and grandchildren of the policy's account
			 */
			if(NullSafe.equals(evtAccountRef.getParentUnid(), account.getUnid())){
				return true;
			}
			if(NullSafe.equals(evtAccountRef.getGrandparentUnid(), account.getUnid())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Wraps the core evaluation in its own SessionHolder and commits only if a session with an
	 * active transaction was opened.
	 */
	private void evaluatePolicies(DateTime dateTime, @CheckForNull PolicyTriggeringSource triggeringSource, List<IncidentDelta> incidentDeltas, String summary) {
		{
			SessionHolder sessionHolder = new SessionHolder(dbFacade);
			try{
				evaluatePolicies(dateTime, triggeringSource, summary, sessionHolder);
				if (sessionHolder.getSession() != null && DbFacade.transactionActive(sessionHolder.getSession())) {
					DbFacade.flushAndCommit(sessionHolder.getSession());
				}
			}finally{
				sessionHolder.closeSession();
			}
		}
		
	}

	/**
	 * The same wrapping, with changed Dev unids for DEV_STATE_CHANGED conditions and converted
	 * policies.
	 */
	private void evaluatePolicies(DateTime dateTime, @CheckForNull PolicyTriggeringSource triggeringSource, String summary, @CheckForNull Set<Integer> changedDevUnids) {
		{
			SessionHolder sessionHolder = new SessionHolder(dbFacade);
			try{
				evaluatePolicies(dateTime, triggeringSource, summary, sessionHolder, null, changedDevUnids);
				if (sessionHolder.getSession() != null && DbFacade.transactionActive(sessionHolder.getSession())) {
					DbFacade.flushAndCommit(sessionHolder.getSession());
				}
			}finally{
				sessionHolder.closeSession();
			}
		}
		
	}

	/**
	 * Returns null when the Account has no state or no HolCal, and for the default slot.
	 * DynamicSchedRestrictionEvaluator then looks for the SchedStateMgr whose HolCal is null.
	 */
	@CheckForNull
	private HolCal getHolCal(@NonNull Policy policy){
		Integer policyAccountUnid = getAccountUnid(policy);
		AccountPolicyState accountPolicyState = accountPolicyStatesByAccountUnid.get(accountUnidToKey(policyAccountUnid));
		if(accountPolicyState!=null){
			return accountPolicyState.getHolCal();
		}
		if(policyAccountUnid!=null){
			if (logger.isTraceEnabled()) {
				logger.trace("No AccountPolicyState for " + new AccountRef(policy.getAccount()) + " for " + new PolicyRef(policy));
			}
		}
		return null;
	}

	private void evaluatePolicies(DateTime dateTime, @CheckForNull PolicyTriggeringSource triggeringSource, String summary, @NonNull SessionHolder sessionHolder) {
		evaluatePolicies(dateTime, triggeringSource, summary, sessionHolder, null, null);
	}

	
	/**
	 * Walks policies in sorted order, optionally only the changed unids, then the converted
	 * policies of each changed Dev, then every temporary Policy flagged as temporary. When
	 * changedPolicyUnids is null, those converted policies were already covered in the first loop
	 * and are visited again.
	 */
	private void evaluatePolicies(DateTime dateTime, @CheckForNull PolicyTriggeringSource triggeringSource, String summary, @NonNull SessionHolder sessionHolder, @CheckForNull Set<Integer> changedPolicyUnids, @CheckForNull Set<Integer> changedDevUnids) {
		if(shouldSkipWork()){
			return;
		}
		if (logger.isTraceEnabled()) {
			logger.trace(String.format("evaluatePolicies: %s; num policies: %d", summary, policies.size()));
		}
		
		for(Policy policy : this.policies){
			// Whenever a filter is given, a Policy with a null unid is skipped.
			if(changedPolicyUnids!=null && !(policy.getUnid()!=null && changedPolicyUnids.contains(policy.getUnid()))){
				continue;
			}
			evaluatePolicy(policy, false, dateTime, triggeringSource, summary, sessionHolder, changedDevUnids);
		}
		if(changedDevUnids!=null){
			/*
			 * also re-evaluate the templated policies converted for each changed device
			 */
			for(Integer devUnid : changedDevUnids){
				List<Policy> devPolicies = convertedTemplatedPoliciesByDevUnid.get(devUnid);
				if(devPolicies!=null){
					for(Policy policy : devPolicies){
						evaluatePolicy(policy, false, dateTime, triggeringSource, summary, sessionHolder, changedDevUnids);
					}
				}
			}
		}
		// Temporary Policies are evaluated on every pass, whatever the filters.
		for(Policy policy : this.temporaryPolicies.values()){
			evaluatePolicy(policy, true, dateTime, triggeringSource, summary, sessionHolder, changedDevUnids);
		}
		
	}

	private void evaluatePolicy(@NonNull Policy policy, boolean temporary, DateTime dateTime, @CheckForNull PolicyTriggeringSource triggeringSource, String summary, @NonNull SessionHolder sessionHolder) {
		this.evaluatePolicy(policy, temporary, dateTime, triggeringSource, summary, sessionHolder, null);
	}
	/**
	 * An unasserted Policy is matched by trigger or by conditions and then runs its actions and
	 * assertions. For an asserted Policy, triggers are ignored, a sched level change re-runs the
	 * assertions, and a failed condition check unasserts it. Any exception is logged for this
	 * Policy only.
	 */
	private void evaluatePolicy(@NonNull Policy policy, boolean temporary, DateTime dateTime, @CheckForNull PolicyTriggeringSource triggeringSource, String summary, @NonNull SessionHolder sessionHolder, @CheckForNull Set<Integer> changedDevUnids) {
		String logPrefix = logPrefix(policy);
		try {
			if(!policy.getEnabled()){
				return;
			}
			// The unlocked check avoids matching under the lock; the result is checked again once
			// the lock is held.
			if(!assertedPolicies.containsKey(policy)){
				PolicyActionContext context = new PolicyActionContext();
				context.triggeringSource = triggeringSource;
				context.temporary = temporary;
				context.changedDevUnids = changedDevUnids;
				boolean match;
				if(triggeringSource!=null){
					match = matchStartTrigger(policy, context, triggeringSource, getHolCal(policy), sessionHolder);
					if(match){
						if (logger.isTraceEnabled()) {
							logger.trace(logPrefix + String.format("matchStartTrigger: %s" , summary));
						}
					}
				}else{
					match = matchConditionsOnly_NoStartTriggers(policy, context, dateTime, getHolCal(policy), sessionHolder);
					if(match){
						if (logger.isTraceEnabled()) {
							logger.trace(logPrefix + String.format("matchConditionsOnly_NoStartTriggers: %s", summary) );
						}
					}
				}
				if(match){
					//check again under the lock
					synchronized(assertedPolicies){
						if(this.assertedPolicies.containsKey(policy)){
							return;
						}
						PolicyWithActionContext policyWithActionContext = new PolicyWithActionContext(policy, context);
						// A new run starts from the first action.
						context.actionsExecuted = false;
						context.nextActionIndex = 0;
						this.executingPolicies.add(policyWithActionContext);
						// Actions run while the lock is held. A DELAY returns early and leaves the
						// entry in executingPolicies for its callback.
						executeActions(policyWithActionContext, sessionHolder);
						clearExecutingPoliciesWithActionsExecuted();
						// Each assertion gets a new order number, which the assertion snapshot
						// reads.
						context.assertOrder = this.nextAssertOrder.incrementAndGet();
						int numAssertionsExecuted = executeAssertions(policy, context, true, sessionHolder);
						// Example: a triggered Policy with actions only is not stored, so the next
						// matching Evt runs it again. A condition-only Policy is stored, so its
						// actions do not repeat while its conditions hold, and it is unasserted
						// when they stop.
						if (numAssertionsExecuted > 0 || (!policy.getConditions().isEmpty() && policy.getStartTriggers().isEmpty())) {
							//asserted only if assertions were executed or its conditions need re-evaluation
							this.assertedPolicies.put(policy, context);
							if (policy.getExpires() != null) {
								// Example: an expiry at 10:00:00.000 evaluated at 09:59:59.000
								// gives 1000 + 1 = 1001 ms. A past expiry gives a negative value,
								// so nothing is scheduled.
								long reevaluateAfterMillis = policy.getExpires().getTime() - dateTime.getMillis() + REEVALUATE_AFTER_EXPIRATION_PLUS_INCREMENT;
								if (reevaluateAfterMillis >= 0) {
									if (logger.isDebugEnabled()) {
										logger.debug(logPrefix + "Scheduling re-evaluation of policies after expiration at " + policy.getExpires() + " in  (millis): " + reevaluateAfterMillis);
									}
									executor.schedule(getRoutingUnidForPolicy(policy), new PolicyDriver.EvaluatePoliciesRunnable("reevaluateAfterExpiration"), safeScheduleDelayMillis(reevaluateAfterMillis), TimeUnit.MILLISECONDS);
								}
							}
						}
					}
				}
			}else{
				logPrefix+="[asserted] ";
				// An asserted Policy does not react to new triggering sources.
				if(triggeringSource!=null){
					//the policy is already asserted; new triggering sources are ignored
					return;
				}
				PolicyActionContext context;
				synchronized(assertedPolicies){
					context = assertedPolicies.get(policy);
					if(context==null){
						return;
					}
				}
				// This pass's changed Devs replace those from the previous pass.
				context.changedDevUnids = changedDevUnids;
				SchedLevel prevSchedLevel = context.schedLevel;
				boolean match = matchConditionsOnly_NoStartTriggers(policy, context, dateTime, getHolCal(policy), sessionHolder);
				if(logger.isDebugEnabled()) {
					logger.debug(logPrefix + String.format("re-evaluate asserted policy: match=%s prevSchedLevel=%s newSchedLevel=%s equivalent=%s summary=%s",
							match,
							prevSchedLevel,
							context.schedLevel,
							SchedLevel.equivalent(prevSchedLevel, context.schedLevel),
							summary
							));
				}
				if(match){
					// Example: the active level changes from 1 to 2. The assertions run again with
					// state true for level 2, and the Policy moves to the end of the snapshot
					// order.
					if(!SchedLevel.equivalent(prevSchedLevel, context.schedLevel)){
						if(logger.isDebugEnabled()){
							logger.debug(logPrefix + String.format("schedLevel changed from %s to %s, re-executing assertions", prevSchedLevel, context.schedLevel));
						}
						//re-execute the assertions for the new sched level
						context.assertOrder = this.nextAssertOrder.incrementAndGet();
						executeAssertions(policy, context, true, sessionHolder);
						return;
					}
					if(logger.isDebugEnabled()){
						logger.debug(logPrefix + "asserted policy still matches, no level change, no action taken");
					}
					return;
				}else{
					// Checked again under the lock, then the Policy is unasserted and removed.
					synchronized(assertedPolicies){
						if(!assertedPolicies.containsKey(policy)){
							return;
						}
						if(logger.isDebugEnabled()){
							logger.debug(logPrefix + String.format("unassert: matchConditionsOnly_NoStartTriggers: %s", summary));
						}
						
						executeAssertions(policy, context, false, sessionHolder);
						this.assertedPolicies.remove(policy);
					}
				}
			}
			
		}catch(Exception e){
			String msg = logPrefix + String.format("evaluatePolicies: Error applying %s to %s: %s", Logging.policyToString(policy), summary, e);
			logger.error(msg, e);			
		}
	}

	@Override
	public void onEvts(@NonNull List<Evt> evts) {
		// Runs on the caller's thread. The batch is routed by its Evts' common Account, or by null
		// when they differ.
		if(shouldSkipWork()){
			return;
		}
		try {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("onEvts(%d)", evts.size()));
			}
			this.executor.submit(getRoutingUnidForEvts(evts), new EvtsRunnable(evts));
		}catch(Exception e){
			logger.warn(e,e);
		}
		
	}

	class EvtsRunnable implements Runnable{
		private final List<Evt> evts;
		public EvtsRunnable(List<Evt> evts) {
			super();
			this.evts = evts;
		}
		@Override
		public void run() {
			try{
				onEvts_CorrectThread(evts);
			}catch(Throwable e){
				logger.error("onEvts_CorrectThread: " + e, e);
				throw new RuntimeException(e);
			}
			
		}
	}
	
	private void onEvts_CorrectThread(List<Evt> evts) {
		if(shouldSkipWork()){
			return;
		}
		
		for(Evt evt : evts){
			onEvt(evt);
		}
		
	}

	private void onEvt(Evt evt) {
		{
			// Each Evt gets its own session and commit.
			SessionHolder sessionHolder = new SessionHolder(dbFacade);
			try{
				onEvt(evt, sessionHolder);
				if (sessionHolder.getSession() != null && DbFacade.transactionActive(sessionHolder.getSession())) {
					DbFacade.flushAndCommit(sessionHolder.getSession());
				}
			}finally{
				sessionHolder.closeSession();
			}
		}
	}
	
	/**
	 * First collects the IncidentDeltas of IncidentDelta Policies whose start trigger matches this
	 * Evt into the triggering source. It then evaluates every Policy against that source at the
	 * Evt's hardware time, and finally passes the raw Evt to the incident executor.
	 */
	private void onEvt(Evt evt, SessionHolder sessionHolder) {
		PolicyTriggeringSource triggeringSource = PolicyTriggeringSource.buildForEvt(evt);
		List<Policy> incidentDeltaPoliciesCopy;
		synchronized(incidentDeltaPolicies){
			incidentDeltaPoliciesCopy = new ArrayList<Policy>(incidentDeltaPolicies);
		}
		// A scratch context used only for the IncidentDelta matching.
		PolicyActionContext context = new PolicyActionContext();
		context.triggeringSource = triggeringSource;
		String summary = "onEvt";
		for(Policy policy : incidentDeltaPoliciesCopy){
			IncidentDelta incidentDelta = policy.getIncidentDelta();
			if(incidentDelta==null || incidentDelta.isEmpty()){
				continue;
			}
			boolean match = matchStartTrigger(policy, context, triggeringSource, getHolCal(policy), sessionHolder);
			if (match) {
				String logPrefix = logPrefix(policy);
				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix + String.format("matchStartTrigger: %s", summary));
				}
				if (triggeringSource.incidentDeltas == null) {
					triggeringSource.incidentDeltas = new ArrayList<IncidentDelta>();
				}
				triggeringSource.incidentDeltas.add(incidentDelta);
			}
		}
		evaluatePolicies(evt.getHwDateTime(), triggeringSource, triggeringSource.toString(), sessionHolder);
		// Looked up in the current executor map, which a config rebuild may have replaced.
		IncidentPolicyActionExecutor incidentPolicyActionExecutor = (IncidentPolicyActionExecutor) this.policyActionExecutorMap.get(PolicyActionType.INCIDENT);
		if(incidentPolicyActionExecutor!=null){
			incidentPolicyActionExecutor.onEvt(evt, sessionHolder);
		}
	}

	
	/**
	 * Called by the SchedStateMgrs when scheduled state changes occur. 
	 */
	@Override
	public void onSchedStateChange(SchedStateChange change) {
		// Called by the SchedStateMgrs on their executor; the work moves to the policy executor,
		// keyed by the Sched's Account.
		if (shouldSkipWork()) {
			return;
		}
		
		try {
			if (logger.isDebugEnabled()) logger.debug(String.format("onSchedStateChange: %s", change));
			
			// Calculate the thread key routing number here in order to route similar StateChanges to the same thread.
			executor.submit(getRoutingUnidForSchedStateChange(change), new SchedStateChangeRunnable(change));
			
		} catch (Exception e) {
			logger.warn(e, e);
		}
	}
	
	//--------------------------------------------------------------------------------------------	
	
	class SchedStateChangeRunnable implements Runnable {
		final SchedStateChange change;

		// ---
		
		public SchedStateChangeRunnable(SchedStateChange change) {
			this.change = change;
		}
		
		@Override
		public void run() {
			try {
				onSchedStateChange_CorrectThread(change);
			} catch (Throwable e) {
				logger.error("onSchedStateChange_CorrectThread: " + e, e);
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Called on the correct thread.  Logs an Evt for the change, then calls evaluatePolicies().
	 */
	private void onSchedStateChange_CorrectThread(SchedStateChange change) {
		// Saves a SCHED_ACTIVE or SCHED_INACTIVE Evt unless suppressed, then runs a condition-only
		// pass at the change's own time. Both commit together.
		if (shouldSkipWork()) {
			return;
		}

		if (logger.isDebugEnabled()) logger.debug(String.format("onSchedStateChange_CorrectThread: %s", change));
		
		// Grab the time stamp the state change occurred.
						
		DateTime dateTime = change.getDateTime();
		PolicyTriggeringSource triggeringSource = null; // For SchedStateMgr Policy Inputs (triggers).
		String summary = String.valueOf(change);		// For SchedStateMgr Policy Inputs (triggers).
		
		SessionHolder sessionHolder = new SessionHolder(dbFacade);
		try {

			// Log an Evt for the Sched State Change before evaluating policies.
			if (!NullSafe.equals(policyDriverConfig.getSuppressSchedEvts(), Boolean.TRUE)) {
				// A null suppressSchedEvts counts as not suppressed.
				if (change.getSched() != null) {
					Session session = sessionHolder.getOrOpenSession();
					
					DbFacade.beginTransactionIfNotActive(session);
					
					EvtBuilder evtBuilder = new EvtBuilder(change.isActive() ? EvtCode.SCHED_ACTIVE : EvtCode.SCHED_INACTIVE)
						.evtSchedRef(new EvtSchedRef(change.getSched()), change.getLevel())
						.hwAnddbDateTime(change.getDateTime());
					// Example: active with BELATED gives SCHED_ACTIVE_BELATED, and inactive with
					// PREMATURE gives SCHED_INACTIVE_PREMATURE. Active with PREMATURE gets no sub
					// code. OVERRIDE adds the OVERRIDE modifier.
					if (change.isActive() && change.getReason() == SchedStateChangeReason.BELATED) {
						evtBuilder.evtSubCode(EvtSubCode.SCHED_ACTIVE_BELATED);
					} else if (!change.isActive() && change.getReason() == SchedStateChangeReason.BELATED) {
						evtBuilder.evtSubCode(EvtSubCode.SCHED_INACTIVE_BELATED);
					} else if (!change.isActive() && change.getReason() == SchedStateChangeReason.PREMATURE) {
						evtBuilder.evtSubCode(EvtSubCode.SCHED_INACTIVE_PREMATURE);
					}
					if (change.getReason() == SchedStateChangeReason.OVERRIDE) {
						evtBuilder.evtModifier(EvtModifier.OVERRIDE);
					}
					Sched sched = change.getSched();
					// The Evt carries the Sched's node, node Dev, Account and Partition.
					EvtNodeRef evtNodeRef = dbFacade.getEvtNodeRef(session, sched);
					EvtDevRef evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, sched);
					evtBuilder.evtNodeRef(evtNodeRef);
					evtBuilder.evtDevRef(evtNodeDevRef);
					evtBuilder.evtAccountRef(sched.getAccount());
					evtBuilder.evtPartitionRef(sched.getPartition());
					dbFacade.saveEvt(Logging.logPrefix(sched), session, evtBuilder);
				}
			}
			
			// Evaluate policies.
			evaluatePolicies(dateTime, triggeringSource, summary, sessionHolder);
			
			// Release and commit
			if (DbFacade.transactionActive(sessionHolder.getSession())) {
				DbFacade.flushAndCommit(sessionHolder.getSession());
			}					

		} finally {
			sessionHolder.closeSession();
		}
	}
	
	// ============================================================================================
	
	@Override
	public void onDevStateRecords(Map<Integer, String> devStateRecordDevUnidsToTags) {
		// The map's keys are Dev unids; the tags appear only in the log summary.
		if (shouldSkipWork()) {
			return;
		}

		try {
			if (logger.isTraceEnabled()) logger.trace(String.format("onDevStateRecords: %s", Logging.devStateRecordDevUnidsToTagsToString(devStateRecordDevUnidsToTags)));
			
			// The null key is used, so Dev records are not routed by Account.
			executor.submit(null, new DevStateRecordsRunnable(devStateRecordDevUnidsToTags));
		} catch (Exception e) {
			logger.error("onDevStateRecords: " + e, e);		
		}
	}
	
	//--------------------------------------------------------------------------------------------	
	
	
	class DevStateRecordsRunnable implements Runnable {
		final Map<Integer, String> devStateRecordDevUnidsToTags;

		// ---
		
		public DevStateRecordsRunnable(Map<Integer, String> devStateRecordDevUnidsToTags) {
			this.devStateRecordDevUnidsToTags = devStateRecordDevUnidsToTags;
		}
		
		@Override
		public void run() {
			try {
				onDevStateRecords_CorrectThread(devStateRecordDevUnidsToTags);
			} catch (Throwable e) {
				logger.error("onDevStateRecords_CorrectThread: " + e, e);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Called on the correct thread.  Calls evaluatePolicies() for the devices of the changed records.
	 */
	private void onDevStateRecords_CorrectThread(Map<Integer, String> devStateRecordDevUnidsToTags) {
		if (shouldSkipWork()) {
			logger.debug("onDevStateRecords_CorrectThread: stopping or standby");
			return;
		}

		if (logger.isTraceEnabled()) logger.trace(String.format("onDevStateRecords_CorrectThread: %s", Logging.devStateRecordDevUnidsToTagsToString(devStateRecordDevUnidsToTags)));
		
		// One anchor datetime for all the devices of the changed records.
		
		DateTime dateTime = new DateTime();
		
		// We supply the full details of the device state records as a single summary string.
		evaluatePolicies(dateTime, null, String.format("onDevStateRecords: %s", Logging.devStateRecordDevUnidsToTagsToString(devStateRecordDevUnidsToTags)), devStateRecordDevUnidsToTags.keySet());
	}

	@NonNull
	public SchedRestrictionEvaluator getPolicyDriverSchedRestrictionEvaluator() {
		return dynamicSchedRestrictionEvaluator;
	}
	
	// ============================================================================================
		
	class DynamicSchedRestrictionEvaluator implements SchedRestrictionEvaluator {
		
		/**
		 * Handles restrictions that have no Sched.
		 */
		private final StaticSchedRestrictionEvaluator staticSchedRestrictionEvaluator = new StaticSchedRestrictionEvaluator();
		
		// ---
		
		@Override
		public boolean passesSchedRestriction(@NonNull DateTime dateTime, @CheckForNull SchedRestriction schedRestriction, @CheckForNull HolCal holCal) {
			// A restriction naming a Sched is answered by the SchedStateMgr of the given HolCal.
			// If none exists it throws, and the caller logs the error.
			if (schedRestriction != null && schedRestriction.getSched() != null) {
				
				// We have a dynamic SchedRestriction (has a Sched).
				
				SchedStateMgr schedStateMgr = getSchedStateMgr(holCal);
				if (schedStateMgr == null) {
					throw new RuntimeException("No SchedStateMgr for HolCal " + (holCal == null ? "null" : String.valueOf(holCal.getUnid())));
				}
				return schedStateMgr.passesSchedRestriction(dateTime, schedRestriction);
			}
			
			// We have an empty SchedRestriction or a simple SchedRestriction (has no Sched).
			return staticSchedRestrictionEvaluator.passesSchedRestriction(dateTime, schedRestriction, holCal);
		}
		
		@Override
		public boolean passesSchedRestriction(@NonNull DateTime dateTime, @CheckForNull SchedRestriction schedRestriction, @CheckForNull HolCal holCal, @NonNull DateTimeZone timeZone) {
			// Same split. The Sched path passes the zone to the SchedStateMgr, while the static
			// path first moves dateTime into the zone.
			if (schedRestriction != null && schedRestriction.getSched() != null) {
				
				// We have a dynamic SchedRestriction (has a Sched).
				
				SchedStateMgr schedStateMgr = getSchedStateMgr(holCal);
				if (schedStateMgr == null) {
					throw new RuntimeException("No SchedStateMgr for HolCal " + (holCal == null ? "null" : String.valueOf(holCal.getUnid())));
				}
				return schedStateMgr.passesSchedRestriction(dateTime, schedRestriction, timeZone);
			}
			
			// We have an empty SchedRestriction or a simple SchedRestriction (has no Sched).
			return staticSchedRestrictionEvaluator.passesSchedRestriction(dateTime.withZone(timeZone), schedRestriction, holCal);
		}
	}

	// ============================================================================================
		
	/**
	 * Override of DriverBase method.
	 */
	@Override
	protected void schedOverride_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType, @NonNull SchedOverrideDevActionParams params) throws Exception {
		// Applies the override (or its reset) to the Sched in every SchedStateMgr.
		
		logger.info(Logging.logPrefix(dev) + "schedOverride_SingleDev");
		
		// Only a single named Sched is accepted. This runs on the caller's thread without the
		// lease gate, and every SchedStateMgr is told, whichever one holds the Sched.
		if (params.getSchedExpression().getType() != SchedExpressionType.SPECIFIC) {
			throw new Exception("Expected SchedExpressionType.SPECIFIC: " + params.getSchedExpression().getType());			
		}
		
		Sched sched = params.getSchedExpression().getSched();
		if (sched == null) {
			throw new Exception("No Sched");
		}
		
		if (devActionType == DevActionType.SCHED_OVERRIDE_ACTIVATE || devActionType == DevActionType.SCHED_OVERRIDE_DEACTIVATE) {
		
			// activate/deactivate
			for (SchedStateMgr schedStateMgr : getSchedStateMgrListCopy()) {
				schedStateMgr.schedOverride(sched, (devActionType == DevActionType.SCHED_OVERRIDE_ACTIVATE), params.getLevel(), params.isIndefinite());
			}
			
		} else if (devActionType == DevActionType.SCHED_OVERRIDE_RESET) {
			
			// reset
			for (SchedStateMgr schedStateMgr : getSchedStateMgrListCopy()) {
				schedStateMgr.schedOverrideReset(sched);
			}

		} else {
			throw new IllegalArgumentException(devActionType + "");
		}
	}

	// ============================================================================================

	/**
	 * Override of DriverBase method.
	 */
	@Override
	protected void credStateReset_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType, CredStateResetDevActionParams params) throws Exception {
		// Validates and fully loads the params on the caller's thread so the runnable can use them
		// without a session, then queues the work by the Dev's Account. Errors are logged, not
		// thrown.
		if (shouldSkipWork()) {
			return;
		}

		if (devActionType != DevActionType.CRED_STATE_RESET) {
			throw new IllegalArgumentException(devActionType + "");
		}
		
		try {
			// This will fetch everything needed from the db.
			dbFacade.fullyLoad(params);  
			
			if (logger.isDebugEnabled()) logger.debug("credStateReset_SingleDev: " + Logging.credStateResetDevActionParamsToString(params));	
			
			// Calculate the thread key routing number here in order to route actions for the same device to the same thread.
			executor.submit(getRoutingUnidForDev(dev), new CredStateResetRunnable(dev, devActionType, params));
		} catch (Exception e) {
			logger.error("credStateReset_SingleDev: " + e, e);	
		}
	}
	
	//--------------------------------------------------------------------------------------------	
	
	
	final class CredStateResetRunnable implements Runnable {
		final Dev dev;
		final DevActionType devActionType;
		final CredStateResetDevActionParams params;
		
		// ---
		
		private CredStateResetRunnable(@NonNull Dev dev, DevActionType devActionType, CredStateResetDevActionParams params) {
			this.dev = dev;
			this.devActionType = devActionType;
			this.params = params;
		}
		
		@Override
		public void run() {
			try {
				credStateReset_SingleDev_CorrectThread(dev, devActionType, params);
			} catch (Throwable e) {
				logger.error(DriverBase.logPrefix(dev) + "credStateReset_SingleDev_CorrectThread: " + e, e);
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Runs on the correct thread.
	 */
	protected void credStateReset_SingleDev_CorrectThread(Dev dev, DevActionType devActionType, CredStateResetDevActionParams params) throws Exception {
		// Uses its own session and transaction. Creds are queried by the restriction in unid
		// order; each gets or creates its state record, has the selected resets applied, is
		// stamped with one shared time and is saved. One commit follows at the end.
		if (shouldSkipWork()) {
			return;
		}

		if (logger.isDebugEnabled()) logger.debug(logPrefix(dev) + "credStateReset_SingleDev_CorrectThread: " + Logging.credStateResetDevActionParamsToString(params));	
		
		Date now = new Date();
		Session session = dbFacade.openSession();	
		try {
			DbFacade.beginTransactionIfNotActive(session);
			
			if (params.getCredExpression().getType() != CredExpressionType.SPECIFIC) {
				throw new Exception("Expected CredExpressionType.SPECIFIC: " + params.getCredExpression().getType());			
			}
			
			CriteriaBuilder b = DbFacade.createCriteriaBuilder(session, Cred.class);
			DbFacade.orderByUnidAsc(b.getCriteria());
			DbFacade.restrictionToCriteria_Cred(params.getCredExpression().getCredRestriction(), b.getCriteria());
			
			List<Cred> creds = b.getCriteria().list();
			for (Cred cred : creds) {
				CredStateRecord credStateRecord = dbFacade.getOrCreateCredStateRecord(session, cred);
				CredState credState = credStateRecord.getCredState();

				// Clears the last access grant, the last command grant and the controlled area
				// fields.
				if (params.isResetDevsAndDates()) {
					credState.setAccessGrantedDate(null);
					credState.setAccessGrantedDoor(null);
					credState.setCommandGrantedDate(null);
					credState.setCommandGrantedDev(null);
					credState.setControlledArea(null);
					credState.setInControlledArea(null);									
				}

				if (params.isResetUseCount()) {
					credState.setUseCount(0);
				}
				
				// Null leaves the free anti-passback pass as it is; any other value is copied.
				if (params.getFreeApbPass() != null) {
					credState.setFreeApbPass(params.getFreeApbPass());
				}
				
				if (params.isResetConsecutivePinErrors()) {
					credState.setConsecutivePinErrors(0);
				}
				
				if (params.isResetConsecutiveAccessDenieds()) {
					credState.setConsecutiveAccessDenieds(0);
				}
				
				// These flags are Boolean objects: only TRUE resets, and null or false leaves the
				// counter.
				if (NullSafe.equals(params.getResetConsecutiveLoginDenieds(), Boolean.TRUE)) {
					credState.setConsecutiveLoginDenieds(0);
				}
				if (NullSafe.equals(params.getResetConsecutiveLoginPasswordErrors(), Boolean.TRUE)) {
					credState.setConsecutiveLoginPasswordErrors(0);
				}
				
				credState.setLastModified(now);
				
				dbFacade.saveOrUpdateCredStateRecord("credStateReset_SingleDev_CorrectThread: ", session, credStateRecord);
			}
			
			if (DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session);						
			}

			
		} finally {
			dbFacade.closeSession(session);
		}
	}


	// ============================================================================================

	/**
	 * Override of DriverBase method.
	 */
	@Override
	protected void credHolderStateReset_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType, CredHolderStateResetDevActionParams params) throws Exception {
		// The same handoff as credStateReset_SingleDev, for credential holders.
		if (shouldSkipWork()) {
			return;
		}

		if (devActionType != DevActionType.CRED_HOLDER_STATE_RESET) {
			throw new IllegalArgumentException(devActionType + "");
		}
		
		try {
			// This will fetch everything needed from the db.
			dbFacade.fullyLoad(params);  
			
			if (logger.isDebugEnabled()) logger.debug(logPrefix(dev) + "credHolderStateReset_SingleDev: " + Logging.credHolderStateResetDevActionParamsToString(params));	
			
			// Calculate the thread key routing number here in order to route actions for the same device to the same thread.
			executor.submit(getRoutingUnidForDev(dev), new CredHolderStateResetRunnable(dev, devActionType, params));
		} catch (Exception e) {
			logger.error(logPrefix(dev) + "credHolderStateReset_SingleDev: " + e, e);	
		}
	}
	
	//--------------------------------------------------------------------------------------------	
	
	final class CredHolderStateResetRunnable implements Runnable {
		final Dev dev;
		final DevActionType devActionType;
		final CredHolderStateResetDevActionParams params;
		
		// ---
		
		private CredHolderStateResetRunnable(@NonNull Dev dev, DevActionType devActionType, CredHolderStateResetDevActionParams params) {
			this.dev = dev;
			this.devActionType = devActionType;
			this.params = params;
			// Only warns here; credHolderStateReset_SingleDev_CorrectThread throws for a
			// non-SPECIFIC expression.
			if (params.getCredHolderExpression() != null && params.getCredHolderExpression().getType() != CredHolderExpressionType.SPECIFIC) {
				logger.warn(DriverBase.logPrefix(dev) + "CredHolderStateResetRunnable: Expected CredHolderExpressionType.SPECIFIC: " + params.getCredHolderExpression().getType());					
			}
		}
		
		@Override
		public void run() {
			try {
				credHolderStateReset_SingleDev_CorrectThread(dev, devActionType, params);
			} catch (Throwable e) {
				logger.error(DriverBase.logPrefix(dev) + "credHolderStateReset_SingleDev_CorrectThread: " + e, e);
				throw new RuntimeException(e);
			}
		}
	}

	
	/**
	 * Runs on the correct thread.
	 */
	protected void credHolderStateReset_SingleDev_CorrectThread(Dev dev, DevActionType devActionType, CredHolderStateResetDevActionParams params) throws Exception {
		// The same steps as the Cred reset, over CredHolders and their holder state records.
		if (shouldSkipWork()) {
			return;
		}

		if (logger.isDebugEnabled()) logger.debug(logPrefix(dev) + "credHolderStateReset_SingleDev_CorrectThread: " + Logging.credHolderStateResetDevActionParamsToString(params));	
		
		Date now = new Date();
		Session session = dbFacade.openSession();	
		try {
			DbFacade.beginTransactionIfNotActive(session);

			if (params.getCredHolderExpression().getType() != CredHolderExpressionType.SPECIFIC) {
				throw new Exception("Expected CredHolderExpressionType.SPECIFIC: " + params.getCredHolderExpression().getType());			
			}
			
			CriteriaBuilder b = DbFacade.createCriteriaBuilder(session, CredHolder.class);
			DbFacade.orderByUnidAsc(b.getCriteria());
			DbFacade.restrictionToCriteria_CredHolder(params.getCredHolderExpression().getCredHolderRestriction(), b.getCriteria());
			
			List<CredHolder> credHolders = b.getCriteria().list();
			for (CredHolder credHolder : credHolders) {
				CredHolderStateRecord credHolderStateRecord = dbFacade.getOrCreateCredHolderStateRecord(session, credHolder);
				CredState credHolderState = credHolderStateRecord.getCredHolderState();
				
				if (params.isResetDevsAndDates()) {
					credHolderState.setAccessGrantedDate(null);
					credHolderState.setAccessGrantedDoor(null);
					credHolderState.setCommandGrantedDate(null);
					credHolderState.setCommandGrantedDev(null);
					credHolderState.setControlledArea(null);
					credHolderState.setInControlledArea(null);									
				}

				if (params.isResetUseCount()) {
					credHolderState.setUseCount(0);
				}
				
				if (params.getFreeApbPass() != null) {
					credHolderState.setFreeApbPass(params.getFreeApbPass());
				}
				
				if (params.isResetConsecutivePinErrors()) {
					credHolderState.setConsecutivePinErrors(0);
				}
				
				if (params.isResetConsecutiveAccessDenieds()) {
					credHolderState.setConsecutiveAccessDenieds(0);
				}
				
				if (NullSafe.equals(params.getResetConsecutiveLoginDenieds(), Boolean.TRUE)) {
					credHolderState.setConsecutiveLoginDenieds(0);
				}
				
				if (NullSafe.equals(params.getResetConsecutiveLoginPasswordErrors(), Boolean.TRUE)) {
					credHolderState.setConsecutiveLoginPasswordErrors(0);
				}
				
				credHolderState.setLastModified(now);
				
				dbFacade.saveOrUpdateCredHolderStateRecord("credHolderStateReset_SingleDev_CorrectThread: ", session, credHolderStateRecord);
			}
			
			if (DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session);						
			}
			
		} finally {
			dbFacade.closeSession(session);
		}
	}

	@Override
	protected void policyTrigger_SingleDev(@NonNull SessionHolder sessionHolder, final Dev dev, final DevActionType devActionType, final PolicyTriggerDevActionParams params) throws Exception {
		// Queues the explicit trigger, keyed by the Dev's Account.
		if (shouldSkipWork()) {
			return;
		}

		if (devActionType != DevActionType.POLICY_TRIGGER) {
			throw new IllegalArgumentException("" + devActionType);
		}

		try {
			executor.submit(getRoutingUnidForDev(dev), new PolicyTriggerRunnable(dev, devActionType, params));
		} catch (Exception e) {
			logger.error(logPrefix(dev) + "policyTrigger_SingleDev: " + e, e);
		}
	}

	final class PolicyTriggerRunnable implements Runnable {

		final Dev dev;

		final DevActionType devActionType;

		final PolicyTriggerDevActionParams params;

		private PolicyTriggerRunnable(@NonNull Dev dev, final DevActionType devActionType, final PolicyTriggerDevActionParams params) {
			super();
			this.dev = dev;
			this.devActionType = devActionType;
			this.params = params;
		}

		@Override
		public void run() {
			try {
				logger.debug(logPrefix(dev) + "PolicyTriggerRunnable.run");
				policyTrigger_SingleDev_CorrectThread(dev, devActionType, params);
			} catch (Throwable e) {
				logger.error(logPrefix(dev) + "policyTrigger_SingleDev_CorrectThread: " + e, e);
				throw new RuntimeException(e);
			}
		}

	}

	/**
	 * Accepts only a single named Policy, reloads it by unid in a new session and evaluates it
	 * with an EXPLICIT source at the current time. It fires only if the Policy has an EXPLICIT
	 * start trigger and its conditions hold.
	 */
	protected void policyTrigger_SingleDev_CorrectThread(Dev dev, final DevActionType devActionType, final PolicyTriggerDevActionParams params) throws Exception {
		if (shouldSkipWork()) {
			if (logger.isDebugEnabled()) {
				logger.debug(logPrefix(dev) + "policyTrigger_SingleDev_CorrectThread: stopping or standby");
			}
			return;
		}

		if (params == null) {
			throw new IllegalArgumentException("missing params");
		}

		if (params.getPolicyExpression().getType() != PolicyExpressionType.SPECIFIC) {
			throw new Exception("Expected PolicyExpressionType.SPECIFIC: " + params.getPolicyExpression().getType());
		}

		Policy policy = params.getPolicyExpression().getPolicy();
		if (policy == null) {
			throw new IllegalArgumentException("missing policy");
		}
		final DateTime now = new DateTime();

		final PolicyTriggeringSource triggeringSource = PolicyTriggeringSource.buildExplicit(now);

		if (logger.isTraceEnabled()) {
			logger.trace(logPrefix(policy) + "policyTrigger_SingleDev_CorrectThread: " + triggeringSource.toString());
		}

		SessionHolder sessionHolder = new SessionHolder(dbFacade);
		try {
			if (logger.isTraceEnabled()) {
				logger.trace(logPrefix(policy) + "policyTrigger_SingleDev_CorrectThread: loading Policy: " + new PolicyRef(policy));
			}
			Session session = sessionHolder.getOrOpenSession();
			// Hibernate's load may return a lazy proxy; a missing row surfaces as an exception
			// when the proxy is first used.
			policy = session.load(Policy.class, policy.getUnid());

			if (logger.isTraceEnabled()) {
				logger.trace(logPrefix(policy) + "policyTrigger_SingleDev_CorrectThread: evaluating Policy: " + new PolicyRef(policy));
			}
			evaluatePolicy(policy, false, now, triggeringSource, triggeringSource.toString(), sessionHolder);

			if (DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session);
			}
		} finally {
			sessionHolder.closeSession();
		}
	}

	@Override
	protected void setPolicyVariable_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType, SetPolicyVariableDevActionParams params) throws Exception {
		// The variable is set at once on the caller's thread, then a condition-only pass is queued
		// keyed by the Dev's Account. A null Dev gives the null key.
		if (shouldSkipWork()) {
			return;
		}
		if (devActionType != DevActionType.SET_POLICY_VARIABLE) {
			throw new IllegalArgumentException("" + devActionType);
		}
		try {
			logger.info(logPrefix(dev) + "setPolicyVariable_SingleDev: variableName=" + params.getVariableName() + " value=" + params.getVariableValue());
			policyVariableStore.setVariable(params.getVariableName(), params.getVariableValue());

			executor.submit(getRoutingUnidForDev(dev), new EvaluatePoliciesRunnable("setPolicyVariable_SingleDev"));
		} catch (Exception e) {
			logger.error(logPrefix(dev) + "setPolicyVariable_SingleDev: " + e, e);
		}
	}

	/**
	 * Null parameters are replaced with an empty instance before queueing.
	 */
	public void executeKeypadCommand(@NonNull Dev dev, @NonNull EvtKeypadCommandRef keypadCommand, @CheckForNull BoundKeypadCommandParameters boundKeypadCommandParameters) {
		if (shouldSkipWork()) {
			return;
		}

		try {
			executor.submit(getRoutingUnidForDev(dev),
					new ExecuteKeypadCommandRunnable(dev, keypadCommand, boundKeypadCommandParameters == null ? new BoundKeypadCommandParameters() : boundKeypadCommandParameters));
		} catch (Exception e) {
			logger.error(logPrefix(dev) + "executeKeypadCommand: " + e, e);
		}
	}

	final class ExecuteKeypadCommandRunnable implements Runnable {
		@NonNull
		final Dev dev;

		@NonNull
		final EvtKeypadCommandRef keypadCommand;

		@NonNull
		final BoundKeypadCommandParameters boundKeypadCommandParameters;

		private ExecuteKeypadCommandRunnable(@NonNull Dev dev, @NonNull EvtKeypadCommandRef keypadCommand, @NonNull BoundKeypadCommandParameters boundKeypadCommandParameters) {
			super();
			this.dev = dev;
			this.keypadCommand = keypadCommand;
			this.boundKeypadCommandParameters = boundKeypadCommandParameters;
		}

		@Override
		public void run() {
			try {
				logger.debug(logPrefix(dev) + "ExecuteKeypadCommandRunnable.run");
				executeKeypadCommand_CorrectThread(dev, keypadCommand, boundKeypadCommandParameters);
			} catch (Throwable e) {
				logger.error(logPrefix(dev) + "executeKeypadCommand_CorrectThread: " + e, e);
				throw new RuntimeException(e);
			}
		}

	}

	/**
	 * Evaluates every Policy with a KEYPAD_COMMAND source; only Policies whose trigger names this
	 * keypad command's unid fire.
	 */
	public void executeKeypadCommand_CorrectThread(@NonNull Dev dev, @NonNull EvtKeypadCommandRef evtKeypadCommandRef, @NonNull BoundKeypadCommandParameters boundKeypadCommandParameters) {
		if (shouldSkipWork()) {
			if (logger.isDebugEnabled()) {
				logger.debug(logPrefix(dev) + "executeKeypadCommand_CorrectThread: stopping or standby");
			}
			return;
		}

		final DateTime now = new DateTime();

		final PolicyTriggeringSource triggeringSource = PolicyTriggeringSource.buildForKeypadCommand(now, evtKeypadCommandRef, boundKeypadCommandParameters);

		if (logger.isTraceEnabled()) {
			logger.trace(logPrefix(dev) + "executeKeypadCommand_CorrectThread: " + triggeringSource.toString());
		}

		SessionHolder sessionHolder = new SessionHolder(dbFacade);
		try {
			evaluatePolicies(now, triggeringSource, "executeKeypadCommand " + evtKeypadCommandRef.getName(), sessionHolder);

			Session session = sessionHolder.getSession();
			if (session != null && DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session);
			}
		} finally {
			sessionHolder.closeSession();
		}
	}

	/**
	 * Queued under the null key; the source is later evaluated at its own timestamp.
	 */
	public void processPolicyTriggeringSource(@NonNull PolicyTriggeringSource source) {
		if (shouldSkipWork()) {
			return;
		}

		try {
			executor.submit(null, new PolicyTriggeringSourceRunnable(source));
		} catch (Exception e) {
			logger.error("processPolicyTriggeringSource: " + e, e);
		}
	}

	final class PolicyTriggeringSourceRunnable implements Runnable {
		@NonNull
		final PolicyTriggeringSource source;

		private PolicyTriggeringSourceRunnable(@NonNull PolicyTriggeringSource source) {
			super();
			this.source = source;
		}

		@Override
		public void run() {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("PolicyTriggeringSourceRunnable.run");
				}
				processPolicyTriggeringSource_CorrectThread(source);
			} catch (Throwable e) {
				logger.error("processPolicyTriggeringSource_CorrectThread: " + e, e);
				throw new RuntimeException(e);
			}
		}
	}

	public void processPolicyTriggeringSource_CorrectThread(@NonNull PolicyTriggeringSource triggeringSource) {
		if (shouldSkipWork()) {
			if (logger.isDebugEnabled()) {
				logger.debug("processPolicyTriggeringSource_CorrectThread: stopping or standby");
			}
			return;
		}

		if (logger.isTraceEnabled()) {
			logger.trace("processPolicyTriggeringSource_CorrectThread: " + triggeringSource.toString());
		}

		SessionHolder sessionHolder = new SessionHolder(dbFacade);
		try {
			evaluatePolicies(triggeringSource.dateTime, triggeringSource, "policyTriggeringSource", sessionHolder);

			Session session = sessionHolder.getSession();
			if (session != null && DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session);
			}
		} finally {
			sessionHolder.closeSession();
		}
	}

	/**
	 * Scheduled after a DELAY, it sweeps every executing Policy, not only the delayed one, each in
	 * its own session. Policies still within their delay return at once, and a failure marks the
	 * entry executed so it is cleared.
	 */
	final class ExecuteActionsRunnable implements Runnable {

		final String summary;

		private ExecuteActionsRunnable(String summary) {
			this.summary = summary;
		}

		@Override
		public void run() {
			try {
				if (shouldSkipWork()) {
					return;
				}

				// Finished entries are dropped first so they are not visited.
				clearExecutingPoliciesWithActionsExecuted();

				// Iterates a copy-on-write snapshot, so entries added meanwhile wait for a later
				// sweep.
				for (PolicyWithActionContext policyWithActionContext : executingPolicies) {
					SessionHolder sessionHolder = new SessionHolder(dbFacade);
					try {
						executeActions(policyWithActionContext, sessionHolder);
						Session session = sessionHolder.getSession();
						if (session != null && DbFacade.transactionActive(session)) {
							DbFacade.flushAndCommit(session);
						}
					} catch (Exception e) {
						// mark as executed so the failed entry is cleared below
						logger.error(logPrefix(policyWithActionContext.policy) + "executeActions failed: " + e, e);
						policyWithActionContext.context.actionsExecuted = true;
					} finally {
						sessionHolder.closeSession();
					}
				}

				clearExecutingPoliciesWithActionsExecuted();
			} catch (

			Throwable e) {
				logger.error("ExecuteActionsRunnable.run: " + e, e);
				throw new RuntimeException(e);
			}
		}

	}

	/**
	 * Asserting sets assertedValue and unasserting sets unassertedValue, through
	 * setPolicyVariable_SingleDev with no Dev. That call queues an evaluation under the null key.
	 */
	@Override
	protected void executePolicyVariablePolicyAssertion(Policy policy, PolicyActionContext context, boolean state, PolicyVariablePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix)
			throws Exception {
		logger.info(logPrefix(policy) + String.format("executePolicyVariablePolicyAssertion state=%b variableName=%s assertedValue=%s unassertedValue=%s", state, assertion.getVariableName(),
				assertion.getAssertedValue(), assertion.getUnassertedValue()));
		setPolicyVariable_SingleDev(sessionHolder, null, DevActionType.SET_POLICY_VARIABLE,
				new SetPolicyVariableDevActionParams(assertion.getVariableName(), state ? assertion.getAssertedValue() : assertion.getUnassertedValue()));
	}

	/**
	 * A copy taken under the lock.
	 */
	public Set<Integer> getAssertedPolicyUnids() {
		synchronized (assertedPolicies) {
			return DbFacade.unidSet(assertedPolicies.keySet());
		}
	}

	/**
	 * Disabled Policies are ignored. The key is moved to the Policy's priority, and the add is
	 * queued by the Policy's Account.
	 */
	public void addTemporaryPolicy(@NonNull TemporaryPolicyKey key, @NonNull Policy policy) {
		if (!policy.getEnabled()) {
			logger.warn(logPrefix(policy) + "Ignoring non-enabled temporary Policy");
			return;
		}
		key = key.atPriorityOf(policy);
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix(policy) + "addTemporaryPolicy: key=" + key + " policy=" + new PolicyRef(policy));
		}
		executor.submit(getRoutingUnidForPolicy(policy), new AddTemporaryPolicyRunnable(key, policy, false));
	}

	/**
	 * Puts a temporary Policy into the map, writes it to the store unless it came from there, and
	 * runs a condition-only evaluation of it with temporary=true.
	 */
	final class AddTemporaryPolicyRunnable implements Runnable {

		final String summary;

		@NonNull
		final TemporaryPolicyKey key;

		@NonNull
		final Policy policy;

		final boolean restored;

		private AddTemporaryPolicyRunnable(TemporaryPolicyKey key, Policy policy, boolean restored) {
			super();
			this.summary = restored ? "restoreTemporaryPolicy" : "addTemporaryPolicy";
			this.key = key;
			this.policy = policy;
			this.restored = restored;
		}

		@Override
		public void run() {
			String logPrefix = "[" + key + "] " + logPrefix(policy);
			try {
				if (shouldSkipWork()) {
					return;
				}

				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix + "AddTemporaryPolicyRunnable.run");
				}

				final DateTime now = new DateTime();

				// A restore never overwrites a key that a newer add has already filled.
				if (restored && temporaryPolicies.containsKey(key)) {
					logger.info(logPrefix + "AddTemporaryPolicyRunnable: not restoring, a newer temporary policy holds this key");
					return;
				}

				temporaryPolicies.remove(key);
				temporaryPolicies.put(key, policy);

				// a restored policy already comes from the store, so only new ones are written
				TemporaryPolicyStore store = temporaryPolicyStore;
				// Restored entries already come from the store, so only new ones are written; the
				// store's own lease check gates the write.
				if (store != null && !restored) {
					store.put(key, policy);
				}

				SessionHolder sessionHolder = new SessionHolder(dbFacade);
				try {
					evaluatePolicy(policy, true, now, null, summary, sessionHolder);
					if (sessionHolder.getSession() != null && DbFacade.transactionActive(sessionHolder.getSession())) {
						DbFacade.flushAndCommit(sessionHolder.getSession());
					}
				} finally {
					sessionHolder.closeSession();
				}
			} catch (Throwable e) {
				logger.error(logPrefix + e, e);
				throw new RuntimeException(e);
			}
		}
	}

	// removes entries whose actions have been executed from executingPolicies
	void clearExecutingPoliciesWithActionsExecuted() {
		// Collects first and then removes in one call, so the copy-on-write list is copied only
		// once.
		List<PolicyWithActionContext> toDelete = new ArrayList<>();
		for (PolicyWithActionContext policyWithActionContext : executingPolicies) {
			if (NullSafe.equals(policyWithActionContext.context.actionsExecuted, true)) {
				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix(policyWithActionContext.policy) + "actionsExecuted=true, removing from executingPolicies");
				}
				toDelete.add(policyWithActionContext);
			}
		}
		executingPolicies.removeAll(toDelete);
	}

	@NonNull
	public PolicyDriverEvtDeltasFromPoliciesApplier getEvtDeltasFromPoliciesApplier() {
		return evtDeltasFromPoliciesApplier;
	}

	@Override
	public void healthCheck() throws Exception {
		// Runs the base checks first, then checks the work executor.
		super.healthCheck();

		healthCheck(executor);
	}
}
