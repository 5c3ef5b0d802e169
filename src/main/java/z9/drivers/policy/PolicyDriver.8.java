package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import z9.config.PolicyDriverConfig;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.SessionHolder;
import z9.drivers.DriverBase;
import z9.drivers.RoundRobinScheduledExecutorService;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.drivers.access.StaticSchedRestrictionEvaluator;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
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
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedRestriction;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Policy Driver.
 * 
 * Evaluates policies when scheduled state changes or device state records arrive, and handles
 * schedule overrides and credential / credential holder state resets.
 */
@Obfuscate
public class PolicyDriver extends DriverBase implements SchedStateObserver {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(PolicyDriver.class, "z9.drivers.policy", "PolicyDriver");

	private volatile PolicyDriverConfig policyDriverConfig;

	// Runs the SchedStateChange, DevStateRecords and state reset tasks.
	private RoundRobinScheduledExecutorService executor;

	
	/**
	 * Called by the SchedStateMgrs when scheduled state changes occur. 
	 */
	@Override
	public void onSchedStateChange(SchedStateChange change) {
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
				// Any failure is logged and rethrown as a RuntimeException so the executor sees
				// the task fail.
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
		if (shouldSkipWork()) {
			return;
		}

		if (logger.isDebugEnabled()) logger.debug(String.format("onSchedStateChange_CorrectThread: %s", change));
		
		// Grab the time stamp the state change occurred.
						
		DateTime dateTime = change.getDateTime();
		// Schedule changes have no triggering source; the change itself is passed on only as the
		// summary string.
		PolicyTriggeringSource triggeringSource = null; // For SchedStateMgr Policy Inputs (triggers).
		String summary = String.valueOf(change);		// For SchedStateMgr Policy Inputs (triggers).
		
		SessionHolder sessionHolder = new SessionHolder(dbFacade);
		try {

			// Log an Evt for the Sched State Change before evaluating policies.
			if (!NullSafe.equals(policyDriverConfig.getSuppressSchedEvts(), Boolean.TRUE)) {
				// A change without a Sched still evaluates policies below; only the Evt is
				// skipped, because the Evt needs the Sched for its refs, account and partition.
				if (change.getSched() != null) {
					Session session = sessionHolder.getOrOpenSession();
					
					DbFacade.beginTransactionIfNotActive(session);
					
					EvtBuilder evtBuilder = new EvtBuilder(change.isActive() ? EvtCode.SCHED_ACTIVE : EvtCode.SCHED_INACTIVE)
						.evtSchedRef(new EvtSchedRef(change.getSched()), change.getLevel())
						.hwAnddbDateTime(change.getDateTime());
					// Only BELATED applies to both directions; PREMATURE gets a sub code only for
					// an inactive change, and an active PREMATURE change is logged with no sub
					// code.
					if (change.isActive() && change.getReason() == SchedStateChangeReason.BELATED) {
						evtBuilder.evtSubCode(EvtSubCode.SCHED_ACTIVE_BELATED);
					} else if (!change.isActive() && change.getReason() == SchedStateChangeReason.BELATED) {
						evtBuilder.evtSubCode(EvtSubCode.SCHED_INACTIVE_BELATED);
					} else if (!change.isActive() && change.getReason() == SchedStateChangeReason.PREMATURE) {
						evtBuilder.evtSubCode(EvtSubCode.SCHED_INACTIVE_PREMATURE);
					}
					// OVERRIDE is a modifier rather than a sub code, so it is added independently
					// of the sub code chosen above.
					if (change.getReason() == SchedStateChangeReason.OVERRIDE) {
						evtBuilder.evtModifier(EvtModifier.OVERRIDE);
					}
					Sched sched = change.getSched();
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
			// Runs even when the Evt save or evaluation throws, so the session is never left open;
			// an uncommitted transaction is not committed.
			sessionHolder.closeSession();
		}
	}
	
	// ============================================================================================
	
	@Override
	public void onDevStateRecords(Map<Integer, String> devStateRecordDevUnidsToTags) {
		if (shouldSkipWork()) {
			return;
		}

		try {
			if (logger.isTraceEnabled()) logger.trace(String.format("onDevStateRecords: %s", Logging.devStateRecordDevUnidsToTagsToString(devStateRecordDevUnidsToTags)));
			
			// A null routing key lets the executor pick the thread, so device record batches have
			// no ordering guarantee relative to each other.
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

	// ============================================================================================
	
	private final DynamicSchedRestrictionEvaluator dynamicSchedRestrictionEvaluator = new DynamicSchedRestrictionEvaluator();

	@NonNull
	public SchedRestrictionEvaluator getPolicyDriverSchedRestrictionEvaluator() {
		return dynamicSchedRestrictionEvaluator;
	}
	
	// ============================================================================================
		
	class DynamicSchedRestrictionEvaluator implements SchedRestrictionEvaluator {
		
		private final StaticSchedRestrictionEvaluator staticSchedRestrictionEvaluator = new StaticSchedRestrictionEvaluator();
		
		// ---
		
		@Override
		public boolean passesSchedRestriction(@NonNull DateTime dateTime, @CheckForNull SchedRestriction schedRestriction, @CheckForNull HolCal holCal) {
			// A restriction that names a Sched depends on live schedule state, including
			// overrides, so it must go to the SchedStateMgr of the given HolCal; anything else is
			// fixed by date and time alone.
			if (schedRestriction != null && schedRestriction.getSched() != null) {
				
				// We have a dynamic SchedRestriction (has a Sched).
				
				SchedStateMgr schedStateMgr = getSchedStateMgr(holCal);
				// No fallback to static evaluation: evaluating a Sched-based restriction without
				// its manager would ignore overrides, so this fails loudly instead.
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
		
		// Only a single named Sched can be overridden; any wider expression is rejected before any
		// SchedStateMgr is touched.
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
				// The override is active only for SCHED_OVERRIDE_ACTIVATE; DEACTIVATE passes
				// false.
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
		if (shouldSkipWork()) {
			return;
		}

		if (logger.isDebugEnabled()) logger.debug(logPrefix(dev) + "credStateReset_SingleDev_CorrectThread: " + Logging.credStateResetDevActionParamsToString(params));	
		
		// One timestamp for the whole batch, so every record reset by this action shows the same
		// last modified time.
		Date now = new Date();
		// A fresh session is opened because this runs on an executor thread, apart from the
		// caller's SessionHolder.
		Session session = dbFacade.openSession();	
		try {
			DbFacade.beginTransactionIfNotActive(session);
			
			if (params.getCredExpression().getType() != CredExpressionType.SPECIFIC) {
				throw new Exception("Expected CredExpressionType.SPECIFIC: " + params.getCredExpression().getType());			
			}
			
			CriteriaBuilder b = DbFacade.createCriteriaBuilder(session, Cred.class);
			// Unid order makes records be updated in the same order every run, which keeps updates
			// across concurrent transactions consistent.
			DbFacade.orderByUnidAsc(b.getCriteria());
			DbFacade.restrictionToCriteria_Cred(params.getCredExpression().getCredRestriction(), b.getCriteria());
			
			List<Cred> creds = b.getCriteria().list();
			for (Cred cred : creds) {
				// A cred without a state record gets one created, so a reset always leaves each
				// matched cred with a saved record.
				CredStateRecord credStateRecord = dbFacade.getOrCreateCredStateRecord(session, cred);
				CredState credState = credStateRecord.getCredState();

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
				
				// A null pass means leave unchanged; any non-null value, true or false, is
				// written.
				if (params.getFreeApbPass() != null) {
					credState.setFreeApbPass(params.getFreeApbPass());
				}
				
				if (params.isResetConsecutivePinErrors()) {
					credState.setConsecutivePinErrors(0);
				}
				
				if (params.isResetConsecutiveAccessDenieds()) {
					credState.setConsecutiveAccessDenieds(0);
				}
				
				// These two flags are Boolean objects; null means no reset, unlike the primitive
				// flags above.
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
			// Closed even on failure; if an exception happens before the commit, none of the
			// matched records are committed.
			dbFacade.closeSession(session);
		}
	}


	// ============================================================================================

	/**
	 * Override of DriverBase method.
	 */
	@Override
	protected void credHolderStateReset_SingleDev(@NonNull SessionHolder sessionHolder, Dev dev, DevActionType devActionType, CredHolderStateResetDevActionParams params) throws Exception {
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
			// The constructor only warns; the hard SPECIFIC check runs on the worker thread, where
			// a null expression fails when it is dereferenced.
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
			// Same unid ordering and per-holder record creation as the cred reset, applied to cred
			// holders.
			DbFacade.orderByUnidAsc(b.getCriteria());
			DbFacade.restrictionToCriteria_CredHolder(params.getCredHolderExpression().getCredHolderRestriction(), b.getCriteria());
			
			List<CredHolder> credHolders = b.getCriteria().list();
			for (CredHolder credHolder : credHolders) {
				CredHolderStateRecord credHolderStateRecord = dbFacade.getOrCreateCredHolderStateRecord(session, credHolder);
				// A cred holder's state uses the same CredState type as a cred's, so the reset
				// steps mirror the cred reset field by field.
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
}
