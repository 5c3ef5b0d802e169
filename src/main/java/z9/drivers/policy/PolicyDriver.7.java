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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import net.jcip.annotations.GuardedBy;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.DriverBase;
import z9.drivers.RoundRobinScheduledExecutorService;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.drivers.policy.executors.incident.IncidentPolicyActionExecutor;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtRestriction;
import z9.om.incident.IncidentDelta;
import z9.om.policy.CompoundPolicyCondition;
import z9.om.policy.CompoundPolicyConditionOperator;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.KeypadCommandPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyVariablePolicyCondition;
import z9.om.sched.HolCal;
import z9.om.sched.SchedLevel;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.AccountRef;
import z9.xml.PolicyRef;

@Obfuscate
public class PolicyDriver extends DriverBase implements SchedStateObserver{
	
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PolicyDriver.class
			,"z9.drivers.policy", "PolicyDriver");

	private RoundRobinScheduledExecutorService executor;
	
	private final List<Policy> policies = new CopyOnWriteArrayList<Policy>();
	private final Map<Integer, AccountPolicyState> accountPolicyStatesByAccountUnid = new ConcurrentHashMap<Integer,AccountPolicyState>();
	//key is device unid
	private final Map<Integer, List<Policy>> convertedTemplatedPoliciesByDevUnid = new ConcurrentHashMap<Integer, List<Policy>>();
	private final Map<TemporaryPolicyKey, Policy> temporaryPolicies = new ConcurrentHashMap<TemporaryPolicyKey,Policy>();
	private final Map<Policy, PolicyActionContext> assertedPolicies = Collections.synchronizedMap(new HashMap<Policy, PolicyActionContext>());
	private final AtomicLong nextAssertOrder = new AtomicLong();
	private final List<PolicyWithActionContext> executingPolicies = new CopyOnWriteArrayList<PolicyWithActionContext>();
	@GuardedBy("incidentDeltaPolicies")
	private final List<Policy> incidentDeltaPolicies = new ArrayList<Policy>();
	private volatile Map<PolicyActionType,PolicyActionExecutor> policyActionExecutorMap = new HashMap<PolicyActionType,PolicyActionExecutor>();

	final class EvaluatePoliciesRunnable implements Runnable{
		
		final String summary;
		
		private EvaluatePoliciesRunnable(String summary) {
			this.summary = summary;
		}
		
		@Override
		public void run() {
			// Any failure is logged and rethrown so the executor sees the task fail.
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

	static boolean matchPolicyVariablePolicyCondition(@NonNull PolicyVariableStore policyVariableStore, PolicyVariablePolicyCondition condition, DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder){
		if(!RestrictionEvaluator.passValueRestriction(condition.getValueRestriction(), policyVariableStore.getPolicyVariable(condition.getVariableName()))){
			return false;
		}
		return true;
	}
	static boolean matchCompoundPolicyCondition(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator, @NonNull PolicyVariableStore policyVariableStore, PolicyActionContext context, CompoundPolicyCondition condition, DateTime dateTime, @CheckForNull HolCal holCal, SessionHolder sessionHolder){
		CompoundPolicyConditionOperator op = condition.getOp();
		boolean invert = condition.isInvert();
		logger.info("matchCompoundPolicyCondition: op=" + op + " invert=" + invert);
		for(PolicyCondition c : condition.getConditions()){
			boolean match;
			match = matchPolicyCondition(daemonGlobals, dbFacade, schedRestrictionEvaluator, policyVariableStore, context, c, dateTime, holCal, sessionHolder);
			logger.info("matchCompoundPolicyCondition: op=" + op + " invert=" + invert + " match=" + match);
			// AND short-circuits on the first miss and OR on the first hit; invert flips the
			// result. An unknown op yields invert.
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
		// Reached when no condition short-circuited: all matched for AND, none matched for OR.
		// With an empty condition list AND gives !invert and OR gives invert.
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

	static boolean matchStartTrigger(@NonNull PolicyTrigger trigger, @NonNull PolicyTriggeringSource triggeringSource, @CheckForNull HolCal holCal, @CheckForNull Account account, @CheckForNull PolicyTemplateType policyTemplateType){
		// A trigger only matches a source of the same type; all further checks depend on that
		// type.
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
		// These trigger types never start a policy through this path.
		case ASAP_DRIVER_MANAGED:
			return false;
		case TCP:
			return false;
		default:
			// An unhandled trigger type is treated as a programming error rather than a non-match.
			throw new IllegalArgumentException("" + triggeringSource.type);
		}
		return true;
	}

	/**
	 * Returns true when there is no event or the policy has no account. Otherwise the event must
	 * carry an account ref that matches the policy's account.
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
	 * The incident deltas argument is not used here. A session is opened per evaluation, committed
	 * only if a transaction was started, and always closed.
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

	@CheckForNull
	private HolCal getHolCal(@NonNull Policy policy){
		Integer policyAccountUnid = getAccountUnid(policy);
		// Policies without an account use the key that accountUnidToKey maps null to. If no state
		// exists for it, no holiday calendar applies.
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

	
	private void evaluatePolicies(DateTime dateTime, @CheckForNull PolicyTriggeringSource triggeringSource, String summary, @NonNull SessionHolder sessionHolder, @CheckForNull Set<Integer> changedPolicyUnids, @CheckForNull Set<Integer> changedDevUnids) {
		if(shouldSkipWork()){
			return;
		}
		if (logger.isTraceEnabled()) {
			logger.trace(String.format("evaluatePolicies: %s; num policies: %d", summary, policies.size()));
		}
		
		for(Policy policy : this.policies){
			// When a set of changed policy unids is given, only those policies are evaluated; a
			// policy without a unid is skipped.
			if(changedPolicyUnids!=null && !(policy.getUnid()!=null && changedPolicyUnids.contains(policy.getUnid()))){
				continue;
			}
			evaluatePolicy(policy, false, dateTime, triggeringSource, summary, sessionHolder, changedDevUnids);
		}
		// Templated policies are stored per device, not in the main list, so they are re-evaluated
		// only for devices named as changed.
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
		// Temporary policies are always evaluated, with the temporary flag set in their context.
		for(Policy policy : this.temporaryPolicies.values()){
			evaluatePolicy(policy, true, dateTime, triggeringSource, summary, sessionHolder, changedDevUnids);
		}
		
	}

	private void evaluatePolicy(@NonNull Policy policy, boolean temporary, DateTime dateTime, @CheckForNull PolicyTriggeringSource triggeringSource, String summary, @NonNull SessionHolder sessionHolder) {
		this.evaluatePolicy(policy, temporary, dateTime, triggeringSource, summary, sessionHolder, null);
	}
	private void evaluatePolicy(@NonNull Policy policy, boolean temporary, DateTime dateTime, @CheckForNull PolicyTriggeringSource triggeringSource, String summary, @NonNull SessionHolder sessionHolder, @CheckForNull Set<Integer> changedDevUnids) {
		String logPrefix = logPrefix(policy);
		try {
			if(!policy.getEnabled()){
				return;
			}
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
						context.actionsExecuted = false;
						context.nextActionIndex = 0;
						// The entry is registered as executing before its actions run; entries
						// whose actions have finished are then cleared right after.
						this.executingPolicies.add(policyWithActionContext);
						executeActions(policyWithActionContext, sessionHolder);
						clearExecutingPoliciesWithActionsExecuted();
						// Each assertion takes a new, strictly increasing order number, so later
						// assertions can be told apart from earlier ones.
						context.assertOrder = this.nextAssertOrder.incrementAndGet();
						int numAssertionsExecuted = executeAssertions(policy, context, true, sessionHolder);
						// A policy stays asserted only when it applied at least one assertion, or
						// when it is purely condition-driven (conditions but no start triggers)
						// and so must be re-checked later to unassert.
						if (numAssertionsExecuted > 0 || (!policy.getConditions().isEmpty() && policy.getStartTriggers().isEmpty())) {
							//asserted only if assertions were executed or its conditions need re-evaluation
							this.assertedPolicies.put(policy, context);
							if (policy.getExpires() != null) {
								// Adding 1 makes the rerun land strictly after the expiry instant;
								// e.g. expiry at 10,000 ms and now at 9,000 ms gives 1,001 ms. A
								// negative result means the policy already expired and no rerun is
								// scheduled.
								long reevaluateAfterMillis = policy.getExpires().getTime() - dateTime.getMillis() + 1;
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
				// While asserted, only condition re-evaluation (no triggering source) can change
				// its state; events and explicit triggers are dropped.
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
				// The context is kept from the original assertion, so its sched level before
				// re-matching is saved to detect a level change.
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
					// A still-matching policy whose sched level moved is re-asserted with a new
					// order number; an equivalent level leaves it untouched.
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
					// The presence check is repeated under the lock so two concurrent evaluations
					// cannot both unassert and run the retraction twice.
					synchronized(assertedPolicies){
						if(!assertedPolicies.containsKey(policy)){
							return;
						}
						if(logger.isDebugEnabled()){
							logger.debug(logPrefix + String.format("unassert: matchConditionsOnly_NoStartTriggers: %s", summary));
						}
						
						// Assertions are retracted before the entry is removed, while the lock is
						// still held.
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
		if(shouldSkipWork()){
			return;
		}
		try {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("onEvts(%d)", evts.size()));
			}
			// Events are handed to the executor, routed by unid, so they are processed off the
			// caller's thread.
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

	/**
	 * Each event gets its own session and commit, so a failure in one event does not roll back
	 * others.
	 */
	private void onEvt(Evt evt) {
		{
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
	
	private void onEvt(Evt evt, SessionHolder sessionHolder) {
		PolicyTriggeringSource triggeringSource = PolicyTriggeringSource.buildForEvt(evt);
		List<Policy> incidentDeltaPoliciesCopy;
		// The list is copied under its lock so matching runs without holding it.
		synchronized(incidentDeltaPolicies){
			incidentDeltaPoliciesCopy = new ArrayList<Policy>(incidentDeltaPolicies);
		}
		PolicyActionContext context = new PolicyActionContext();
		context.triggeringSource = triggeringSource;
		String summary = "onEvt";
		// Incident-delta policies that match this event contribute their delta to the shared
		// triggering source. That happens before the general evaluation, so actions can see all of
		// them.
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
		// The incident executor also gets every event after policy evaluation, in the same
		// session.
		IncidentPolicyActionExecutor incidentPolicyActionExecutor = (IncidentPolicyActionExecutor) this.policyActionExecutorMap.get(PolicyActionType.INCIDENT);
		if(incidentPolicyActionExecutor!=null){
			incidentPolicyActionExecutor.onEvt(evt, sessionHolder);
		}
	}

}
