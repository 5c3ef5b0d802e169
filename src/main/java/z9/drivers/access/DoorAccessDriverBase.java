package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.DbChange;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.drivers.DriverBase;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.access.lua.LuaAuthoritativeContextHolder;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.ScriptGrantConfig;
import z9.om.dev.types.Controller;
import z9.om.dev.types.ControllerConfig;
import z9.om.dev.types.Door;
import z9.om.directive.MultiAccountDirectiveCache;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtSubCode;
import z9.om.policy.EmbeddedScriptType;
import z9.om.script.Script;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase {

	private static final Logger staticLogger = UnobfuscatedLoggerFactory.getLogger(DoorAccessDriverBase.class, 
															  	 	   			   "z9.drivers.access", "DoorAccessDriverBase");

	// This map holds transaction sequences that are still in progress.
	@GuardedBy("pendingDoorAccessTransactionMap")
	protected final Map<Integer,DoorAccessTransactionSequence> pendingDoorAccessTransactionMap = new HashMap<>();

	@GuardedBy("pendingDoorAccessTransactionMap")
	protected final Map<Integer,DoorAccessTransactionSequence> mostRecentDoorAccessTransactionMap;

	/**
	 * State machines are keyed by device unid in concurrent maps and need no external lock.
	 */
	protected final Map<Integer,DoorStateMachine> doorStateMachineMap = new ConcurrentHashMap<>();
	protected final Map<Integer,ActuatorStateMachine> actuatorStateMachineMap = new ConcurrentHashMap<>();
	protected final Map<Integer,ElevatorStateMachine> elevatorStateMachineMap = new ConcurrentHashMap<>();
	protected final Map<Integer,IntrusionStateMachine> intrusionStateMachineMap = new ConcurrentHashMap<>();
	protected final Map<Integer,ExternalIntrusionStateMachine> externalIntrusionStateMachineMap = new ConcurrentHashMap<>();
	protected final Map<Integer,CredReaderDisplayStateMachine> credReaderDisplayStateMachineMap = new ConcurrentHashMap<>();

	private HostGrantConfig hostGrantConfig;

	// Lazy-initialized directive cache.  Created on first access via
	// getDirectiveCache() and refreshed in onDbChanges.
	private volatile MultiAccountDirectiveCache directiveCache;

	// Lazy-initialized remote access control processors.  Created on first use.
	private volatile LlmRemoteDoorAccessTransactionProcessor llmRemoteProcessor;
	private volatile LuaRemoteDoorAccessTransactionProcessor luaRemoteProcessor;

	final boolean RECORD_RAW_CRED_READ_EVTS;
	private final Logger logger;

	protected static final int KEY_VS_CARD_NUM_BIT_THRESHOLD = 15;

	protected static final int DEFAULT_HOST_GRANT_TIMEOUT = 1000;

	protected DoorAccessDriverBase(Logger logger, boolean RECORD_RAW_CRED_READ_EVTS) {
		super(logger);
		this.logger = logger;
		this.RECORD_RAW_CRED_READ_EVTS = RECORD_RAW_CRED_READ_EVTS;
		this.mostRecentDoorAccessTransactionMap = new HashMap<>();
	}

	// ═══════════════════════════════════════════════════════════════
	// Directive Cache and remote processors
	// ═══════════════════════════════════════════════════════════════

	/**
	 * Returns the lazy-initialized multi-account directive cache.
	 * On first call, creates a new {@link MultiAccountDirectiveCache}
	 * from the object model.  Subsequent calls return the cached instance.
	 *
	 * @return the directive cache (never null)
	 */
	@NonNull
	public synchronized MultiAccountDirectiveCache getDirectiveCache() {
		if (directiveCache == null) {
			directiveCache = new MultiAccountDirectiveCache(daemonGlobals.dbMgr.getObjectModel());
		}
		return directiveCache;
	}

	/**
	 * Returns the lazy-initialized LLM remote processor, creating it
	 * on first use.
	 */
	@NonNull
	private synchronized LlmRemoteDoorAccessTransactionProcessor getOrCreateLlmRemoteProcessor() {
		if (llmRemoteProcessor == null) {
			llmRemoteProcessor = new LlmRemoteDoorAccessTransactionProcessor(
				getDirectiveCache());
		}
		return llmRemoteProcessor;
	}

	/**
	 * Returns the lazy-initialized Lua remote processor, creating it
	 * on first use.
	 */
	@NonNull
	private synchronized LuaRemoteDoorAccessTransactionProcessor getOrCreateLuaRemoteProcessor() {
		if (luaRemoteProcessor == null) {
			luaRemoteProcessor = new LuaRemoteDoorAccessTransactionProcessor();
		}
		return luaRemoteProcessor;
	}

	// ═══════════════════════════════════════════════════════════════
	// Lua policy resolution
	// ═══════════════════════════════════════════════════════════════

	/**
	 * Resolves a {@link LuaAuthoritativeContextHolder.Context} from the controller
	 * config's {@code scriptGrantConfig}.
	 *
	 * <p>Returns non-null only when {@code scriptGrantConfig.enabled == true}
	 * AND a {@code Script} is attached.  If the {@code Script} cannot be found
	 * or loaded, the context's script text and script type are {@code null}.
	 *
	 * @param dbFacade the facade for reading runtime context inside the script
	 * @param session  the Hibernate session
	 * @param door     the door being processed (used for controller-config lookup)
	 * @return the resolved context, or {@code null} if no script is configured
	 */
	@CheckForNull
	private LuaAuthoritativeContextHolder.Context resolveLuaAuthoritativeContext(
		@NonNull DbFacade dbFacade, @NonNull Session session,
		@NonNull Door door) {
		ScriptGrantConfig sgc = resolveScriptGrantConfig(door);
		// The config's enabled flag is a Boolean; null counts as disabled.
		if (sgc == null || Boolean.TRUE.equals(sgc.getEnabled()) == false
				|| sgc.getScript() == null) {
			return null;
		}
		// Load script text + type now; a missing script leaves both null.
		String scriptText = null;
		EmbeddedScriptType scriptType = null;
		Integer scriptUnid = sgc.getScript().getUnid();
		try {
			Script scriptObj = (scriptUnid == null) ? null :
				(Script)session.get(Script.class, scriptUnid);
			if (scriptObj != null) {
				scriptText = scriptObj.getScript();
				scriptType = scriptObj.getScriptType();
			} else {
				staticLogger.warn("resolveLuaAuthoritativeContext: "
					+ "referenced Script not found, unid=" + scriptUnid);
			}
		} catch (Throwable ex) {
			staticLogger.warn("resolveLuaAuthoritativeContext: failed to "
				+ "load Script unid " + scriptUnid + ": " + ex);
		}
		return new LuaAuthoritativeContextHolder.Context(
			dbFacade, session,
			// Per-door schedule restriction evaluator.
			getSchedRestrictionEvaluator(door),
			scriptText, scriptType,
			sgc.getMaxInstructions(), sgc.getMaxMillis(), sgc.getFallbackMode());
	}

	@CheckForNull
	private ScriptGrantConfig resolveScriptGrantConfig(@NonNull Door door) {
		try {
			Dev controllerDev = DbFacade.getControllerAncestor_NonSub(door);
			// Doors with no Controller ancestor, or with a controller lacking a config, get no
			// script policy; lookup errors are likewise treated as "none".
			if (controllerDev instanceof Controller == false)
				return null;
			ControllerConfig cc = ((Controller)controllerDev).getControllerConfig();
			return (cc == null) ? null : cc.getScriptGrantConfig();
		} catch (Throwable ex) {
			staticLogger.warn("resolveScriptGrantConfig: failed to resolve "
				+ "controller config for door: " + ex);
			return null;
		}
	}

	/**
	 * Resolve the controller-level DirectiveGrantConfig for a door.  Mirrors
	 * {@link #resolveScriptGrantConfig}.
	 *
	 * @param door the door being processed
	 * @return the controller's DirectiveGrantConfig, or null if no controller / no config
	 */
	@CheckForNull
	private DirectiveGrantConfig resolveDirectiveGrantConfig(@NonNull Door door) {
		try {
			Dev controllerDev = DbFacade.getControllerAncestor_NonSub(door);
			if (controllerDev instanceof Controller == false)
				return null;
			ControllerConfig cc = ((Controller)controllerDev).getControllerConfig();
			return (cc == null) ? null : cc.getDirectiveGrantConfig();
		} catch (Throwable ex) {
			staticLogger.warn("resolveDirectiveGrantConfig: failed to resolve "
				+ "controller config for door: " + ex);
			return null;
		}
	}

	/**
	 * Called when object model changes occur.
	 * If the directive cache has been created, refreshes it on a separate
	 * thread with its own session and waits for that thread to finish.
	 *
	 * @param changes the DB changes that occurred
	 */
	@Override
	public void onDbChanges(List<DbChange> changes) {
		super.onDbChanges(changes);

		// Read the volatile field once so a refresh runs against one instance; if the cache was
		// never created there is nothing to refresh.
		final MultiAccountDirectiveCache cache = directiveCache;
		if (cache == null) return;

		// Run the cache refresh in a new thread; errors are handed back through err.
		final Throwable[] err = new Throwable[1];
		// The refresh runs on its own thread with its own uncached session so it does not share
		// the caller's session. The caller still blocks until it ends, so this gives isolation,
		// not concurrency.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Session session = dbFacade.openSessionNoCache();
				try {
					cache.onDbChanges(session, changes);
				} catch (Throwable ex) {
					// Errors are passed back through the array and only logged, so a failed
					// refresh never propagates out of onDbChanges.
					err[0] = ex;
				} finally {
					dbFacade.closeSession(session);
				}
			}
		}, "directive-cache-refresh");
		t.start();

		// Wait for the refresh thread to complete before returning.
		try {
			t.join();
		} catch (InterruptedException ex) {
			// Restore the interrupt flag for the caller. The refresh thread may still be running,
			// and err is read without waiting for it.
			Thread.currentThread().interrupt();
			staticLogger.warn("onDbChanges: interrupted while waiting for directive cache refresh thread", ex);
		}
		if (err[0] != null) {
			staticLogger.warn("onDbChanges: directive cache refresh threw: " + err[0], err[0]);
		}
	}

	// ═══════════════════════════════════════════════════════════════
	// Host Grant Config
	// ═══════════════════════════════════════════════════════════════

	protected HostGrantConfig getHostGrantConfig() {
		return hostGrantConfig;
	}

	protected void setHostGrantConfig(HostGrantConfig hostGrantConfig) {
		this.hostGrantConfig = hostGrantConfig;
	}

	// ═════════════════════════════════════════════════════════════════
	// State-machine evt-builder helpers
	// ═════════════════════════════════════════════════════════════════

	/**
	 * Build an {@link EvtBuilder} for a door state machine event, carrying forward
	 * evtRefs from the matching {@link DoorAccessTransactionSummary} when available.
	 *
	 * @param m the door state machine
	 * @param e the door state machine event
	 * @return the constructed event builder
	 */
	@NonNull
	protected static EvtBuilder toEvtBuilder(
		@NonNull DoorStateMachine m, @NonNull DoorStateMachineEvt e) {

		EvtCode evtCode = e.evtCode;
		EvtSubCode evtSubCode = e.evtSubCode;
		EvtBuilder b = new EvtBuilder(evtCode)
			.evtSubCode(evtSubCode)
			.hwAnddbDateTime(e.dateTime);

		DoorAccessTransactionSummary t = e.t;
		if (t != null) {
			b.evtDevRef(t.getEvtDevRef());
			b.evtControlledAreaRef(t.getEvtControlledAreaRef());
			b.evtControllerRef(t.getEvtControllerRef());
			b.evtLocRef(t.getEvtLocRef());
			b.evtElevatorFloorRef(t.getEvtElevatorFloorRef());
			b.evtKeypadCommandRef(t.getEvtKeypadCommandRef());
			b.evtCredHolderRef(t.getEvtCredHolderRef());
			b.evtPrivRef(t.getEvtPrivRef());
			b.evtSchedRef(t.getEvtSchedRef());
			b.data(t.getEvtData());
			b.externalSubCodeText(t.getExternalSubCodeText());
			b.evtModifiers(t.getEvtModifiers());
			b.doorModeType(t.getDoorMode());
			b.threatLvl(t.getThreatLvl());
			// Suppress EvtCredRef for pin-only transactions that were resolved to a CredHolder.
			boolean omitEvtCredRef = false;
			// A pin-only transaction that resolved to a CredHolder has no card behind it, so the
			// cred reference is left off the event. A card plus a bio read is treated the same way
			// as pin-only here: the ref is dropped whenever a pin was used and either no card or a
			// bio was used.
			if (t.getEvtCredHolderRef() != null &&
				NullSafe.equals(t.getEvtModifiers().getUsedPin(), true) &&
				(!NullSafe.equals(t.getEvtModifiers().getUsedCard(), true) ||
				 NullSafe.equals(t.getEvtModifiers().getUsedBio(),  true))
			) {
				omitEvtCredRef = true;
				if (staticLogger.isDebugEnabled())
					staticLogger.debug("Omitting EvtCredRef for pin-only transaction with EvtCredHolderRef");
			}
			if (omitEvtCredRef == false) {
				b.evtCredRef(t.getEvtCredRef());
			}
		} else {
			// Without a transaction the device reference comes from the side of the door the event
			// was raised on.
			b.evtDevRef(m.getEvtDevRef(e.doorStateSide));
		}

		return b;
	}

	/**
	 * Build an {@link EvtBuilder} for an elevator state machine event, carrying forward
	 * evtRefs from the matching {@link DoorAccessTransaction} when available.
	 *
	 * @param m the elevator state machine
	 * @param e the elevator state machine event
	 * @return the constructed event builder
	 */
	@NonNull
	protected static EvtBuilder toEvtBuilder(
		@NonNull ElevatorStateMachine m, @NonNull ElevatorStateMachineEvt e) {

		EvtCode evtCode = e.evtCode;
		EvtSubCode evtSubCode = e.evtSubCode;
		EvtBuilder b = new EvtBuilder(evtCode)
			.evtSubCode(evtSubCode)
			.hwAnddbDateTime(e.dateTime);

		b.evtElevatorFloorRef(e.evtElevatorFloorRef);

		DoorAccessTransaction t = e.t;
		if (t != null) {
			b.evtDevRef(t.getEvtDevRef());
			b.evtControlledAreaRef(t.getEvtControlledAreaRef());
			b.evtControllerRef(t.getEvtControllerRef());
			b.evtLocRef(t.getEvtLocRef());
			b.evtCredRef(t.getEvtCredRef());
			b.evtKeypadCommandRef(t.getEvtKeypadCommandRef());
			b.evtCredHolderRef(t.getEvtCredHolderRef());
			b.evtPrivRef(t.getEvtPrivRef());
			b.evtSchedRef(t.getEvtSchedRef());
			b.data(t.getEvtData());
			b.externalSubCodeText(t.getExternalSubCodeText());
			b.evtModifiers(t.getEvtModifiers());
			b.doorModeType(t.getDoorMode());
			b.threatLvl(t.getThreatLvl());
		} else {
			b.evtDevRef(m.getEvtDevRef());
		}

		return b;
	}

	/**
	 * Build an {@link EvtBuilder} for an actuator state machine event.
	 *
	 * @param m the actuator state machine
	 * @param e the actuator state machine event
	 * @return the constructed event builder
	 */
	@NonNull
	protected static EvtBuilder toEvtBuilder(
		@NonNull ActuatorStateMachine m, @NonNull ActuatorStateMachineEvt e) {

		EvtCode evtCode = e.evtCode;
		EvtSubCode evtSubCode = e.evtSubCode;
		EvtBuilder b = new EvtBuilder(evtCode)
			.evtSubCode(evtSubCode)
			.hwAnddbDateTime(e.dateTime);

		b.evtDevRef(m.getEvtDevRef());
		b.evtControlledAreaRef(m.getEvtControlledAreaRef());
		b.evtControllerRef(m.getEvtControllerRef());
		b.evtLocRef(m.getEvtLocRef());

		return b;
	}

	/**
	 * Build an {@link EvtBuilder} for an intrusion state machine event.
	 *
	 * @param m the intrusion state machine
	 * @param e the intrusion state machine event
	 * @return the constructed event builder
	 */
	@NonNull
	protected static EvtBuilder toEvtBuilder(
		@NonNull IntrusionStateMachine m, @NonNull IntrusionStateMachineEvt e) {

		EvtCode evtCode = e.evtCode;
		EvtSubCode evtSubCode = e.evtSubCode;
		EvtBuilder b = new EvtBuilder(evtCode)
			.evtSubCode(evtSubCode)
			.hwAnddbDateTime(e.dateTime);

		b.evtDevRef(e.evtDevRef);
		b.evtControlledAreaRef(e.evtControlledAreaRef);
		b.evtControllerRef(m.evtControllerRef);

		return b;
	}

	/**
	 * Build an {@link EvtBuilder} for an external-intrusion state machine event.
	 *
	 * @param m the external-intrusion state machine
	 * @param e the external-intrusion state machine event
	 * @return the constructed event builder
	 */
	@NonNull
	protected static EvtBuilder toEvtBuilder(
		@NonNull ExternalIntrusionStateMachine m, @NonNull ExternalIntrusionStateMachineEvt e) {

		EvtCode evtCode = e.evtCode;
		EvtSubCode evtSubCode = e.evtSubCode;
		EvtBuilder b = new EvtBuilder(evtCode)
			.evtSubCode(evtSubCode)
			.hwAnddbDateTime(e.dateTime);

		b.evtDevRef(e.evtDevRef);
		b.evtControlledAreaRef(e.evtControlledAreaRef);
		b.evtControllerRef(m.getEvtControllerRef());

		return b;
	}

	// ═══════════════════════════════════════════════════════════════
	// Credential State Updates
	// ═══════════════════════════════════════════════════════════════

	/**
	 * Update credential state based on the credential update captured in the given DoorStateMachineCredStateUpdate.
	 *
	 * @param logPrefix the log prefix
	 * @param session the Hibernate session to use
	 * @param u the DoorStateMachineCredStateUpdate that offers the cred state update
	 * @param prevCredStates receives a copy of the cred state before the update, keyed by cred unid
	 * @param updatedCredStates receives a copy of the cred state after the update, keyed by cred unid
	 * @param credHolderStateUpdated whether a credHolderStateUpdate was committed for this transaction
	 */
	protected void updateCredState(String logPrefix, Session session, DoorStateMachineCredStateUpdate u, Map<Integer,CredState> prevCredStates,
										  Map<Integer,CredState> updatedCredStates, boolean credHolderStateUpdated) {
		logger.info(logPrefix + "updateCredState: source=" + u.source + " evtCode=" + u.evtCode + " evtSubCode=" + u.evtSubCode);
		DoorAccessTransactionSummary t = u.t;
		// Updates without a transaction summary carry no cred or CredHolder to update.
		if (t == null)
			return;

		EvtCredRef evtCredRef = t.getEvtCredRef();
		boolean anyChange = false;
		if (evtCredRef != null && evtCredRef.getUnid() != null) {
			Cred cred = (Cred)session.load(Cred.class, evtCredRef.getUnid());
			// A state record is created if missing, and the pre-update copy is taken before
			// mutation so callers can diff old against new. The after copy is recorded even when
			// nothing changed.
			CredStateRecord credStateRecord = dbFacade.getOrCreateCredStateRecord(session, cred);
			CredState credState = credStateRecord.getCredState();
			prevCredStates.put(cred.getUnid(), new CredState(credState));

			anyChange = updateCredState(logPrefix, session, u, credState, false, credHolderStateUpdated);
			logger.info(logPrefix + "updateCredState: anyChange=" + anyChange);
			if (anyChange)
				dbFacade.saveOrUpdateCredStateRecord(logPrefix, session, credStateRecord);
			updatedCredStates.put(cred.getUnid(), new CredState(credState));
		}
	}

	/**
	 * Update credHolder state based on the credHolder update captured in the given DoorStateMachineCredStateUpdate.
	 *
	 * @param logPrefix the log prefix
	 * @param session the Hibernate session to use
	 * @param u the DoorStateMachineCredStateUpdate that offers the cred state update
	 * @param prevCredHolderStates receives a copy of the credHolder state before the update, keyed by credHolder unid
	 * @param updatedCredHolderStates receives a copy of the credHolder state after the update, keyed by credHolder unid
	 */
	protected void updateCredHolderState(String logPrefix, Session session, DoorStateMachineCredStateUpdate u, Map<Integer,CredState> prevCredHolderStates,
										  Map<Integer,CredState> updatedCredHolderStates) {
		logger.info(logPrefix + "updateCredHolderState: source=" + u.source + " evtCode=" + u.evtCode + " evtSubCode=" + u.evtSubCode);
		DoorAccessTransactionSummary t = u.t;
		if (t == null)
			return;

		EvtCredHolderRef evtCredHolderRef = t.getEvtCredHolderRef();
		boolean anyChange = false;
		if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null) {
			// session.load may return a proxy; a unid with no row fails only when the proxy is
			// first touched.
			CredHolder credHolder = (CredHolder)session.load(CredHolder.class, evtCredHolderRef.getUnid());
			CredHolderStateRecord credHolderStateRecord = dbFacade.getOrCreateCredHolderStateRecord(session, credHolder);
			CredState credState = credHolderStateRecord.getCredHolderState();
			prevCredHolderStates.put(credHolder.getUnid(), new CredState(credState));

			// CredHolder updates pass null for credHolderStateUpdated, which the rules treat as
			// "not updated" and which is irrelevant when forCredHolder is true.
			anyChange = updateCredState(logPrefix, session, u, credState, true, null);
			logger.info(logPrefix + "updateCredHolderState: anyChange=" + anyChange);
			if (anyChange)
				dbFacade.saveOrUpdateCredHolderStateRecord(logPrefix, session, credHolderStateRecord);
			updatedCredHolderStates.put(credHolder.getUnid(), new CredState(credState));
		}
	}

	/**
	 * Update credential or credHolder state based on the given DoorStateMachineCredStateUpdate.
	 *
	 * @param logPrefix the log prefix
	 * @param session the Hibernate session to use
	 * @param u the DoorStateMachineCredStateUpdate that offers the cred state update
	 * @param credState the CredState to update -- either the actual Cred or the actual CredHolder
	 * @param forCredHolder true if credState is a CredHolder state, else false for Cred state
	 * @param credHolderStateUpdated true if the transaction generated a CredHolder state update
	 * @return true if the cred state was actually changed, else false
	 */
    boolean updateCredState(String logPrefix, Session session, DoorStateMachineCredStateUpdate u, CredState credState, boolean forCredHolder, Boolean credHolderStateUpdated) {
		DoorAccessTransactionSummary t = u.t;
		if (t == null)
			return false;

		// A grant counts as a door use only when the unlock had no sub code or the door was
		// already open, or when the door-open update reports the door used; any other granted
		// update changes pin and denial counters but not the use count.
		boolean accessGranted = u.evtCode == EvtCode.DOOR_ACCESS_GRANTED;
		boolean accessGrantedDoorUsed = accessGranted &&
										((u.source == DoorStateMachineUpdateSource.DOOR_UNLOCK &&
										  (u.evtSubCode == null || u.evtSubCode == EvtSubCode.DOOR_ALREADY_OPEN)) ||
										 (u.source == DoorStateMachineUpdateSource.DOOR_OPEN &&
										  u.evtSubCode == EvtSubCode.DOOR_USED));
		boolean accessDenied = u.source == DoorStateMachineUpdateSource.ACCESS_DENIED &&
							   u.evtCode == EvtCode.DOOR_ACCESS_DENIED;
		boolean anyChange = false;

		if (accessGrantedDoorUsed) {
			Integer useCount = credState.getUseCount();
			if (useCount == null)
				useCount = 0;
			credState.setUseCount(useCount + 1);
			anyChange = true;
		}

		// Counters such as consecutivePinErrors are kept for the actual used cred as well as for its CredHolder.
		// When the cred state is updated and the CredHolder state was already updated for this transaction,
		// skip the pin error update for the cred.
		if (!forCredHolder && NullSafe.equals(credHolderStateUpdated, true))
			;
		else if (t.getConfirmingPinTransaction()) {
			if (accessDenied && t.getAccessDeniedReasons().contains(AccessDeniedReason.INCORRECT_CONFIRMING_PIN)) {
				Integer consecutivePinErrors = credState.getConsecutivePinErrors();
				if (consecutivePinErrors == null)
					consecutivePinErrors = 0;
				credState.setConsecutivePinErrors(consecutivePinErrors + 1);
				anyChange = true;
			} else if (accessGranted) {
				if (credState.getConsecutivePinErrors() != null) {
					credState.setConsecutivePinErrors(null);
					anyChange = true;
				}
			}
		}

		if (accessGranted) {
			// The door is loaded from the event's device reference, so a granted transaction must
			// carry a non-null evtDevRef with a unid.
			Door door = (Door)session.load(Door.class, t.getEvtDevRef().getUnid());
			if (t.getCommandOnlyOrKeypadCommand() == false) {
				if (accessGrantedDoorUsed) {
					// Record the door use, unless the CredHolder state was already updated for this transaction
					// and this is the cred state.
					if (forCredHolder || !NullSafe.equals(credHolderStateUpdated, true)) {
						credState.setAccessGrantedDate(t.getDateTime().toDate());
						credState.setAccessGrantedDoor(door);
						credState.setControlledArea(door.getEntryArea());
						credState.setInControlledArea(true);
						// A pending free anti-passback pass is consumed by this door use; a null
						// pass is left null rather than set to false.
						if (credState.getFreeApbPass() != null) {
							credState.setFreeApbPass(false);
						}
						anyChange = true;
					}
				}
			} else {  // command granted
				credState.setCommandGrantedDate(t.getDateTime().toDate());
				credState.setCommandGrantedDev(door);
				anyChange = true;
			}
			if (forCredHolder || !NullSafe.equals(credHolderStateUpdated, true)) {
				if (credState.getConsecutiveAccessDenieds() != null) {
					credState.setConsecutiveAccessDenieds(null);
					anyChange = true;
				}
			}
			// Monotonic counter and device id hash belong to the physical credential, so they are
			// written only on the cred state and only when the decoded value is present and
			// differs from the stored one.
			if (!forCredHolder) {
				// Update monotonic counter and deviceIdHash from the cred's decoded read fields.
				DecodedReadFields_Tuple fieldsTuple = t.getCredFieldsTuple();
				if (fieldsTuple != null) {
					if (fieldsTuple.monotonicCounter != null &&
						NullSafe.equals(fieldsTuple.monotonicCounter, credState.getMonotonicCounter()) == false) {
						credState.setMonotonicCounter(fieldsTuple.monotonicCounter);
						anyChange = true;
					}
					if (fieldsTuple.deviceIdHash != null &&
						NullSafe.equals(fieldsTuple.deviceIdHash, credState.getDeviceIdHash()) == false) {
						credState.setDeviceIdHash(fieldsTuple.deviceIdHash);
						anyChange = true;
					}
				}
			}
		} else if (accessDenied) {
			if (forCredHolder || !NullSafe.equals(credHolderStateUpdated, true)) {
				Integer consecutiveAccessDenieds = credState.getConsecutiveAccessDenieds();
				if (consecutiveAccessDenieds == null)
					consecutiveAccessDenieds = 0;
				credState.setConsecutiveAccessDenieds(consecutiveAccessDenieds + 1);
				anyChange = true;
			}
		}

		// lastModified uses the transaction time, not the wall clock, and moves only when some
		// field actually changed, so a grant with nothing to record leaves the record untouched.
		if (anyChange)
			credState.setLastModified(t.getDateTime().toDate());

		return anyChange;
	}

}
