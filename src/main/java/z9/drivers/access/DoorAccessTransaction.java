package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.command.KeypadCommandCredRequirement;
import z9.om.cred.CommandCredTemplateType;
import z9.om.cred.CredPresentation;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.ElevatorControlMode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {

	private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);
	
	private static final boolean USE_UNIQUE_PIN_AS_EVT_DATA_FOR_INVALID_UNIQUE_PIN = true;
	private static final boolean USE_CRED_NUM_AS_EVT_CRED_REF_FOR_INVALID_CRED_NUM = true;
	
	private static final boolean CHECK_DOOR_ACCESS_PRIVS_FOR_CRED_WHICH_IS_KEYPAD_COMMAND = true;
	private static final boolean CRED_AS_KEYPAD_COMMAND_IMPLIES_KEYPAD_COMMAND_PRIV = true;
	private static final boolean DEV_AS_DOOR_ACCESS_PRIV_FOR_KEYPAD_COMMAND_IMPLIES_ALL_KEYPAD_COMMANDS_ON_DEV = false;
	
	private static final boolean PRIV_EXCLUSIONS_APPLY_TO_KEYPAD_COMMAND_PRIV = true;
	private static final boolean DEV_AS_DOOR_ACCESS_PRIV_EXCLUSIONS_APPLY_TO_KEYPAD_COMMAND = false;
	
	public static final int DEFAULT_MIN_PIN_LENGTH = 4;
	/**
	 * The minimum and maximum are equal by default, so a default PIN is exactly 4 digits.
	 */
	public static final int DEFAULT_MAX_PIN_LENGTH = 4;
	
	/**
	 * Null means no limit on consecutive PIN errors.
	 */
	static final Integer DEFAULT_MAX_CONSECUTIVE_PIN_ERRORS = null;
	
	/**
	 * Null means no limit on consecutive denials.
	 */
	static final Integer DEFAULT_MAX_CONSECUTIVE_ACCESS_DENIEDS = null;
	
	static final boolean REENTRY_DOES_NOT_INCREASE_OCCUPANCY = true; 

	public static final int DEFAULT_APB_TIMED_DURATION = 3600;
	
	static final boolean DEFAULT_COMMANDS_ALLOWED = true;
	static final boolean DEFAULT_ALLOW_CRED_NUM_FROM_KEYPAD = false;
	static final boolean COMMANDS_ALLOWED_IN_ANY_MODE = true;
	static final boolean COMMANDS_ALLOWED_IN_DISABLED_CONTROLLED_AREA = true;
	
	public static final boolean DEFAULT_DENY_DURESS = false;
	/**
	 * The PIN terminator and the command terminator are both '#', so a '#' ends whichever entry is
	 * in progress.
	 */
	public static final char PIN_TERMINATOR = '#';
	public static final boolean DEFAULT_REQUIRE_PIN_TERMINATOR = false;
	static final char COMMAND_INITIATOR = '*';
	static final char COMMAND_TERMINATOR = '#';
	static final char CANCEL_KEY = 27;  // 27 = ESC = cancel key on keypad
	static final KeypadCommandCredRequirement DEFAULT_KEYPAD_COMMAND_CRED_REQUIREMENT = KeypadCommandCredRequirement.IMMEDIATE;
	static final int DEFAULT_KEYPAD_COMMAND_RECENT_CRED_LIMIT_SECS = 30;
	static final boolean DEFAULT_NUMERIC_MATCH_VARIABLE_BINDING = true;
	
	public static final int DOOR_ACCESS_TRANSACTION_TIMEOUT = 10000;
	
	public static final boolean IGNORE_CRED_ISSUE_CODE_IF_NONE_IN_FORMAT = true;
	
	public static final boolean IGNORE_CRED_FACILITY_CODE_IF_NONE_IN_FORMAT = true;
	
	/**
	 * Null marks a credential with no facility code, so comparisons must handle null instead of
	 * using a sentinel number.
	 */
	public static final Integer NO_FACILITY_CODE = null;
    /**
     * Null marks a credential with no issue code, in the same way as the facility code.
     */
    public static final BigInteger NO_ISSUE_CODE = null;
	
	public static final int DOUBLE_CRED_PRESENTATION_INTERVAL = 4000;
	
	public static final boolean DEFAULT_CONTROLLED_AREA_TRACK_OCCUPANCY = false;
	
	public static final boolean HYPERSPACE_ACCESS_DECREMENTS_PREV_AREA_OCCUPANCY = true;
    
    public static final boolean USE_EFFECTIVE_DEV_STATE_MGR_FOR_DOOR_LOCAL_STATE = false;
	
	public static final boolean DENY_MOMENTARY_UNLOCK_DUE_TO_EMERGENCY_STATUS_STATE_LOCKED = false;
	
	public static final boolean NO_DOOR_ON_DOOR_ACCESS_PRIV_ELEMENT_MEANS_ALL_DOORS = false;
	
	/**
	 * Constants marked with SerializationConditional are left out of serialization when the named
	 * feature is excluded, so a build without that feature never sees them.
	 */
	public static enum State {
		IDLE
		, CARD_READ
		, CONFIRMING_PIN_READ
		, KEY_READ
		, @SerializationConditional(exclude="NO_KEYPAD_COMMAND") COMMAND_KEY_READ
		, @SerializationConditional(exclude="NO_KEYPAD_COMMAND") COMMAND_KEY_CRED_AUTH
		, @SerializationConditional(exclude="NO_ESCORT") GRANT_PENDING_ESCORT
		, @SerializationConditional(exclude="NO_ELEVATOR") GRANT_PENDING_ELEVATOR_FLOOR_SELECTION
		, GRANT
		, DENY
		, TIMEOUT 
		, @SerializationConditional(exclude="NO_OCCUPANCY") GRANT_PENDING_MIN_OCCUPANCY
		, CANCEL
		, @SerializationConditional(exclude="NO_BIOMETRICS") BIO_VERIFIED
		, @SerializationConditional(exclude="NO_BIOMETRICS") CONFIRMING_BIO_READ
		, CONFIRMING_CARD_READ
		, ID_NUM_READ
		, @SerializationConditional(exclude="NO_BIOMETRICS") BIO_READ
		, @SerializationConditional(exclude="NO_MULTI_CRED") GRANT_PENDING_MULTI_CRED
		;
	};
	
	// state from a raw card read
	private BitBuffer credRawBits;
	private DecodedReadFields_Tuple fieldsTuple;
	
	// state from biometric and data transaction layer support
	private String idNum;
	private Boolean bioVerified;
	           
	// state generated as part of processing
    private String expectConfirmingPin;
    private String duressConfirmingPin;
    private boolean expectEscort;
    
    private Integer expectMinOccupancyCreds;
    /**
     * These lists start empty rather than null, so callers can add to them without a null check.
     */
    private List<SerializableGeneralCredRestriction> expectEscort_escortByCredRestrictions = new ArrayList<SerializableGeneralCredRestriction>();
    private List<SerializableGeneralCredHolderRestriction> expectEscort_escortByCredHolderRestrictions = new ArrayList<SerializableGeneralCredHolderRestriction>();
    private SerializableGeneralCredRestriction escortByCredRestriction;
    private SerializableGeneralCredHolderRestriction escortByCredHolderRestriction;
    
    private SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction;
    /**
     * The credentials and holders collected for a multi-credential grant build up here across
     * presentations; both lists start empty.
     */
    private List<EvtCredRef> multiCredPresented_Cred = new ArrayList<EvtCredRef>();
    private List<EvtCredHolderRef> multiCredPresented_CredHolder = new ArrayList<EvtCredHolderRef>();
	
	private StringBuilder keyBuffer = new StringBuilder();
    private EvtDevRef evtDevRef;
    private EvtDevRef evtControllerRef;
    private EvtDevRef evtControlledAreaRef;
    private EvtLocRef evtLocRef;
    private EvtDevRef evtElevatorFloorRef;
	private DoorMode doorMode;
	private SerializableDoorPersistentState doorPersistentState;
    private Boolean privacy;
	private ThreatLvl threatLvl;
	private ConfigState controlledAreaAccessControlConfigState;
	protected DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
	protected Boolean commandOnly;
	protected CommandCredTemplateType commandCredTemplateType;
	private State state;
    private Boolean softApbViolation;
	private DataLayoutRef dataLayoutRef;
	private Integer minPinLength;
	private Integer maxPinLength;
	private Boolean requirePinTerminator;
	private EvtKeypadCommandRef evtKeypadCommandRef;
    private Boolean credIsKeypadCommand;
    private BoundKeypadCommandParameters boundKeypadCommandParameters;
    private CredPresentation credPresentation;
    private Set<EvtDevRef> elevatorFloorsWithAccess;
    private Map<Integer,List<AccessDeniedReason>> elevatorFloorsWithNoAccess;
    private ElevatorControlMode elevatorControlMode;
    
    private final static int MAX_OFFLINE_PIN_CREDS_PER_DOOR = 8;

    private Boolean doorUsePending;

	public BitBuffer getCredRawBits() {
		return credRawBits;
	}

	@CheckForNull
	public BigInteger getCredNum() {
		// Null for reads with no decoded fields, such as an unknown format or several matching
		// credentials.
		return fieldsTuple == null ? null : fieldsTuple.credNum;
	}

	@CheckForNull
	public DecodedReadFields_Tuple getDecodedReadFields_Tuple() {
		return fieldsTuple;
	}

	public String getIdNum() {
		return idNum;
	}

	public Boolean getBioVerified() {
		return bioVerified;
	}

    public EvtDevRef getEvtDevRef() {
        return evtDevRef;
    }
    
    public EvtDevRef getEvtControllerRef() {
        return evtControllerRef;
    }

    public EvtDevRef getEvtControlledAreaRef() {
        return evtControlledAreaRef;
    }

    public EvtLocRef getEvtLocRef() {
        return evtLocRef;
    }

    public EvtDevRef getEvtElevatorFloorRef() {
        return evtElevatorFloorRef;
    }

    public void setEvtElevatorFloorRef(EvtDevRef evtElevatorFloorRef) {
        this.evtElevatorFloorRef = evtElevatorFloorRef;
    }
	
	public DoorMode getDoorMode() {
		return doorMode;
	}

	public SerializableDoorPersistentState getDoorPersistentState() {
		return doorPersistentState;
	}

    public Boolean getPrivacy() {
        return privacy;
    }

	public ThreatLvl getThreatLvl() {
		return threatLvl;
	}

	public ConfigState getControlledAreaAccessControlConfigState() {
		return controlledAreaAccessControlConfigState;
	}
	
	public boolean isExtDoorTime() {
		// A modifier that is absent counts as not granted; only an explicit true enables extended
		// door time.
		return doorAccessModifiers.getExtDoorTime() != null && doorAccessModifiers.getExtDoorTime();
	}

    public boolean isStorageLockerAdmin() {
        // An absent modifier counts as false, so only an explicit true grants storage locker
        // admin.
        return doorAccessModifiers.getStorageLockerAdmin() != null && doorAccessModifiers.getStorageLockerAdmin();
    }

	// true only if the first-cred-unlock modifier is present and set
	public boolean isFirstCredUnlock_Allowed() {
		return doorAccessModifiers.getFirstCredUnlock() != null && doorAccessModifiers.getFirstCredUnlock();
	}

    public CredPresentation getCredPresentation() {
        return credPresentation;
    }

	public String getLanguage() {
		return language;
	}

	@CheckForNull
	public State getState() {
		return state;
	}

	/**
	 * Package-private so that only the access processing in this package can move the transaction
	 * between states.
	 */
	void setState(State state) {
		this.state = state;
	}

	public boolean getConfirmingPinTransaction() {
		// A confirming PIN is pending exactly while the expected PIN is non-null.
		return expectConfirmingPin != null;
	}
	
	public boolean getCommandOnly() {
		// A null flag counts as false, so commands are not treated as command-only unless this was
		// set explicitly.
		return commandOnly == null ? false : commandOnly.booleanValue();
	}
	
	public CommandCredTemplateType getcommandCredTemplateType() {
		return commandCredTemplateType;
	}

	public boolean getCommandOnlyOrKeypadCommand() {
		// True when the transaction was command-only or a keypad command was bound, whichever
		// happened.
		return getCommandOnly() || evtKeypadCommandRef != null;
	}
	
	public DataLayoutRef getDataLayoutRef() {
		return dataLayoutRef;
	}
	
	public EvtKeypadCommandRef getEvtKeypadCommandRef() {
		return evtKeypadCommandRef;
	}

	public BoundKeypadCommandParameters getBoundKeypadCommandParameters() {
		return boundKeypadCommandParameters;
	}

	public boolean isExpectEscort() {
		return expectEscort;
	}

	void setExpectEscort(boolean expectEscort) {
		this.expectEscort = expectEscort;
	}

	public Integer getExpectMinOccupancyCreds() {
		return expectMinOccupancyCreds;
	}

	public void setExpectMinOccupancyCreds(Integer expectMinOccupancyCreds) {
		this.expectMinOccupancyCreds = expectMinOccupancyCreds;
	}

	List<SerializableGeneralCredRestriction> getExpectEscort_escortByCredRestrictions() {
		return expectEscort_escortByCredRestrictions;
	}

	SerializableGeneralCredRestriction getEscortByCredRestriction() {
		return escortByCredRestriction;
	}

	SerializableGeneralCredHolderRestriction getEscortByCredHolderRestriction() {
		return escortByCredHolderRestriction;
	}

	List<SerializableGeneralCredHolderRestriction> getExpectEscort_escortByCredHolderRestrictions() {
		return expectEscort_escortByCredHolderRestrictions;
	}

	SerializableMultiCredDoorAccessRestriction getMultiCredDoorAccessRestriction() {
		return multiCredDoorAccessRestriction;
	}

	void setMultiCredDoorAccessRestriction(SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction) {
		this.multiCredDoorAccessRestriction = multiCredDoorAccessRestriction;
	}

	List<EvtCredRef> getMultiCredPresented_Cred() {
		return multiCredPresented_Cred;
	}

	List<EvtCredHolderRef> getMultiCredPresented_CredHolder() {
		return multiCredPresented_CredHolder;
	}

	@CheckForNull
    public Set<EvtDevRef> getElevatorFloorsWithAccess() {
        return elevatorFloorsWithAccess;
    }

	@CheckForNull
    public Map<Integer, List<AccessDeniedReason>> getElevatorFloorsWithNoAccess() {
        return elevatorFloorsWithNoAccess;
    }

    public void processCredRead(
    		@NonNull DbFacade dbFacade,
    		@NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
    		@CheckForNull BitBuffer bb,
    		@NonNull DecodedReadFields_Tuple fieldsTuple,
    		@NonNull DataLayout dataLayout,
    		@NonNull CredPresentation credPresentation, 
    		@NonNull String doorAddr,
    		@NonNull EffectiveDevStateMgr effectiveDevStateMgr,
    		@NonNull DateTime dateTime
    		)
	{
		// The session stays open for the whole nested evaluation, because the door entity and the
		// lookups made by the session-based overload depend on it.
		Session session = dbFacade.openSession();
		try {
			// load door entity inside the session
			@SuppressWarnings("unchecked")
			List<Door> doors = session.createQuery("from Door as door where door.address =?0")
					.setString(0, doorAddr)
					.list();
			Door door;
			// An empty result and a result with several rows are reported under different reasons,
			// so a denied event can show whether the address was missing or ambiguous.
			if (doors.size() == 0) {
				accessDeniedReasons.add(AccessDeniedReason.DOOR_UNKNOWN);
				door = null;
			} else if (doors.size() > 1) {
				// handling any way that doesn't throw exception
				accessDeniedReasons.add(AccessDeniedReason.DOOR_NONUNIQUE);
				door = null;
			} else {
				door = doors.get(0);
			}
			if (door == null) {
		    	// Neither an unknown address nor a duplicate address resolves to a door, so the
		    	// transaction ends here as DENY with the reason already recorded, and nothing
		    	// further is evaluated.
		    	this.state = State.DENY;
		    	return;
			}

        	// Privacy counts only when the fresh door-local state is exactly PRIVACY; a null state
        	// or any other value leaves privacy false.
        	boolean privacy = NullSafe.equals(
        			dbFacade.getDevAspectState(session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState()
        			, DoorLocalState.PRIVACY
        			);
        	
    		// continue with the session-based overload, using the door's effective states
        	processCredRead(
    			dbFacade, 
        		session,
        		schedRestrictionEvaluator,
    			bb, 
    			fieldsTuple,
    			dataLayout,
    			credPresentation, 
    			door, 
    			effectiveDevStateMgr.effectiveDoorMode(door),
    			doorPersistentState,
    			privacy,
    			effectiveDevStateMgr.effectiveThreatLvl(door),
    			effectiveDevStateMgr.effectiveAccessControlConfigState(door.getEntryArea()),
    			dateTime
    			);
		} finally {
			// The session is closed in finally, so it is released on the early DENY return and
			// when the nested processing throws.
			dbFacade.closeSession(session);
		}
	}
	
	// card read whose format could not be recognized; always denied
	public void processCardReadUnknownFormat(
			DbFacade dbFacade,
			Session session,
			@NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
			@NonNull BitBuffer bb,
			@NonNull Door door, 
			@NonNull DoorMode doorMode, 
			@CheckForNull SerializableDoorPersistentState doorPersistentState,
            @CheckForNull Boolean privacy,	
			@CheckForNull ThreatLvl threatLvl,
			@NonNull ConfigState controlledAreaAccessControlConfigState,
    		@NonNull DateTime dateTime
    		)
	{
		this.credRawBits = bb;
		// No fields were decoded, so getCredNum returns null for this transaction.
		this.fieldsTuple = null;
		
    	// install device refs
		evtDevRef = new EvtDevRef(door);
        evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
		evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
		
		evtLocRef = DbFacade.buildEvtLocRef(door);
		
		// save door mode and door local state
		this.doorMode = doorMode;
		this.doorPersistentState = doorPersistentState;
        this.privacy = privacy;

		// save threatLvl
		this.threatLvl = threatLvl;
		
		// save controlledArea access control config state
		this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
		
		// save date@time
		this.dateTime = dateTime;
		
		// record the raw bits as event data
		this.state = State.CARD_READ;
		// The raw bits, as a string of 0 and 1 characters, are the only record of what was read;
		// with no decoded number, the event carries these bits as its data.
		this.evtData = bb.toBinaryString();
		this.credPresentation = null;
		
   		// log cred presentation in all cases
        logger.info("processCardReadUnknownFormat: evtDevRef=" + Logging.evtDevRefToString(evtDevRef)
			+ " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef)
			+ " dateTime=" + dateTime
			);

		this.evtModifiers.setUsedCard(true);
		this.evtModifiers.setCredPresentation(credPresentation);
		// UNKNOWN_CRED_NUM_FORMAT is always added, so this path can never end in a grant whatever
		// processCred finds; the later reasons only add detail to the event.
		this.accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_NUM_FORMAT);

		// This is checked separately from the door mode chain, so a disabled area is reported
		// alongside any door mode reason.
		if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) {
			this.accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
		}
    	
		// at most one door mode or privacy reason is added
		if (DoorMode.doorStaticallyLocked(doorMode)) {
			// An emergency flag of null counts as false, which gives the plain static-locked
			// reason.
			this.accessDeniedReasons.add(NullSafe.equals(doorMode.getEmergency(), true) 
					? AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED
					: AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
		} else if (!DoorMode.doorStaticallyUnlocked(doorMode) && !doorMode.getAllowCard()) {
			this.accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_CARD);
		} else if (NullSafe.equals(doorMode.getBlocked(), true)) {
			this.accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_BLOCKED);
		} else if (NullSafe.equals(privacy, true)) {
           	this.accessDeniedReasons.add(AccessDeniedReason.DOOR_PRIVACY);
    	}
		
		// With a null credential, processCred still runs the door and area checks and sets the
		// final state from the collected reasons.
		processCred(dbFacade, session, schedRestrictionEvaluator, null, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
	}
	
	// card read that matched more than one credential; always denied
	public void processCardReadMultipleMatchingCreds(
			DbFacade dbFacade,
			Session session,
			@NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
			@NonNull BitBuffer bb,
			@NonNull Door door, 
			@NonNull DoorMode doorMode, 
			@CheckForNull SerializableDoorPersistentState doorPersistentState,
            @CheckForNull Boolean privacy,	
			@CheckForNull ThreatLvl threatLvl,
			@NonNull ConfigState controlledAreaAccessControlConfigState,
    		@NonNull DateTime dateTime
    		)
	{
		this.credRawBits = bb;
		// Clearing the decoded fields keeps a tuple from an earlier read from being taken as this
		// read's credential.
		this.fieldsTuple = null;
		
    	// install device refs
		evtDevRef = new EvtDevRef(door);
        evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
		evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
		
		evtLocRef = DbFacade.buildEvtLocRef(door);
		
		// save door mode and door local state
		this.doorMode = doorMode;
		this.doorPersistentState = doorPersistentState;
        this.privacy = privacy;

		// save threatLvl
		this.threatLvl = threatLvl;
		
		// save controlledArea access control config state
		this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
		
		// save date@time
		this.dateTime = dateTime;
		
		// record the raw bits as event data
		this.state = State.CARD_READ;
		// The raw bits are used as event data for the same reason as in the unknown-format path.
		this.evtData = bb.toBinaryString();
		this.credPresentation = null;
		
   		// log cred presentation in all cases
        logger.info("processCardReadMultipleMatchingCreds: evtDevRef=" + Logging.evtDevRefToString(evtDevRef)
			+ " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef)
			+ " dateTime=" + dateTime
			);

		this.evtModifiers.setUsedCard(true);
		this.evtModifiers.setCredPresentation(credPresentation);
		// MULTIPLE_MATCHING_CREDS is always added, so this path is denied; no door mode or privacy
		// reasons are collected before the shared processing.
		this.accessDeniedReasons.add(AccessDeniedReason.MULTIPLE_MATCHING_CREDS);
		
		// This runs with a null credential, since no single match could be chosen.
		processCred(dbFacade, session, schedRestrictionEvaluator, null, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
	}
	
}
