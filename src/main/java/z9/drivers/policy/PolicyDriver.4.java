package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.config.MailServerConfig;
import z9.config.PolicyDriverConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbChange;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.DriverBase;
import z9.drivers.RoundRobinScheduledExecutorService;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.dev.Dev;
import z9.om.policy.CompoundPolicyCondition;
import z9.om.policy.Policy;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.SchedPolicyCondition;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.util.Strings;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.SchedRef;

@Obfuscate
public class PolicyDriver extends DriverBase implements SchedStateObserver {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PolicyDriver.class, "z9.drivers.policy", "PolicyDriver");

	private volatile PolicyDriverConfig policyDriverConfig;
	private RoundRobinScheduledExecutorService executor;
	private volatile boolean stopping = false;
	private volatile boolean policyExecutionRuntimeStarted = false;

	// Account unids remembered for HolCals and Hols, used to route changes
	// for rows that can no longer be loaded from the db.
	private final Map<Integer, Integer> holCalUnidToAccountUnid = new HashMap<>();
	private final Map<Integer, Integer> holUnidToAccountUnid = new HashMap<>();

	// Account unids remembered for Scheds, used to route changes
	// for Scheds that can no longer be loaded from the db.
	private final Map<Integer, Integer> schedUnidToAccountUnid = new HashMap<>();

	private volatile Map<PolicyActionType, PolicyActionExecutor> policyActionExecutorMap = new HashMap<>();
	private volatile Map<PolicyTriggerType, PolicyTriggerDetector> policyTriggerDetectorMap = new HashMap<>();

	@Override
	public void onDbChanges(final List<DbChange> changes) {
		// The executor is never touched while work is being skipped, so no routing job is queued
		// during shutdown.
		if (shouldSkipWork()) {
			return;
		}
		// Routing needs db access, so it is done later on the executor.
		// Only queue that work if some change may be relevant.
		boolean relevant = false;
		// This pass only decides whether any class of interest changed, without touching the db.
		// HolCal is not listed here, so a batch holding only HolCal changes queues nothing.
		for (DbChange change : changes) {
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
		if (relevant) {
			// Submit the routing job with a null key;
			// it then submits the per-account jobs.
			executor.submit(null, new DbChangesRoutingRunnable(changes));
		}
	}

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
					// Each account partition is submitted under its own key, so changes for one
					// account run in order while different accounts can proceed independently.
					// Changes with no resolvable account go under the null key.
					executor.submit(entry.getKey(), new DbChangesRunnable(entry.getValue()));
				}
			} catch (Throwable e) {
				if (! stopping) {
					logger.error("DbChangesRoutingRunnable: " + e, e);
					// Rethrow so the executor sees the failure. While stopping, errors are
					// expected from shutdown and are only logged.
					throw new RuntimeException(e);
				} else {
					logger.warn("DbChangesRoutingRunnable (stopping): " + e, e);
				}
			}
		}
	}

	@NonNull
	private Map<Integer, List<DbChange>> partitionChangesByAccountUnid(@NonNull final List<DbChange> changes) {
		final Map<Integer, List<DbChange>> result = new HashMap<>();
		// A single no-cache session serves the whole batch and is always closed, even if a lookup
		// throws part-way through.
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
		if (change.clazz == Policy.class) {
			// A Policy that has been deleted returns null here, so its change is routed under the
			// null key.
			return getAccountUnid((Policy) session.get(Policy.class, change.unid));
		} else if (Dev.class.isAssignableFrom(change.clazz)) {
			return getRoutingUnidForDev((Dev) session.get(Dev.class, change.unid));
		} else if (change.clazz == Sched.class) {
			final Sched sched = (Sched) session.get(Sched.class, change.unid);
			if (sched != null && sched.getAccount() != null) {
				final Integer accountUnid = sched.getAccount().getUnid();
				if (accountUnid != null) {
					// Record the account while the row is still loadable, so a later delete of the
					// same unid can still be routed to it.
					schedUnidToAccountUnid.put(change.unid, accountUnid);
				}
				return accountUnid;
			} else {
				// The Sched is gone or has lost its account, so fall back to the account seen on
				// an earlier pass. If it was never seen, this is null and the change goes to the
				// null-key partition.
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
					// Only HolCals with a known account are registered for routing. A HolCal
					// without an account is routed from the remembered map alone.
					registerHolCalForRouting(holCal);
				}
				return accountUnid;
			} else {
				return holCalUnidToAccountUnid.get(change.unid);
			}
		} else {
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
	 * This runs on the executor thread for one account key. The batch is partitioned by class, and
	 * all db work then shares one session that is always closed at the end.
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
			if (change.clazz == Account.class) {
				changedAccountUnids.add(change.unid);
				if (logger.isDebugEnabled()) {
					logger.debug("onDbChanges: Account change: " + change);
				}
				continue;
			}
		}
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
				policyDriverConfig = Z9DaemonConfigIO.getDriverConfig(daemonGlobals.daemonConfig, daemonGlobals.commandLine, dbFacade.getDbMgr().getObjectModel(), session, PolicyDriverConfig.class);
				// Every step below needs the config, so a missing row aborts the whole batch
				// instead of running with stale settings.
				if (policyDriverConfig == null) {
					throw new NullPointerException("No PolicyDriverConfig");
				}
				// 2. Shut down PolicyActionExecutor and PolicyTriggerDetector(s).
				if (policyExecutionRuntimeStarted) {
					stopPolicyActionExecutors();
					for (PolicyTriggerDetector d : policyTriggerDetectorMap.values()) {
						d.stop();
					}
					policyExecutionRuntimeStarted = false;
				}
				// 3. Re-initialize PolicyActionExecutor and PolicyTriggerDetector(s).
				policyActionExecutorMap = initPolicyActionExecutors();
				// The old map is cleared before it is replaced, so any reader still holding the
				// previous reference sees it empty rather than holding stopped detectors.
				policyTriggerDetectorMap.clear();
				policyTriggerDetectorMap = initPolicyTriggerDetectors();
				// 4. Leave Policy reloading, evaluate, etc. to later code.
			}
			if (! changedAccountUnids.isEmpty()) {
				onDbChanges_Account(session, changedAccountUnids);
			}
			if (! holChanges.isEmpty() || ! holCalChanges.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug("holChanges: " + holChanges.size());
				}
				if (logger.isDebugEnabled()) {
					logger.debug("holCalChanges: " + holCalChanges.size());
				}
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
					// If the old and new Sched behave the same, the policy reload is skipped. This
					// covers edits to fields that do not affect evaluation.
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
					// A false return means the reload targets could not be scoped to an account,
					// so every policy is reloaded instead.
					if (!collectAccountScopedReloadTargetsForSchedChanges(session, trulyChangedSchedChanges, reloadSelectedPolicies, reloadSelectedDevs)) {
						reloadAllPolicies = true;
					}
				}
			}
			if (! policyChanges.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug("policyChanges: " + policyChanges.size());
				}
				for (DbChange c : policyChanges) {
					reloadSelectedPolicies.add(c.unid);
				}
			}
			if (! devChanges.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug("devChanges: " + devChanges.size());
				}
				for (DbChange c : devChanges) {
					reloadSelectedDevs.add(c.unid);
				}
			}
			// The full reload path does not run the separate evaluate step below, even when a Hol
			// or HolCal changed.
			if (reloadAllPolicies) {
				perAccountReload(session, reloadSelectedPolicies, reloadSelectedDevs);
			} else {
				if (!reloadSelectedPolicies.isEmpty() || !reloadSelectedDevs.isEmpty()) {
					if (logger.isDebugEnabled()) {
						logger.debug("Reloading Policies from db: " + Strings.collectionToString(reloadSelectedPolicies));
					}
					reloadPolicies(session, reloadSelectedPolicies, reloadSelectedDevs);
				}
				if (evaluatePolicies) {
					final DateTime dateTime = new DateTime();
					evaluatePolicies(dateTime, null, "DbChangesRunnable", new SessionHolder(dbFacade, session));
				}
			}
			// Commit only if a step above opened a transaction. A read-only batch leaves nothing
			// to flush.
			if (DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session);
			}
			// This runs last, so detectors stopped by a config change are restarted only after the
			// new config and policies are in place.
			syncPolicyExecutionRuntimeToLeaseState();
		} catch (Throwable e) {
			logger.error("onDbChanges_CorrectThread: " + e, e);
			throw new RuntimeException(e);
		} finally {
			dbFacade.closeSession(session);
		}
	}

	/**
	 * Scheds are grouped by account, and each SchedStateMgr receives only the group that matches
	 * its HolCal's account. Scheds without an account go to managers with no account-bearing
	 * HolCal.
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
			final Sched sched = (Sched) session.get(Sched.class, c.unid);
			Integer accountUnid = null;
			if (sched != null && sched.getAccount() != null) {
				accountUnid = sched.getAccount().getUnid();
			}
			List<Sched> addedOrUpdated = null;
			Set<Integer> removedUnids = null;
			if (accountUnid == null) {
				addedOrUpdated = addedOrUpdatedSingleton;
				removedUnids = removedUnidsSingleton;
			} else {
				// Both containers are created together for every account seen, so the lookups
				// below never return null for that account.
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
				// The Sched is fully loaded here because the managers keep it after this session
				// closes.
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
		// A single timestamp is shared by every manager, so all of them apply this batch as of the
		// same instant.
		for (SchedStateMgr schedStateMgr : getSchedStateMgrListCopy()) {
			final HolCal schedStateMgrHolCal = schedStateMgr.getHolCal();
			List<Sched> addedOrUpdated = null;
			Set<Integer> removedUnids = null;
			if (schedStateMgrHolCal != null && schedStateMgrHolCal.getUnid() != null && schedStateMgrHolCal.getAccount() != null) {
				final Integer accountUnid = schedStateMgrHolCal.getAccount().getUnid();
				// An account that had no changes in this batch maps to null here. The null checks
				// below skip that manager.
				addedOrUpdated = addedOrUpdatedByAccountUnid.get(accountUnid);
				removedUnids = removedUnidsByAccountUnid.get(accountUnid);
			} else {
				addedOrUpdated = addedOrUpdatedSingleton;
				removedUnids = removedUnidsSingleton;
			}
			// 2a. Notify each scoped SchedStateMgr to remove the removed Sched
			if (removedUnids != null && ! removedUnids.isEmpty()) {
				schedStateMgr.removeAll(removedUnids, now);
			}
			// 2b. Notify each SchedStateMgr to update the new, and updated Scheds
			if (addedOrUpdated != null && ! addedOrUpdated.isEmpty()) {
				schedStateMgr.updateAll(addedOrUpdated, now);
			}
		}
	}

	/**
	 * This walks COMPOUND conditions recursively and adds the unid of each SCHED condition that
	 * has a restriction and a Sched. Other condition types add nothing.
	 */
	private static void collectReferencedSchedUnids(final PolicyCondition condition, final Set<Integer> result) {
		if (condition.getType() == PolicyConditionType.SCHED) {
			// The cast is proxy-safe because a lazily loaded condition may be a proxy rather than
			// the concrete subclass.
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

	private static Set<Integer> getReferencedSchedUnids(final Policy policy) {
		final Set<Integer> result = new HashSet<>();
		for (PolicyCondition condition : policy.getConditions()) {
			collectReferencedSchedUnids(condition, result);
		}
		return result;
	}
}
