/*
 * Runs a single access attempt at a door as a state machine. Card reads, biometric results, ID
 * numbers and keypad keys come in through the process methods. Each one resolves the presented
 * value to a Cred or to none, records the event references and collects AccessDeniedReasons, and
 * then hands over to processCred. processCred checks privileges, cred and holder state,
 * anti-passback, occupancy, airlocks and door persistent state. It ends in DENY, in a waiting
 * state (confirming PIN, bio or card; escort; minimum occupancy; multi-cred; floor selection) or
 * in GRANT. The instance keeps its fields between calls, so a later read or key continues the same
 * attempt; the serializable form copies that state out and back in, and checkTimeout ends attempts
 * that stall.
 */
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
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredCommandBehavior;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredTemplateRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.cred.bio.BioTechnology;
import z9.om.dev.types.DoorConfig;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadSequence;
import org.hibernate.criterion.Restrictions;
import z9.drivers.access.offlinepin.OfflinePinValidator;
import z9.drivers.access.offlinepin.TimeGranularity;
import z9.drivers.policy.BoundKeypadCommandParameter;
import z9.drivers.policy.VariableBindingByRef;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.command.KeypadCommandParameter;
import z9.om.command.KeypadCommandParameterType;
import z9.om.command.VariableBinding;
import z9.om.command.VariableBindingType;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.evt.EvtModifiers;
import z9.om.policy.Policy;
import z9.om.sched.Sched;
import z9.util.Bytes;
import z9.xml.DoorRef;
import java.util.HashMap;
import java.util.TreeSet;
import z9.db.IntUniqueComparator;
import z9.meta.ObjectModel;
import z9.om.dev.DevUse;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorConfig;
import z9.om.dev.types.ElevatorConfigElement;
import z9.om.dev.types.ElevatorFloor;
import z9.om.sched.HolCal;
import z9.platform.CredCapabilities;
import z9.platform.DevPlatformMgr;
import z9.xml.ElevatorFloorRef;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.priv.EscortModifier;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivExclusion;
import z9.om.cred.priv.PrivType;
import z9.om.dev.types.DevGroup;
import java.util.Date;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.ApbMode;
import z9.om.dev.types.ControlledArea;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.sched.SchedRestriction;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.dev.AirlockConfig;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.ControlledAreaAccessControlConfig;
import z9.om.dev.types.ControlledAreaConfig;
import z9.xml.ControlledAreaRef;
import z9.om.command.KeypadCommandGroup;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.cred.priv.KeypadCommandPrivElement;
import java.util.Collections;
import z9.db.CompoundComparator;
import z9.db.PrioritizedComparator;
import z9.drivers.access.dataformat.DataFormatter;
import z9.drivers.access.dataformat.DataFormatterException;
import z9.drivers.access.dataformat.DataLayoutFacilityCodeComparator;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.drivers.access.dataformat.DecodedRead_DataLayout_Tuple;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderConfig;
import z9.xml.CredReaderRef;
import z9.db.EvtBuilder;
import z9.db.commondata.CommonDoorModes;
import z9.drivers.access.llm.AccessContextProseRenderer;
import z9.drivers.access.llm.LlmConsultRequest;
import z9.drivers.access.llm.LlmDecision;
import z9.drivers.access.llm.LlmDecisionConsultorHolder;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.MultiCredDoorAccessRestrictionElement;
import z9.om.dev.types.Controller;
import z9.om.dev.types.ControllerConfig;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;

/**
 * Class to manage door access process DoorAccessTransaction.
 */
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
	
	/**
	 * Fallback PIN length bounds for determineMinMaxPinLength. They apply when no CardPinTemplate
	 * in the account gives a positive minimum or maximum and no template has a duress PIN. With
	 * both set to 4, an account without templates accepts only four-key PINs. Raising the minimum
	 * above the maximum makes determineMinMaxPinLength throw.
	 */
	public static final int DEFAULT_MIN_PIN_LENGTH = 4;
	public static final int DEFAULT_MAX_PIN_LENGTH = 4;
	
	/**
	 * A null value means no limit. checkCredState compares a cred's consecutive PIN errors only
	 * when this value, or the CardPinTemplate value that replaces it for a cred, is non-null. Cred
	 * holders always use this default.
	 */
	static final Integer DEFAULT_MAX_CONSECUTIVE_PIN_ERRORS = null;
	
	/**
	 * A null value means no limit on consecutive access denials. A cred's CardPinTemplate can
	 * supply a limit, while checkCredHolderState always passes this default, so holders are never
	 * limited by it while it stays null.
	 */
	static final Integer DEFAULT_MAX_CONSECUTIVE_ACCESS_DENIEDS = null;
	
	static final boolean REENTRY_DOES_NOT_INCREASE_OCCUPANCY = true; 

	/**
	 * Anti-passback window in seconds that suppressApbViolation uses when the ApbConfig gives no
	 * duration. It is also used when timed APB is not switched on, because the caller then passes
	 * null. 3600 seconds is one hour, so a repeat 3,600,001 ms after the last grant is no longer a
	 * violation.
	 */
	public static final int DEFAULT_APB_TIMED_DURATION = 3600;
	
	static final boolean DEFAULT_COMMANDS_ALLOWED = true;
	static final boolean DEFAULT_ALLOW_CRED_NUM_FROM_KEYPAD = false;
	static final boolean COMMANDS_ALLOWED_IN_ANY_MODE = true;
	static final boolean COMMANDS_ALLOWED_IN_DISABLED_CONTROLLED_AREA = true;
	
	public static final boolean DEFAULT_DENY_DURESS = false;
	/**
	 * Same key as COMMAND_TERMINATOR. processKey compares each key against the literal '#' and not
	 * against this constant, so keypad parsing only changes if those comparisons change as well.
	 */
	public static final char PIN_TERMINATOR = '#';
	public static final boolean DEFAULT_REQUIRE_PIN_TERMINATOR = false;
	static final char COMMAND_INITIATOR = '*';
	static final char COMMAND_TERMINATOR = '#';
	static final char CANCEL_KEY = 27;  // 27 = ESC = cancel key on keypad
	/**
	 * Used by processKeypadCommand when a KeypadCommand has no cred requirement of its own.
	 * IMMEDIATE moves the transaction to COMMAND_KEY_CRED_AUTH, so a cred presentation must follow
	 * before the command is granted.
	 */
	static final KeypadCommandCredRequirement DEFAULT_KEYPAD_COMMAND_CRED_REQUIREMENT = KeypadCommandCredRequirement.IMMEDIATE;
	/**
	 * Time window in seconds for the RECENT cred requirement. The latest access or command grant
	 * at the door may be at most this long before the command time. The KeypadCommand's own
	 * recentCredLimitSecs replaces it when set.
	 */
	static final int DEFAULT_KEYPAD_COMMAND_RECENT_CRED_LIMIT_SECS = 30;
	static final boolean DEFAULT_NUMERIC_MATCH_VARIABLE_BINDING = true;
	
	/**
	 * Timeout in milliseconds, counted from dateTime. checkTimeout and isTimedOut both use a
	 * strict greater-than comparison, so an elapsed time of exactly 10000 ms has not yet timed out
	 * and 10001 ms has.
	 */
	public static final int DOOR_ACCESS_TRANSACTION_TIMEOUT = 10000;
	
	public static final boolean IGNORE_CRED_ISSUE_CODE_IF_NONE_IN_FORMAT = true;
	
	public static final boolean IGNORE_CRED_FACILITY_CODE_IF_NONE_IN_FORMAT = true;
	
	public static final Integer NO_FACILITY_CODE = null;
    public static final BigInteger NO_ISSUE_CODE = null;
	
	public static final int DOUBLE_CRED_PRESENTATION_INTERVAL = 4000;
	
	public static final boolean DEFAULT_CONTROLLED_AREA_TRACK_OCCUPANCY = false;
	
	public static final boolean HYPERSPACE_ACCESS_DECREMENTS_PREV_AREA_OCCUPANCY = true;
    
    public static final boolean USE_EFFECTIVE_DEV_STATE_MGR_FOR_DOOR_LOCAL_STATE = false;
	
	public static final boolean DENY_MOMENTARY_UNLOCK_DUE_TO_EMERGENCY_STATUS_STATE_LOCKED = false;
	
	public static final boolean NO_DOOR_ON_DOOR_ACCESS_PRIV_ELEMENT_MEANS_ALL_DOORS = false;
	
	/**
	 * Steps of the transaction. A null state means nothing has started yet, and each read method
	 * treats null as the start of a new attempt. GRANT, DENY, TIMEOUT and CANCEL are final, and
	 * checkTimeout leaves them unchanged. The CONFIRMING, GRANT_PENDING and COMMAND_KEY_CRED_AUTH
	 * states wait for a further presentation, and checkTimeout turns each of them into DENY with a
	 * reason naming what was missing.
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
	/**
	 * Decoded fields of the card read. It is null for unknown-format and multiple-match reads and
	 * for transactions that never saw a card, so getCredNum returns null and checkCredState skips
	 * its dynamic-code checks.
	 */
	private DecodedReadFields_Tuple fieldsTuple;
	
	// state from biometric and data transaction layer support
	private String idNum;
	/**
	 * Null until a bio verification arrives. processCred and the confirming-PIN path test for null
	 * to decide whether to ask for a bio read next. processBioVerified sets it true even when
	 * verified is false; that failure is carried by INCORRECT_BIO, which denies the attempt.
	 */
	private Boolean bioVerified;
	           
	// state generated as part of processing
    private String expectConfirmingPin;
    /**
     * Set together with expectConfirmingPin when the cred template defines a duress PIN. Entering
     * it completes the confirming PIN and marks the event as duress. processCred drops it when the
     * real PIN starts with it, because prefix keys would otherwise complete the entry as duress
     * before the real PIN was finished.
     */
    private String duressConfirmingPin;
    /**
     * Set from outside through setExpectEscort. When true, grant_Or_Escort_Or_MinOccupancy treats
     * this presentation as the escort and grants only if the cred may escort and passes the escort
     * restrictions saved in the two lists below.
     */
    private boolean expectEscort;
    
    /**
     * Number of further creds still awaited for minimum occupancy, or null when nothing is
     * awaited. grant_Or_Escort_Or_MinOccupancy sets it to the minimum minus one when a wait
     * starts, keeps waiting while it is above zero and grants at zero or below.
     */
    private Integer expectMinOccupancyCreds;
    /**
     * Escort restrictions that an escorting cred and its holder must pass while expectEscort is
     * true. Both serialization methods copy them, swapping references when asked.
     */
    private List<SerializableGeneralCredRestriction> expectEscort_escortByCredRestrictions = new ArrayList<SerializableGeneralCredRestriction>();
    private List<SerializableGeneralCredHolderRestriction> expectEscort_escortByCredHolderRestrictions = new ArrayList<SerializableGeneralCredHolderRestriction>();
    /**
     * Escort restrictions of the current cred and its holder. processCred captures them for every
     * non-muster door, whether or not a door access privilege matches.
     */
    private SerializableGeneralCredRestriction escortByCredRestriction;
    private SerializableGeneralCredHolderRestriction escortByCredHolderRestriction;
    
    /**
     * The door's multi-cred rule. processCred captures it unless the cred is multi-cred exempt. A
     * null or empty rule means grant_Or_Escort_Or_MinOccupancy never waits for further creds.
     */
    private SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction;
    /**
     * Creds and holders already presented toward the multi-cred rule.
     * checkMultiCredDoorAccessRestriction rejects a repeat of either, and
     * multiCred_requiredPresented counts them per cred type and holder type.
     */
    private List<EvtCredRef> multiCredPresented_Cred = new ArrayList<EvtCredRef>();
    private List<EvtCredHolderRef> multiCredPresented_CredHolder = new ArrayList<EvtCredHolderRef>();
	
	/**
	 * Keys collected for the current PIN or command; a terminator key is never appended. A new PIN
	 * entry, a new command entry and an IMMEDIATE keypad command each reset it. processCred asks
	 * for a confirming PIN only while it is still empty.
	 */
	private StringBuilder keyBuffer = new StringBuilder();
    /**
     * References written into the resulting event. Card, bio and ID reads rebuild them from the
     * door whenever a new attempt starts. processKey builds them only while evtDevRef is null, and
     * a lone terminator key clears them again.
     */
    private EvtDevRef evtDevRef;
    private EvtDevRef evtControllerRef;
    private EvtDevRef evtControlledAreaRef;
    private EvtLocRef evtLocRef;
    private EvtDevRef evtElevatorFloorRef;
	/**
	 * Door mode captured at the first read. The read methods fill it only while it is null, so a
	 * resumed transaction keeps the mode it started with. processCred later overwrites it with the
	 * copy adjusted by the access modifiers.
	 */
	private DoorMode doorMode;
	/**
	 * Persistent door state, such as brute-force lockout and storage locker occupancy. Like
	 * doorMode it is filled only while null, and checkDoorPersistentState reads the value handed
	 * to processCred.
	 */
	private SerializableDoorPersistentState doorPersistentState;
    private Boolean privacy;
	private ThreatLvl threatLvl;
	/**
	 * Access control config state of the door's entry area. A DISABLED value adds
	 * CONTROLLED_AREA_DISABLED in every read path and in processCred.
	 */
	private ConfigState controlledAreaAccessControlConfigState;
	/**
	 * Never null: it starts empty and the restore code replaces it with a non-null copy. A cred
	 * read sets it to the cred's own modifiers. processCred then replaces it with the
	 * least-restrictive combination of all matching door access privileges, which drives escort,
	 * APB exemption, door mode overrides and the flag getters below.
	 */
	protected DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
	/**
	 * Taken from the cred's command behavior for the current presentation. getCommandOnly reads
	 * null as false.
	 */
	protected Boolean commandOnly;
	protected CommandCredTemplateType commandCredTemplateType;
	/**
	 * Null until the first read or key. See State for what each value means.
	 */
	private State state;
    /**
     * Set true by checkCredState when a SOFT anti-passback violation is found. Access still
     * continues, and the flag travels with the serializable form.
     */
    private Boolean softApbViolation;
	private DataLayoutRef dataLayoutRef;
	/**
	 * Computed lazily by processKey on its first key from every cred template in the door's
	 * account, then reused for the rest of the transaction.
	 */
	private Integer minPinLength;
	private Integer maxPinLength;
	private Boolean requirePinTerminator;
	/**
	 * Keypad command of this transaction. It is set once by setEvtKeypadCommandRef from the cred,
	 * or by typed command entry. Any non-null value makes getCommandOnlyOrKeypadCommand true,
	 * which skips the door mode, blocked, privacy, APB, occupancy and door persistent state
	 * checks.
	 */
	private EvtKeypadCommandRef evtKeypadCommandRef;
    /**
     * True when the command came from the presented cred itself rather than from typed keys. Then
     * checkCredForKeypadCommand skips its privilege check, and processCred checks the cred's door
     * access privileges and the command's own restrictions instead.
     */
    private Boolean credIsKeypadCommand;
    private BoundKeypadCommandParameters boundKeypadCommandParameters;
    private CredPresentation credPresentation;
    /**
     * Filled only for DOOR_ELEVATOR doors in processCred: the floors the cred may reach, and for
     * every other floor its unid mapped to the reasons it was refused.
     */
    private Set<EvtDevRef> elevatorFloorsWithAccess;
    private Map<Integer,List<AccessDeniedReason>> elevatorFloorsWithNoAccess;
    /**
     * Control mode of the elevator that owns the door. WITH_FLOOR_FEEDBACK turns every grant into
     * GRANT_PENDING_ELEVATOR_FLOOR_SELECTION.
     */
    private ElevatorControlMode elevatorControlMode;
    
    /**
     * Limits how many offline-code creds recomputeOfflinePinCred tests for each PIN. The warning
     * text there spells out 8 as well, so both must change together.
     */
    private final static int MAX_OFFLINE_PIN_CREDS_PER_DOOR = 8;

    private Boolean doorUsePending;

	public BitBuffer getCredRawBits() {
		return credRawBits;
	}

	@CheckForNull
	public BigInteger getCredNum() {
		// Null for unknown-format, multiple-match, PIN-only, bio and ID transactions. processKey
		// and processCred use a non-null number as the sign that a card was read.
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
	
	/**
	 * The modifier is a nullable Boolean, so only an explicit true counts; null and false both
	 * read as false.
	 */
	public boolean isExtDoorTime() {
		return doorAccessModifiers.getExtDoorTime() != null && doorAccessModifiers.getExtDoorTime();
	}

    public boolean isStorageLockerAdmin() {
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

	void setState(State state) {
		this.state = state;
	}

	/**
	 * True from the moment processCred asks for a confirming PIN until one of the grant or wait
	 * branches clears expectConfirmingPin.
	 */
	public boolean getConfirmingPinTransaction() {
		return expectConfirmingPin != null;
	}
	
	public boolean getCommandOnly() {
		return commandOnly == null ? false : commandOnly.booleanValue();
	}
	
	public CommandCredTemplateType getcommandCredTemplateType() {
		return commandCredTemplateType;
	}

	/**
	 * Most checks consult this switch. When true, the door mode, blocked, privacy, APB, occupancy,
	 * airlock, persistent state and escort requirement checks are skipped, and processCred judges
	 * the attempt as a command.
	 */
	public boolean getCommandOnlyOrKeypadCommand() {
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

    /**
     * Entry point that opens its own Hibernate session, finds the door by address and delegates to
     * the session-based overload. It passes the door's effective mode, threat level and entry-area
     * config state. An unknown or duplicated address ends in DENY with no event references set.
     * The session is closed in finally, so everything the delegate loads has to be used before
     * this method returns.
     */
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
		Session session = dbFacade.openSession();
		try {
			// load door entity inside the session
			@SuppressWarnings("unchecked")
			List<Door> doors = session.createQuery("from Door as door where door.address =?0")
					.setString(0, doorAddr)
					.list();
			Door door;
			// Both no match and several matches deny; only a single door with this address
			// continues.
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
		    	this.state = State.DENY;
		    	return;
			}

        	// Privacy is true only when the fresh door local state equals PRIVACY. NullSafe.equals
        	// makes a missing state read as no privacy.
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
		// Clearing fieldsTuple makes getCredNum return null and makes checkCredState skip the
		// dynamic-code checks for this read.
		this.credRawBits = bb;
		this.fieldsTuple = null;
		
    	// install device refs
		evtDevRef = new EvtDevRef(door);
        // References are rebuilt from the door on every call, unlike processKey, which builds them
        // only once per transaction.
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
		// The raw bits, written as a binary string, become the event data so the unrecognised read
		// can be examined afterwards.
		this.evtData = bb.toBinaryString();
		// With credPresentation null, setEvtKeypadCommandRef in processCred looks up any cred
		// command with a null presentation.
		this.credPresentation = null;
		
   		// log cred presentation in all cases
        logger.info("processCardReadUnknownFormat: evtDevRef=" + Logging.evtDevRefToString(evtDevRef)
			+ " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef)
			+ " dateTime=" + dateTime
			);

		this.evtModifiers.setUsedCard(true);
		this.evtModifiers.setCredPresentation(credPresentation);
		// Denial is certain from this point; the reasons added below only make the event more
		// specific.
		this.accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_NUM_FORMAT);

		if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) {
			this.accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
		}
    	
		// at most one door mode or privacy reason is added
		if (DoorMode.doorStaticallyLocked(doorMode)) {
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
		
		// A null cred skips the privilege, state and occupancy checks in processCred. It still
		// adds the door, config, blocked and privacy reasons, ends in DENY and runs the consult
		// event.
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
		// The read matched several creds that could not be narrowed to one, so no cred is chosen
		// and the raw bits are kept for the event.
		this.credRawBits = bb;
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
		this.evtData = bb.toBinaryString();
		this.credPresentation = null;
		
   		// log cred presentation in all cases
        logger.info("processCardReadMultipleMatchingCreds: evtDevRef=" + Logging.evtDevRefToString(evtDevRef)
			+ " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef)
			+ " dateTime=" + dateTime
			);

		this.evtModifiers.setUsedCard(true);
		this.evtModifiers.setCredPresentation(credPresentation);
		// Denial is certain; processCred below adds door-level reasons and emits the event.
		this.accessDeniedReasons.add(AccessDeniedReason.MULTIPLE_MATCHING_CREDS);
		
		// As with unknown formats, the null cred limits processCred to door-level checks.
		processCred(dbFacade, session, schedRestrictionEvaluator, null, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
	}


	/**
	 * Resolves a decoded card read to a Cred and starts or continues the transaction. A new
	 * attempt starts when the state is null, COMMAND_KEY_CRED_AUTH or one of the escort, minimum
	 * occupancy or multi-cred wait states. Otherwise only CONFIRMING_CARD_READ is accepted, and
	 * any other state throws IllegalStateException. Lookup by card number is narrowed by facility
	 * and issue code, unless the door mode checks facility codes only. If any reason has been
	 * collected by the end, the state becomes DENY and processCred is not called.
	 */
	@SuppressFBWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
	public void processCredRead(DbFacade dbFacade, Session session,
			@NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
			@CheckForNull BitBuffer bb,

			@NonNull DecodedReadFields_Tuple fieldsTuple,
			@NonNull DataLayout dataLayout,
			@NonNull CredPresentation credPresentation, // for CredCommandBehavior check
			@NonNull Door door,
			@NonNull DoorMode doorMode,
			@CheckForNull SerializableDoorPersistentState doorPersistentState,
			@CheckForNull Boolean privacy,
			@CheckForNull ThreatLvl threatLvl,
			@NonNull ConfigState controlledAreaAccessControlConfigState,
			@NonNull DateTime dateTime)
	{

		logger.info("processCredRead: fieldsTuple="+fieldsTuple+
				" credPresentation="+credPresentation+
				" evtDevRef="+Logging.evtDevRefToString(evtDevRef)+
				" evtControllerRef="+Logging.evtDevRefToString(evtControllerRef)+
				" dateTime="+dateTime);

		Cred cred;

		this.credRawBits = bb;
		this.fieldsTuple = new DecodedReadFields_Tuple(fieldsTuple);
		this.dataLayoutRef = new DataLayoutRef(dataLayout);

		evtModifiers.setUsedCard(true);

		// In case of resume, use the doorMode from original processing of CredRead.
		if (this.doorMode == null) {
			this.doorMode = doorMode;
		}

		// Same first-value-wins rule as doorMode, so a confirming read keeps the original state.
		if (this.doorPersistentState == null) {
			this.doorPersistentState = doorPersistentState;
		}

		if (this.privacy == null) {
			this.privacy = privacy;
		}

		// In facility-code-only mode no Cred is looked up and only the presence of a facility code
		// in the read is tested. processCred then runs with a null cred, so only door-level checks
		// follow.
		if (doorMode.getCheckCardFacilityCodeOnly()) {
			logger.info("doorMode.getCheckCardFacilityCodeOnly()=true: Checking facility code only");

			if (fieldsTuple.facilityCode == null) {
				logger.info("Missing facility code, reporting INCORRECT_FACILITY_CODE");
				accessDeniedReasons.add(AccessDeniedReason.INCORRECT_FACILITY_CODE);
			}

			// Access as facility code only. Don't look for a matching cred.
			cred = null;
			evtModifiers.setFacilityCodeOnly(true);

		} else {
			/* Find creds with this cred num whose CardPinTemplate uses the
			 * read DataLayout or accepts any DataLayout.
			 *
			 * WARNING: this MUST be followed by a check of the facility code
			 * and issue code, because otherwise we can potentially get a cred
			 * belonging to a different credHolder.
			 */
			List<Cred> creds = session.createQuery(
					"from Cred as cred " +
					"where cred.cardPin.credNum =?0 " +
					"and (cred.credTemplate.cardPinTemplate.dataLayout.unid = ?1 " +
							"or cred.credTemplate.cardPinTemplate.anyDataLayout = ?2)")
				.setBigInteger(0, fieldsTuple.credNum)
				.setInteger(1, dataLayout.getUnid())
				.setBoolean(2, true)
				.list();

			// An empty result tells two denials apart. A cred with this number under another
			// layout gives MISMATCH_CRED_NUM_FORMAT; no cred with the number at all gives
			// UNKNOWN_CRED_NUM. The loop only logs which template part is missing, or which layout
			// the other cred uses.
			if (creds.isEmpty()) {
				// Detect other CredTemplate with matching credNum and report
				// MISMATCH_CRED_NUM_FORMAT rather than UNKNOWN_CRED_NUM.
				List<Cred> credsWithMatchingCredNum = session.createQuery(
						"from Cred as cred " +
						"where cred.cardPin.credNum =?0")
					.setBigInteger(0, fieldsTuple.credNum)
					.list();
				for (Cred c : credsWithMatchingCredNum) {
					if (c.getCredTemplate() == null) {
						logger.info(String.format("%s: %s unid=%d credNum=%s has null %s",
								AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT,
								Cred.class.getSimpleName(),
								c.getUnid(),
								c.getCardPin().getCredNum(),
								CredTemplate.class.getSimpleName()));
					} else if (c.getCredTemplate().getCardPinTemplate() == null) {
						logger.info(String.format("%s: %s unid=%d credNum=%s has null %s",
								AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT,
								Cred.class.getSimpleName(),
								c.getUnid(),
								c.getCardPin().getCredNum(),
								CardPinTemplate.class.getSimpleName()));
					} else if (c.getCredTemplate().getCardPinTemplate().getDataLayout() == null) {
						logger.info(String.format("%s: %s unid=%d credNum=%s has null %s",
								AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT,
								Cred.class.getSimpleName(),
								c.getUnid(),
								c.getCardPin().getCredNum(),
								DataFormat.class.getSimpleName()));
					} else {
						logger.info(String.format("%s: %s unid=%d credNum=%s has format %s",
								AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT,
								Cred.class.getSimpleName(),
								c.getUnid(),
								c.getCardPin().getCredNum(),
								c.getCredTemplate().getCardPinTemplate().getDataLayout().getName()));
					}

				}

				if (!credsWithMatchingCredNum.isEmpty()) {
					accessDeniedReasons.add(AccessDeniedReason.MISMATCH_CRED_NUM_FORMAT);

				} else {
					accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_NUM);
				}

				// MUST NOT capture cred, summon credHolder, etc.
				cred = null;

			} else if (creds.size() > 1) {
				// If the card read contains facility code, compare this code with
				// possible creds numbers and remove matching. If this matching resolves
				// in exactly one returned credential, we can stop processing and continue
				// the normal access processing with this credential.
				List<Cred> credsMatchingFacilityCode =
					DbFacade.matchingFacilityCode(creds, fieldsTuple.facilityCode, dataLayout);
				// Three narrowings are tried in order: facility code alone, facility code then
				// issue code, and issue code alone. The first that leaves exactly one cred wins.
				// Example: if the facility filter leaves 2 creds and the combined filter leaves 1,
				// that one is used, even if the issue-only filter would leave 3. If none of the
				// three gives exactly one, NONUNIQUE_CRED_NUM denies.
				List<Cred> credsMatchingIssueCodeAndFacilityCode =
					DbFacade.matchingIssueCode(credsMatchingFacilityCode, fieldsTuple.issueCode);
				List<Cred> credsMatchingIssueCode =
					DbFacade.matchingIssueCode(creds, fieldsTuple.issueCode);
				if (credsMatchingFacilityCode.size() == 1) {
					cred = credsMatchingFacilityCode.get(0);
				} else if (credsMatchingIssueCodeAndFacilityCode.size() == 1) {
					cred = credsMatchingIssueCodeAndFacilityCode.get(0);
				} else if (credsMatchingIssueCode.size() == 1) {
					cred = credsMatchingIssueCode.get(0);
				} else {
					// Doesn't filter down to exactly one Cred -> error
					for (Cred c : creds) {
						logger.info(String.format("%s: %s unid=%d has cred num %s",
								AccessDeniedReason.NONUNIQUE_CRED_NUM,
								Cred.class.getSimpleName(),
								c.getUnid(),
								fieldsTuple.credNum));
					}
					accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_CRED_NUM);
					cred = null;
				}
			} else {
				// A single match by number and layout is taken as it is; its facility and issue
				// codes are still compared further down.
				cred = creds.get(0);
			}
		}

		// These states let a new presentation start a fresh attempt. Null is the first read; the
		// others are waiting for another cred (for a keypad command, an escort, more occupants or
		// more multi-cred creds). The fields for escort, occupancy and presented creds are not
		// reset here, so they still apply when processCred runs.
		if (state == null || state == State.COMMAND_KEY_CRED_AUTH
						  || state == State.GRANT_PENDING_ESCORT
						  || state == State.GRANT_PENDING_MIN_OCCUPANCY
						  || state == State.GRANT_PENDING_MULTI_CRED) {

			evtDevRef = new EvtDevRef(door);
			evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
			evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
			evtLocRef = DbFacade.buildEvtLocRef(door);

			this.threatLvl = threatLvl;
			this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
			this.dateTime = dateTime;

			// CARD_READ is the state processCred tests to require a confirming PIN or a bio read
			// after a card.
			state = State.CARD_READ;
			this.credPresentation = credPresentation;
			evtModifiers.setCredPresentation(credPresentation);

			if (cred == null) {
				// With no cred, the event still carries the number, facility code and issue code
				// that were read.
				evtCredRef = new EvtCredRef(fieldsTuple.credNum, fieldsTuple.facilityCode, fieldsTuple.issueCode);

				// Approximate the CredTemplate by any CredTemplate that uses this DataLayout.
				CredTemplate credTemplate = dbFacade.findCredTemplateMatchingDataLayout(session, dataLayout);
				if (credTemplate != null) {
					evtCredRef.setCredTemplateRef(new EvtCredTemplateRef(credTemplate));
				}

			} else {
				evtCredRef = new EvtCredRef(cred);
				evtAccountRef = cred.getAccount() == null ? null : new EvtAccountRef(cred.getAccount());
				evtNodeRef = dbFacade.getEvtNodeRef(session, cred);
				evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, cred);
				evtPartitionRef = cred.getPartition() == null  ? null : new EvtPartitionRef(cred.getPartition());
				language = DbFacade.getLanguage(cred);

				// Codes missing from the read are cleared in the event reference, so it only shows
				// what was actually read.
				if (fieldsTuple.issueCode == null) {
					evtCredRef.setIssueCode(null);
				}
				if (fieldsTuple.facilityCode == null) {
					evtCredRef.setFacilityCode(null);
				}

				// Set fields dependent on the Cred.
				doorAccessModifiers = getDoorAccessModifiers(cred);
				CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(credPresentation);
				commandOnly = credCommandBehavior.getCommandOnly();
				commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();

				if (cred.getCredHolder() != null) {
					evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
				}

				// Verify cred code.
				// Check uniquifier before facility code.
				if (fieldsTuple.allFieldsPlusAuthHash != null && !checkAllFieldsPlusAuthHash(cred, fieldsTuple, dataLayout)) {
					logger.info("!checkAllFieldsPlusAuthHash: " + fieldsTuple);
					accessDeniedReasons.add(AccessDeniedReason.DYNAMIC_CODE_MISMATCH);
				} else if (fieldsTuple.facilityCode != null && !DbFacade.matchesFacilityCode(cred, fieldsTuple.facilityCode, dataLayout)) {
					logger.info("!matchesFacilityCode: " + fieldsTuple.facilityCode);
					accessDeniedReasons.add(AccessDeniedReason.INCORRECT_FACILITY_CODE);

					// Record the incorrect facility code in the event data.
					evtData = (fieldsTuple.facilityCode == null ? null : fieldsTuple.facilityCode.toString());
				} else {
					// Check issue code.
					if (fieldsTuple.issueCode != null && !DbFacade.matchesIssueCode(cred, fieldsTuple.issueCode)) {
						accessDeniedReasons.add(AccessDeniedReason.INCORRECT_ISSUE_CODE);

						// Record the incorrect issue code in the event data.
						evtData = (fieldsTuple.issueCode == null ? null : fieldsTuple.issueCode.toString());
					}
				}
			}

			// Check keypad and command cred commands.
			setEvtKeypadCommandRef(cred, credPresentation);
			// Runs after setEvtKeypadCommandRef, because a cred that carries a keypad command
			// makes getCommandOnlyOrKeypadCommand true.
			if (getCommandOnlyOrKeypadCommand() && !commandsAllowed(door)) {
				accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);
			}

			// Check config state.
			if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) {
				accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
			}
		} else {
			// A repeated card read is only accepted while confirming the card read.
			if (state != State.CONFIRMING_CARD_READ) {
				throw new IllegalStateException("processCredRead: " + state);
			}
			// Going back to CARD_READ lets processCred continue the confirmation flow now that the
			// card is present.
			state = State.CARD_READ;
			// A confirming read needs the reference left by the earlier step; only when no cred
			// matched is it overwritten with this read's numbers.
			if (evtCredRef == null) {
				throw new NullPointerException("evtCredRef");
			}

			if (cred == null) {
				evtCredRef.setCredNum(fieldsTuple.credNum);
				evtCredRef.setFacilityCode(fieldsTuple.facilityCode);
				evtCredRef.setIssueCode(fieldsTuple.issueCode);
				CredTemplate credTemplate = dbFacade.findCredTemplateMatchingDataLayout(session, dataLayout);
				if (credTemplate != null) {
					evtCredRef.setCredTemplateRef(new EvtCredTemplateRef(credTemplate));
				}
			}

			// A different cred is only accepted if it belongs to the same cred holder.
			if (cred != null && !NullSafe.equals(evtCredRef.getUnid(), cred.getUnid())) {
				boolean credFromSameCredHolder = false;
				CredHolder credHolder = cred.getCredHolder();
				// A holder match needs both holder unids to be non-null and equal. Any null makes
				// the cards count as belonging to different holders, which gives INCORRECT_CARD.
				if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null && credHolder != null
						&& credHolder.getUnid() != null
						&& NullSafe.equals(evtCredHolderRef.getUnid(), credHolder.getUnid())) {
					credFromSameCredHolder = true;
				}
				if (credFromSameCredHolder) {
					if (logger.isDebugEnabled()) {
						logger.debug("processCredRead, credFromSameCredHolder=true, allowing");
					}
				} else {
					accessDeniedReasons.add(AccessDeniedReason.INCORRECT_CARD);
				}
			}
		}


		/* Door mode restrictions are not checked when using a keypad
		 * command or command-only cred.
		 */
		if (!getCommandOnlyOrKeypadCommand()) {

			// The access modifiers may lift a static lock or merge in an override mode. The checks
			// below use that adjusted copy, and the stored doorMode is left as it is.
			DoorMode doorModeWithOverrides = getDoorModeWithOverrides(doorMode, doorAccessModifiers);

			// A static lock denies, a static unlock accepts the card whatever allowCard says, and
			// any other mode needs allowCard.
			if (DoorMode.doorStaticallyLocked(doorModeWithOverrides)) {
				if (NullSafe.equals(doorModeWithOverrides.getEmergency(), true)) {
					accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED);
				} else {
					accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
				}

			} else if (DoorMode.doorStaticallyUnlocked(doorModeWithOverrides)) {
				// Do nothing; access will be granted.

			} else if (!doorModeWithOverrides.getAllowCard()) {
				accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_CARD);
			}
		}

		// A denied read stops here, so processCred, the state checks and the consult event do not
		// run.
		if (!accessDeniedReasons.isEmpty()) {
			state = State.DENY;
		} else {
			/*
			 * Cred may be null in 2 situations:
			 * 1. fake "facility code only" cred
			 * 2. real unknown cred num, or unknown facility code, issue code, etc.
			 * We send the cred on into processCred.
			 */
			processCred(dbFacade, session, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
		}
	}

  /**
   * Handles a biometric verification result. The cred is found by credUnid first, then by idNum.
   * With neither, the reason is UNKNOWN_BIO and INCORRECT_BIO is not added; otherwise a false
   * verified adds INCORRECT_BIO. The same states as for card reads start a new attempt.
   * CONFIRMING_BIO_READ continues one and needs the same cred or holder; any other state throws.
   * Unless the transaction is a command, the door mode must allow bio.
   */
  public void processBioVerified(DbFacade dbFacade, Session sess, @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator, @CheckForNull String idNum, @CheckForNull Integer credUnid, boolean verified, @CheckForNull BioTechnology bioTechnology, @NonNull Door door,
                                 @NonNull DoorMode doorMode, @CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean privacy, @CheckForNull ThreatLvl threatLvl, @NonNull ConfigState controlledAreaAccessControlConfigState, @NonNull DateTime dateTime) {
    logger.info("processBioVerified: idNum=" + idNum + " credUnid=" + credUnid + " verified=" + verified + " bioTechnology=" + bioTechnology + " evtDevRef=" + Logging.evtDevRefToString(evtDevRef) + " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef) + " dateTime=" + dateTime);
    evtModifiers.setUsedBio(true);
    if (bioTechnology != null) evtModifiers.setBioTechnology(bioTechnology);

    if (this.doorMode == null) this.doorMode = doorMode;
    if (this.doorPersistentState == null) this.doorPersistentState = doorPersistentState;
    if (this.privacy == null) this.privacy = privacy;

    Cred cred;
    boolean unknownBio = false;
    // Hibernate load can return a proxy without querying the database, so a unid with no row shows
    // up on first access rather than as null.
    if (credUnid != null)
      cred = (Cred) sess.load(Cred.class, credUnid);
    else if (idNum != null) {
      List<Cred> creds = sess.createQuery("from Cred as cred where cred.idNum =?0").setString(0, idNum).list();
      if (creds.isEmpty()) {
        accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_ID_NUM);
        cred = null;
      } else if (creds.size() > 1) {
        accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_ID_NUM);
        cred = null;
      } else {
        cred = creds.get(0);
      }
    } else {
      accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_BIO);
      unknownBio = true;
      cred = null;
    }

    if (!verified && !unknownBio) accessDeniedReasons.add(AccessDeniedReason.INCORRECT_BIO);

    if (state == null || state == State.COMMAND_KEY_CRED_AUTH || state == State.GRANT_PENDING_ESCORT || state == State.GRANT_PENDING_MIN_OCCUPANCY || state == State.GRANT_PENDING_MULTI_CRED) {
      // Bio read initiates a new transaction.
      if (idNum != null) this.idNum = idNum;
      // Set true even if verified was false; the failure is carried by INCORRECT_BIO and the
      // attempt is denied below.
      bioVerified = true;
      evtDevRef = new EvtDevRef(door);
      evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
      evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
      evtLocRef = DbFacade.buildEvtLocRef(door);
      this.threatLvl = threatLvl;
      this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
      this.dateTime = dateTime;
      // BIO_VERIFIED is the state processCred tests to ask for a confirming PIN or a card next.
      state = State.BIO_VERIFIED;

      if (cred == null) {
        // A reference left by an earlier step, such as a card read, is reused and only gets the ID
        // number added.
        if (evtCredRef == null) evtCredRef = new EvtCredRef();
        if (idNum != null) evtCredRef.setIdNum(idNum);
      } else {
        evtCredRef = new EvtCredRef(cred);
        evtAccountRef = cred.getAccount() == null ? null : new EvtAccountRef(cred.getAccount());
        evtNodeRef = dbFacade.getEvtNodeRef(sess, cred);
        evtNodeDevRef = dbFacade.getEvtNodeDevRef(sess, cred);
        evtPartitionRef = cred.getPartition() == null ? null : new EvtPartitionRef(cred.getPartition());
        language = DbFacade.getLanguage(cred);
        doorAccessModifiers = getDoorAccessModifiers(cred);

        CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(credPresentation);
        commandOnly = credCommandBehavior.getCommandOnly();
        commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();

        if (cred.getCredHolder() != null) evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
      }
      setEvtKeypadCommandRef(cred, credPresentation);

      if (getCommandOnlyOrKeypadCommand() && !commandsAllowed(door)) accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);

      if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
    } else if (state == State.CONFIRMING_BIO_READ) {
      state = State.BIO_VERIFIED; // transaction doesn't change on Confirm Verified
      bioVerified = true;
      // Make sure Confirming Bio Read is followed by a read of the same cred
      if (evtCredRef == null) throw new NullPointerException("evtCredRef");
      // A different ID number or unid is accepted only when the new cred belongs to the same
      // holder. With no cred found, the holder test fails and INCORRECT_BIO is added.
      if ((idNum != null && !NullSafe.equals(evtCredRef.getIdNum(), idNum)) || credUnid != null && !NullSafe.equals(evtCredRef.getUnid(), credUnid)) {
        boolean credFromSameCredHolder = false;
        CredHolder credHolder = cred == null ? null : cred.getCredHolder();
        if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null && credHolder != null && credHolder.getUnid() != null && NullSafe.equals(evtCredHolderRef.getUnid(), credHolder.getUnid())) { credFromSameCredHolder = true; }
        if (credFromSameCredHolder) {
          if (logger.isDebugEnabled()) logger.debug("processBioVerified, credFromSameCredHolder=true, allowing");
        } else
          accessDeniedReasons.add(AccessDeniedReason.INCORRECT_BIO);
      }
    } else
      throw new IllegalStateException("processBioVerified: " + state);

    // Check door allows bio, regardless of state.
    if (!getCommandOnlyOrKeypadCommand()) { // only check whether door allows bio if not command
      DoorMode doorModeWithOverrides = getDoorModeWithOverrides(doorMode, doorAccessModifiers);
      // Same pattern as for card reads, except that the permission flag is allowBio.
      if (DoorMode.doorStaticallyLocked(doorModeWithOverrides))
        accessDeniedReasons.add(NullSafe.equals(doorModeWithOverrides.getEmergency(), true) ? AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED : AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
      else if (!DoorMode.doorStaticallyUnlocked(doorModeWithOverrides)) if (!doorModeWithOverrides.getAllowBio()) accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_BIO);
    }

    if (!accessDeniedReasons.isEmpty()) {
      state = State.DENY;
      return;
    }
    processCred(dbFacade, sess, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
  }

  /**
   * ID number entry. It looks up the cred by idNum and can only start a new attempt; a state other
   * than those that restart throws IllegalStateException. Unless the mode is statically unlocked
   * or the transaction is a command, the door mode must have requireIdNumWithBio, which serves
   * here as the permission for ID number entry.
   */
  public void processUserIdRead(DbFacade dbFacade, Session sess, @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                @NonNull String idNum,
                                @NonNull Door door, @NonNull DoorMode doorMode, @CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean privacy, @CheckForNull ThreatLvl threatLvl, @NonNull ConfigState controlledAreaAccessControlConfigState,
                                @NonNull DateTime dateTime) {
    logger.info("processUserIdRead: idNum=" + idNum + " evtDevRef=" + Logging.evtDevRefToString(evtDevRef) + " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef) + " dateTime=" + dateTime);
    evtModifiers.setUsedIdNum(true);

    if (this.doorMode == null) this.doorMode = doorMode;
    if (this.doorPersistentState == null) this.doorPersistentState = doorPersistentState;
    if (this.privacy == null) this.privacy = privacy;

    Cred cred;
    // No cred and several creds with this ID both deny; the ID itself stays in the event
    // reference.
    List<Cred> creds = sess.createQuery("from Cred as cred where cred.idNum =?0").setString(0, idNum).list();
    if (creds.isEmpty()) {
      accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_ID_NUM);
      cred = null;
    } else if (creds.size() > 1) {
      accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_ID_NUM);
      cred = null;
    } else {
      cred = creds.get(0);
    }

    if (state == null || state == State.COMMAND_KEY_CRED_AUTH || state == State.GRANT_PENDING_ESCORT || state == State.GRANT_PENDING_MIN_OCCUPANCY || state == State.GRANT_PENDING_MULTI_CRED) {
      // ID Number read initiates a new transaction

      this.idNum = idNum;
      evtDevRef = new EvtDevRef(door);
      evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
      evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
      evtLocRef = DbFacade.buildEvtLocRef(door);
      this.threatLvl = threatLvl;
      this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
      this.dateTime = dateTime;
      // ID_NUM_READ leads processCred to ask for a bio read when the door mode requires bio with
      // ID numbers.
      state = State.ID_NUM_READ;

      if (cred == null) {
        if (evtCredRef == null) evtCredRef = new EvtCredRef();
        evtCredRef.setIdNum(idNum);
      } else {
        evtCredRef = new EvtCredRef(cred);
        evtAccountRef = cred.getAccount() == null ? null : new EvtAccountRef(cred.getAccount());
        evtNodeRef = dbFacade.getEvtNodeRef(sess, cred);
        evtNodeDevRef = dbFacade.getEvtNodeDevRef(sess, cred);
        evtPartitionRef = cred.getPartition() == null ? null : new EvtPartitionRef(cred.getPartition());
        language = DbFacade.getLanguage(cred);
        doorAccessModifiers = getDoorAccessModifiers(cred);

        CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(credPresentation);
        commandOnly = credCommandBehavior.getCommandOnly();
        commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();

        if (cred.getCredHolder() != null) evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
      }
      setEvtKeypadCommandRef(cred, credPresentation);

      if (getCommandOnlyOrKeypadCommand() && !commandsAllowed(door)) accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);

      if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);

    } else
      throw new IllegalStateException("processUserIdRead: " + state);

    // Check door allows ID Num, regardless of state.
    if (!getCommandOnlyOrKeypadCommand()) { // only check whether door allows ID Number if not command
      DoorMode doorModeWithOverrides = getDoorModeWithOverrides(doorMode, doorAccessModifiers);
      if (DoorMode.doorStaticallyLocked(doorModeWithOverrides))
        accessDeniedReasons.add(NullSafe.equals(doorModeWithOverrides.getEmergency(), true) ? AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED : AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
      else if (!DoorMode.doorStaticallyUnlocked(doorModeWithOverrides)) if (!doorModeWithOverrides.getRequireIdNumWithBio()) accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_ID_NUM);
    }

    if (!accessDeniedReasons.isEmpty()) {
      state = State.DENY;
      return;
    }
    processCred(dbFacade, sess, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
  }

  /**
   * The door config decides when its flag is set. With no door, no config or an unset flag,
   * commands are allowed.
   */
  private static boolean commandsAllowed(@CheckForNull Door door) {
    boolean result = true;
    DoorConfig doorConfig = door == null ? null : door.getDoorConfig();
    if (doorConfig != null && doorConfig.getAllowCommands() != null) result = doorConfig.getAllowCommands();
    return result;
  }

  /**
   * Defaults to false, so typed card numbers are accepted only when the door config allows them.
   */
  private static boolean credNumFromKeypadAllowed(@CheckForNull Door door) {
    boolean result = false;
    DoorConfig doorConfig = door == null ? null : door.getDoorConfig();
    if (doorConfig != null && doorConfig.getAllowCredNumFromKeypad() != null) result = doorConfig.getAllowCredNumFromKeypad();
    return result;
  }

  private static boolean denyDuress(@CheckForNull Door door) { // whether the door denies duress
    // With an unset flag a duress entry is only marked on the event; only an explicit true adds
    // the DURESS reason.
    boolean result = false;
    DoorConfig doorConfig = door == null ? null : door.getDoorConfig();
    if (doorConfig != null && doorConfig.getDenyDuress() != null) result = doorConfig.getDenyDuress();
    return result;
  }
   
   /**
    * Output of checkControlledAreaState for one area: the configured minimum, the current
    * occupancy when known, and whether the area is below the minimum. Unknown occupancy counts as
    * below. grant_Or_Escort_Or_MinOccupancy reads the entry and exit copies to decide whether to
    * wait for more creds.
    */
   private static class MinOccupancyInfo {
      public Integer minOccupancy;
      public Integer occupancy;
      public boolean belowMinOccupancy;
      
      /**
       * Null fields are left out of the text; the below flag is always printed.
       */
      @Override
      public String toString() {
         final StringBuilder builder = new StringBuilder();
         builder.append("MinOccupancyInfo [");
         if (minOccupancy != null) {
            builder.append("minOccupancy=");
            builder.append(minOccupancy);
            builder.append(", ");
         }
         if (occupancy != null) {
            builder.append("occupancy=");
            builder.append(occupancy);
            builder.append(", ");
         }
         builder.append("belowMinOccupancy=");
         builder.append(belowMinOccupancy);
         builder.append("]");
         return builder.toString();
      }
   }
   
   /**
    * Takes one keypad key. ESC cancels in any state. With no state, '#' alone resets the door
    * data, '*' starts command entry and any other key starts PIN entry. COMMAND_KEY_CRED_AUTH also
    * restarts PIN entry, so the PIN for a pending command can be typed. KEY_READ resolves the PIN
    * to a cred, CONFIRMING_PIN_READ checks the expected PIN and COMMAND_KEY_READ matches the
    * command at '#'. Any other state throws IllegalStateException.
    */
   @SuppressFBWarnings("RpC_REPEATED_CONDITIONAL_TEST")
   public void processKey(@SuppressWarnings("hiding") final DbFacade dbFacade, Session session, @SuppressWarnings("hiding") @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,  final char key, @NonNull final Door door, @NonNull final DoorMode doorMode,			
			@CheckForNull final SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean privacy, @CheckForNull final ThreatLvl threatLvl, @NonNull ConfigState controlledAreaAccessControlConfigState, @NonNull DateTime dateTime) {
      
      // Resolve the door's event references once per transaction.
      if (evtDevRef == null) {
         evtDevRef = new EvtDevRef(door);
         evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
         evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
         evtLocRef = DbFacade.buildEvtLocRef(door);
         this.threatLvl = threatLvl;
         this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
      }
      
      if (this.doorMode == null) {
         this.doorMode = doorMode;
      }
      
      if (this.doorPersistentState == null) {
         this.doorPersistentState = doorPersistentState;
      }
      
      if (this.privacy == null) {
         this.privacy = privacy;
      }
      
      if (this.dateTime == null) {
         this.dateTime = dateTime;
      }
      
      // Keypad entry counts as a single presentation when no read has set one.
      if (this.credPresentation == null) {
         this.credPresentation = CredPresentation.SINGLE;
      }
      evtModifiers.setUsedPin(true);
      evtModifiers.setCredPresentation(credPresentation);
      
      // Cancel key
      if (key == '\u001b') {
         if (logger.isDebugEnabled()) {
            logger.debug("processKey: key=CANCEL_KEY, changing state to CANCEL");
         }
         // The key is tested before the state, so ESC ends every state, including a GRANT or DENY
         // already reached.
         state = State.CANCEL;
         return;
      }
      
      if (this.state == null) {
         if ((key == '#') || (key == '#')) {
            // Terminator with no digits entered: reset the transaction data.
            this.dateTime = null;
            this.doorMode = null;
            this.doorPersistentState = null;
            this.privacy = null;
            this.controlledAreaAccessControlConfigState = null;
            
            // With evtDevRef null again, the next key rebuilds the references at the top of this
            // method.
            evtDevRef = null;
            evtControlledAreaRef = null;
            evtControllerRef = null;
            evtLocRef = null;
            return;
         }
         // Keypad command starter key
         if (key == '*') {
            // The '*' itself is not stored; keyBuffer only holds what follows it.
            state = State.COMMAND_KEY_READ;
            keyBuffer = new StringBuilder();
            return;
         }
         
         // The first key is appended by the KEY_READ branch below, since execution falls through
         // to it.
         state = State.KEY_READ;
         keyBuffer = new StringBuilder();
      } else if (state == State.COMMAND_KEY_CRED_AUTH) {
         // A pending IMMEDIATE command waits for a PIN here. The PIN then goes through KEY_READ
         // while evtKeypadCommandRef is still set, so processCred checks that cred's privilege for
         // the command.
         state = State.KEY_READ;
         keyBuffer = new StringBuilder();
      }
      
      // Bounds come from every cred template of the door's account and are cached for the rest of
      // this transaction.
      if ((minPinLength == null) || (maxPinLength == null)) {
         determineMinMaxPinLength(session, door);
      }
      
      if (requirePinTerminator == null) {
         determineRequirePinTerminator(session, door);
      }
      
      if (logger.isDebugEnabled()) {
         logger.debug("processKey: key=" + key
               + " evtDevRef=" + Logging.evtDevRefToString(evtDevRef)
               + " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef)
               + " dateTime=" + dateTime
               + " state=" + state);
      }
      
      if (state == State.KEY_READ) {            
         if (key != '#') {
            keyBuffer.append(key);
         }
         
         // With a terminator required, no lookup happens before '#'. More keys than the maximum
         // deny at once as an unknown PIN, and fewer keys wait. Example: with a maximum of 6, a
         // seventh key denies, while '#' skips this block and goes on to the lookup.
         if (requirePinTerminator
               && (key != '#')) {
            if (keyBuffer.length() > maxPinLength) {
               evtData = keyBuffer.toString();
               accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_UNIQUE_PIN);
               state = State.DENY;
               return;
            } else {
               // Wait for more keys: keyBuffer.length() <= maxPinLength
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": awaiting more keys: keyBuffer.length() <= maxPinLength");
               }
               return;
            }
         }
         
         // Do we have enough input to even consider? If not, wait for more keys.
         if (keyBuffer.length() < minPinLength) {
            // A terminator before the minimum length ends the entry as an unknown PIN. Example:
            // with a minimum of 4, the keys 1, 2, '#' deny with evtData set to 12.
            if (key == '#') {
               evtData = keyBuffer.toString();
               accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_UNIQUE_PIN);
               state = State.DENY;
               return;
            } else {
               // Wait for at least this many keys
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": awaiting more keys: keyBuffer.length() < minPinLength");
               }
               return;
            }
         }            
         
         Cred cred = null;
         // Offline algorithmic PINs are tried first. Only when none matches is the PIN looked up
         // as a stored unique PIN, and then as a duress PIN.
         final Cred offlineCred = recomputeOfflinePinCred(session, door, keyBuffer.toString(), this.dateTime);
         if (offlineCred != null) {
            cred = offlineCred;
            evtCredRef = new EvtCredRef(cred);
            if (logger.isTraceEnabled()) {
               logger.trace("processKey: Cred (offline algorithmic PIN): " + evtCredRef);
            }
            evtAccountRef = cred.getAccount() == null? null : new EvtAccountRef(cred.getAccount());
            evtNodeRef = dbFacade.getEvtNodeRef(session, cred);
            evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, cred);
            evtPartitionRef = cred.getPartition() == null? null : new EvtPartitionRef(cred.getPartition());
            language = DbFacade.getLanguage(cred);
            doorAccessModifiers = getDoorAccessModifiers(cred);
            final CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(this.credPresentation);
            commandOnly = credCommandBehavior.getCommandOnly();
            commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();
            if (cred.getCredHolder() != null) {
               evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
            }
         } else {
            // Look up the entered PIN, then retry it as a duress PIN.
            List<Cred> creds = DbFacade.listCredByUniquePin_IncludeCredHolderPin(session, keyBuffer.toString(), false);
            if (creds.isEmpty()) {
               // The duress lookup runs only when the plain lookup found nothing, so a PIN that
               // matches both kinds counts as a plain PIN.
               creds = DbFacade.listCredByUniquePin_IncludeCredHolderPin(session, keyBuffer.toString(), true);
               if (!creds.isEmpty()) {
                  if (logger.isTraceEnabled()) {
                     logger.trace("processKey: found Cred using duress PIN lookup: " + new EvtCredRef(creds.get(0)));
                  }
                  evtModifiers.setDuress(true);
               }
            }
            if (creds.isEmpty()) {
               // Without a required terminator, the lookup is retried after every key from the
               // minimum length on. The entry only fails at '#' or once the maximum length is
               // reached. Example: minimum 4, maximum 6 and a stored PIN of 12345: after 1234
               // nothing matches and the entry waits; after 12345 it matches.
               if ((key == '#') || (keyBuffer.length() >= maxPinLength)) {
                  evtData = keyBuffer.toString();
                  accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_UNIQUE_PIN);
               } else {
                  // Wait for more keys.
                  if (logger.isTraceEnabled()) {
                     logger.trace("processKey: key=" + key + ": awaiting more keys: creds.isEmpty() && (key == PIN_TERMINATOR || keyBuffer.length() >= maxPinLength)");
                  }
                  return;
               }
            } else if (creds.size() > 1) {
               // Several matches resolve to the single enabled one. If more or fewer than one are
               // enabled, all matches must share one non-null holder and the first is used;
               // otherwise NONUNIQUE_CRED_UNIQUE_PIN denies.
               final List<Cred> enabledCreds = new ArrayList<>();
               for (Cred c : creds) {
                  if (c.getEnabled()) {
                     enabledCreds.add(c);
                  }
               }
               if (enabledCreds.size() == 1) {
                  cred = enabledCreds.get(0);
               } else {
                  // If they're all for the same holder, pick one; else deny.
                  boolean sameCredHolder = false;
                  if (creds.get(0).getCredHolder() != null) {
                     sameCredHolder = true;
                     final Integer credHolderUnid = creds.get(0).getCredHolder().getUnid();
                     for (Cred c : creds) {
                        if (c.getCredHolder() != null) {
                           if (!NullSafe.equals(c.getCredHolder().getUnid(), credHolderUnid)) {
                              sameCredHolder = false;
                           }
                        } else {
                           sameCredHolder = false;
                        }
                     }
                  }
                  if (sameCredHolder) {
                     cred = creds.get(0);
                  } else {
                     evtData = keyBuffer.toString();
                     accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_CRED_UNIQUE_PIN);
                  }
               }
            } else {
               cred = creds.get(0);
               evtCredRef = new EvtCredRef(cred);
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: Cred: " + evtCredRef);
               }
               evtAccountRef = cred.getAccount() == null? null : new EvtAccountRef(cred.getAccount());
               evtNodeRef = dbFacade.getEvtNodeRef(session, cred);
               evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, cred);
               evtPartitionRef = cred.getPartition() == null? null : new EvtPartitionRef(cred.getPartition());
               language = DbFacade.getLanguage(cred);
               doorAccessModifiers = getDoorAccessModifiers(cred);
               final CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(this.credPresentation);
               commandOnly = credCommandBehavior.getCommandOnly();
               commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();
               if (cred.getCredHolder() != null) {
                  evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
               }
            }
         }
         
         setEvtKeypadCommandRef(cred, credPresentation);
         
         if (getCommandOnlyOrKeypadCommand()) {
            if (!commandsAllowed(door)) {
               accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);
            }
         }
         
         if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) {
            accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
         }
         
         // On a door that does not allow unique PINs, the PIN can still serve as the confirming
         // PIN of a card or bio read that follows, when the mode requires one. The state changes
         // and processCred is not run yet.
         if (!getCommandOnlyOrKeypadCommand()) {
            final DoorMode doorModeWithOverrides = getDoorModeWithOverrides(doorMode, doorAccessModifiers);
            if (DoorMode.doorStaticallyLocked(doorModeWithOverrides)) {
               accessDeniedReasons.add(NullSafe.equals(doorModeWithOverrides.getEmergency(), true) ? AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED : AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
            } else if (DoorMode.doorStaticallyUnlocked(doorModeWithOverrides) || doorModeWithOverrides.getAllowUniquePin()) {
               // nothing to do: door statically unlocked or unique PIN allowed
            } else if (doorModeWithOverrides.getAllowCard() && doorModeWithOverrides.getRequireConfirmingPinWithCard()) {
               // PIN-first flow: the card read that follows is checked against the cred reference
               // already recorded by the PIN step.
               state = State.CONFIRMING_CARD_READ;
               return;
            } else if (doorModeWithOverrides.getAllowBio() && doorModeWithOverrides.getRequireConfirmingPinWithBio()) {
               state = State.CONFIRMING_BIO_READ;
               return;
            }
            else {
               // access denied: unique PIN not allowed and no card or bio flow takes this PIN as confirming PIN
               accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_UNIQUE_PIN);
            }
         }
         // processCred runs even when reasons already exist, so a denied PIN still goes through
         // its logging, its DENY state and the consult event.
         processCred(dbFacade, session, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
      } else if (state == State.CONFIRMING_PIN_READ) {         
         if (expectConfirmingPin == null) {
            throw new IllegalStateException();
         }
         if (key != '#') {
            keyBuffer.append(key);
         }         
         // With a terminator required, keys are only collected until '#', and going past the
         // maximum PIN length denies immediately.
         if (requirePinTerminator
               && (key != '#')) {
            if (keyBuffer.length() > maxPinLength) {
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": keyBuffer.length() > maxPinLength: keyBuffer.length()=" + keyBuffer.length() + " maxPinLength=" + maxPinLength);
               }
               accessDeniedReasons.add(AccessDeniedReason.INCORRECT_CONFIRMING_PIN);
               state = State.DENY;
               return;
            } else {
               // Wait for more keys: keyBuffer.length() <= maxPinLength
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": awaiting more keys: keyBuffer.length() <= maxPinLength");
               }
               return;
            }
         }
         boolean pinComplete = false;
         
         // While the keys are still a prefix of the duress PIN, the entry keeps waiting, so a real
         // PIN sharing that prefix is not judged too early.
         boolean couldBeConfirmingPin = false;
         if (duressConfirmingPin != null) {
            if ((key != '#') && duressConfirmingPin.startsWith(keyBuffer.toString())) {
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": key != PIN_TERMINATOR && duressConfirmingPin.startsWith(keyBuffer.toString())");
               }
               couldBeConfirmingPin = true;
            }
            if (keyBuffer.toString().equals(duressConfirmingPin)) {
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": keyBuffer.toString().equals(duressConfirmingPin)");
               }
               evtModifiers.setDuress(true);
               pinComplete = true;
            }   
         }
         
         // Otherwise the entry ends at '#' or when the key count reaches the expected PIN's
         // length, and any difference gives INCORRECT_CONFIRMING_PIN. Example: expected 1234 and
         // duress 12345: after 1234 the keys are still a duress prefix, so '#' must be pressed to
         // submit the real PIN, while a further 5 completes the duress PIN.
         if (!couldBeConfirmingPin && !pinComplete) {
            if ((key == '#') || (keyBuffer.length() >= expectConfirmingPin.length())) {
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": !couldBeConfirmingPin && !pinComplete && (key == PIN_TERMINATOR || keyBuffer.length() >= expectConfirmingPin.length())");
               }
               
               if (!keyBuffer.toString().equals(expectConfirmingPin)) {
                  accessDeniedReasons.add(AccessDeniedReason.INCORRECT_CONFIRMING_PIN);
               }
               pinComplete = true;
            }
         }
         
         if (logger.isTraceEnabled()) {
            logger.trace("processKey: key=" + key + ": pinComplete=" + pinComplete);
         }
         
         // Only the area checks run here; privileges and cred state were already checked by
         // processCred before the PIN was requested.
         if (pinComplete) {
            final MinOccupancyInfo minOccupancyInfo_Entry = new MinOccupancyInfo();
            final MinOccupancyInfo minOccupancyInfo_Exit = new MinOccupancyInfo();
            checkControlledAreaState(dbFacade, session, schedRestrictionEvaluator, doorAccessModifiers, door, doorMode, controlledAreaAccessControlConfigState, dateTime, minOccupancyInfo_Entry, minOccupancyInfo_Exit);
            if ((evtModifiers.getDuress() != null) && evtModifiers.getDuress()) {
               if (denyDuress(door)) {
                  accessDeniedReasons.add(AccessDeniedReason.DURESS);
               }
            }
            if (accessDeniedReasons.size() > 0) {
               state = State.DENY;
            } else {
                  final BigInteger credNum = getCredNum();
                  // A card read whose mode requires bio still needs the bio step after the PIN
                  // before grant processing.
                  if ((credNum != null) && NullSafe.equals(doorMode.getRequireCardWithBio(), true) && (bioVerified == null)) {
                     state = State.CONFIRMING_BIO_READ;
                  } else {
                     grant_Or_Escort_Or_MinOccupancy(evtCredRef, evtCredHolderRef == null? null : evtCredHolderRef.getUnid(), minOccupancyInfo_Entry, minOccupancyInfo_Exit);
                  }
               
            }
         }         
      } else if (state == State.COMMAND_KEY_READ) {
         // Keypad command terminator key
         if (key == '#') {
            if (logger.isDebugEnabled()) {
               logger.debug("Command read: " + keyBuffer);
            }
            
            KeypadCommand keypadCommand = null;
            String remainder = null;
            // The command is matched from the longest prefix down. Example: keys 4512, with
            // sequences 45 and 4 configured, try 4512 and 451 first, then match 45 and leave 12 as
            // the parameter keys. Two sequences with the same string at this door give
            // KEYPAD_COMMAND_NONUNIQUE and no command.
            if (commandsAllowed(door)) {
               final String keyBufferStr = keyBuffer.toString();
               // Longest prefix matching a keypad sequence wins; the rest of the keys are parameters.
               for (int i = keyBufferStr.length(); i >= 1; i--) {
                  final String substring = keyBufferStr.substring(0, i);
                  final List<KeypadSequence> matchingKeypadSequences = matchingKeypadSequences(substring, session, door);
                  if (matchingKeypadSequences.isEmpty()) {
                     continue;
                  }
                  if (matchingKeypadSequences.size() > 1) {
                     logger.warn("Multiple matching KeypadSequences for: " + substring);
                     accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_NONUNIQUE);
                     break;
                  }
                  keypadCommand = matchingKeypadSequences.get(0).getKeypadCommand();
                  remainder = keyBufferStr.substring(i, keyBufferStr.length());
                  break;
               }
            }
            
            // keypad parameters
            final BoundKeypadCommandParameters boundKeypadCommandParameters = new BoundKeypadCommandParameters();
            // Parameters are bound only after a command has matched. A binding failure is
            // recorded, but processing still goes on to processKeypadCommand, which denies because
            // a reason exists.
            if (keypadCommand != null) {
               if (!getBoundKeypadCommandParameters(keypadCommand, remainder, session, boundKeypadCommandParameters)) {
                  accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_INVALID_PARAMETER);
               } else if (logger.isDebugEnabled()) {
                  logger.debug("processKey: boundKeypadCommandParameters=" + Logging.boundKeypadCommandParametersToString(boundKeypadCommandParameters));
               }
            } else {
               // No command found: try the keypad digits as a card number.
               if (credNumFromKeypadAllowed(door)) {
                  // Typed digits are used as a card number only when exactly one cred has that
                  // number and its template has a data layout. The read is then replayed through
                  // processCredRead with that cred's stored facility and issue codes. No match
                  // falls through to an unknown command, and several matches deny with
                  // NONUNIQUE_CRED_NUM.
                  final String keyBufferString = keyBuffer.toString();
                  BigInteger keypadDigitsAsCredNum = null;
                  if (!keyBufferString.isEmpty()) {
                     try {
                        keypadDigitsAsCredNum = new BigInteger(keyBufferString);
                     } catch (NumberFormatException e) {
                        logger.warn("Unable to parse BigInteger: '" + keyBufferString + "': " + e, e);
                        keypadDigitsAsCredNum = null;
                     }
                  }
                  if (keypadDigitsAsCredNum != null) {
                     @SuppressWarnings("unchecked")
                     final List<Cred> creds = session.createQuery("from Cred as cred where cred.cardPin.credNum =?0")
                           .setBigInteger(0, keypadDigitsAsCredNum)
                           .list();
                     if (creds.size() > 1) {
                        evtCredRef = new EvtCredRef(keypadDigitsAsCredNum, null, null);
                        final BigInteger credNum = getCredNum();
                        for (Cred c : creds) {
                           logger.info(String.format("%s: %s unid=%d has cred num %s", AccessDeniedReason.NONUNIQUE_CRED_NUM, Cred.class.getSimpleName(), c.getUnid(), credNum));
                        }
                        accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_CRED_NUM);
                     } else if (creds.size() == 1) {
                        final Cred cred = creds.get(0);
                        if ((cred.getCredTemplate() != null) && (cred.getCredTemplate().getCardPinTemplate() != null) && (cred.getCredTemplate().getCardPinTemplate().getDataLayout() != null)) {
                           logger.info("Processing keypad digits as credNum: " + keypadDigitsAsCredNum);
                           // Clearing the state makes processCredRead start a new attempt instead
                           // of rejecting COMMAND_KEY_READ.
                           state = null;
                           processCredRead(dbFacade, session, schedRestrictionEvaluator, null, new DecodedReadFields_Tuple(cred.getCardPin().getCredNum(), DbFacade.getFacilityCode(cred),
                                 cred.getCardPin().getIssueCode()), cred.getCredTemplate().getCardPinTemplate().getDataLayout(), this.credPresentation, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, dateTime);
                           return;
                        }
                     }
                  }
               }
            }
            
            if (keypadCommand != null) {
               evtKeypadCommandRef = new EvtKeypadCommandRef(keypadCommand);
            } else {
               // An empty reference keeps getCommandOnlyOrKeypadCommand true even when no command
               // matched, so the door mode checks stay skipped.
               evtKeypadCommandRef = new EvtKeypadCommandRef();
            }
            credIsKeypadCommand = false;
            
            // The state stays COMMAND_KEY_READ here, so checkTimeout later adds INCOMPLETE and
            // turns it into DENY.
            if (!commandsAllowed(door)) {
               accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED); // TODO consider deny vs doing nothing.
               return;
            }
            
            processKeypadCommand(dbFacade, session, schedRestrictionEvaluator, keypadCommand, boundKeypadCommandParameters, door, doorMode, doorPersistentState, threatLvl, controlledAreaAccessControlConfigState, dateTime);
         } else {
            // Every key other than '#' is collected, including the digits after a command prefix
            // that become its parameters.
            keyBuffer.append(key);
         }
      } else {
         throw new IllegalStateException("processKey: " + state);
      }
   }

    /**
     * Maps the four VARIABLE parameter types to their binding types. Any other type returns null,
     * which match treats as no match.
     */
    @CheckForNull
    private static VariableBindingType toVariableBindingType(@NonNull KeypadCommandParameterType type) {
        switch (type) {
            case VARIABLE_DEV:
                return VariableBindingType.DEV;
            case VARIABLE_SCHED:
                return VariableBindingType.SCHED;
            case VARIABLE_CRED:
                return VariableBindingType.CRED;
            case VARIABLE_POLICY:
                return VariableBindingType.POLICY;
            default:
                return null;
        }
    }

    /**
     * Tells whether a configured binding answers a typed key string. The binding type must fit the
     * parameter type, and device bindings must also have the same device type. Then the strings
     * must be equal or, when numericMatch is unset or true, parse to the same int. Example: a
     * binding key 007 and a typed 7 match numerically.
     */
    private static boolean match(
        @NonNull VariableBinding b,
        @NonNull KeypadCommandParameterType type,
        @CheckForNull DevType devType,
        @NonNull String keyString) {

        VariableBindingType variableBindingType = toVariableBindingType(type);
        if (variableBindingType == null) {
            logger.warn("No VariableBindingType for KeypadCommandParameterType " + type);
            return false;
        }

        if (b.getType() != variableBindingType) {
            return false;
        }

        // Device variables must also match the device type.
        if (type == KeypadCommandParameterType.VARIABLE_DEV && !NullSafe.equals(b.getDevType(), devType)) {
            return false;
        }

        if (NullSafe.equals(b.getKeyString(), keyString)) {
            return true;        // if the strings are the same, no need to look for numeric matches
        }

        // The strings are different, compare as integers if requested.
        boolean numericMatch = b.getNumericMatch() == null ? true : b.getNumericMatch();  // default true
        if (numericMatch) {
            // Try to compare as integers.
            try {
                // A NumberFormatException on either side, for a string that is not a decimal
                // integer, means no match.
                return Integer.parseInt(b.getKeyString()) == Integer.parseInt(keyString);
            } catch (NumberFormatException e) {
                // One or both of the strings is not an integer, so no match.
                return false;
            }
        }

        return false;
    }

    /**
     * This method
     *
     * <ul>
     * <li> parses remainder according to the KeypadCommandParameters in the given
     * KeypadCommand;
     * <li> resolves the parsed keyStrings to VariableBindings for variables; and
     * <li> validates that the parameters are within the ranges defined by the KeypadCommand.
     * </ul>
     *
     * If some validation fails, a log message explaining the issue is written.
     *
     * This method only writes to the result's internal map.
     *
     * @param keypadCommand the KeypadCommand.
     * @param remainder the keys to parse into parameters.
     * @param session the Hibernate session.
     * @param result the result of our parsing.
     *
     * @return true for success, false on failure.
     */
    private boolean getBoundKeypadCommandParameters(
        @NonNull KeypadCommand keypadCommand,
        @NonNull String remainder,
        @NonNull Session session,
        @NonNull BoundKeypadCommandParameters result) {

        // Every parameter except the last has a fixed width (minLen equal to maxLen) and takes
        // that many keys. The last one takes whatever remains, within its minimum and maximum.
        // Example: widths 2, then 1 to 3, on the keys 0512 give 05 and 12.
        for (int i = 0; i < keypadCommand.getParameters().size(); i++) {
            KeypadCommandParameter p = keypadCommand.getParameters().get(i);

            boolean last = (i == keypadCommand.getParameters().size() - 1);

            if (!last && p.getMinLen() != p.getMaxLen()) {
                logger.warn("KeypadCommandParameter: p.getMinLen() != p.getMaxLen() for KeypadCommand "
                    + keypadCommand.getName());
                return false;
            }

            if (remainder.length() < p.getMinLen()) {
                logger.warn("KeypadCommandParameter: not enough keys for parameter " + i
                    + " for KeypadCommand " + keypadCommand.getName());
                return false;
            }

            // Only the last parameter can have too many keys; earlier parameters take their fixed
            // width and leave the rest to the next one.
            if (last && remainder.length() > p.getMaxLen()) {
                logger.warn("KeypadCommandParameter: too many keys for parameter " + i
                    + " for KeypadCommand " + keypadCommand.getName());
                return false;
            }

            BoundKeypadCommandParameter boundKeypadCommandParameter = new BoundKeypadCommandParameter();
            boundKeypadCommandParameter.type = p.getType();
            boundKeypadCommandParameter.units = p.getUnits();
            boundKeypadCommandParameter.devType = p.getDevType();

            if (last) {
                // Use the remainder.  Just for clarity set the remainder to empty at the end.
                boundKeypadCommandParameter.keyString = remainder;
                remainder = "";     // clear it, just semantically
            } else {
                // Take only the required number from remainder.
                boundKeypadCommandParameter.keyString = remainder.substring(0, p.getMinLen());
                remainder = remainder.substring(p.getMinLen(), remainder.length());     // remove the substring
            }

            // A minimum length of 0 can leave an empty string, and that is refused.
            if (boundKeypadCommandParameter.keyString.length() == 0) {
                logger.error("KeypadCommandParameter: empty string for parameter " + i
                    + " for KeypadCommand " + keypadCommand.getName());
                return false;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("KeypadCommandParameter "
                    + i + ": keyString=" + boundKeypadCommandParameter.keyString);
            }

            // A non-numeric value is only logged here. It fails below only for non-variable types,
            // which need a number.
            try {
                boundKeypadCommandParameter.numericValue = Integer.parseInt(boundKeypadCommandParameter.keyString);
                if (logger.isDebugEnabled()) {
                    logger.debug("KeypadCommandParameter "
                        + i + ": numericValue=" + boundKeypadCommandParameter.numericValue);
                }
            } catch (NumberFormatException e) {
                logger.warn("KeypadCommandParameter: Non-numeric string for parameter " + i
                    + " for KeypadCommand " + keypadCommand.getName() + ": " + boundKeypadCommandParameter.keyString);
            }

            switch (boundKeypadCommandParameter.type) {
                case VARIABLE_DEV:
                case VARIABLE_SCHED:
                case VARIABLE_CRED:
                case VARIABLE_POLICY:
                    // The key strings should be a match for certain variables.  Check that the string matches
                    // the variables.
                    for (VariableBinding b : p.getVariableBindings().getBindings()) {
                        // The first matching binding is taken, and its target object must still
                        // exist; a missing target fails the whole command.
                        if (match(b, boundKeypadCommandParameter.type, boundKeypadCommandParameter.devType,
                            boundKeypadCommandParameter.keyString)) {
                            boundKeypadCommandParameter.variableBindingByRef = new VariableBindingByRef(b);
                            if (!validateVariableBindingByRef(boundKeypadCommandParameter.variableBindingByRef, session)) {
                                logger.error("KeypadCommandParameter: validateVariableBindingByRef failed"
                                    + " for parameter " + i + " for KeypadCommand " + keypadCommand.getName());
                                return false;
                            }
                            break;
                        }
                    }
                    if (boundKeypadCommandParameter.variableBindingByRef == null) {
                        logger.warn("KeypadCommandParameter: no matching VariableBinding found for parameter " + i
                            + " for KeypadCommand " + keypadCommand.getName()
                            + ", keyString=" + boundKeypadCommandParameter.keyString);
                        return false;
                    }
                    break;
                default:
                    // The string should be numeric.  Check it.
                    if (boundKeypadCommandParameter.numericValue == null) {
                        logger.warn("KeypadCommandParameter: non-numeric string for parameter " + i
                            + " for KeypadCommand " + keypadCommand.getName() + ": "
                            + boundKeypadCommandParameter.keyString);
                        return false;
                    }

                    if (p.getMinNumericValue() != null
                        && boundKeypadCommandParameter.numericValue < p.getMinNumericValue()) {
                        logger.warn("KeypadCommandParameter: numeric value below minimum " + p.getMinNumericValue()
                            + " for parameter " + i + " for KeypadCommand " + keypadCommand.getName() + ": "
                            + boundKeypadCommandParameter.keyString);
                        return false;
                    }

                    if (p.getMaxNumericValue() != null
                        && boundKeypadCommandParameter.numericValue > p.getMaxNumericValue()) {
                        logger.warn("KeypadCommandParameter: numeric value above maximum " + p.getMaxNumericValue()
                            + " for parameter " + i + " for KeypadCommand " + keypadCommand.getName() + ": "
                            + boundKeypadCommandParameter.keyString);
                        return false;
                    }

                    break;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("getBoundKeypadCommandParameters: putting"
                    + " " + boundKeypadCommandParameter.type
                    + " -> " + Logging.boundKeypadCommandParameterToString(boundKeypadCommandParameter));
            }

            // The map is keyed by parameter type, so when two parameters share a type only the
            // later one remains.
            result.map.put(boundKeypadCommandParameter.type, boundKeypadCommandParameter);
        }

        // Leftover keys can only remain when the command has no parameters at all, since the last
        // parameter takes everything. Keys typed after such a command's sequence therefore fail
        // it.
        if (!remainder.isEmpty()) {
            logger.warn("getBoundKeypadCommandParameters: Non-empty remainder: " + remainder);
            return false;
        }

        return true;
    }

    /**
     * Checks that the object a binding refers to still exists, using Hibernate's session.get,
     * which returns null for a missing row. For DEV it also compares the stored device type when
     * one is given. A missing reference or unid, and any other binding type, fail.
     */
    private static boolean validateVariableBindingByRef(
        @NonNull VariableBindingByRef b,
        @NonNull Session session) {

        switch (b.variableBindingType) {
            case DEV:
                if (b.evtDevRef == null || b.evtDevRef.getUnid() == null) {
                    logger.warn("validateVariableBindingByRef: missing ref/unid for " + b.variableBindingType);
                    return false;
                }

                Dev dev = (Dev)session.get(Dev.class, b.evtDevRef.getUnid());
                if (dev == null) {
                    logger.warn("validateVariableBindingByRef: object not found unid "
                        + b.evtDevRef.getUnid() + " for " + b.variableBindingType);
                    return false;
                }

                if (b.devType != null) {
                    if (dev.getDevType() != b.devType) {
                        logger.warn("validateVariableBindingByRef: devType does not match: "
                            + b.devType + " " + dev.getDevType());
                        return false;
                    }
                }

                return true;
            case SCHED:
                if (b.evtSchedRef == null || b.evtSchedRef.getUnid() == null) {
                    logger.warn("validateVariableBindingByRef: missing ref/unid for " + b.variableBindingType);
                    return false;
                }

                Sched sched = (Sched)session.get(Sched.class, b.evtSchedRef.getUnid());
                if (sched == null) {
                    logger.warn("validateVariableBindingByRef: object not found unid "
                        + b.evtSchedRef.getUnid() + " for " + b.variableBindingType);
                    return false;
                }

                return true;
            case CRED:
                if (b.evtCredRef == null || b.evtCredRef.getUnid() == null) {
                    logger.warn("validateVariableBindingByRef: missing ref/unid for " + b.variableBindingType);
                    return false;
                }

                Cred cred = (Cred)session.get(Cred.class, b.evtCredRef.getUnid());
                if (cred == null) {
                    logger.warn("validateVariableBindingByRef: object not found unid "
                        + b.evtCredRef.getUnid() + " for " + b.variableBindingType);
                    return false;
                }

                return true;
            case POLICY:
                if (b.evtPolicyRef == null || b.evtPolicyRef.getUnid() == null) {
                    logger.warn("validateVariableBindingByRef: missing ref/unid for " + b.variableBindingType);
                    return false;
                }

                Policy policy = (Policy)session.get(Policy.class, b.evtPolicyRef.getUnid());
                if (policy == null) {
                    logger.warn("validateVariableBindingByRef: object not found unid "
                        + b.evtPolicyRef.getUnid() + " for " + b.variableBindingType);
                    return false;
                }

                return true;

            default:
                return false;
        }
    }

    // Get the KeypadSequences with the given key string from the DB that are allowed at the door
    // and have a KeypadCommand.
    @NonNull
    private List<KeypadSequence> matchingKeypadSequences(
        @NonNull String keySequence,
        @NonNull Session session,
        @NonNull Door door) {

        if (logger.isDebugEnabled()) {
            logger.debug("Looking up KeypadSequence for: " + keySequence);
        }

        // The query filters only on keyString; the door restriction and the presence of a command
        // are filtered in memory below.
        List<KeypadSequence> list = session.createCriteria(KeypadSequence.class)
            .add(Restrictions.eq("keyString", keySequence))
            .list();

        List<KeypadSequence> matchingKeypadSequences = new ArrayList<>(list.size());
        for (KeypadSequence s : list) {
            if (logger.isDebugEnabled()) {
                logger.debug("Matching KeypadSequence: " + s.getKeyString());
            }

            if (!RestrictionEvaluator.passGeneralDevRestriction(s.getGeneralDevRestriction(), door)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("KeypadSequence " + s.getKeyString() + " not allowed at Door " + door.getName());
                }
                continue;
            }

            if (s.getKeypadCommand() == null) {
                logger.warn("KeypadSequence " + s.getKeyString() + ": no KeypadCommand");
                continue;
            }

            matchingKeypadSequences.add(s);
        }

        return matchingKeypadSequences;
    }

    /**
     * Find an enabled offline-code cred for the door whose algorithmic PIN matches the entered PIN
     * and whose schedules grant access at the given time. Returns null without the
     * CRED_LIFECYCLE_OFFLINE_CODE license.
     *
     * @param session session to use to hit the database for creds.
     * @param door the door accepting the code.
     * @param enteredPin the PIN value entered on the keypad.
     * @param dateTime time at which the PIN was entered.
     * @return the matching cred; else null.
     */
    @CheckForNull
    private Cred recomputeOfflinePinCred(
            @NonNull Session session,
            @NonNull Door door,
            @NonNull String enteredPin,
            @NonNull DateTime dateTime) {

        if (!LicenseFacade.check(Quantifiable.CRED_LIFECYCLE_OFFLINE_CODE, door.getAccount())) {
            return null;
        }

        // Whole seconds since the epoch, the form the validator is given.
        long nowEpochSecond = dateTime.getMillis() / 1000L;
        List<Cred> reachable = new ArrayList<>();

        for (Cred cred : DbFacade.listEnabledOfflineCodeCreds(session, door)) {
            if (cred.getCardPin() == null) {
                continue;
            }
            String seedHex = cred.getCardPin().getAlgorithmicPinSeed();
            if (NullSafe.isNullOrBlank(seedHex)) {
                continue;
            }
            // Creds without a granting schedule at this door and time are dropped before the cap,
            // so they do not take one of the 8 places.
            if (SchedsOrAlways.getAccessGrantedScheds(cred, door, dateTime).isNever()) {
                continue;
            }
            reachable.add(cred);
        }

        // Only the first 8 credentials, sorted by unid, are evaluated.
        reachable.sort((a, b) -> a.getUnid().compareTo(b.getUnid()));
        if (reachable.size() > MAX_OFFLINE_PIN_CREDS_PER_DOOR) {
            logger.warn("recomputeOfflinePinCred: " + reachable.size()
                    + " offline-PIN credentials reach " + new DoorRef(door)
                    + "; only the first 8 (unid ascending) are evaluated -- reduce the offline codes assigned to this door.");
        }

        final int limit = Math.min(reachable.size(), MAX_OFFLINE_PIN_CREDS_PER_DOOR);
        for (int i = 0; i < limit; i++) {
            Cred cred = reachable.get(i);
            byte[] seed = Bytes.fromHexString(cred.getCardPin().getAlgorithmicPinSeed());
            // The entered PIN's length is passed as the length to check. Creds are tried in
            // ascending unid order, so when two creds would match, the lower unid wins.
            TimeGranularity matched = OfflinePinValidator.matchesAnyGranularity(
                    seed, enteredPin, nowEpochSecond, enteredPin.length(), 1);
            if (matched != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("recomputeOfflinePinCred: matched " + new EvtCredRef(cred)
                            + " (" + matched + ") for " + new DoorRef(door));
                }
                return cred;
            }
        }
        return null;
    }

    /**
     * Loads every CredTemplate in the door's account and stores the combined bounds in this
     * transaction's fields.
     */
    void determineMinMaxPinLength(@NonNull Session session, @NonNull Door door) {
        List<CredTemplate> credTemplates =
            DbFacade.addAccountCriteria(door, session.createCriteria(CredTemplate.class)).list();

        MinMaxPinLength result = determineMinMaxPinLength(credTemplates);
        minPinLength = result.minPinLength;
        maxPinLength = result.maxPinLength;
    }

    public static class MinMaxPinLength {
        public int minPinLength;
        public int maxPinLength;
    }

    /**
     * Widest PIN range across the templates: the largest positive maximum and the smallest
     * positive minimum, widened to include each duress PIN's length. Example: templates 4..6 and
     * 5..8 with a 3-key duress PIN give 3..8. Defaults fill whatever stays unset. Throws when the
     * minimum ends up above the maximum; for example a lone template with minimum 6 and no maximum
     * gives 6 against the default 4.
     */
    @NonNull
    public static MinMaxPinLength determineMinMaxPinLength(@NonNull List<CredTemplate> credTemplates) {
        Integer minPinLength = null;
        Integer maxPinLength = null;

        for (CredTemplate t : credTemplates) {
            CardPinTemplate cardPinTemplate = t.getCardPinTemplate();
            if (cardPinTemplate == null) {
                continue;
            }

            if (cardPinTemplate.getMaxPinLength() != null
                    && cardPinTemplate.getMaxPinLength() > 0
                    && (maxPinLength == null || cardPinTemplate.getMaxPinLength() > maxPinLength)) {
                maxPinLength = cardPinTemplate.getMaxPinLength();
            }

            if (cardPinTemplate.getMinPinLength() != null
                    && cardPinTemplate.getMinPinLength() > 0
                    && (minPinLength == null || cardPinTemplate.getMinPinLength() < minPinLength)) {
                minPinLength = cardPinTemplate.getMinPinLength();
            }

            if (!NullSafe.isNullOrBlank(cardPinTemplate.getDuressPin())) {
                int duressPinLength = cardPinTemplate.getDuressPin().length();

                if (maxPinLength == null || duressPinLength > maxPinLength) {
                    maxPinLength = duressPinLength;
                }

                if (minPinLength == null || duressPinLength < minPinLength) {
                    minPinLength = duressPinLength;
                }
            }
        }

        // Defaults in case nothing is found:
        if (minPinLength == null) {
            minPinLength = DEFAULT_MIN_PIN_LENGTH;
        }

        if (maxPinLength == null) {
            maxPinLength = DEFAULT_MAX_PIN_LENGTH;
        }

        if (minPinLength > maxPinLength) {
            throw new RuntimeException("minPinLength > maxPinLength");
        }

        MinMaxPinLength result = new MinMaxPinLength();
        result.minPinLength = minPinLength;
        result.maxPinLength = maxPinLength;
        return result;
    }

    /**
     * An unset door config value means no terminator is required.
     */
    void determineRequirePinTerminator(@NonNull Session session, @NonNull Door door) {
        DoorConfig doorConfig = door.getDoorConfig();
        requirePinTerminator = doorConfig == null ? null : doorConfig.getRequirePinTerminator();

        if (requirePinTerminator == null) {
            // Default when the door config does not set it
            requirePinTerminator = false;
        }
    }

    /**
     * Adds DOOR_DISABLED for a disabled door. Both the live check and the derived restriction
     * computation use it.
     */
    protected static void checkDoor(
        @NonNull Door door, @CheckForNull DateTime dateTime, @CheckForNull EvtModifiers evtModifiers,
        @NonNull List<AccessDeniedReason> accessDeniedReasons) {
        if (!door.getEnabled()) {
            accessDeniedReasons.add(AccessDeniedReason.DOOR_DISABLED);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Derived Door Access Restrictions
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get the derived door access restrictions, using the current time for the effective expires.
     *
     * @param cred the cred.
     * @param door the door.
     * @param result the restrictions to be filled.
     *
     * @return the result of the full computation.
     */
    public static boolean computeDerivedDoorAccessRestrictions(@NonNull Cred cred,
        @NonNull Door door,
        @NonNull DerivedDoorAccessRestrictions result) {
        // Effective expires is taken from the current clock, and only the expires side is applied.
        DateTime dateTimeForEffectiveExpires = new DateTime();

        List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
        return computeDerivedDoorAccessRestrictions(cred, door, result, dateTimeForEffectiveExpires,
            DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY, accessDeniedReasons);
    }

    /**
     * Get the derived door access restrictions for the given effective expires time.
     *
     * @param cred the cred.
     * @param door the door.
     * @param result the restrictions to be filled.
     * @param dateTimeForEffectiveExpires the time used for the effective expires; may be null.
     * @param effectiveExpiresApplication how the effective expires is applied.
     *
     * @return the result of the full computation.
     */
    public static boolean computeDerivedDoorAccessRestrictions(@NonNull Cred cred,
        @NonNull Door door,
        @NonNull DerivedDoorAccessRestrictions result,
        @CheckForNull DateTime dateTimeForEffectiveExpires,
        @NonNull DerivedDoorAccessRestrictions.EffectiveExpiresApplication effectiveExpiresApplication) {
        List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
        return computeDerivedDoorAccessRestrictions(cred, door, result, dateTimeForEffectiveExpires,
            effectiveExpiresApplication, accessDeniedReasons);
    }

    /**
     * Computes DerivedDoorAccessRestrictions, checking if an access transaction
     * could occur for a {cred, door} pair.
     *
     * @param cred Cred
     * @param door Door
     * @param result the output DerivedDoorAccessRestrictions
     * @param dateTimeForEffectiveExpires if non-null, then effectiveExpires is
     * applied to the DerivedDoorAccessRestrictions after simplification
     * @param effectiveExpiresApplication used if dateTimeForEffectiveExpires
     * specifies how to apply the effectiveExpires to the
     * DerivedDoorAccessRestrictions after simplification
     * @param accessDeniedReasons (output) if non-empty, and the method return
     * value is false, it specifies the reasons access is denied
     * @return true if access is possible. If false, then accessDeniedReasons is
     * non-empty.
     */
    public static boolean computeDerivedDoorAccessRestrictions(@NonNull Cred cred, @NonNull Door door,
            @NonNull DerivedDoorAccessRestrictions result,
            @CheckForNull DateTime dateTimeForEffectiveExpires,
            @NonNull DerivedDoorAccessRestrictions.EffectiveExpiresApplication effectiveExpiresApplication,
            List<AccessDeniedReason> accessDeniedReasons) {

        // All time inputs are null, so the privilege check builds time restrictions instead of
        // judging one moment. checkDoorAccessPrivElement then collects each element's data into
        // the result rather than testing it.
        final DateTime dateTime = null;
        final HolCal holCal = null;
        final ThreatLvl threatLvl = null;
        final SchedRestrictionEvaluator schedRestrictionEvaluator = null;

        checkDoor(door, dateTime, null, accessDeniedReasons);

        DerivedDoorAccessRestrictions intermediateResult = new DerivedDoorAccessRestrictions();

        checkCred(cred, dateTime, accessDeniedReasons, intermediateResult);

        if (logger.isTraceEnabled()) {
            logger.trace("computeDerivedDoorAccessRestrictions, after checkCred: "
                    + "intermediateResult=" + Logging.derivedDoorAccessRestrictionsToString(intermediateResult));
        }

        checkDoorAccessPrivBindingsAndExclusions(
                schedRestrictionEvaluator,
                cred, door,
                null,
                dateTime, holCal, threatLvl,
                accessDeniedReasons,
                null,
                intermediateResult);

        if (logger.isTraceEnabled()) {
            logger.trace("computeDerivedDoorAccessRestrictions, after checkDoorAccessPrivBindingsAndExclusions: "
                    + "intermediateResult=" + Logging.derivedDoorAccessRestrictionsToString(intermediateResult));
        }

        // A door, cred or privilege problem ends here before simplification, leaving the caller's
        // result untouched.
        if (!accessDeniedReasons.isEmpty()) {
            logAccessDeniedReasons("computeDerivedDoorAccessRestrictions: ", accessDeniedReasons);
            // (output) result should not be used
            return false;
        }

        intermediateResult = DerivedDoorAccessRestrictions.simplify(intermediateResult);

        if (logger.isTraceEnabled()) {
            logger.trace("computeDerivedDoorAccessRestrictions, after simplify: "
                    + "intermediateResult=" + Logging.derivedDoorAccessRestrictionsToString(intermediateResult));
        }

        result.copyFrom(intermediateResult);

        if (logger.isTraceEnabled()) {
            logger.trace("computeDerivedDoorAccessRestrictions, after copyFrom(intermediateResult): "
                    + "result=" + Logging.derivedDoorAccessRestrictionsToString(result));
        }

        // Some platforms supply an oversimplifier, and its output replaces the simplified result.
        DerivedDoorAccessRestrictionsOversimplifier oversimplifier = DevPlatformMgr.derivedDoorAccessRestrictionsOversimplifierForPlatform(door.getDevPlatform());
        if (oversimplifier != null) {
            result.copyFrom(oversimplifier.oversimplify(result));

            if (logger.isTraceEnabled()) {
                logger.trace("computeDerivedDoorAccessRestrictions, after oversimplify: "
                        + "result=" + Logging.derivedDoorAccessRestrictionsToString(result));
            }
        }

        CredCapabilities credCapabilities = DevPlatformMgr.credCapabilitiesForPlatform(door.getDevPlatform());
        if (credCapabilities != null) {
            applyCredCapabilities_To_DoorAccessModifiers_Recursive(credCapabilities, result);
        }

        if (dateTimeForEffectiveExpires != null && effectiveExpiresApplication != DerivedDoorAccessRestrictions.EffectiveExpiresApplication.NONE) {
            // effectiveExpires, applied to the result, not intermediateResult
            result.copyFrom(DerivedDoorAccessRestrictions.applyEffectiveExpires(result, dateTimeForEffectiveExpires, effectiveExpiresApplication));

            if (logger.isTraceEnabled()) {
                logger.trace("computeDerivedDoorAccessRestrictions, after applyEffectiveExpires: "
                        + "result=" + Logging.derivedDoorAccessRestrictionsToString(result));
            }
        }

        // A result that can never grant is reported as NO_MATCHING_PRIV_BINDING, even though the
        // checks above found a match.
        if (result.isNever()) {
            logger.warn("computeDerivedDoorAccessRestrictions, isNever=true after copyFrom(intermediateResult): "
                    + "result=" + Logging.derivedDoorAccessRestrictionsToString(result));
            accessDeniedReasons.add(AccessDeniedReason.NO_MATCHING_PRIV_BINDING);
            // (output) result should not be used
            return false;
        }

        return true;
    }

    // clears the door owner modifier (recursively) where the platform does not support it
    static void applyCredCapabilities_To_DoorAccessModifiers_Recursive(@NonNull CredCapabilities credCapabilities, @NonNull DerivedDoorAccessRestrictions r) {
        // Anything but an explicit true removes the owner modifier at this level and in every
        // sub-restriction below it.
        if (!NullSafe.equals(credCapabilities.supportsDoorOwner, true)) {
            r.doorAccessModifiers.setOwner(null);
        }
        for (DerivedDoorAccessRestrictions sub : r.subRestrictions) {
            applyCredCapabilities_To_DoorAccessModifiers_Recursive(credCapabilities, sub);
        }
    }

    /**
     * Starts processing from a cred that is already resolved. The given door mode is stored first
     * because processCred reads the field.
     */
    public void presentCred(DbFacade dbFacade, Session session,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @CheckForNull Cred cred,
            @NonNull Door door,
            @NonNull DoorMode doorMode,
            @CheckForNull ThreatLvl threatLvl,
            @NonNull ConfigState controlledAreaAccessControlConfigState,
            @NonNull DateTime dateTime) {
        this.doorMode = doorMode;
        processCred(dbFacade, session, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
    }

    /**
     * Central decision for a resolved cred or none. It derives the keypad command, checks the door
     * and, for a cred at a non-muster door, collects escort and multi-cred rules, checks the cred
     * and its door access privileges and combines their modifiers. It then applies mode overrides,
     * blocked and privacy rules, confirming-PIN availability, command privileges, holder and cred
     * state, areas and door state. Any reason ends in DENY. An elevator door also needs at least
     * one reachable floor; otherwise the state moves to a confirmation step or through
     * grant_Or_Escort_Or_MinOccupancy.
     */
    public void processCred(DbFacade dbFacade, Session session,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @CheckForNull Cred cred,
            @NonNull Door door,
            @CheckForNull ThreatLvl threatLvl,
            @NonNull ConfigState controlledAreaAccessControlConfigState,
            @NonNull DateTime dateTime) {

        HolCal holCal = DbFacade.getSingletonHolCal(session, door);

        setEvtKeypadCommandRef(cred, credPresentation);

        if (getCommandOnlyOrKeypadCommand()) {
            if (!commandsAllowed(door)) {
                // Avoids a duplicate reason when the calling read method has already added it.
                if (!accessDeniedReasons.contains(AccessDeniedReason.COMMANDS_DISALLOWED)) {
                    accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);
                }
            }
        }

        checkDoor(door, dateTime, evtModifiers, accessDeniedReasons);

        if (cred != null) {
            // The cred's own modifiers are used at muster doors and for typed commands; otherwise
            // they are replaced below by the combination of matching privileges.
            doorAccessModifiers = getDoorAccessModifiers(cred);

            // Muster doors skip the escort, multi-cred, cred and privilege checks.
            if (door.getDevUse() != DevUse.DOOR_MUSTER) {
                // check independent of matching Door Access Privilege
                escortByCredRestriction = getSerializableEscortByCredRestriction(cred);
                escortByCredHolderRestriction = getSerializableEscortByCredHolderRestriction(cred.getCredHolder());

                // An exempt cred also clears any rule kept from an earlier step of the
                // transaction.
                if (!NullSafe.equals(doorAccessModifiers.getMultiCredExempt(), true)) {
                    // check Multi-Cred
                    multiCredDoorAccessRestriction = getSerializableMultiCredDoorAccessRestriction(door);
                    checkMultiCredDoorAccessRestriction(cred, door,
                            getMultiCredPresented_Cred(), getMultiCredPresented_CredHolder(),
                            accessDeniedReasons);
                } else {
                    multiCredDoorAccessRestriction = null;
                }

                checkCred(cred, dateTime, accessDeniedReasons, null);

                // A door with a cred reader output skips the privilege check for creds that have
                // no privilege bindings at all.
                boolean doorHasCredReaderOutput = (DbFacade.findLogicalChildWithDevUse("", door, DevType.CRED_READER_OUTPUT, DevUse.CRED_READER_OUTPUT_DOOR) != null);
                if (doorHasCredReaderOutput && cred.getPrivBindings().isEmpty() && logger.isDebugEnabled()) {
                    logger.debug("processCred: doorHasCredReaderOutput and no PrivBinding, skipping DoorAccessPriv check");
                }
                if (!doorHasCredReaderOutput || !cred.getPrivBindings().isEmpty()) {
                    // Door access privileges are checked for normal access and when the cred
                    // itself carries the command, but not for a typed command, which is checked
                    // against keypad command privileges instead.
                    if (evtKeypadCommandRef == null || (credIsKeypadCommand != null && credIsKeypadCommand)) {
                        List<MatchingSchedAndPriv> matchingSchedAndPrivs = new ArrayList<>();
                        checkDoorAccessPrivBindingsAndExclusions(schedRestrictionEvaluator, cred, door, null, dateTime, holCal, threatLvl, accessDeniedReasons, matchingSchedAndPrivs, null);
                        //
                        // combine all matchingSchedAndPrivs to create doorAccessModifiers
                        //
                        DoorAccessModifiers[] doorAccessModifiersList = new DoorAccessModifiers[matchingSchedAndPrivs.size()];
                        for (int i = 0; i < matchingSchedAndPrivs.size(); ++i) {
                            doorAccessModifiersList[i] = matchingSchedAndPrivs.get(i).doorAccessModifiers;
                        }
                        // do this even if accessDeniedReasons is not empty
                        doorAccessModifiers = DoorAccessModifiers.combine_LeastRestrictive(doorAccessModifiersList);
                        // add to running list of matches
                        this.matchingSchedAndPrivs.addAll(matchingSchedAndPrivs);
                    }
                }
            }

            // When the cred carries the command, the command's own enabled, door, date, schedule
            // and threat level checks run here.
            if (evtKeypadCommandRef != null && (credIsKeypadCommand != null && credIsKeypadCommand)) {
                checkKeypadCommand(cred.getKeypadCommand(credPresentation), door, doorMode, controlledAreaAccessControlConfigState, dateTime, holCal, threatLvl, schedRestrictionEvaluator);
            }

            // obtain evtModifiers from the doorAccessModifiers
            applyDoorAccessModifiersToEvtModifiers(doorAccessModifiers, evtModifiers);
        }

        if (doorAccessModifiers != null) {
            // This overwrites the transaction's doorMode field with the adjusted copy, so the
            // later steps and the serialized form see the overrides.
            doorMode = getDoorModeWithOverrides(doorMode, doorAccessModifiers);
        }

        // controlled area access control
        if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) {
            accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
        }

        // only when no command is presented
        if (!getCommandOnlyOrKeypadCommand()) {
            // Blocked and privacy deny unless the modifiers grant the matching exemption.
            if (NullSafe.equals(doorMode.getBlocked(), true)) {
                // blocked door mode exempt
                if (doorAccessModifiers == null || !NullSafe.equals(doorAccessModifiers.getBlockedExempt(), true)) {
                    accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_BLOCKED);
                }
            }
            if (NullSafe.equals(privacy, true)) {
                // privacy exempt
                if (doorAccessModifiers == null || !NullSafe.equals(doorAccessModifiers.getPrivacyExempt(), true)) {
                    accessDeniedReasons.add(AccessDeniedReason.DOOR_PRIVACY);
                }
            }
        }

        // A card or bio flow that will need a confirming PIN is denied up front when the cred has
        // no PIN to compare against.
        if (((state == State.CARD_READ && doorMode.getRequireConfirmingPinWithCard())
                || (state == State.BIO_VERIFIED && doorMode.getRequireConfirmingPinWithBio()))
                && cred != null) {
            if (cred.getCardPin() == null || NullSafe.isNullOrBlank(DbFacade.getPin(cred))) {
                accessDeniedReasons.add(AccessDeniedReason.NO_CONFIRMING_PIN_FOR_CRED);
            }
        }

        // Validate valid Keypad Command of Cred, independent of Keypad Command execution
        if (cred != null && evtKeypadCommandRef != null) {
            // The command is loaded by the reference's unid. For a command carried by the cred,
            // checkCredForKeypadCommand returns at once.
            checkCredForKeypadCommand(dbFacade, session, (KeypadCommand) session.get(KeypadCommand.class, evtKeypadCommandRef.getUnid()), cred, door, doorMode, controlledAreaAccessControlConfigState, dateTime, holCal, threatLvl, schedRestrictionEvaluator);
        }

        MinOccupancyInfo minOccupancyInfo_Entry = new MinOccupancyInfo();
        MinOccupancyInfo minOccupancyInfo_Exit = new MinOccupancyInfo();
        // State checks need a cred; a transaction without one is decided only by the door-level
        // reasons above.
        if (cred != null) {
            // check other things if cred != null
            if (cred.getCredHolder() != null) {
                checkCredHolderState(dbFacade, session, schedRestrictionEvaluator, cred.getCredHolder(),
                        doorAccessModifiers, door, doorMode, controlledAreaAccessControlConfigState, dateTime);
            }
            checkCredState(dbFacade, session, schedRestrictionEvaluator, cred, doorAccessModifiers, door, doorMode, controlledAreaAccessControlConfigState, dateTime);
            checkControlledAreaState(dbFacade, session, schedRestrictionEvaluator, doorAccessModifiers, door, doorMode, controlledAreaAccessControlConfigState, dateTime,
                    minOccupancyInfo_Entry, minOccupancyInfo_Exit);
            checkDoorPersistentState(dbFacade, session, schedRestrictionEvaluator, cred, doorAccessModifiers, door, doorMode, doorPersistentState, dateTime);
        }

        // duress
        if (evtModifiers.getDuress() != null && evtModifiers.getDuress()) {
            if (denyDuress(door)) {
                accessDeniedReasons.add(AccessDeniedReason.DURESS);
            }
        }

        logAccessDeniedReasons("processCred: ", accessDeniedReasons);

        if (accessDeniedReasons.size() > 0) {
            state = State.DENY;

            if (logger.isDebugEnabled()) {
                logger.debug("processCred: state=" + state);
            }
            consultLlmAndEmitEvent(dbFacade, session, cred, door, dateTime);
            return;
        } else {
            // Elevator doors are judged per floor. Each floor in the elevator config is checked
            // against the cred's privileges, and the grant needs at least one floor that passes.
            if (door.getDevUse() == DevUse.DOOR_ELEVATOR) {
                // collect the floors of the elevator
                Set<ElevatorFloor> elevatorFloorsForElevator = new TreeSet<ElevatorFloor>(new IntUniqueComparator());
                if (door.getLogicalParent() != null && door.getLogicalParent().getDevType() == DevType.ELEVATOR) {
                    Elevator elevator = ObjectModel.proxySafeCast(door.getLogicalParent(), Elevator.class);
                    ElevatorConfig elevatorConfig = elevator.getElevatorConfig();
                    if (elevatorConfig != null) {
                        for (ElevatorConfigElement e : elevatorConfig.getElements()) {
                            if (e.getFloor() != null) {
                                elevatorFloorsForElevator.add(e.getFloor());
                            }
                        }
                        elevatorControlMode = elevatorConfig.getControlMode();
                    }
                }
                elevatorFloorsWithAccess = new TreeSet<EvtDevRef>(new IntUniqueComparator());
                elevatorFloorsWithNoAccess = new HashMap<Integer, List<AccessDeniedReason>>();
                // With no cred no floor is reachable, so NO_MATCHING_ELEVATOR_FLOOR denies.
                if (cred != null) {
                    for (ElevatorFloor floor : elevatorFloorsForElevator) {
                        List<AccessDeniedReason> accessDeniedReasons_Floor = new ArrayList<AccessDeniedReason>();
                        List<MatchingSchedAndPriv> matchingSchedAndPrivs_Floor = new ArrayList<MatchingSchedAndPriv>();
                        checkDoorAccessPrivBindingsAndExclusions(schedRestrictionEvaluator, cred, door, floor, dateTime, holCal, threatLvl, accessDeniedReasons_Floor, matchingSchedAndPrivs_Floor, null);
                        if (accessDeniedReasons_Floor.isEmpty()) {
                            // access is Allowed for the given floor
                            logger.info("processCred: floor: " + new ElevatorFloorRef(floor) + ": access is allowed");
                            elevatorFloorsWithAccess.add(new EvtDevRef(floor));
                        } else {
                            logAccessDeniedReasons("processCred: floor: " + new ElevatorFloorRef(floor) + ": ", accessDeniedReasons_Floor);
                            // save access denied reasons in DoorAccessTransaction object
                            elevatorFloorsWithNoAccess.put(floor.getUnid(), accessDeniedReasons_Floor);
                        }
                    }
                }
                if (elevatorFloorsWithAccess.isEmpty()) {
                    accessDeniedReasons.add(AccessDeniedReason.NO_MATCHING_ELEVATOR_FLOOR);
                }
                logAccessDeniedReasons("processCred (after floor check): ", accessDeniedReasons);
                if (accessDeniedReasons.size() > 0) {
                    state = State.DENY;
                    if (logger.isDebugEnabled()) {
                        logger.debug("processCred: state=" + state);
                    }
                    consultLlmAndEmitEvent(dbFacade, session, cred, door, dateTime);
                    return;
                }
            }
        }

        BigInteger credNum = getCredNum();
        // Picks the next step in this order. A bio flow without a card asks for the card. A card
        // or bio flow that needs a PIN, with no keys yet, asks for the PIN. A card or ID flow that
        // needs bio asks for bio. Otherwise grant processing runs. Only that last branch emits the
        // consult event.
        if (state == State.BIO_VERIFIED && doorMode.getRequireCardWithBio() && credNum == null) {
            state = State.CONFIRMING_CARD_READ;
        } else if ((((state == State.CARD_READ || credNum != null) && doorMode.getRequireConfirmingPinWithCard())
                || (state == State.BIO_VERIFIED && doorMode.getRequireConfirmingPinWithBio()))
                && keyBuffer.toString().isEmpty()) {
            // confirming PIN required and not yet entered
            state = State.CONFIRMING_PIN_READ;

            // A blank PIN becomes null, and getConfirmingPinTransaction then reports false.
            expectConfirmingPin = NullSafe.blankToNull(DbFacade.getPin(cred));
            if (cred.getCredTemplate() != null && cred.getCredTemplate().getCardPinTemplate() != null && !NullSafe.isNullOrBlank(cred.getCredTemplate().getCardPinTemplate().getDuressPin())) {
                duressConfirmingPin = DbFacade.getDuressPin(cred);

                if (expectConfirmingPin != null && duressConfirmingPin != null && expectConfirmingPin.startsWith(duressConfirmingPin)) {
                    logger.warn("expectConfirmingPin.startsWith(duressConfirmingPin)): ignoring duressConfirmingPin");
                    duressConfirmingPin = null;
                }
            }
        } else if (((state == State.CARD_READ && doorMode.getRequireCardWithBio()) || (state == State.ID_NUM_READ && doorMode.getRequireIdNumWithBio()))
                && bioVerified == null) {
            // biometric confirmation required and not yet verified
            state = State.CONFIRMING_BIO_READ;
        } else {
            grant_Or_Escort_Or_MinOccupancy(cred == null ? evtCredRef : new EvtCredRef(cred),
                    cred != null && cred.getCredHolder() != null ? cred.getCredHolder().getUnid() : null,
                    minOccupancyInfo_Entry, minOccupancyInfo_Exit);
            consultLlmAndEmitEvent(dbFacade, session, cred, door, dateTime);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("processCred: state=" + state);
        }
    }

	/**
	 * Chooses between GRANT and the wait states, by priority: an escort requirement, being the
	 * awaited escort, an awaited occupancy count, starting an occupancy wait, an unmet multi-cred
	 * rule, and otherwise grant. Every branch clears the confirming PINs. A grant becomes
	 * GRANT_PENDING_ELEVATOR_FLOOR_SELECTION when the elevator uses floor feedback.
	 */
	void grant_Or_Escort_Or_MinOccupancy(final EvtCredRef evtCredRef, final @CheckForNull Integer credHolderUnid,
		final @NonNull MinOccupancyInfo minOccupancyInfo_Entry, final @NonNull MinOccupancyInfo minOccupancyInfo_Exit) {
		if (logger.isDebugEnabled()) {
			logger.debug("grant_Or_Escort_Or_MinOccupancy: minOccupancyInfo_Entry=" + minOccupancyInfo_Entry + " minOccupancyInfo_Exit=" + minOccupancyInfo_Exit);
		}
		//
		//Check for Escort or Minimum Occupancy
		//
		final boolean commandOnlyOrKeypadCommand = getCommandOnlyOrKeypadCommand();
		if (!commandOnlyOrKeypadCommand && doorAccessModifiers.getEscort() == EscortModifier.REQUIRES_ESCORT) {
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: doorAccessModifiers.getEscort()=" + doorAccessModifiers.getEscort() + ", setting state to: " + State.GRANT_PENDING_ESCORT);
			}
			state = State.GRANT_PENDING_ESCORT;
			expectConfirmingPin = null;
			duressConfirmingPin = null;
		} else if (expectEscort) {
			// An escort passes only if it may escort and passes every cred restriction saved from
			// the escorted cred. Its holder must pass the saved holder restrictions, and a cred
			// without a holder fails whenever any holder restriction is saved.
			if (doorAccessModifiers.getEscort() != EscortModifier.MAY_ESCORT //
				|| (!RestrictionEvaluator.passAllSerializableGeneralCredRestrictions(expectEscort_escortByCredRestrictions, evtCredRef)) //
				|| (credHolderUnid != null && !RestrictionEvaluator.passAllSerializableGeneralCredHolderRestrictions(expectEscort_escortByCredHolderRestrictions, credHolderUnid)) //
				|| (credHolderUnid == null && !expectEscort_escortByCredHolderRestrictions.isEmpty()) //
			) {
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: doorAccessModifiers.getEscort()=" + doorAccessModifiers.getEscort() + " expectEscort=" + expectEscort + ", setting state to: " + State.GRANT_PENDING_ESCORT);
				}
				state = State.GRANT_PENDING_ESCORT;
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			} else {
				state = elevatorControlMode == ElevatorControlMode.WITH_FLOOR_FEEDBACK ? State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION : State.GRANT;
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: doorAccessModifiers.getEscort()=" + doorAccessModifiers.getEscort() + " expectEscort=" + expectEscort + ", setting state to: " + state);
				}
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			}
		} else if (expectMinOccupancyCreds != null) {
			// This method never lowers the count. It keeps waiting while the count is above zero
			// and grants at zero or below.
			if (expectMinOccupancyCreds > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: expectMinOccupancyCreds=" + expectMinOccupancyCreds //
						+ ", setting state to: " + State.GRANT_PENDING_MIN_OCCUPANCY);
				}
				state = State.GRANT_PENDING_MIN_OCCUPANCY;
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			} else {
				state = elevatorControlMode == ElevatorControlMode.WITH_FLOOR_FEEDBACK ? State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION : State.GRANT;
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: expectMinOccupancyCreds=" + expectMinOccupancyCreds //
						+ ", setting state to: " + state);
				}
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			}
		} else if ((minOccupancyInfo_Entry.belowMinOccupancy && minOccupancyInfo_Entry.minOccupancy >= 2)
			|| ((minOccupancyInfo_Exit.occupancy != null && minOccupancyInfo_Exit.minOccupancy != null) //
			&& (minOccupancyInfo_Exit.minOccupancy >= 2) //
			&& (NullSafe.equals(minOccupancyInfo_Exit.occupancy, minOccupancyInfo_Exit.minOccupancy)) //
		)) {
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: expectMinOccupancyCreds=" + expectMinOccupancyCreds //
					+ ", setting state to: " + State.GRANT_PENDING_MIN_OCCUPANCY);
			}
			state = State.GRANT_PENDING_MIN_OCCUPANCY;
			expectConfirmingPin = null;
			duressConfirmingPin = null;
			// The others needed are the minimum minus this cred, so a minimum of 3 gives 2. When
			// both sides apply, the larger count is kept.
			Integer expectMinOccupancyCreds_Entry = null;
			Integer expectMinOccupancyCreds_Exit = null;
			if (minOccupancyInfo_Entry.belowMinOccupancy && minOccupancyInfo_Entry.minOccupancy >= 2) {
				expectMinOccupancyCreds_Entry = minOccupancyInfo_Entry.minOccupancy - 1;
			}
			if ((minOccupancyInfo_Exit.occupancy != null && minOccupancyInfo_Exit.minOccupancy != null) //
				&& (minOccupancyInfo_Exit.minOccupancy >= 2) //
				&& (NullSafe.equals(minOccupancyInfo_Exit.occupancy, minOccupancyInfo_Exit.minOccupancy)) //
			) {
				expectMinOccupancyCreds_Exit = minOccupancyInfo_Exit.minOccupancy - 1;
			}
			if (expectMinOccupancyCreds_Entry != null && expectMinOccupancyCreds_Exit != null) {
				expectMinOccupancyCreds = expectMinOccupancyCreds_Entry >= expectMinOccupancyCreds_Exit ? expectMinOccupancyCreds_Entry //
					: expectMinOccupancyCreds_Exit;
			} else if (expectMinOccupancyCreds_Entry != null) {
				expectMinOccupancyCreds = expectMinOccupancyCreds_Entry;
			} else if (expectMinOccupancyCreds_Exit != null) {
				expectMinOccupancyCreds = expectMinOccupancyCreds_Exit;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: setting expectMinOccupancyCreds=" + expectMinOccupancyCreds);
			}
		} else if (multiCredDoorAccessRestriction != null && !multiCredDoorAccessRestriction.isEmpty()) {
			// Counts the creds already presented plus this one against each element; false means
			// more creds of some type are still needed.
			final boolean allRequiredPresented = multiCred_requiredPresented(multiCredDoorAccessRestriction //
				, getMultiCredPresented_Cred(), getMultiCredPresented_CredHolder(), getEvtCredRef(), getEvtCredHolderRef()
				, false);
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: allRequiredPresented=" + allRequiredPresented);
			}
			if (allRequiredPresented) {
				state = elevatorControlMode == ElevatorControlMode.WITH_FLOOR_FEEDBACK ? State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION : State.GRANT;
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: multiCredDoorAccessRestriction=" //
						+ Logging.serializableMultiCredDoorAccessRestrictionToString(multiCredDoorAccessRestriction) //
						+ ", setting state to: " + state);
				}
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: multiCredDoorAccessRestriction=" //
						+ Logging.serializableMultiCredDoorAccessRestrictionToString(multiCredDoorAccessRestriction) //
						+ ", setting state to: " + State.GRANT_PENDING_MULTI_CRED);
				}
				state = State.GRANT_PENDING_MULTI_CRED;
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: no special processing");
			}
			state = elevatorControlMode == ElevatorControlMode.WITH_FLOOR_FEEDBACK ? State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION : State.GRANT;
			expectConfirmingPin = null;
			duressConfirmingPin = null;
		}
	}

	/**
	 * Works in two modes. With a time (live mode), it reports the best partial match as
	 * THREAT_LVL, OUTSIDE_SCHED or NO_MATCHING_PRIV_BINDING, and collects the matching modifiers
	 * into matchingSchedAndPrivs. With derivedDoorAccessRestrictions non-null, it collects time
	 * restrictions into an OR tree with one node per binding, holding element nodes, and any
	 * partial match reports NO_MATCHING_PRIV_BINDING. An exclusion that applies skips every
	 * binding. A floor narrows matching to that floor.
	 */
	static void checkDoorAccessPrivBindingsAndExclusions(@CheckForNull SchedRestrictionEvaluator schedRestrictionEvaluator //
		, final @NonNull Cred cred, final @NonNull Door door, final @CheckForNull ElevatorFloor floor //
		, @CheckForNull DateTime dateTime //
		, final @CheckForNull HolCal holCal, final @CheckForNull ThreatLvl threatLvl //
		, final @NonNull List<AccessDeniedReason> accessDeniedReasons //
		, final @CheckForNull List<MatchingSchedAndPriv> matchingSchedAndPrivs //
		, final @CheckForNull DerivedDoorAccessRestrictions derivedDoorAccessRestrictions //
	) {

		DerivedDoorAccessRestrictions timeRst_PrivBindings = null;
		if (derivedDoorAccessRestrictions != null) {
			timeRst_PrivBindings = new DerivedDoorAccessRestrictions();
			timeRst_PrivBindings.orSubRestrictions = true;
		}

		//
		//Privileges (bindings and exclusions)
		//
		MatchType matchType = MatchType.NONE;
		boolean exclusionApplies = false;
		for (PrivExclusion pe : DbFacade.getPrivExclusions(cred)) {
			// Exclusions are tested against the floor when one is given, and against the door
			// otherwise.
			if (privExclusionApplies(pe, true, (floor != null ? floor : door), dateTime, timeRst_PrivBindings)) {
				exclusionApplies = true;
				break;
			}
		}
		if (!exclusionApplies) {
			for (PrivBinding pb : getMostRestrictiveOfImplicitAndExplicitPrivBindings(cred)) {
				MatchType matchType_PrivBinding = MatchType.NONE;

				DerivedDoorAccessRestrictions timeRst_PrivBinding = null;
				if (timeRst_PrivBindings != null) {
					timeRst_PrivBinding = new DerivedDoorAccessRestrictions();
				}

				// The binding-level result covers what checkPrivBinding tests on the binding
				// itself for the door's node, partition, account and location; a result of NONE
				// skips the binding.
				MatchType matchType_PrivBinding_WithoutElements = checkPrivBinding(pb, pb.getDevAsDoorAccessPriv() != null //
					, dateTime, door.getNode(), door.getPartition(), door.getAccount(), door.getLoc() //
					, PrivType.DOOR, holCal, threatLvl, schedRestrictionEvaluator, timeRst_PrivBinding);

				if (matchType_PrivBinding_WithoutElements == MatchType.NONE) {
					continue;
				}

				if (pb.getDevAsDoorAccessPriv() == null) {
					Priv priv = pb.getPriv();
					DoorAccessPriv doorAccessPriv = ObjectModel.proxySafeCast(priv, DoorAccessPriv.class);

					//
					//Elements
					//

					DerivedDoorAccessRestrictions timeRst_PrivElements = null;
					if (timeRst_PrivBinding != null) {
						timeRst_PrivElements = new DerivedDoorAccessRestrictions();
						timeRst_PrivElements.orSubRestrictions = true;
					}

					MatchType matchType_Elements = MatchType.NONE;
					List<DoorAccessPrivElement> sortedDoorAccessPrivElements = DbFacade.getSortedElements(doorAccessPriv);
					List<DoorAccessModifiers> doorAccessModifiersToCombine_LeastRestrictive = new ArrayList<>();
					for (DoorAccessPrivElement e : sortedDoorAccessPrivElements) {
						MatchType matchType_Element = checkDoorAccessPrivElement(pb, e, schedRestrictionEvaluator, cred, door, floor, dateTime, holCal, threatLvl, matchingSchedAndPrivs, timeRst_PrivElements);
						if (matchType_Element == MatchType.NONE) {
							continue;
						}

						// The best element result is kept, and only full element matches add
						// element time restrictions to the binding's node.
						matchType_Elements = MatchType.max(matchType_Elements, matchType_Element);
						if (matchType_Element == MatchType.FULL) {
							//Add the DoorAccessModifiers of the DoorAccessPrivBinding:
							doorAccessModifiersToCombine_LeastRestrictive.add(getDoorAccessModifiers(pb));
							if (timeRst_PrivBinding != null && !timeRst_PrivElements.isEmpty()) {
								timeRst_PrivBinding.subRestrictions.add(timeRst_PrivElements);
							}
						}
					} // for PrivElements

					// The binding's own result and its best element result are combined with
					// MatchType.min, so an element cannot raise the binding above its own result.
					matchType_PrivBinding = MatchType.min(matchType_PrivBinding_WithoutElements, matchType_Elements);

				} else {

					//
					//DoorAccessPrivBinding
					//
					Dev devAsPriv = pb.getDevAsDoorAccessPriv();
					DevType devAsPrivDevType = devAsPriv.getDevType();
					boolean matchDoor = false;
					// A device used directly as the privilege matches the door itself, or a device
					// group containing the door; other device types are only logged.
					if (devAsPrivDevType == DevType.DEV_GROUP) {
						// Group membership is tested with the door.
						matchDoor = RestrictionEvaluator.inDevGroup(door, ObjectModel.proxySafeCast(devAsPriv, DevGroup.class));
					} else if (devAsPrivDevType == DevType.DOOR) {
						matchDoor = NullSafe.equals(devAsPriv.getUnid(), door.getUnid());
					} else {
						logger.warn("Expected DEV_GROUP or DOOR or ELEVATOR_FLOOR for devAsPriv: " + devAsPrivDevType);
					}

					// ELEVATOR_FLOOR
					if (matchDoor && floor != null) {
						// Such bindings never grant elevator floors, and a binding that names the
						// elevator's own door is also logged.
						matchDoor = false;
						if (devAsPrivDevType == DevType.DOOR && NullSafe.equals(devAsPriv.getUnid(), door.getUnid())) {
							logger.warn("checkDoorAccessPrivBindingsAndExclusions: The ELEVATOR DOOR was referenced as a devAsDoorAccessPriv - this is not supported: " + Logging.toRefString(door));
						}
					}

					MatchType matchType_Elements = MatchType.NONE;
					if (matchDoor) {
						matchType_Elements = MatchType.FULL;
						if (matchingSchedAndPrivs != null) {
							matchingSchedAndPrivs.add(new MatchingSchedAndPriv(getDoorAccessModifiers(pb)));
						}
					}
					matchType_PrivBinding = MatchType.min(matchType_PrivBinding_WithoutElements, matchType_Elements);
				}
				// Across bindings the best result is kept.
				matchType = MatchType.max(matchType, matchType_PrivBinding);
				if (matchType == MatchType.FULL) {
					if (timeRst_PrivBindings != null && timeRst_PrivBinding != null && !timeRst_PrivBinding.isEmpty()) {
						timeRst_PrivBindings.subRestrictions.add(timeRst_PrivBinding);
					}
				}
			} // for PrivBindings
		} // if (!exclusionApplies)

		if (matchType != MatchType.FULL) {
			if (matchType == MatchType.UP_TO_THREAT_LVL && derivedDoorAccessRestrictions == null) {
				accessDeniedReasons.add(AccessDeniedReason.THREAT_LVL);
			} else if (matchType == MatchType.UP_TO_SCHED && derivedDoorAccessRestrictions == null) {
				accessDeniedReasons.add(AccessDeniedReason.OUTSIDE_SCHED);
			} else {
				accessDeniedReasons.add(AccessDeniedReason.NO_MATCHING_PRIV_BINDING);
			}
		} else {
			if (derivedDoorAccessRestrictions != null && timeRst_PrivBindings != null && !timeRst_PrivBindings.isEmpty()) {
				derivedDoorAccessRestrictions.subRestrictions.add(timeRst_PrivBindings);
			}
		}
	} // checkDoorAccessPrivBindingsAndExclusions

    /**
     * Determine how far a DoorAccessPrivElement matches a door (or elevator floor)
     */
    private static MatchType checkDoorAccessPrivElement(
            @NonNull PrivBinding pb,
            @NonNull DoorAccessPrivElement e,
            SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull Cred cred,
            @NonNull Door door, @CheckForNull ElevatorFloor floor,
            @CheckForNull DateTime dateTime,
            @CheckForNull HolCal holCal,
            @CheckForNull ThreatLvl threatLvl,
            @CheckForNull List<MatchingSchedAndPriv> matchingSchedAndPrivs,
            @CheckForNull DerivedDoorAccessRestrictions timeRst_PrivElements
    ) {
        DoorAccessPriv priv = e.getDoorAccessPriv();

        //
        // Compute effective restrictions of parent(s)
        //
        DerivedDoorAccessRestrictions timeRst_PrivElement = null;
        // In derived mode the element becomes a restriction node carrying the binding's modifiers
        // instead of being tested now. In live mode the effective and expires dates are tested at
        // dateTime.
        if (timeRst_PrivElements != null) {
            // Derive the PrivElement's restrictions
            timeRst_PrivElement = new DerivedDoorAccessRestrictions(e, e, getDoorAccessModifiers(pb));
        } else {
            assert (dateTime != null);
            if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, e.getEffective())) {
                if (logger.isDebugEnabled())
                    logger.debug("DoorAccessPrivElement " + e.getUnid() + ": not effective");
                return MatchType.NONE;
            }
            if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, e.getExpires())) {
                if (logger.isDebugEnabled())
                    logger.debug("DoorAccessPrivElement " + e.getUnid() + ": expired");
                return MatchType.NONE;
            }
        }

        //
        // Check location
        //  - Check door/controlledArea/devGroup on PrivElement
        //
        {
            boolean matchDoor_privElement;
            ControlledArea controlledArea = e.getControlledArea();
            DevGroup devGroup = e.getDevGroup();
            ElevatorFloor elevatorFloor = e.getElevatorFloor();
            // For a floor, an area element matches the floor's own controlled area, and a group
            // element tests the floor's membership. Without an area, an element naming the
            // elevator's door can still match. An element floor then narrows any match to that one
            // floor.
            if (floor != null) {
                // Check floor of any doors
                if (controlledArea != null) {
                    matchDoor_privElement = (floor.getControlledArea() != null && NullSafe.equals(floor.getControlledArea().getUnid(), controlledArea.getUnid()));
                } else if (devGroup != null) {
                    matchDoor_privElement = RestrictionEvaluator.inDevGroup(floor, devGroup);
                } else {
                    matchDoor_privElement = false;
                }
                // Also, still check specific door
                if (!matchDoor_privElement && controlledArea == null) {
                    Door entryDoor = e.getDoor();
                    if (entryDoor != null) {
                        // Specific door matcher
                        matchDoor_privElement = NullSafe.equals(entryDoor.getUnid(), door.getUnid());
                    } else if (devGroup != null) {
                        // DevGroup matcher already attempted above, ignore
                    } else {
                        matchDoor_privElement = false;
                    }
                }
                // Restrict to the element's elevator floor, if one is set
                if (matchDoor_privElement && elevatorFloor != null) {
                    matchDoor_privElement = (NullSafe.equals(elevatorFloor.getUnid(), floor.getUnid()));
                }
            } else {
                // Not a floor: check the door's entry area, the dev group or the specific door on the PrivElement
                if (controlledArea != null) {
                    matchDoor_privElement = (door.getEntryArea() != null && NullSafe.equals(door.getEntryArea().getUnid(), controlledArea.getUnid()));
                } else if (devGroup != null) {
                    matchDoor_privElement = RestrictionEvaluator.inDevGroup(door, devGroup);
                } else {
                    Door elementDoor = e.getDoor();
                    if (elementDoor == null) {
                        if (logger.isDebugEnabled())
                            logger.debug("DoorAccessPrivElement " + e.getUnid() + ": matched=false because dev is null and devGroup is null");
                        matchDoor_privElement = false;
                    } else {
                        // Specific door matcher
                        if (NullSafe.equals(elementDoor.getUnid(), door.getUnid())) {
                            if (logger.isDebugEnabled())
                                logger.debug("DoorAccessPrivElement " + e.getUnid() + ": matched Dev " + elementDoor.getName());
                            matchDoor_privElement = true;
                        } else {
                            matchDoor_privElement = false;
                        }
                    }
                }
            } // else: not a floor

            // Check for location matchers
            if (!matchDoor_privElement) {
                return MatchType.NONE;
            }
        }

        //
        // Handle full matches at Priv and PrivElement level
        //
        if (timeRst_PrivElements != null) {
            // Note full match
            if (!timeRst_PrivElement.isEmpty()) {
                // Accumulate PrivElement's schedRest
                timeRst_PrivElements.subRestrictions.add(timeRst_PrivElement);
            }
            return MatchType.FULL;
        } else {
            assert (dateTime != null);
            assert (schedRestrictionEvaluator != null);
            SchedRestriction schedRestriction = e.getSchedRestriction();
            Sched sched = schedRestriction == null ? null : schedRestriction.getSched();

            //
            //  Check PrivElement's sched restriction
            //   (aka timeset)
            //
            if (!schedRestrictionEvaluator.passesSchedRestriction(
                    dateTime,
                    schedRestriction,
                    holCal)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                            String.format("Sched %s: dateTime does not pass sched restriction in%s sched %s: %s",
                                    schedRestriction.getInvert() ? " INVERTED" : "",
                                    sched == null ? "null" : sched.getUnid(),
                                    sched == null ? "null" : sched.getName(),
                                    dateTime
                            )
                    );
                }
                // The schedule is tested before the threat level, so an element that fails both
                // reports UP_TO_SCHED.
                return MatchType.UP_TO_SCHED;
            }

            //
            //  Check ThreatLvl restriction
            //
            if (!RestrictionEvaluator.passThreatLvlRestriction(e.getThreatLvlRestriction(), threatLvl)) {
                if (logger.isDebugEnabled())
                    logger.debug("Does not pass threat lvl restriction");
                return MatchType.UP_TO_THREAT_LVL;
            }

            // Full match
            if (matchingSchedAndPrivs != null) {
                MatchingSchedAndPriv matchingSchedAndPriv = new MatchingSchedAndPriv(getDoorAccessModifiers(pb));

                matchingSchedAndPriv.evtSchedRef = sched == null ? null : new EvtSchedRef(sched, schedRestriction.getInvert());
                matchingSchedAndPriv.evtPrivRef = new EvtPrivRef(priv);

                if (logger.isDebugEnabled())
                    logger.debug("DoorAccessPrivElement " + e.getUnid() + ": MATCH: " + matchingSchedAndPriv);
                matchingSchedAndPrivs.add(matchingSchedAndPriv);
            } else {
                if (logger.isDebugEnabled())
                    logger.debug("DoorAccessPrivElement " + e.getUnid() + ": MATCH");
            }
            return MatchType.FULL;
        }

    }

    /**
     * Merges anti-passback settings. If only one source exists it is used as it is; with both,
     * each door field that is set wins over the entry area's. Example: door method DOOR and area
     * mode HARD give method DOOR and mode HARD.
     */
    private static ApbConfig getApbConfig(@NonNull Door door, @CheckForNull ControlledArea controlledArea) {
        ApbConfig fromControlledArea = controlledArea != null
                && controlledArea.getControlledAreaConfig() != null
                && controlledArea.getControlledAreaConfig().getAccessControlConfig() != null
                ? controlledArea.getControlledAreaConfig().getAccessControlConfig().getApbConfig()
                : null;
        DoorConfig doorConfig = door.getDoorConfig();
        ApbConfig fromDoor = doorConfig == null ? null : doorConfig.getApbConfig();

        if (fromControlledArea == null) {
            return fromDoor;
        }
        if (fromDoor == null) {
            return fromControlledArea;
        }

        ApbConfig result = new ApbConfig();
        result.setApbMethod(fromDoor.getApbMethod() != null ? fromDoor.getApbMethod() : fromControlledArea.getApbMethod());
        result.setApbMode(fromDoor.getApbMode() != null ? fromDoor.getApbMode() : fromControlledArea.getApbMode());
        result.setApbTimed(fromDoor.getApbTimed() != null ? fromDoor.getApbTimed() : fromControlledArea.getApbTimed());
        result.setApbTimedDuration(fromDoor.getApbTimedDuration() != null ? fromDoor.getApbTimedDuration() : fromControlledArea.getApbTimedDuration());
        return result;
    }

    /**
     * Reads the cred's state record and the limits from its CardPinTemplate, falling back to the
     * null defaults, then runs the shared check for a cred.
     */
    private void checkCredState(
            DbFacade dbFacade,
            Session session,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull Cred cred,
            @NonNull DoorAccessModifiers doorAccessModifiers,
            @NonNull Door door,
            @NonNull DoorMode doorMode,
            @NonNull ConfigState controlledAreaAccessControlConfigState,
            @NonNull DateTime dateTime
    ) {
        // Load the cred state
        CredStateRecord credStateRecord = dbFacade.getCredStateRecord(session, cred);
        CredState credState = (credStateRecord == null) ? null : credStateRecord.getCredState();
        if (credStateRecord != null && credState == null)
            logger.warn("checkCredState: Null CredState for Cred: " + new CredRef(cred));

        //
        // Fetch max consec access denieds and PIN errors
        //
        Integer maxConsecutiveAccessDenieds = DEFAULT_MAX_CONSECUTIVE_ACCESS_DENIEDS;
        if (cred.getCredTemplate() != null && cred.getCredTemplate().getCardPinTemplate() != null && cred.getCredTemplate().getCardPinTemplate().getMaxConsecutiveAccessDenieds() != null) {
            maxConsecutiveAccessDenieds = cred.getCredTemplate().getCardPinTemplate().getMaxConsecutiveAccessDenieds();
        }

        Integer maxConsecutivePinErrors = DEFAULT_MAX_CONSECUTIVE_PIN_ERRORS;
        if (cred.getCredTemplate() != null && cred.getCredTemplate().getCardPinTemplate() != null && cred.getCredTemplate().getCardPinTemplate().getMaxConsecutivePinErrors() != null) {
            maxConsecutivePinErrors = cred.getCredTemplate().getCardPinTemplate().getMaxConsecutivePinErrors();
        }

        checkCredState (
                credState, door,
                maxConsecutiveAccessDenieds,
                maxConsecutivePinErrors,
                false,
                new CredRef(cred).toString()
        );
    }


    /**
     * Holder state is checked with the default limits only. Dynamic-code checks are skipped for
     * holders, while the use limit and anti-passback apply.
     */
    private void checkCredHolderState(
            DbFacade dbFacade,
            Session session,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull CredHolder credHolder,
            @NonNull DoorAccessModifiers doorAccessModifiers,
            @NonNull Door door,
            @NonNull DoorMode doorMode,
            @NonNull ConfigState controlledAreaAccessControlConfigState,
            @NonNull DateTime dateTime
    ) {
        // Load the cred holder state
        CredHolderStateRecord credHolderStateRecord = dbFacade.getCredHolderStateRecord(session, credHolder);
        CredState credHolderState = (credHolderStateRecord == null) ? null : credHolderStateRecord.getCredHolderState();
        if (credHolderStateRecord != null && credHolderState == null)
            logger.warn("checkCredHolderState: Null CredState for CredHolder: " + new CredHolderRef(credHolder));


        //
        // Fetch max consec access denieds and PIN errors
        //
        Integer maxConsecutiveAccessDenieds = DEFAULT_MAX_CONSECUTIVE_ACCESS_DENIEDS;
        Integer maxConsecutivePinErrors = DEFAULT_MAX_CONSECUTIVE_PIN_ERRORS;

        checkCredState (
                credHolderState,
                door,
                maxConsecutiveAccessDenieds,
                maxConsecutivePinErrors,
                true,
                new CredHolderRef(credHolder).toString()
        );
    }


    /**
     * Adds reasons from one cred or holder state: use limit reached, too many consecutive denials
     * or PIN errors, and for a card read of a cred, the dynamic-code counter and device hash.
     * Anti-passback follows for non-command access without an APB exemption. A null state skips
     * all of these.
     */
    private void checkCredState(
            CredState credState, @NonNull Door door,
            Integer maxConsecutiveAccessDenieds,
            Integer maxConsecutivePinErrors,
            boolean forCredHolder,
            String credOrCredHolderString
    ) {
        if (credState != null) {
            Integer useLimit = doorAccessModifiers.getUseLimit();
            if (useLimit != null) {
                logger.info("Checking use limit: " + useLimit);

                Integer useCount = credState.getUseCount();
                logger.info("Use count: " + useCount);
                // Example: a limit of 5 with 5 recorded uses denies, while 4 uses allow.
                if (useCount != null && useCount >= useLimit) {
                    accessDeniedReasons.add(AccessDeniedReason.USE_LIMIT_EXCEEDED);
                }
            }

            // Next, check consecutive access denieds and PIN errors
            if (maxConsecutiveAccessDenieds != null) {
                Integer consecutiveAccessDenieds = credState.getConsecutiveAccessDenieds();
                if (consecutiveAccessDenieds != null && consecutiveAccessDenieds >= maxConsecutiveAccessDenieds) {
                    accessDeniedReasons.add(AccessDeniedReason.TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS);
                }
            }
            if (maxConsecutivePinErrors != null) {
                Integer consecutivePinErrors = credState.getConsecutivePinErrors();
                if (consecutivePinErrors != null && consecutivePinErrors >= maxConsecutivePinErrors) {
                    accessDeniedReasons.add(AccessDeniedReason.TOO_MANY_CONSECUTIVE_PIN_ERRORS);
                }
            }

            // Check dynamic code magic
            if (!forCredHolder && fieldsTuple != null) {
                if (logger.isDebugEnabled())
                    logger.debug("checkCredState: fieldsTuple=" + fieldsTuple);

                Integer credStateMonotonicCounter = credState.getMonotonicCounter();
                Integer credStateDeviceIdHash = credState.getDeviceIdHash();

                if (logger.isDebugEnabled())
                    logger.debug("checkCredState: credStateMonotonicCounter=" + credStateMonotonicCounter + " credStateDeviceIdHash=" + credStateDeviceIdHash);

                // A stored device hash must equal the one read, and the counter must strictly
                // increase. A replayed read with the same counter gives
                // MONOTONIC_COUNTER_UNCHANGED and a lower one gives DYNAMIC_CODE_MISMATCH.
                // Example: stored 41 and read 42 passes.
                if (credStateDeviceIdHash != null && !NullSafe.equals(fieldsTuple.deviceIdHash, credStateDeviceIdHash)) {
                    accessDeniedReasons.add(AccessDeniedReason.DYNAMIC_CODE_MISMATCH);
                }
                if (credStateMonotonicCounter != null) {
                    if (fieldsTuple.monotonicCounter == null || fieldsTuple.monotonicCounter < credStateMonotonicCounter) {
                        accessDeniedReasons.add(AccessDeniedReason.DYNAMIC_CODE_MISMATCH);
                    } else if (NullSafe.equals(fieldsTuple.monotonicCounter, credStateMonotonicCounter)) {
                        // Disallow replays, ensure the monotonic counter increments
                        accessDeniedReasons.add(AccessDeniedReason.MONOTONIC_COUNTER_UNCHANGED);
                    }
                }
            }
        }

        //
        // Check APB
        //  - Note, we do not check APB for command only swipes (or keypad commands)
        //
        if (!getCommandOnlyOrKeypadCommand()
                && credState != null
                && (doorAccessModifiers.getApbExempt() == null || !doorAccessModifiers.getApbExempt())
        ) {
            // Get the door's entry and exit areas
            ControlledArea entryArea = door.getEntryArea();
            ControlledArea exitArea = door.getExitArea();

            // Compute APB method
            ApbConfig abbConfig = getApbConfig(door, entryArea);
            ApbMethod apbMethod = abbConfig != null ? abbConfig.getApbMethod() : null;
            ApbMode apbMode = abbConfig != null ? abbConfig.getApbMode() : null;

            // APB applies only with a method other than NONE, a mode, and no free pass recorded in
            // the cred state.
            if (apbMethod != null && apbMethod != ApbMethod.NONE
                    && apbMode != null
                    && !NullSafe.equals(credState.getFreeApbPass(), true)       // free APB pass skips the check
            ) {
                // Do we need to check for APB violations?
                boolean apbViolation = false;
                Date lastGrantedDate = credState.getAccessGrantedDate();

                logger.info("apbMethod: " + apbMethod);
                // DOOR method: using the same door again is a violation unless the time window has
                // passed.
                if (apbMethod == ApbMethod.DOOR) {
                    Dev lastAccessGrantedDoor = credState.getAccessGrantedDoor();
                    if (lastAccessGrantedDoor != null && NullSafe.equals(lastAccessGrantedDoor.getUnid(), door.getUnid())) {

                        // Ensure past timed APB timeout
                        if (!suppressApbViolation(
                                dateTime,
                                lastGrantedDate,
                                NullSafe.equals(abbConfig.getApbTimed(), true)
                                        ? abbConfig.getApbTimedDuration()
                                        : null)) {
                            apbViolation = true;
                        }
                    }
                } else if (apbMethod == ApbMethod.CONTROLLED_AREA) {
                    ControlledArea lastControlledArea = credState.getControlledArea();
                    if (lastControlledArea != null) {
                        if (exitArea != null) {
                            // Violation if the last area is not this door's exit area
                            if (!NullSafe.equals(lastControlledArea.getUnid(), exitArea.getUnid())) {
                                // Ensure past timed APB timeout
                                if (!suppressApbViolation(
                                        dateTime,
                                        lastGrantedDate,
                                        NullSafe.equals(abbConfig.getApbTimed(), true)
                                                ? abbConfig.getApbTimedDuration() : null)) {
                                    apbViolation = true;
                                }
                            }
                        } else {
                            // No exit area: violation if the last area is already the entry area
                            if (entryArea != null && NullSafe.equals(lastControlledArea.getUnid(), entryArea.getUnid())) {

                                // Ensure past timed APB timeout
                                if (!suppressApbViolation(
                                        dateTime,
                                        lastGrantedDate,
                                        NullSafe.equals(abbConfig.getApbTimed(), true)
                                                ? abbConfig.getApbTimedDuration()
                                                : null)) {
                                    apbViolation = true;
                                }
                            }
                        }
                    }
                }

                logger.info("apbViolation: " + apbViolation + ": " + credOrCredHolderString);
                if (apbViolation) {
                    // Set APB evt modifier
                    evtModifiers.setApb(true);

                    logger.info("apbMode: " + apbMode);
                    // HARD mode denies. SOFT mode only sets softApbViolation and the APB modifier,
                    // and access continues.
                    if (apbMode == ApbMode.HARD) {
                        // Set APB access denied reason
                        accessDeniedReasons.add(AccessDeniedReason.APB);
                    } else if (apbMode == ApbMode.SOFT) {
                        // Set soft APB violation
                        softApbViolation = true;
                        logger.warn("Soft APB violation: " + credOrCredHolderString);
                    }
                }
            }
        }
    }

    /**
     * Checks the occupancy and airlock restrictions of the controlled areas the door leads into and out of.
     *
     * @param dbFacade
     * @param session
     * @param schedRestrictionEvaluator
     * @param doorAccessModifiers
     * @param door
     * @param doorMode
     * @param controlledAreaAccessControlConfigState
     * @param dateTime
     * @param minOccupancyInfo_Entry out param
     * @param minOccupancyInfo_Exit out param
     */
    private void checkControlledAreaState(@NonNull DbFacade dbFacade,
                                          @NonNull Session session,
                                          @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                          @NonNull DoorAccessModifiers doorAccessModifiers,
                                          @NonNull Door door,
                                          @NonNull DoorMode doorMode,
                                          @NonNull ConfigState controlledAreaAccessControlConfigState,
                                          @NonNull DateTime dateTime,
                                          @NonNull MinOccupancyInfo minOccupancyInfo_Entry,
                                          @NonNull MinOccupancyInfo minOccupancyInfo_Exit) {

        if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: getCommandOnlyOrKeypadCommand()=" + getCommandOnlyOrKeypadCommand());

        if (getCommandOnlyOrKeypadCommand()) {
            return;
        }

        ControlledArea entryArea = door.getEntryArea();
        ControlledAreaConfig entryControlledAreaConfig = entryArea == null ? null : entryArea.getControlledAreaConfig();
        ControlledAreaAccessControlConfig entryControlledAreaAccessControlConfig = entryControlledAreaConfig == null ? null : entryControlledAreaConfig.getAccessControlConfig();

        ControlledArea exitArea = door.getExitArea();
        ControlledAreaConfig exitControlledAreaConfig = exitArea == null ? null : exitArea.getControlledAreaConfig();
        ControlledAreaAccessControlConfig exitControlledAreaAccessControlConfig = exitControlledAreaConfig == null ? null : exitControlledAreaConfig.getAccessControlConfig();

        if (entryControlledAreaAccessControlConfig != null) {
            if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: entryArea="  + new ControlledAreaRef(entryArea));
            Boolean trackOccupancy = entryControlledAreaAccessControlConfig.getTrackOccupancy();
            if (trackOccupancy == null) trackOccupancy = false;
            if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: trackOccupancy=" + trackOccupancy);
            if (trackOccupancy) {
                Integer maxOccupancy = entryControlledAreaAccessControlConfig.getMaxOccupancy();
                Integer minOccupancy = entryControlledAreaAccessControlConfig.getMinOccupancy();
                if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: maxOccupancy=" + maxOccupancy + " minOccupancy=" + minOccupancy);
                if (maxOccupancy != null || minOccupancy != null) {
                    ControlledAreaStateRecord controlledAreaStateRecord = dbFacade.getControlledAreaStateRecord(session, entryArea);
                    ControlledAreaState controlledAreaState = controlledAreaStateRecord == null ? null : controlledAreaStateRecord.getControlledAreaState();
                    Integer occupancy = controlledAreaState == null ? null : controlledAreaState.getOccupancy();
                    if (maxOccupancy != null && occupancy != null) {
                        // Maximum occupancy counts this entry, so occupancy 10 with a maximum of
                        // 10 denies and 9 allows. Unknown occupancy never denies for the maximum.
                        if (occupancy + 1 > maxOccupancy) {
                            accessDeniedReasons.add(AccessDeniedReason.OCCUPANCY_COUNT_HI);
                        }
                    }
                    // The minimum only fills the info object; grant_Or_Escort_Or_MinOccupancy
                    // makes the decision.
                    if (minOccupancy != null) {
                        minOccupancyInfo_Entry.minOccupancy = minOccupancy;
                        if (occupancy == null) {
                            minOccupancyInfo_Entry.belowMinOccupancy = true;
                        }
                        else {
                            minOccupancyInfo_Entry.occupancy = occupancy;
                            if (occupancy < minOccupancy) {
                                minOccupancyInfo_Entry.belowMinOccupancy = true;
                            }
                        }
                        if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: minOccupancyInfo_Entry=" + minOccupancyInfo_Entry);
                    }
                }
            }
        }
        // The exit side only records the minimum and the occupancy; a maximum does not limit
        // leaving.
        if (exitControlledAreaAccessControlConfig != null) {
            if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: exitArea=" + new ControlledAreaRef(exitArea));
            Boolean trackOccupancy = exitControlledAreaAccessControlConfig.getTrackOccupancy();
            if (trackOccupancy == null) trackOccupancy = false;
            if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: trackOccupancy=" + trackOccupancy);
            if (trackOccupancy) {
                Integer minOccupancy = exitControlledAreaAccessControlConfig.getMinOccupancy();
                if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: minOccupancy=" + minOccupancy);
                if (minOccupancy != null) {
                    ControlledAreaStateRecord controlledAreaStateRecord = dbFacade.getControlledAreaStateRecord(session, exitArea);
                    ControlledAreaState controlledAreaState = controlledAreaStateRecord == null ? null : controlledAreaStateRecord.getControlledAreaState();
                    Integer occupancy = controlledAreaState == null ? null : controlledAreaState.getOccupancy();
                    minOccupancyInfo_Exit.minOccupancy = minOccupancy;
                    if (occupancy == null) {
                        minOccupancyInfo_Exit.belowMinOccupancy = true;
                    }
                    else {
                        minOccupancyInfo_Exit.occupancy = occupancy;
                        if (occupancy < minOccupancy) {
                            minOccupancyInfo_Exit.belowMinOccupancy = true;
                        }
                    }
                    if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: minOccupancyInfo_Exit=" + minOccupancyInfo_Exit);
                }
            }
        }

        // The airlock check runs in the normal, non-REX direction.
        if (denyDueToAirlock(dbFacade, session, door, false)) {
            accessDeniedReasons.add(AccessDeniedReason.AIRLOCK);
        }

    }

    /**
     * TODO: implement!
     *
     * @param dbFacade
     * @param session
     * @param door
     * @param doorMode
     * @return true if deny, false to allow
     */
    public static boolean denyDueToEmergencyStaticStateLocked(@NonNull DbFacade dbFacade,
                                                              @NonNull Session session,
                                                              @NonNull Door door,
                                                              @CheckForNull DoorMode doorMode) {
        return false;
    }

    /**
     * @param dbFacade
     * @param session
     * @param door
     * @param rex if true, call is for a REX event
     * @return true if an active transaction at another door of an airlock area requires a deny
     */
    public static boolean denyDueToAirlock(@NonNull DbFacade dbFacade,
                                           @NonNull Session session,
                                           @NonNull Door door,
                                           boolean rex) {

        // For REX the roles swap, and the door's exit area is treated as the area being entered.
        ControlledArea entryArea = rex ? door.getExitArea() : door.getEntryArea();
        ControlledAreaConfig entryControlledAreaConfig = entryArea == null ? null : entryArea.getControlledAreaConfig();
        ControlledAreaAccessControlConfig entryControlledAreaAccessControlConfig = entryControlledAreaConfig == null ? null : entryControlledAreaConfig.getAccessControlConfig();
        AirlockConfig entryAirlockConfig = entryControlledAreaAccessControlConfig == null ? null : entryControlledAreaAccessControlConfig.getAirlockConfig();

        ControlledArea exitArea = rex ? door.getEntryArea() : door.getExitArea();
        ControlledAreaConfig exitControlledAreaConfig = exitArea == null ? null : exitArea.getControlledAreaConfig();
        ControlledAreaAccessControlConfig exitControlledAreaAccessControlConfig = exitControlledAreaConfig == null ? null : exitControlledAreaConfig.getAccessControlConfig();
        AirlockConfig exitAirlockConfig = exitControlledAreaAccessControlConfig == null ? null : exitControlledAreaAccessControlConfig.getAirlockConfig();

        if (entryAirlockConfig != null && entryAirlockConfig.getAirlockMode() != null) {
            // SINGLE_ACTIVE on the entered area: any other active door of that area, on the entry
            // or the exit side, denies.
            switch (entryAirlockConfig.getAirlockMode()) {
                case SINGLE_ACTIVE:
                    if (anyAirlockTransactionActive(dbFacade, session, entryArea, door, true, true)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        if (exitAirlockConfig != null && exitAirlockConfig.getAirlockMode() != null) {
            switch (exitAirlockConfig.getAirlockMode()) {
                case SINGLE_ACTIVE:
                    if (anyAirlockTransactionActive(dbFacade, session, exitArea, door, true, true)) {
                        return true;
                    }
                    break;
                // NO_EXIT_DURING_ENTRY on the area being left: only active doors entering that
                // area deny, so exits from it may overlap.
                case NO_EXIT_DURING_ENTRY:
                    if (anyAirlockTransactionActive(dbFacade, session, exitArea, door, true, false)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Scans an area's entry and/or exit doors, skipping the deciding door and its paired exit
     * door, and reports whether any is active.
     */
    private static boolean anyAirlockTransactionActive(@NonNull DbFacade dbFacade,
                                                       @NonNull Session session,
                                                       @CheckForNull ControlledArea area,
                                                       @CheckForNull Door excludeDoor,
                                                       boolean checkEntry,
                                                       boolean checkExit) {
        if (area == null) {
            return false;
        }

        if (checkEntry) {
            for (Door d : area.getEntryMembers()) {
                if (airlockExclude(d, excludeDoor)) {
                    continue;
                }
                if (anyAirlockTransactionActive(dbFacade, session, d)) {
                    return true;
                }
            }
        }

        if (checkExit) {
            for (Door d : area.getExitMembers()) {
                if (airlockExclude(d, excludeDoor)) {
                    continue;
                }
                if (anyAirlockTransactionActive(dbFacade, session, d)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A door counts as active when its fresh PRIMARY, DOOR_UNLOCKED or DOOR_OPEN activity state is
     * ACTIVE; a door with no state record counts as inactive.
     */
    private static boolean anyAirlockTransactionActive(@NonNull DbFacade dbFacade,
                                                       @NonNull Session session,
                                                       @NonNull Door d) {
        DevStateRecord dsr = dbFacade.getDevStateRecord(session, d);
        if (dsr == null) {
            return false;
        }

        DevAspectState das = DbFacade.getDevAspectState(dsr, DevAspect.PRIMARY);
        if (das != null) {
            if (das.getFreshActivityState() == ActivityState.ACTIVE) {
                return true;
            }
        }

        DevAspectState das1 = DbFacade.getDevAspectState(dsr, DevAspect.DOOR_UNLOCKED);
        if (das1 != null) {
            if (das1.getFreshActivityState() == ActivityState.ACTIVE) {
                return true;
            }
        }

        DevAspectState das2 = DbFacade.getDevAspectState(dsr, DevAspect.DOOR_OPEN);
        if (das2 != null) {
            if (das2.getFreshActivityState() == ActivityState.ACTIVE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Treats a door and its DOOR_EXIT child as one opening, in either direction, compared by
     * identity or by unid.
     */
    private static boolean airlockExclude(@NonNull Door d, @CheckForNull Door excludeDoor) {
        if (excludeDoor == null) {
            return false;
        }
        if (d == excludeDoor || NullSafe.equals(d.getUnid(), excludeDoor.getUnid())) {
            return true;
        }
        if (d.getDevUse() == DevUse.DOOR_EXIT && d.getLogicalParent() != null) {
            if (d.getLogicalParent() == excludeDoor || NullSafe.equals(d.getLogicalParent().getUnid(), excludeDoor.getUnid())) {
                return true;
            }
        }
        if (excludeDoor.getDevUse() == DevUse.DOOR_EXIT && excludeDoor.getLogicalParent() != null) {
            if (d == excludeDoor.getLogicalParent() || NullSafe.equals(d.getUnid(), excludeDoor.getLogicalParent().getUnid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Door-level state checks for non-command access. An enabled brute-force lockout that is still
     * in force denies. An occupied storage locker denies any other cred unless its modifiers mark
     * a storage locker admin.
     */
    private void checkDoorPersistentState(DbFacade dbFacade,
                                          Session session,
                                          @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                          @NonNull Cred cred,
                                          @NonNull DoorAccessModifiers doorAccessModifiers,
                                          @NonNull Door door,
                                          @NonNull DoorMode doorMode,
                                          @CheckForNull SerializableDoorPersistentState doorPersistentState,
                                          @NonNull DateTime dateTime) {

        if (logger.isTraceEnabled()) logger.trace("checkDoorPersistentState: getCommandOnlyOrKeypadCommand()=" + getCommandOnlyOrKeypadCommand() + " devUse=" + door.getDevUse());

        if (getCommandOnlyOrKeypadCommand()) {
            return;
        }

        if (DoorBruteForceLockout.isEnabled(door.getDoorConfig())) {
            if (doorPersistentState != null && DoorBruteForceLockout.isLockedOut(doorPersistentState.bruteForceLockedUntil, dateTime)) {
                accessDeniedReasons.add(AccessDeniedReason.TOO_MANY_ACCESS_DENIEDS_AT_DOOR);
            }
        }

        if (door.getDevUse() == DevUse.DOOR_STORAGE_LOCKER) {
            EvtCredRef occupiedBy = doorPersistentState == null ? null : doorPersistentState.storageLockerOccupiedBy;
            if (occupiedBy != null) {
                if (!NullSafe.equals(cred.getUnid(), occupiedBy.getUnid())) {
                    if (!NullSafe.equals(doorAccessModifiers.getStorageLockerAdmin(), true)) {
                        accessDeniedReasons.add(AccessDeniedReason.STORAGE_LOCKER_OCCUPIED);
                    }
                }
            }
        }

    }

    /**
     * Decides a typed keypad command. A missing command or any failed check denies. Otherwise the
     * cred requirement chooses: NONE grants at once; RECENT takes the latest access or command
     * grant at this door and uses that cred if it is recent enough; IMMEDIATE waits in
     * COMMAND_KEY_CRED_AUTH for a cred, whose processing then checks its privilege for the
     * command.
     */
    public void processKeypadCommand(DbFacade dbFacade,
                                     Session session,
                                     @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                     @CheckForNull KeypadCommand keypadCommand,
                                     BoundKeypadCommandParameters boundKeypadCommandParameters,
                                     @NonNull Door door,
                                     @NonNull DoorMode doorMode,
                                     @CheckForNull SerializableDoorPersistentState doorPersistentState,
                                     @CheckForNull ThreatLvl threatLvl,
                                     @NonNull ConfigState controlledAreaAccessControlConfigState,
                                     @NonNull DateTime dateTime) {

        HolCal holCal = DbFacade.getSingletonHolCal(session, door);

        if (!door.getEnabled()) {
            accessDeniedReasons.add(AccessDeniedReason.DOOR_DISABLED);
        }

        if (keypadCommand == null) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_UNKNOWN);
        }
        else {

            evtKeypadCommandRef = new EvtKeypadCommandRef(keypadCommand);
            // Set to false to mark that the command came from keys, so a later cred is checked for
            // a KeypadCommandPriv.
            credIsKeypadCommand = false;

            if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: " + "boundKeypadCommandParameters=" + Logging.boundKeypadCommandParametersToString(boundKeypadCommandParameters));
            this.boundKeypadCommandParameters = boundKeypadCommandParameters;

            checkKeypadCommand(keypadCommand,
                               door,
                               doorMode,
                               controlledAreaAccessControlConfigState,
                               dateTime,
                               holCal,
                               threatLvl,
                               schedRestrictionEvaluator);

        }

        if (evtModifiers.getDuress() != null && evtModifiers.getDuress()) {
            if (denyDuress(door)) {
                accessDeniedReasons.add(AccessDeniedReason.DURESS);
            }
        }

        logAccessDeniedReasons("processKeypadCommand: ", accessDeniedReasons);

        if (accessDeniedReasons.size() > 0) {
            state = State.DENY;
        }
        else {
            // keypadCommand is non-null here, because a null command always adds
            // KEYPAD_COMMAND_UNKNOWN and so goes to DENY.
            KeypadCommandCredRequirement keypadCommandCredRequirement = keypadCommand.getCredRequirement();
            if (keypadCommandCredRequirement == null) keypadCommandCredRequirement = DEFAULT_KEYPAD_COMMAND_CRED_REQUIREMENT;
            if (logger.isTraceEnabled()) logger.trace("processKeypadCommand: keypadCommandCredRequirement=" + keypadCommandCredRequirement );
            switch (keypadCommandCredRequirement) {
            case NONE:
                state = State.GRANT;
                expectConfirmingPin = null;
                duressConfirmingPin = null;
                if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: state=" + state);
                break;
            case RECENT:
                /*
                 * Find the most recent access or command grant at this door and use its cred if it is recent enough.
                 */
                int recentCredLimitSecs = keypadCommand.getRecentCredLimitSecs() == null ? DEFAULT_KEYPAD_COMMAND_RECENT_CRED_LIMIT_SECS : keypadCommand.getRecentCredLimitSecs();

                // Only the single most recent record for this door is examined. Its later date is
                // used when both its access grant and its command grant refer to this door.
                CredStateRecord credStateRecord = dbFacade.getMostRecentCredStateRecord_AccessOrCommandGrantedDev(session, door.getUnid());

                Date lastDate = null;
                if (credStateRecord != null
                        && credStateRecord.getCredState().getAccessGrantedDoor() != null
                                && NullSafe.equals(credStateRecord.getCredState().getAccessGrantedDoor().getUnid(), door.getUnid())
                                && credStateRecord.getCredState().getAccessGrantedDate() != null) {
                    lastDate = credStateRecord.getCredState().getAccessGrantedDate();
                }
                if (credStateRecord != null
                        && credStateRecord.getCredState().getCommandGrantedDev() != null
                        && NullSafe.equals(credStateRecord.getCredState().getCommandGrantedDev().getUnid(), door.getUnid())
                        && credStateRecord.getCredState().getCommandGrantedDate() != null
                        && (lastDate == null || credStateRecord.getCredState().getCommandGrantedDate().compareTo(lastDate) > 0) ) {
                    lastDate = credStateRecord.getCredState().getCommandGrantedDate();
                }
                if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: credStateRecord=" + Logging.credStateRecordToString(credStateRecord));
                if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: lastDate=" + lastDate);
                // The comparison is strictly after. Example: with a limit of 30 s and the last
                // grant at time t, a command at t plus 30 s passes and one at t plus 30.001 s
                // denies.
                if (lastDate == null || dateTime.isAfter(lastDate.getTime() + (recentCredLimitSecs * 1000))) {
                    if (logger.isTraceEnabled()) logger.trace("processKeypadCommand: KEYPAD_COMMAND_NO_RECENT_CRED");
                    accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_NO_RECENT_CRED);
                }
                else {

                    // The recent cred becomes the transaction's cred and must itself hold a
                    // privilege for this command.
                    Cred cred = credStateRecord.getCred();
                    evtCredRef = new EvtCredRef(cred);
                    evtAccountRef = cred.getAccount() == null ? null : new EvtAccountRef(cred.getAccount());
                    evtNodeRef = dbFacade.getEvtNodeRef(session, cred);
                    evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, cred);
                    evtPartitionRef = cred.getPartition() == null ? null : new EvtPartitionRef(cred.getPartition());
                    language = DbFacade.getLanguage(cred);
                    if (cred.getCredHolder() != null) {
                        evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
                    }

                    checkCredForKeypadCommand(dbFacade,
                                              session,
                                              keypadCommand,
                                              cred,
                                              door,
                                              doorMode,
                                              controlledAreaAccessControlConfigState,
                                              dateTime,
                                              holCal,
                                              threatLvl,
                                              schedRestrictionEvaluator);
                }

                if (accessDeniedReasons.size() > 0) {
                    state = State.DENY;
                }
                else {
                    state = State.GRANT;
                    expectConfirmingPin = null;
                    duressConfirmingPin = null;
                    if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: state=" + state);
                }
                break;
            case IMMEDIATE:
                // keyBuffer is reset so the PIN for the cred can be typed next.
                state = State.COMMAND_KEY_CRED_AUTH;
                expectConfirmingPin = null;
                duressConfirmingPin = null;
                keyBuffer = new StringBuilder();
                if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: state=" + state);
                break;
            default:
                throw new RuntimeException("Unknown KeypadCommandCredRequirement: " + keypadCommandCredRequirement);
            }
        }
    }


    /**
     * Checks the command itself: enabled, allowed at this door, in effect, not expired, within its
     * schedule and threat level. Every failing check adds its own reason.
     */
    private void checkKeypadCommand(@NonNull KeypadCommand t,
                                    @NonNull Door door,
                                    @NonNull DoorMode doorMode,
                                    @NonNull ConfigState controlledAreaAccessControlConfigState,
                                    @NonNull DateTime dateTime,
                                    @CheckForNull HolCal holCal,
                                    @CheckForNull ThreatLvl threatLvl,
                                    @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator) {

        if (!t.getEnabled()) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_INACTIVE);
        }
        if (!RestrictionEvaluator.passGeneralDevRestriction(t.getGeneralDevRestriction(), door)) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_DISALLOWED_AT_DOOR);
        }
        if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, t.getEffective())) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_NOT_EFFECTIVE);
        }
        if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, t.getExpires())) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_EXPIRED);
        }
        if (!schedRestrictionEvaluator.passesSchedRestriction(dateTime, t.getSchedRestriction(), holCal)) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_OUTSIDE_SCHED);
        }
        if (!RestrictionEvaluator.passThreatLvlRestriction(t.getThreatLvlRestriction(), threatLvl)) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_THREAT_LVL);
        }
    }


    // Checks whether the cred holds a KeypadCommandPriv that allows the given
    // KeypadCommand at this door, adding access denied reasons otherwise.
    private void checkCredForKeypadCommand(DbFacade dbFacade,
                                           Session session,
                                           @NonNull KeypadCommand t,
                                           @NonNull Cred cred,
                                           @NonNull Door door,
                                           @NonNull DoorMode doorMode,
                                           @NonNull ConfigState controlledAreaAccessControlConfigState,
                                           @NonNull DateTime dateTime,
                                           @CheckForNull HolCal holCal,
                                           @CheckForNull ThreatLvl threatLvl,
                                           @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator) {

        if (logger.isTraceEnabled()) {
            logger.trace("checkCredForKeypadCommand");
        }

        if (credIsKeypadCommand != null) {
            if (credIsKeypadCommand) {
                // The cred itself is the keypad command; no priv check needed.
                return;
            }
        }

        MatchType matchType = MatchType.NONE;

        // An exclusion always supersedes any positively granted access.
        boolean exclusionApplies = false;
        for (PrivExclusion pe : DbFacade.getPrivExclusions(cred)) {
            // An exclusion that applies leaves the match at NONE, which gives
            // NO_MATCHING_PRIV_BINDING.
            if (privExclusionApplies(pe, false, door, dateTime, null)) {
                exclusionApplies = true;
                break;
            }
        }

        if (!exclusionApplies) {
            // Evaluate the most restrictive of the implicit and explicit PrivBindings.
            for (PrivBinding pb : getMostRestrictiveOfImplicitAndExplicitPrivBindings(cred)) {

                MatchType matchType_PrivBinding = MatchType.NONE;

                // Bindings are checked as KEYPAD_COMMAND privileges against the door's node,
                // partition, account and location.
                MatchType matchType_PrivBinding_WithoutElements = checkPrivBinding(pb,
                        pb.getDevAsDoorAccessPriv() != null,
                        dateTime,
                        door.getNode(),
                        door.getPartition(),
                        door.getAccount(),
                        door.getLoc(),
                        PrivType.KEYPAD_COMMAND,
                        holCal, threatLvl, schedRestrictionEvaluator, null);

                if (matchType_PrivBinding_WithoutElements == MatchType.NONE) {
                    continue;
                }

                // devAsPriv bindings are not supported for keypad commands.
                if (pb.getDevAsDoorAccessPriv() != null) {
                    logger.warn("Ignoring devAsPriv PrivBinding for PrivType: " + PrivType.KEYPAD_COMMAND);
                } else {
                    Priv priv = pb.getPriv();
                    KeypadCommandPriv keypadCommandPriv = ObjectModel.proxySafeCast(priv, KeypadCommandPriv.class);

                    MatchType matchType_Elements = MatchType.NONE;
                    for (KeypadCommandPrivElement e : keypadCommandPriv.getElements()) {
                        List<MatchingSchedAndPriv> matchingSchedAndPrivs = new ArrayList<>();
                        MatchType matchType_Element = checkKeypadCommandPrivElement(
                                e, schedRestrictionEvaluator, t, cred, door, dateTime, holCal, threatLvl, matchingSchedAndPrivs);
                        if (matchType_Element != MatchType.NONE) {
                            matchType_Elements = MatchType.max(matchType_Elements, matchType_Element);
                            if (matchType_Element == MatchType.FULL) {
                                // Schedules and privileges of full element matches are added to
                                // the transaction's running list for the event.
                                this.matchingSchedAndPrivs.addAll(matchingSchedAndPrivs);
                            }
                        }
                    }

                    // The binding's result is the smaller of the binding-level match and the best
                    // element match. A devAsPriv binding therefore always keeps NONE here and adds
                    // nothing to matchType.
                    matchType_PrivBinding = MatchType.min(matchType_PrivBinding_WithoutElements, matchType_Elements);
                }

                matchType = MatchType.max(matchType, matchType_PrivBinding);
            }
        }


        if (matchType == MatchType.FULL) {
            return;
        } else if (matchType == MatchType.UP_TO_THREAT_LVL) {
            accessDeniedReasons.add(AccessDeniedReason.THREAT_LVL);
            return;
        } else if (matchType == MatchType.UP_TO_SCHED) {
            accessDeniedReasons.add(AccessDeniedReason.OUTSIDE_SCHED);
        } else {
            accessDeniedReasons.add(AccessDeniedReason.NO_MATCHING_PRIV_BINDING);
        }
    }


    /**
     * An element matches when it is in effect, names the command (directly, through a group, or by
     * naming none) and passes its device restriction. The schedule and threat level then decide
     * between FULL and the partial results.
     */
    @NonNull
    private static MatchType checkKeypadCommandPrivElement(
            @NonNull KeypadCommandPrivElement e,
            SchedRestrictionEvaluator schedRestrictionEvaluator,
            @NonNull KeypadCommand keypadCommand,
            @NonNull Cred cred,
            @NonNull Door door,
            DateTime dateTime,
            @CheckForNull HolCal holCal,
            @CheckForNull ThreatLvl threatLvl,
            @CheckForNull List<MatchingSchedAndPriv> matchingSchedAndPrivs) {

        if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, e.getEffective())) {
            if (logger.isDebugEnabled()) {
                logger.debug("DoorAccessPrivElement " + e.getUnid() + ": not effective");
            }
            return MatchType.NONE;
        }

        if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, e.getExpires())) {
            if (logger.isDebugEnabled()) {
                logger.debug("DoorAccessPrivElement " + e.getUnid() + ": expired");
            }
            return MatchType.NONE;
        }

        boolean matchKeypadCommand;
        KeypadCommandGroup keypadCommandGroup = e.getKeypadCommandGroup();
        if (keypadCommandGroup != null) {
            matchKeypadCommand = RestrictionEvaluator.inKeypadCommandGroup(keypadCommand, keypadCommandGroup);
        } else {
            KeypadCommand elementKeypadCommand = e.getKeypadCommand();
            if (elementKeypadCommand == null) {
                // Wildcard.
                if (logger.isDebugEnabled()) {
                    logger.debug("KeypadCommandPrivElement " + e.getUnid() + ": matched because keypadCommand is null and keypadCommandGroup is null");
                }
                matchKeypadCommand = true;
            } else {
                if (!NullSafe.equals(elementKeypadCommand.getUnid(), keypadCommand.getUnid())) {
                    matchKeypadCommand = false;
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("KeypadCommandPrivElement " + e.getUnid() + ": matched KeypadCommand " + elementKeypadCommand.getName());
                    }
                    matchKeypadCommand = true;
                }
            }
        }

        boolean matchDoor = RestrictionEvaluator.passGeneralDevRestriction(e.getGeneralDevRestriction(), door);

        if (!matchDoor || !matchKeypadCommand) {
            return MatchType.NONE;
        } else {
            SchedRestriction schedRestriction = e.getSchedRestriction();
            Sched sched = (schedRestriction == null) ? null : schedRestriction.getSched();
            if (!schedRestrictionEvaluator.passesSchedRestriction(dateTime, schedRestriction, holCal)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Sched %s: dateTime does not pass sched restriction in%s sched %s: %s",
                            schedRestriction.getInvert() ? " INVERTED" : "",
                            (sched == null) ? "null" : sched.getUnid(),
                            (sched == null) ? "null" : sched.getName(),
                            dateTime));
                }
                return MatchType.UP_TO_SCHED;
            }

            if (!RestrictionEvaluator.passThreatLvlRestriction(e.getThreatLvlRestriction(), threatLvl)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Does not pass threat lvl restriction");
                }
                return MatchType.UP_TO_THREAT_LVL;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("DoorAccessPrivElement " + e.getUnid() + ": MATCH");
            }

            if (matchingSchedAndPrivs != null) {
                MatchingSchedAndPriv matchingSchedAndPriv = new MatchingSchedAndPriv();
                matchingSchedAndPriv.evtSchedRef = (sched == null) ? null : new EvtSchedRef(sched, schedRestriction.getInvert());
                matchingSchedAndPriv.evtPrivRef = new EvtPrivRef(e.getKeypadCommandPriv());
                matchingSchedAndPrivs.add(matchingSchedAndPriv);
            }

            return MatchType.FULL;
        }
    }


    /**
     * Returns true when more than the time window has passed since the last grant, which lifts the
     * violation; a missing last grant date never lifts it. Example: with a 600 s window, a last
     * grant 601 s ago gives true and exactly 600 s ago gives false.
     */
    private static boolean suppressApbViolation(@NonNull DateTime dateTime,
                                                @CheckForNull Date lastGrantedDate,
                                                @CheckForNull Integer apbTimedDuration) {

        if (lastGrantedDate == null) {
            logger.info("suppressApbViolation: lastGrantedDate == null, returning false");
            return false;
        }

        if (apbTimedDuration == null) {
            // Default to one hour.
            apbTimedDuration = DEFAULT_APB_TIMED_DURATION;
        }
        long millisElapsed = dateTime.getMillis() - lastGrantedDate.getTime();
        boolean result = (millisElapsed > apbTimedDuration * 1000);
        logger.info(String.format("suppressApbViolation: millisElapsed=%d apbTimedDuration=%d, returning %b",
                millisElapsed, apbTimedDuration, result));
        return result;
    }

    /**
     * Restores this transaction from its serializable form, replacing every field it carries. With
     * swapUnidAndTag each reference goes through DbFacade.swapUnidAndTag. Fields the form does not
     * carry, such as fieldsTuple, credRawBits, idNum, bioVerified, the PIN bounds and the elevator
     * data, keep their current values.
     */
    public void applySerializableDoorAccessTransaction(@NonNull SerializableDoorAccessTransaction t, boolean swapUnidAndTag) {

        logger.info("applySerializableDoorAccessTransaction: " + Logging.serializableDoorAccessTransactionToString(t));

        this.dateTime = t.dateTime;
        this.state = t.state;
        // Cleared first, so the restored reasons replace any present instead of adding to them.
        this.accessDeniedReasons.clear();
        this.accessDeniedReasons.addAll(t.accessDeniedReasons);
        this.dataLayoutRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.dataLayoutRef) : t.dataLayoutRef;
        this.evtCredRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtCredRef) : t.evtCredRef;
        this.evtAccountRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtAccountRef) : t.evtAccountRef;
        this.evtNodeRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtNodeRef) : t.evtNodeRef;
        this.evtNodeDevRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtNodeDevRef) : t.evtNodeDevRef;
        this.evtPartitionRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtPartitionRef) : t.evtPartitionRef;
        this.language = t.language;
        this.evtKeypadCommandRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtKeypadCommandRef) : t.evtKeypadCommandRef;
        this.evtCredHolderRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtCredHolderRef) : t.evtCredHolderRef;
        this.matchingSchedAndPrivs = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.matchingSchedAndPrivs) : t.matchingSchedAndPrivs;

        this.evtDevRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtDevRef) : t.evtDevRef;
        this.evtControllerRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtControllerRef) : t.evtControllerRef;
        this.evtControlledAreaRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtControlledAreaRef) : t.evtControlledAreaRef;
        this.evtLocRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtLocRef) : t.evtLocRef;
        this.evtElevatorFloorRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(t.evtElevatorFloorRef) : t.evtElevatorFloorRef;
        this.evtData = t.evtData;
        // A missing modifiers object becomes an empty one, so evtModifiers stays non-null.
        if (t.evtModifiers != null) {
            this.evtModifiers = t.evtModifiers;
        } else {
            this.evtModifiers = new EvtModifiers();
        }

        this.expectConfirmingPin = t.expectConfirmingPin;
        this.duressConfirmingPin = t.duressConfirmingPin;

        this.expectEscort = t.expectEscort;
        this.expectMinOccupancyCreds = t.expectMinOccupancyCreds;
        this.escortByCredRestriction = (t.escortByCredRestriction == null) ? null : (swapUnidAndTag ? DbFacade.swapUnidAndTag(t.escortByCredRestriction) : t.escortByCredRestriction);
        this.escortByCredHolderRestriction = (t.escortByCredHolderRestriction == null) ? null : (swapUnidAndTag ? DbFacade.swapUnidAndTag(t.escortByCredHolderRestriction) : t.escortByCredHolderRestriction);

        this.expectEscort_escortByCredRestrictions = new ArrayList<>();
        if (t.expectEscort_escortByCredRestrictions != null) {
            for (SerializableGeneralCredRestriction r : t.expectEscort_escortByCredRestrictions) {
                this.expectEscort_escortByCredRestrictions.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(r) : r);
            }
        }
        this.expectEscort_escortByCredHolderRestrictions = new ArrayList<>();
        if (t.expectEscort_escortByCredHolderRestrictions != null) {
            for (SerializableGeneralCredHolderRestriction r : t.expectEscort_escortByCredHolderRestrictions) {
                this.expectEscort_escortByCredHolderRestrictions.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(r) : r);
            }
        }

        this.multiCredDoorAccessRestriction = (t.multiCredDoorAccessRestriction == null) ? null : (swapUnidAndTag ? DbFacade.swapUnidAndTag(t.multiCredDoorAccessRestriction) : t.multiCredDoorAccessRestriction);
        this.multiCredPresented_Cred.clear();
        for (EvtCredRef r : t.multiCredPresented_Cred) {
            this.multiCredPresented_Cred.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(new EvtCredRef(r)) : new EvtCredRef(r));
        }
        this.multiCredPresented_CredHolder.clear();
        for (EvtCredHolderRef r : t.multiCredPresented_CredHolder) {
            this.multiCredPresented_CredHolder.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(new EvtCredHolderRef(r)) : new EvtCredHolderRef(r));
        }

        this.keyBuffer = new StringBuilder();
        if (t.keyBuffer != null) {
            this.keyBuffer.append(t.keyBuffer);
        }
        this.doorMode = t.doorMode;
        this.doorPersistentState = (t.doorPersistentState == null) ? null : new SerializableDoorPersistentState(t.doorPersistentState);
        this.privacy = t.privacy;
        this.threatLvl = t.threatLvl;
        this.controlledAreaAccessControlConfigState = t.controlledAreaAccessControlConfigState;
        // doorAccessModifiers likewise stays non-null.
        if (t.doorAccessModifiers != null) {
            this.doorAccessModifiers = new DoorAccessModifiers(t.doorAccessModifiers);
        } else {
            this.doorAccessModifiers = new DoorAccessModifiers();
        }
        this.commandOnly = t.commandOnly;
        this.commandCredTemplateType = t.commandCredTemplateType;

        this.softApbViolation = t.softApbViolation;
        this.credIsKeypadCommand = t.credIsKeypadCommand;
        this.credPresentation = t.credPresentation;
    }

	/**
	 * Captures the resumable state for storage or transfer, optionally swapping unids and tags in
	 * the references. Presented-cred references are copied into new lists, while evtModifiers and
	 * doorAccessModifiers are passed on as the same objects.
	 */
	@SuppressWarnings("deprecation")
	@NonNull
	public SerializableDoorAccessTransaction toSerializableDoorAccessTransaction(boolean swapUnidAndTag)
	{
		SerializableDoorAccessTransaction result = new SerializableDoorAccessTransaction();
		result.dateTime = dateTime;
		result.state = getState();
		result.dataLayoutRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(dataLayoutRef) : dataLayoutRef;
		result.evtCredRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtCredRef) : evtCredRef;
		result.evtAccountRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtAccountRef) : evtAccountRef;
		result.evtNodeRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtNodeRef) : evtNodeRef;
		result.evtNodeDevRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtNodeDevRef) : evtNodeDevRef;
		result.evtPartitionRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtPartitionRef) : evtPartitionRef;
		result.language = language;
		result.evtKeypadCommandRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtKeypadCommandRef) : evtKeypadCommandRef;
		result.credIsKeypadCommand = credIsKeypadCommand;
		result.credPresentation = credPresentation;
		result.evtCredHolderRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtCredHolderRef) : evtCredHolderRef;
		result.matchingSchedAndPrivs =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(matchingSchedAndPrivs) : matchingSchedAndPrivs;
		result.evtDevRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtDevRef) : evtDevRef;
		result.evtControllerRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtControllerRef) : evtControllerRef;
		result.evtControlledAreaRef =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(evtControlledAreaRef) : evtControlledAreaRef;
		result.evtLocRef = swapUnidAndTag ? DbFacade.swapUnidAndTag(evtLocRef) : evtLocRef;
		result.evtElevatorFloorRef =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(evtElevatorFloorRef) : evtElevatorFloorRef;
		result.evtData = evtData;
		result.evtModifiers = evtModifiers;
		result.expectConfirmingPin = expectConfirmingPin;
		result.duressConfirmingPin = duressConfirmingPin;
		result.expectEscort = expectEscort;
		result.expectMinOccupancyCreds = expectMinOccupancyCreds;
		result.escortByCredRestriction =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(escortByCredRestriction) : escortByCredRestriction;
		result.escortByCredHolderRestriction =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(escortByCredHolderRestriction) : escortByCredHolderRestriction;
		result.expectEscort_escortByCredRestrictions = new ArrayList<>();
		if (expectEscort_escortByCredRestrictions != null)
			for (SerializableGeneralCredRestriction r : expectEscort_escortByCredRestrictions)
				result.expectEscort_escortByCredRestrictions.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(r) : r);
		result.expectEscort_escortByCredHolderRestrictions = new ArrayList<>();
		if (expectEscort_escortByCredHolderRestrictions != null)
			for (SerializableGeneralCredHolderRestriction r : expectEscort_escortByCredHolderRestrictions)
				result.expectEscort_escortByCredHolderRestrictions.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(r) : r);
		result.multiCredDoorAccessRestriction =
			swapUnidAndTag ? DbFacade.swapUnidAndTag(multiCredDoorAccessRestriction) : multiCredDoorAccessRestriction;
		// The result's lists are cleared before they are filled, so a new
		// SerializableDoorAccessTransaction must provide them non-null.
		result.multiCredPresented_Cred.clear();
		for (EvtCredRef r : multiCredPresented_Cred)
			result.multiCredPresented_Cred.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(new EvtCredRef(r))
				: new EvtCredRef(r));
		result.multiCredPresented_CredHolder.clear();
		for (EvtCredHolderRef r : multiCredPresented_CredHolder)
			result.multiCredPresented_CredHolder.add(swapUnidAndTag ? DbFacade.swapUnidAndTag(new EvtCredHolderRef(r))
				: new EvtCredHolderRef(r));
		result.keyBuffer = keyBuffer.toString();
		result.doorMode = doorMode;
		result.doorPersistentState =
			doorPersistentState == null ? null : new SerializableDoorPersistentState(doorPersistentState);
		result.privacy = privacy;
		result.threatLvl = threatLvl;
		result.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
		result.doorAccessModifiers = doorAccessModifiers;
		result.commandOnly = commandOnly;
		result.commandCredTemplateType = commandCredTemplateType;
		result.softApbViolation = softApbViolation;
		result.accessDeniedReasons = getAccessDeniedReasons();
		return result;
	}

	/**
	 * Parity is ignored only for one specific comm type; any other type, or a missing config,
	 * keeps parity checks.
	 */
	static boolean suppressParityCheckingForCredReader(@NonNull CredReader credReader)
	{
		CredReaderConfig credReaderConfig = credReader.getCredReaderConfig();
		if (credReaderConfig != null && credReaderConfig.getCommType() != null)
		{
			switch (credReaderConfig.getCommType())
			{
				case ZK_ACCESS_RS485:
					// Parity bits are not checked for readers on this comm type.
					return true;

				default:
					return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * @param credReader
	 * @param bb
	 * @param logPrefix
	 * @param session
	 * @return list of DecodedRead and corresponding DataLayout that matched.
	 */
	@NonNull
	public static DecodedRead_DataLayout_Tuple decode(@NonNull CredReader credReader, @NonNull BitBuffer bb,
		@NonNull String logPrefix, @NonNull Session session)
	{
		Door door = null;

		// A door is used only when the reader is a door reader whose logical parent is a door.
		if (credReader.getDevUse() == DevUse.CRED_READER_DOOR && credReader.getLogicalParent() != null
			&& credReader.getLogicalParent().getDevType() == DevType.DOOR)
		{
			door = ObjectModel.proxySafeCast(credReader.getLogicalParent(), Door.class);
		}

		return decode(credReader, door, bb, logPrefix, session);
	}

	/**
	 * @param credReader may be null
	 * @param door may be null
	 * @param bb
	 * @param logPrefix
	 * @param session
	 * @return list of DecodedRead and corresponding DataLayout that matched.
	 */
	@NonNull
	public static DecodedRead_DataLayout_Tuple decode(@CheckForNull CredReader credReader, @CheckForNull Door door,
		@NonNull BitBuffer bb, @NonNull String logPrefix, @NonNull Session session)
	{
		DecodedRead_DataLayout_Tuple result = new DecodedRead_DataLayout_Tuple();

		// Use the CredReader's data layouts, falling back to the Door's (unless allDataLayouts)
		CredReaderConfig credReaderConfig = credReader == null ? null : credReader.getCredReaderConfig();
		DoorConfig doorConfig = door == null ? null : door.getDoorConfig();

		List<DataLayout> dataLayouts;

		// An allDataLayouts flag on the reader or the door tries every enabled layout of the
		// door's account, minus those whose device-model restriction rejects the reader. Otherwise
		// the reader's enabled layouts are used, and the door's only when the reader has none.
		if ((credReaderConfig != null && NullSafe.equals(credReaderConfig.getAllDataLayouts(), Boolean.valueOf(true)))
			|| (doorConfig != null && NullSafe.equals(doorConfig.getAllDataLayouts(), Boolean.valueOf(true))))
		{
			dataLayouts = new ArrayList<>();

			for (DataLayout dataLayout : (List<DataLayout>) DbFacade.addAccountCriteria(door, session.createCriteria(DataLayout.class)).list())
			{
				if (NullSafe.equals(dataLayout.getEnabled(), Boolean.valueOf(false)))
				{
					continue;
				}

				if (dataLayout.getDevModRestriction() != null && !dataLayout.getDevModRestriction().isEmpty()
					&& credReader != null)
				{
					if (!RestrictionEvaluator.passDevModRestriction(dataLayout.getDevModRestriction(), credReader.getDevMod()))
					{
						logger.info(logPrefix + new DataLayoutRef(dataLayout)
							+ " does not pass DevModRestriction for credReader=" + new CredReaderRef(credReader) + " devMod="
							+ credReader.getDevMod() + ", skipping");
						continue;
					}
				}
				dataLayouts.add(dataLayout);
			}
		}
		else
		{
			if (credReader != null)
			{
				dataLayouts =
					DbFacade.enabledDataLayouts(credReaderConfig == null ? null : credReaderConfig.getDataLayouts());
			}
			else
			{
				dataLayouts = new ArrayList<DataLayout>();
			}

			if (dataLayouts == null)
			{
				dataLayouts = new ArrayList<DataLayout>();
			}

			if (dataLayouts.isEmpty() && door != null)
			{
				// Only use door's DataLayouts if credReader's were empty
				List<DataLayout> doorDataLayouts =
					DbFacade.enabledDataLayouts(doorConfig == null ? null : doorConfig.getDataLayouts());

				if (doorDataLayouts != null)
				{
					dataLayouts = doorDataLayouts;
				}
			}
		}

		int numDataLayouts = dataLayouts.size();
		
		// With no layouts, the empty tuple is returned, with a null decodedRead and dataLayout.
		if (numDataLayouts == 0)
		{
			logger.warn(logPrefix
				+ String.format("decode: No data layouts for %s or %s",
					credReader != null ? new CredReaderRef(credReader) : "(no CredReader)", door != null ? new DoorRef(door)
						: "(no Door)"));
			return result;
		}

		boolean suppressParityChecking = credReader != null && suppressParityCheckingForCredReader(credReader);

		return decode(dataLayouts, bb, logPrefix, suppressParityChecking);
	}

	/**
	 * @param bb
	 * @param logPrefix
	 * @param session
	 * @param accountUnid
	 * @return list of DecodedRead and corresponding DataLayout that matched.
	 */
	@NonNull
	public static DecodedRead_DataLayout_Tuple decode(@NonNull BitBuffer bb, @NonNull String logPrefix,
		@NonNull Session session, @CheckForNull Integer accountUnid)
	{
		// Without a reader, every enabled layout of the account is tried with parity checked.
		boolean suppressParityChecking = false;
		List<DataLayout> dataLayouts = new ArrayList<DataLayout>();
		for (DataLayout dataLayout : (List<DataLayout>) DbFacade.addAccountCriteria(accountUnid, session.createCriteria(DataLayout.class)).list())
		{
			if (NullSafe.equals(dataLayout.getEnabled(), Boolean.valueOf(false)))
			{
				continue;
			}
			dataLayouts.add(dataLayout);
		}
		return decode(dataLayouts, bb, logPrefix, suppressParityChecking);
	}

	/**
	 * @param dataLayouts list of data layouts to try
	 * @param bb raw bit read
	 * @param logPrefix for log messages
	 * @param suppressParityChecking if this is true, parity bits are ignored when decoding.
	 * @return DecodedRead and DataLayout used, but both may be null if we could not decode to at least one DataLayout.
	 *         If more than one DataLayout was successful in decoding, the first DataLayout and DecodedRead are used and
	 *         the others are added as additional matches.
	 */
	@NonNull
	public static DecodedRead_DataLayout_Tuple decode(List<DataLayout> dataLayouts, @NonNull BitBuffer bb,
		@NonNull String logPrefix, boolean suppressParityChecking)
	{
		DecodedRead_DataLayout_Tuple result = new DecodedRead_DataLayout_Tuple();

		/*
		 * Sort before we try them in order. If we successfully decode the read with more than one DataLayout, primary
		 * sort is by facility code.
		 */
		Collections.sort(dataLayouts, new CompoundComparator(new DataLayoutFacilityCodeComparator(),
			new PrioritizedComparator(), new IntUniqueComparator()));

		DecodedRead decodedRead = null;

		int numDataLayouts = dataLayouts.size();

		if (numDataLayouts == 0)
		{
			logger.warn(logPrefix + String.format("decode: No data layouts"));
			return result;
		}

		int dataLayoutsTried = 0;

		DataLayout dataLayoutUsed = null;

		for (DataLayout dataLayout : dataLayouts)
		{
			if (dataLayout.getLayoutType() != DataLayoutType.BASIC)
			{
				// Only BASIC layouts can be decoded here.
				logger.warn(String.format("decode: Not supported, skipping: %s %s", dataLayout.getLayoutType(),
					dataLayout.getName()));
				continue;
			}

			// Cast is safe here.
			DataFormat dataFormat = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class).getDataFormat();

			try
			{
				// The tried counter counts the layouts whose formatter was built, whether or not
				// decoding then succeeds.
				DataFormatter formatter = DataFormatter.forDataFormat(dataFormat, suppressParityChecking);
				dataLayoutsTried++;

				// Decode it
				DecodedRead decoded = formatter.decode(bb);

				if (logger.isDebugEnabled())
				{
					logger.debug(logPrefix + "decode: Decoded raw read with format " + dataFormat.getName() + " ("
						+ bb.toBinaryString() + ")");
				}

				// For the first DataLayout to succeed in decoding the raw bits, stick with it.
				if (decodedRead == null)
				{
					decodedRead = decoded;
					dataLayoutUsed = dataLayout;
				}
				else
				{
					// We already have one data layout that is working, track the rest as additional matches.
					result.addAdditionalMatch(decoded, dataLayout);
				}
			}
			catch (DataFormatterException e)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(logPrefix + "decode: Unable to decode raw read with format " + dataFormat.getName() + " ("
						+ bb.toBinaryString() + "): " + e);
				}
			}
			catch (Exception e)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(logPrefix + "decode: Unable to decode raw read with format " + dataFormat.getName() + " ("
						+ bb.toBinaryString() + "): " + e, e);
				}
			}
		}

		if (decodedRead == null)
		{
			logger.info(logPrefix
				+ String
					.format(
						"decode: Unable to decode raw read with any layout/format, %d %s tried, %d bits: %s",
						dataLayoutsTried, DataLayout.class.getSimpleName(), bb.getSize(), bb.toBinaryString()));
		}

		result.dataLayout = dataLayoutUsed;
		result.decodedRead = decodedRead;

		return result;
	}

	/**
	 * @param decodedRead may be null
	 * @return valid return with all members null if decodedRead was null, otherwise fields that are present in decoded
	 *         read will be set.
	 */
	@NonNull
	public static DecodedReadFields_Tuple extractDecodedReadFields_Tuple(@CheckForNull DecodedRead decodedRead)
	{
		DecodedReadFields_Tuple result = new DecodedReadFields_Tuple();
		if (decodedRead != null)
		{
			for (DecodedReadElement decodedReadElement : decodedRead.getElements())
			{
				DataFormatField field = decodedReadElement.getField();
				// TODO Handle more numeric types.
				BigInteger value = decodedReadElement.getValue();

				// @formatter:off
				if (field == DataFormatField.CRED_NUM)
				{
					result.credNum = value;
				}
				else if (field == DataFormatField.FACILITY_CODE)
				{
					// The facility code and the three integer counter and hash fields are narrowed
					// with BigInteger.intValue, which keeps the low 32 bits; the card number and
					// issue code stay BigInteger.
					result.facilityCode = value == null ? null : Integer.valueOf(value.intValue());
				}
				else if (field == DataFormatField.ISSUE_CODE)
				{
					result.issueCode = value;
				}
				else if (field == DataFormatField.MONOTONIC_COUNTER)
				{
					result.monotonicCounter = value == null ? null : Integer.valueOf(value.intValue());
				}
				else if (field == DataFormatField.DEVICE_ID_HASH)
				{
					result.deviceIdHash = value == null ? null : Integer.valueOf(value.intValue());
				}
				else if (field == DataFormatField.ALL_FIELDS_PLUS_AUTH_HASH)
				{
					result.allFieldsPlusAuthHash = value == null ? null : Integer.valueOf(value.intValue());
				}
				else 
				{
					logger.warn("Unsupported field: " + field);
				}
				// @formatter:on
			}
			// A missing card number is only logged; the tuple is still returned.
			if (result.credNum == null)
			{
				logger.warn("No CRED_NUM in data format");
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("extractDecodedReadFields_Tuple: " + result);
			}
		}
		return result;
	}

	/**
	 * Derives, only once, the command carried by the cred for this presentation, so a reference
	 * already set by typed command entry is kept. credIsKeypadCommand is true only when the built
	 * reference's unid equals the cred's own command.
	 */
	private void setEvtKeypadCommandRef(@CheckForNull Cred cred, @CheckForNull CredPresentation credPresentation)
	{
		/*
		 * Only set evtKeypadCommandRef once; could happen a couple of times when processing keypad commands.
		 */
		if (evtKeypadCommandRef == null)
		{
			evtKeypadCommandRef = DbFacade.buildEvtKeypadCommandRef(cred, credPresentation);
			credIsKeypadCommand =
				cred != null && cred.getKeypadCommand(credPresentation) != null
					&& NullSafe.equals(evtKeypadCommandRef.getUnid(), cred.getKeypadCommand(credPresentation).getUnid());
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("setEvtKeypadCommandRef: evtKeypadCommandRef="
				+ (evtKeypadCommandRef == null ? "" : evtKeypadCommandRef.getName()) + " credIsKeypadCommand="
				+ credIsKeypadCommand);
		}
	}

    /**
     * Ends a waiting transaction once more than 10000 ms have passed since dateTime. Each waiting
     * state becomes DENY with a reason naming what was missing, and other non-final states become
     * TIMEOUT. Returns true only when it changed the state; final states and a transaction with no
     * start time return false.
     */
    public boolean checkTimeout(DbFacade dbFacade, @NonNull DateTime dateTime) {
        if (this.getDateTime() == null)
            return false;
        switch (this.state) {
            case GRANT:
            case DENY:
            case TIMEOUT:
            case CANCEL:
                return false;
        }

        // Example: a start at 0 ms with now at 10001 ms times out, while 10000 ms does not.
        final long elapsed = dateTime.getMillis() - this.getDateTime().getMillis();

        // 10 second timeout
        if (elapsed > DOOR_ACCESS_TRANSACTION_TIMEOUT) {
            switch (this.state) {
                case KEY_READ:
                case COMMAND_KEY_READ:
                    this.accessDeniedReasons.add(AccessDeniedReason.INCOMPLETE);
                    this.state = State.DENY;
                    break;
                case CONFIRMING_PIN_READ:
                    // Appears as DENY with sub code NO_PIN_PRESENTED
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_PIN_PRESENTED);
                    this.state = State.DENY;
                    break;
                case CONFIRMING_BIO_READ:
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_BIO_PRESENTED);
                    this.state = State.DENY;
                    break;
                case CONFIRMING_CARD_READ:
                    // Appears as DENY with sub code NO_CARD_PRESENTED
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_CARD_PRESENTED);
                    this.state = State.DENY;
                    break;
                case GRANT_PENDING_ESCORT:
                    // Appears as DENY with sub code NO_ESCORT_CRED_PRESENTED
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_ESCORT_CRED_PRESENTED);
                    this.state = State.DENY;
                    break;
                case GRANT_PENDING_MIN_OCCUPANCY:
                    // Appears as DENY with sub code OCCUPANCY_COUNT_LO
                    this.accessDeniedReasons.add(AccessDeniedReason.OCCUPANCY_COUNT_LO);
                    this.state = State.DENY;
                    break;
                case GRANT_PENDING_MULTI_CRED:
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_MULTI_CRED_PRESENTED);
                    this.state = State.DENY;
                    break;
                case COMMAND_KEY_CRED_AUTH:
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_KEYPAD_COMMAND_CRED_PRESENTED);
                    this.state = State.DENY; // Appears as DENY
                    break;
                case GRANT_PENDING_ELEVATOR_FLOOR_SELECTION:
                    this.accessDeniedReasons.add(AccessDeniedReason.NO_ELEVATOR_FLOOR_SELECTED);
                    this.state = State.DENY;
                    break;
                default:
                    logger.info("checkTimeout: state=" + state + ", changing to TIMEOUT");
                    this.state = State.TIMEOUT;
                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns whether more than the timeout has elapsed since the transaction began, without
     * changing any state. True if the transaction has no start time.
     */
    public boolean isTimedOut(@NonNull DateTime now) {
        if (this.getDateTime() == null)
            return true;

        long elapsed = now.getMillis() - this.getDateTime().getMillis();
        if (elapsed > DOOR_ACCESS_TRANSACTION_TIMEOUT) {
            return true;
        }
        else
            return false;
    }

    public Boolean getDoorUsePending() {
        return this.doorUsePending;
    }

    public void setDoorUsePending(Boolean doorUsePending) {
        if (logger.isDebugEnabled())
            logger.debug("setDoorUsePending: " + doorUsePending);
        this.doorUsePending = doorUsePending;
    }

    /**
     * Null when the door has no multi-cred rule or an empty one, so
     * grant_Or_Escort_Or_MinOccupancy skips the multi-cred wait.
     */
    @CheckForNull
    static SerializableMultiCredDoorAccessRestriction getSerializableMultiCredDoorAccessRestriction(@CheckForNull Door door) {
        if (door == null || door.getDoorConfig() == null)
            return null;
        else if (door.getDoorConfig().getMultiCredDoorAccessRestriction() == null || door.getDoorConfig().getMultiCredDoorAccessRestriction().isEmpty())
            return null;
        else {
            return new SerializableMultiCredDoorAccessRestriction(door.getDoorConfig().getMultiCredDoorAccessRestriction());
        }
    }

    /**
     * Checks that this cred can count toward the door's multi-cred rule. It must not repeat a cred
     * or holder already presented. It must fit an element with a positive count, through no type
     * restriction, its cred type or its holder type. Adding it must not exceed any element's
     * count. Either failure adds NO_MULTI_CRED_PRESENTED.
     */
    static void checkMultiCredDoorAccessRestriction(@NonNull Cred cred,
                                                    @NonNull Door door,
                                                    @NonNull List<EvtCredRef> multiCredPresented_Cred,
                                                    @NonNull List<EvtCredHolderRef> multiCredPresented_CredHolder,
                                                    @NonNull List<AccessDeniedReason> accessDeniedReasons) {
        final DoorConfig doorConfig = door.getDoorConfig();
        final MultiCredDoorAccessRestriction multiCredDoorAccessRestriction = (doorConfig == null) ? null : doorConfig.getMultiCredDoorAccessRestriction();
        if (multiCredDoorAccessRestriction == null) {
            return;
        }
        else if (multiCredDoorAccessRestriction.isEmpty()) {
            return;
        }
        else {
            boolean duplicatePresentation = false;
            for (EvtCredRef alreadyPresented : multiCredPresented_Cred) {
                if (logger.isDebugEnabled()) {
                    logger.debug("checkMultiCredDoorAccessRestriction: " + "alreadyPresented: " + alreadyPresented);
                }
                if (NullSafe.equals(cred.getUnid(), alreadyPresented.getUnid())) {
                    duplicatePresentation = true;
                    break;
                }
            }
            CredHolder credHolder = cred.getCredHolder();
            if (credHolder != null) {
                for (EvtCredHolderRef alreadyPresented : multiCredPresented_CredHolder) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("checkMultiCredDoorAccessRestriction: " + "alreadyPresented: " + alreadyPresented);
                    }
                    if (NullSafe.equals(credHolder.getUnid(), alreadyPresented.getUnid())) {
                        duplicatePresentation = true;
                        break;
                    }
                }
            }

            boolean matchMultiCredDoorAccessRestriction = false;
            if (!duplicatePresentation) {
                for (MultiCredDoorAccessRestrictionElement e : multiCredDoorAccessRestriction.getElements()) {
                    // Elements are tried in order and the first that fits is enough; an element
                    // with a count of 0 never fits.
                    if (e.getCredCount() > 0) {
                        if (NullSafe.equals(e.getNoTypeRestriction(), true)) {
                            matchMultiCredDoorAccessRestriction = true;
                            break;
                        }
                        else if (e.getCredType() != null && e.getCredType().getUnid() != null
                                 && cred.getCredType() != null && cred.getCredType().getUnid() != null
                                 && NullSafe.equals(e.getCredType().getUnid(), cred.getCredType().getUnid())) {
                            matchMultiCredDoorAccessRestriction = true;
                            break;
                        }
                        else {
                            CredHolder credHolder1 = cred.getCredHolder();
                            if (credHolder1 != null
                                    && e.getCredHolderType() != null && e.getCredHolderType().getUnid() != null
                                    && credHolder1.getCredHolderType() != null && credHolder1.getCredHolderType().getUnid() != null
                                    && NullSafe.equals(e.getCredHolderType().getUnid(), credHolder1.getCredHolderType().getUnid())) {
                                matchMultiCredDoorAccessRestriction = true;
                                break;
                            }
                        }
                    }
                }
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug("checkMultiCredDoorAccessRestriction: " + "duplicatePresentation" + " for multi-cred: " + new CredRef(cred));
                }
            }
            if (!matchMultiCredDoorAccessRestriction) {
                accessDeniedReasons.add(AccessDeniedReason.NO_MULTI_CRED_PRESENTED);
            }
            else {
                final EvtCredRef evtCredRef = new EvtCredRef(cred);
                final EvtCredHolderRef evtCredHolderRef;
                if (cred.getCredHolder() != null)
                    evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
                else
                    evtCredHolderRef = null;
                // This check uses checkTooMany, so only going over a count is refused here;
                // missing creds are left to the grant step.
                boolean notTooManyPresented = multiCred_requiredPresented(new SerializableMultiCredDoorAccessRestriction(multiCredDoorAccessRestriction), multiCredPresented_Cred, multiCredPresented_CredHolder, evtCredRef, evtCredHolderRef, true);
                if (logger.isDebugEnabled()) {
                    logger.debug("checkMultiCredDoorAccessRestriction: " + "notTooManyPresented=" + notTooManyPresented);
                }
                if (!notTooManyPresented) {
                    accessDeniedReasons.add(AccessDeniedReason.NO_MULTI_CRED_PRESENTED);
                }
            }
            return;
        }
    }

    /**
     * @param multiCredDoorAccessRestriction <code>@Nullable</code>
     */
    static boolean multiCred_requiredPresented(@CheckForNull SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction,
                                               @NonNull List<EvtCredRef> multiCredPresented_Cred,
                                               @NonNull List<EvtCredHolderRef> multiCredPresented_CredHolder,
                                               @CheckForNull EvtCredRef evtCredRef,
                                               @CheckForNull EvtCredHolderRef evtCredHolderRef,
                                               boolean checkTooMany)
    {
        if (multiCredDoorAccessRestriction == null || multiCredDoorAccessRestriction.isEmpty()) {
            return true;
        }

        // Presented creds plus this one are counted per cred type unid, and holders per holder
        // type unid; references without a type are not counted.
        Map<Integer, Integer> countByCredTypeUnid = new HashMap<>(); // key is cred type unid; value is count
        for (EvtCredRef presented : multiCredPresented_Cred) {
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + "presented: " + presented);
            }
            if (presented == null || presented.getCredTypeRef() == null || presented.getCredTypeRef().getUnid() == null) {
                continue;
            }
            Integer count = countByCredTypeUnid.get(presented.getCredTypeRef().getUnid());
            if (count == null) {
                count = 0;
            }
            countByCredTypeUnid.put(presented.getCredTypeRef().getUnid(), count + 1);
        }
        if (evtCredRef != null && evtCredRef.getCredTypeRef() != null && evtCredRef.getCredTypeRef().getUnid() != null) {
            EvtCredRef presented = evtCredRef;
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + "presented: " + presented);
            }
            Integer count = countByCredTypeUnid.get(presented.getCredTypeRef().getUnid());
            if (count == null) {
                count = 0;
            }
            countByCredTypeUnid.put(presented.getCredTypeRef().getUnid(), count + 1);
        }

        Map<Integer, Integer> countByCredHolderTypeUnid = new HashMap<>(); // key is cred holder type unid; value is count
        for (EvtCredHolderRef presented : multiCredPresented_CredHolder) {
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + "presented: " + presented);
            }
            if (presented == null || presented.getCredHolderTypeRef() == null || presented.getCredHolderTypeRef().getUnid() == null) {
                continue;
            }
            Integer count = countByCredHolderTypeUnid.get(presented.getCredHolderTypeRef().getUnid());
            if (count == null) {
                count = 0;
            }
            countByCredHolderTypeUnid.put(presented.getCredHolderTypeRef().getUnid(), count + 1);
        }
        if (evtCredHolderRef != null && evtCredHolderRef.getCredHolderTypeRef() != null && evtCredHolderRef.getCredHolderTypeRef().getUnid() != null) {
            EvtCredHolderRef presented = evtCredHolderRef;
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + "presented: " + presented);
            }
            Integer count = countByCredHolderTypeUnid.get(presented.getCredHolderTypeRef().getUnid());
            if (count == null) {
                count = 0;
            }
            countByCredHolderTypeUnid.put(presented.getCredHolderTypeRef().getUnid(), count + 1);
        }

        // Elements naming a cred type use the cred counts; otherwise those naming a holder type
        // use the holder counts, and untyped elements count 0. Example: an element needing 2 of
        // type A, with one earlier A cred plus this A cred, counts 2, which passes both the
        // too-few and the too-many test.
        for (SerializableMultiCredDoorAccessRestrictionElement e : multiCredDoorAccessRestriction.elements) {
            Integer presentedCount = null;
            if (e.credType != null && e.credType.getUnid() != null) {
                presentedCount = countByCredTypeUnid.get(e.credType.getUnid());
            }
            else if (e.credHolderType != null && e.credHolderType.getUnid() != null) {
                presentedCount = countByCredHolderTypeUnid.get(e.credHolderType.getUnid());
            }
            if (presentedCount == null) {
                presentedCount = 0;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("multiCred_allRequiredPresented: " + Logging.serializableMultiCredDoorAccessRestrictionElementToString(e) + ": presentedCount=" + presentedCount);
            }

            // ======================================================================
            // checkTooMany
            // ======================================================================

            if (checkTooMany) {
                if (presentedCount > e.credCount)
                    return false;
            }

            // ======================================================================
            // checkTooFew
            // ======================================================================

            else if (presentedCount < e.credCount) {
                return false;
            }

        }

        return true;
    }

    /**
     * Door mode used when a static-lock exemption applies but the access modifiers name no
     * override door mode.
     */
    static final DoorModeType DEFAULT_OVERRIDE_DOOR_MODE_TYPE = DoorModeType.BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN;

    /**
     * Returns a new DoorMode and leaves the given one unchanged. A statically locked mode becomes
     * the configured or default override mode when the modifiers exempt that kind of lock
     * (emergency or not). Otherwise a non-empty override mode is merged least-restrictively into
     * the copy. Separately, confirmingPinExempt drops the confirming-PIN requirement for cards, on
     * top of either result.
     */
    @NonNull
    static DoorMode getDoorModeWithOverrides(@NonNull DoorMode doorMode,
                                             @CheckForNull DoorAccessModifiers doorAccessModifiers)
    {
        DoorMode doorModeWithOverrides = new DoorMode(doorMode);

        if (doorAccessModifiers != null) {
            // Static-lock exemptions (emergency and non-emergency):
            if (DoorMode.doorStaticallyLocked(doorMode)
                    && NullSafe.equals(doorMode.getEmergency(), true)
                    && NullSafe.equals(doorAccessModifiers.getEmergencyStaticStateLockedExempt(), true)) {
                doorModeWithOverrides = CommonDoorModes.forDoorModeType(doorAccessModifiers.getEmergencyStaticStateLockedOverrideDoorMode() != null ? doorAccessModifiers.getEmergencyStaticStateLockedOverrideDoorMode() : DEFAULT_OVERRIDE_DOOR_MODE_TYPE);
            }
            else if (DoorMode.doorStaticallyLocked(doorMode)
                     && !NullSafe.equals(doorMode.getEmergency(), true)
                     && NullSafe.equals(doorAccessModifiers.getStaticStateLockedExempt(), true)) {
                doorModeWithOverrides = CommonDoorModes.forDoorModeType(doorAccessModifiers.getStaticStateLockedOverrideDoorMode() != null ? doorAccessModifiers.getStaticStateLockedOverrideDoorMode() : DEFAULT_OVERRIDE_DOOR_MODE_TYPE);
            }

            // Override door mode:
            else if (doorAccessModifiers.getOverrideDoorMode() != null && !doorAccessModifiers.getOverrideDoorMode().isEmpty()) {
                DoorAccessModifiers.combine_LeastRestrictive(doorAccessModifiers.getOverrideDoorMode(), doorModeWithOverrides, doorModeWithOverrides);
            }

            // Cred with confirming pin:
            if (doorAccessModifiers.getConfirmingPinExempt() != null && doorAccessModifiers.getConfirmingPinExempt() == true) {
                doorModeWithOverrides.setRequireConfirmingPinWithCard(false);
            }

        }

        return doorModeWithOverrides;
    }

    /**
     * Recomputes the cred's hash for the fields that were read and compares it with the received
     * field, after Bytes.toShort and Bytes.unsignedShortToInt bring it into the range 0 to 65535.
     * A read without the field fails; processCredRead calls this only when the field is present.
     */
    public static boolean checkAllFieldsPlusAuthHash(@NonNull Cred cred,
                                                     @NonNull DecodedReadFields_Tuple fieldsTuple,
                                                     @NonNull DataLayout dataLayout)
    {
        if (fieldsTuple.allFieldsPlusAuthHash == null) {
            return false;
        }
        else {
            final byte[] hash = DynamicCodeFormatter.computeAllFieldsPlusAuthHash(cred, fieldsTuple, dataLayout);
            final int hashInt = Bytes.unsignedShortToInt(Bytes.toShort(hash, false));
            return NullSafe.equals(fieldsTuple.allFieldsPlusAuthHash, hashInt);
        }
    }

    /**
     * Consults the LLM decision consultor about this transaction and saves an
     * External "ai_consult" audit Evt carrying its decision (verdict, confidence,
     * preliminary verdict, diverged flag, latency, reason snippet). The access
     * decision itself is not changed.
     *
     * All failures are caught and logged; never throws into the access flow.
     */
    private void consultLlmAndEmitEvent(@NonNull DbFacade dbFacade,
                                        @NonNull Session session,
                                        @CheckForNull Cred cred,
                                        @NonNull Door door,
                                        @NonNull DateTime dateTime)
    {
        try {
            if (LlmDecisionConsultorHolder.isNoop()) {
                return;
            }
            if (isDirectiveGrantEnabledForDoor(door)) {
                // Skipped for doors whose controller has directive grant enabled.
                return;
            }

            // The preliminary verdict reflects the state at call time, so every state other than
            // DENY counts as GRANT, including the wait states.
            final LlmConsultRequest.PreliminaryVerdict preliminary =
                    (state == State.DENY)
                            ? LlmConsultRequest.PreliminaryVerdict.DENY
                            : LlmConsultRequest.PreliminaryVerdict.GRANT;

            final String prose = AccessContextProseRenderer.render(
                    dateTime, door, doorMode, cred, accessDeniedReasons);
            final LlmConsultRequest request =
                    new LlmConsultRequest(preliminary, prose, System.currentTimeMillis());

            final LlmDecision decision = LlmDecisionConsultorHolder.consult(request);
            if (decision == null) {
                return;
            }

            // The sub code id is AI_ followed by the verdict name, for example AI_DENY. The text
            // adds the confidence and whether the verdict differs from the preliminary one.
            final boolean diverged = !decisionAgreesWithPreliminary(decision.getVerdict(), preliminary);
            final String externalSubCodeId = "AI_" + decision.getVerdict().name();
            final String externalSubCodeText = "AI: " + decision.getVerdict().name().toLowerCase()
                    + " (conf " + decision.getConfidence()
                    + (diverged ? ", diverged" : "") + ")";
            final String dataPayload = buildLlmAuditDataPayload(decision, preliminary, diverged,
                    LlmDecisionConsultorHolder.getLastLatencyMs());

            EvtBuilder b = new EvtBuilder(EvtCode.EXTERNAL);
            b.evtSubCode(EvtSubCode.EXTERNAL);
            b.externalEvtCodeId("ai_consult");
            b.externalEvtCodeText("AI Decision");
            b.externalSubCodeId(externalSubCodeId);
            b.externalSubCodeText(externalSubCodeText);
            b.data(dataPayload);
            if (cred != null) {
                b.evtCredRef(new EvtCredRef(cred));
            }
            b.dev(door);

            dbFacade.saveEvt("LlmConsultor: ", session, b);
        }
        catch (Throwable t) {
            // Catch Throwable (not Exception) so that nothing thrown here can
            // break the access flow.
            logger.warn("consultLlmAndEmitEvent failed; access flow unaffected", t);
        }
    }

    /**
     * Any verdict other than the one matching GRANT or DENY counts as disagreeing.
     */
    private static boolean decisionAgreesWithPreliminary(
            @NonNull z9.drivers.access.llm.LlmDecision.Verdict v,
            @NonNull LlmConsultRequest.PreliminaryVerdict p)
    {
        if (p == LlmConsultRequest.PreliminaryVerdict.GRANT) {
            return v == z9.drivers.access.llm.LlmDecision.Verdict.GRANT;
        }
        return v == z9.drivers.access.llm.LlmDecision.Verdict.DENY;
    }

    /**
     * Builds a small JSON object by hand with verdict, confidence, preliminary verdict, diverged
     * flag, latency and an optional reason. Confidence, diverged and latency are written unquoted;
     * verdict names and the reason are quoted.
     */
    private static String buildLlmAuditDataPayload(@NonNull LlmDecision decision,
                                                   @NonNull LlmConsultRequest.PreliminaryVerdict preliminary,
                                                   boolean diverged,
                                                   long latencyMs)
    {
        final StringBuilder sb = new StringBuilder(160);
        sb.append("{\"verdict\":\"").append(decision.getVerdict().name()).append("\"");
        sb.append(",\"confidence\":").append(decision.getConfidence());
        sb.append(",\"prelim\":\"").append(preliminary.name()).append("\"");
        sb.append(",\"diverged\":").append(diverged);
        sb.append(",\"latencyMs\":").append(latencyMs);
        final String reason = decision.getReason();
        if (reason != null) {
            sb.append(",\"reason\":\"");
            // Minimal escape: quote + backslash are escaped; characters outside
            // printable ASCII become '?'. The reason is capped at 150 chars.
            final int max = Math.min(reason.length(), 150);
            for (int i = 0; i < max; i++) {
                final char c = reason.charAt(i);
                // The backslash is written before the character itself, so a quote becomes
                // backslash-quote and a backslash is doubled.
                if (c == '"' || c == '\\') sb.append('\\');
                if (c >= 0x20 && c < 0x7f) sb.append(c);
                else sb.append('?');
            }
            sb.append("\"");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * True when the door's controller ancestor has directive grant enabled in its
     * ControllerConfig. A null door or any failure while looking it up returns false.
     */
    private static boolean isDirectiveGrantEnabledForDoor(@CheckForNull Door door) {
        if (door == null) {
            return false;
        }
        try {
            Dev controllerDev = DbFacade.getControllerAncestor_NonSub(door);
            // An ancestor that is not a Controller instance, including null, reads as disabled.
            if (!(controllerDev instanceof Controller)) return false;
            ControllerConfig cc =
                    ((Controller) controllerDev).getControllerConfig();
            if (cc == null) return false;
            DirectiveGrantConfig dgc = cc.getDirectiveGrantConfig();
            return dgc != null && Boolean.TRUE.equals(dgc.getEnabled());
        }
        catch (Throwable ignored) {
            return false;
        }
    }
	
}
