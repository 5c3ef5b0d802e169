/*
 * Enumerates policy template patterns and, for some of them, pairs a templated policy class with
 * its data template class. Constants declared with two class arguments go through the two-argument
 * constructor and expose both classes through public final fields; constants declared without
 * arguments go through the no-argument constructor and leave both fields null. Many constants
 * carry a SerializationConditional exclude key besides the type-level one, each a plain string. No
 * accessor or reverse lookup is defined here, so the classes are read straight from the fields,
 * which are fixed when the enum is initialized.
 */
package z9.om.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.policy.templated.DoorForcedAlarmPolicy;
import z9.om.policy.templated.DoorForcedAlarmPolicyDataTemplate;
import z9.om.policy.templated.DoorForcedBeeperPolicy;
import z9.om.policy.templated.DoorForcedBeeperPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldAlarmPolicy;
import z9.om.policy.templated.DoorHeldAlarmPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldBeeperPolicy;
import z9.om.policy.templated.DoorHeldBeeperPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldWarningAlarmPolicy;
import z9.om.policy.templated.DoorHeldWarningAlarmPolicyDataTemplate;
import z9.om.policy.templated.DoorHeldWarningBeeperPolicy;
import z9.om.policy.templated.DoorHeldWarningBeeperPolicyDataTemplate;
import z9.om.policy.templated.DoorMonitoredOpenAlarmPolicy;
import z9.om.policy.templated.DoorMonitoredOpenAlarmPolicyDataTemplate;
import z9.om.policy.templated.EvtActuatorLinkPolicy;
import z9.om.policy.templated.EvtActuatorLinkPolicyDataTemplate;
import z9.om.policy.templated.IncidentDeltaPolicy;
import z9.om.policy.templated.IncidentDeltaPolicyDataTemplate;
import z9.om.policy.templated.ScheduledActuatorActivationPolicy;
import z9.om.policy.templated.ScheduledActuatorActivationPolicyDataTemplate;
import z9.om.policy.templated.ScheduledControlledAreaArmingPolicy;
import z9.om.policy.templated.ScheduledControlledAreaArmingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorForcedMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorForcedMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorHeldMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorHeldMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorModePolicy;
import z9.om.policy.templated.ScheduledDoorModePolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorMonitoredOpenMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorSecondaryLedPolicy;
import z9.om.policy.templated.ScheduledDoorSecondaryLedPolicyDataTemplate;
import z9.om.policy.templated.ScheduledSensorMaskingPolicy;
import z9.om.policy.templated.ScheduledSensorMaskingPolicyDataTemplate;
import z9.om.policy.templated.SensorActiveEmergencyLockPolicy;
import z9.om.policy.templated.SensorActiveEmergencyLockPolicyDataTemplate;
import z9.om.policy.templated.SensorActuatorLinkPolicy;
import z9.om.policy.templated.SensorActuatorLinkPolicyDataTemplate;
import z9.om.policy.templated.SensorDoorModeStaticStateLockedPolicy;
import z9.om.policy.templated.SensorDoorModeStaticStateLockedPolicyDataTemplate;
import z9.om.policy.templated.SensorDoorModeStaticStateUnlockedPolicy;
import z9.om.policy.templated.SensorDoorModeStaticStateUnlockedPolicyDataTemplate;
import z9.om.policy.templated.SensorEmergencyUnlockPolicy;
import z9.om.policy.templated.SensorEmergencyUnlockPolicyDataTemplate;
import z9.om.policy.templated.SensorIncidentPolicy;
import z9.om.policy.templated.SensorIncidentPolicyDataTemplate;
import z9.om.policy.templated.SensorMomentaryUnlockPolicy;
import z9.om.policy.templated.SensorMomentaryUnlockPolicyDataTemplate;
import z9.om.policy.templated.TamperAlarmPolicy;
import z9.om.policy.templated.TamperAlarmPolicyDataTemplate;
import z9.om.policy.templated.ThreatLvlDoorModePolicy;
import z9.om.policy.templated.ThreatLvlDoorModePolicyDataTemplate;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicy;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicyDataTemplate;

@ApiDocumentation("An enumeration of common Policy templates, patterns, used to more easily define policies which conform to a specific pattern.")
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@XmlType(namespace = "minotro.com", name = "PolicyTemplateType")
public enum PolicyTemplateType {

    /**
     * Declared without arguments, so both class fields are null; this is the first of several such
     * constants, and anything reading templatedPolicyClass must test for null before using it.
     */
    @ApiDocumentation("Event notifications, with possible Sched.")
    EVT_NOTIFICATION,
    /**
     * First constant with a class pair: the policy class goes into templatedPolicyClass and the
     * data template into templatedPolicyDataTemplateClass, in that argument order, and every
     * paired constant below keeps the same order.
     */
    @ApiDocumentation("Scheduled door mode for a single Door.")
    SCHEDULED_DOOR_MODE(ScheduledDoorModePolicy.class, ScheduledDoorModePolicyDataTemplate.class),
    @ApiDocumentation("Similar to SCHEDULED_DOOR_MODE, but assertion asserts door forced masking.")
    SCHEDULED_DOOR_FORCED_MASKING(ScheduledDoorForcedMaskingPolicy.class, ScheduledDoorForcedMaskingPolicyDataTemplate.class),
    @ApiDocumentation("Similar to SCHEDULED_DOOR_MODE, but assertion asserts door held masking.")
    SCHEDULED_DOOR_HELD_MASKING(ScheduledDoorHeldMaskingPolicy.class, ScheduledDoorHeldMaskingPolicyDataTemplate.class),
    @ApiDocumentation("Similar to SCHEDULED_DOOR_MODE, but Dev is a Sensor and not a Door, and assertion asserts sensor masking.")
    SCHEDULED_SENSOR_MASKING(ScheduledSensorMaskingPolicy.class, ScheduledSensorMaskingPolicyDataTemplate.class),
    /**
     * No class pair, so both fields are null, as for EVT_NOTIFICATION.
     */
    @ApiDocumentation("EvtDelta for a single EvtCode.")
    EVT_DELTA,
    /**
     * Every COMMAND_CRED constant carries the same exclude key, NO_COMMAND_CRED, and none has a
     * class pair, so all of them leave both fields null.
     */
    @ApiDocumentation("For a Cred which sets the DoorMode of a Door to BLOCKED_CARD_ONLY.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY,
    /**
     * Set and reset are distinct constants with distinct ordinals rather than one constant with a
     * flag; the same set-then-reset pairing repeats for each door mode below.
     */
    @ApiDocumentation("For a Cred which sets the DoorMode of a Door from BLOCKED_CARD_ONLY back to the default.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET,
    @ApiDocumentation("For a Cred which sets the DoorMode of a Door to EMERGENCY_STATIC_STATE_UNLOCKED.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED,
    @ApiDocumentation("For a Cred which sets the DoorMode of a Door from EMERGENCY_STATIC_STATE_UNLOCKED back to the default.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET,
    @ApiDocumentation("For a Cred which sets the DoorMode of a Door to EMERGENCY_STATIC_STATE_LOCKED.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED,
    @ApiDocumentation("For a Cred which sets the DoorMode of a Door from EMERGENCY_STATIC_STATE_LOCKED back to the default.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET,
    /**
     * The network join and test commands have no reset partner, unlike the door mode commands
     * above them.
     */
    @ApiDocumentation("For a Cred which commands a Door to connect to the network.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_NETWORK_JOIN,
    @ApiDocumentation("For a Cred which commands a Door to perform its self-test (details are hardware-dependent).  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_TEST,
    /**
     * The door forced and door held alarms carry class pairs and no exclude key of their own, so
     * the type-level key is the only SerializationConditional near them.
     */
    @ApiDocumentation("Activates an output if door is forced.")
    DOOR_FORCED_ALARM(DoorForcedAlarmPolicy.class, DoorForcedAlarmPolicyDataTemplate.class),
    @ApiDocumentation("Activates an output if door is held.")
    DOOR_HELD_ALARM(DoorHeldAlarmPolicy.class, DoorHeldAlarmPolicyDataTemplate.class),
    /**
     * No class pair; its exclude key NO_ELEVATOR is used by no other constant.
     */
    @ApiDocumentation("Scheduled elevator floor access for a single Elevator.  Note that typically an Elevator will have multiple of these if there are different schedules for different floors.")
    @SerializationConditional(exclude = "NO_ELEVATOR")
    SCHEDULED_ELEVATOR_FLOOR_ACCESS,
    /**
     * Unlike the door alarms around it, this alarm has no class pair, so both fields are null.
     */
    @ApiDocumentation("Activates an output if an input is in a supervision fault state.")
    SUPERVISION_FAULT_ALARM,
    @ApiDocumentation("Similar to SCHEDULED_DOOR_MODE, but Dev is an Actuator and not a Door, and assertion asserts actuator activation.")
    SCHEDULED_ACTUATOR_ACTIVATION(ScheduledActuatorActivationPolicy.class, ScheduledActuatorActivationPolicyDataTemplate.class),
    @ApiDocumentation("Activates an output if an input is in the active state.")
    SENSOR_ACTUATOR_LINK(SensorActuatorLinkPolicy.class, SensorActuatorLinkPolicyDataTemplate.class),
    /**
     * Each beeper and warning constant pairs a policy class with the data template of the same
     * name prefix; the raw Class fields give no compile-time check that the two belong together,
     * so swapping or mismatching the arguments still compiles.
     */
    @ApiDocumentation("Activates a cred reader beeper if door is forced.")
    DOOR_FORCED_BEEPER(DoorForcedBeeperPolicy.class, DoorForcedBeeperPolicyDataTemplate.class),
    @ApiDocumentation("Activates a cred reader beeper if door is held.")
    DOOR_HELD_BEEPER(DoorHeldBeeperPolicy.class, DoorHeldBeeperPolicyDataTemplate.class),
    @ApiDocumentation("Activates a cred reader beeper if door is held (warning).")
    DOOR_HELD_WARNING_BEEPER(DoorHeldWarningBeeperPolicy.class, DoorHeldWarningBeeperPolicyDataTemplate.class),
    @ApiDocumentation("Activates an output if door is held (warning).")
    DOOR_HELD_WARNING_ALARM(DoorHeldWarningAlarmPolicy.class, DoorHeldWarningAlarmPolicyDataTemplate.class),
    /**
     * Has a class pair but no exclude key of its own.
     */
    @ApiDocumentation("Puts a door (or controller) into emergency unlock when sensor is active, e.g. for fire alarm input.")
    SENSOR_EMERGENCY_UNLOCK(SensorEmergencyUnlockPolicy.class, SensorEmergencyUnlockPolicyDataTemplate.class),
    /**
     * No class pair; its exclude key NO_NOTIFICATION_Q is its own, while EVT_NOTIFICATION has
     * none.
     */
    @ApiDocumentation("Similar to EVT_NOTIFICATION, but uses the internal notification (\"queue\") system rather than mail.  Can also send notifications via email.")
    @SerializationConditional(exclude = "NO_NOTIFICATION_Q")
    EVT_NOTIFICATION_Q,
    @ApiDocumentation("Evt which triggers Actuator output.")
    EVT_ACTUATOR_LINK(EvtActuatorLinkPolicy.class, EvtActuatorLinkPolicyDataTemplate.class),
    /**
     * SCHEDULED_DOOR_SECONDARY_LED and THREAT_LVL_DOOR_SECONDARY_LED share the exclude key
     * NO_DATA_UNUSED while still carrying class pairs, so a constant with an exclude key can still
     * have non-null classes.
     */
    @ApiDocumentation("Similar to SCHEDULED_DOOR_MODE, but assertion asserts the secondary LED color.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    SCHEDULED_DOOR_SECONDARY_LED(ScheduledDoorSecondaryLedPolicy.class, ScheduledDoorSecondaryLedPolicyDataTemplate.class),
    /**
     * NO_INTRUSION is used only here.
     */
    @ApiDocumentation("Similar to SCHEDULED_DOOR_MODE, but assertion asserts controlled area arming.")
    @SerializationConditional(exclude = "NO_INTRUSION")
    SCHEDULED_CONTROLLED_AREA_ARMING(ScheduledControlledAreaArmingPolicy.class, ScheduledControlledAreaArmingPolicyDataTemplate.class),
    @ApiDocumentation("Activates an output if tamper is active.")
    TAMPER_ALARM(TamperAlarmPolicy.class, TamperAlarmPolicyDataTemplate.class),
    /**
     * NO_THREAT_LVL is used only here; the threat level secondary LED constant below uses
     * NO_DATA_UNUSED instead.
     */
    @ApiDocumentation("Similar to SCHEDULED_DOOR_MODE, but driven by threat level rather than schedule.")
    @SerializationConditional(exclude = "NO_THREAT_LVL")
    THREAT_LVL_DOOR_MODE(ThreatLvlDoorModePolicy.class, ThreatLvlDoorModePolicyDataTemplate.class),
    @ApiDocumentation("Similar to THREAT_LVL_DOOR_MODE, but assertion asserts the secondary LED color.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    THREAT_LVL_DOOR_SECONDARY_LED(ThreatLvlDoorSecondaryLedPolicy.class, ThreatLvlDoorSecondaryLedPolicyDataTemplate.class),
    /**
     * NO_INCIDENT is shared by EVT_INCIDENT, INCIDENT_DELTA and SENSOR_INCIDENT; of these only
     * EVT_INCIDENT has no class pair.
     */
    @ApiDocumentation("Uses an EVT trigger to generate an Incident.")
    @SerializationConditional(exclude = "NO_INCIDENT")
    EVT_INCIDENT,
    @ApiDocumentation("IncidentDelta for a single EvtCodeAndSubCode, for a ControlledArea.")
    @SerializationConditional(exclude = "NO_INCIDENT")
    INCIDENT_DELTA(IncidentDeltaPolicy.class, IncidentDeltaPolicyDataTemplate.class),
    /**
     * Both sensor door constants here carry class pairs and no exclude key of their own.
     */
    @ApiDocumentation("Puts a door (or controller) into emergency locked (lockdown) when sensor goes active, e.g. for lockdown button.  Unlike SENSOR_EMERGENCY_UNLOCK, this one is driven by a pulse on the sensor, and does not clear when the sensor goes back to normal.")
    SENSOR_ACTIVE_EMERGENCY_LOCK(SensorActiveEmergencyLockPolicy.class, SensorActiveEmergencyLockPolicyDataTemplate.class),
    @ApiDocumentation("Momentarily unlocks door when sensor becomes active.")
    SENSOR_MOMENTARY_UNLOCK(SensorMomentaryUnlockPolicy.class, SensorMomentaryUnlockPolicyDataTemplate.class),
    @ApiDocumentation("Generates an incident when sensor becomes active.")
    @SerializationConditional(exclude = "NO_INCIDENT")
    SENSOR_INCIDENT(SensorIncidentPolicy.class, SensorIncidentPolicyDataTemplate.class),
    /**
     * Declared after SENSOR_INCIDENT, apart from the COMMAND_CRED group above; ordinal() and
     * values() follow declaration order, so they place it here, and moving it would shift every
     * later ordinal.
     */
    @ApiDocumentation("For a Cred which sets the DoorMode of a Door to STATIC_STATE_UNLOCKED.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED,
    @ApiDocumentation("For a Cred which sets the DoorMode of a Door from STATIC_STATE_UNLOCKED back to the default.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET,
    @ApiDocumentation("For a Cred which commands a Door to resync.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_RESYNC,
    /**
     * No class pair, and its exclude key is used by no other constant.
     */
    @ApiDocumentation("For a Dev, typically a Controller, which checks in periodically and is not always online, perform a SOFTWARE_UPDATE DevAction.")
    @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
    SOFTWARE_UPDATE_ASAP,
    /**
     * No class pair; NO_MAIL is used only here.
     */
    @ApiDocumentation("Generates a report and emails it, when sensor becomes active.")
    @SerializationConditional(exclude = "NO_MAIL")
    SENSOR_REPORT_EMAIL,
    /**
     * NO_DOOR_MONITORED_OPEN is shared by this constant and DOOR_MONITORED_OPEN_ALARM, and both
     * carry class pairs.
     */
    @ApiDocumentation("Similar to SCHEDULED_FORCED_MASKING, but assertion asserts door monitored open masking.")
    @SerializationConditional(exclude = "NO_DOOR_MONITORED_OPEN")
    SCHEDULED_DOOR_MONITORED_OPEN_MASKING(ScheduledDoorMonitoredOpenMaskingPolicy.class, ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate.class),
    @ApiDocumentation("Activates an output if door is monitored open.")
    @SerializationConditional(exclude = "NO_DOOR_MONITORED_OPEN")
    DOOR_MONITORED_OPEN_ALARM(DoorMonitoredOpenAlarmPolicy.class, DoorMonitoredOpenAlarmPolicyDataTemplate.class),
    /**
     * Last COMMAND_CRED constant; like the others it leaves both fields null.
     */
    @ApiDocumentation("For a Cred which resets the DoorMode of a Door.  ownerCred should be set to the Cred.")
    @SerializationConditional(exclude = "NO_COMMAND_CRED")
    COMMAND_CRED_DOOR_MODE_RESET,
    /**
     * The two sensor static-state constants close the list, each with a class pair and no exclude
     * key.
     */
    @ApiDocumentation("Puts a door (or controller) into (non-emergency) static state unlocked when sensor is active.")
    SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED(SensorDoorModeStaticStateUnlockedPolicy.class, SensorDoorModeStaticStateUnlockedPolicyDataTemplate.class),
    @ApiDocumentation("Puts a door (or controller) into (non-emergency) static state locked when sensor is active.")
    SENSOR_DOOR_MODE_STATIC_STATE_LOCKED(SensorDoorModeStaticStateLockedPolicy.class, SensorDoorModeStaticStateLockedPolicyDataTemplate.class),
    /**
     * Closes the constant list; adding new constants just before it keeps the ordinals of all
     * earlier ones unchanged.
     */
    ;

    /**
     * null for template types that have no templated policy class
     */
    @CheckForNull
    public final Class templatedPolicyClass;
    /**
     * Null in exactly the same cases as templatedPolicyClass, since each constructor assigns both
     * fields together.
     */
    public final Class templatedPolicyDataTemplateClass;

    /**
     * Used by constants declared with two class arguments; it stores them as given, without
     * checking that they are non-null or belong together.
     */
    PolicyTemplateType(Class templatedPolicyClass, Class templatedPolicyDataTemplateClass) {
        this.templatedPolicyClass = templatedPolicyClass;
        this.templatedPolicyDataTemplateClass = templatedPolicyDataTemplateClass;
    }

    /**
     * Used by constants declared without arguments; setting both fields to null keeps the two
     * fields either both null or both set.
     */
    PolicyTemplateType() {
        this.templatedPolicyClass = null;
        this.templatedPolicyDataTemplateClass = null;
    }
}
