package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.mail.MessagingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import z9.db.DbChange;
import z9.db.DbFacade;
import z9.db.SchedElementComparator;
import z9.db.SessionHolder;
import z9.drivers.DriverBase;
import z9.drivers.RoundRobinScheduledExecutorService;
import z9.drivers.policy.executors.mail.MailerFactory;
import z9.drivers.policy.executors.mail.NoEmailToException;
import z9.drivers.policy.executors.mail.NoMailerException;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.policy.DelayPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedCustomCycle;
import z9.om.sched.SchedElement;
import z9.om.sched.SchedLevel;
import z9.util.Dates;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.AccountRef;
import z9.xml.HolCalRef;

@Obfuscate
public class PolicyDriver extends DriverBase implements SchedStateObserver {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PolicyDriver.class, "z9.drivers.policy", "PolicyDriver");

	private RoundRobinScheduledExecutorService executor;
	private ScheduledExecutorService           executor_SchedStateMgr;
	private final List<Policy> policies = new CopyOnWriteArrayList<>();
	private final Map<Integer, AccountPolicyState> accountPolicyStatesByAccountUnid = new ConcurrentHashMap<>();
	private final Map<Integer, List<Policy>> convertedTemplatedPoliciesByDevUnid = new ConcurrentHashMap<>();
	private volatile Map<PolicyActionType, PolicyActionExecutor> policyActionExecutorMap = new HashMap<>();


	/**
	 * Equal here means same runtime behaviour, not same identity: elements are compared after
	 * sorting, so order in the sets does not matter. Two null scheds are equal; exactly one null
	 * is not.
	 */
	static boolean schedBehaviorallyEqual(@CheckForNull Sched oldSched, @CheckForNull Sched newSched) {
		if (oldSched == null && newSched == null) return true;
		if (oldSched == null || newSched == null) return false;

		if (!NullSafe.equals(oldSched.getMultiLevel(), newSched.getMultiLevel())) return false;
		Map<Integer, SchedLevel> oldLevelMappings = oldSched.getLevelMappings();
		Map<Integer, SchedLevel> newLevelMappings = newSched.getLevelMappings();
		// Level mappings count only when at least one side has them; both null passes, one null
		// fails.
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
		// Both element sets null means the scheds match, since every other field has already been
		// compared above.
		if (oldElements == null && newElements == null) return true;
		if (oldElements == null || newElements == null) return false;
		if (oldElements.size() != newElements.size()) return false;

		// Both lists are sorted with the same comparator so that index i pairs corresponding
		// elements; sizes were checked equal just before.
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

	/**
	 * Start and stop are compared through Dates.compareSqlTimes, so only the time values matter;
	 * null on one side but not the other is a difference.
	 */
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

		// A custom cycle on only one side is a difference; when both exist, enabled, start and
		// period must all match.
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
	 * Returns false to ask for a full reload whenever any changed Sched cannot be tied to an
	 * Account, and also when nothing selective was found. Selected policy unids and dev unids are
	 * added to the caller's sets.
	 */
	private boolean collectAccountScopedReloadTargetsForSchedChanges(@NonNull Session session,
	                                                                  @NonNull List<DbChange> schedChanges,
	                                                                  @NonNull Set<Integer> reloadSelectedPolicies,
	                                                                  @NonNull Set<Integer> reloadSelectedDevs) {
		Set<Integer> affectedAccountUnids = new HashSet<>();
		for (DbChange change : schedChanges) {
			// Conservative: if we cannot deterministically identify the Account, fall back to a full reload.
			Sched sched = (Sched) session.get(Sched.class, change.unid);
			if (sched == null || sched.getAccount() == null || sched.getAccount().getUnid() == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("collectAccountScopedReloadTargetsForSchedChanges: falling back to full reload due to singleton/unknown sched unid=" + change.unid);
				}
				return false;
			}
			affectedAccountUnids.add(sched.getAccount().getUnid());
		}

		if (affectedAccountUnids.isEmpty()) return false;

		for (Policy policy : policies) {
			Integer policyAccountUnid = getAccountUnid(policy);
			if (policyAccountUnid == null) continue;
			if (affectedAccountUnids.contains(policyAccountUnid) && policy.getUnid() != null) {
				reloadSelectedPolicies.add(policy.getUnid());
			}
		}

		// One matching templated policy is enough to reload the whole dev, hence the break.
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
	 * Only managers whose time zone came from one of the changed Accounts get their zone
	 * re-resolved.
	 */
	private void onDbChanges_Account(@NonNull Session session, @NonNull Set<Integer> changedAccountUnids) {
		for (AccountPolicyState state : accountPolicyStatesByAccountUnid.values()) {
			SchedStateMgr mgr = state.getSchedStateMgr();
			if (mgr == null) continue;
			if (Collections.disjoint(mgr.getTimeZoneSourceAccountUnids(), changedAccountUnids)) continue;
			updateSchedStateMgrTimeZone(session, state.getAccountUnid(), mgr);
		}
	}

	@NonNull
	private SchedStateMgr newSchedStateMgr(@NonNull Session session, @CheckForNull Integer accountUnid, @CheckForNull HolCal holCal) {
		Set<Integer> sourceAccountUnids = new HashSet<>();
		DateTimeZone timeZone = resolveSchedTimeZone(session, accountUnid, sourceAccountUnids);
		return new SchedStateMgr(daemonGlobals.dbMgr.getObjectModel(), holCal, timeZone, sourceAccountUnids, executor_SchedStateMgr, this);
	}

	/**
	 * The source account set is rebuilt each time so the manager learns which Accounts its new
	 * zone depends on.
	 */
	private void updateSchedStateMgrTimeZone(@NonNull Session session, @CheckForNull Integer accountUnid, @NonNull SchedStateMgr mgr) {
		Set<Integer> sourceAccountUnids = new HashSet<>();
		DateTimeZone timeZone = resolveSchedTimeZone(session, accountUnid, sourceAccountUnids);
		mgr.setTimeZone(timeZone, sourceAccountUnids);
	}

	@NonNull
	private static DateTimeZone resolveSchedTimeZone(@NonNull Session session, @CheckForNull Integer accountUnid, @NonNull Set<Integer> sourceAccountUnids) {
		// A null accountUnid skips the lookup and lets SchedStateMgr.resolveTimeZone work with a
		// null Account.
		Account account = (accountUnid == null) ? null : (Account) session.get(Account.class, accountUnid);
		DateTimeZone timeZone = SchedStateMgr.resolveTimeZone(account, sourceAccountUnids);
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("resolveSchedTimeZone: account unid=%s timeZone=%s sourceAccountUnids=%s", accountUnid, timeZone.getID(), sourceAccountUnids));
		}
		return timeZone;
	}

	@SuppressWarnings("unchecked")
	private void onDbChanges_Hol_HolCal(@NonNull Session session, @NonNull List<DbChange> holChanges, @NonNull List<DbChange> holCalChanges) {
		if (logger.isDebugEnabled()) {
			logger.debug("onDbChanges_Hol_HolCal: " + holChanges.size());
		}

		// Captures the old HolCal per Account before reload so Accounts that lost their HolCal are
		// still visited below. The null Account key is kept even when its HolCal is null.
		Map<Integer, HolCal> prevHolCalByAccountUnid = new HashMap<>();
		for (AccountPolicyState state : accountPolicyStatesByAccountUnid.values()) {
			if (state.getHolCal() != null || state.getAccountUnid() == null) {
				prevHolCalByAccountUnid.put(state.getAccountUnid(), state.getHolCal());
			}
		}

		// Load all HolCals; only the first HolCal per Account is used.
		Criteria holCalCriteria = session.createCriteria(HolCal.class);
		// Ordering by unid makes "first HolCal per Account" deterministic: the lowest unid wins
		// and later ones are skipped.
		DbFacade.orderByUnidAsc(holCalCriteria);

		List<HolCal> holCalList = holCalCriteria.list();
		// With no HolCals at all a single null entry stands in, so the null-Account key still gets
		// an entry and its state is revisited.
		if (holCalList.isEmpty()) {
			holCalList = new ArrayList<>();
			holCalList.add(null);
		}

		Map<Integer, HolCal> newHolCalByAccountUnid = new HashMap<>();
		for (HolCal holCal : holCalList) {
			fullyLoad(daemonGlobals.dbMgr.getObjectModel(), holCal);
			Integer holCalAccountUnid = (holCal == null || holCal.getAccount() == null) ? null : holCal.getAccount().getUnid();
			// Duplicates for an Account are skipped; a null HolCal is skipped silently.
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

		Set<Integer> accountUnidsWithUpdatedHolCals = new HashSet<>();
		accountUnidsWithUpdatedHolCals.addAll(newHolCalByAccountUnid.keySet());
		accountUnidsWithUpdatedHolCals.addAll(prevHolCalByAccountUnid.keySet());

		Criteria schedCriteria = session.createCriteria(Sched.class);
		List<Sched> scheds = schedCriteria.list();
		// Scheds are fully loaded once here because newly created managers below may consume any
		// of them.
		for (Sched sched : scheds) {
			dbFacade.getDbMgr().getObjectModel().fullyLoad(sched);
		}

		for (Integer accountUnid : accountUnidsWithUpdatedHolCals) {
			AccountPolicyState state = getOrCreateAccountPolicyState(accountUnid);
			HolCal prevHolCal = prevHolCalByAccountUnid.get(accountUnid);
			HolCal newHolCal = newHolCalByAccountUnid.get(accountUnid);
			state.setHolCal(newHolCal);

			SchedStateMgr existingMgr = state.getSchedStateMgr();
			// Three cases: HolCal gone stops and drops the manager, HolCal changed updates it in
			// place, HolCal new creates a manager seeded with that Account's scheds. Neither
			// existing is a no-op.
			if (newHolCal == null && existingMgr != null) {
				// Remove HolCal/SchedStateMgr
				logger.info(Logging.logPrefix(prevHolCal) + "onDbChanges_Hol_HolCal: removing SchedStateMgr for: " + (prevHolCal == null ? "null" : new HolCalRef(prevHolCal)));
				existingMgr.stop();
				state.setSchedStateMgr(null);
			} else if (newHolCal != null && existingMgr != null) {
				// Update SchedStateMgr with new HolCal
				if (logger.isDebugEnabled()) {
					logger.debug(Logging.logPrefix(newHolCal) + "onDbChanges_Hol_HolCal: HolCal updated: " + new HolCalRef(newHolCal));
				}
				existingMgr.setHolCal(newHolCal);
			} else if (newHolCal != null && existingMgr == null) {
				// Create SchedStateMgr and add scheds
				SchedStateMgr newMgr = newSchedStateMgr(session, accountUnid, newHolCal);
				logger.info(Logging.logPrefix(newHolCal) + String.format("onDbChanges_Hol_HolCal: Adding %s for %s: %s", "SchedStateMgr", "HolCal", new HolCalRef(newHolCal)));
				state.setSchedStateMgr(newMgr);
				List<Sched> schedsForMgr = new ArrayList<>();
				for (Sched sched : scheds) {
					Integer schedAccountUnid = (sched.getAccount() == null) ? null : sched.getAccount().getUnid();
					// NullSafe.equals lets Account-less scheds go to the manager for the null
					// Account key.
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
		// Each entry point throws rather than running work while the driver is stopping or in
		// standby.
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

		// actionsExecuted is set only after the whole list runs, so a policy's actions are
		// performed at most once per context.
		if (NullSafe.equals(context.actionsExecuted, true)) {
			logger.warn(logPrefix + "actions already executed");
			return;
		}

		// The delay deadline is absolute wall-clock millis; a callback that arrives early returns
		// here and runs no action, leaving nextActionIndex as it was.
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
			// nextActionIndex counts actions already handled, so after a delay the loop skips that
			// many and resumes at the action following the DELAY. Example: actions [EMAIL, DELAY,
			// EMAIL] delayed at index 2 resume with the third action.
			if (context.nextActionIndex != null && numExecuted < context.nextActionIndex) {
				// Already handled before a delay.
				numExecuted++;
				continue;
			}

			String actionLogPrefix = Logging.logPrefix(policy)
					+ String.format("[%s '%s' - %s %s: %s] ", "Policy", policy.getName(), "PolicyAction", policyAction.getNum(), policyAction.getType());

			numExecuted++;
			// Recorded before the action runs so a failing or delaying action is never repeated
			// when execution resumes.
			context.nextActionIndex = numExecuted;

			// A DELAY with a positive duration ends this pass; the scheduled callback re-enters
			// executeActions, which the delayUntil and nextActionIndex checks above turn into a
			// continuation.
			if (policyAction.getType() == PolicyActionType.DELAY) {
				DelayPolicyAction delayPolicyAction = ObjectModel.proxySafeCast(policyAction, DelayPolicyAction.class);
				if (delayPolicyAction.getDelayMillis() > 0) {
					logger.info(actionLogPrefix + "delayMillis=" + delayPolicyAction.getDelayMillis() + ", delaying");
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

			// A failing action is logged and the loop goes on, so one bad action does not stop the
			// rest, and actionsExecuted is still set at the end.
			try {
				executePolicyAction(policy, context, policyAction, sessionHolder, actionLogPrefix);

			} catch (Exception e) {
				String msg = actionLogPrefix
						+ String.format("executeActions: Error invoking %s %s %s applying policy %s to %s: %s", "PolicyAction", policyAction, policyAction.getNum(), Logging.policyToString(policy), context.toString(), (e instanceof MessagingException ? MailerFactory.causeChain(e) : e));
				boolean logStackTrace = true;
				// Missing mailer or recipient is a configuration condition, so it is logged
				// without a stack trace.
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
		context.actionsExecuted = true;
		logger.info(logPrefix + String.format("%s %s(s) executed", numExecuted, "PolicyAction"));
	}

	private void executePolicyAction(Policy policy, PolicyActionContext context, PolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {
		if (shouldSkipWork()) throw new IllegalStateException("stopping or standby");
		// Actions with no registered executor throw, and executeActions logs that as a failed
		// action.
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
		// DEV_ASPECT_STATE assertions go to the driver coordinator; every other type is handled by
		// this driver.
		if (assertion.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
			daemonGlobals.driverCoordinator.executePolicyAssertion(policy, context, state, assertion, sessionHolder, logPrefix);
		} else {
			executePolicyAssertion(policy, context, state, assertion, sessionHolder, logPrefix);
		}
	}

}
