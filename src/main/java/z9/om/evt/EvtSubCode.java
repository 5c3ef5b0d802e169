/*
 * Defines the sub-codes that refine an event code, each constant storing in evtCodes the EvtCode
 * values it is declared with. Java builds a fresh array from each constant's argument list, and
 * the constructor keeps that array as it is, so the codes appear in the order written. EXTERNAL is
 * declared with no arguments, so its evtCodes is a zero-length array rather than null. The enum is
 * a JAXB XML type with no per-constant value override, so a constant's name is the value written
 * to and read from XML. Each constant's annotations carry documentation text and exclusion keys
 * that the annotation types give meaning to.
 */
package z9.om.evt;

import static z9.om.evt.EvtCode.*;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;

/**
 * With no XmlEnumValue on any constant, JAXB maps each constant to and from XML by its exact
 * name(). Renaming a constant changes what is written and makes older documents that use the old
 * name unreadable. Adding a constant adds a new permitted value.
 */
@XmlType(name = "EvtSubCode", namespace = "minotro.com")
@Community
@ApiDocumentation("An Evt sub-code, to provide further granularity than EvtCode.")
public enum EvtSubCode {
    /**
     * Each argument list, here four codes, becomes this constant's evtCodes in the same order. For
     * example, ACCESS_DENIED_INACTIVE.evtCodes.length is 4 and evtCodes[0] is DOOR_ACCESS_DENIED.
     * Declaration order also sets ordinal(), so putting a new constant before existing ones shifts
     * the ordinal and values() index of every constant after it. Adding one after the last keeps
     * them.
     */
    @ApiDocumentation("Access denied - inactive")
    @Community
    ACCESS_DENIED_INACTIVE(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    /**
     * The lost, stolen, damaged and destroyed variants take the same four codes as the plain
     * inactive constant, so evtCodes alone cannot tell them apart. Only the constant itself can.
     */
    @ApiDocumentation("Access denied - inactive - lost")
    ACCESS_DENIED_INACTIVE_LOST(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - inactive - stolen")
    ACCESS_DENIED_INACTIVE_STOLEN(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - inactive - damaged")
    ACCESS_DENIED_INACTIVE_DAMAGED(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - inactive - destroyed")
    ACCESS_DENIED_INACTIVE_DESTROYED(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    /**
     * This is the first constant with a SerializationConditional key. The key is a plain string
     * that the compiler never checks, so a misspelled key is accepted without error. Several
     * credential-holder constants share this same key.
     */
    @ApiDocumentation("Access denied - inactive credential holder")
    @SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
    ACCESS_DENIED_INACTIVE_CRED_HOLDER(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    /**
     * The not-effective and expired constants, and their credential-holder forms below, also list
     * all four denial codes. A test for LOGIN_DENIED in evtCodes is true for each of them.
     */
    @ApiDocumentation("Access denied - not yet effective")
    @Community
    ACCESS_DENIED_NOT_EFFECTIVE(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - expired")
    @Community
    ACCESS_DENIED_EXPIRED(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - credential holder not yet effective")
    @SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
    ACCESS_DENIED_NOT_EFFECTIVE_CRED_HOLDER(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - credential holder expired")
    @SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
    ACCESS_DENIED_EXPIRED_CRED_HOLDER(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - no privileges")
    @Community
    ACCESS_DENIED_NO_PRIV(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - outside schedule")
    @Community
    ACCESS_DENIED_OUTSIDE_SCHED(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    /**
     * Unlike its neighbours, this constant lists only two codes, so checking COMMAND_DENIED or
     * ADMIN_DENIED against its evtCodes returns false. Its array length is 2.
     */
    @ApiDocumentation("Access denied - too many consecutive access denieds")
    ACCESS_DENIED_TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS(DOOR_ACCESS_DENIED, LOGIN_DENIED),
    @ApiDocumentation("Access denied - no credential holder")
    @SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
    ACCESS_DENIED_NO_CRED_HOLDER(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    /**
     * This constant and the card-format, PIN, facility-code, door-mode and biometric constants
     * that follow list three codes and leave out LOGIN_DENIED. A login denial matched against them
     * by evtCodes finds no match.
     */
    @ApiDocumentation("Access denied - unknown credential (card) number")
    @Community
    ACCESS_DENIED_UNKNOWN_CRED_NUM(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - unknown credential (card) number format")
    @Community
    ACCESS_DENIED_UNKNOWN_CRED_NUM_FORMAT(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    /**
     * The documentation text is joined from two string literals with +. The compiler folds them
     * into one constant string, so the annotation receives a single value.
     */
    @ApiDocumentation("Access denied - Credential number found in database, but format used to parse data does not " +
            "match format associated with the credential.")
    ACCESS_DENIED_MISMATCH_CRED_NUM_FORMAT(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - unknown unique PIN")
    @Community
    ACCESS_DENIED_UNKNOWN_CRED_UNIQUE_PIN(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - nonunique credential (card) number.")
    ACCESS_DENIED_NONUNIQUE_CRED_NUM(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - nonunique (but should be unique) PIN")
    ACCESS_DENIED_NONUNIQUE_CRED_UNIQUE_PIN(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - incorrect facility code")
    @Community
    ACCESS_DENIED_INCORRECT_FACILITY_CODE(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - incorrect issue code")
    ACCESS_DENIED_INCORRECT_ISSUE_CODE(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - door mode - static locked (no access)")
    @Community
    ACCESS_DENIED_DOOR_MODE_STATIC_LOCKED(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - door mode - doesn't allow card")
    @Community
    ACCESS_DENIED_DOOR_MODE_DOESNT_ALLOW_CARD(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - door mode - doesn't allow unique PIN")
    @Community
    ACCESS_DENIED_DOOR_MODE_DOESNT_ALLOW_UNIQUE_PIN(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - no confirming PIN for credential")
    @Community
    ACCESS_DENIED_NO_CONFIRMING_PIN_FOR_CRED(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    /**
     * All biometric constants in this group share the exclusion key used here. Changing that key
     * string on one constant but not the others gives them different keys.
     */
    @ApiDocumentation("Access denied - no biometric for credential")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    ACCESS_DENIED_NO_BIO_FOR_CRED(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - incorrect confirming PIN")
    @Community
    ACCESS_DENIED_INCORRECT_CONFIRMING_PIN(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - door mode - doesn't allow biometric")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    ACCESS_DENIED_DOOR_MODE_DOESNT_ALLOW_BIO(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - unknown biometric")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    ACCESS_DENIED_UNKNOWN_BIO(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - incorrect biometric")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    ACCESS_DENIED_INCORRECT_BIO(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - bad biometric read")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    ACCESS_DENIED_BAD_BIO_READ(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    /**
     * This constant and the next carry no ApiDocumentation annotation. Each still stores the same
     * three codes as the door-mode constants above.
     */
    ACCESS_DENIED_DOOR_UNKNOWN(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    ACCESS_DENIED_DOOR_NONUNIQUE(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - door disabled")
    ACCESS_DENIED_DOOR_DISABLED(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - controlled area disabled")
    ACCESS_DENIED_CONTROLLED_AREA_DISABLED(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    /**
     * This constant goes back to the four-code list that includes LOGIN_DENIED. The PIN-error
     * constant after it uses only three codes.
     */
    @ApiDocumentation("Access denied - use limit exceeded")
    ACCESS_DENIED_USE_LIMIT_EXCEEDED(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - too many consecutive PIN errors")
    ACCESS_DENIED_TOO_MANY_CONSECUTIVE_PIN_ERRORS(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    /**
     * From here, several door-only constants pass a single code, so evtCodes has length 1. In
     * those cases evtCodes[0] is the only valid index.
     */
    @ApiDocumentation("Access denied - Anti-passback violation.")
    @SerializationConditional(exclude = "NO_APB")
    ACCESS_DENIED_APB(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - occupancy count at or above maximum")
    @SerializationConditional(exclude = "NO_OCCUPANCY")
    ACCESS_DENIED_OCCUPANCY_COUNT_HI(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - Less than the minimum occupancy credentials presented when required.")
    @SerializationConditional(exclude = "NO_OCCUPANCY")
    ACCESS_DENIED_OCCUPANCY_COUNT_LO(DOOR_ACCESS_DENIED),
    /**
     * The argument list continues onto a second line but is still one varargs call. evtCodes holds
     * four codes in written order: DOOR_ACCESS_DENIED, COMMAND_DENIED, MOMENTARY_UNLOCK_DENIED,
     * ADMIN_DENIED.
     */
    @ApiDocumentation("Access denied - door mode - emergency static locked (lockdown)")
    ACCESS_DENIED_DOOR_MODE_EMERGENCY_STATIC_LOCKED(DOOR_ACCESS_DENIED, COMMAND_DENIED, MOMENTARY_UNLOCK_DENIED,
            ADMIN_DENIED),
    @ApiDocumentation("Access denied - door mode - blocked")
    ACCESS_DENIED_DOOR_MODE_BLOCKED(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Access denied - physical deadbolt activated (projected).")
    ACCESS_DENIED_DEADBOLT(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - No PIN presented when required.")
    ACCESS_DENIED_NO_PIN_PRESENTED(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - No escort credential presented when required.")
    @SerializationConditional(exclude = "NO_ESCORT")
    ACCESS_DENIED_NO_ESCORT_CRED_PRESENTED(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - No keypad command credential presented when required.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    ACCESS_DENIED_NO_KEYPAD_COMMAND_CRED_PRESENTED(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - Partial unique PIN or command.")
    ACCESS_DENIED_INCOMPLETE(DOOR_ACCESS_DENIED),
    /**
     * The joined documentation string says that no access to the door itself is covered by other
     * constants. This constant is for the floor-level case only.
     */
    @ApiDocumentation("Access denied - No privileges to any floors on an elevator door, despite having access to the " +
            "door itself.  No access to the door itself would be one of the other reasons.")
    @SerializationConditional(exclude = "NO_ELEVATOR")
    ACCESS_DENIED_NO_MATCHING_ELEVATOR_FLOOR(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - No elevator floor selected.")
    @SerializationConditional(exclude = "NO_ELEVATOR")
    ACCESS_DENIED_NO_ELEVATOR_FLOOR_SELECTED(DOOR_ACCESS_DENIED),
    /**
     * The name ends in a number but declares an ordinary constant with one code,
     * DOOR_ACCESS_DENIED. It uses the same exclusion key as the other reserved and unused
     * constants further down.
     */
    @ApiDocumentation("Access denied - No valid credential presented before pressing an elevator button.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    RESERVED50(DOOR_ACCESS_DENIED),
    /**
     * The username, password and role constants list only LOGIN_DENIED, so a door or command
     * denial never matches them by evtCodes. Each shares the web-publisher exclusion key.
     */
    @ApiDocumentation("Access denied - unknown username")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_UNKNOWN_CRED_USERNAME(LOGIN_DENIED),
    @ApiDocumentation("Access denied - nonunique username")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_NONUNIQUE_CRED_USERNAME(LOGIN_DENIED),
    @ApiDocumentation("Access denied - incorrect password")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_INCORRECT_PASSWORD(LOGIN_DENIED),
    @ApiDocumentation("Access denied - no roles")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_APP_NO_ROLES(LOGIN_DENIED),
    /**
     * This constant and the three door-use constants after it each list three granted or unlock
     * codes in the same order. A door-use sub-code therefore matches DOOR_ACCESS_GRANTED,
     * EXIT_REQUESTED and MOMENTARY_UNLOCK alike.
     */
    @ApiDocumentation("Used to indicate that that the door was already open when the access occurred.")
    DOOR_ALREADY_OPEN(DOOR_ACCESS_GRANTED, EXIT_REQUESTED, MOMENTARY_UNLOCK),
    @ApiDocumentation("Door use tracking: door used.  Generally for DOOR_ACCESS_GRANTED, but can also be for " +
            "EXIT_REQUESTED or MOMENTARY_UNLOCK.")
    DOOR_USED(DOOR_ACCESS_GRANTED, EXIT_REQUESTED, MOMENTARY_UNLOCK),
    @ApiDocumentation("Door use tracking: door not used. Generally for DOOR_ACCESS_GRANTED, but can also be for " +
            "EXIT_REQUESTED or MOMENTARY_UNLOCK.")
    DOOR_NOT_USED(DOOR_ACCESS_GRANTED, EXIT_REQUESTED, MOMENTARY_UNLOCK),
    @ApiDocumentation("Door use tracking: door use pending.  Generally for DOOR_ACCESS_GRANTED, but can also be for " +
            "EXIT_REQUESTED or MOMENTARY_UNLOCK.")
    DOOR_USE_PENDING(DOOR_ACCESS_GRANTED, EXIT_REQUESTED, MOMENTARY_UNLOCK),
    /**
     * The elevator floor constants reuse the same three granted codes as door-use tracking. They
     * are excluded under the same key as the elevator denial constants above.
     */
    @ApiDocumentation("Elevator floor selected.")
    @SerializationConditional(exclude = "NO_ELEVATOR")
    ELEVATOR_FLOOR_SELECTED(DOOR_ACCESS_GRANTED, EXIT_REQUESTED, MOMENTARY_UNLOCK),
    @ApiDocumentation("Elevator floor selection pending.")
    @SerializationConditional(exclude = "NO_ELEVATOR")
    ELEVATOR_FLOOR_SELECTION_PENDING(DOOR_ACCESS_GRANTED, EXIT_REQUESTED, MOMENTARY_UNLOCK),
    /**
     * All keypad-command denial constants list only COMMAND_DENIED, a single code each.
     * ACCESS_DENIED_NO_KEYPAD_COMMAND_CRED_PRESENTED, declared earlier, lists DOOR_ACCESS_DENIED
     * instead.
     */
    @ApiDocumentation("Command denied - nonunique keypad command.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_NONUNIQUE(COMMAND_DENIED),
    @ApiDocumentation("Command denied - unknown keypad command.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_UNKNOWN(COMMAND_DENIED),
    @ApiDocumentation("Command denied - inactive keypad command.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_INACTIVE(COMMAND_DENIED),
    @ApiDocumentation("Command denied - keypad command disallowed at door.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_DISALLOWED_AT_DOOR(COMMAND_DENIED),
    @ApiDocumentation("Command denied - keypad command not effective.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_NOT_EFFECTIVE(COMMAND_DENIED),
    @ApiDocumentation("Command denied - keypad command expired.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_EXPIRED(COMMAND_DENIED),
    @ApiDocumentation("Command denied - keypad command outside schedule.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_OUTSIDE_SCHED(COMMAND_DENIED),
    @ApiDocumentation("Command denied - no recent credential to authorize keypad command.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_NO_RECENT_CRED(COMMAND_DENIED),
    @ApiDocumentation("Command denied - invalid parameter for keypad command.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_INVALID_PARAMETER(COMMAND_DENIED),
    @ApiDocumentation("Command denied - commands disallowed.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_COMMANDS_DISALLOWED(COMMAND_DENIED),
    /**
     * The attachment constants each list the created, updated and deleted attachment codes. The
     * same sub-code value is used whatever the attachment operation was, and the constant tells
     * only the media kind.
     */
    @ApiDocumentation("Incident attachment attached - image")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_ATTACHMENT_IMAGE(INCIDENT_ATTACHMENT_CREATED, INCIDENT_ATTACHMENT_UPDATED, INCIDENT_ATTACHMENT_DELETED),
    @ApiDocumentation("Incident attachment attached - video")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_ATTACHMENT_VIDEO(INCIDENT_ATTACHMENT_CREATED, INCIDENT_ATTACHMENT_UPDATED, INCIDENT_ATTACHMENT_DELETED),
    @ApiDocumentation("Incident attachment attached - audio")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_ATTACHMENT_AUDIO(INCIDENT_ATTACHMENT_CREATED, INCIDENT_ATTACHMENT_UPDATED, INCIDENT_ATTACHMENT_DELETED),
    @ApiDocumentation("Incident attachment attached - document")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_ATTACHMENT_DOCUMENT(INCIDENT_ATTACHMENT_CREATED, INCIDENT_ATTACHMENT_UPDATED, INCIDENT_ATTACHMENT_DELETED),
    /**
     * The name and location update constants list INCIDENT_UPDATED. The priority constants that
     * follow list INCIDENT_UPDATED_PRIORITY, a separate code, so each direction sub-code matches
     * only priority events.
     */
    @ApiDocumentation("Incident updated - name")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_UPDATED_NAME(INCIDENT_UPDATED),
    @ApiDocumentation("Incident updated - location")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_UPDATED_LOCATION(INCIDENT_UPDATED),
    @ApiDocumentation("Incident priority increased")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_PRIORITY_INCREASED(INCIDENT_UPDATED_PRIORITY),
    @ApiDocumentation("Incident priority decreased")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_PRIORITY_DECREASED(INCIDENT_UPDATED_PRIORITY),
    /**
     * All six resolution constants list the single code INCIDENT_STATE_RESOLVED. Their evtCodes
     * arrays hold equal contents, but each is a separate array.
     */
    @ApiDocumentation("Incident resolution - normal")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_RESOLUTION_NORMAL(INCIDENT_STATE_RESOLVED),
    @ApiDocumentation("Incident resolution - unable to verify")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_RESOLUTION_UNABLE_TO_VERIFY(INCIDENT_STATE_RESOLVED),
    @ApiDocumentation("Incident resolution - false alarm")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_RESOLUTION_FALSE_ALARM(INCIDENT_STATE_RESOLVED),
    @ApiDocumentation("Incident resolution - duplicate")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_RESOLUTION_DUPLICATE(INCIDENT_STATE_RESOLVED),
    @ApiDocumentation("Incident resolution - invalid")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_RESOLUTION_INVALID(INCIDENT_STATE_RESOLVED),
    @ApiDocumentation("Incident resolution - other")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_RESOLUTION_OTHER(INCIDENT_STATE_RESOLVED),
    /**
     * Each previous-state constant lists all seven incident state codes, so
     * INCIDENT_PREV_STATE_NEW.evtCodes.length is 7. A previous state can therefore go with any
     * target state code, including the same state.
     */
    @ApiDocumentation("Incident previous state - new")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_PREV_STATE_NEW(INCIDENT_STATE_NEW, INCIDENT_STATE_ACKNOWLEDGED, INCIDENT_STATE_ACKNOWLEDGED_ONGOING,
            INCIDENT_STATE_CONFIRMED, INCIDENT_STATE_RESOLVED, INCIDENT_STATE_SUSPENDED, INCIDENT_STATE_CLOSED),
    /**
     * The seven codes sit on one line here but in the same order as the wrapped list above, so
     * index positions match across every previous-state constant. For example, evtCodes[4] is
     * INCIDENT_STATE_RESOLVED.
     */
    @ApiDocumentation("Incident previous state - acknowledged")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_PREV_STATE_ACKNOWLEDGED(INCIDENT_STATE_NEW, INCIDENT_STATE_ACKNOWLEDGED, INCIDENT_STATE_ACKNOWLEDGED_ONGOING, INCIDENT_STATE_CONFIRMED, INCIDENT_STATE_RESOLVED, INCIDENT_STATE_SUSPENDED, INCIDENT_STATE_CLOSED),
    @ApiDocumentation("Incident previous state - confirmed")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_PREV_STATE_CONFIRMED(INCIDENT_STATE_NEW, INCIDENT_STATE_ACKNOWLEDGED, INCIDENT_STATE_ACKNOWLEDGED_ONGOING, INCIDENT_STATE_CONFIRMED, INCIDENT_STATE_RESOLVED, INCIDENT_STATE_SUSPENDED, INCIDENT_STATE_CLOSED),
    @ApiDocumentation("Incident previous state - resolved")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_PREV_STATE_RESOLVED(INCIDENT_STATE_NEW, INCIDENT_STATE_ACKNOWLEDGED, INCIDENT_STATE_ACKNOWLEDGED_ONGOING, INCIDENT_STATE_CONFIRMED, INCIDENT_STATE_RESOLVED, INCIDENT_STATE_SUSPENDED, INCIDENT_STATE_CLOSED),
    @ApiDocumentation("Incident previous state - suspended")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_PREV_STATE_SUSPENDED(INCIDENT_STATE_NEW, INCIDENT_STATE_ACKNOWLEDGED, INCIDENT_STATE_ACKNOWLEDGED_ONGOING, INCIDENT_STATE_CONFIRMED, INCIDENT_STATE_RESOLVED, INCIDENT_STATE_SUSPENDED, INCIDENT_STATE_CLOSED),
    @ApiDocumentation("Incident previous state - closed")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_PREV_STATE_CLOSED(INCIDENT_STATE_NEW, INCIDENT_STATE_ACKNOWLEDGED, INCIDENT_STATE_ACKNOWLEDGED_ONGOING, INCIDENT_STATE_CONFIRMED, INCIDENT_STATE_RESOLVED, INCIDENT_STATE_SUSPENDED, INCIDENT_STATE_CLOSED),
    /**
     * The active and inactive belated constants each list only their own schedule code.
     * SCHED_ACTIVE_BELATED cannot match SCHED_INACTIVE, and SCHED_INACTIVE_BELATED cannot match
     * SCHED_ACTIVE.
     */
    @ApiDocumentation("Schedule active - belated.  used for schedule notifications which are belated, that is, the " +
            "schedule was created after it was already in effect, or the system started up after the schedule was " +
            "already in effect, or the schedule was updated, and the update changed the activity, rather than time.")
    SCHED_ACTIVE_BELATED(SCHED_ACTIVE),
    @ApiDocumentation("Schedule inactive - belated. used for schedule notifications which are belated, that is, the " +
            "schedule was created after it was already NOT in effect,  or the system started up after the schedule " +
            "was already NOT in effect, or the schedule was updated, and the update changed the activity, rather " +
            "than time.")
    SCHED_INACTIVE_BELATED(SCHED_INACTIVE),
    /**
     * Premature applies only to SCHED_INACTIVE. There is no premature form for SCHED_ACTIVE in
     * this enum.
     */
    @ApiDocumentation("Schedule inactive - premature. used for schedules which become inactive due to any other " +
            "reason than time.  For example, if a schedule is deleted.")
    SCHED_INACTIVE_PREMATURE(SCHED_INACTIVE),
    /**
     * The short and cut faults both list SUPERVISION_FAULT and share one exclusion key.
     */
    @ApiDocumentation("Input supervision fault - short.")
    @SerializationConditional(exclude = "NO_DATA_SUPERVISION")
    FAULT_SHORT(SUPERVISION_FAULT),
    @ApiDocumentation("Input supervision fault - cut.")
    @SerializationConditional(exclude = "NO_DATA_SUPERVISION")
    FAULT_CUT(SUPERVISION_FAULT),
    /**
     * EvtCode.SENSOR_WARNING is written with its type name while SENSOR_ACTIVE uses the static
     * import. Both name constants of the same EvtCode type, so evtCodes holds [SENSOR_ACTIVE,
     * SENSOR_WARNING].
     */
    @ApiDocumentation("Analog sensor active/warning: high")
    HI(SENSOR_ACTIVE, EvtCode.SENSOR_WARNING),
    @ApiDocumentation("Analog sensor active/warning: low")
    LO(SENSOR_ACTIVE, EvtCode.SENSOR_WARNING),
    /**
     * Of the alarm constants, only duress and intrusion carry an exclusion key. Panic, life
     * safety, fire and environmental have none, though all six list CONTROLLED_AREA_ALARM.
     */
    @ApiDocumentation("Alarm: Duress.  Note: duress is intended to be a silent notification, and panic is intended " +
            "to sound an alarm.")
    @SerializationConditional(exclude = "NO_DURESS")
    ALARM_DURESS(CONTROLLED_AREA_ALARM),
    @ApiDocumentation("Alarm: Panic. Note: duress is intended to be a silent notification, and panic is intended to " +
            "sound an alarm.")
    ALARM_PANIC(CONTROLLED_AREA_ALARM),
    @ApiDocumentation("Alarm: intrusion.")
    @SerializationConditional(exclude = "NO_INTRUSION")
    ALARM_INTRUSION(CONTROLLED_AREA_ALARM),
    @ApiDocumentation("Alarm: life safety.")
    ALARM_LIFE_SAFETY(CONTROLLED_AREA_ALARM),
    @ApiDocumentation("Alarm: life safety - fire.")
    ALARM_LIFE_SAFETY_FIRE(CONTROLLED_AREA_ALARM),
    @ApiDocumentation("Alarm: environmental.")
    ALARM_ENVIRONMENTAL(CONTROLLED_AREA_ALARM),
    /**
     * This is the only constant with no arguments. Java passes an empty array to the varargs
     * constructor, so evtCodes.length is 0 and a loop over it runs zero times.
     */
    @ApiDocumentation("Externally defined.")
    @Community
    EXTERNAL,
    /**
     * This constant lists only DOOR_ACCESS_DENIED, while the other inactive variants near the top
     * list four codes. Its name sorts with them, but its declared position is far later, and
     * ordinal() follows that position.
     */
    @ApiDocumentation("Access denied - payment due.")
    ACCESS_DENIED_INACTIVE_PAYMENT_DUE(DOOR_ACCESS_DENIED),
    /**
     * The threat-level denial lists all four denial codes. Its keypad counterpart below lists
     * COMMAND_DENIED alone and uses the keypad exclusion key.
     */
    @ApiDocumentation("Access denied - threat level.")
    @SerializationConditional(exclude = "NO_THREAT_LVL")
    ACCESS_DENIED_THREAT_LVL(DOOR_ACCESS_DENIED, COMMAND_DENIED, LOGIN_DENIED, ADMIN_DENIED),
    @ApiDocumentation("Command denied - threat level.")
    @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
    COMMAND_DENIED_KEYPAD_COMMAND_THREAT_LVL(COMMAND_DENIED),
    /**
     * The ID-number, no-biometric, no-card and incorrect-card constants each list the single code
     * DOOR_ACCESS_DENIED.
     */
    @ApiDocumentation("Access denied - Unknown ID number.")
    ACCESS_DENIED_UNKNOWN_ID_NUM(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - Non-unique ID number.")
    ACCESS_DENIED_NONUNIQUE_ID_NUM(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - No Biometric presented.")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    ACCESS_DENIED_NO_BIO_PRESENTED(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - No card presented.")
    ACCESS_DENIED_NO_CARD_PRESENTED(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - Door access only: Incorrect card. This is for when the card does not match " +
            "the other credentials presented.")
    ACCESS_DENIED_INCORRECT_CARD(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - Door access only: Door mode does not allow ID number.")
    ACCESS_DENIED_DOOR_MODE_DOESNT_ALLOW_ID_NUM(DOOR_ACCESS_DENIED),
    /**
     * The privacy denial lists three codes and leaves out LOGIN_DENIED, matching the door-mode
     * group rather than the door-only constants around it.
     */
    @ApiDocumentation("Access denied - Door PRIVACY is active, and credential is not privacy exempt.")
    ACCESS_DENIED_DOOR_PRIVACY(DOOR_ACCESS_DENIED, COMMAND_DENIED, ADMIN_DENIED),
    /**
     * This constant lists the armed and disarmed codes, so matching it against an alarm or access
     * code finds nothing.
     */
    @ApiDocumentation("The event was externally initiated, rather than initiated by this system.")
    EXTERNALLY_INITIATED(CONTROLLED_AREA_ARMED, CONTROLLED_AREA_DISARMED),
    @ApiDocumentation("Access denied - Storage locker is occupied.")
    @SerializationConditional(exclude = "NO_STORAGE_LOCKER")
    ACCESS_DENIED_STORAGE_LOCKER_OCCUPIED(DOOR_ACCESS_DENIED),
    /**
     * STARTED and FINISHED each list the same five resync codes in the same order, so one pair of
     * sub-codes serves resync events for every device kind named.
     */
    @ApiDocumentation("Resync - started.")
    STARTED(NODE_DEV_RESYNC, CONTROLLER_RESYNC, DOOR_RESYNC, VMS_RESYNC, EXTERNAL_SYSTEM_DEV_RESYNC),
    @ApiDocumentation("Resync - finished.")
    FINISHED(NODE_DEV_RESYNC, CONTROLLER_RESYNC, DOOR_RESYNC, VMS_RESYNC, EXTERNAL_SYSTEM_DEV_RESYNC),
    /**
     * This and the next constant take identical arguments and annotations. Only their names and
     * positions differ, which still makes them distinct values in XML and in ordinal().
     */
    @ApiDocumentation("Reserved for future use.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    RESERVED119(LOGIN_GRANTED, LOGIN_DENIED, LOGOUT),
    @ApiDocumentation("Reserved for future use.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    RESERVED120(LOGIN_GRANTED, LOGIN_DENIED, LOGOUT),
    /**
     * This previous-state constant is declared well after its siblings, so its ordinal is not next
     * to theirs, although its seven-code list is identical.
     */
    @ApiDocumentation("Incident previous state - acknowledged, ongoing.")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_PREV_STATE_ACKNOWLEDGED_ONGOING(INCIDENT_STATE_NEW, INCIDENT_STATE_ACKNOWLEDGED, INCIDENT_STATE_ACKNOWLEDGED_ONGOING,
            INCIDENT_STATE_CONFIRMED, INCIDENT_STATE_RESOLVED, INCIDENT_STATE_SUSPENDED, INCIDENT_STATE_CLOSED),
    /**
     * The airlock denial lists three codes: DOOR_ACCESS_DENIED, EXIT_REQUEST_DENIED and
     * MOMENTARY_UNLOCK_DENIED.
     */
    @ApiDocumentation("Access denied - Airlock is being enforced - a door is already open.")
    @SerializationConditional(exclude = "NO_AIRLOCK")
    ACCESS_DENIED_AIRLOCK(DOOR_ACCESS_DENIED, EXIT_REQUEST_DENIED, MOMENTARY_UNLOCK_DENIED),
    /**
     * The name has no ACCESS_DENIED prefix, but the constant lists DOOR_ACCESS_DENIED and
     * LOGIN_DENIED, so it matches both door and login denials by evtCodes.
     */
    @ApiDocumentation("Access denied - Error communicating with host for host grant, LDAP authentication, etc.")
    HOST_COMM_ERROR(DOOR_ACCESS_DENIED, LOGIN_DENIED),
    @ApiDocumentation("Access denied - Incorrect Cred (not passing MultiCredDoorAccessRestriction) presented, or Insufficient Cred presented for MultiCredDoorAccessRestriction.")
    @SerializationConditional(exclude = "NO_MULTI_CRED")
    ACCESS_DENIED_NO_MULTI_CRED_PRESENTED(DOOR_ACCESS_DENIED),
    /**
     * The app-client constants from here down to the license-limit constant each list LOGIN_DENIED
     * alone and share the web-publisher exclusion key.
     */
    @ApiDocumentation("Access denied - AppClient is not enabled")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_APP_CLIENT_INACTIVE(LOGIN_DENIED),
    @ApiDocumentation("Access denied - AppClient is not yet effective.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_APP_CLIENT_NOT_EFFECTIVE(LOGIN_DENIED),
    @ApiDocumentation("Access denied - AppClient is expired.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_APP_CLIENT_EXPIRED(LOGIN_DENIED),
    @ApiDocumentation("Access denied - clientAuthorizationCode does not match any AppClient.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_UNKNOWN_CLIENT_AUTHORIZATION_CODE(LOGIN_DENIED),
    @ApiDocumentation("Access denied - clientId does not match the AppClient.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_APP_CLIENT_CLIENT_ID_MISMATCH(LOGIN_DENIED),
    @ApiDocumentation("Access denied - Mobile AppClient license limit reached.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_MOBILE_APP_CLIENT_LICENSE_LIMIT_REACHED(LOGIN_DENIED),
    /**
     * The three mantrap denials list only DOOR_ACCESS_DENIED and share one exclusion key.
     */
    @ApiDocumentation("Access denied - Mantrap is busy with another transaction.")
    @SerializationConditional(exclude = "NO_MANTRAP")
    ACCESS_DENIED_MANTRAP_TRANSACTION_ACTIVE(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - Mantrap: the credential provided to the secondary door does not match the " +
            "credential provided to the primary door.")
    @SerializationConditional(exclude = "NO_MANTRAP")
    ACCESS_DENIED_MANTRAP_SECONDARY_CRED_MISMATCH(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - Mantrap: the credential provided to the secondary door was unexpected, " +
            "because there was no recent transaction to the primary door.")
    @SerializationConditional(exclude = "NO_MANTRAP")
    ACCESS_DENIED_MANTRAP_SECONDARY_CRED_UNEXPECTED(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - Too many consecutive password errors.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_TOO_MANY_CONSECUTIVE_PASSWORD_ERRORS(LOGIN_DENIED),
    @ApiDocumentation("Unlicensed.  For example, logins tied to a particular feature, like storage locker, or multi-account.")
    @SerializationConditional(exclude = "NO_LICENSE")
    ACCESS_DENIED_UNLICENSED(LOGIN_DENIED),
    /**
     * The two dynamic-code constants both list DOOR_ACCESS_DENIED. The second covers every
     * mismatch case named in its documentation with one value.
     */
    @ApiDocumentation("QR Code (dynamic codes): Re-used of same monotonic counter value.  This generally means the user did not refresh their QR code, does not generally indicate a true security problem.")
    @SerializationConditional(exclude = "NO_QR_CODE")
    ACCESS_DENIED_MONOTONIC_COUNTER_UNCHANGED(DOOR_ACCESS_DENIED),
    @ApiDocumentation("QR Code (dynamic codes):  Possibly cloned credential - something has happened to suggest that " +
            "the credential has been cloned in some way, either monotonic value that has gone backwards, or a device " +
            "id that has changed. or the hash of all fields does not match, indicating that the mobile credential does " +
            "not have the correct shared secret of the controller.  This might indicate an attacker trying to " +
            "emulate our QR Code generation.  We don't really want different access denied reasons for all of the " +
            "different possible violations, because from an administrative point of view, they are all very similar - " +
            "the credential was not generated in a valid manner.")
    @SerializationConditional(exclude = "NO_QR_CODE")
    ACCESS_DENIED_DYNAMIC_CODE_MISMATCH(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Logins: Password change required, due to expired or insecure password. This event is a bit mundane and may end up being suppressed by the system. Created to maintain the consistency of always being able to map AccessDeniedReason to EvtSubCode.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_PASSWORD_CHANGE_REQUIRED(LOGIN_DENIED),
    @ApiDocumentation("Logins: 2FA required. This event is a bit mundane and may end up being suppressed by the system. " +
            "Created to maintain the consistency of always being able to map AccessDeniedReason to EvtSubCode.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_TWO_FACTOR_REQUIRED(LOGIN_DENIED),
    @ApiDocumentation("Login denied: 2FA OTP is incorrect.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_INCORRECT_OTP(LOGIN_DENIED),
    /**
     * The annotations here are in the opposite order from most constants. Annotation order on an
     * enum constant has no effect in Java.
     */
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    @ApiDocumentation("Login denied: Cred does not match the AppClient.ownerCred.")
    ACCESS_DENIED_APP_CLIENT_OWNER_CRED_MISMATCH(LOGIN_DENIED),
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    @ApiDocumentation("Login denied: Mobile App Client access not allowed (!AppAccessModifiers.mobileAppClientAllowed)")
    ACCESS_DENIED_MOBILE_APP_CLIENT_NOT_ALLOWED(LOGIN_DENIED),
    /**
     * Both inactive-account constants use the unused-data exclusion key rather than the
     * web-publisher key, while still listing LOGIN_DENIED.
     */
    @ApiDocumentation("Login denied: Account inactive")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    ACCESS_DENIED_INACTIVE_ACCOUNT(LOGIN_DENIED),
    @ApiDocumentation("Login denied: Account inactive - payment due")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    ACCESS_DENIED_INACTIVE_ACCOUNT_PAYMENT_DUE(LOGIN_DENIED),
    @ApiDocumentation("Login denied: temporary password expired.")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_TEMPORARY_PASSWORD_EXPIRED(LOGIN_DENIED),
    /**
     * The multiple-format and multiple-credential denials list DOOR_ACCESS_DENIED only, so neither
     * matches COMMAND_DENIED or ADMIN_DENIED.
     */
    @ApiDocumentation("Access denied - A card read matches multiple formats, and none of them result in a known " +
            "credential.  Therefore only the raw credential read can be returned, as opposed to an interpreted " +
            "credential (card number, etc).")
    ACCESS_DENIED_UNKNOWN_CRED_MULTIPLE_FORMATS(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied - A card read matches multiple credentials.  This is more complex potentially " +
            "than nonunique cred number - the cred number could actually be different for each match, with a " +
            "different card format.")
    ACCESS_DENIED_MULTIPLE_MATCHING_CREDS(DOOR_ACCESS_DENIED),
    /**
     * This constant lists LOGIN_DENIED but carries no SerializationConditional key, unlike most
     * login-only constants around it.
     */
    @ApiDocumentation("Login denied - rebranding code associated with the Account of the Cred logging in does not " +
            "match the brand of the domain being accessed.")
    ACCESS_DENIED_REBRANDING_CODE_MISMATCH(LOGIN_DENIED),
    @ApiDocumentation("Login denied: Web App Client access not allowed (potentially running in headless mode)")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_WEB_APP_CLIENT_NOT_ALLOWED(LOGIN_DENIED),
    @ApiDocumentation("Login denied: Mobile app upgrade required - app version is too old to access the server")
    @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
    ACCESS_DENIED_MOBILE_APP_UPGRADE_REQUIRED(LOGIN_DENIED),
    /**
     * The five severity constants all list CAMERA_ANALYSIS and share one exclusion key. Their
     * declared order runs from none to very high, so ordinal() increases with severity within this
     * group.
     */
    @ApiDocumentation("Clip analysis severity: none (nothing of concern).")
    @SerializationConditional(exclude = "NO_VIDEO")
    ANALYSIS_SEVERITY_NONE(CAMERA_ANALYSIS),
    @ApiDocumentation("Clip analysis severity: low (minor anomaly).")
    @SerializationConditional(exclude = "NO_VIDEO")
    ANALYSIS_SEVERITY_LOW(CAMERA_ANALYSIS),
    @ApiDocumentation("Clip analysis severity: medium (warrants human review).")
    @SerializationConditional(exclude = "NO_VIDEO")
    ANALYSIS_SEVERITY_MEDIUM(CAMERA_ANALYSIS),
    @ApiDocumentation("Clip analysis severity: high (strongly suggests a threat).")
    @SerializationConditional(exclude = "NO_VIDEO")
    ANALYSIS_SEVERITY_HIGH(CAMERA_ANALYSIS),
    @ApiDocumentation("Clip analysis severity: very high (imminent or in-progress threat).")
    @SerializationConditional(exclude = "NO_VIDEO")
    ANALYSIS_SEVERITY_VERY_HIGH(CAMERA_ANALYSIS),
    /**
     * The first of three constants carrying the SkunkWorks marker; it alone of them also has an
     * exclusion key.
     */
    @ApiDocumentation("Access denied because the directive evaluator applied a Directive that tightened the "
            + "classical verdict.  See the linked DirectiveEvaluation for the evaluator's full reasoning.")
    @SerializationConditional(exclude = "NO_LLM")
    @SkunkWorks
    ACCESS_DENIED_DIRECTIVE_OVERRIDE(DOOR_ACCESS_DENIED),
    @ApiDocumentation("Access denied because the door was temporarily locked out after too many access denials at the "
            + "door within a short time window (brute-force mitigation).")
    @SkunkWorks
    ACCESS_DENIED_TOO_MANY_ACCESS_DENIEDS_AT_DOOR(DOOR_ACCESS_DENIED),
    /**
     * The object-detection constants list CAMERA_OBJECT_DETECTED, a different code from the
     * severity constants, though they share the same exclusion key.
     */
    @ApiDocumentation("Object detection: a person was detected.")
    @SerializationConditional(exclude = "NO_VIDEO")
    OBJECT_PERSON(CAMERA_OBJECT_DETECTED),
    @ApiDocumentation("Object detection: a vehicle was detected.")
    @SerializationConditional(exclude = "NO_VIDEO")
    OBJECT_VEHICLE(CAMERA_OBJECT_DETECTED),
    @ApiDocumentation("Object detection: a weapon was detected.")
    @SerializationConditional(exclude = "NO_VIDEO")
    OBJECT_WEAPON(CAMERA_OBJECT_DETECTED),
    /**
     * This is the only constant listing ADMIN_DENIED alone. Its semicolon ends the constant list,
     * which Java requires before the field and constructor that follow.
     */
    @ApiDocumentation("A credential was presented for administration/configuration but does not carry "
            + "administrator authority.")
    @SkunkWorks
    ACCESS_DENIED_NOT_ADMINISTRATOR(ADMIN_DENIED);
    /**
     * This field is set once per constant by the constructor. Its length ranges from 0 for
     * EXTERNAL up to 7 for the previous-state constants. Because it is public, it can be read
     * directly without an accessor.
     */
    public final EvtCode[] evtCodes;
    /**
     * Enum constructors are implicitly private, so only the constant declarations above can call
     * this one. Duplicate codes in an argument list would be stored as given, since nothing here
     * checks them.
     */
    EvtSubCode(EvtCode... evtCodes) {
        this.evtCodes = evtCodes;
    }
}
