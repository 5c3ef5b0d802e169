package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.DriverBase;
import z9.drivers.RoundRobinScheduledExecutorService;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.policy.Policy;
import z9.om.policy.PolicyVariablePolicyAssertion;
import z9.om.policy.expression.PolicyExpressionType;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.PolicyRef;

@Obfuscate
public class PolicyDriver extends DriverBase implements SchedStateObserver {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PolicyDriver.class, "z9.drivers.policy", "PolicyDriver");

	private RoundRobinScheduledExecutorService executor;

	private final Map<TemporaryPolicyKey, Policy> temporaryPolicies = new ConcurrentHashMap<>();

	// key: Policy, value: its PolicyActionContext
	private final Map<Policy, PolicyActionContext> assertedPolicies = Collections.synchronizedMap(new HashMap<>());

	private final List<PolicyWithActionContext> executingPolicies = new CopyOnWriteArrayList<>();

	private volatile TemporaryPolicyStore temporaryPolicyStore;

	private final PolicyVariableStore policyVariableStore = new PolicyVariableStore();

	@Override
	protected void policyTrigger_SingleDev(@NonNull SessionHolder sessionHolder, final Dev dev, final DevActionType devActionType, final PolicyTriggerDevActionParams params) throws Exception {
		// The check is repeated inside each runnable because the driver may stop or enter standby
		// between submit and run.
		if (shouldSkipWork()) {
			return;
		}

		if (devActionType != DevActionType.POLICY_TRIGGER) {
			throw new IllegalArgumentException("" + devActionType);
		}

		// A failed submit is logged and not rethrown, so the caller's device action does not fail.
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

		// Only a single named policy can be triggered; other expression types are rejected before
		// any session is opened.
		if (params.getPolicyExpression().getType() != PolicyExpressionType.SPECIFIC) {
			throw new Exception("Expected PolicyExpressionType.SPECIFIC: " + params.getPolicyExpression().getType());
		}

		Policy policy = params.getPolicyExpression().getPolicy();
		if (policy == null) {
			throw new IllegalArgumentException("missing policy");
		}
		// One timestamp is taken and shared by the triggering source and the evaluation, so both
		// see the same instant.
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
			// The policy from the params is replaced by one loaded through this thread's session,
			// keyed only by its unid, so evaluation works on an object bound to that session.
			policy = session.load(Policy.class, policy.getUnid());

			if (logger.isTraceEnabled()) {
				logger.trace(logPrefix(policy) + "policyTrigger_SingleDev_CorrectThread: evaluating Policy: " + new PolicyRef(policy));
			}
			evaluatePolicy(policy, false, now, triggeringSource, triggeringSource.toString(), sessionHolder);

			// The commit is skipped when evaluation left no open transaction; the finally block
			// always closes the session, also on failure.
			if (DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session);
			}
		} finally {
			sessionHolder.closeSession();
		}
	}

	@Override
	protected void setPolicyVariable_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType, SetPolicyVariableDevActionParams params) throws Exception {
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

			// getSession is used instead of getOrOpenSession because evaluation may never have
			// needed a session, so it can be null here.
			Session session = sessionHolder.getSession();
			if (session != null && DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session);
			}
		} finally {
			sessionHolder.closeSession();
		}
	}

	public void processPolicyTriggeringSource(@NonNull PolicyTriggeringSource source) {
		if (shouldSkipWork()) {
			return;
		}

		try {
			// A null routing unid is passed because a triggering source is not tied to a device.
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

	final class EvaluatePoliciesRunnable implements Runnable {

		final String summary;

		private EvaluatePoliciesRunnable(String summary) {
			this.summary = summary;
		}

		@Override
		public void run() {
			try {
				if (shouldSkipWork()) {
					return;
				}
				if (logger.isDebugEnabled()) {
					logger.debug("EvaluatePoliciesRunnable.run");
				}
				final DateTime now = new DateTime();

				// No triggering source and no session holder are given, so this evaluation runs on
				// timing and variable state alone.
				evaluatePolicies(now, null, null, summary);
			} catch (Throwable e) {
				logger.error("evaluatePolicies: " + e, e);
				throw new RuntimeException(e);
			}
		}
	}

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

				// Clearing before the loop drops entries already finished by an earlier run, so
				// their actions are not executed a second time.
				clearExecutingPoliciesWithActionsExecuted();

				// Each policy gets its own session and commit, so a failure in one does not roll
				// back the actions of the others.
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
						// Without this flag a failing entry would stay in executingPolicies and be
						// retried on every later run.
						policyWithActionContext.context.actionsExecuted = true;
					} finally {
						sessionHolder.closeSession();
					}
				}

				// A second clear removes entries finished or failed during this pass, so the list
				// only holds policies whose actions are still pending.
				clearExecutingPoliciesWithActionsExecuted();
			} catch (

			Throwable e) {
				logger.error("ExecuteActionsRunnable.run: " + e, e);
				throw new RuntimeException(e);
			}
		}

	}

	@Override
	protected void executePolicyVariablePolicyAssertion(Policy policy, PolicyActionContext context, boolean state, PolicyVariablePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix)
			throws Exception {
		logger.info(logPrefix(policy) + String.format("executePolicyVariablePolicyAssertion state=%b variableName=%s assertedValue=%s unassertedValue=%s", state, assertion.getVariableName(),
				assertion.getAssertedValue(), assertion.getUnassertedValue()));
		// A null device is passed, so the device-based log prefix and routing unid must accept
		// null.
		setPolicyVariable_SingleDev(sessionHolder, null, DevActionType.SET_POLICY_VARIABLE,
				new SetPolicyVariableDevActionParams(assertion.getVariableName(), state ? assertion.getAssertedValue() : assertion.getUnassertedValue()));
	}

	public Set<Integer> getAssertedPolicyUnids() {
		// The synchronized map needs an explicit lock while its key set is iterated, or a
		// concurrent change could break the copy.
		synchronized (assertedPolicies) {
			return DbFacade.unidSet(assertedPolicies.keySet());
		}
	}

	public void addTemporaryPolicy(@NonNull TemporaryPolicyKey key, @NonNull Policy policy) {
		// Disabled policies are dropped here and never reach the executor, the map or the store.
		if (!policy.getEnabled()) {
			logger.warn(logPrefix(policy) + "Ignoring non-enabled temporary Policy");
			return;
		}
		// The key is rebuilt at the policy's priority before it is used, so lookups in
		// temporaryPolicies and the store see the same key.
		key = key.atPriorityOf(policy);
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix(policy) + "addTemporaryPolicy: key=" + key + " policy=" + new PolicyRef(policy));
		}
		executor.submit(getRoutingUnidForPolicy(policy), new AddTemporaryPolicyRunnable(key, policy, false));
	}

	final class AddTemporaryPolicyRunnable implements Runnable {

		final String summary;

		@NonNull
		final TemporaryPolicyKey key;

		@NonNull
		final Policy policy;

		final boolean restored;

		private AddTemporaryPolicyRunnable(TemporaryPolicyKey key, Policy policy, boolean restored) {
			super();
			// The summary tells restored entries apart from newly added ones in the evaluation
			// logs.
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

				// A restore never replaces an entry that was added while the store was being read
				// back; the live policy wins over the stored one.
				if (restored && temporaryPolicies.containsKey(key)) {
					logger.info(logPrefix + "AddTemporaryPolicyRunnable: not restoring, a newer temporary policy holds this key");
					return;
				}

				// Removing before putting makes the new policy replace any earlier one under the
				// same key.
				temporaryPolicies.remove(key);
				temporaryPolicies.put(key, policy);

				// a restored policy already comes from the store, so only new ones are written
				TemporaryPolicyStore store = temporaryPolicyStore;
				if (store != null && !restored) {
					store.put(key, policy);
				}

				SessionHolder sessionHolder = new SessionHolder(dbFacade);
				try {
					// A newly placed temporary policy is evaluated at once rather than waiting for
					// the next general evaluation.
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
		List<PolicyWithActionContext> toDelete = new ArrayList<>();
		for (PolicyWithActionContext policyWithActionContext : executingPolicies) {
			// actionsExecuted is compared through NullSafe.equals, so an entry whose flag is still
			// null counts as not executed and stays in the list.
			if (NullSafe.equals(policyWithActionContext.context.actionsExecuted, true)) {
				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix(policyWithActionContext.policy) + "actionsExecuted=true, removing from executingPolicies");
				}
				toDelete.add(policyWithActionContext);
			}
		}
		// Removal is done in one batch after the scan; the copy-on-write list lets the scan run
		// while other threads add entries.
		executingPolicies.removeAll(toDelete);
	}

	private PolicyDriverEvtDeltasFromPoliciesApplier evtDeltasFromPoliciesApplier;

	@NonNull
	public PolicyDriverEvtDeltasFromPoliciesApplier getEvtDeltasFromPoliciesApplier() {
		return evtDeltasFromPoliciesApplier;
	}

	@Override
	public void healthCheck() throws Exception {
		super.healthCheck();

		// The executor's health is checked after the base checks pass, since a stalled executor
		// would stop all policy work.
		healthCheck(executor);
	}

}
