/*
 * Shared access-control logic for door controller drivers. It turns card reads, keypad keys,
 * biometric results and user-id reads into per-door access transaction sequences. Each decision
 * goes to a remote host-grant processor, an in-process LLM or Lua processor, or local evaluation,
 * and the outcome is fed into per-door state machines. Pending sequences live in
 * pendingDoorAccessTransactionMap under that map's own lock and move to
 * mostRecentDoorAccessTransactionMap once processDoorAccessTransactionSequence reports them
 * complete. State machines built per controller report changes through observer classes that open
 * a session and call the matching on...StateChange method, which subclasses override. The apply...
 * methods persist aspect states and events, then update cred, cred holder, occupancy and
 * storage-locker state in a fixed order that shares before-and-after snapshots.
 */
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
import org.joda.time.DateTime;
import z9.db.devstatedelta.ActivityStateDelta;
import z9.db.devstatedelta.DataDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.DoorPersistentState;
import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.ControlledAreaAccessControlConfig;
import z9.om.dev.types.ControlledAreaConfig;
import z9.om.evt.EvtDevRef;
import z9.xml.ControlledAreaRef;
import z9.xml.DoorRef;
import java.util.Set;
import java.util.TreeSet;
import z9.om.dev.KeyMap;
import z9.om.dev.KeyMapElement;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.util.Logging;
import java.util.ArrayList;
import z9.db.SessionHolder;
import z9.db.commondata.CommonDoorModes;
import z9.db.devstatedelta.DoorModeDelta;
import z9.db.devstatedelta.MaskingStateDelta;
import z9.db.devstatedelta.TamperStateDelta;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.MaskingState;
import z9.om.evt.EvtModifier;
import java.math.BigInteger;
import org.hibernate.Criteria;
import z9.db.devstatedelta.ArmingReadyStateDelta;
import z9.db.devstatedelta.ArmingStateDelta;
import z9.db.devstatedelta.BypassStateDelta;
import z9.db.devstatedelta.DelayStateDelta;
import z9.db.devstatedelta.SecurityStateDelta;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.drivers.access.dataformat.binary.BinaryFormatter;
import z9.drivers.policy.PolicyDriver;
import z9.meta.ObjectModel;
import z9.om.cred.CardPin;
import z9.om.cred.CredTemplate;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.PrivTypes;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.SecurityState;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Sensor;
import z9.om.policy.expression.CredExpressionType;
import z9.xml.DevRef;
import z9.xml.SensorRef;
import z9.drivers.access.dataformat.DecodedRead_DataLayout_Tuple;
import z9.drivers.access.llm.LlmAuthoritativeContextHolder;
import z9.om.ThreatLvl;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioTechnology;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.types.DoorMode;
import z9.om.cred.bio.BioFormat;
import z9.om.dev.types.CredReaderConfig;
import java.util.HashSet;
import z9.db.devstatedelta.BatteryStateDelta;
import z9.db.devstatedelta.PowerStateDelta;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Elevator;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import java.util.concurrent.ScheduledExecutorService;
import z9.drivers.access.osdp.OSDPCredReaderMgrObserver;
import z9.drivers.access.osdp.OSDPCredReaderOutputMgrObserver;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.dev.DevSubType;
import z9.om.dev.types.CredReaderOutput;
import z9.osdp.data.reply.CardDataReportFormatCode;
import z9.osdp.data.reply.CardDataReport_RawBitArray;
import z9.osdp.data.reply.KeypadDataReport;
import z9.osdp.data.reply.LocalStatusReport;
import z9.util.Bytes;
import z9.xml.CredReaderOutputRef;
import z9.xml.CredReaderRef;

/**
 * Base class of all Access Drivers.
 * Defines the driver method for Access.
 */
@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase {

	/**
	 * Static logger used by the static event-builder helpers and by the script, directive and
	 * cache-refresh paths; instance work logs through the logger the subclass passes to the
	 * constructor.
	 */
	private static final Logger staticLogger = UnobfuscatedLoggerFactory.getLogger(DoorAccessDriverBase.class, 
															  	 	   			   "z9.drivers.access", "DoorAccessDriverBase");

	// This map holds transaction sequences that are still in progress.
	@GuardedBy("pendingDoorAccessTransactionMap")
	protected final Map<Integer,DoorAccessTransactionSequence> pendingDoorAccessTransactionMap = new HashMap<>();

	/**
	 * Keyed by door unid, it holds the last completed sequence for each door. It has no lock of
	 * its own and shares the pendingDoorAccessTransactionMap monitor, so every read and write here
	 * sits inside synchronized(pendingDoorAccessTransactionMap). onRawRead passes the stored
	 * sequence to determineCredPresentation to spot a repeat presentation of the same card.
	 */
	@GuardedBy("pendingDoorAccessTransactionMap")
	protected final Map<Integer,DoorAccessTransactionSequence> mostRecentDoorAccessTransactionMap;

	/**
	 * Keyed by door unid and filled by buildDoorStateMachineMap. An exit door's unid maps to the
	 * same DoorStateMachine instance as its entry door, so both sides of one opening drive a
	 * single machine. Being a ConcurrentHashMap, lookups need no external lock.
	 */
	protected final Map<Integer,DoorStateMachine> doorStateMachineMap = new ConcurrentHashMap<>();
	/**
	 * Keyed by actuator unid. None of the shown build methods fills it; the intrusion apply
	 * methods look actuators up in each intrusion machine's own actuator map instead.
	 */
	protected final Map<Integer,ActuatorStateMachine> actuatorStateMachineMap = new ConcurrentHashMap<>();
	/**
	 * Keyed by elevator unid. It stays empty when buildElevatorStateMachineMap finds the elevator
	 * feature unlicensed, and floor-button input then fails with an exception in
	 * processSensorActivityStateChange_LogicalChild_ElevatorFloorButton.
	 */
	protected final Map<Integer,ElevatorStateMachine> elevatorStateMachineMap = new ConcurrentHashMap<>();
	/**
	 * Keyed by controlled-area unid. controlledAreaArmingControl and controlledAreaAlarmReset
	 * choose this map for any area whose DevMod is not CONTROLLED_AREA_EXTERNAL_INTRUSION.
	 */
	protected final Map<Integer,IntrusionStateMachine> intrusionStateMachineMap = new ConcurrentHashMap<>();
	/**
	 * Keyed by controlled-area unid, and used for areas with DevMod
	 * CONTROLLED_AREA_EXTERNAL_INTRUSION and for sensors whose DevUse
	 * ExternalIntrusionStateMachine.isExternalIntrusionDevUse accepts.
	 */
	protected final Map<Integer,ExternalIntrusionStateMachine> externalIntrusionStateMachineMap = new ConcurrentHashMap<>();
	/**
	 * Keyed by cred reader unid and filled by buildCredReaderDisplayStateMachineMap; each machine
	 * reports through CredReaderDisplayStateMachineObserverImpl.
	 */
	protected final Map<Integer,CredReaderDisplayStateMachine> credReaderDisplayStateMachineMap = new ConcurrentHashMap<>();

	/**
	 * Set through setHostGrantConfig and read by every read and key handler to decide whether the
	 * remote processor is consulted and with what timeout. A null value or a disabled config means
	 * no remote host grant.
	 */
	private HostGrantConfig hostGrantConfig;

	// Lazy-initialized directive cache.  Created on first access via
	// getDirectiveCache() and refreshed in onDbChanges.
	private volatile MultiAccountDirectiveCache directiveCache;

	// Lazy-initialized remote access control processors.  Created on first use.
	private volatile LlmRemoteDoorAccessTransactionProcessor llmRemoteProcessor;
	/**
	 * Created lazily by getOrCreateLuaRemoteProcessor. The per-read script and limits reach it
	 * through LuaAuthoritativeContextHolder, which onRawRead and onKey set before the call and
	 * clear afterwards.
	 */
	private volatile LuaRemoteDoorAccessTransactionProcessor luaRemoteProcessor;

	/**
	 * When true, each raw card read is saved as a RAW_CRED_READ event carrying the read as a
	 * binary string. When false, the same string is only logged at info level.
	 */
	final boolean RECORD_RAW_CRED_READ_EVTS;
	private final Logger logger;

	/**
	 * Raw reads of 1 to 15 bits are treated as keypad keys and go to onRawRead_AsKey. Reads of 16
	 * bits or more are decoded as cards, and reads of 0 bits are ignored.
	 */
	protected static final int KEY_VS_CARD_NUM_BIT_THRESHOLD = 15;

	/**
	 * Used whenever hostGrantConfig is enabled but has no timeout of its own. The value is passed
	 * unchanged to the remote processor's process... call.
	 */
	protected static final int DEFAULT_HOST_GRANT_TIMEOUT = 1000;

	/**
	 * The same logger goes to DriverBase and is kept here for this class's instance logging; the
	 * flag fixes for the life of the driver whether raw reads are stored as events.
	 */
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
		// The method is synchronized, so two first callers can't build two caches. The field is
		// volatile, so onDbChanges can read it without taking this lock.
		if (directiveCache == null) {
			// Built from the object model held by dbMgr. Afterwards it is kept current only
			// through onDbChanges.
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
		// The LLM processor is built with the directive cache, so the first LLM-routed read also
		// creates that cache if nothing has yet.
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
			// Built without arguments. Everything it needs per read arrives through
			// LuaAuthoritativeContextHolder.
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
		// Yields null when the door has no controller, the config is missing, enabled is not
		// exactly TRUE, or no Script is referenced. A null result keeps the door off the Lua path.
		ScriptGrantConfig sgc = resolveScriptGrantConfig(door);
		// Boolean.TRUE.equals treats a null enabled flag as disabled.
		if (sgc == null || Boolean.TRUE.equals(sgc.getEnabled()) == false
				|| sgc.getScript() == null) {
			return null;
		}
		// Load script text + type now; a missing script leaves both null.
		String scriptText = null;
		EmbeddedScriptType scriptType = null;
		// A referenced script with a null unid skips the lookup and falls into the "not found"
		// warning, with unid=null in the message.
		Integer scriptUnid = sgc.getScript().getUnid();
		try {
			// Hibernate's get returns null for a missing row rather than throwing, so a dangling
			// reference reaches the else branch.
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
		// Bundles the session, a per-door schedule evaluator, the script and the execution limits
		// (max instructions, max millis, fallback mode) from the controller's script grant config.
		return new LuaAuthoritativeContextHolder.Context(
			dbFacade, session,
			// Per-door schedule restriction evaluator.
			getSchedRestrictionEvaluator(door),
			scriptText, scriptType,
			sgc.getMaxInstructions(), sgc.getMaxMillis(), sgc.getFallbackMode());
	}

	/**
	 * Finds the nearest non-sub controller ancestor of the door and returns its script grant
	 * config. It returns null when there is no ancestor, the ancestor is not a Controller, the
	 * config is absent, or the lookup throws.
	 */
	@CheckForNull
	private ScriptGrantConfig resolveScriptGrantConfig(@NonNull Door door) {
		try {
			Dev controllerDev = DbFacade.getControllerAncestor_NonSub(door);
			// An instanceof test is false for null too, so a door without a controller ancestor
			// ends here as well.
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
		// Same resolution as resolveScriptGrantConfig, but returns the directive grant config that
		// onRawRead and onKey use to choose the LLM processor.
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
		// DriverBase handles the changes first; the directive cache refresh follows.
		super.onDbChanges(changes);

		// The volatile field is read once into a local. If no cache exists yet there is nothing to
		// refresh, and a later getDirectiveCache call builds one from the current model.
		final MultiAccountDirectiveCache cache = directiveCache;
		if (cache == null) return;

		// Run the cache refresh in a new thread; errors are handed back through err.
		final Throwable[] err = new Throwable[1];
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// The refresh runs in a session of its own with no cache, opened and closed on the
				// worker thread. The finally block closes it even when the refresh throws.
				Session session = dbFacade.openSessionNoCache();
				try {
					cache.onDbChanges(session, changes);
				} catch (Throwable ex) {
					err[0] = ex;
				} finally {
					dbFacade.closeSession(session);
				}
			}
		}, "directive-cache-refresh");
		// The caller stays blocked until the refresh finishes, so onDbChanges returns only after
		// the cache reflects the changes or the refresh has failed.
		t.start();

		// Wait for the refresh thread to complete before returning.
		try {
			t.join();
		} catch (InterruptedException ex) {
			// Restores the interrupt flag; the method then returns without waiting further while
			// the refresh may still be running.
			Thread.currentThread().interrupt();
			staticLogger.warn("onDbChanges: interrupted while waiting for directive cache refresh thread", ex);
		}
		if (err[0] != null) {
			// A refresh failure is only logged; it doesn't propagate to whoever delivered the DB
			// changes.
			staticLogger.warn("onDbChanges: directive cache refresh threw: " + err[0], err[0]);
		}
	}

	// ═══════════════════════════════════════════════════════════════
	// Host Grant Config
	// ═══════════════════════════════════════════════════════════════

	protected HostGrantConfig getHostGrantConfig() {
		return hostGrantConfig;
	}

	/**
	 * Replaces the config read by every later read, key, bio and user-id event. Nothing here
	 * copies it per event.
	 */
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

		// With a transaction summary, all the event's references, data, modifiers, door mode and
		// threat level come from that summary. Without one, only the device ref for the side that
		// raised the event is set.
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
			// The EvtCredRef is dropped when a cred holder was resolved, a PIN was used, and
			// either no card was used or a biometric was used. For example, PIN-only entry has
			// usedPin=true and usedCard=null, so the ref is omitted; card plus PIN keeps it; PIN
			// plus bio drops it even if a card was also used. getEvtModifiers() must be non-null
			// whenever the holder ref is set.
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
			// No transaction: the event is attributed to whichever side's device the machine
			// reports for e.doorStateSide.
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

		// The floor ref comes from the event itself and is set whether or not a transaction is
		// attached.
		b.evtElevatorFloorRef(e.evtElevatorFloorRef);

		// Elevator events carry a full DoorAccessTransaction rather than a summary. The cred ref
		// is copied unconditionally here, with none of the PIN-only omission the door variant
		// applies.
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

		// Actuator events carry only codes and a time; every reference comes from the actuator
		// machine.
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

		// The device and area refs come from the event, because one intrusion machine covers many
		// sensors. Only the controller ref is taken from the machine.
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

		// Same split as the intrusion variant: per-event device and area, with the controller from
		// the machine.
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
		// Records the cred's state before and after, keyed by cred unid, into the caller's maps.
		// updateControlledAreaState later compares the two snapshots to detect a cred leaving one
		// area for another.
		logger.info(logPrefix + "updateCredState: source=" + u.source + " evtCode=" + u.evtCode + " evtSubCode=" + u.evtSubCode);
		DoorAccessTransactionSummary t = u.t;
		// Without a transaction summary there is no cred to attribute the change to, and both maps
		// stay untouched.
		if (t == null)
			return;

		EvtCredRef evtCredRef = t.getEvtCredRef();
		boolean anyChange = false;
		// Only reads that resolved to a stored Cred have a unid. An unknown card number leaves no
		// cred state behind.
		if (evtCredRef != null && evtCredRef.getUnid() != null) {
			// session.load may hand back a proxy, so a missing row surfaces as an exception on
			// first access rather than as null.
			Cred cred = (Cred)session.load(Cred.class, evtCredRef.getUnid());
			CredStateRecord credStateRecord = dbFacade.getOrCreateCredStateRecord(session, cred);
			CredState credState = credStateRecord.getCredState();
			// The snapshot is a copy made before mutation, so later changes to credState don't
			// alter it.
			prevCredStates.put(cred.getUnid(), new CredState(credState));

			// credHolderStateUpdated tells the core method whether the holder already absorbed the
			// per-person counters for this transaction.
			anyChange = updateCredState(logPrefix, session, u, credState, false, credHolderStateUpdated);
			logger.info(logPrefix + "updateCredState: anyChange=" + anyChange);
			if (anyChange)
				dbFacade.saveOrUpdateCredStateRecord(logPrefix, session, credStateRecord);
			// The after-snapshot is stored even when nothing changed, so both maps always hold an
			// entry for each cred processed.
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
		// Holder counterpart of the cred update. applyDoorStateChange calls it before the cred
		// update, so its result decides the credHolderStateUpdated flag.
		logger.info(logPrefix + "updateCredHolderState: source=" + u.source + " evtCode=" + u.evtCode + " evtSubCode=" + u.evtSubCode);
		DoorAccessTransactionSummary t = u.t;
		if (t == null)
			return;

		EvtCredHolderRef evtCredHolderRef = t.getEvtCredHolderRef();
		boolean anyChange = false;
		if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null) {
			CredHolder credHolder = (CredHolder)session.load(CredHolder.class, evtCredHolderRef.getUnid());
			CredHolderStateRecord credHolderStateRecord = dbFacade.getOrCreateCredHolderStateRecord(session, credHolder);
			CredState credState = credHolderStateRecord.getCredHolderState();
			prevCredHolderStates.put(credHolder.getUnid(), new CredState(credState));

			// forCredHolder=true makes the core method ignore the credHolderStateUpdated argument,
			// so null is passed.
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
		// Mutates credState in place and returns whether anything changed. The caller decides
		// whether to save. Per-person fields are written to the holder when one exists, and to the
		// cred only when it doesn't.
		DoorAccessTransactionSummary t = u.t;
		if (t == null)
			return false;

		// accessGrantedDoorUsed marks a grant that ended in actual passage. That is a DOOR_UNLOCK
		// update with no subcode or DOOR_ALREADY_OPEN, or a DOOR_OPEN update with DOOR_USED. A
		// grant whose door is not yet opened (DOOR_UNLOCK with another subcode) counts as granted
		// but not used.
		boolean accessGranted = u.evtCode == EvtCode.DOOR_ACCESS_GRANTED;
		boolean accessGrantedDoorUsed = accessGranted &&
										((u.source == DoorStateMachineUpdateSource.DOOR_UNLOCK &&
										  (u.evtSubCode == null || u.evtSubCode == EvtSubCode.DOOR_ALREADY_OPEN)) ||
										 (u.source == DoorStateMachineUpdateSource.DOOR_OPEN &&
										  u.evtSubCode == EvtSubCode.DOOR_USED));
		// Denials are counted only for updates whose source is ACCESS_DENIED with evt code
		// DOOR_ACCESS_DENIED.
		boolean accessDenied = u.source == DoorStateMachineUpdateSource.ACCESS_DENIED &&
							   u.evtCode == EvtCode.DOOR_ACCESS_DENIED;
		boolean anyChange = false;

		// The use count goes up on both the cred and its holder, whatever credHolderStateUpdated
		// says; null counts as 0, so the first use stores 1.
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
			// PIN errors are counted only on confirming-PIN transactions, and on a cred only when
			// no holder state was updated. Two prior errors plus another incorrect PIN gives 3,
			// while any grant clears the counter to null.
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

		// Every grant loads the door from the transaction's device ref, so that ref and its unid
		// must be non-null on a grant.
		if (accessGranted) {
			Door door = (Door)session.load(Door.class, t.getEvtDevRef().getUnid());
			// Command-only or keypad-command grants record the command time and device instead of
			// area presence. They do so on the cred even when the holder was updated.
			if (t.getCommandOnlyOrKeypadCommand() == false) {
				if (accessGrantedDoorUsed) {
					// Record the door use, unless the CredHolder state was already updated for this transaction
					// and this is the cred state.
					if (forCredHolder || !NullSafe.equals(credHolderStateUpdated, true)) {
						// Presence is recorded as entry into the door's entry area at the
						// transaction time. Any free anti-passback pass is consumed by setting it
						// to false, and only when one had been recorded.
						credState.setAccessGrantedDate(t.getDateTime().toDate());
						credState.setAccessGrantedDoor(door);
						credState.setControlledArea(door.getEntryArea());
						credState.setInControlledArea(true);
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
			// A grant resets the consecutive-denial counter to null, following the same
			// holder-before-cred rule as the presence fields.
			if (forCredHolder || !NullSafe.equals(credHolderStateUpdated, true)) {
				if (credState.getConsecutiveAccessDenieds() != null) {
					credState.setConsecutiveAccessDenieds(null);
					anyChange = true;
				}
			}
			// Monotonic counter and device id hash belong to the physical credential, so only cred
			// state takes them. Each is written only when the read supplied a value that differs
			// from the stored one.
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
			// Each qualifying denial adds 1 to the consecutive-denial count, starting from 0 when
			// unset, on the holder or on a holderless cred.
			if (forCredHolder || !NullSafe.equals(credHolderStateUpdated, true)) {
				Integer consecutiveAccessDenieds = credState.getConsecutiveAccessDenieds();
				if (consecutiveAccessDenieds == null)
					consecutiveAccessDenieds = 0;
				credState.setConsecutiveAccessDenieds(consecutiveAccessDenieds + 1);
				anyChange = true;
			}
		}

		// lastModified takes the transaction time, not the wall clock, and is touched only when
		// some field changed.
		if (anyChange)
			credState.setLastModified(t.getDateTime().toDate());

		return anyChange;
	}

	/**
	 * Moves occupancy between the areas on either side of a door. It must run after the cred and
	 * holder updates for the same state change, because it reads their before-and-after snapshots.
	 */
	protected void updateControlledAreaState(final String logPrefix, final Session session, final DoorStateMachineControlledAreaStateUpdate u, final Map<Integer,CredState> prevCredStates, final Map<Integer,CredState> updatedCredStates, final Map<Integer,CredState> prevCredHolderStates, final Map<Integer,CredState> updatedCredHolderStates) {

		logger.info(logPrefix+"updateControlledAreaState: source="+u.source+" evtCode="+u.evtCode+" evtSubCode="+u.evtSubCode);

		final EvtDevRef evtControlledAreaRef_Entry = u.evtControlledAreaRef_Entry;
		final EvtDevRef evtControlledAreaRef_Exit = u.evtControlledAreaRef_Exit;

		// Grants and momentary unlocks count as entry, and exit requests count as exit. Any other
		// event code leaves both areas alone.
		final boolean entry = (u.evtCode == EvtCode.DOOR_ACCESS_GRANTED || u.evtCode == EvtCode.MOMENTARY_UNLOCK);
		final boolean exit = (!entry && u.evtCode == EvtCode.EXIT_REQUESTED);

		logger.info(logPrefix+"updateControlledAreaState: entry="+entry+" exit="+exit+" evtControlledAreaRef_Entry="+evtControlledAreaRef_Entry+" evtControlledAreaRef_Exit="+evtControlledAreaRef_Exit);

		// The entry-side area gains one on entry and loses one on exit.
		if (evtControlledAreaRef_Entry != null) {
			final ControlledArea controlledArea = session.load(ControlledArea.class,evtControlledAreaRef_Entry.getUnid());
			if (entry || exit) {
				updateControlledAreaState_SingleArea(controlledArea,session,entry,u.dateTime,logPrefix);
			}
		}

		// The exit-side area loses one on entry and gains one on exit. For example, passing from a
		// lobby (exit side) into a lab (entry side) takes the lab from 4 to 5 and the lobby from
		// 10 to 9.
		if (evtControlledAreaRef_Exit != null) {
			final ControlledArea controlledArea_Exit = session.load(ControlledArea.class,evtControlledAreaRef_Exit.getUnid());
			if (entry || exit) {
				updateControlledAreaState_SingleArea(controlledArea_Exit,session,exit,u.dateTime,logPrefix);
			}
		}

		// A cred last recorded inside area 7 that is now granted into area 9 through a door whose
		// exit side is area 3 is also counted out of area 7. When the exit side is area 7 itself,
		// the exit-side step above has already decremented it, so this step is skipped.
		if (entry && u.t != null) {
			// Access was granted: if the Cred or CredHolder was last inside another ControlledArea and this event does not exit that area, count it out of that area.
			final EvtCredRef evtCredRef = u.t.getEvtCredRef();
			if (evtCredRef != null && evtCredRef.getUnid() != null) {
				final CredState prevCredState = prevCredStates.get(evtCredRef.getUnid());
				final CredState updatedCredState = updatedCredStates.get(evtCredRef.getUnid());
				if (prevCredState != null
						&& updatedCredState != null
						&& prevCredState.getControlledArea() != null
						&& NullSafe.equals(prevCredState.getInControlledArea(),true)
						&& (
							updatedCredState.getControlledArea() == null
							|| !NullSafe.equals(updatedCredState.getInControlledArea(),true)
							|| !NullSafe.equals(updatedCredState.getControlledArea().getUnid(),prevCredState.getControlledArea().getUnid())
							)
						&& (evtControlledAreaRef_Exit == null
							|| !NullSafe.equals(evtControlledAreaRef_Exit.getUnid(),prevCredState.getControlledArea().getUnid())
							)
						) {
					logger.info(logPrefix+"updateControlledAreaState: hyperspace access out of ControlledArea "+new ControlledAreaRef(prevCredState.getControlledArea())+" by Cred "+evtCredRef);
					updateControlledAreaState_SingleArea(prevCredState.getControlledArea(),session,false,u.dateTime,logPrefix);
				}
			}
			// The same cross-area correction, applied to the cred holder's snapshots.
			final EvtCredHolderRef evtCredHolderRef = u.t.getEvtCredHolderRef();
			if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null) {
				final CredState prevCredHolderState = prevCredHolderStates.get(evtCredHolderRef.getUnid());
				final CredState updatedCredHolderState = updatedCredHolderStates.get(evtCredHolderRef.getUnid());
				if (prevCredHolderState != null
						&& updatedCredHolderState != null
						&& prevCredHolderState.getControlledArea() != null
						&& NullSafe.equals(prevCredHolderState.getInControlledArea(),true)
						&& (
							updatedCredHolderState.getControlledArea() == null
							|| !NullSafe.equals(updatedCredHolderState.getInControlledArea(),true)
							|| !NullSafe.equals(updatedCredHolderState.getControlledArea().getUnid(),prevCredHolderState.getControlledArea().getUnid())
							)
						&& (evtControlledAreaRef_Exit == null
							|| !NullSafe.equals(evtControlledAreaRef_Exit.getUnid(),prevCredHolderState.getControlledArea().getUnid())
							)
						) {
					logger.info(logPrefix+"updateControlledAreaState: hyperspace access out of ControlledArea "+new ControlledAreaRef(prevCredHolderState.getControlledArea())+" by CredHolder "+evtCredHolderRef);
					updateControlledAreaState_SingleArea(prevCredHolderState.getControlledArea(),session,false,u.dateTime,logPrefix);
				}
			}
		}
	}

	/**
	 * Applies one occupancy step to an area that tracks occupancy, saves it, and raises crossing
	 * events for zero, min, max, soft min and soft max.
	 */
	protected void updateControlledAreaState_SingleArea(@NonNull final ControlledArea controlledArea, @NonNull final Session session, final boolean increment, @NonNull final DateTime dateTime, @NonNull final String logPrefix) {
		Boolean trackOccupancy = null;
		Integer minOccupancy = null;
		Integer maxOccupancy = null;
		Integer softMinOccupancy = null;
		Integer softMaxOccupancy = null;
		final ControlledAreaConfig controlledAreaConfig = controlledArea.getControlledAreaConfig();
		if (controlledAreaConfig != null) {
			final ControlledAreaAccessControlConfig controlledAreaAccessControlConfig = controlledAreaConfig.getAccessControlConfig();
			if (controlledAreaAccessControlConfig != null) {
				minOccupancy = controlledAreaAccessControlConfig.getMinOccupancy();
				maxOccupancy = controlledAreaAccessControlConfig.getMaxOccupancy();
				softMinOccupancy = controlledAreaAccessControlConfig.getSoftMinOccupancy();
				softMaxOccupancy = controlledAreaAccessControlConfig.getSoftMaxOccupancy();
				trackOccupancy = controlledAreaAccessControlConfig.getTrackOccupancy();
			}
		}
		// Tracking is off unless the area's access control config explicitly sets it to true; a
		// missing config or a null flag both mean no change.
		if (trackOccupancy == null) {
			trackOccupancy = false;
		}
		if (!trackOccupancy) {
			return;
		}
		// The state record is created on demand the first time a tracked area changes.
		final ControlledAreaStateRecord controlledAreaStateRecord = dbFacade.getOrCreateControlledAreaStateRecord(session,controlledArea);
		final ControlledAreaState controlledAreaState = controlledAreaStateRecord.getControlledAreaState();
		boolean anyChange = false;
		final int occupancyBefore;
		final int occupancyAfter;
		// A null occupancy counts as 0, so the first entry stores 1.
		if (increment) {
			Integer occupancy = controlledAreaState.getOccupancy();
			if (occupancy == null) {
				occupancy = 0;
			}
			occupancyBefore = occupancy;
			occupancyAfter = occupancy+1;
			controlledAreaState.setOccupancy(occupancyAfter);
			anyChange = true;
		} else {
			Integer occupancy = controlledAreaState.getOccupancy();
			if (occupancy == null) {
				occupancy = 0;
			}
			occupancyBefore = occupancy;
			// Occupancy never goes below zero: decrementing at 0 changes nothing, saves nothing
			// and raises no event.
			if (occupancy != 0) {
				occupancyAfter = occupancy-1;
				controlledAreaState.setOccupancy(occupancyAfter);
				anyChange = true;
			} else {
				occupancyAfter = occupancyBefore;
			}
		}
		logger.info(logPrefix+"updateControlledAreaState: anyChange="+anyChange+" increment="+increment+" maxOccupancy="+maxOccupancy+" occupancyBefore="+occupancyBefore+" occupancyAfter="+occupancyAfter);
		if (anyChange) {
			controlledAreaState.setLastModified(dateTime.toDate());
			dbFacade.saveOrUpdateControlledAreaStateRecord(logPrefix,session,controlledAreaStateRecord);

			final EvtCode evtCode;
			// OCCUPANCY_ZERO fires on reaching 0 from a nonzero value, and OCCUPANCY_NONZERO on
			// leaving 0. For example, 1 to 0 gives ZERO and 0 to 1 gives NONZERO.
			if (occupancyAfter == 0 && occupancyBefore != 0) {
				evtCode = EvtCode.CONTROLLED_AREA_OCCUPANCY_ZERO;
			} else if (occupancyBefore <= 0 && occupancyAfter > 0) {
				evtCode = EvtCode.CONTROLLED_AREA_OCCUPANCY_NONZERO;
			} else {
				evtCode = null;
			}
			if (evtCode != null) {
				dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode)
						.hwDateTime(dateTime)
						.dev(controlledArea)
				);
			}

			// With min=2: 3 to 2 gives AT_MIN, 2 to 1 gives BELOW_MIN, 2 to 3 gives ABOVE_MIN. 1
			// to 2 matches none of the three tests and raises no min event.
			if (minOccupancy != null) {
				final EvtCode evtCode1;
				if (occupancyAfter == minOccupancy && occupancyBefore > minOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_AT_MIN_OCCUPANCY;
				} else if (occupancyAfter > minOccupancy && occupancyBefore <= minOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_ABOVE_MIN_OCCUPANCY;
				} else if (occupancyAfter < minOccupancy && occupancyBefore >= minOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_BELOW_MIN_OCCUPANCY;
				} else {
					evtCode1 = null;
				}
				if (evtCode1 != null) {
					dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode1)
							.hwDateTime(dateTime)
							.dev(controlledArea)
					);
				}
			}

			// With max=10: 9 to 10 gives AT_MAX, 10 to 11 gives ABOVE_MAX, 10 to 9 gives
			// BELOW_MAX. 11 to 10 matches none of the three tests and raises no max event.
			if (maxOccupancy != null) {
				final EvtCode evtCode1;
				if (occupancyAfter == maxOccupancy && occupancyBefore < maxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_AT_MAX_OCCUPANCY;
				} else if (occupancyAfter > maxOccupancy && occupancyBefore <= maxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_ABOVE_MAX_OCCUPANCY;
				} else if (occupancyAfter < maxOccupancy && occupancyBefore >= maxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_BELOW_MAX_OCCUPANCY;
				} else {
					evtCode1 = null;
				}
				if (evtCode1 != null) {
					dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode1)
							.hwDateTime(dateTime)
							.dev(controlledArea)
					);
				}
			}

			// The soft min uses the same crossing rules as the hard min, with its own event codes.
			if (softMinOccupancy != null) {
				final EvtCode evtCode1;
				if (occupancyAfter == softMinOccupancy && occupancyBefore > softMinOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_AT_SOFT_MIN_OCCUPANCY;
				} else if (occupancyAfter > softMinOccupancy && occupancyBefore <= softMinOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_ABOVE_SOFT_MIN_OCCUPANCY;
				} else if (occupancyAfter < softMinOccupancy && occupancyBefore >= softMinOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_BELOW_SOFT_MIN_OCCUPANCY;
				} else {
					evtCode1 = null;
				}
				if (evtCode1 != null) {
					dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode1)
							.hwDateTime(dateTime)
							.dev(controlledArea)
					);
				}
			}

			// The soft max uses the same crossing rules as the hard max, with its own event codes.
			if (softMaxOccupancy != null) {
				final EvtCode evtCode1;
				if (occupancyAfter == softMaxOccupancy && occupancyBefore < softMaxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_AT_SOFT_MAX_OCCUPANCY;
				} else if (occupancyAfter > softMaxOccupancy && occupancyBefore <= softMaxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_ABOVE_SOFT_MAX_OCCUPANCY;
				} else if (occupancyAfter < softMaxOccupancy && occupancyBefore >= softMaxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_BELOW_SOFT_MAX_OCCUPANCY;
				} else {
					evtCode1 = null;
				}
				if (evtCode1 != null) {
					dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode1)
							.hwDateTime(dateTime)
							.dev(controlledArea)
					);
				}
			}
		}
	}

	/**
	 * True only when the door's DOOR_OPEN aspect is freshly ACTIVE. A door with no state record,
	 * or one that is closed, yields false.
	 */
	private static boolean storageLockerAdminShouldClearOccupiedBy(@NonNull final DbFacade dbFacade, @NonNull final Session session, @NonNull final Door d) {
		final DevStateRecord dsr = dbFacade.getDevStateRecord(session,d);
		if (dsr == null) {
			return false;
		}
		final DevAspectState das = DbFacade.getDevAspectState(dsr,DevAspect.DOOR_OPEN);
		// Admin access clears the occupant only while the door is currently open.
		if (das != null && das.getFreshActivityState() == ActivityState.ACTIVE) {
			return true;
		}
		return false;
	}

	/**
	 * Maintains storage-locker occupancy and brute-force denial counting on the door's persistent
	 * state. The cred-state maps are accepted but not read here.
	 */
	protected void updateDoorPersistentState(final String logPrefix, final Session session, final DoorStateMachineDoorPersistentStateUpdate u, final Map<Integer,CredState> prevCredStates, final Map<Integer,CredState> updatedCredStates, final Map<Integer,CredState> prevCredHolderStates, final Map<Integer,CredState> updatedCredHolderStates) {

		logger.info(logPrefix+"updateDoorPersistentState: source="+u.source+" evtCode="+u.evtCode+" evtSubCode="+u.evtSubCode);

		final DoorAccessTransactionSummary t = u.t;

		// A missing summary is expected at debug level for exit requests and momentary unlocks and
		// warned otherwise. Processing continues with null refs, which skips the locker branch.
		if (t == null) {
			if (u.evtCode == EvtCode.EXIT_REQUESTED || u.evtCode == EvtCode.MOMENTARY_UNLOCK) {
				if (logger.isDebugEnabled()) {
					logger.debug("updateDoorPersistentState: Missing DoorAccessTransactionSummary");
				}
			} else {
				logger.warn("updateDoorPersistentState: Missing DoorAccessTransactionSummary");
			}
		}
		final EvtCredRef evtCredRef = (t == null ? null : t.getEvtCredRef());
		final EvtDevRef evtDevRef = (t == null ? null : t.getEvtDevRef());
		// accessGrantedDoorUsePending marks a grant whose door use has yet to happen.
		// accessGrantedDoorUsed follows the same passage rule as updateCredState.
		final boolean accessGranted = (u.evtCode == EvtCode.DOOR_ACCESS_GRANTED);
		final boolean accessGrantedDoorUsePending = (accessGranted && (u.source == DoorStateMachineUpdateSource.DOOR_UNLOCK) && u.evtSubCode == EvtSubCode.DOOR_USE_PENDING);
		final boolean accessGrantedDoorUsed =
				(accessGranted && (
						((u.source == DoorStateMachineUpdateSource.DOOR_UNLOCK) && (u.evtSubCode == null /*regular access*/ || u.evtSubCode == EvtSubCode.DOOR_ALREADY_OPEN))
								||
								((u.source == DoorStateMachineUpdateSource.DOOR_OPEN) && (u.evtSubCode == EvtSubCode.DOOR_USED))));
		boolean anyChange = false;
		// Only storage-locker doors with a cred reference that has a unid or a card number take
		// part in occupancy tracking.
		if (evtDevRef != null &&
				evtDevRef.getUnid() != null &&
				evtDevRef.getDevUse() == DevUse.DOOR_STORAGE_LOCKER &&
				evtCredRef != null &&
				(evtCredRef.getUnid() != null || evtCredRef.getCredNum() != null)) {
			// Storage locker: track which credential currently occupies it.

			final Door door = session.load(Door.class,evtDevRef.getUnid());
			// The door state record is created on demand, so the first qualifying grant at a
			// locker gives it persistent state.
			final DoorStateRecord doorStateRecord = dbFacade.getOrCreateDoorStateRecord(session,door);
			final DoorPersistentState doorPersistentState = doorStateRecord.getDoorState();
			ActivityState newActivityState = null;
			String newStorageLockerOccupiedByData = null;
			// Any grant except one still pending door use qualifies, as long as it isn't a
			// command-only or keypad-command transaction.
			if (((accessGranted && !accessGrantedDoorUsePending) || accessGrantedDoorUsed) && t != null && !t.getCommandOnlyOrKeypadCommand()) {
				boolean clearOccupiedByDueToStorageLockerAdmin = false;
				// For an admin transaction, the occupant is cleared only while the locker door is
				// open.
				if (t.isStorageLockerAdmin()) {
					clearOccupiedByDueToStorageLockerAdmin = storageLockerAdminShouldClearOccupiedBy(dbFacade, session, door);
					logger.info(logPrefix+"updateDoorPersistentState: storageLockerAdmin=true, clearOccupiedByDueToStorageLockerAdmin="+clearOccupiedByDueToStorageLockerAdmin);
				}
				final Cred cred = (evtCredRef.getUnid() == null ? null : session.load(Cred.class,evtCredRef.getUnid()));
				// When the recorded occupant already matches this cred, the grant clears
				// occupancy. A match is by Cred unid, or, when no Cred entity is recorded, by card
				// number and facility code. Otherwise the cred becomes the new occupant. Example:
				// cred 42 occupies the locker; cred 42 is granted, so occupancy clears.
				if (!clearOccupiedByDueToStorageLockerAdmin &&
						((doorPersistentState.getStorageLockerOccupiedBy() == null ||
								evtCredRef.getUnid() == null ||
								!NullSafe.equals(doorPersistentState.getStorageLockerOccupiedBy().getUnid(),evtCredRef.getUnid()))
								&&
								(doorPersistentState.getStorageLockerOccupiedBy() != null ||
										doorPersistentState.getStorageLockerOccupiedByCredNum() == null ||
										evtCredRef.getCredNum() == null ||
										!NullSafe.equals(doorPersistentState.getStorageLockerOccupiedByCredNum(),evtCredRef.getCredNum()) ||
										!NullSafe.equals(doorPersistentState.getStorageLockerOccupiedByFacilityCode(),evtCredRef.getFacilityCode()))
						)) {
					// An admin transaction that doesn't match and arrives with the door closed
					// sets nothing and leaves anyChange false.
					if (!t.isStorageLockerAdmin()) {
						// Set Occupied-By
						logger.info("updateDoorPersistentState: door="+new DoorRef(door)+" storageLockerOccupiedBy="+evtCredRef);
						doorPersistentState.setStorageLockerOccupiedBy(cred);
						doorPersistentState.setStorageLockerOccupiedByCredNum(evtCredRef.getCredNum());
						doorPersistentState.setStorageLockerOccupiedByFacilityCode(evtCredRef.getFacilityCode());
						newActivityState = ActivityState.ACTIVE;
						// The stored id number is the holder's when non-blank, otherwise the
						// cred's, otherwise null. It is also published as the aspect's data below.
						String idNum = null; // Prefer the CredHolder's IdNum, falling back to the Cred's.
						{
							final EvtCredHolderRef evtCredHolderRef = t.getEvtCredHolderRef();
							if (evtCredHolderRef != null) {
								if (!NullSafe.isNullOrBlank(evtCredHolderRef.getIdNum())) {
									idNum = evtCredHolderRef.getIdNum();
								}
							}
						}
						if (NullSafe.isNullOrBlank(idNum) && evtCredRef != null && !NullSafe.isNullOrBlank(evtCredRef.getIdNum())) {
							idNum = evtCredRef.getIdNum();
						}
						doorPersistentState.setStorageLockerOccupiedByIdNum(idNum);
						newStorageLockerOccupiedByData = idNum;
						anyChange = true;
					}
				} else {
					// Clear Occupied-By
					logger.info("updateDoorPersistentState: door="+new DoorRef(door)+" storageLockerOccupiedBy=null");
					doorPersistentState.setStorageLockerOccupiedBy(null);
					doorPersistentState.setStorageLockerOccupiedByCredNum(null);
					doorPersistentState.setStorageLockerOccupiedByFacilityCode(null);
					doorPersistentState.setStorageLockerOccupiedByIdNum(null);
					newActivityState = ActivityState.INACTIVE;
					newStorageLockerOccupiedByData = null;
					anyChange = true;
				}
			}
			logger.info(logPrefix+"updateDoorPersistentState: anyChange="+anyChange);
			if (anyChange) {
				// The aspect event uses the wall clock, while lastModified prefers the transaction
				// time when a summary exists.
				final DateTime now = new DateTime();
				doorPersistentState.setLastModified(t==null ? now.toDate() : t.getDateTime().toDate());
				dbFacade.saveOrUpdateDoorStateRecord(logPrefix,session,doorStateRecord);
				// Activity and data deltas go in one call, so the occupied flag and the occupant
				// id are published together for STORAGE_LOCKER_OCCUPIED.
				dbFacade.changeDevAspectState(logPrefix,session,door,new DevAspectStateDelta[] {
						new ActivityStateDelta(DevAspect.STORAGE_LOCKER_OCCUPIED,newActivityState,new EvtBuilder(DbFacade.activityStateToDoorEvtCode(newActivityState,DevAspect.STORAGE_LOCKER_OCCUPIED)).hwAnddbDateTime(now).dev(door).evtCredRef(evtCredRef)),
						new DataDelta(DevAspect.STORAGE_LOCKER_OCCUPIED,newStorageLockerOccupiedByData)});
			}
		}

		// Every denial at a door with brute-force lockout enabled is counted.
		// DoorBruteForceLockout decides the lock-until time, and this method logs the result.
		if (u.evtCode == EvtCode.DOOR_ACCESS_DENIED
				&& evtDevRef != null
				&& evtDevRef.getUnid() != null) {
			// Access denied: record a counted denial for the door's brute-force lockout, when enabled.
			final Door door = session.load(Door.class,evtDevRef.getUnid());
			if (DoorBruteForceLockout.isEnabled(door.getDoorConfig())) {
				final DoorStateRecord doorStateRecord = dbFacade.getOrCreateDoorStateRecord(session,door);
				final DoorPersistentState doorPersistentState = doorStateRecord.getDoorState();
				final DateTime now = (t == null ? new DateTime() : t.getDateTime());
				DoorBruteForceLockout.recordCountedDenial(doorPersistentState,now);
				doorPersistentState.setLastModified(now.toDate());
				dbFacade.saveOrUpdateDoorStateRecord(logPrefix,session,doorStateRecord);
				logger.info(logPrefix+"updateDoorPersistentState: brute-force counted denial recorded for door="+new DoorRef(door)+" lockedUntil="+doorPersistentState.getBruteForceLockedUntil());
			}
		}
	}

	/**
	 * Publishes stored locker occupancy as the STORAGE_LOCKER_OCCUPIED aspect. A door without a
	 * state record is treated as empty, and non-locker doors are left alone.
	 */
	protected void setInitialDevAspectStatesFromDoorStateRecord(@NonNull final String logPrefix, @NonNull final Session session, @NonNull final Door door) {
		if (door.getDevUse() == DevUse.DOOR_STORAGE_LOCKER) {
			final DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord(session, door);
			final DoorPersistentState doorPersistentState = (doorStateRecord == null) ? new DoorPersistentState() : doorStateRecord.getDoorState();
			final boolean occupied = (
					(doorPersistentState.getStorageLockerOccupiedBy() != null) ||
					(doorPersistentState.getStorageLockerOccupiedByCredNum() != null)
			);

			dbFacade.changeDevAspectState(
					logPrefix,
					session,
					door,
					new DevAspectStateDelta[]{
							new ActivityStateDelta(DevAspect.STORAGE_LOCKER_OCCUPIED, occupied ? ActivityState.ACTIVE : ActivityState.INACTIVE),
							new DataDelta(DevAspect.STORAGE_LOCKER_OCCUPIED, occupied ? doorPersistentState.getStorageLockerOccupiedByIdNum() : null),
					}
			);
		}
	}

	/**
	 * Saves a COMMAND_GRANTED or COMMAND_DENIED event only for command-only or keypad-command
	 * transactions; other transactions are ignored.
	 */
	protected void saveCommandGrantedDeniedEvt(final Session session, final DoorAccessTransaction t, final Door door, final DateTime now, final boolean accessGranted, final String logPrefix) {
		if (logger.isDebugEnabled()) logger.debug("saveCommandGrantedDeniedEvt accessGranted=" + accessGranted + " getCommandOnlyOrKeypadCommand=" + t.getCommandOnlyOrKeypadCommand());
		if (t.getCommandOnlyOrKeypadCommand()) {
			final EvtCredRef evtCredRef = t.getEvtCredRef();
			final EvtKeypadCommandRef evtKeypadCommandRef = t.getEvtKeypadCommandRef();
			final String data = t.getEvtData();
			final EvtCredHolderRef evtCredHolderRef = t.getEvtCredHolderRef();
			final EvtPrivRef evtPrivRef = t.getEvtPrivRef();
			final EvtSchedRef evtSchedRef = t.getEvtSchedRef();
			final EvtModifiers evtModifiers = t.getEvtModifiers();
			if (accessGranted) {
				dbFacade.saveEvt(
						logPrefix,
						session,
						new EvtBuilder(EvtCode.COMMAND_GRANTED)
								.hwAnddbDateTime(now)
								.dev(door)
								.evtCredRef(evtCredRef)
								.evtKeypadCommandRef(evtKeypadCommandRef)
								.evtCredHolderRef(evtCredHolderRef)
								.evtPrivRef(evtPrivRef)
								.evtSchedRef(evtSchedRef)
								.data(data)
								.evtModifiers(evtModifiers)
				);
			} else {
				final EvtSubCode evtSubCode;
				// Only the first denial reason becomes the subcode; an empty reason list saves the
				// denial with no subcode.
				if (!t.getAccessDeniedReasons().isEmpty()) {
					evtSubCode = AccessDeniedReason.toEvtSubCode(t.getAccessDeniedReasons().get(0));
				} else {
					evtSubCode = null;
				}
				dbFacade.saveEvt(
						logPrefix,
						session,
						new EvtBuilder(EvtCode.COMMAND_DENIED)
								.evtSubCode(evtSubCode)
								.hwAnddbDateTime(now)
								.dev(door)
								.evtCredRef(evtCredRef)
								.evtKeypadCommandRef(evtKeypadCommandRef)
								.evtCredHolderRef(evtCredHolderRef)
								.evtPrivRef(evtPrivRef)
								.evtSchedRef(evtSchedRef)
								.data(data)
								.evtModifiers(evtModifiers)
				);
			}
		}
	}

	/**
	 * Returns the character of the first KeyMap element whose raw code equals the value, or null
	 * when none matches.
	 */
	protected static Character getKeyChar(@NonNull final KeyMap keyMap, final int rawKeyAsInt) {
		for (KeyMapElement e:keyMap.getElements()) {
			if (e.getRawKeyCode() == rawKeyAsInt) return e.getKeyChar();
		}
		return null;
	}

	/**
	 * Runs a door machine's change inside a fresh session and transaction, then commits. The
	 * controller is fixed when the observer is built in buildDoorStateMachineMap.
	 */
	protected class DoorStateMachineObserverImpl implements DoorStateMachineObserver {
		private final Controller controller;

		public DoorStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onDoorStateChange(@NonNull final DoorStateMachine m, @NonNull final DoorState state, @NonNull final String logReason) {
			try {
				// The finally block closes the session on every path; an exception before
				// flushAndCommit leaves the transaction uncommitted.
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onDoorStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				// The error is logged rather than rethrown, so a failed persist never propagates
				// into the state machine that reported the change.
				logger.error(e, e);
			}
		}
	}

	/**
	 * Throws UnsupportedOperationException here. A subclass must override it, because the observer
	 * above, the access-transaction path, the sensor handlers, policy mode changes and momentary
	 * unlock all call it.
	 */
	public void onDoorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final DoorStateMachine m, @NonNull final DoorState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same open, begin, delegate, commit and close pattern as the door observer, for actuator
	 * machines.
	 */
	public class ActuatorStateMachineObserverImpl implements ActuatorStateMachineObserver {
		private final Controller controller;

		public ActuatorStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onActuatorStateChange(@NonNull final ActuatorStateMachine m, @NonNull final ActuatorState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onActuatorStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Throws UnsupportedOperationException unless a subclass overrides it.
	 */
	public void onActuatorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ActuatorStateMachine m, @NonNull final ActuatorState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same session pattern, for elevator machines created in buildElevatorStateMachineMap.
	 */
	protected class ElevatorStateMachineObserverImpl implements ElevatorStateMachineObserver {
		private final Controller controller;

		public ElevatorStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onElevatorStateChange(@NonNull final ElevatorStateMachine m, @NonNull final ElevatorState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onElevatorStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Throws UnsupportedOperationException unless overridden; floor-button input reaches it
	 * directly as well as through the observer.
	 */
	public void onElevatorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ElevatorStateMachine m, @NonNull final ElevatorState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same session pattern, for cred reader display machines.
	 */
	protected class CredReaderDisplayStateMachineObserverImpl implements CredReaderDisplayStateMachineObserver {
		private final Controller controller;

		public CredReaderDisplayStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onCredReaderDisplayStateChange(@NonNull final CredReaderDisplayStateMachine m, @NonNull final CredReaderDisplayState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onCredReaderDisplayStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Throws UnsupportedOperationException unless a subclass overrides it.
	 */
	public void onCredReaderDisplayStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final CredReaderDisplayStateMachine m, @NonNull final CredReaderDisplayState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same session pattern, for intrusion machines keyed by controlled area.
	 */
	protected class IntrusionStateMachineObserverImpl implements IntrusionStateMachineObserver {
		private final Controller controller;

		public IntrusionStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onIntrusionStateChange(@NonNull final IntrusionStateMachine m, @NonNull final IntrusionState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onIntrusionStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Throws UnsupportedOperationException unless overridden; intrusion sensor input also calls it
	 * directly.
	 */
	public void onIntrusionStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final IntrusionStateMachine m, @NonNull final IntrusionState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same session pattern, for external intrusion machines.
	 */
	protected class ExternalIntrusionStateMachineObserverImpl implements ExternalIntrusionStateMachineObserver {
		private final Controller controller;

		public ExternalIntrusionStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onExternalIntrusionStateChange(@NonNull final ExternalIntrusionStateMachine m, @NonNull final ExternalIntrusionState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onExternalIntrusionStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Throws UnsupportedOperationException unless a subclass overrides it.
	 */
	public void onExternalIntrusionStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ExternalIntrusionStateMachine m, @NonNull final ExternalIntrusionState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Debug-only diff of the previous and new door state, with one line per field that changed;
	 * nothing is logged when debug is off.
	 */
	protected void logDoorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final DoorStateMachine m, @NonNull final DoorState state, @NonNull final String logReason, @NonNull final String logPrefix) {
		if (logger.isDebugEnabled()) {
			final DoorState prevDoorState = m.getPrevObservedState();
			final String entryLogPrefix = logPrefix + m.getLogPrefix(DoorStateSide.ENTRY);
			logger.debug(entryLogPrefix + "onDoorStateChange: " + logReason);
			if (!NullSafe.equals(prevDoorState.doorState, state.doorState)) logger.debug(entryLogPrefix + String.format(" doorState: %s -> %s", prevDoorState.doorState, state.doorState));
			if (!NullSafe.equals(prevDoorState.rexState, state.rexState)) logger.debug(entryLogPrefix + String.format(" rexState: %s -> %s", prevDoorState.rexState, state.rexState));
			if (!NullSafe.equals(prevDoorState.rexSupervisionState, state.rexSupervisionState)) logger.debug(entryLogPrefix + String.format(" rexSupervisionState: %s -> %s", prevDoorState.rexSupervisionState, state.rexSupervisionState));
			if (!NullSafe.equals(prevDoorState.doorContactState, state.doorContactState)) logger.debug(entryLogPrefix + String.format(" doorContactState: %s -> %s", prevDoorState.doorContactState, state.doorContactState));
			if (!NullSafe.equals(prevDoorState.doorContactSupervisionState, state.doorContactSupervisionState)) logger.debug(entryLogPrefix + String.format(" doorContactSupervisionState: %s -> %s", prevDoorState.doorContactSupervisionState, state.doorContactSupervisionState));
			if (!NullSafe.equals(prevDoorState.doorForcedState, state.doorForcedState)) logger.debug(entryLogPrefix + String.format(" doorForcedState: %s -> %s", prevDoorState.doorForcedState, state.doorForcedState));
			if (!NullSafe.equals(prevDoorState.doorHeldState, state.doorHeldState)) logger.debug(entryLogPrefix + String.format(" doorHeldState: %s -> %s", prevDoorState.doorHeldState, state.doorHeldState));
			// Strike and strike-follower changes are logged only when the new value is non-null,
			// and the line notes when the machine has no such device.
			if (!NullSafe.equals(prevDoorState.strikeState, state.strikeState) && (state.strikeState != null)) logger.debug(entryLogPrefix + String.format(" strikeState: %s -> %s", prevDoorState.strikeState, state.strikeState) + ((m.getStrike() == null) ? " (but no strike)" : ""));
			if (!NullSafe.equals(prevDoorState.strikeFollowerState, state.strikeFollowerState) && (state.strikeFollowerState != null)) logger.debug(entryLogPrefix + String.format(" strikeFollowerState: %s -> %s", prevDoorState.strikeFollowerState, state.strikeFollowerState) + ((m.getStrikeFollower() == null) ? " (but no strikeFollower)" : ""));
			for (DoorStateSide doorStateSide:DoorStateSide.values()) {
				final DoorState.SideElement stateSideElement = state.sideElements.get(doorStateSide);
				if (stateSideElement != null) {
					DoorState.SideElement prevStateSideElement = prevDoorState.sideElements.get(doorStateSide);
					if (prevStateSideElement == null) prevStateSideElement = new DoorState.SideElement();
					// A display-type line is written when the type changes, or when the type stays
					// the same but its sequence number rises, and only for a non-null new type.
					if (
							(!NullSafe.equals(prevStateSideElement.credReaderDisplayStateType, stateSideElement.credReaderDisplayStateType) || (
									NullSafe.equals(prevStateSideElement.credReaderDisplayStateType, stateSideElement.credReaderDisplayStateType) && (stateSideElement.credReaderDisplayStateTypeSeqNo > prevStateSideElement.credReaderDisplayStateTypeSeqNo)
							)) &&
							(stateSideElement.credReaderDisplayStateType != null)
							) logger.debug(logPrefix + m.getLogPrefix(doorStateSide) + String.format(" credReaderDisplayStateType: %s(%s) -> %s(%s)", prevStateSideElement.credReaderDisplayStateType, prevStateSideElement.credReaderDisplayStateTypeSeqNo, stateSideElement.credReaderDisplayStateType, stateSideElement.credReaderDisplayStateTypeSeqNo));
					if (!NullSafe.equals(prevStateSideElement.language, stateSideElement.language)) logger.debug(logPrefix + m.getLogPrefix(doorStateSide) + String.format(" language: %s -> %s", prevStateSideElement.language, stateSideElement.language));
				}
			}
		}
	}

	/**
	 * Logs the beeper and LED sub-states through logActuatorStateChange, tagging each line with
	 * [Beeper] or [LED]; a sub-state without a machine is skipped.
	 */
	protected void logCredReaderDisplayStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final CredReaderDisplayStateMachine m, @NonNull final CredReaderDisplayState state, @NonNull final String logReason, @NonNull final String logPrefix) {
		if (logger.isDebugEnabled()) {
			final String entryLogPrefix = logPrefix + m.getLogPrefix();
			logger.debug(entryLogPrefix + "onCredReaderDisplayStateChange: " + logReason);

			if (
					(state.beeperState != null) &&
					(m.getBeeperActuatorStateMachine() != null)
					) logActuatorStateChange(controller, session, m.getBeeperActuatorStateMachine(), state.beeperState, logReason, entryLogPrefix+"[Beeper] ");

			if (
					(state.ledState != null) &&
					(m.getLedActuatorStateMachine() != null)
					) logActuatorStateChange(controller, session, m.getLedActuatorStateMachine(), state.ledState, logReason, entryLogPrefix+"[LED] ");
		}
	}

	protected void logElevatorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ElevatorStateMachine m, @NonNull final ElevatorState state, @NonNull final String logReason, @NonNull final String logPrefix) {
		if (logger.isDebugEnabled()) {
			final ElevatorState prevElevatorState = m.getPrevObservedState();
			final String fullLogPrefix = logPrefix + m.getLogPrefix();
			logger.debug(fullLogPrefix + "onElevatorStateChange: " + logReason);

			{
				// The union of previous and new floor keys, sorted by TreeSet, catches floors that
				// appear or disappear as well as floors that change.
				final Set<Integer> unids = new TreeSet<Integer>();
				unids.addAll(state.effectiveActivityStatesByFloor.keySet());
				unids.addAll(prevElevatorState.effectiveActivityStatesByFloor.keySet());
				for (Integer unid : unids) {
					if (unid == null) continue;
					final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByFloor.get(unid);
					final ActivityState activityState = state.effectiveActivityStatesByFloor.get(unid);
					if (!NullSafe.equals(prevActivityState, activityState))
						logger.debug(fullLogPrefix + String.format(" Floor unid=%d activityState: %s -> %s", unid, prevActivityState, activityState));
				}
			}

			{
				final Set<Integer> unids = new TreeSet<Integer>();
				unids.addAll(state.effectiveActivityStatesByButton.keySet());
				unids.addAll(prevElevatorState.effectiveActivityStatesByButton.keySet());
				for (Integer unid : unids) {
					if (unid == null) continue;
					final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByButton.get(unid);
					final ActivityState activityState = state.effectiveActivityStatesByButton.get(unid);
					if (!NullSafe.equals(prevActivityState, activityState))
						logger.debug(fullLogPrefix + String.format(" Button unid=%d activityState: %s -> %s", unid, prevActivityState, activityState));
				}
			}

			{
				final Set<Integer> unids = new TreeSet<Integer>();
				unids.addAll(state.effectiveActivityStatesByControl.keySet());
				unids.addAll(prevElevatorState.effectiveActivityStatesByControl.keySet());
				for (Integer unid : unids) {
					if (unid == null) continue;
					final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByControl.get(unid);
					final ActivityState activityState = state.effectiveActivityStatesByControl.get(unid);
					if (!NullSafe.equals(prevActivityState, activityState))
						logger.debug(fullLogPrefix + String.format(" Control unid=%d activityState: %s -> %s", unid, prevActivityState, activityState));
				}
			}
		}
	}

	/**
	 * Debug-only diff of an actuator's state. Pulse patterns are compared with
	 * RepeatingPulsePattern.equivalent rather than plain equality.
	 */
	protected void logActuatorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ActuatorStateMachine m, @NonNull final ActuatorState state, @NonNull final String logReason, @NonNull final String logPrefix) {
		if (logger.isDebugEnabled()) {
			final ActuatorState prevActuatorState = m.getPrevObservedState();
			logger.debug(logPrefix + m.getLogPrefix() + "onActuatorStateChange: " + logReason);
			if (!NullSafe.equals(prevActuatorState.active, state.active)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" active: %s -> %s", prevActuatorState.active, state.active));
			if (!NullSafe.equals(prevActuatorState.activeRaw, state.activeRaw)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" activeRaw: %s -> %s", prevActuatorState.activeRaw, state.activeRaw));
			if (!NullSafe.equals(prevActuatorState.effectiveActivityState, state.effectiveActivityState)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" activityState: %s -> %s", prevActuatorState.effectiveActivityState, state.effectiveActivityState));
			if (!RepeatingPulsePattern.equivalent(prevActuatorState.repeatingPulsePattern, state.repeatingPulsePattern)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" repeatingPulsePattern: %s -> %s", Logging.repeatingPulsePatternToString(prevActuatorState.repeatingPulsePattern), Logging.repeatingPulsePatternToString(state.repeatingPulsePattern)));
		}
	}

    protected void logIntrusionStateChange(Controller controller, Session session, IntrusionStateMachine m,
        IntrusionState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        if (logger.isDebugEnabled()) {
            // A missing previous state is replaced by an empty IntrusionState, so the first change
            // logs every non-null field as a transition from null.
            IntrusionState prevIntrusionState = m.prevObservedState != null ? m.prevObservedState : new IntrusionState();
            logger.debug(logPrefix + m.logPrefix + "onOnIntrusionStateChange: " + logReason);
            if(!NullSafe.equals(prevIntrusionState.armingReadyState, state.armingReadyState)) logger.debug(logPrefix + m.logPrefix + String.format(" armingReadyState: %s -> %s", prevIntrusionState.armingReadyState, state.armingReadyState));
            if(!NullSafe.equals(prevIntrusionState.armingState, state.armingState)) logger.debug(logPrefix + m.logPrefix + String.format(" armingState: %s -> %s", prevIntrusionState.armingState, state.armingState));
            if(!NullSafe.equals(prevIntrusionState.armingTypeState, state.armingTypeState)) logger.debug(logPrefix + m.logPrefix + String.format(" armingTypeState: %s -> %s", prevIntrusionState.armingTypeState, state.armingTypeState));
            if(!NullSafe.equals(prevIntrusionState.delayState, state.delayState)) logger.debug(logPrefix + m.logPrefix + String.format(" delayState: %s -> %s", prevIntrusionState.delayState, state.delayState));
            if(!NullSafe.equals(prevIntrusionState.securityState, state.securityState)) logger.debug(logPrefix + m.logPrefix + String.format(" securityState: %s -> %s", prevIntrusionState.securityState, state.securityState));
        }
        if (logger.isInfoEnabled()) {
            IntrusionState prevIntrusionState = m.prevObservedState != null ? m.prevObservedState : new IntrusionState();
            // The info-level block repeats the area-level lines and also lists per-sensor arming
            // changes; sensors whose new arming state is null are not listed.
            logger.info(logPrefix + m.logPrefix + "onOnIntrusionStateChange: " + logReason);
            if(!NullSafe.equals(prevIntrusionState.armingReadyState, state.armingReadyState)) logger.info(logPrefix + m.logPrefix + String.format(" armingReadyState: %s -> %s", prevIntrusionState.armingReadyState, state.armingReadyState));
            if(!NullSafe.equals(prevIntrusionState.armingState, state.armingState)) logger.info(logPrefix + m.logPrefix + String.format(" armingState: %s -> %s", prevIntrusionState.armingState, state.armingState));
            if(!NullSafe.equals(prevIntrusionState.armingTypeState, state.armingTypeState)) logger.info(logPrefix + m.logPrefix + String.format(" armingTypeState: %s -> %s", prevIntrusionState.armingTypeState, state.armingTypeState));
            if(!NullSafe.equals(prevIntrusionState.delayState, state.delayState)) logger.info(logPrefix + m.logPrefix + String.format(" delayState: %s -> %s", prevIntrusionState.delayState, state.delayState));
            if(!NullSafe.equals(prevIntrusionState.securityState, state.securityState)) logger.info(logPrefix + m.logPrefix + String.format(" securityState: %s -> %s", prevIntrusionState.securityState, state.securityState));
            state.effectiveArmingStatesBySensor.forEach((unid, armingState) -> {
                if (armingState != null && !NullSafe.equals(prevIntrusionState.effectiveArmingStatesBySensor.get(unid), armingState)) {
                    logger.info(logPrefix + m.logPrefix + String.format(" effectiveArmingState for sensor %s: %s -> %s", unid, prevIntrusionState.effectiveArmingStatesBySensor.get(unid), armingState));
                }
            });
        }
    }

    /**
     * Debug-only diff of the external intrusion state, including the pending arm or disarm request
     * and its feedback and pre-arm deadlines.
     */
    protected void logExternalIntrusionStateChange(Controller controller, Session session,
        ExternalIntrusionStateMachine m, ExternalIntrusionState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        if (logger.isDebugEnabled()) {
            ExternalIntrusionState prevExternalIntrusionState = m.getPrevObservedState();
            logger.debug(logPrefix + m.getLogPrefix() + "onOnExternalIntrusionStateChange: " + logReason);
            if(!NullSafe.equals(prevExternalIntrusionState.armingState, state.armingState)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" armingState: %s -> %s", prevExternalIntrusionState.armingState, state.armingState));
            if(!NullSafe.equals(prevExternalIntrusionState.delayState, state.delayState)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" delayState: %s -> %s", prevExternalIntrusionState.delayState, state.delayState));
            if(!NullSafe.equals(prevExternalIntrusionState.changeToArmingState, state.changeToArmingState)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" changeToArmingState: %s -> %s", prevExternalIntrusionState.changeToArmingState, state.changeToArmingState));
            if(!NullSafe.equals(prevExternalIntrusionState.changeAttemptsRemaining, state.changeAttemptsRemaining)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" changeAttemptsRemaining: %s -> %s", prevExternalIntrusionState.changeAttemptsRemaining, state.changeAttemptsRemaining));
            if(!NullSafe.equals(prevExternalIntrusionState.expectChangeFeedbackByMillis, state.expectChangeFeedbackByMillis)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" expectChangeFeedbackByMillis: %s -> %s", prevExternalIntrusionState.expectChangeFeedbackByMillis, state.expectChangeFeedbackByMillis));
            if(!NullSafe.equals(prevExternalIntrusionState.extendPreArmUntilMillis, state.extendPreArmUntilMillis)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" extendPreArmUntilMillis: %s -> %s", prevExternalIntrusionState.extendPreArmUntilMillis, state.extendPreArmUntilMillis));
        }
    }

    /**
     * Persists one door state change in a fixed order: aspect deltas per side, then events, then
     * cred and holder state, occupancy and finally locker or brute-force state. Later steps read
     * snapshots the earlier ones fill.
     */
    protected void applyDoorStateChange(Controller controller, @NonNull Session session, DoorStateMachine m,
        DoorState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        // create any new Evt(s) & CredState records
        DbFacade.beginTransactionIfNotActive(session);
        // An exit door shares its entry door's machine, so each side present in the state updates
        // its own door record.
        for (DoorStateSide doorStateSide : DoorStateSide.values()) {
            DoorState.SideElement stateSideElement = state.sideElements.get(doorStateSide);
            if (stateSideElement != null && m.getDoor(doorStateSide) != null) {
                // The door is reloaded in this session before its state is changed.
                Door door = session.load(Door.class, m.getDoor(doorStateSide).getUnid());
                List<DevAspectStateDelta> devAspectStateDeltas = new ArrayList<>();

                // Masking and arming for DOOR_FORCED and DOOR_HELD are read from the effective
                // state manager before the deltas are built.
                MaskingState effectiveMaskingState_DoorForced = getEffectiveDevStateMgr().effectiveMaskingState(door, DevAspect.DOOR_FORCED);
                boolean doorForcedMasked = effectiveMaskingState_DoorForced == MaskingState.MASKED;
                BypassState effectiveBypassState_DoorForced = getEffectiveDevStateMgr().effectiveBypassState(door, DevAspect.DOOR_FORCED);
                boolean doorForcedBypass = effectiveBypassState_DoorForced == BypassState.BYPASS;
                ArmingState effectiveArmingState_DoorForced = getEffectiveDevStateMgr().effectiveArmingState(door, DevAspect.DOOR_FORCED);
                boolean doorForcedArmed = effectiveArmingState_DoorForced == ArmingState.ARMED;
                MaskingState effectiveMaskingState_DoorHeld = getEffectiveDevStateMgr().effectiveMaskingState(door, DevAspect.DOOR_HELD);
                boolean doorHeldMasked = effectiveMaskingState_DoorHeld == MaskingState.MASKED;
                BypassState effectiveBypassState_DoorHeld = getEffectiveDevStateMgr().effectiveBypassState(door, DevAspect.DOOR_HELD);
                boolean doorHeldBypass = effectiveBypassState_DoorHeld == BypassState.BYPASS;
                ArmingState effectiveArmingState_DoorHeld = getEffectiveDevStateMgr().effectiveArmingState(door, DevAspect.DOOR_HELD);
                boolean doorHeldArmed = effectiveArmingState_DoorHeld == ArmingState.ARMED;

                // First update Door
                if (stateSideElement.doorMode != null) {
                    // The side's door mode becomes a DoorModeDelta whose event code comes from
                    // CommonDoorModes.
                    devAspectStateDeltas.add(new DoorModeDelta(
                            stateSideElement.doorMode,
                            new EvtBuilder(
                                CommonDoorModes.doorModeToEvtCode(stateSideElement.doorMode)
                            ))
                    );
                }
                // Door-wide fields such as doorState are written to each side's door, so both
                // doors of one opening show the same values.
                if (state.doorState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                            state.doorState
                    ));
                }
                // A masked forced or held aspect still changes state, but with a null event code.
                // An armed one carries the ARMED modifier.
                if (state.doorForcedState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                            DevAspect.DOOR_FORCED,
                            state.doorForcedState,
                            new EvtBuilder(
                                // masked: no evt code
                                doorForcedMasked ? null : DbFacade.activityStateToDoorEvtCode(state.doorForcedState, DevAspect.DOOR_FORCED)
                            )
                            .devAspect(DevAspect.DOOR_FORCED)
                            .evtModifier(doorForcedArmed ? EvtModifier.ARMED : null)
                    ));
                }
                if (state.doorHeldState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                        DevAspect.DOOR_HELD,
                        state.doorHeldState,
                        new EvtBuilder(
                            // masked: no evt code
                            doorHeldMasked ? null : DbFacade.activityStateToDoorEvtCode(state.doorHeldState, DevAspect.DOOR_HELD)
                        )
                        .devAspect(DevAspect.DOOR_HELD)
                        .evtModifier(doorHeldArmed ? EvtModifier.ARMED : null)
                    ));
                }
                // Masking deltas are added on every call whether or not the state carries
                // anything, publishing the current effective masking for both aspects.
                devAspectStateDeltas.add(new MaskingStateDelta(
                        DevAspect.DOOR_FORCED,
                        effectiveMaskingState_DoorForced,
                        new EvtBuilder(DbFacade.maskingStateToDoorEvtCode(effectiveMaskingState_DoorForced, DevAspect.DOOR_FORCED))
                ));
                devAspectStateDeltas.add(new MaskingStateDelta(
                        DevAspect.DOOR_HELD,
                        effectiveMaskingState_DoorHeld,
                        new EvtBuilder(DbFacade.maskingStateToDoorEvtCode(effectiveMaskingState_DoorHeld, DevAspect.DOOR_HELD))
                ));
                // The tamper delta is likewise added on every call, built from the state's door
                // tamper value.
                devAspectStateDeltas.add(new TamperStateDelta(
                        DbFacade.toTamperState(state.getDoorTamper())
                ));
                if (state.doorContactState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                            DevAspect.DOOR_OPEN,
                            state.doorContactState
                    ));
                }
                if (state.strikeState != null) {
                    devAspectStateDeltas.add(new ActivityStateDelta(
                            DevAspect.DOOR_UNLOCKED,
                            state.strikeState
                    ));
                }

                // All of a door's deltas go through one changeDevAspectState call.
                dbFacade.changeDevAspectState(
                        logPrefix,
                        session,
                        door,
                        devAspectStateDeltas.toArray(new DevAspectStateDelta[devAspectStateDeltas.size()])
                );
            }
        }
        // Each machine event is saved once; duress and emergency are saved as additional events
        // built from the same inputs.
        for (DoorStateMachineEvt e : state.doorStateMachineEvts) {
            EvtBuilder evtBuilder = toEvtBuilder(m, e);
            dbFacade.saveEvt(
                logPrefix,
                session,
                evtBuilder
            );
            // add duress evt
            if (evtBuilder.getEvt() != null && evtBuilder.getEvt().getEvtModifiers() != null && NullSafe.equals(evtBuilder.getEvt().getEvtModifiers().getDuress(), true)) {
                EvtBuilder evtBuilder2 = toEvtBuilder(m, e);
                evtBuilder2.evtCode(EvtCode.DURESS);
                evtBuilder2.evtSubCode(null);
                dbFacade.saveEvt(
                        logPrefix,
                        session,
                        evtBuilder2
                );
            }
            // add emergency evt
            if (evtBuilder.getEvt() != null && evtBuilder.getEvt().getEvtCode() == EvtCode.DOOR_ACCESS_GRANTED
                    && evtBuilder.getEvt().getEvtModifiers() != null && NullSafe.equals(evtBuilder.getEvt().getEvtModifiers().getEmergency(), true)) {
                EvtBuilder evtBuilder2 = toEvtBuilder(m, e);
                evtBuilder2.evtCode(EvtCode.EMERGENCY_CRED);
                evtBuilder2.evtSubCode(null);
                dbFacade.saveEvt(
                        logPrefix,
                        session,
                        evtBuilder2
                );
            }

        }

        // previous and updated states, shared by all the updates below
        Map<Integer,CredState> prevCredStates = new HashMap<>();
        // These four maps are filled by the cred and holder updates and read by the occupancy and
        // locker updates that follow, so the loop order below matters.
        final Map<Integer,CredState> updatedCredStates = new HashMap<>();
        Map<Integer,CredState> prevCredHolderStates = new HashMap<>();
        final Map<Integer,CredState> updatedCredHolderStates = new HashMap<>();

        // The holder is updated first. Its flag then tells updateCredState to leave per-person
        // counters and presence on the holder rather than on the cred.
        for (DoorStateMachineCredStateUpdate u : state.doorStateMachineCredStateUpdates) {
            boolean credHolderStateUpdated = false;
            if (u.t != null && u.t.getEvtCredHolderRef() != null && u.t.getEvtCredHolderRef().getUnid() != null) {
                updateCredHolderState(logPrefix, session, u, prevCredHolderStates, updatedCredHolderStates);
                credHolderStateUpdated = true;
            }
            updateCredState(logPrefix, session, u, prevCredStates, updatedCredStates, credHolderStateUpdated);
        }
        // Occupancy runs after all cred and holder snapshots exist, which the cross-area
        // correction needs.
        for (DoorStateMachineControlledAreaStateUpdate u : state.doorStateMachineControlledAreaStateUpdates) {
            updateControlledAreaState(logPrefix, session, u, prevCredStates, updatedCredStates, prevCredHolderStates, updatedCredHolderStates);
        }
        // Locker and brute-force state runs last; the snapshot maps are passed along but not read
        // there.
        for (DoorStateMachineDoorPersistentStateUpdate u : state.doorStateMachineDoorPersistentStateUpdates) {
            updateDoorPersistentState(logPrefix, session, u, prevCredStates, updatedCredStates, prevCredHolderStates, updatedCredHolderStates);
        }
    }

    /**
     * Elevator changes persist only their events; aspect states are not written here.
     */
    protected void applyElevatorStateChange(Controller controller, Session session, ElevatorStateMachine m,
            ElevatorState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        for (ElevatorStateMachineEvt e : state.elevatorStateMachineEvts) {
            EvtBuilder evtBuilder = toEvtBuilder(m, e);
            dbFacade.saveEvt(
                logPrefix,
                session,
                evtBuilder
            );
        }
    }

    /**
     * Actuator changes persist only their events.
     */
    protected void applyActuatorStateChange(Controller controller, Session session, ActuatorStateMachine m,
            ActuatorState state, @NonNull String logReason, @NonNull String logPrefix
    ) {
        for (ActuatorStateMachineEvt e : state.actuatorStateMachineEvts) {
            EvtBuilder evtBuilder = toEvtBuilder(m, e);
            dbFacade.saveEvt(
                logPrefix,
                session,
                evtBuilder
            );
        }
    }

    /**
     * Turns an arm or disarm action on a controlled area into a submit call on that area's
     * intrusion or external intrusion machine. The machine then reports any resulting change
     * through its observer.
     */
    @Override
    protected void controlledAreaArmingControl(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType, @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        // Only CONTROLLED_AREA devices are accepted; anything else throws IllegalArgumentException
        // with the actual type.
        if (dev.getDevType() != DevType.CONTROLLED_AREA) throw new IllegalArgumentException(dev.getDevType() + "");

        DateTime now = new DateTime();

        // External intrusion areas are armed the same way for every arm variant; away, stay,
        // instant and night make no difference there.
        if (dev.getDevMod() == DevMod.CONTROLLED_AREA_EXTERNAL_INTRUSION) {
            ExternalIntrusionStateMachine m = externalIntrusionStateMachineMap.get(dev.getUnid());
            if (m == null) throw new Exception("No ExternalIntrusionStateMachine for " + Logging.toRefString(dev));
            switch(devActionType) {
                case CONTROLLED_AREA_ARM:
                case CONTROLLED_AREA_ARM_AWAY:
                case CONTROLLED_AREA_ARM_STAY:
                case CONTROLLED_AREA_ARM_INSTANT:
                case CONTROLLED_AREA_ARM_NIGHT:
                    m.submitArm(now);
                    break;
                case CONTROLLED_AREA_DISARM:
                    m.submitDisarm(now);
                    break;
                default:
                    throw new Exception("Unknown/Unsupported DevActionType: " + devActionType);
            }


        } else {
            IntrusionStateMachine m = intrusionStateMachineMap.get(dev.getUnid());
            if (m == null) throw new Exception("No IntrusionStateMachine for " + Logging.toRefString(dev));

            switch (devActionType) {
                case CONTROLLED_AREA_ARM:
                    // Plain ARM passes a null arming type, leaving the choice to the intrusion
                    // machine.
                    m.submitArm(now, null);
                    break;
                case CONTROLLED_AREA_ARM_AWAY:
                    m.submitArm(now, ArmingTypeState.AWAY);
                    break;
                case CONTROLLED_AREA_ARM_STAY:
                    m.submitArm(now, ArmingTypeState.STAY);
                    break;
                case CONTROLLED_AREA_ARM_INSTANT:
                    m.submitArm(now, ArmingTypeState.INSTANT);
                    break;
                case CONTROLLED_AREA_ARM_NIGHT:
                    m.submitArm(now, ArmingTypeState.NIGHT);
                    break;
                case CONTROLLED_AREA_DISARM:
                    m.submitDisarm(now);
                    break;
                default:
                    throw new Exception("Unknown/Unsupported DevActionType: " + devActionType);
            }
        }
    }

    /**
     * Forwards an alarm reset to the area's machine. External areas use onAlarmReset, internal
     * ones submitAlarmReset.
     */
    @Override
    protected void controlledAreaAlarmReset(@NonNull SessionHolder sessionHolder, Dev dev, @NonNull DevActionType devActionType, @CheckForNull AssertionConditionsDevActionParams params) throws Exception {
        if (dev.getDevType() != DevType.CONTROLLED_AREA) throw new IllegalArgumentException(dev.getDevType() + "");

        DateTime now = new DateTime();

        if (dev.getDevMod() == DevMod.CONTROLLED_AREA_EXTERNAL_INTRUSION) {
            ExternalIntrusionStateMachine m = externalIntrusionStateMachineMap.get(dev.getUnid());
            if (m == null) throw new Exception("No ExternalIntrusionStateMachine for " + Logging.toRefString(dev));
            m.onAlarmReset(now);
        } else {
            IntrusionStateMachine m = intrusionStateMachineMap.get(dev.getUnid());
            if (m == null) throw new Exception("No IntrusionStateMachine for " + Logging.toRefString(dev));
            m.submitAlarmReset(now);
        }
    }

    /**
     * Writes the area's arming-ready, arming, delay and security states, then each sensor's
     * arming, delay and bypass states. It then saves the machine's events and the events of the
     * actuators it drives.
     */
    protected void applyIntrusionStateChange(Controller controller, Session session, IntrusionStateMachine m,
                                             IntrusionState state, @NonNull String logReason, @NonNull String logPrefix) {
        if(logger.isDebugEnabled()) {
            logger.debug("applyIntrusionStateChange");
        }

        ControlledArea controlledArea = m.controlledArea;
        ArmingReadyState armingReadyState = state.armingReadyState;
        ArmingState armingState = state.armingState;
        ArmingTypeState armingTypeState = state.armingTypeState;
        DelayState delayState = state.delayState;
        SecurityState securityState = state.securityState;

        boolean armed = (armingState == ArmingState.ARMED);

        if(logger.isDebugEnabled()) {
            logger.debug(logPrefix +
                    String.format("applyIntrusionStateChange: controlledArea=%s armingState=%s, armed=%b",
                            new ControlledAreaRef(controlledArea), armingState, armed)
            );
        }

        dbFacade.changeDevAspectState(logPrefix, session, controlledArea,
                new DevAspectStateDelta[]{
                        new ArmingReadyStateDelta(armingReadyState),
                        new ArmingStateDelta(armingState),
                        new DelayStateDelta(delayState),
                        new SecurityStateDelta(securityState)
                });

        // Each sensor the machine covers gets its own deltas. A sensor missing from a per-sensor
        // map is passed as a null state.
        for(Integer sensorUnid : m.getSensorUnids()) {
            Sensor sensor = (Sensor) session.load(Sensor.class, sensorUnid);

            ArmingState armingState1 = state.effectiveArmingStatesBySensor.get(sensorUnid);
            BypassState bypassState = state.effectiveBypassStatesBySensor.get(sensorUnid);
            DelayState delayState1 = state.effectiveDelayStatesBySensor.get(sensorUnid);

            boolean armed1 = (armingState1 == ArmingState.ARMED);

            if(logger.isDebugEnabled()) {
                logger.debug(logPrefix +
                        String.format("applyIntrusionStateChange: sensor=%s armingState=%s, armed=%b",
                                new SensorRef(sensor), armingState1, armed1)
                );
            }

            dbFacade.changeDevAspectState(logPrefix, session, sensor,
                    new DevAspectStateDelta []{
                            new ArmingStateDelta(armingState1),
                            new DelayStateDelta(delayState1),
                            new BypassStateDelta(bypassState)
                    });
        }

        for(IntrusionStateMachineEvt e : state.intrusionStateMachineEvts) {
            dbFacade.saveEvt(logPrefix, session, toEvtBuilder(m, e));
        }

        // Actuator events are looked up in the intrusion machine's own actuator map. An unknown
        // unid is warned and skipped, not treated as an error.
        for(Map.Entry<Integer, ActuatorState> entry : state.actuatorStatesByActuator.entrySet())
        {
            Integer actuatorUnid = entry.getKey();
            ActuatorState actuatorState = entry.getValue();
            ActuatorStateMachine actuatorStateMachine = m.actuatorStateMachines.get(actuatorUnid);

            if(actuatorStateMachine == null) {
                logger.warn(logPrefix +
                        "applyIntrusionStateChange: no ActuatorStateMachine for unid=" + actuatorUnid);
                continue;
            }

            for(ActuatorStateMachineEvt e : actuatorState.actuatorStateMachineEvts) {
                dbFacade.saveEvt(logPrefix, session, toEvtBuilder(actuatorStateMachine, e));
            }
        }

    }

    /**
     * Same as the intrusion variant, but only arming and delay are written for the area, and no
     * per-sensor states.
     */
    protected void applyExternalIntrusionStateChange(Controller controller, Session session,
                                                     ExternalIntrusionStateMachine m,
                                                     ExternalIntrusionState state,
                                                     @NonNull String logReason, @NonNull String logPrefix)
    {
        if(logger.isDebugEnabled()) {
            logger.debug("applyExternalIntrusionStateChange");
        }

        ControlledArea controlledArea = m.getControlledArea();
        ArmingState armingState = state.armingState;
        DelayState delayState = state.delayState;

        boolean armed = (armingState == ArmingState.ARMED);

        if(logger.isDebugEnabled()) {
            logger.debug(logPrefix +
                    String.format("applyExternalIntrusionStateChange: controlledArea=%s armingState=%s, armed=%b",
                            new ControlledAreaRef(controlledArea), armingState, armed)
            );
        }

        dbFacade.changeDevAspectState(logPrefix, session, controlledArea,
                new DevAspectStateDelta[]{
                        new ArmingStateDelta(armingState),
                        new DelayStateDelta(delayState)
                });

        for(ExternalIntrusionStateMachineEvt e : state.externalIntrusionStateMachineEvts) {
            dbFacade.saveEvt(logPrefix, session, toEvtBuilder(m, e));
        }

        for(Map.Entry<Integer, ActuatorState> entry : state.actuatorStatesByActuator.entrySet()) {
            Integer actuatorUnid = entry.getKey();
            ActuatorState actuatorState = entry.getValue();
            ActuatorStateMachine actuatorStateMachine =
                    (ActuatorStateMachine) m.getActuatorStateMachines().get(actuatorUnid);
            if(actuatorStateMachine == null) {
                logger.warn(logPrefix +
                        "applyExternalIntrusionStateChange: no ActuatorStateMachine for unid=" + actuatorUnid);
                continue;
            }

            for(ActuatorStateMachineEvt e : actuatorState.actuatorStateMachineEvts) {
                dbFacade.saveEvt(logPrefix, session, toEvtBuilder(actuatorStateMachine, e));
            }
        }

    }

    /**
     * Processes door access transaction sequence
     *
     * @param controller Controller
     * @param session    Session
     * @param door       Door
     * @param now        Current DateTime
     * @param s          DoorAccessTransactionSequence
     * @param logPrefix  log prefix to use for logging
     * @return true if sequence is complete; false if incomplete
     * @throws Exception
     */
    protected boolean processDoorAccessTransactionSequence(Controller controller, Session session, Door door,
                                                           DateTime now, DoorAccessTransactionSequence s, String logPrefix)
            throws Exception
    {
        // A null state means the sequence has nothing to do and counts as complete.
        DoorAccessTransaction t = s.getDoorAccessTransaction();
        if(t.getState() == null) {
            return true;
        }
        boolean accessGranted;

        // Extract access granted/denied; handle certain other states..
        switch(t.getState()) {
            // Only GRANT and DENY fall through to the grant or deny handling below. Every other
            // state returns from the switch.
            case GRANT:
                accessGranted = true;
                break;
            case DENY:
                accessGranted = false;
                break;
            // Timed-out and cancelled transactions only refresh the reader display and complete
            // the sequence.
            case TIMEOUT:
            case CANCEL:
                // Complete sequence and return early
                processDoorAccessTransaction_UpdateDoorStateMachine(controller, session, door, now, s, null, logPrefix);
                logger.info(logPrefix + "processDoorAccessTransactionSequence: State: " + t.getState() +
                        ", returning complete");
                return true;
            // The door is unlocked as granted, but the sequence stays pending until a floor is
            // chosen.
            case GRANT_PENDING_ELEVATOR_FLOOR_SELECTION:
                // Update DoorStateMachine as granted, but leave sequence incomplete
                processDoorAccessTransaction_UpdateDoorStateMachine(controller, session, door, now, s, true, logPrefix);
                logger.info(logPrefix + "processDoorAccessTransactionSequence: State: " + t.getState() +
                        ", returning incomplete");
                return false;
            // Any other state, such as more input still expected, refreshes the display and keeps
            // the sequence pending.
            default:
                processDoorAccessTransaction_UpdateDoorStateMachine(controller, session, door, now, s, null, logPrefix);
                logger.info(logPrefix + "processDoorAccessTransactionSequence: State: " + t.getState() +
                        ", returning incomplete");
                return false;
        }

        // Command transactions never touch the door machine. They save a command event, and a
        // granted keypad command with a command ref is run through PolicyDriver with its bound
        // parameters.
        if(s.getDoorAccessTransaction().getCommandOnlyOrKeypadCommand()) {
            // Special handling for command only
            DoorAccessTransaction t2 = s.getDoorAccessTransaction();

            // Save CommandGranted/CommandDenied event
            //
            saveCommandGrantedDeniedEvt(session, t2, door, now, accessGranted, logPrefix);

            // Process Keypad Command
            //
            if(accessGranted && t2.getEvtKeypadCommandRef() != null) {
                PolicyDriver policyDriver =
                        daemonGlobals.driverContainers.getDriver(PolicyDriver.class);
                policyDriver.executeKeypadCommand(door, t2.getEvtKeypadCommandRef(),
                        t2.getBoundKeypadCommandParameters());
            }
        } else {
            // Update DoorStateMachine
            processDoorAccessTransaction_UpdateDoorStateMachine(controller, session, door, now, s, accessGranted, logPrefix);
        }

        // Return false if any transaction in the sequence still has doorUsePending
        boolean doorUsePending = false;
        // A sequence stays pending while any of its transactions awaits door use, even after a
        // grant or deny.
        for(DoorAccessTransaction t2 : s.getList_RecentLast()) {
            if(NullSafe.equals(t2.getDoorUsePending(), Boolean.TRUE)) {
                doorUsePending = true;
                break;
            }
        }

        if(doorUsePending) {
            logger.info("processDoorAccessTransactionSequence: doorUsePending=" + doorUsePending);
            return false;
        }

        return true;
    }

    /**
     * Updates the Door's DoorStateMachine: granted/denied per accessGranted,
     * or a cred reader display state update when accessGranted is null
     *
     * @param controller
     * @param session
     * @param door
     * @param now
     * @param s
     * @param accessGranted
     * @param logPrefix
     * @throws Exception
     */
    protected void processDoorAccessTransaction_UpdateDoorStateMachine(Controller controller, Session session, Door door,
                                                                       DateTime now, DoorAccessTransactionSequence s, @CheckForNull Boolean accessGranted,
                                                                       String logPrefix)
            throws Exception {
        // Update DoorStateMachine
        DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
        // A door without a machine is an error here, unlike the policy path, which logs and skips.
        if(m == null) {
            throw new Exception(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
        }
        if(accessGranted != null) {
            if (accessGranted) {
                DoorState doorState = m.onAccessGranted(now, s);
                onDoorStateChange(controller, session, m, doorState, "onAccessGranted");
            } else {
                DoorState doorState = m.onAccessDenied(now, s);
                onDoorStateChange(controller, session, m, doorState, "onAccessDenied");
            }
        } else {
            // With no grant or deny to report, only the reader display may change; a null state
            // means nothing to apply.
            DoorState doorState = m.onCredReaderDisplayStateUpdate(now, s);
            if(doorState != null) {
                onDoorStateChange(controller, session, m, doorState, "onCredReaderDisplayStateUpdate");
            }
        }
    }

    /**
     * Converts LookupCredRestriction to Cred
     *
     * @param r       LookupCredRestriction
     * @param session Session
     * @return Cred
     * @throws Exception
     */
    protected Cred toCred(@NonNull LookupCredRestriction r, @NonNull Session session) throws Exception {
        // Builds an in-memory Cred from lookup fields for no-lookup present-cred actions; this
        // method does not save it.
        Cred c = new Cred();

        // A freshly constructed Cred may lack a CardPin, so one is attached before the numbers are
        // copied in.
        if(c.getCardPin() == null) {
            c.setCardPin(new CardPin());
        }
        // Restriction must supply at least credNum
        if(r.getCredNum() == null) {
            throw new Exception("Missing credNum");
        }
        CardPin cardPin = c.getCardPin();
        cardPin.setCredNum(r.getCredNum());
        cardPin.setFacilityCode(r.getFacilityCode());
        cardPin.setIssueCode(r.getIssueCode());
        c.setIdNum(r.getIdNum());
        c.setName(r.getName());
        c.setTag(r.getTag());
        c.setUuid(r.getUuid());
        c.setUnid(r.getUnid());
        // Enforce door capability
        if(c.getAllowedPrivTypes() == null) {
            c.setAllowedPrivTypes(new PrivTypes());
        }
        c.getAllowedPrivTypes().setDoor(true);

        // Load CredTemplate referenced by the specified LookupCredTemplateRestriction
        if(r.getLookupCredTemplateRestriction() == null || r.getLookupCredTemplateRestriction().isEmpty()) {
            throw new Exception("Missing LookupCredTemplateRestriction");
        }
        Criteria criteria = session.createCriteria(CredTemplate.class);
        DbFacade.restrictionToCriteria_CredTemplate(r.getLookupCredTemplateRestriction(), criteria);
        // At most two templates are fetched, which is enough to tell zero, one and several matches
        // apart without loading them all.
        criteria.setMaxResults(2);
        List<CredTemplate> credTemplates = criteria.list();
        if(credTemplates.isEmpty()) {
            throw new Exception("No CredTemplate found matching LookupCredTemplateRestriction");
        }
        if(credTemplates.size() > 1) {
            throw new Exception("Multiple credTemplates found matching LookupCredTemplateRestriction");
        }
        CredTemplate credTemplate = credTemplates.get(0);
        c.setCredTemplate(credTemplate);

        return c;
    }

    /**
     * Extracts Cred from PresentCredDevActionParams, using credExpression restriction
     *
     * @param params  PresentCredDevActionParams
     * @param session Session
     * @return Cred
     * @throws Exception
     */
    protected Cred extractCred(@CheckForNull PresentCredDevActionParams params, @NonNull Session session)
            throws Exception
    {
        // Finds the one Cred a present-cred action names. Only SPECIFIC cred expressions with a
        // non-empty restriction are accepted.
        if(params == null) {
            throw new Exception("Missing PresentCredDevActionParams");
        }
        // Enforce SPECIFIC
        if(params.getCredExpression() == null) {
            throw new Exception("Missing CredExpression");
        }
        if(params.getCredExpression().getType() != CredExpressionType.SPECIFIC) {
            throw new Exception("Missing CredExpressionType: " + params.getCredExpression().getType());
        }

        // Enforce non-empty CredRestriction
        if(
                params.getCredExpression().getCredRestriction() == null ||
                        params.getCredExpression().getCredRestriction().isEmpty()
        ) {
            throw new Exception("Missing/Empty CredRestriction");
        }
        GeneralCredRestriction generalCredRestriction = params.getCredExpression().getCredRestriction();

        // With noLookup set, the lookup restriction itself is turned into an unsaved Cred through
        // toCred instead of querying stored creds.
        if(NullSafe.equals(params.getNoLookup(), Boolean.TRUE)) {
            // Obtain LookupCredRestriction from GeneralCredRestriction
            LookupCredRestriction lookupCredRestriction = generalCredRestriction.getLookupCredRestriction();
            if(lookupCredRestriction == null || lookupCredRestriction.isEmpty()) {
                throw new Exception("noLookup: Missing/Empty LookupCredRestriction");
            }

            return toCred(lookupCredRestriction, session);
        }

        // Obtain Cred from restriction contained in Cred Expression
        Criteria criteria = session.createCriteria(Cred.class);
        DbFacade.restrictionToCriteria_Cred(generalCredRestriction, criteria);
        // Two results are enough to detect an ambiguous expression, which is rejected just like no
        // match.
        criteria.setMaxResults(2);

        List<Cred> creds = criteria.list();
        if(creds.size() == 0) {
            throw new Exception("No Creds found matching CredExpression");
        }
        if(creds.size() > 1) {
            throw new Exception("Multiple creds found matching CredExpression");
        }
        Cred c = creds.get(0);

        return c;
    }

    /**
     * Handles presentCred device action
     *
     * @param controller
     * @param session
     * @param dev
     * @param params
     * @param logPrefix
     * @throws Exception
     */
    protected void onPresentCred(Controller controller, @NonNull Session session, Dev dev,
                                 @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {
        // Content supplied with a technology takes priority over a cred expression; with neither
        // present, the action fails.
        if (params == null) {
            throw new Exception("Missing PresentCredDevActionParams");
        }
        if ((params.getCredTechnology() != null && params.getCredContents() != null && params.getCredContents().length > 0)) {
            // handle technology and content
            // drivers that don't override this throw UnsupportedOperationException
            onPresentCred_TechnologyAndContent(controller, session, dev, params, logPrefix);
        } else if (params.getCredExpression() != null &&
                params.getCredExpression().getCredRestriction() != null &&
                ! params.getCredExpression().getCredRestriction().isEmpty() ){
            onPresentCred_CredExpression(controller, session, dev, params, logPrefix);
        } else {
            throw new Exception("Missing CredTechnology and CredContents or CredExpression");
        }
    }

    /**
     * Returns BitBuffer populated per the Cred's CardPinTemplate DataLayout
     * for use in handling credExpression-based Present Cred
     *
     * @param c Cred
     * @return BitBuffer
     * @throws Exception
     */
    public static BitBuffer credToBitBuffer(Cred c) throws Exception {
        // Encodes the cred's card number, facility code and issue code into a bit buffer using its
        // template's basic binary layout, so a simulated presentation matches a hardware read. Any
        // missing link, disabled layout or non-binary format throws.
        if(c.getCardPin() == null) {
            throw new Exception("Missing CardPin");
        }
        CredTemplate credTemplate = c.getCredTemplate();
        if(credTemplate == null) {
            throw new Exception("Missing CredTemplate");
        }
        if(credTemplate.getCardPinTemplate() == null) {
            throw new Exception("Missing CardPinTemplate");
        }
        DataLayout dataLayout = credTemplate.getCardPinTemplate().getDataLayout();
        if(dataLayout == null) {
            throw new Exception("Missing DataLayout");
        }
        // Only an explicit FALSE disables the layout; a null enabled flag is accepted.
        if(NullSafe.equals(dataLayout.getEnabled(), Boolean.FALSE)) {
            throw new Exception("DataLayout not enabled");
        }

        if(dataLayout.getLayoutType() != DataLayoutType.BASIC) {
            throw new Exception("Unsupported DataLayoutType: " + dataLayout.getLayoutType());
        }
        BasicDataLayout basicDataLayout = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class);
        DataFormat dataFormat = basicDataLayout.getDataFormat();
        if(dataFormat == null) {
            throw new Exception("Missing DataFormat");
        }
        if(dataFormat.getDataFormatType() != DataFormatType.BINARY) {
            throw new Exception("Unsupported DataFormatType: " + dataFormat.getDataFormatType());
        }
        BinaryFormat binaryFormat = ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class);

        BigInteger credNum = c.getCardPin().getCredNum();
        Integer facilityCode = c.getCardPin().getFacilityCode();
        // A cred without its own facility code takes the template's. When both are null, no
        // facility element is encoded.
        if(facilityCode == null) {
            // Default to CredTemplate's in the case of NULL
            facilityCode = credTemplate.getCardPinTemplate().getFacilityCode();
        }
        BigInteger issueCode = c.getCardPin().getIssueCode();

        // The buffer is sized from the binary format's maxBits before the encoder fills it.
        BitBuffer bb = new BitBuffer(binaryFormat.getMaxBits(), binaryFormat.getMaxBits());

        DecodedRead decodedRead = new DecodedRead();

        // The card number element is always added, even when null, while facility and issue codes
        // are added only when present.
        decodedRead.getElements().add(new DecodedReadElement(DataFormatField.CRED_NUM, credNum));
        if(facilityCode != null) {
            decodedRead.getElements().add(
                    new DecodedReadElement(DataFormatField.FACILITY_CODE, BigInteger.valueOf(facilityCode))
            );
        }
        if(issueCode != null) {
            decodedRead.getElements().add(new DecodedReadElement(DataFormatField.ISSUE_CODE, issueCode));
        }

        BinaryFormatter formatter = new BinaryFormatter(binaryFormat);
        formatter.encode(bb, decodedRead);

        return bb;
    }

    /**
     * Handles presentCred device action
     *
     * @param controller
     * @param session
     * @param dev
     * @param params
     * @param logPrefix
     * @throws Exception
     */
    protected void onPresentCred_CredExpression(Controller controller, @NonNull Session session, Dev dev,
                                 @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {
        // A resolved cred is encoded and fed through the same onRawRead path as hardware, with no
        // supplied processor.
        DateTime now = new DateTime();

        CredReader credReader = getCredReaderFromDev(dev);
        Cred cred = extractCred(params, session);
        BitBuffer bb = credToBitBuffer(cred);
        onRawRead(controller, credReader, bb, session, now, logPrefix);
    }

    /**
     * Handles presentCred device action with technology and content
     * Driver must override
     *
     * @param controller
     * @param session
     * @param dev
     * @param params
     * @param logPrefix
     * @throws Exception
     */
    protected void onPresentCred_TechnologyAndContent(Controller controller, @NonNull Session session, Dev dev,
                                                      @CheckForNull PresentCredDevActionParams params, String logPrefix) throws Exception {
        // Throws UnsupportedOperationException here; drivers that accept raw technology content
        // override it.
        throw new UnsupportedOperationException(
                "onPresentCred_TechnologyAndContent not implemented for this driver");
    }

    /**
     * Returns credReader from dev (typically for use in onPresentCred...
     * methods, normalizing Door to its associated CredReader.
     *
     * @param dev
     * @return CredReader
     * @throws Exception
     */
    protected CredReader getCredReaderFromDev(@NonNull Dev dev) throws Exception {
        // A cred reader is used as is. A door is resolved to its reader through
        // DbFacade.findCredReader, and no reader found throws; other device types also throw.
        if(dev.getDevType() == DevType.CRED_READER) {
            return ObjectModel.proxySafeCast(dev, CredReader.class);
        } else if(dev.getDevType() == DevType.DOOR) {
            CredReader credReader = DbFacade.findCredReader("", ObjectModel.proxySafeCast(dev, Door.class));
            if(credReader == null) {
                throw new Exception("Unable to find CredReader for Door: " + new DevRef(dev));
            }
            return credReader;
        } else {
            throw new Exception("Unsupported DevType: " + dev.getDevType() + " for " + new DevRef(dev));
        }
    }

    /**
     * Processes raw cred read.  Convenience version, with no supplied
     * processor.
     *
     * @param controller
     * @param credReader
     * @param rawRead
     * @param session
     * @param now
     * @param logPrefix
     * @throws Exception
     */
    protected void onRawRead(Controller controller, CredReader credReader, BitBuffer rawRead, Session session, DateTime now, String logPrefix)
            throws Exception
    {
        // Passing null makes onRawRead choose its processor from hostGrantConfig and the
        // controller's directive and script configs.
        onRawRead(controller, credReader, rawRead, session, now, logPrefix, null);
    }

    /**
      Handles a raw read from a CredReader.

      @param pcpSuppliedProcessor processor already resolved by the caller; null to look one up for hostGrantConfig
     */
    protected void onRawRead( final Controller controller, final CredReader credReader, BitBuffer bb, Session session, DateTime now, String logPrefix, @CheckForNull RemoteDoorAccessTransactionProcessor pcpSuppliedProcessor ) throws Exception {
        // Handles one card read end to end: validation, key-versus-card split, special door uses,
        // sequence lookup, processor choice, local fallback, state-machine update and sequence
        // completion.
        if( logger.isTraceEnabled() ) {
            logger.trace( logPrefix + String.format( "onRawRead credReader: %s", credReader.getName() ) );
        }

        // Disabled readers drop the read before any event or log of its contents.
        if( !credReader.getEnabled() ) {
            logger.warn( logPrefix + String.format( "Disabled %s %s, ignoring: %s", CredReader.class.getSimpleName(), credReader.getName(), "RawRead" ) );

            return;
        }

        // The prefix grows by reader name and later by door name, so later log lines show both.
        logPrefix = logPrefix + credReader.getName() + ": ";

        // The raw-read event is saved before the door checks, so reads on disabled or
        // misconfigured doors are still recorded when the flag is on.
        if( RECORD_RAW_CRED_READ_EVTS ) {
            dbFacade.saveEvt( logPrefix, session, new EvtBuilder( EvtCode.RAW_CRED_READ ).hwAnddbDateTime( now ).dev( credReader ).data( bb.toBinaryString() ) );
        }

        else {
            logger.info( logPrefix + String.format( "onRawRead: %s", bb.toBinaryString() ) );
        }

        // A reader must hang off a door as its logical parent; otherwise the read is dropped with
        // a warning.
        if( credReader.getLogicalParent() == null ) {
            logger.warn( logPrefix + "No logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName() );

            return;
        }

        if( credReader.getLogicalParent().getDevType() != DevType.DOOR ) {
            logger.warn( logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName() );

            return;
        }

        Door door = ObjectModel.proxySafeCast( credReader.getLogicalParent(), Door.class );

        logPrefix = logPrefix + door.getName() + ": ";

        if( !door.getEnabled() ) {
            logger.info( logPrefix + String.format( "Door is disabled, ignoring RawRead: %s", bb.toBinaryString() ) );

            return;
        }

        // An empty read is dropped here, before the key threshold check would send it down the key
        // path.
        if( bb.getSize() == 0 ) {
            logger.warn( logPrefix + "Zero bits read, ignoring" );

            return;
        }

        // Reads of 15 bits or fewer are handled as key presses
        else if( bb.getSize() <= KEY_VS_CARD_NUM_BIT_THRESHOLD ) {
            // A 4-bit read "1011" goes down the key path as raw code 11 and is resolved through
            // the reader's KeyMap.
            onRawRead_AsKey( controller, bb, credReader, session, now, logPrefix );

            return;
        }

        // Decoding returns the chosen decoded read and layout, plus any other layouts that also
        // matched the bits.
        DecodedRead_DataLayout_Tuple tuple = DoorAccessTransaction.decode( credReader, bb, logPrefix, session );
        DecodedRead decodedRead = tuple.decodedRead;
        DataLayout dataLayoutUsed = tuple.dataLayout;
        DecodedReadFields_Tuple fieldsTuple = DoorAccessTransaction.extractDecodedReadFields_Tuple( decodedRead );
        BigInteger credNum = fieldsTuple.credNum;
        Integer facilityCode = fieldsTuple.facilityCode;
        BigInteger issueCode = fieldsTuple.issueCode;

        if( logger.isTraceEnabled() ) {
            logger.trace( logPrefix + String.format( "onRawRead credReader: %s: %s", credReader.getName(), fieldsTuple ) );
        }

        // Enrollment doors make no access decision. They save an ENROLLMENT_CRED_READ event with
        // the decoded numbers, and only when a card number was decoded.
        if( door.getDevUse() == DevUse.DOOR_ENROLLMENT ) {
            if( credNum == null ) {
                logger.warn( logPrefix + "Ignoring onRawRead on DOOR_ENROLLMENT with no credNum" );

                return;
            }

            // credNum != null

            EvtCredRef evtCredRef = new EvtCredRef();

            evtCredRef.setCredNum( credNum );
            evtCredRef.setFacilityCode( facilityCode );
            evtCredRef.setIssueCode( issueCode );

            dbFacade.saveEvt( logPrefix, session, new EvtBuilder( EvtCode.ENROLLMENT_CRED_READ ).dev( door ).evtCredRef( evtCredRef ).hwDateTime( now ) );

            return;
        }

        else if( door.getDevUse() == DevUse.DOOR_CRED_READ_ONLY ) {
            // Read-only doors likewise save a CRED_READ event and stop; no sequence is created.
            if( credNum == null ) {
                logger.warn( logPrefix + "Ignoring onRawRead on DOOR_CRED_READ_ONLY with no credNum" );

                return;
            }

            // credNum != null

            EvtCredRef evtCredRef = new EvtCredRef();

            evtCredRef.setCredNum( credNum );
            evtCredRef.setFacilityCode( facilityCode );
            evtCredRef.setIssueCode( issueCode );

            dbFacade.saveEvt( logPrefix, session, new EvtBuilder( EvtCode.CRED_READ ).dev( door ).evtCredRef( evtCredRef ).hwDateTime( now ) );

            return;
        }

        DoorAccessTransactionSequence s;
        DoorAccessTransactionSequence mostRecent;
        boolean newTransaction;

        // Finding, replacing and registering the door's sequence happens atomically under the map
        // lock; the sequence is then processed outside it.
        synchronized( pendingDoorAccessTransactionMap ) {
            s = pendingDoorAccessTransactionMap.get( door.getUnid() );

            // A timed-out sequence is dropped here without processing. The new sequence replaces
            // it in the map.
            if( (s != null) && s.isTimedOut( now ) ) {
                logger.info( logPrefix + String.format( "Previous %s timed out: %s",
                                                        DoorAccessTransaction.class.getSimpleName(), Logging.doorAccessTransactionSequenceToString( s ) ));

                // The previous DoorAccessTransactionSequence timed out, start fresh
                s = null;
            }

            // DoorAccessTransactionSequence decides whether the pending sequence can accept a card
            // read; if not, a fresh one replaces it.
            if( (s != null) && DoorAccessTransactionSequence.shouldCreateNewDoorAccessTransactionSequence_onRawRead( s ) ) {
                // the previous DoorAccessTransactionSequence can't be reused, start fresh
                s = null;
            }

            if( s == null ) {
                s = new DoorAccessTransactionSequence( controller.getUnid() );

                pendingDoorAccessTransactionMap.put( door.getUnid(), s );

                newTransaction = true;
            }
            else {
                newTransaction = false;
            }

            // A new sequence is compared with the door's last completed one; a continuing sequence
            // is compared with itself.
            if( newTransaction ) {
                mostRecent = mostRecentDoorAccessTransactionMap.get( door.getUnid() );
            }
            else { // !newTransaction
                mostRecent = s;
            }
        }

        // For example, the same card granted 2.5 seconds earlier as SINGLE yields DOUBLE.
        CredPresentation credPresentation = determineCredPresentation( mostRecent, now, credNum, facilityCode, issueCode );

        logger.info( logPrefix + String.format( "onRawRead: %s, newTransaction=%b, credPresentation=%s", credNum, newTransaction, credPresentation ) );

        // Use the caller-supplied processor when provided; otherwise look one up for hostGrantConfig
        RemoteDoorAccessTransactionProcessor pcp;
        boolean pcp_enabled;
        int pcp_timeout;

        // A caller-supplied processor is always used, with timeout 0. Its presence also rules out
        // the LLM and Lua paths below, because pcp_enabled becomes true.
        if( pcpSuppliedProcessor != null ) {
            pcp = pcpSuppliedProcessor;
            pcp_enabled = true;
            pcp_timeout = 0;
        }
        else {
            // Otherwise the coordinator supplies a remote processor for hostGrantConfig; it counts
            // only when the config exists, is enabled and a processor was returned.
            pcp = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor( hostGrantConfig );
            pcp_enabled = (hostGrantConfig != null) && hostGrantConfig.isEnabled() && (pcp != null);
            // A config without a timeout, or no config at all, falls back to
            // DEFAULT_HOST_GRANT_TIMEOUT.
            pcp_timeout = ((hostGrantConfig != null) && (hostGrantConfig.getTimeout() != null)) ? hostGrantConfig.getTimeout() : DEFAULT_HOST_GRANT_TIMEOUT;
        }

        // When no remote processor is enabled, an LLM or Lua authoritative processor may decide in-process instead.
        // In-process decisions do not mark the evt as host granted.
        boolean inProcessOverride = false;
        boolean llmAuthoritativeOverride = false;
        boolean luaAuthoritativeOverride = false;
        RemoteDoorAccessTransactionProcessor effectivePcp;
        boolean effectivePcpEnabled;
        int effectivePcpTimeout;

        // The controller's directive config is consulted only when no remote processor is in use;
        // enabled must be exactly TRUE to pick the LLM processor.
        DirectiveGrantConfig dgcRaw = pcp_enabled ? null : resolveDirectiveGrantConfig( door );
        llmAuthoritativeOverride = (dgcRaw != null) && Boolean.TRUE.equals( dgcRaw.getEnabled() );
        // The Lua script path is tried only when neither the remote processor nor the LLM applies.
        // The order of precedence is remote, then LLM, then Lua.
        LuaAuthoritativeContextHolder.Context luaCtx = (llmAuthoritativeOverride || pcp_enabled)
            ? null : resolveLuaAuthoritativeContext( dbFacade, session, door );
        luaAuthoritativeOverride = (luaCtx != null);
        inProcessOverride = llmAuthoritativeOverride || luaAuthoritativeOverride;

        // In-process processors replace pcp entirely and run with timeout 0.
        effectivePcp = inProcessOverride
            ? (llmAuthoritativeOverride ? getOrCreateLlmRemoteProcessor()
                                        : getOrCreateLuaRemoteProcessor())
            : pcp;
        effectivePcpEnabled = pcp_enabled || inProcessOverride;
        effectivePcpTimeout = inProcessOverride ? 0 : pcp_timeout;

        // The LLM or Lua context is set in its holder before the processor runs; the finally block
        // below clears it even when processing throws.
        if( llmAuthoritativeOverride ) {
            LlmAuthoritativeContextHolder.set(
                new LlmAuthoritativeContextHolder.Context( dbFacade, session, getSchedRestrictionEvaluator( door ) ) );
        }
        else if( luaAuthoritativeOverride ) {
            LuaAuthoritativeContextHolder.set( luaCtx );
        }

        try {
            boolean hostGrant = false;

            DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode( door );

            DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord( session, door );
            // The processors and local checks receive a copy of the door's persistent state rather
            // than the live record; no record gives null.
            SerializableDoorPersistentState doorPersistentState = doorStateRecord == null ? null : new SerializableDoorPersistentState( doorStateRecord.getDoorState() );

            // Privacy is true only when the door's DOOR_LOCAL aspect freshly reports PRIVACY; a
            // missing aspect defaults to a blank state.
            boolean privacy = NullSafe.equals( dbFacade.getDevAspectState( session, door, DevAspect.DOOR_LOCAL, new DevAspectState() ).getFreshDoorLocalState(), DoorLocalState.PRIVACY );

            ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl( door );

            ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState( door.getEntryArea() );

            // A read decoded with a card number goes through the matched-format path; anything
            // else is handled as an unknown format.
            if( (decodedRead != null) && (credNum != null) ) {
                // Check whether the read matched more than one cred
                boolean multipleMatchingCreds = false;

                // Only reads that matched more than one layout need the ambiguity check.
                if( (tuple.additionalMatches != null) && !tuple.additionalMatches.isEmpty() ) {
                    multipleMatchingCreds = checkMultipleMatchingCreds( session, tuple, bb, logPrefix );
                }

                // An unresolved tie between layouts skips every processor and lets the sequence
                // record the multiple-match outcome locally.
                if( multipleMatchingCreds ) {
                    s.processCardReadMultipleMatchingCreds( dbFacade, session, getSchedRestrictionEvaluator( door ), bb, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                }
                else {
                    // Fields are re-extracted from the tuple because checkMultipleMatchingCreds
                    // may have replaced its decoded read and layout with the priority winner.
                    DecodedReadFields_Tuple effectiveFieldsTuple = DoorAccessTransaction.extractDecodedReadFields_Tuple( tuple.decodedRead );
                    DataLayout effectiveDataLayoutUsed = tuple.dataLayout;

                    if( effectivePcpEnabled ) {
                        hostGrant = effectivePcp.processCredRead( effectivePcpTimeout, s, bb, effectiveFieldsTuple, effectiveDataLayoutUsed, credPresentation, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                    }

                    // Only a remote grant is marked as host grant. An in-process grant leaves the
                    // modifier unset, and either kind of grant skips local evaluation.
                    if( hostGrant ) {
                        // Granted by the processor, skip local processing
                        if( !inProcessOverride ) {
                            // A processor that doesn't grant, or isn't enabled, leads to full
                            // local evaluation of the same read.
                            s.getEvtModifiers().setHostGrant( true );
                        }
                    }
                    else {
                        // Not granted by the processor, process locally
                        s.processCredRead( dbFacade, session, getSchedRestrictionEvaluator( door ), bb, effectiveFieldsTuple, effectiveDataLayoutUsed, credPresentation, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                    }
                }
            }
            else {
                // Unknown-format reads follow the same processor-then-local order, passing the
                // reader instead of decoded fields.
                if( effectivePcpEnabled ) {
                    hostGrant = effectivePcp.processCardReadUnknownFormat( effectivePcpTimeout, s, bb, credReader, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                }

                if( hostGrant ) {
                    // Granted by the processor, skip local processing
                    if( !inProcessOverride ) {
                        s.getEvtModifiers().setHostGrant( true );
                    }
                }
                else {
                    // Not granted by the processor, process locally
                    s.processCardReadUnknownFormat( dbFacade, session, getSchedRestrictionEvaluator( door ), bb, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
                }
            }
        }
        finally {
            // Clears whichever holder was set above, so a context never outlives this read.
            if( llmAuthoritativeOverride ) {
                LlmAuthoritativeContextHolder.clear();
            }
            else if( luaAuthoritativeOverride ) {
                LuaAuthoritativeContextHolder.clear();
            }
        }

        // The sequence is advanced outside the map lock. Completion moves it to
        // mostRecentDoorAccessTransactionMap for the next read's presentation check.
        boolean complete = processDoorAccessTransactionSequence( controller, session, door, now, s, logPrefix );

        logger.info( logPrefix + String.format( "onRawRead: %s, complete=%b", credNum, complete ));

        if( complete ) {
            synchronized( pendingDoorAccessTransactionMap ) {
                // The map's current entry for the door is what moves to most-recent.
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove( door.getUnid() );
                mostRecentDoorAccessTransactionMap.put( door.getUnid(), removed );
            }
        }
    }

    /**
     * Overload without a BioTechnology.
     */
    protected void onBioVerified( final Controller controller, final CredReader credReader, @CheckForNull String idNum, @CheckForNull Integer credUnid, boolean verified, Session session, DateTime now, String logPrefix ) throws Exception {
        // Delegates with a null biometric technology.
        onBioVerified( controller, credReader, idNum, credUnid, verified, null, session, now, logPrefix );
    }

    /**
     * Handles a BioVerified from a CredReader.
     * Ignored when idNum is empty/null and credUnid is null while verified is true.
     */
    protected void onBioVerified( final Controller controller, final CredReader credReader, @CheckForNull String idNum, @CheckForNull Integer credUnid, boolean verified, @CheckForNull BioTechnology bioTechnology, Session session, DateTime now, String logPrefix ) throws Exception {
        if( logger.isTraceEnabled() ) {
            logger.trace( logPrefix + String.format( "onBioVerified credReader: %s", credReader.getName() ) );
        }

        if( !credReader.getEnabled() ) {
            logger.warn( logPrefix + String.format( "Disabled %s %s, ignoring: %s", CredReader.class.getSimpleName(), credReader.getName(), "BioVerified" ) );

            return;
        }

        logPrefix = logPrefix + credReader.getName() + ": ";

        if( credReader.getLogicalParent() == null ) {
            logger.warn( logPrefix + "No logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName() );

            return;
        }

        if( credReader.getLogicalParent().getDevType() != DevType.DOOR ) {
            logger.warn( logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName() );

            return;
        }

        Door door = ObjectModel.proxySafeCast( credReader.getLogicalParent(), Door.class );

        logPrefix = logPrefix + door.getName() + ": ";

        if( !door.getEnabled() ) {
            logger.info( logPrefix + String.format( "Door is disabled, ignoring BioVerified: idNum=%s credUnid=%s", idNum, credUnid));

            return;
        }

        // A successful verification must name a person. A failed one with no id or cred is still
        // processed as a failed attempt.
        if( ((idNum == null) || idNum.isEmpty()) && (credUnid == null) && verified ) {
            logger.warn( logPrefix + "Empty/null idNum and null credUnid with verified true, ignoring" );

            return;
        }

        DoorAccessTransactionSequence s;
        DoorAccessTransactionSequence mostRecent;
        boolean newTransaction;

        synchronized( pendingDoorAccessTransactionMap ) {
            s = pendingDoorAccessTransactionMap.get( door.getUnid() );

            if( (s != null) && s.isTimedOut( now )) {
                logger.info( logPrefix + String.format( "Previous %s timed out: %s",
                                                        DoorAccessTransaction.class.getSimpleName(), Logging.doorAccessTransactionSequenceToString( s ) ));

                // the previous DoorAccessTransaction timed out, start fresh
                s = null;
            }

            // The bio-specific rule decides whether the pending sequence can accept a verification
            // result.
            if( (s != null) && DoorAccessTransactionSequence.shouldCreateNewDoorAccessTransactionSequence_onBioVerified( s ) ) {
                // the previous DoorAccessTransactionSequence can't be reused, start fresh
                s = null;
            }

            if( s == null ) {
                s = new DoorAccessTransactionSequence( controller.getUnid() );
                pendingDoorAccessTransactionMap.put( door.getUnid(), s );

                newTransaction = true;
            }
            else {
                newTransaction = false;
            }

            if( newTransaction ) {
                mostRecent = mostRecentDoorAccessTransactionMap.get( door.getUnid() );
            }
            else { // !newTransaction
                mostRecent = s;
            }
        }

        // Bio verification consults only the remote host-grant processor; the LLM and Lua paths
        // are not used here.
        RemoteDoorAccessTransactionProcessor pcp = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor( hostGrantConfig );
        boolean hostGrant = false;

        DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode( door );

        DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord( session, door );
        SerializableDoorPersistentState doorPersistentState = doorStateRecord == null ? null : new SerializableDoorPersistentState( doorStateRecord.getDoorState() );

        boolean privacy = NullSafe.equals( dbFacade.getDevAspectState( session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState(), DoorLocalState.PRIVACY );
        ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl( door );
        ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState( door.getEntryArea() );

        if( (hostGrantConfig != null) && hostGrantConfig.isEnabled() && (pcp != null) ) {
            // The configured timeout, or DEFAULT_HOST_GRANT_TIMEOUT when it is unset.
            int pcp_timeout = (hostGrantConfig.getTimeout() != null) ? hostGrantConfig.getTimeout() : DEFAULT_HOST_GRANT_TIMEOUT;

            hostGrant = pcp.processBioVerified( pcp_timeout, s, idNum, credUnid, verified, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
        }

        // A remote grant is marked as host grant and skips local evaluation; otherwise the
        // sequence evaluates the verification itself.
        if( hostGrant ) {
            s.getEvtModifiers().setHostGrant( true );
        }
        else {
            s.processBioVerified( dbFacade, session, getSchedRestrictionEvaluator( door ), idNum, credUnid, verified, bioTechnology, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, now );
        }

        boolean complete = processDoorAccessTransactionSequence( controller, session, door, now, s, logPrefix );

        logger.info( logPrefix + String.format( "onBioVerified: idNum=%s credUnid=%s verified=%b complete=%b", idNum, credUnid, verified, complete ) );

        if( complete ) {
            synchronized( pendingDoorAccessTransactionMap ) {
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove( door.getUnid() );
                mostRecentDoorAccessTransactionMap.put( door.getUnid(), removed );
            }
        }
    }

    /**
     * Handles raw biometric data with the same reader and door checks as card reads. Only the
     * remote host-grant processor is consulted here.
     */
    protected void onBioRead(Controller controller, CredReader credReader,
                             @NonNull BioTechnology bioTechnology, @NonNull BioFormat bioFormat, @NonNull byte[] bytes,
                             Session session, DateTime now, String logPrefix) throws Exception {
        if (logger.isTraceEnabled())
            logger.trace(logPrefix + String.format("onBioRead credReader: %s", credReader.getName()));
        if (!credReader.getEnabled()) {
            logger.warn(logPrefix + String.format("Disabled %s %s, ignoring: %s", CredReader.class.getSimpleName(), credReader.getName(), "BioRead"));
            return;
        }

        logPrefix = logPrefix + credReader.getName() + ": ";

        if (credReader.getLogicalParent() == null) {
            logger.warn(logPrefix + "No logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName());
            return;
        }
        if (credReader.getLogicalParent().getDevType() != DevType.DOOR) {
            logger.warn(logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName());
            return;
        }
        Door door = ObjectModel.proxySafeCast(credReader.getLogicalParent(), Door.class);

        logPrefix = logPrefix + door.getName() + ": ";

        if (!door.getEnabled()) {
            logger.info(logPrefix + "Door is disabled, ignoring BioRead");
            return;
        }

        // Null or empty biometric bytes are dropped before a sequence is created.
        if (bytes == null || bytes.length == 0) {
            logger.warn(logPrefix + "Empty/null bytes, ignoring");
            return;
        }

        DoorAccessTransactionSequence s, mostRecent;
        // Same pending-sequence rules as card reads, using the bio-read variant of the reuse test.
        synchronized (pendingDoorAccessTransactionMap) {

            // DoorAccessTransactionSequence for this door
            s = pendingDoorAccessTransactionMap.get(door.getUnid());

            if (s != null && s.isTimedOut(now)) {
                logger.info(logPrefix + String.format("Previous %s timed out: %s",
                        DoorAccessTransaction.class.getSimpleName(),
                        Logging.doorAccessTransactionSequenceToString(s)));
                s = null;
            }
            if (s != null && DoorAccessTransactionSequence.shouldCreateNewDoorAccessTransactionSequence_onBioRead(s)) {
                s = null;
            }

            boolean newTransaction;
            if (s == null) {
                s = new DoorAccessTransactionSequence(controller.getUnid());
                pendingDoorAccessTransactionMap.put(door.getUnid(), s);
                newTransaction = true;
            } else {
                newTransaction = false;
            }
            mostRecent = newTransaction ? mostRecentDoorAccessTransactionMap.get(door.getUnid()) : s;
        }

        RemoteDoorAccessTransactionProcessor remoteProcessor = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor(hostGrantConfig);
        RemoteDoorAccessTransactionProcessor bioProcessor = null;
        boolean hostGrant = false;
        final DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode(door);
        final DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord(session, door);
        final SerializableDoorPersistentState doorPersistentState = 
            (doorStateRecord == null ? null : new SerializableDoorPersistentState(doorStateRecord.getDoorState()));
        final boolean privacy = NullSafe.equals(dbFacade.getDevAspectState(session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState(), DoorLocalState.PRIVACY);
        final ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(door);
        final ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState(door.getEntryArea());
        // The remote processor is asked only when hostGrantConfig is enabled and a processor
        // exists; the configured or default timeout applies.
        if (hostGrantConfig != null && hostGrantConfig.isEnabled() && remoteProcessor != null) {
            final int timeout = hostGrantConfig.getTimeout() != null ? hostGrantConfig.getTimeout() : DEFAULT_HOST_GRANT_TIMEOUT;
            hostGrant = remoteProcessor.processBioRead(timeout, s, bioTechnology, bioFormat, bytes, door, doorMode, doorPersistentState,
                privacy, threatLvl, controlledAreaAccessControlConfigState, now);
        }
        if (hostGrant)
            s.getEvtModifiers().setHostGrant(true);
        else if (bioProcessor != null) {
            final int timeout = 1000;
            bioProcessor.processBioRead(timeout, s, bioTechnology, bioFormat, bytes, door, doorMode, doorPersistentState,
                privacy, threatLvl, controlledAreaAccessControlConfigState, now);
        }
        else
            logger.warn(logPrefix + String.format("onBioRead: no bioProcessor"));

        // Completion handling matches the other handlers: a complete sequence moves to most-recent
        // under the map lock.
        boolean complete = processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);
        logger.info(logPrefix + String.format("onBioRead: complete=%b", complete));

        if (complete) {
            synchronized (pendingDoorAccessTransactionMap) {
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove(door.getUnid());
                mostRecentDoorAccessTransactionMap.put(door.getUnid(), removed); // Save the most recent transaction
            }
        }
    }

    /**
     * Handles an id number typed or read at a reader. Only the remote host-grant processor or
     * local evaluation decides it.
     */
    protected void onUserIdRead(Controller controller, CredReader credReader, String idNum, Session session, DateTime now, String logPrefix) throws Exception {
        if (logger.isTraceEnabled())
            logger.trace(logPrefix + String.format("onUserIdRead credReader: %s", credReader.getName()));
        if (!credReader.getEnabled()) {
            logger.warn(logPrefix + String.format("Disabled %s %s, ignoring: %s", CredReader.class.getSimpleName(), credReader.getName(), "UserIdRead"));
            return;
        }

        logPrefix = logPrefix + credReader.getName() + ": ";

        if (credReader.getLogicalParent() == null) {
            logger.warn(logPrefix + "No logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName());
            return;
        }
        if (credReader.getLogicalParent().getDevType() != DevType.DOOR) {
            logger.warn(logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + CredReader.class.getSimpleName() + ": " + credReader.getName());
            return;
        }
        Door door = ObjectModel.proxySafeCast(credReader.getLogicalParent(), Door.class);

        logPrefix = logPrefix + door.getName() + ": ";

        if (!door.getEnabled()) {
            logger.info(logPrefix + String.format("Door is disabled, ignoring UserIdRead: %s", idNum));
            return;
        }

        // An empty id is dropped before any sequence is created.
        if (idNum.isEmpty()) {
            logger.warn(logPrefix + "Empty idNum, ignoring");
            return;
        }

        DoorAccessTransactionSequence s, mostRecent;
        synchronized (pendingDoorAccessTransactionMap) {

            // DoorAccessTransactionSequence for this door
            s = pendingDoorAccessTransactionMap.get(door.getUnid());

            if (s != null && s.isTimedOut(now)) {
                logger.info(logPrefix + String.format("Previous %s timed out: %s",
                        DoorAccessTransaction.class.getSimpleName(),
                        Logging.doorAccessTransactionSequenceToString(s)));
                s = null;
            }
            // The user-id variant of the reuse test decides whether the pending sequence
            // continues.
            if (s != null && DoorAccessTransactionSequence.shouldCreateNewDoorAccessTransactionSequence_onUserIdRead(s)) {
                s = null;
            }

            boolean newTransaction;
            if (s == null) {
                s = new DoorAccessTransactionSequence(controller.getUnid());
                pendingDoorAccessTransactionMap.put(door.getUnid(), s);
                newTransaction = true;
            } else {
                newTransaction = false;
            }
            mostRecent = newTransaction ? mostRecentDoorAccessTransactionMap.get(door.getUnid()) : s;
        }

        RemoteDoorAccessTransactionProcessor remoteProcessor = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor(hostGrantConfig);
        boolean hostGrant = false;
        final DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode(door);
        final DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord(session, door);
        final SerializableDoorPersistentState doorPersistentState = 
            (doorStateRecord == null ? null : new SerializableDoorPersistentState(doorStateRecord.getDoorState()));
        final boolean privacy = NullSafe.equals(dbFacade.getDevAspectState(session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState(), DoorLocalState.PRIVACY);
        final ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(door);
        final ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState(door.getEntryArea());
        // A remote grant is flagged as host grant; anything else falls through to the sequence's
        // own evaluation.
        if (hostGrantConfig != null && hostGrantConfig.isEnabled() && remoteProcessor != null) {
            final int timeout = hostGrantConfig.getTimeout() != null ? hostGrantConfig.getTimeout() : DEFAULT_HOST_GRANT_TIMEOUT;
            hostGrant = remoteProcessor.processUserIdRead(timeout, s, idNum, door, doorMode, doorPersistentState, privacy,
                threatLvl, controlledAreaAccessControlConfigState, now);
        }
        if (hostGrant)
            s.getEvtModifiers().setHostGrant(true);
        else
            s.processUserIdRead(dbFacade, session, getSchedRestrictionEvaluator(door), idNum, door, doorMode, doorPersistentState,
                privacy, threatLvl, controlledAreaAccessControlConfigState, now);

        boolean complete = processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);
        logger.info(logPrefix + String.format("onUserIdRead: idNum=%s complete=%b", idNum, complete));

        if (complete) {
            synchronized (pendingDoorAccessTransactionMap) {
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove(door.getUnid());
                mostRecentDoorAccessTransactionMap.put(door.getUnid(), removed); // Save the most recent transaction
            }
        }
    }

    /**
     * Returns DOUBLE (or TRIPLE after a DOUBLE) when the same credential was granted at most 4 seconds
     * before {@code now}; otherwise SINGLE.
     */
    @NonNull
    CredPresentation determineCredPresentation(@CheckForNull DoorAccessTransactionSequence mostRecent, DateTime now, @CheckForNull BigInteger credNum, @CheckForNull Integer facilityCode, @CheckForNull BigInteger issueCode) {
        // Returns DOUBLE or TRIPLE only when the last transaction of the comparison sequence
        // granted the same card (same number, facility and issue code) no more than 4000 ms before
        // now. Any other case yields SINGLE.
        CredPresentation result = CredPresentation.SINGLE;
        if (mostRecent == null)
            return result;
        final DoorAccessTransaction t = mostRecent.getDoorAccessTransaction();
        if (t == null)
            return result;
        // Only grants count, including grants still awaiting floor selection.
        if (t.getState() != DoorAccessTransaction.State.GRANT && t.getState() != DoorAccessTransaction.State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION)
            return result;
        // A TRIPLE presentation doesn't chain further, so a fourth quick tap starts again at
        // SINGLE.
        if (t.getCredPresentation() != CredPresentation.SINGLE && t.getCredPresentation() != CredPresentation.DOUBLE)
            return result;
        final EvtCredRef evtCredRef = t.getEvtCredRef();
        if (evtCredRef == null)
            return result;
        if (evtCredRef.getCredNum() == null)
            return result;
        // All three numbers must match, with nulls compared as equal by NullSafe.
        if (!NullSafe.equals(evtCredRef.getCredNum(), credNum) || 
                !NullSafe.equals(evtCredRef.getFacilityCode(), facilityCode) ||
                !NullSafe.equals(evtCredRef.getIssueCode(), issueCode))
            return result;
        if (t.getDateTime() == null || now == null)
            return result;

        // Example: granted at 10:00:00.000 and read again at 10:00:03.500 gives ago=3500, within
        // the limit; ago=4001 falls back to SINGLE.
        long ago = now.getMillis() - t.getDateTime().getMillis(); // ago is in milliseconds
        if (ago > 4000)
            return result;

        // SINGLE steps to DOUBLE and DOUBLE steps to TRIPLE.
        result = (t.getCredPresentation() == CredPresentation.DOUBLE ? CredPresentation.TRIPLE : CredPresentation.DOUBLE);
        logger.info("determineCredPresentation: returning " + result + " for ago=" + ago + "ms credNum=" + credNum + " facilityCode=" + facilityCode + " issueCode=" + issueCode);
        return result;
    }

    protected void onRawRead_AsKey(Controller controller, @NonNull BitBuffer bb,
                                   @NonNull CredReader credReader, Session session, DateTime now, String logPrefix) throws Exception {
        Door door = ObjectModel.proxySafeCast(credReader.getLogicalParent(), Door.class);
        logPrefix = logPrefix + door.getName() + ": ";

        if (!door.getEnabled()) {
            logger.info(logPrefix + "Door is disabled, ignoring RawRead_AsKey: " + bb.toBinaryString());
            return;
        }

        // The buffer's binary string is read as a base-2 integer; "1011" becomes 11.
        int rawKeyAsInt = Integer.parseInt(bb.toBinaryString(), 2);
        if (logger.isDebugEnabled())
            logger.debug(logPrefix + "onRawRead_AsKey: rawKeyAsInt=" + rawKeyAsInt);

        CredReaderConfig credReaderConfig = credReader.getCredReaderConfig();
        // A reader without config or without a KeyMap can't interpret keys, so the read is
        // dropped.
        KeyMap keyMap = credReaderConfig == null ? null : credReaderConfig.getKeyMap();

        if (keyMap == null) {
            logger.warn(logPrefix + String.format("no %s defined, ignoring: %s", KeyMap.class.getSimpleName(), bb.toBinaryString()));
            return;
        }

        Character key = getKeyChar(keyMap, rawKeyAsInt);
        if (key == null) {
            logger.warn(logPrefix + "Unknown encoded key, ignoring: " + bb.toBinaryString());
            return;
        }

        // A mapped key then follows the same path as keys from other sources.
        onKey(controller, key, door, session, now, logPrefix);
    }

    /**
     * Handles one keypad key, with the same processor precedence as onRawRead: remote, then LLM
     * directive, then Lua script, then local.
     */
    protected void onKey(Controller controller, char key, @NonNull Door door, Session session, DateTime now,
                         String logPrefix) throws Exception {
        logPrefix = logPrefix + door.getName() + ": ";

        // Ignore keys while a door access is in progress, unless the door is statically unlocked.
        DevStateRecord devStateRecord_Door = dbFacade.getDevStateRecord(session, door);
        // While the door's primary aspect is ACTIVE, keys are ignored unless the door is
        // statically unlocked by its stored or effective mode. With no state record, no key is
        // blocked.
        if (devStateRecord_Door != null) {
            DevAspectState devAspectState_Door_PRIMARY = DbFacade.getDevAspectState(devStateRecord_Door, DevAspect.PRIMARY);
            DoorMode currentDoorMode = (devAspectState_Door_PRIMARY == null ? null : devAspectState_Door_PRIMARY.getFreshDoorMode());
            boolean staticallyUnlocked = (currentDoorMode != null && DoorMode.doorStaticallyUnlocked(currentDoorMode)) || 
                                         DoorMode.doorStaticallyUnlocked(getEffectiveDevStateMgr().effectiveDoorMode(door));
            if (devAspectState_Door_PRIMARY != null && devAspectState_Door_PRIMARY.getActivityState() == ActivityState.ACTIVE && !staticallyUnlocked) {
                logger.info(logPrefix + String.format("Door access in progress, ignoring key %s", key + ""));
                return;
            }
        } 

        // DoorAccessTransactionSequence for this door
        DoorAccessTransactionSequence s;
        boolean newTransaction;
        // Keys continue any pending sequence that hasn't timed out; unlike reads, there is no
        // per-type reuse test.
        synchronized (pendingDoorAccessTransactionMap) {
            s = pendingDoorAccessTransactionMap.get(door.getUnid());
            if (s != null && s.isTimedOut(now)) {
                logger.info(logPrefix + String.format("Previous %s timed out: %s",
                        DoorAccessTransaction.class.getSimpleName(),
                        Logging.doorAccessTransactionSequenceToString(s)));
                s = null;
            }
            if (s == null) {
                s = new DoorAccessTransactionSequence(controller.getUnid());
                newTransaction = true;
                pendingDoorAccessTransactionMap.put(door.getUnid(), s);
            } else {
                newTransaction = false;
            }
        }
        if (logger.isDebugEnabled())
            logger.debug(logPrefix + String.format("onKey: %s, newTransaction=%b", key, newTransaction));

        final DoorMode doorMode = getEffectiveDevStateMgr().effectiveDoorMode(door);
        final DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord(session, door);
        final SerializableDoorPersistentState doorPersistentState = 
            (doorStateRecord == null ? null : new SerializableDoorPersistentState(doorStateRecord.getDoorState()));
        final boolean privacy = NullSafe.equals(dbFacade.getDevAspectState(session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState(), DoorLocalState.PRIVACY);
        final ThreatLvl threatLvl = getEffectiveDevStateMgr().effectiveThreatLvl(door);
        final ConfigState controlledAreaAccessControlConfigState = getEffectiveDevStateMgr().effectiveAccessControlConfigState(door.getEntryArea());

        RemoteDoorAccessTransactionProcessor remoteProcessor = daemonGlobals.driverCoordinator.getRemoteDoorAccessTransactionProcessor(hostGrantConfig);
        // The remote processor counts only with an enabled config and a returned processor; when
        // it does, hostGrantConfig is non-null for the timeout below.
        boolean configuredUseRemoteProcessor = hostGrantConfig != null && hostGrantConfig.isEnabled() && remoteProcessor != null;
        DirectiveGrantConfig dgcRawK = !configuredUseRemoteProcessor ? resolveDirectiveGrantConfig(door) : null;
        boolean llmAuthoritativeOverride = dgcRawK != null && Boolean.TRUE.equals(dgcRawK.getEnabled());
        z9.drivers.access.lua.LuaAuthoritativeContextHolder.Context luaCtx =
            (configuredUseRemoteProcessor || llmAuthoritativeOverride)
                ? null : resolveLuaAuthoritativeContext(dbFacade, session, door);
        boolean luaAuthoritativeOverride = luaCtx != null;
        // An enabled LLM or Lua strategy switches to the in-process decision path:
        // timeout 0 and no hostGrant flag.
        boolean inProcessOverride = llmAuthoritativeOverride || luaAuthoritativeOverride;
        // LLM takes precedence over Lua, and either replaces the remote processor.
        RemoteDoorAccessTransactionProcessor effectiveRemoteProcessor =
            llmAuthoritativeOverride ? getOrCreateLlmRemoteProcessor()
                : (luaAuthoritativeOverride ? getOrCreateLuaRemoteProcessor() : remoteProcessor);
        boolean effectiveUseRemoteProcessor = configuredUseRemoteProcessor || inProcessOverride;
        if (llmAuthoritativeOverride) {
            z9.drivers.access.llm.LlmAuthoritativeContextHolder.set(
                new z9.drivers.access.llm.LlmAuthoritativeContextHolder.Context(dbFacade, session, getSchedRestrictionEvaluator(door)));
        } else if (luaAuthoritativeOverride) {
            z9.drivers.access.lua.LuaAuthoritativeContextHolder.set(luaCtx);
        }
        try {

        boolean hostGrant = false;
        if (effectiveUseRemoteProcessor) {
            // In-process processors run with timeout 0; the remote one uses the configured or
            // default timeout.
            final int timeout = inProcessOverride ? 0
                : (hostGrantConfig.getTimeout() != null ? hostGrantConfig.getTimeout() : DEFAULT_HOST_GRANT_TIMEOUT);
            hostGrant = effectiveRemoteProcessor.processKey(timeout, s, key, door, doorMode, doorPersistentState, privacy,
                threatLvl, controlledAreaAccessControlConfigState, now);
        }
        // An in-process grant is not flagged as host grant; a processor that doesn't grant leaves
        // the key to local evaluation.
        if (hostGrant) {
            if (!inProcessOverride)
                s.getEvtModifiers().setHostGrant(true);
        }
        else {
            s.processKey(dbFacade, session, getSchedRestrictionEvaluator(door), key, door, doorMode, doorPersistentState,
                privacy, threatLvl, controlledAreaAccessControlConfigState, now);
        }
        } finally {
            // Clears the context set before the try, even when the processor throws.
            if (llmAuthoritativeOverride) {
                z9.drivers.access.llm.LlmAuthoritativeContextHolder.clear();
            } else if (luaAuthoritativeOverride) {
                z9.drivers.access.lua.LuaAuthoritativeContextHolder.clear();
            }
        }

        // Completion moves the sequence to most-recent, as in the read handlers.
        boolean complete = processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);
        if (logger.isDebugEnabled())
            logger.debug(logPrefix + String.format("onKey: %s, complete=%b", key, complete));

        if (complete) {
            synchronized (pendingDoorAccessTransactionMap) {
                DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove(door.getUnid());
                mostRecentDoorAccessTransactionMap.put(door.getUnid(), removed); // Save the most recent transaction
            }
        }
    }

    // Checks the pending transactions for timeouts in a new session and commits any active transaction.
    protected void checkDoorAccessTransactionTimeouts(int controllerUnid, @NonNull DateTime now,
                                                      String logPrefix) throws Exception {
        // The session is opened lazily by the inner method. The commit happens only if a session
        // was opened and its transaction is active, and the holder is closed on every path.
        SessionHolder sessionHolder = new SessionHolder(dbFacade, true);
        try {
            checkDoorAccessTransactionTimeouts(controllerUnid, sessionHolder, now, logPrefix);

            Session session = sessionHolder.getSession();
            if (session!= null && DbFacade.transactionActive(session))
                DbFacade.flushAndCommit(session);
        } finally {
            sessionHolder.closeSession();
        }
    }

	/**
	 * Walks this controller's pending sequences, finishes those that have timed out, and retires
	 * the completed ones.
	 */
	protected void checkDoorAccessTransactionTimeouts(int controllerUnid, SessionHolder sessionHolder, DateTime now, String logPrefix) throws Exception {
		// Go through all pending door access transactions for doors owned by controllerUnid
		List<DoorAccessTransactionSequence> l;
		synchronized (pendingDoorAccessTransactionMap) {
			// The sequences are copied under the lock and processed outside it, so slow database
			// work doesn't hold the map lock.
			l = new ArrayList<>(pendingDoorAccessTransactionMap.values());
		}
		for (DoorAccessTransactionSequence s : l) {
			// Sequences owned by other controllers, or with no owner, are left for their own
			// checks.
			if (s.getOwnerControllerUnid() == null ||
					!NullSafe.equals(s.getOwnerControllerUnid(), controllerUnid)) {
				continue;
			}
			// checkTimeout decides whether this sequence has expired as of now.
			if (!s.checkTimeout(dbFacade, now)) {
				if (logger.isTraceEnabled()) {
					logger.trace(logPrefix + "transactionSequence not timed out: " +
					             z9.util.Logging.doorAccessTransactionSequenceToString(s));
				}
				continue;
			}

			// A pending door access transaction has timed out. Process this event.
			logger.info(logPrefix + "transactionSequence timed out: " +
			            z9.util.Logging.doorAccessTransactionSequenceToString(s));

			// A session and transaction are opened only when the first expired sequence is found.
			Session session = sessionHolder.getOrOpenSession();
			DbFacade.beginTransactionIfNotActive(session);
			// The door and controller are reloaded from the sequence's own event refs.
			Door door = session.load(Door.class, s.getEvtDevRef().getUnid());
			Controller controller = session.load(Controller.class, s.getEvtControllerRef().getUnid());

			// Process transaction sequence
			boolean complete = processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);
			if (!complete) {
				logger.warn(logPrefix + String.format("checkDoorAccessTransactionTimeouts: complete=%b", complete));
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix + String.format("checkDoorAccessTransactionTimeouts: complete=%b", complete));
				}
				// If processDoorAccessTransactionSequence returned true, then this was the end of the transaction.
				// Remove it from map
				synchronized (pendingDoorAccessTransactionMap) {
					// Removes whatever the map holds for the door at this moment and records it as
					// the most recent sequence.
					DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove(door.getUnid());
					mostRecentDoorAccessTransactionMap.put(door.getUnid(), removed);
				}
			}
		}
	}

	/**
	 * Routes a sensor's change to whatever it serves (door, elevator, intrusion area, or its
	 * parent's tamper, power or battery aspect) after dropping bypassed and masked input.
	 */
	protected void processSensorActivityStateChange_LogicalChild(Session session, DateTime now, Controller controller, @NonNull Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, String logPrefix) throws Exception {
		Dev logicalParent = sensor.getLogicalParent();

		boolean masked = getEffectiveDevStateMgr().effectiveMaskingState(sensor) == MaskingState.MASKED;
		boolean bypassed = getEffectiveDevStateMgr().effectiveBypassState(sensor) == BypassState.BYPASS;
		boolean armed = getEffectiveDevStateMgr().effectiveArmingState(sensor) == ArmingState.ARMED;
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + String.format("processSensorActivityStateChange_LogicalChild: masked=%b armed=%b", masked, armed));
		}

		// Bypass is checked before masking; either one discards the change entirely, with no
		// event.
		if (bypassed) {
			logger.info(logPrefix + "Sensor is bypassed, ignoring input from logical child");
			return;
		}

		if (masked) {
			logger.info(logPrefix + "Sensor is masked, ignoring input from logical child");
			return;
		}

		// REX, door-contact and piggyback sensors must belong to an enabled door.
		if (sensor.getDevUse() == DevUse.SENSOR_REX || sensor.getDevUse() == DevUse.SENSOR_DOOR_CONTACT || sensor.getDevUse() == DevUse.SENSOR_PIGGYBACK) {

			if (logicalParent.getDevType() != DevType.DOOR) {
				logger.warn(logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + Sensor.class.getSimpleName() + ": " + sensor.getName());
				return;
			}
			Door door = ObjectModel.proxySafeCast(logicalParent, Door.class);
			logPrefix = logPrefix + door.getName() + ": ";

			if ( ! door.getEnabled()) {
				logger.info(logPrefix + "Door is disabled, ignoring input from logical child");
				return;
			}

			if (sensor.getDevUse() == DevUse.SENSOR_REX) {

				processSensorActivityStateChange_LogicalChild_Rex(session, now, controller, sensor, newActivityState, newSupervisionState, door, logPrefix);

			} else if (sensor.getDevUse() == DevUse.SENSOR_DOOR_CONTACT) {

				processSensorActivityStateChange_LogicalChild_DoorContact(session, now, controller, sensor, newActivityState, newSupervisionState, door, logPrefix);

			} else if (sensor.getDevUse() == DevUse.SENSOR_PIGGYBACK) {

				processSensorActivityStateChange_LogicalChild_Piggyback(session, now, controller, sensor, newActivityState, newSupervisionState, door, logPrefix);
			}

		} else if (sensor.getDevUse() == DevUse.SENSOR_ELEVATOR_FLOOR_BUTTON) {
			// Floor-button sensors must belong to an enabled elevator.
			if (logicalParent.getDevType() != DevType.ELEVATOR) {
				logger.warn(logPrefix + "Expected " + Elevator.class.getSimpleName() + ": Logical parent for " + Sensor.class.getSimpleName() + ": " + sensor.getName());
				return;
			}

			Elevator elevator = ObjectModel.proxySafeCast(logicalParent, Elevator.class);
			logPrefix = logPrefix + elevator.getName() + ": ";

			if ( ! elevator.getEnabled()) {
				logger.info(logPrefix + "Elevator is disabled, ignoring input from logical child");
				return;
			}

			processSensorActivityStateChange_LogicalChild_ElevatorFloorButton(session, now, controller, sensor, newActivityState, elevator, logPrefix);

		} else if (DevUse.matchDevUseOrChildren(sensor.getDevUse(), DevUse.SENSOR_INTRUSION)) {

			// Intrusion sensors are tied to their controlled area, not their logical parent, and a
			// disabled area ignores them.
			ControlledArea controlledArea = sensor.getControlledArea();
			if (controlledArea == null) {
				logger.warn(logPrefix + "Expected ControlledArea for " + new SensorRef(sensor));
				return;
			}

			logPrefix = logPrefix + controlledArea.getName() + ": ";
			if ( ! controlledArea.getEnabled()) {
				logger.info(logPrefix + "ControlledArea is disabled, ignoring input from intrusion Sensor");
				return;
			}

			processSensorActivityStateChange_LogicalChild_IntrusionSensor(session, now, controller, sensor, newActivityState, newSupervisionState, controlledArea, logPrefix);

		} else if (ExternalIntrusionStateMachine.isExternalIntrusionDevUse(sensor.getDevUse())) {

			// External intrusion sensors also route through their controlled area.
			ControlledArea controlledArea = sensor.getControlledArea();
			if (controlledArea == null) {
				logger.warn(logPrefix + "Expected ControlledArea for " + new SensorRef(sensor));
				return;
			}

			logPrefix = logPrefix + controlledArea.getName() + ": ";
			if ( ! controlledArea.getEnabled()) {
				logger.info(logPrefix + "ControlledArea is disabled, ignoring input from intrusion Sensor");
				return;
			}

			processSensorActivityStateChange_LogicalChild_ExternalIntrusionSensor(session, now, controller, sensor, newActivityState, controlledArea, logPrefix);

		} else if (sensor.getDevUse() == DevUse.SENSOR_TAMPER) {
			// Tamper, power and battery changes are written to the sensor's logical parent, with
			// the ARMED modifier when the sensor is armed.
			TamperState tamperState = DbFacade.toTamperState(newActivityState);

			dbFacade.changeDevAspectState(logPrefix, session, logicalParent, new TamperStateDelta(tamperState, new EvtBuilder(DbFacade.tamperStateToEvtCode(tamperState)).evtModifier(armed ? z9.om.evt.EvtModifier.ARMED : null)));

		} else if (sensor.getDevUse() == DevUse.SENSOR_POWER) {
			PowerState powerState = DbFacade.toPowerState(newActivityState);

			dbFacade.changeDevAspectState(logPrefix, session, logicalParent, new PowerStateDelta(powerState, new EvtBuilder(DbFacade.powerStateToEvtCode(powerState)).evtModifier(armed ? z9.om.evt.EvtModifier.ARMED : null)));

		} else if (sensor.getDevUse() == DevUse.SENSOR_BATTERY) {
			BatteryState batteryState = DbFacade.toBatteryState(newActivityState);

			dbFacade.changeDevAspectState(logPrefix, session, logicalParent, new BatteryStateDelta(batteryState, new EvtBuilder(DbFacade.batteryStateToEvtCode(batteryState)).evtModifier(armed ? z9.om.evt.EvtModifier.ARMED : null)));

		} else if (sensor.getDevUse() == DevUse.SENSOR_POLICY_LINK) {
			// Do nothing
		} else {
			// Unrecognised uses are warned and dropped; policy-link sensors are ignored silently
			// above.
			logger.warn(logPrefix + String.format("Unknown or unsupported DevUse for sensor with logical parent: %s", sensor.getDevUse()));
		}
	}

	/**
	 * Feeds a door contact change, together with the door's local state, to the door machine and
	 * persists any change it reports.
	 */
	protected void processSensorActivityStateChange_LogicalChild_DoorContact(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, Door door, String logPrefix) throws Exception {
		DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
		}

		// A missing DOOR_LOCAL aspect is read through a blank default state.
		DoorLocalState doorLocalState = dbFacade.getDevAspectState(session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState();

		DoorState doorState = m.onDoorContact(now, newActivityState, newSupervisionState, doorLocalState);
		if (doorState == null) {
			return; // Nothing to change
		}

		// Handle DoorState changes
		onDoorStateChange(controller, session, m, doorState, "onDoorContact");
	}

	/**
	 * Feeds a request-to-exit change to the door machine, after the airlock check.
	 */
	protected void processSensorActivityStateChange_LogicalChild_Rex(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, Door door, String logPrefix) throws Exception {
		DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
		}

		// Deny the exit request if airlock rules forbid opening this door
		if (newActivityState == ActivityState.ACTIVE &&
				DoorAccessTransaction.denyDueToAirlock(dbFacade, session, door, true)) {
			// An active exit request at an airlock door that may not open records
			// EXIT_REQUEST_DENIED and never reaches the machine; releases and supervision changes
			// skip this check.
			dbFacade.saveEvt(logPrefix, session, new EvtBuilder(EvtCode.EXIT_REQUEST_DENIED).evtSubCode(EvtSubCode.ACCESS_DENIED_AIRLOCK).hwDateTime(now).dev(door));
			return;
		}

		DoorState doorState = m.onRex(now, newActivityState, newSupervisionState);
		if (doorState == null) {
			return; // Nothing to change
		}

		// Handle DoorState changes
		onDoorStateChange(controller, session, m, doorState, "onRex");
	}

	/**
	 * Only the activation edge raises a PIGGYBACK event; the sensor's release is ignored.
	 */
	protected void processSensorActivityStateChange_LogicalChild_Piggyback(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, Door door, String logPrefix) throws Exception {
		if (newActivityState == ActivityState.ACTIVE) {
			dbFacade.saveEvt(logPrefix, session, new EvtBuilder(EvtCode.PIGGYBACK).hwDateTime(now).dev(door));
		}
	}

	/**
	 * Passes a floor-button change to the elevator machine together with the pending sequence and
	 * effective mode of the elevator's DOOR_ELEVATOR door, if it has one.
	 */
	protected void processSensorActivityStateChange_LogicalChild_ElevatorFloorButton(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, Elevator elevator, String logPrefix) throws Exception {
		ElevatorStateMachine m = elevatorStateMachineMap.get(elevator.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No ElevatorStateMachine for Elevator " + elevator.getUnid());
		}

		DoorAccessTransactionSequence transactionSequence = null;
		DoorMode doorMode = null;
		Door door = ObjectModel.proxySafeCast(DbFacade.findLogicalChildWithDevUse(logPrefix, elevator, DevType.DOOR, DevUse.DOOR_ELEVATOR), Door.class);
		if (door != null) {
			transactionSequence = pendingDoorAccessTransactionMap.get(door.getUnid());
			doorMode = getEffectiveDevStateMgr().effectiveDoorMode(door);
		}

		// The elevator machine matches the button against that pending sequence; a null result
		// means no change.
		ElevatorState elevatorState = m.onFloorButtonChange(now, sensor, newActivityState, transactionSequence, doorMode);
		if (elevatorState == null) {
			return; // Nothing to change
		}

		// Handle ElevatorState changes
		onElevatorStateChange(controller, session, m, elevatorState, "onElevatorFloorButton");
	}

	/**
	 * Feeds an intrusion sensor change to its area's machine; a missing machine is an error.
	 */
	protected void processSensorActivityStateChange_LogicalChild_IntrusionSensor(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, ControlledArea controlledArea, String logPrefix) throws Exception {
		IntrusionStateMachine m = intrusionStateMachineMap.get(controlledArea.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No IntrusionStateMachine for ControlledArea " + controlledArea.getUnid());
		}

		IntrusionState intrusionState = m.onSensorChange(now, sensor, newActivityState, newSupervisionState);
		if (intrusionState == null) {
			return;  // Nothing to change
		}

		// Handle IntrusionState changes
		onIntrusionStateChange(controller, session, m, intrusionState, "onIntrusionSensor");
	}

	/**
	 * Same for external intrusion sensors, without supervision state.
	 */
	protected void processSensorActivityStateChange_LogicalChild_ExternalIntrusionSensor(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, ControlledArea controlledArea, String logPrefix) throws Exception {
		ExternalIntrusionStateMachine m = externalIntrusionStateMachineMap.get(controlledArea.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No ExternalIntrusionStateMachine for ControlledArea " + controlledArea.getUnid());
		}

		ExternalIntrusionState externalIntrusionState = m.onSensorChange(now, sensor, newActivityState);
		if (externalIntrusionState == null) {
			return;  // Nothing to change
		}

		// Handle ExternalIntrusionState changes
		onExternalIntrusionStateChange(controller, session, m, externalIntrusionState, "onExternalIntrusionSensor");
	}

	/**
	 * Applies a policy assertion to doors. Masking, bypass, arming and threat-level parts go to
	 * the base class, and door-mode parts drive each affected door machine.
	 */
	@Override
	protected void executeDevAspectStatePolicyAssertion_Door(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
		logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Door: state=%b assertion=%s", state, Logging.devAspectStatePolicyAssertionToString(assertion)));

		// Any masking, bypass, arming or threat-level setting or reset hands the assertion to
		// DriverBase first; the door-mode part below can also run for the same assertion.
		if (assertion.getMaskingState() != null || assertion.isMaskingStateReset() ||
				assertion.getBypassState() != null || assertion.isBypassStateReset() ||
				assertion.getArmingState() != null || assertion.isArmingStateReset() ||
				assertion.getThreatLvl() != null || assertion.isThreatLvlReset()) {
			// Masking/bypass/arming/threat level state is handled by the base class
			logger.info(logPrefix + "executeDevAspectStatePolicyAssertion_Door: masking/bypass/arming/threatLvl state");
			super.executeDevAspectStatePolicyAssertion_Door(policy, context, state, assertion, sessionHolder, logPrefix);
		}

		// A door mode, a mode taken from the schedule level, or a reset triggers the mode pass.
		// The computed mode is logged, and each machine reads the effective mode below.
		if ((assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty()) ||
				NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true) ||
				assertion.isDoorModeReset()) {
			DoorMode doorMode;
			if (assertion.isDoorModeReset()) {
				doorMode = null;
			} else if (NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true)) {
				doorMode = (context.schedLevel == null) ? null : CommonDoorModes.forDoorModeType(context.schedLevel.getDoorModeType());
			} else {
				doorMode = assertion.getDoorMode();
			}
			logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Door: doorMode=%s", (assertion.isDoorModeReset() ? "[Reset]" : Logging.doorModeToString(doorMode))));

			// The expression's devices are narrowed to doors, including members of groups, and
			// cast to a Door set.
			Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
			Set<Door> doors = (Set<Door>) (Set) DbFacade.getDevOrMembers(devs, DevType.DOOR);

			Set<Door> doorsToAdd = new HashSet<>();
			// Enabled logical-child doors of enabled doors, such as exit doors, are added so both
			// sides see the mode change.
			for (Door door : doors) {
				if (!door.getEnabled()) {
					continue;
				}
				for (Dev logicalChild : door.getLogicalChildren()) {
					if (!logicalChild.getEnabled()) {
						continue;
					}
					if (logicalChild.getDevType() != DevType.DOOR) {
						continue;
					}
					doorsToAdd.add(ObjectModel.proxySafeCast(logicalChild, Door.class));
				}
			}
			doors.addAll(doorsToAdd);

			// Doors without an IO_CONTROLLER ancestor or without a machine are skipped; the
			// machine returns null when the mode changes nothing.
			for (Door door : doors) {
				Controller controller = ObjectModel.proxySafeCast(DbFacade.getAncestorWithType(sessionHolder, door, DevType.IO_CONTROLLER), Controller.class);
				if (controller == null) {
					continue;
				}

				DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
				if (m == null) {
					logger.error(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
					continue;
				}

				// The effective door mode from the state manager is what the machine receives.
				DoorMode doorMode1 = getEffectiveDevStateMgr().effectiveDoorMode(door);
				DoorState doorState = m.onModeChange(door, doorMode1);
				if (doorState != null) {
					onDoorStateChange(controller, sessionHolder.getOrOpenSession(), m, doorState, "onModeChange");
				} else {
					logger.warn(logPrefix + "onModeChange: no DoorState change");
				}
			}
		}
	}

	/**
	 * Briefly unlocks one door by policy or user action, unless it lacks a strike or machine or is
	 * blocked by emergency static lock or airlock rules.
	 */
	@Override
	protected void doorMomentaryUnlock_singleDev(@NonNull SessionHolder sessionHolder, Door door, @CheckForNull DoorMomentaryUnlockDevActionParams doorMomentaryUnlockDevActionParams) throws Exception {
		logger.info(String.format("doorMomentaryUnlock_singleDev: %s", door.getName()));

		DateTime now = new DateTime();
		Session session = sessionHolder.getOrOpenSession();

		// The door is reloaded in this session before its refs are read.
		door = session.load(Door.class, door.getUnid());
		String logPrefix = door.getName() + ": ";

		Actuator strike = DbFacade.findDoorStrike(logPrefix, door);
		if (strike == null) {
			logger.warn(logPrefix + Door.class.getSimpleName() + " " + door.getName() + ": has no strike");
			return;
		}

		// The controller reporting the change is the strike's physical parent.
		Controller controller = ObjectModel.proxySafeCast(strike.getPhysicalParent(), Controller.class);

		DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
		if (m == null) {
			logger.warn(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
			return;
		}

		// If status is emergency static locked, do not allow momentary unlock
		if (DoorAccessTransaction.denyDueToEmergencyStaticStateLocked(dbFacade, session, door, getEffectiveDevStateMgr().effectiveDoorMode(door))) {
			// A door in emergency static locked mode refuses the unlock and records
			// MOMENTARY_UNLOCK_DENIED with that reason.
			dbFacade.saveEvt(logPrefix, session, new EvtBuilder(EvtCode.MOMENTARY_UNLOCK_DENIED).evtSubCode(EvtSubCode.ACCESS_DENIED_DOOR_MODE_EMERGENCY_STATIC_LOCKED).hwDateTime(now).dev(door));
			return;
		}

		// Deny the momentary unlock if airlock rules forbid opening this door
		if (DoorAccessTransaction.denyDueToAirlock(dbFacade, session, door, false)) {
			// The airlock check is made with false here, whereas the REX path passes true.
			dbFacade.saveEvt(logPrefix, session, new EvtBuilder(EvtCode.MOMENTARY_UNLOCK_DENIED).evtSubCode(EvtSubCode.ACCESS_DENIED_AIRLOCK).hwDateTime(now).dev(door));
			return;
		}

		// Optional params reach the machine unchanged; a null result means nothing to persist.
		DoorState doorState = m.onMomentaryUnlock(door, now, doorMomentaryUnlockDevActionParams);
		if (doorState == null) {
			return; // Nothing to change
		}

		// Handle DoorState change
		onDoorStateChange(controller, session, m, doorState, "onMomentaryUnlock");
	}
	
	/**
	 * Exit doors get no machine of their own; they share their entry door's. The first pass must
	 * finish before the second so every entry machine exists.
	 */
	protected void buildDoorStateMachineMap (Set <Door> doors, Controller controller, ScheduledExecutorService executor)
	{
		// First pass to build non-Exit Door state machines
		for (Door door : doors)
			if (door.getDevUse () != DevUse.DOOR_EXIT)
				doorStateMachineMap.put (door.getUnid (), new DoorStateMachine (executor, new DoorStateMachineObserverImpl (controller),
						door));
		
		// Second pass to map Exit Door state machines to the entry Door's state machine.
		for (Door door : doors)
			if (door.getDevUse () == DevUse.DOOR_EXIT)
			{
				// Exit doors without a door as their logical parent, or whose entry door has no
				// machine, are warned and left out of the map.
				if (door.getLogicalParent () == null)
				{
					logger.warn ("Missing logical parent for exit door: " + door.getName ());
				}
				else if (door.getLogicalParent ().getDevType () != DevType.DOOR)
				{
					logger.warn ("Non-Door logical parent for exit door: " + door.getName ());
				}
				else
				{
					Door entryDoor = ObjectModel.proxySafeCast (door.getLogicalParent (), Door.class);
					DoorStateMachine entryDoorStateMachine = doorStateMachineMap.get (entryDoor.getUnid ());
					if (entryDoorStateMachine != null)
						doorStateMachineMap.put (door.getUnid (), entryDoorStateMachine);
					else
					{
						logger.warn ("No DoorStateMachine for entry Door: " + entryDoor.getName ());
					}
				}
			}
	}
	
	/**
	 * A non-empty elevator set needs the ELEVATOR license. Without it, no elevator machines are
	 * built and floor-button input later fails to find one.
	 */
	protected void buildElevatorStateMachineMap (Set <Elevator> elevators, Controller controller,
			ScheduledExecutorService executor)
	{
		if (!elevators.isEmpty ())
		{
			try
			{
				// Verify the elevator feature is licensed.
				LicenseFacade.verifyForDriver (Quantifiable.ELEVATOR);
			}
			catch (LicenseException e)
			{
				logger.warn (e, e);
				return;
			}
		}
		for (Elevator elevator : elevators)
		{
			elevatorStateMachineMap.put (elevator.getUnid (), new ElevatorStateMachine (executor,
					new ElevatorStateMachineObserverImpl (controller), elevator));
		}
	}
	
	/**
	 * One intrusion machine per controlled area, reporting through an observer bound to this
	 * controller.
	 */
	protected void buildIntrusionStateMachineMap (Set <ControlledArea> controlledAreas, Controller controller,
			ScheduledExecutorService executor)
	{
		for (ControlledArea controlledArea : controlledAreas)
			intrusionStateMachineMap.put (controlledArea.getUnid (), new IntrusionStateMachine (executor,
					new IntrusionStateMachineObserverImpl (controller), controlledArea));
	}
	
	/**
	 * One external intrusion machine per controlled area.
	 */
	protected void buildExternalIntrusionStateMachineMap (Set <ControlledArea> controlledAreas, Controller controller,
			ScheduledExecutorService executor)
	{
		for (ControlledArea controlledArea : controlledAreas)
			externalIntrusionStateMachineMap.put (controlledArea.getUnid (), new ExternalIntrusionStateMachine (executor,
					new ExternalIntrusionStateMachineObserverImpl (controller), controlledArea));
	}
	
	/**
	 * One display machine per reader, keyed by reader unid.
	 */
	protected void buildCredReaderDisplayStateMachineMap (Set <CredReader> credReaders, Controller controller,
		ScheduledExecutorService executor)
	{
		if (logger.isDebugEnabled ())
			logger.debug ("buildCredReaderDisplayStateMachineMap: CredReader count=" + credReaders.size ());
		
		for (CredReader credReader : credReaders)
		{
			if (logger.isDebugEnabled ())
				logger.debug ("buildCredReaderDisplayStateMachineMap: Creating CredReaderDisplayStateMachine for: " + new CredReaderRef (credReader));
			credReaderDisplayStateMachineMap.put (credReader.getUnid (), new CredReaderDisplayStateMachine (executor,
					new CredReaderDisplayStateMachineObserverImpl (controller), credReader));
		}
	}
	
	/**
	 * Turns OSDP reader reports into the driver's card, key and tamper handling, resolving the
	 * sub-controller each reader belongs to.
	 */
	public class OSDPCredReaderMgrObserverImpl implements OSDPCredReaderMgrObserver
	{
		/**
		 * @param credReader the reporting CredReader
		 * @return IO_CONTROLLER_SUB Controller relevant to the reporting CredReader, or null if none is found.
		 */
		@CheckForNull
		private Controller getSubController_OSDP (@NonNull CredReader credReader)
		{
			// A reader directly under an IO_CONTROLLER_SUB uses that controller.
			if (credReader.getPhysicalParent () != null &&
					credReader.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER &&
					credReader.getPhysicalParent ().getDevSubType () == DevSubType.IO_CONTROLLER_SUB)
				return ObjectModel.proxySafeCast (credReader.getPhysicalParent (), Controller.class);
			// Otherwise the reader's door decides; a reader not under a door yields null with a
			// warning.
			if (credReader.getLogicalParent () == null)
			{
				logger.warn ("getSubController_OSDP: no logical parent for credReader=" + new CredReaderRef (credReader));
				return null;
			}
			if (credReader.getLogicalParent ().getDevType () != DevType.DOOR)
			{
				logger.warn ("getSubController_OSDP: logical parent not DOOR for credReader=" + new CredReaderRef (
						credReader) + ": " + credReader.getLogicalParent ().getDevType ());
				return null;
			}
			Door door = ObjectModel.proxySafeCast (credReader.getLogicalParent (), Door.class);
			Controller controller = null;
			// The door's own sub-controller parent wins; failing that, the first logical child
			// under a sub-controller supplies it. With neither, the result is null.
			if (door.getPhysicalParent () != null &&
					door.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER &&
					door.getPhysicalParent ().getDevSubType () == DevSubType.IO_CONTROLLER_SUB)
				controller = ObjectModel.proxySafeCast (door.getPhysicalParent (), Controller.class);
			else
				// Otherwise use the sub controller of the Door's first logical child that has one
				for (Dev logicalChild : door.getLogicalChildren ())
					if (logicalChild.getPhysicalParent () != null &&
							logicalChild.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER &&
							logicalChild.getPhysicalParent ().getDevSubType () == DevSubType.IO_CONTROLLER_SUB)
					{
						controller = ObjectModel.proxySafeCast (logicalChild.getPhysicalParent (), Controller.class);
						break;
					}
			return controller;
		}
		
		/**
		 * Log prefix with the reader name in brackets, passed on to onRawRead and onKey.
		 */
		String logPrefix (@NonNull CredReader credReader)
		{
			return "[" + credReader.getName () + "] ";
		}
		
		/**
		 * Only reader number 0 and the Wiegand format are accepted; other reports are warned and
		 * dropped.
		 */
		@Override
		public void onOSDP_CardDataReport_RawBitArray (@NonNull Session session, @NonNull CredReader credReader,
				@NonNull CardDataReport_RawBitArray cardDataReport_RawBitArray) throws Exception
		{
			logger.info ("onOSDP_CardDataReport_RawBitArray: credReader=" + new CredReaderRef (credReader) +
					" cardDataReport_RawBitArray=" + cardDataReport_RawBitArray);
			if (cardDataReport_RawBitArray.readerNumber != 0)
			{
				logger.warn ("onOSDP_CardDataReport_RawBitArray: unsupported readerNumber: " +
						cardDataReport_RawBitArray.readerNumber);
				return;
			}
			if (cardDataReport_RawBitArray.formatCode != CardDataReportFormatCode.WIEGAND)
			{
				logger.warn ("onOSDP_CardDataReport_RawBitArray: unsupported CardDataReportFormatCode: " +
						cardDataReport_RawBitArray.formatCode);
				return;
			}
			// A reader without a resolvable sub-controller can't attribute the read, so it is
			// dropped.
			Controller controller = getSubController_OSDP (credReader);
			if (controller == null)
			{
				logger.warn ("onOSDP_CardDataReport_RawBitArray: Controller not found for credReader=" +
						new CredReaderRef (credReader));
				return;
			}
			// The report's bytes become a binary string cut to bitCount characters. A 26-bit read
			// packed into 4 bytes keeps the first 26 of 32 characters.
			BitBuffer bb = BitBuffer.fromBinaryString (Bytes.toBinaryString (cardDataReport_RawBitArray.data).substring (
					0, cardDataReport_RawBitArray.bitCount));
			onRawRead (controller, credReader, bb, session, new DateTime (), logPrefix (credReader));
		}
		
		/**
		 * Passes every character of a keypad report to onKey in order, using one timestamp for the
		 * whole report.
		 */
		@Override
		public void onOSDP_KeypadDataReport (@NonNull Session session, @NonNull CredReader credReader,
				@NonNull KeypadDataReport keypadDataReport) throws Exception
		{
			logger.info ("onOSDP_KeypadDataReport: credReader=" + new CredReaderRef (credReader) +
					" keypadDataReport=" + keypadDataReport);
			if (keypadDataReport.readerNumber != 0)
			{
				logger.warn ("onOSDP_KeypadDataReport: unsupported readerNumber: " +
						keypadDataReport.readerNumber);
				return;
			}
			Controller controller = getSubController_OSDP (credReader);
			if (controller == null)
			{
				logger.warn ("onOSDP_KeypadDataReport: Controller not found for credReader=" +
						new CredReaderRef (credReader));
				return;
			}
			// The reader's logical parent is cast to a door directly; getSubController_OSDP has
			// already required a door parent, since it returned non-null.
			Door door = ObjectModel.proxySafeCast (credReader.getLogicalParent (), Door.class);
			
			if (!door.getEnabled ()) {
				logger.info (logPrefix (credReader) + "Door is disabled, ignoring KeypadDataReport: " + keypadDataReport);
				return;
			}

			DateTime now = new DateTime ();
			for (int i = 0; i < keypadDataReport.data.length (); ++i)
			{
				char key = keypadDataReport.data.charAt (i); 
				// Character 0x7f becomes '*' and 0x0d becomes '#'; other characters pass through
				// unchanged.
				if (key == 0x7f) {
					key = '*';
				} else if (key == 0x0d) {
					key = '#';
				}
				onKey (controller, key, door, session, now, logPrefix (credReader));
			}
		}
		
		/**
		 * Maps the reader's tamper status onto its tamper aspect and records a power failure as a
		 * power-cycle event.
		 */
		@Override
		public void onOSDP_LocalStatusReport (@NonNull Session session, @NonNull CredReader credReader,
				@NonNull LocalStatusReport localStatusReport) throws Exception
		{
			logger.info ("onOSDP_LocalStatusReport: credReader=" + new CredReaderRef (credReader) +
					" localStatusReport=" + localStatusReport);
			
			// tamperStatus
			TamperState tamperState;
			// NORMAL and TAMPER map directly; any other status gives a null tamper state.
			switch (localStatusReport.tamperStatus)
			{
				case NORMAL:
					tamperState = TamperState.NORMAL;
					break;
				case TAMPER:
					tamperState = TamperState.TAMPER;
					break;
				default:
					tamperState = null;
					break;
			}
			
			// powerStatus
			EvtBuilder b;
			// Only POWER_FAILURE produces an event; other power statuses are ignored.
			switch (localStatusReport.powerStatus)
			{
				case POWER_FAILURE:
					b = new EvtBuilder (EvtCode.CRED_READER_POWER_CYCLE).dev (credReader);
					dbFacade.saveEvt (logPrefix (credReader), session, b);
					break;
				default:
					break;
			}
			
			// The tamper delta is written on each report, with the mapped state and its event
			// code.
			dbFacade.changeDevAspectState (logPrefix (credReader), session, credReader, new DevAspectStateDelta[] {new TamperStateDelta
					(tamperState, new EvtBuilder (DbFacade.tamperStateToEvtCode (tamperState)))});
		}
	}
	
	/**
	 * Resolves the controller for OSDP reader outputs from the output's parent door.
	 */
	public class OSDPCredReaderOutputMgrObserverImpl implements OSDPCredReaderOutputMgrObserver
	{
		@CheckForNull
		private Controller getController (@NonNull CredReaderOutput credReaderOutput)
		{
			// An output must sit under a door; otherwise null is returned with a warning.
			if (credReaderOutput.getLogicalParent () == null)
			{
				logger.warn ("getController: no logical parent for credReaderOutput=" +
						new CredReaderOutputRef (credReaderOutput));
				return null;
			}
			if (credReaderOutput.getLogicalParent ().getDevType () != DevType.DOOR)
			{
				logger.warn ("getController: logical parent not DOOR for credReaderOutput=" +
						new CredReaderOutputRef (credReaderOutput) + ": " +
						credReaderOutput.getLogicalParent ().getDevType ());
				return null;
			}
			Door door = ObjectModel.proxySafeCast (credReaderOutput.getLogicalParent (), Door.class);
			Controller controller = null;
			// Unlike the reader observer, any IO_CONTROLLER parent qualifies here, sub or not; the
			// door's own parent is preferred over its logical children's.
			if (door.getPhysicalParent () != null &&
					door.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER)
				controller = ObjectModel.proxySafeCast (door.getPhysicalParent (), Controller.class);
			else
				for (Dev logicalChild : door.getLogicalChildren ())
					if (logicalChild.getPhysicalParent () != null &&
							logicalChild.getPhysicalParent ().getDevType () == DevType.IO_CONTROLLER)
					{
						controller = ObjectModel.proxySafeCast (logicalChild.getPhysicalParent (), Controller.class);
						break;
					}
			return controller;
		}
		
		/**
		 * Bracketed output name used as a log prefix.
		 */
		String logPrefix (@NonNull CredReaderOutput credReaderOutput)
		{
			return "[" + credReaderOutput.getName () + "] ";
		}
	}
	
	/**
	 * Check for multiple matching creds and resolve by priority. The primary match of the tuple and its
	 * additional matches are checked for matching creds. If they decode to different credNum/facilityCode values, the
	 * conflict is resolved by selecting the format with the highest priority (lowest number).
	 * 
	 * @param session Hibernate session
	 * @param tuple The DecodedRead_DataLayout_Tuple to check; updated with the winning match when resolved by priority
	 * @param bb BitBuffer for logging
	 * @param logPrefix Log prefix
	 * @return true if there are multiple matching creds with the same priority, false otherwise
	 */
	@SuppressWarnings ("unchecked")
	private boolean checkMultipleMatchingCreds (Session session, DecodedRead_DataLayout_Tuple tuple, BitBuffer bb, String logPrefix)
	{
		// Collect all matches (primary + additional) that have matching creds
		final List <DecodedRead_DataLayout_Tuple> allMatchesWithCreds = new ArrayList <> ();
		
		// Check primary match
		DecodedReadFields_Tuple primaryFieldsTuple = DoorAccessTransaction.extractDecodedReadFields_Tuple (tuple.decodedRead);
		// Each match counts only if stored creds exist for its card number under its layout, or
		// under templates accepting any layout, filtered by facility code.
		if (primaryFieldsTuple.credNum != null)
		{
			// Query parameters are the decoded card number, the layout unid and true for
			// anyDataLayout.
			List <Cred> primaryCreds = session.createQuery (
					"from Cred as cred where cred.cardPin.credNum =?0 and " +
							"(cred.credTemplate.cardPinTemplate.dataLayout.unid = ?1 or " +
							"cred.credTemplate.cardPinTemplate.anyDataLayout = ?2)"
			).setBigInteger (0, primaryFieldsTuple.credNum)
					.setInteger (1, tuple.dataLayout.getUnid ())
					.setBoolean (2, true).list ();
			// DbFacade.matchingFacilityCode narrows the creds to those whose facility code fits
			// the decoded one under this layout.
			List <Cred> primaryCredsMatchingFC = DbFacade.matchingFacilityCode (primaryCreds, primaryFieldsTuple.facilityCode, tuple.dataLayout);
			if (!primaryCredsMatchingFC.isEmpty ())
			{
				DecodedRead_DataLayout_Tuple primaryEntry = new DecodedRead_DataLayout_Tuple ();
				primaryEntry.decodedRead = tuple.decodedRead;
				primaryEntry.dataLayout = tuple.dataLayout;
				allMatchesWithCreds.add (primaryEntry);
			}
		}
		
		// Check additional matches
		for (DecodedRead_DataLayout_Tuple additionalMatch : tuple.additionalMatches)
		{
			// Additional matches without a card number are skipped, so every entry in
			// allMatchesWithCreds has a non-null credNum.
			DecodedReadFields_Tuple additionalFieldsTuple = DoorAccessTransaction.extractDecodedReadFields_Tuple (additionalMatch.decodedRead);
			if (additionalFieldsTuple.credNum == null)
				continue;
			List <Cred> additionalCreds = session.createQuery (
					"from Cred as cred where cred.cardPin.credNum =?0 and " +
							"(cred.credTemplate.cardPinTemplate.dataLayout.unid = ?1 or " +
							"cred.credTemplate.cardPinTemplate.anyDataLayout = ?2)"
			).setBigInteger (0, additionalFieldsTuple.credNum)
					.setInteger (1, additionalMatch.dataLayout.getUnid ())
					.setBoolean (2, true).list ();
			List <Cred> additionalCredsMatchingFC = DbFacade.matchingFacilityCode (additionalCreds, additionalFieldsTuple.facilityCode, additionalMatch.dataLayout);
			if (!additionalCredsMatchingFC.isEmpty ())
				allMatchesWithCreds.add (additionalMatch);
		}
		
		// If more than one match has creds, check if credNum/facilityCode are the same or different
		if (allMatchesWithCreds.size () > 1)
		{
			// Extract credNum and facilityCode from first match
			DecodedReadFields_Tuple firstFields = DoorAccessTransaction.extractDecodedReadFields_Tuple (allMatchesWithCreds.get (0).decodedRead);
			
			// Check if any match has different credNum or facilityCode
			boolean anyDiffer = false;
			// Because every entry has a non-null credNum, the equals call is reached only with a
			// non-null receiver. Facility codes compare with null equal to null. Identical numbers
			// across layouts count as the same person, and the method returns false.
			for (int i = 1; i < allMatchesWithCreds.size (); ++i)
			{
				DecodedReadFields_Tuple fields = DoorAccessTransaction.extractDecodedReadFields_Tuple (allMatchesWithCreds.get (i).decodedRead);
				
				// Compare credNum
				if (!firstFields.credNum.equals (fields.credNum))
				{
					anyDiffer = true;
					break;
				}
				
				// Compare facilityCode, handling null
				if ((firstFields.facilityCode == null) != (fields.facilityCode == null) ||
				    (firstFields.facilityCode != null && !firstFields.facilityCode.equals (fields.facilityCode)))
				{
					anyDiffer = true;
					break;
				}
			}
			
			// Only check for multiple matching creds if credNum or facilityCode differ
			if (anyDiffer)
			{
				// Resolve by priority: use the format with the highest priority (lowest number)
				int bestPriority = Integer.MAX_VALUE;
				// The lowest priority number wins. Layout A at priority 1 matching cred 1234 beats
				// layout B at priority 5 matching cred 5678.
				for (DecodedRead_DataLayout_Tuple match : allMatchesWithCreds)
				{
					int priority = match.dataLayout.getPriority ();
					if (priority < bestPriority)
						bestPriority = priority;
				}
				
				// Find all matches with the best priority
				final List <DecodedRead_DataLayout_Tuple> bestPriorityMatches = new ArrayList <> ();
				for (DecodedRead_DataLayout_Tuple match : allMatchesWithCreds)
				{
					if (match.dataLayout.getPriority () == bestPriority)
						bestPriorityMatches.add (match);
				}
				
				// If we have a single best match, use it and log
				if (bestPriorityMatches.size () == 1)
				{
					// A single winner overwrites the caller's tuple, so onRawRead re-extracts its
					// fields and processes the read as a normal match.
					DecodedRead_DataLayout_Tuple winner = bestPriorityMatches.get (0);
					logger.info (logPrefix + String.format (
							"Z9-5322: Format conflict resolved by priority: using layout=%s (priority=%d) for raw read (%s)",
							winner.dataLayout.getName (), bestPriority, bb.toBinaryString ()));
					tuple.decodedRead = winner.decodedRead;
					tuple.dataLayout = winner.dataLayout;
					return false; // Single best match, no multiple conflict
				}
				
				// Multiple matches with same best priority - warn
				logger.warn (logPrefix + String.format (
						"Multiple matching creds found with same priority=%d for raw read (%s)",
						bestPriority, bb.toBinaryString ()));
				// Two or more layouts tied at the best priority leave the read ambiguous.
				// onRawRead then records a multiple-match outcome.
				return true; // Multiple matching creds with same priority
			}
		}
		// Zero or one match with creds, or several matches that agree on card number and facility
		// code, is not a conflict, and the tuple stays as it is.
		return false;
	}

}
