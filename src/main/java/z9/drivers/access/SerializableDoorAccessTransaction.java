package z9.drivers.access;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.cred.CommandCredTemplateType;
import z9.om.cred.CredPresentation;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;

/**
 * Serializable form of a DoorAccessTransaction, which tracks the information about a
 * credential presented to a door and how it was handled.
 * 
 * Designed to be used as-if a pure datatype, with direct access to all the member fields.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class SerializableDoorAccessTransaction
implements Serializable {

    /**
     * the date of the card-read event
     */
    public DateTime dateTime;

    /**
     * the current state of the transaction.
     */
    public DoorAccessTransaction.State state;
    /**
     * Copied by value through its own constructor in the copy constructor, like the other
     * reference fields.
     */
    public DataLayoutRef dataLayoutRef;

    /**
     * the credential we're handling
     */
    public EvtCredRef evtCredRef;

    /**
     * the account we're using
     */
    public EvtAccountRef evtAccountRef;

    /**
     * the node the data-entry connector is part of
     */
    public EvtNodeRef evtNodeRef;

    /**
     * the node-device the data-entry connector is part of
     */
    public EvtDevRef evtNodeDevRef;
    public EvtPartitionRef evtPartitionRef;

    /**
     * the language in which to format messages relating to this transaction
     */
    public String language;

    /**
     * if this transaction involves typed keypad commands, the keypad command we found
     */
    public EvtKeypadCommandRef evtKeypadCommandRef;

    /**
     * if this transaction involves typed keypad commands, whether this credential matched
     * a keypad command (true) or a credential (false).
     */
    public Boolean credIsKeypadCommand;

    /**
     * this is the unparsed cred/account.
     */
    public String evtData;

    /**
     * the credholder of the presented credential, used for logging.
     */
    public EvtCredHolderRef evtCredHolderRef;

    /**
     * a list of the matching schedule-and-privilege pairs
     */
    public List<MatchingSchedAndPriv> matchingSchedAndPrivs
            = new ArrayList<MatchingSchedAndPriv>();
    /**
     * Rebuilt through its own copy constructor when the transaction is copied.
     */
    public EvtModifiers evtModifiers;
    public String expectConfirmingPin;
    public String duressConfirmingPin;

    /**
     * an escort may be needed
     */
    public boolean expectEscort;

    /**
     * escortByCredRestriction - you must present a credential that meets
     * this restriction.
     */
    public SerializableGeneralCredRestriction escortByCredRestriction;

    /**
     * escortByCredholderRestriction - you must present a credential belonging
     * to a credholder that meets this restriction.
     */
    public SerializableGeneralCredHolderRestriction escortByCredHolderRestriction;

    /**
     * used when expectEscort is true. If you match an entry in
     * this list, then a single valid credential from the given
     * credHolder is all that's necessary.
     */
    public
    List<SerializableGeneralCredRestriction> expectEscort_escortByCredRestrictions
            = new ArrayList<SerializableGeneralCredRestriction>();

    /**
     * used when expectEscort is true. If you match an entry in
     * this list, then a single valid credential from the given
     * credHolder is all that's necessary.
     */
    public
    List<SerializableGeneralCredHolderRestriction> expectEscort_escortByCredHolderRestrictions
            = new ArrayList<SerializableGeneralCredHolderRestriction>();

    /**
     * this restriction is required to be met as part of the transaction.
     */
    public SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction;

    /**
     * creds we've successfully presented. Only set when multiCredRestriction != null.
     */
    public List<EvtCredRef> multiCredPresented_Cred = new ArrayList<EvtCredRef>();

    /**
     * credholders of the creds we've successfully presented. Only set when
     * multiCredRestriction != null.
     */
    public List<EvtCredHolderRef> multiCredPresented_CredHolder
            = new ArrayList<EvtCredHolderRef>();

    /**
     * keypad keystrokes buffered from the previous transaction
     */
    public String keyBuffer;
    /**
     * The device, controller, controlled-area, location and elevator-floor refs are each copied
     * separately and may be null.
     */
    public EvtDevRef evtDevRef;
    public EvtDevRef evtControllerRef;
    public EvtDevRef evtControlledAreaRef;
    public EvtLocRef evtLocRef;
    public EvtDevRef evtElevatorFloorRef;

    /**
     * Starts as a new instance, but the copy constructor sets it to null when src holds null.
     */
    public DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();

    /**
     * this transaction contains a valid command-only credential
     */
    public Boolean commandOnly;

    /**
     * if a 'command' cred, then this is the type of credential, otherwise null.
     */
    public CommandCredTemplateType commandCredTemplateType;

    /**
     * a soft-apb violation exists
     */
    public Boolean softApbViolation;
    /**
     * In a sequence, these door-wide values are read from the first transaction only.
     */
    public DoorMode doorMode;
    public Boolean privacy;
    public ThreatLvl threatLvl;
    public ConfigState controlledAreaAccessControlConfigState;

    /**
     * how the credential was presented (if known)
     */
    public CredPresentation credPresentation;

    /**
     * list of reasons leading to an access denial
     */
    public List<AccessDeniedReason> accessDeniedReasons
            = new ArrayList<AccessDeniedReason>();

    /**
     * the system needs at least 'this' number of creds to be in the controlledArea
     */
    public Integer expectMinOccupancyCreds;

    /**
     * The current state of the door - following this transaction
     */
    public SerializableDoorPersistentState doorPersistentState;

    /**
     * Deep copy constructor
     *
     * @param src the object instance to be copied
     */
    public SerializableDoorAccessTransaction(SerializableDoorAccessTransaction src) {
        // Each reference object is rebuilt through its own copy constructor so the copy shares no
        // mutable ref with src, while strings, boxed values, enums, the DateTime and the state are
        // assigned directly.
        super();
        this.dateTime = src.dateTime;
        this.state = src.state;
        this.dataLayoutRef =
                (src.dataLayoutRef == null ? null : new DataLayoutRef(src.dataLayoutRef));
        this.evtCredRef =
                (src.evtCredRef == null ? null : new EvtCredRef(src.evtCredRef));
        this.evtAccountRef =
                (src.evtAccountRef == null ? null : new EvtAccountRef(src.evtAccountRef));
        this.evtNodeRef =
                (src.evtNodeRef == null ? null : new EvtNodeRef(src.evtNodeRef));
        this.evtNodeDevRef =
                (src.evtNodeDevRef == null ? null : new EvtDevRef(src.evtNodeDevRef));
        this.evtPartitionRef =
                (src.evtPartitionRef == null ? null : new EvtPartitionRef(
                        src.evtPartitionRef));
        this.language = src.language;
        this.evtKeypadCommandRef =
                (src.evtKeypadCommandRef == null ? null : new EvtKeypadCommandRef(
                        src.evtKeypadCommandRef));
        this.credIsKeypadCommand = src.credIsKeypadCommand;
        this.evtData = src.evtData;
        this.evtCredHolderRef =
                (src.evtCredHolderRef == null ? null : new EvtCredHolderRef(
                        src.evtCredHolderRef));
        // A null list on src leaves this copy's list empty rather than null, since the field
        // initializer has already created it.
        if (src.matchingSchedAndPrivs != null) {
            for (MatchingSchedAndPriv m : src.matchingSchedAndPrivs) {
                this.matchingSchedAndPrivs.add(new MatchingSchedAndPriv(m));
            }
        }
        this.evtModifiers =
                (src.evtModifiers == null ? null : new EvtModifiers(src.evtModifiers));
        this.expectConfirmingPin = src.expectConfirmingPin;
        this.duressConfirmingPin = src.duressConfirmingPin;
        this.expectEscort = src.expectEscort;
        this.escortByCredRestriction = (src.escortByCredRestriction == null ? null
                : new SerializableGeneralCredRestriction(src.escortByCredRestriction));
        this.escortByCredHolderRestriction =
                (src.escortByCredHolderRestriction == null ?
                        null : new SerializableGeneralCredHolderRestriction(
                                src.escortByCredHolderRestriction));
        // Each restriction in both escort lists is copied one by one, so editing a copy's
        // restriction cannot change the source transaction.
        if (src.expectEscort_escortByCredRestrictions != null) {
            for (SerializableGeneralCredRestriction r : src.expectEscort_escortByCredRestrictions) {
                this.expectEscort_escortByCredRestrictions.add(
                        new SerializableGeneralCredRestriction(r));
            }
        }
        if (src.expectEscort_escortByCredHolderRestrictions != null) {
            for (SerializableGeneralCredHolderRestriction r
                    : src.expectEscort_escortByCredHolderRestrictions) {
                this.expectEscort_escortByCredHolderRestrictions.add(
                        new SerializableGeneralCredHolderRestriction(r));
            }
        }

        // The multiCredPresented_Cred and multiCredPresented_CredHolder lists are not copied here,
        // so a copy starts with both of them empty.
        this.multiCredDoorAccessRestriction =
                (
                        src.multiCredDoorAccessRestriction == null ? null :
                                new
                                        SerializableMultiCredDoorAccessRestriction(
                                        src.multiCredDoorAccessRestriction)
                );

        this.keyBuffer = src.keyBuffer;
        this.evtDevRef =
                (src.evtDevRef == null ? null : new EvtDevRef(src.evtDevRef));
        this.evtControllerRef =
                (src.evtControllerRef == null ? null : new EvtDevRef(src.evtControllerRef));
        this.evtControlledAreaRef =
                (src.evtControlledAreaRef == null ? null : new EvtDevRef(
                        src.evtControlledAreaRef));
        this.evtLocRef =
                (src.evtLocRef == null ? null : new EvtLocRef(src.evtLocRef));
        this.evtElevatorFloorRef =
                (src.evtElevatorFloorRef == null ?
                        null : new EvtDevRef(src.evtElevatorFloorRef));
        // A null doorAccessModifiers on src stays null in the copy, overriding the field's default
        // new instance.
        this.doorAccessModifiers = (
                src.doorAccessModifiers == null ?
                        null : new DoorAccessModifiers(src.doorAccessModifiers));
        this.commandOnly = src.commandOnly;
        this.commandCredTemplateType = src.commandCredTemplateType;
        this.softApbViolation = src.softApbViolation;
        this.doorMode =
                (src.doorMode == null ? null : new DoorMode(src.doorMode));
        this.privacy = src.privacy;
        this.threatLvl = src.threatLvl;
        this.controlledAreaAccessControlConfigState = src.controlledAreaAccessControlConfigState;
        this.credPresentation = src.credPresentation;
        // Only the list is new; the AccessDeniedReason elements themselves are shared with src.
        if (src.accessDeniedReasons != null) {
            for (AccessDeniedReason r : src.accessDeniedReasons) {
                this.accessDeniedReasons.add(r);
            }
        }
        this.expectMinOccupancyCreds = src.expectMinOccupancyCreds;
        this.doorPersistentState
                = (
                src.doorPersistentState == null ?
                        null : new SerializableDoorPersistentState(src.doorPersistentState));
    }

    /**
     * All lists and doorAccessModifiers start as empty instances; every other field starts null,
     * false or zero.
     */
    public SerializableDoorAccessTransaction() {
        super();
    }

}
