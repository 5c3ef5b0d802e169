/*
 * Lists every kind of event the system records and ties each kind to the device types that may
 * raise it. Each constant passes zero or more DevType values to the single constructor, which
 * copies them into that constant's own sourceDevTypes set, so a constant declared without
 * arguments ends up with an empty set. Annotations on the type and on each constant carry
 * documentation text, the XML type name, and marker tags (Community, SkunkWorks, and a
 * SerializationConditional exclude key) that other code reads. Constants are loosely grouped by
 * the device they concern, but later groups are appended near the end, so declaration order is not
 * strictly by group.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.om.dev.DevType;

import static z9.om.dev.DevType.*;

/**
 * No constant carries an XmlEnumValue, so JAXB writes and reads each value by its constant name.
 * Renaming a constant therefore changes its serialized form, and old documents would no longer
 * match it. Declaration order fixes ordinal() and the order of values(), so new codes belong at
 * the end, where the later blocks already sit.
 */
@ApiDocumentation(value = "An event code, indicating what happened.")
@Community
@XmlType(name = "EvtCode", namespace = "minotro.com")
public enum EvtCode {

	// general
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Z9/Flex startup.")
	@Community
	DAEMON_STARTUP(NODE_DEV),
	
	/**
	 * Like DAEMON_STARTUP, the node-device lifecycle codes pass NODE_DEV alone. sourceDevTypes
	 * then holds one element: contains(NODE_DEV) is true and contains(IO_CONTROLLER) is false.
	 * They also share the NO_DATA_UNUSED exclude key.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Node device online.")
	NODE_ONLINE(NODE_DEV),

	/**
	 * Opposite of NODE_ONLINE, with the same exclude key and the same one-element device set. Keep
	 * the annotations of on/off pairs matched, so that whatever reads the exclude key drops or
	 * keeps both halves together.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Node device offline.")
	NODE_OFFLINE(NODE_DEV),

	/**
	 * Resync codes exist per device level, each carrying just its own type: this one for NODE_DEV,
	 * CONTROLLER_RESYNC for IO_CONTROLLER, DOOR_RESYNC for DOOR, VMS_RESYNC for VMS, and
	 * EXTERNAL_SYSTEM_DEV_RESYNC for EXTERNAL_SYSTEM_DEV.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Node device resync.")
	NODE_DEV_RESYNC(NODE_DEV),
	
	/**
	 * Keyed to NO_DATA_UNUSED like the other node-device codes around it, rather than to the
	 * NO_MAINTENANCE key that the controller and sensor maintenance codes use. Filtering on
	 * NO_MAINTENANCE therefore does not reach this pair.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Node device in maintenance mode.")
	NODE_MAINTENANCE(NODE_DEV),

	/**
	 * The NO_ in this constant name marks the cleared half of a pair, as in
	 * CONTROLLER_NO_MAINTENANCE and SENSOR_NO_MAINTENANCE. Here the prefix is part of the name,
	 * not an exclude key.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Node device out of maintenance mode.")
	NODE_NO_MAINTENANCE(NODE_DEV),

	/**
	 * The application-access codes are declared without arguments, so their sourceDevTypes is
	 * empty. contains() is false for every DevType, and selecting codes by source device will not
	 * find them under any type.
	 */
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	@ApiDocumentation(value = "Login granted (application access).")
	@Community
	LOGIN_GRANTED,

	/**
	 * Shares the NO_WEB_APP_PUBLISHER key with LOGIN_GRANTED, LOGOUT, PASSWORD_CHANGE,
	 * PASSWORD_CHANGE_FAILED and EULA_ACCEPTED. Of these, the last three still list NODE_DEV and
	 * IO_CONTROLLER as sources, so one exclude key spans codes with and without device types.
	 */
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	@ApiDocumentation(value = "Login denied (application access).")
	@Community
	LOGIN_DENIED,

	/**
	 * Combines Community with a SerializationConditional key, as the two login codes do. The two
	 * markers are not exclusive, and one constant can hold both.
	 */
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	@ApiDocumentation(value = "Logout (application access).")
	@Community
	LOGOUT,
	
	
	// IO controller

	@ApiDocumentation(value = "Controller startup.")
	@Community
	CONTROLLER_STARTUP(IO_CONTROLLER),

	/**
	 * Controller codes pass IO_CONTROLLER only. The startup, online and offline codes have no
	 * SerializationConditional, so unlike the node-device codes above they carry no exclude key at
	 * all.
	 */
	@ApiDocumentation(value = "Controller online.")
	@Community
	CONTROLLER_ONLINE(IO_CONTROLLER),

	/**
	 * Carries Community while CONTROLLER_RESYNC below does not. The Community marker is set per
	 * constant, not per device group, so adding a code to a group does not inherit it.
	 */
	@ApiDocumentation(value = "Controller offline.")
	@Community
	CONTROLLER_OFFLINE(IO_CONTROLLER),

	/**
	 * Has only its documentation annotation. A constant without SerializationConditional presents
	 * no exclude key for that mechanism to match.
	 */
	@ApiDocumentation(value = "Controller resync.")
	CONTROLLER_RESYNC(IO_CONTROLLER),

	/**
	 * Controller and sensor maintenance codes share the NO_MAINTENANCE key. That one key covers
	 * CONTROLLER_MAINTENANCE, CONTROLLER_NO_MAINTENANCE, SENSOR_MAINTENANCE and
	 * SENSOR_NO_MAINTENANCE, across two device types.
	 */
	@SerializationConditional(exclude = "NO_MAINTENANCE")
	@ApiDocumentation(value = "Controller in maintenance mode.")
	CONTROLLER_MAINTENANCE(IO_CONTROLLER),

	@SerializationConditional(exclude = "NO_MAINTENANCE")
	@ApiDocumentation(value = "Controller out of maintenance mode.")
	CONTROLLER_NO_MAINTENANCE(IO_CONTROLLER),


	// cred reader

	@ApiDocumentation(value = "Credential reader online.")
	@Community
	CRED_READER_ONLINE(CRED_READER),

	/**
	 * Reader codes pass CRED_READER, but a filter on CRED_READER returns more than this block. It
	 * also returns CRED_READER_POWER_CYCLE, SOFTWARE_UPDATE, SOFTWARE_UPDATE_FAILED, both
	 * ENCRYPTION_KEYS_* codes and both DEVICE_FILE_TRANSFER codes, which list several types.
	 */
	@ApiDocumentation(value = "Credential reader offline.")
	@Community
	CRED_READER_OFFLINE(CRED_READER),

	/**
	 * Raised under CRED_READER, whereas CRED_READ and ENROLLMENT_CRED_READ further down are
	 * declared with DOOR. A DevType filter therefore separates reads attributed to a reader from
	 * reads attributed to a door.
	 */
	@ApiDocumentation(value = "Raw credential read.")
	@Community
	RAW_CRED_READ(CRED_READER),


	// actuator

	@ApiDocumentation(value = "Actuator (output) online.")
	ACTUATOR_ONLINE(ACTUATOR),

	/**
	 * Actuator codes pass ACTUATOR and nothing else. None of them has a SerializationConditional
	 * or Community marker, so they are affected by neither mechanism.
	 */
	@ApiDocumentation(value = "Actuator (output) offline.")
	ACTUATOR_OFFLINE(ACTUATOR),

	/**
	 * Declared before ACTUATOR_ACTIVATED, the reverse of the online/offline order.
	 * ACTUATOR_DEACTIVATED.ordinal() is one less than ACTUATOR_ACTIVATED.ordinal(), so do not
	 * assume the asserted state of a pair has the lower ordinal.
	 */
	@ApiDocumentation(value = "Actuator (output) deactivated.")
	ACTUATOR_DEACTIVATED(ACTUATOR),

	@ApiDocumentation(value = "Actuator (output) activated.")
	ACTUATOR_ACTIVATED(ACTUATOR),

	/**
	 * Names a standing state, whereas ACTUATOR_PULSED names a pulse that happened. Both carry
	 * ACTUATOR, so only the constant chosen tells the two apart.
	 */
	@ApiDocumentation(value = "Actuator (output) in REPEATING_PULSE state (as opposed to ACTIVE, INACTIVE, etc).")
	ACTUATOR_REPEATING_PULSE_STATE(ACTUATOR),

	@ApiDocumentation(value = "Actuator (output) pulsed.")
	ACTUATOR_PULSED(ACTUATOR),


	// sensor

	@ApiDocumentation(value = "Digital read hi.")
	DIGITAL_READ_HI(SENSOR),

	/**
	 * Digital reads use one code per level rather than one code with a value, so the level is
	 * carried by which constant is used. ANALOG_READ, TEMPERATURE_READ and HUMIDITY_READ each have
	 * a single code instead.
	 */
	@ApiDocumentation(value = "Digital read lo.")
	DIGITAL_READ_LO(SENSOR),

	/**
	 * The enum carries no reading value, only the kind of read. Any measured number must travel
	 * with the event, not with this constant.
	 */
	@ApiDocumentation(value = "Analog read.")
	ANALOG_READ(SENSOR),

	@ApiDocumentation(value = "Temperature read.")
	TEMPERATURE_READ(SENSOR),

	@ApiDocumentation(value = "Humidity read.")
	HUMIDITY_READ(SENSOR),

	/**
	 * Sensor codes pass SENSOR. In this block only the intrusion, maintenance and supervision
	 * codes carry an exclude key. The read, online, offline, active, inactive, warning and masking
	 * codes carry none.
	 */
	@ApiDocumentation(value = "Sensor (input) online.")
	SENSOR_ONLINE(SENSOR),

	@ApiDocumentation(value = "Sensor (input) offline.")
	SENSOR_OFFLINE(SENSOR),

	@ApiDocumentation(value = "Sensor (input) inactive.")
	SENSOR_INACTIVE(SENSOR),

	@ApiDocumentation(value = "Sensor (input) active.")
	SENSOR_ACTIVE(SENSOR),

	@ApiDocumentation(value = "Sensor (input) warning.")
	SENSOR_WARNING(SENSOR),

	/**
	 * Sensor masking follows the unmasked-then-masked order: SENSOR_UNMASKED.ordinal() + 1 equals
	 * SENSOR_MASKED.ordinal().
	 */
	@ApiDocumentation(value = "Sensor (input) unmasked.")
	SENSOR_UNMASKED(SENSOR),

	@ApiDocumentation(value = "Sensor (input) masked.")
	SENSOR_MASKED(SENSOR),

	/**
	 * First of the sensor codes keyed NO_INTRUSION. The same key also covers the DOOR_INTRUSION_*
	 * codes and the CONTROLLED_AREA_* arming and alarm codes, so one key groups intrusion codes
	 * across SENSOR, DOOR and CONTROLLED_AREA.
	 */
	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Intrusion sensor (input) armed.")
	SENSOR_ARMED(SENSOR),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Intrusion sensor (input) disarmed.")
	SENSOR_DISARMED(SENSOR),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Intrusion sensor (input) bypassed.")
	SENSOR_BYPASSED(SENSOR),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Intrusion sensor (input) unbypassed.")
	SENSOR_UNBYPASSED(SENSOR),

	@SerializationConditional(exclude = "NO_MAINTENANCE")
	@ApiDocumentation(value = "Sensor (input) in maintenance mode.")
	SENSOR_MAINTENANCE(SENSOR),

	@SerializationConditional(exclude = "NO_MAINTENANCE")
	@ApiDocumentation(value = "Sensor (input) out of maintenance mode.")
	SENSOR_NO_MAINTENANCE(SENSOR),

	/**
	 * Alarm/secure and trouble/no-trouble form two on/off pairs. CONTROLLED_AREA_ALARM,
	 * CONTROLLED_AREA_SECURE, CONTROLLED_AREA_TROUBLE and CONTROLLED_AREA_NO_TROUBLE repeat these
	 * pairs for areas, and the two sets differ by source type and name.
	 */
	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Intrusion sensor (input): alarm.")
	SENSOR_ALARM(SENSOR),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Intrusion sensor (input): secure (alarm canceled).")
	SENSOR_SECURE(SENSOR),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Intrusion sensor (input): trouble.")
	SENSOR_TROUBLE(SENSOR),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Intrusion sensor (input): trouble restored.")
	SENSOR_NO_TROUBLE(SENSOR),

	/**
	 * Supervision codes lack a SENSOR_ prefix but are still declared with SENSOR, so the DevType
	 * set, not the name, places them in the sensor group. They are the only codes keyed
	 * NO_DATA_SUPERVISION.
	 */
	@SerializationConditional(exclude = "NO_DATA_SUPERVISION")
	@ApiDocumentation(value = "Supervision normal.")
	SUPERVISION_NORMAL(SENSOR),

	@SerializationConditional(exclude = "NO_DATA_SUPERVISION")
	@ApiDocumentation(value = "Supervision fault.")
	SUPERVISION_FAULT(SENSOR),


	// door
	
	@ApiDocumentation(value = "Door access granted.")
	@Community
	DOOR_ACCESS_GRANTED(DOOR),

	/**
	 * A filter on DOOR returns codes spread through later blocks, such as DURESS, PIGGYBACK and
	 * DOOR_SYNC. It also returns mixed-source codes such as ELEVATOR_FLOOR_SELECTED,
	 * SOFTWARE_UPDATE and ADMIN_GRANTED.
	 */
	@ApiDocumentation(value = "Door access denied.")
	@Community
	DOOR_ACCESS_DENIED(DOOR),

	/**
	 * Command results are declared with DOOR and are the only two codes keyed NO_COMMAND_CRED.
	 * That key sets them apart from DOOR_ACCESS_GRANTED and DOOR_ACCESS_DENIED, which carry no
	 * exclude key.
	 */
	@SerializationConditional(exclude = "NO_COMMAND_CRED")
	@ApiDocumentation(value = "Command granted.")
	COMMAND_GRANTED(DOOR),
	
	@SerializationConditional(exclude = "NO_COMMAND_CRED")
	@ApiDocumentation(value = "Command denied.")
	COMMAND_DENIED(DOOR),
	
	/**
	 * Forced, held, opened/closed and locked/unlocked each come as an asserted code followed by
	 * its counterpart. For example, DOOR_NOT_FORCED.ordinal() equals DOOR_FORCED.ordinal() + 1.
	 */
	@ApiDocumentation(value = "Door forced open.")
	@Community
	DOOR_FORCED(DOOR),

	@ApiDocumentation(value = "Door not forced open.")
	@Community
	DOOR_NOT_FORCED(DOOR),

	@ApiDocumentation(value = "Door held open.")
	@Community
	DOOR_HELD(DOOR),

	@ApiDocumentation(value = "Door not held open.")
	@Community
	DOOR_NOT_HELD(DOOR),

	@ApiDocumentation(value = "Door opened.")
	@Community
	DOOR_OPENED(DOOR),

	@ApiDocumentation(value = "Door closed.")
	@Community
	DOOR_CLOSED(DOOR),

	@ApiDocumentation(value = "Door locked.")
	@Community
	DOOR_LOCKED(DOOR),

	@ApiDocumentation(value = "Door unlocked.")
	@Community
	DOOR_UNLOCKED(DOOR),

	/**
	 * Door-mode codes start here and continue in later blocks. The biometric variants, the two
	 * NO_REX modes, DOOR_MODE_ID_NUM_AND_BIO and most first-cred-unlock modes are declared further
	 * down, so door modes do not occupy one contiguous ordinal range.
	 */
	@ApiDocumentation(value = "Door mode: Unlocked - free access.")
	@Community
	DOOR_MODE_STATIC_STATE_UNLOCKED(DOOR),

	@ApiDocumentation(value = "Door mode: No access.")
	@Community
	DOOR_MODE_STATIC_STATE_LOCKED(DOOR),

	@ApiDocumentation(value = "Door mode: Card only.")
	@Community
	DOOR_MODE_CARD_ONLY(DOOR),

	@ApiDocumentation(value = "Door mode: Card and PIN.")
	@Community
	DOOR_MODE_CARD_AND_CONFIRMING_PIN(DOOR),
	
	@ApiDocumentation(value = "Door mode: PIN only.")
	@Community
	DOOR_MODE_UNIQUE_PIN_ONLY(DOOR),
	
	@ApiDocumentation(value = "Door mode: Card or PIN.")
	@Community
	DOOR_MODE_CARD_ONLY_OR_UNIQUE_PIN(DOOR),

	/**
	 * From this mode on, door-mode codes drop the Community marker carried by the six modes above
	 * it, from STATIC_STATE_UNLOCKED through CARD_ONLY_OR_UNIQUE_PIN.
	 */
	@ApiDocumentation(value = "Door mode: Facility code only.")
	DOOR_MODE_FACILITY_CODE_ONLY(DOOR),
	
	@ApiDocumentation(value = "Door mode: (Card and PIN) or PIN - Very uncommon and not supported by most hardware.")
	DOOR_MODE_CARD_WITH_CONFIRMING_PIN_OR_UNIQUE_PIN(DOOR),
	
	/**
	 * Emergency door modes exist at several scopes: DOOR here, IO_CONTROLLER via
	 * CONTROLLER_DOOR_MODE_*, NODE_DEV via NODE_DEV_DOOR_MODE_*, both via GLOBAL_DOOR_MODE_*, plus
	 * area and device-group lockdown codes. The scope is told apart by prefix and by the DevType
	 * set.
	 */
	@ApiDocumentation(value = "Door mode: Emergency Unlocked - free access.")
	DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED(DOOR),

	@ApiDocumentation(value = "Door mode: Emergency No access (lockdown).")
	DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED(DOOR),

	@ApiDocumentation(value = "Door mode: Blocked: Card only.")
	DOOR_MODE_BLOCKED_CARD_ONLY(DOOR),

	/**
	 * This first-cred-unlock mode sits with the base modes. Its card-and-PIN, PIN and biometric
	 * siblings are declared much later, after CRED_READ, so an ordinal range cannot select the
	 * whole family.
	 */
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Card only.")
	DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY(DOOR),


	/**
	 * Biometric door modes carry NO_BIOMETRICS, as do DOOR_MODE_ID_NUM_AND_BIO and the biometric
	 * first-cred-unlock modes. A double underscore around OR separates bracketed alternatives:
	 * CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY reads as (card and PIN) or (bio only).
	 */
	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: Card and Bio.")
	DOOR_MODE_CARD_AND_BIO(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: Card and BIO and PIN.")
	DOOR_MODE_CARD_AND_BIO_AND_CONFIRMING_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: Bio only.")
	DOOR_MODE_BIO_ONLY(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: Bio and PIN.")
	DOOR_MODE_BIO_AND_CONFIRMING_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: (Bio and PIN) or PIN. - Very uncommon and not supported by most hardware.")
	DOOR_MODE_BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: Bio or PIN.")
	DOOR_MODE_BIO_ONLY_OR_UNIQUE_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: Bio or Card.")
	DOOR_MODE_BIO_ONLY_OR_CARD_ONLY(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: Bio or Card or PIN.")
	DOOR_MODE_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: (Card and PIN) or (Bio and PIN).")
	DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN(DOOR),

	/**
	 * The double underscores split this name into three alternatives. Single underscores join the
	 * words within one alternative, so CARD_AND_CONFIRMING_PIN is one term, BIO_AND_CONFIRMING_PIN
	 * another, and UNIQUE_PIN the third.
	 */
	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: (Card and PIN) or (Bio and PIN) or PIN - Very uncommon and not supported by most hardware.")
	DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: (Card and PIN) or (Bio only).")
	DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: (Card and PIN) or (Bio only) or PIN - Very uncommon and not supported by most hardware.")
	DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY__OR__UNIQUE_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: Card or (Bio and PIN)")
	DOOR_MODE_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: Card or (Bio and PIN) or PIN - Very uncommon and not supported by most hardware.")
	DOOR_MODE_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN(DOOR),

	/**
	 * EXIT_REQUEST_DENIED and MOMENTARY_UNLOCK_DENIED, the denied counterparts of this code and
	 * MOMENTARY_UNLOCK, are declared much later. A request and its denial are therefore not
	 * adjacent in ordinal order.
	 */
	@ApiDocumentation(value = "Exit requested.")
	@Community
	EXIT_REQUESTED(DOOR),

	@ApiDocumentation(value = "Momentary unlock.")
	@Community
	MOMENTARY_UNLOCK(DOOR),

	/**
	 * Door online, offline and resync have no Community marker, unlike the controller and
	 * credential-reader online/offline codes, which carry it.
	 */
	@ApiDocumentation(value = "Door online.")
	DOOR_ONLINE(DOOR),

	@ApiDocumentation(value = "Door offline.")
	DOOR_OFFLINE(DOOR),

	@ApiDocumentation(value = "Door resync.")
	DOOR_RESYNC(DOOR),

	/**
	 * Masking of the forced and held conditions is reported by codes separate from the conditions
	 * themselves. DOOR_MONITORED_OPEN_UNMASKED and DOOR_MONITORED_OPEN_MASKED add the same pair
	 * for the monitored-open condition.
	 */
	@ApiDocumentation(value = "Door forced unmasked.")
	DOOR_FORCED_UNMASKED(DOOR),

	@ApiDocumentation(value = "Door forced masked.")
	DOOR_FORCED_MASKED(DOOR),

	@ApiDocumentation(value = "Door held unmasked.")
	DOOR_HELD_UNMASKED(DOOR),

	@ApiDocumentation(value = "Door held masked.")
	DOOR_HELD_MASKED(DOOR),

	@ApiDocumentation(value = "Access to a door with a physical key which overrides the electronic access control function.")
	KEY_OVERRIDE(DOOR),

	/**
	 * Deadbolt codes are declared with DOOR alone, not with SENSOR or ACTUATOR, so a sensor or
	 * actuator filter does not return them.
	 */
	@ApiDocumentation(value = "Mechanical deadbolt activated (projected).")
	DEADBOLT_ACTIVE(DOOR),

	@ApiDocumentation(value = "Mechanical deadbolt deactivate (retracted).")
	DEADBOLT_INACTIVE(DOOR),

	/**
	 * Declared after the masking codes rather than next to DOOR_HELD. DOOR_HELD_WARNING therefore
	 * has a higher ordinal than DOOR_HELD, even though its documentation places the warning before
	 * it.
	 */
	@ApiDocumentation(value = "Warning before DOOR_HELD.")
	DOOR_HELD_WARNING(DOOR),
	
	
	// video
	
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "VMS online.")
	VMS_ONLINE(VMS),

	/**
	 * Video codes in this block all share NO_VIDEO and split between VMS and CAMERA sources.
	 * CAMERA_ANALYSIS and CAMERA_OBJECT_DETECTED are also CAMERA codes but carry no exclude key.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "VMS offline.")
	VMS_OFFLINE(VMS),

	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "VMS resync.")
	VMS_RESYNC(VMS),

	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Camera online.")
	CAMERA_ONLINE(CAMERA),

	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Camera offline.")
	CAMERA_OFFLINE(CAMERA),

	/**
	 * The enabled/disabled pair records the detection setting, while VMD_ACTIVE and VMD_INACTIVE
	 * record detection itself. Both pairs are declared with CAMERA and NO_VIDEO.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Video Motion Detection enabled.")
	CAMERA_VMD_ENABLED(CAMERA),

	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Video Motion Detection disabled.")
	CAMERA_VMD_DISABLED(CAMERA),

	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Video picture saved.")
	VIDEO_PICTURE_SAVED(CAMERA),
	
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Video motion detected.")
	VMD_ACTIVE(CAMERA),
	
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Video motion no longer detected.")
	VMD_INACTIVE(CAMERA),

	/**
	 * Start and end are separate constants, so bounding a recording means pairing the two events.
	 * The enum itself holds no duration or clip reference.
	 */
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Video - movie start.")
	VIDEO_MOVIE_START(CAMERA),

	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Video - movie end.")
	VIDEO_MOVIE_END(CAMERA),
	
	
	// power
	
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Power management system (PSMS) online.")
	PSMS_ONLINE(PSMS),

	/**
	 * The two PSMS codes are the only ones declared with PSMS. The power and battery codes that
	 * follow pass no DevType, so they are not found by filtering on PSMS.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Power management system (PSMS) offline.")
	PSMS_OFFLINE(PSMS),

	/**
	 * Power state uses three codes (primary, off primary, none) rather than one code with a value,
	 * and all three carry Community.
	 */
	@ApiDocumentation(value = "On primary power.")
	@Community
	POWER_PRIMARY,

	@ApiDocumentation(value = "Off primary power.")
	@Community
	POWER_OFF_PRIMARY,

	@ApiDocumentation(value = "No power.")
	@Community
	POWER_NONE,

	/**
	 * BATTERY_OK, BATTERY_LOW and BATTERY_FAIL sit here, while BATTERY_CRITICAL and BATTERY_LEVEL
	 * are declared far later. Ordinal order therefore does not follow severity, so compare battery
	 * states by constant, not by ordinal.
	 */
	@ApiDocumentation(value = "Battery OK.")
	@Community
	BATTERY_OK,

	@ApiDocumentation(value = "Battery low.")
	@Community
	BATTERY_LOW,

	@ApiDocumentation(value = "Battery fail.")
	@Community
	BATTERY_FAIL,
	
	@ApiDocumentation(value = "Low battery sensor active.")
	BATTERY_LOW_ACTIVE,

	@ApiDocumentation(value = "Low battery sensor inactive.")
	BATTERY_LOW_INACTIVE,
	
	@ApiDocumentation(value = "Replace battery sensor active.")
	BATTERY_REPLACE_ACTIVE,

	@ApiDocumentation(value = "Replace battery sensor inactive.")
	BATTERY_REPLACE_INACTIVE,
	
	@ApiDocumentation(value = "Battery charging sensor active.")
	BATTERY_CHARGING_ACTIVE,

	@ApiDocumentation(value = "Battery charging sensor inactive.")
	BATTERY_CHARGING_INACTIVE,
	
	
	// tamper 
	
	@ApiDocumentation(value = "Tamper normal (no tamper).")
	@Community
	TAMPER_NORMAL,

	/**
	 * Declared after TAMPER_NORMAL, so here the cleared state precedes the alarm in ordinal order,
	 * the reverse of the door forced and held pairs. Neither tamper code has a DevType.
	 */
	@ApiDocumentation(value = "Tamper.")
	@Community
	TAMPER,
	
	
	// schedule/holiday
	
	@ApiDocumentation(value = "Schedule active.")
	@Community
	SCHED_ACTIVE(IO_CONTROLLER, NODE_DEV),
	
	/**
	 * Schedule codes pass two types, giving the set {IO_CONTROLLER, NODE_DEV}, and contains() is
	 * true for either. Because it is a HashSet, iterating it need not follow the argument order.
	 */
	@ApiDocumentation(value = "Schedule inactive.")
	@Community
	SCHED_INACTIVE(IO_CONTROLLER, NODE_DEV),
	
	/**
	 * Holiday codes share the schedule codes' two-element source set but lack their Community
	 * marker.
	 */
	@ApiDocumentation(value = "Holiday active.")
	HOL_ACTIVE(IO_CONTROLLER, NODE_DEV),
	
	@ApiDocumentation(value = "Holiday inactive.")
	HOL_INACTIVE(IO_CONTROLLER, NODE_DEV),
	
	
	// incident
	
	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident created.")
	INCIDENT_CREATED(IO_CONTROLLER, NODE_DEV),

	/**
	 * Incident codes share NO_INCIDENT and the {IO_CONTROLLER, NODE_DEV} source set.
	 * INCIDENT_STATE_ACKNOWLEDGED_ONGOING belongs to this family but is declared much later,
	 * between ENROLLMENT_CRED_READ and EXIT_REQUEST_DENIED.
	 */
	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident deleted.")
	INCIDENT_DELETED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident commented.")
	INCIDENT_COMMENTED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident updated.")
	INCIDENT_UPDATED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident assigned.")
	INCIDENT_ASSIGNED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident unnasigned.")
	INCIDENT_UNASSIGNED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident updated priority.")
	INCIDENT_UPDATED_PRIORITY(IO_CONTROLLER, NODE_DEV),

	/**
	 * The six state codes run NEW, ACKNOWLEDGED, CONFIRMED, RESOLVED, SUSPENDED, CLOSED with
	 * consecutive ordinals. Nothing in this enum restricts moving from one state to another.
	 */
	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident state: new.")
	INCIDENT_STATE_NEW(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident state: acknowledged.")
	INCIDENT_STATE_ACKNOWLEDGED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident state: confirmed.")
	INCIDENT_STATE_CONFIRMED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident state: resolved.")
	INCIDENT_STATE_RESOLVED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident state: suspended.")
	INCIDENT_STATE_SUSPENDED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident state: closed.")
	INCIDENT_STATE_CLOSED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident resolution updated.")
	INCIDENT_RESOLUTION_UPDATED(IO_CONTROLLER, NODE_DEV),

	/**
	 * Attachment codes repeat the created/updated/deleted triple used for incidents, under the
	 * same key and source set.
	 */
	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident attachment created.")
	INCIDENT_ATTACHMENT_CREATED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident attachment updated.")
	INCIDENT_ATTACHMENT_UPDATED(IO_CONTROLLER, NODE_DEV),

	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident attachment deleted.")
	INCIDENT_ATTACHMENT_DELETED(IO_CONTROLLER, NODE_DEV),
	
	
	// external system

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "External system device online.")
	EXTERNAL_SYSTEM_ONLINE(EXTERNAL_SYSTEM_DEV),

	/**
	 * External-system device codes carry EXTERNAL_SYSTEM_DEV and NO_DATA_UNUSED. Import and export
	 * get one constant per direction rather than a shared code.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "External system device offline.")
	EXTERNAL_SYSTEM_OFFLINE(EXTERNAL_SYSTEM_DEV),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "External system device resync.")
	EXTERNAL_SYSTEM_DEV_RESYNC(EXTERNAL_SYSTEM_DEV),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "External system device data import.")
	EXTERNAL_SYSTEM_DEV_DATA_IMPORT(EXTERNAL_SYSTEM_DEV),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "External system device data export.")
	EXTERNAL_SYSTEM_DEV_DATA_EXPORT(EXTERNAL_SYSTEM_DEV),

	/**
	 * Unlike the EXTERNAL_SYSTEM_* codes above, this code passes no DevType, so its source set is
	 * empty. It also carries Community, which they do not.
	 */
	@ApiDocumentation(value = "Externally defined.")
	@Community
	EXTERNAL,
	
	
	// controlled area
	
	@ApiDocumentation(value = "Controlled Area: access control enabled.")
	CONTROLLED_AREA_ACCESS_CONTROL_ENABLED(CONTROLLED_AREA),

	/**
	 * Area access-control enable/disable carry no exclude key. The arming, alarm and trouble codes
	 * that follow carry NO_INTRUSION, and the occupancy codes carry NO_OCCUPANCY, all with
	 * CONTROLLED_AREA.
	 */
	@ApiDocumentation(value = "Controlled Area: access control disabled (disallow access).")
	CONTROLLED_AREA_ACCESS_CONTROL_DISABLED(CONTROLLED_AREA),

	/**
	 * Armed variants are spread out: away, stay and instant here, the generic armed and
	 * arming-failed codes later, and armed night near the end. Listing every armed state therefore
	 * needs the names, not an ordinal range.
	 */
	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: armed away.")
	CONTROLLED_AREA_ARMED_AWAY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: armed stay.")
	CONTROLLED_AREA_ARMED_STAY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: armed instant.")
	CONTROLLED_AREA_ARMED_INSTANT(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: disarmed.")
	CONTROLLED_AREA_DISARMED(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: alarm.")
	CONTROLLED_AREA_ALARM(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: secure (alarm canceled).")
	CONTROLLED_AREA_SECURE(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: trouble.")
	CONTROLLED_AREA_TROUBLE(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: trouble restored.")
	CONTROLLED_AREA_NO_TROUBLE(CONTROLLED_AREA),

	/**
	 * Occupancy codes mark thresholds rather than counts. By the documentation of BELOW_MAX, with
	 * a maximum of 10, a count moving from 10 to 9 corresponds to
	 * CONTROLLED_AREA_BELOW_MAX_OCCUPANCY. The count itself is not part of the code.
	 */
	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: 0.")
	CONTROLLED_AREA_OCCUPANCY_ZERO(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: greater than 0. When occupancy goes from 0 to nonzero.")
	CONTROLLED_AREA_OCCUPANCY_NONZERO(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: at maximum.")
	CONTROLLED_AREA_AT_MAX_OCCUPANCY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: above maximum.")
	CONTROLLED_AREA_ABOVE_MAX_OCCUPANCY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: below max occupancy.  When occupancy goes from max to below max.")
	CONTROLLED_AREA_BELOW_MAX_OCCUPANCY(CONTROLLED_AREA),
	
	/**
	 * Threat levels are declared in rising order with no gaps. THREAT_LVL_LOW.ordinal() -
	 * THREAT_LVL_NONE.ordinal() is 2, matching the number in its documentation, and inserting a
	 * constant inside this run would break that offset. None of the levels passes a DevType.
	 */
	@SerializationConditional(exclude = "NO_THREAT_LVL")
	@ApiDocumentation(value = "Threat Level: Zero, equivalent to null.")
	THREAT_LVL_NONE, 
	@SerializationConditional(exclude = "NO_THREAT_LVL")
	@ApiDocumentation(value = "Threat Level: Lowest (1).")
	THREAT_LVL_LOWEST, 
	@SerializationConditional(exclude = "NO_THREAT_LVL")
	@ApiDocumentation(value = "Threat Level: Low (2).")
	THREAT_LVL_LOW, 
	@SerializationConditional(exclude = "NO_THREAT_LVL")
	@ApiDocumentation(value = "Threat Level: Medium (3).")
	THREAT_LVL_MEDIUM, 
	@SerializationConditional(exclude = "NO_THREAT_LVL")
	@ApiDocumentation(value = "Threat Level: High (4).")
	THREAT_LVL_HIGH, 
	/**
	 * At the top of the run, THREAT_LVL_HIGHEST.ordinal() - THREAT_LVL_NONE.ordinal() is 5.
	 */
	@SerializationConditional(exclude = "NO_THREAT_LVL")
	@ApiDocumentation(value = "Threat Level: Highest (5).")
	THREAT_LVL_HIGHEST,

	/**
	 * The only code declared with ELEVATOR. It also lists DOOR, so it appears under both an
	 * ELEVATOR and a DOOR filter, and it is the one code keyed NO_ELEVATOR.
	 */
	@SerializationConditional(exclude = "NO_ELEVATOR")
	@ApiDocumentation(value = "For an elevator floor selection outside of a door access transaction - that is, when there is no information as to who selected the floor.")
	ELEVATOR_FLOOR_SELECTED(ELEVATOR, DOOR),
	
	/**
	 * The minimum triple resumes the occupancy family after the elevator code, so occupancy codes
	 * fall into two separate ordinal runs.
	 */
	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: at minimum.")
	CONTROLLED_AREA_AT_MIN_OCCUPANCY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: above min occupancy.  When occupancy goes from min to above min.")
	CONTROLLED_AREA_ABOVE_MIN_OCCUPANCY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: below minimum.")
	CONTROLLED_AREA_BELOW_MIN_OCCUPANCY(CONTROLLED_AREA),

	/**
	 * Soft limits get their own constants rather than a flag. That gives twelve threshold codes
	 * (at, above and below for each of max, min, soft max and soft min), plus ZERO and NONZERO.
	 */
	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: at (soft) maximum.")
	CONTROLLED_AREA_AT_SOFT_MAX_OCCUPANCY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: above (soft) maximum.")
	CONTROLLED_AREA_ABOVE_SOFT_MAX_OCCUPANCY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: below (soft) max occupancy.  When occupancy goes from (soft) max to below (soft) max.")
	CONTROLLED_AREA_BELOW_SOFT_MAX_OCCUPANCY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: at (soft) minimum.")
	CONTROLLED_AREA_AT_SOFT_MIN_OCCUPANCY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: above (soft) min occupancy.  When occupancy goes from (soft) min to above (soft) min.")
	CONTROLLED_AREA_ABOVE_SOFT_MIN_OCCUPANCY(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_OCCUPANCY")
	@ApiDocumentation(value = "Controlled Area: occupancy: below (soft) minimum.")
	CONTROLLED_AREA_BELOW_SOFT_MIN_OCCUPANCY(CONTROLLED_AREA),

	
	// (more) door
	
	@ApiDocumentation(value = "Door mode: No access, also no REX.")
	DOOR_MODE_STATIC_STATE_LOCKED_NO_REX(DOOR),

	/**
	 * The two NO_REX modes extend the locked and emergency-locked modes. Neither carries
	 * Community, although DOOR_MODE_STATIC_STATE_LOCKED does.
	 */
	@ApiDocumentation(value = "Door mode: Emergency No access (lockdown), also no REX.")
	DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_NO_REX(DOOR),
	
	
	// (again) controlled area
	
	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: arming, exit delay in progress.")
	CONTROLLED_AREA_ARMING_EXIT_DELAY_IN_PROGRESS(CONTROLLED_AREA),

	/**
	 * Exit delay belongs to an area being armed and entry delay to an area already armed, which is
	 * why one name says ARMING and the other ARMED.
	 */
	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: armed, entry delay in progress.  Note that in theory this event could be used to eventually infer an alarm, if it is not followed by a disarm within the entry delay - that is, to detect an unauthorized entry followed by some kind of disconnection of the alarm system.")
	CONTROLLED_AREA_ARMED_ENTRY_DELAY_IN_PROGRESS(CONTROLLED_AREA),
	
	
	// (yet again) door
	
	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "For Door as a part of an intrusion ControlledArea: Unmasked")
	DOOR_INTRUSION_UNMASKED(DOOR),

	/**
	 * Intrusion masking and bypass for a door are separate from DOOR_FORCED_MASKED and
	 * DOOR_HELD_MASKED. These four codes carry NO_INTRUSION, while the forced and held masking
	 * codes carry no key.
	 */
	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "For Door as a part of an intrusion ControlledArea: Masked")
	DOOR_INTRUSION_MASKED(DOOR),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "For Door as a part of an intrusion ControlledArea: Bypassed")
	DOOR_INTRUSION_BYPASSED(DOOR),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "For Door as a part of an intrusion ControlledArea: Unbypassed")
	DOOR_INTRUSION_UNBYPASSED(DOOR),

	@ApiDocumentation(value = "Door: Jammed.")
	DOOR_JAMMED(DOOR),

	@ApiDocumentation(value = "Door: not Jammed.")
	DOOR_NOT_JAMMED(DOOR),

	/**
	 * A biometric door mode declared outside the main biometric run. It still carries
	 * NO_BIOMETRICS.
	 */
	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: ID Number and Biometric.")
	DOOR_MODE_ID_NUM_AND_BIO(DOOR),
	

	// door local state supplemental events (DoorLocalState)
	
	@SerializationConditional(exclude = "NO_DATA_DOOR_LOCAL_STATE")
	@ApiDocumentation(value = "Door: door local: Always locked, no access - same as DoorModeStaticState.LOCKED.")
	DOOR_LOCAL_LOCKED,

	/**
	 * DOOR_LOCAL_* codes other than DOOR_LOCAL_NOT_PRIVACY pass no DevType and have empty source
	 * sets. DOOR_LOCAL_NOT_PRIVACY lists DOOR, so a DOOR filter finds only that member of the
	 * family.
	 */
	@SerializationConditional(exclude = "NO_DATA_DOOR_LOCAL_STATE")
	@ApiDocumentation(value = "Door: door local: Always unlocked - same as DoorModeStaticState.UNLOCKED.")
	DOOR_LOCAL_UNLOCKED,

	@SerializationConditional(exclude = "NO_DATA_DOOR_LOCAL_STATE")
	@ApiDocumentation(value = "Door: door local: Normally locked (secure) but available for access-controlled entry - same as DoorModeStaticState.ACCESS_CONTROLLED.")
	DOOR_LOCAL_ACCESS_CONTROLLED,

	/**
	 * Its opposite, DOOR_LOCAL_NOT_PRIVACY, is declared much later, just after PIGGYBACK, so the
	 * pair is not adjacent by ordinal.
	 */
	@SerializationConditional(exclude = "NO_DATA_DOOR_LOCAL_STATE")
	@ApiDocumentation(value = "Door: door local: locked in privacy mode, no access except for credentials with the ability to override privacy.")
	DOOR_LOCAL_PRIVACY,
	
	@SerializationConditional(exclude = "NO_DATA_DOOR_LOCAL_STATE")
	@ApiDocumentation(value = "Door: door local: unlocked for the purposes of allowing an exiting person to get back in.")
	DOOR_LOCAL_ESCAPE_AND_RETURN,

	
	// (more) controlled area

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: armed (generic).")
	CONTROLLED_AREA_ARMED(CONTROLLED_AREA),

	/**
	 * Success and failure of arming are distinct constants, and both the generic armed code and
	 * this failure code carry NO_INTRUSION.
	 */
	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: arming failed (generic).")
	CONTROLLED_AREA_ARMING_FAILED(CONTROLLED_AREA),

	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: disarming failed.")
	CONTROLLED_AREA_DISARMING_FAILED(CONTROLLED_AREA),
	
	/**
	 * Storage-locker codes are declared with DOOR and are the only codes keyed NO_STORAGE_LOCKER.
	 */
	@SerializationConditional(exclude = "NO_STORAGE_LOCKER")
	@ApiDocumentation(value = "Door: storage locker occupied.")
	STORAGE_LOCKER_OCCUPIED(DOOR), 	
	
	@SerializationConditional(exclude = "NO_STORAGE_LOCKER")
	@ApiDocumentation(value = "Door: storage locker unoccupied (released).")
	STORAGE_LOCKER_UNOCCUPIED(DOOR),
	
	/**
	 * Declared with DOOR like CRED_READ below. The DevUse named in each code's documentation
	 * separates them, and nothing stored on the constant records or checks it.
	 */
	@ApiDocumentation(value = "Enrollment cred read from Door with DevUse.DOOR_ENROLLMENT.")
	ENROLLMENT_CRED_READ(DOOR),
	
	/**
	 * Declared out of place relative to the other incident states, but it carries the same key and
	 * the same {IO_CONTROLLER, NODE_DEV} source set as them.
	 */
	@SerializationConditional(exclude = "NO_INCIDENT")
	@ApiDocumentation(value = "Incident state: acknowledged, ongoing.")
	INCIDENT_STATE_ACKNOWLEDGED_ONGOING(IO_CONTROLLER, NODE_DEV),
	
	// (yet another) door 
	
	@ApiDocumentation(value = "Exit request denied.")
	EXIT_REQUEST_DENIED(DOOR),

	@ApiDocumentation(value = "Momentary unlock denied.")
	MOMENTARY_UNLOCK_DENIED(DOOR),
	
	// Node, Controller, Cred Reader 

	@ApiDocumentation(value = "Node, Controller: Software update.")
	SOFTWARE_UPDATE(NODE_DEV, IO_CONTROLLER, CRED_READER, DOOR),

	/**
	 * The software-update pair has the widest source set in the enum: NODE_DEV, IO_CONTROLLER,
	 * CRED_READER and DOOR, so sourceDevTypes.size() is 4.
	 */
	@ApiDocumentation(value = "Node, Controller: Software update failed.")
	SOFTWARE_UPDATE_FAILED(NODE_DEV, IO_CONTROLLER, CRED_READER, DOOR),
	
	
	// Node, Controller

	@SerializationConditional(exclude = "NO_BACKUP")
	@ApiDocumentation(value = "Node, Controller: Backup.")
	BACKUP(NODE_DEV, IO_CONTROLLER),

	/**
	 * Backup codes come as success/failure pairs with NO_BACKUP and {NODE_DEV, IO_CONTROLLER}. The
	 * mirror variants for removable drive, remote and cloud are declared in three separate later
	 * blocks.
	 */
	@SerializationConditional(exclude = "NO_BACKUP")
	@ApiDocumentation(value = "Node, Controller: Backup failed.")
	BACKUP_FAILED(NODE_DEV, IO_CONTROLLER),
	
	@ApiDocumentation(value = "Cred read from Door with DevUse.DOOR_CRED_READ_ONLY.")
	CRED_READ(DOOR),

	/**
	 * Continues the first-cred-unlock family begun by DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY. The
	 * three non-biometric modes here carry no key, and the biometric ones after them carry
	 * NO_BIOMETRICS.
	 */
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Card and PIN.")
	DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN(DOOR),
	
	@ApiDocumentation(value = "Door mode: First Cred Unlock: PIN only.")
	DOOR_MODE_FIRST_CRED_UNLOCK_UNIQUE_PIN_ONLY(DOOR),
	
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Card or PIN.")
	DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY_OR_UNIQUE_PIN(DOOR),
	
	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Card and Bio.")
	DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_BIO(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Card and Bio and PIN.")
	DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_BIO_AND_CONFIRMING_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Bio only.")
	DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Bio and PIN.")
	DOOR_MODE_FIRST_CRED_UNLOCK_BIO_AND_CONFIRMING_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Bio or PIN.")
	DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY_OR_UNIQUE_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Bio or Card.")
	DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Bio or Card or PIN.")
	DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: (Card and PIN) or (Bio and PIN).")
	DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: (Card and PIN) or (Bio only).")
	DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY(DOOR),

	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@ApiDocumentation(value = "Door mode: First Cred Unlock: Card or (Bio and PIN)")
	DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN(DOOR),
	
	// IO controller
	
	@ApiDocumentation(value = "Unknown controller attempted to connect, and rejected.")
	UNKNOWN_CONTROLLER_REJECTED(IO_CONTROLLER),

	/**
	 * Controller-scope door modes carry IO_CONTROLLER rather than DOOR, so a DOOR filter does not
	 * return them. The *_DOOR_MODE_NONE code at each scope marks the mode being cleared.
	 */
	@ApiDocumentation(value = "Controller: Door mode: Emergency Unlocked - free access.")
	CONTROLLER_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED(IO_CONTROLLER),

	@ApiDocumentation(value = "Controller: Door mode: Emergency No access (lockdown).")
	CONTROLLER_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED(IO_CONTROLLER),

	@ApiDocumentation(value = "Controller: Door mode: None (cleared).")
	CONTROLLER_DOOR_MODE_NONE(IO_CONTROLLER),

	// Node Dev
	
	@ApiDocumentation(value = "Node Dev: Door mode: Emergency Unlocked - free access.")
	NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED(NODE_DEV),

	/**
	 * The node-scope version of the same set of three codes (emergency unlocked, emergency locked
	 * and none), passing NODE_DEV.
	 */
	@ApiDocumentation(value = "Node Dev: Door mode: Emergency No access (lockdown).")
	NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED(NODE_DEV),

	@ApiDocumentation(value = "Node Dev: Door mode: None (cleared).")
	NODE_DEV_DOOR_MODE_NONE(NODE_DEV),
	
	// Door
    
	@SerializationConditional(exclude = "NO_DURESS")
	@ApiDocumentation(value = "Duress - generated as an extra event during access granted/denied when duress.")
	DURESS(DOOR),
	
	/**
	 * Like DURESS above, this is an extra code emitted alongside an access result according to its
	 * documentation. DURESS is keyed NO_DURESS, but this code has no key.
	 */
	@ApiDocumentation(value = "Emergency - generated as an extra event during access granted when emergency modifier is present on credential.")
	EMERGENCY_CRED(DOOR),
	
	// Global

	@ApiDocumentation(value = "Global: Door mode: Emergency Unlocked - free access.")
	GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED(IO_CONTROLLER, NODE_DEV),

	/**
	 * Global-scope codes pass both IO_CONTROLLER and NODE_DEV, so they match a filter on either
	 * type and overlap with the controller-scope and node-scope results.
	 */
	@ApiDocumentation(value = "Global: Door mode: Emergency No access (lockdown).")
	GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED(IO_CONTROLLER, NODE_DEV),

	@ApiDocumentation(value = "Global: Door mode: None (cleared).")
	GLOBAL_DOOR_MODE_NONE(IO_CONTROLLER, NODE_DEV),

	/**
	 * Sits in the Global block by position but is a DOOR code. Block comments here follow
	 * declaration order, not the DevType set, so rely on the constructor arguments.
	 */
	@ApiDocumentation(value = "Piggyback detected.")
	PIGGYBACK(DOOR),

	/**
	 * Unlike the rest of the DOOR_LOCAL_* family, it passes DOOR, giving a one-element source set.
	 */
	@SerializationConditional(exclude = "NO_DATA_DOOR_LOCAL_STATE")
	@ApiDocumentation(value = "Opposite of DOOR_LOCAL_PRIVACY, used when other DOOR_LOCAL_ state types/event codes not in use for a particular door.")
	DOOR_LOCAL_NOT_PRIVACY(DOOR),

	// Node, Controller
	
	@SerializationConditional(exclude = "NO_BACKUP")
	@ApiDocumentation(value = "Node, Controller: Mirror backup to removable drive.")
	MIRROR_BACKUP_REMOVABLE_DRIVE(NODE_DEV, IO_CONTROLLER),

	@SerializationConditional(exclude = "NO_BACKUP")
	@ApiDocumentation(value = "Node, Controller: Mirror backup to removable drive failed.")
	MIRROR_BACKUP_REMOVABLE_DRIVE_FAILED(NODE_DEV, IO_CONTROLLER),

	// Battery
	
    @ApiDocumentation(value = "Battery critical.")
	@Community
	BATTERY_CRITICAL,
	
	/**
	 * Carries no DevType and no marker besides its documentation, in contrast to BATTERY_CRITICAL
	 * above, which has Community.
	 */
	@ApiDocumentation(value = "Just the battery level, without any info as to ok/low/critical/fail.")
	BATTERY_LEVEL,

	// Node, Controller
	
	@SerializationConditional(exclude = "NO_BACKUP")
	@ApiDocumentation(value = "Node, Controller: Mirror backup to remote.")
	MIRROR_BACKUP_REMOTE(NODE_DEV, IO_CONTROLLER),

	@SerializationConditional(exclude = "NO_BACKUP")
	@ApiDocumentation(value = "Node, Controller: Mirror backup to remote failed.")
	MIRROR_BACKUP_REMOTE_FAILED(NODE_DEV, IO_CONTROLLER),

	
	// Controller (IO) Cred Reader	
	
	@ApiDocumentation(value = "Controller, Cred Reader: encryption key(s) transferred.")
	ENCRYPTION_KEYS_TRANSFERRED(IO_CONTROLLER, CRED_READER),

	/**
	 * Key-transfer results carry {IO_CONTROLLER, CRED_READER}, the only codes that pair exactly
	 * those two types.
	 */
	@ApiDocumentation(value = "Controller, Cred Reader: encryption key(s) transfer failed.")
	ENCRYPTION_KEYS_TRANSFER_FAILED(IO_CONTROLLER, CRED_READER),

	// Node, Controller
	
	@SerializationConditional(exclude = "NO_BACKUP")
	@ApiDocumentation(value = "Node, Controller: Mirror backup to cloud.")
	MIRROR_BACKUP_CLOUD(NODE_DEV, IO_CONTROLLER),

	@SerializationConditional(exclude = "NO_BACKUP")
	@ApiDocumentation(value = "Node, Controller: Mirror backup to cloud failed.")
	MIRROR_BACKUP_CLOUD_FAILED(NODE_DEV, IO_CONTROLLER),

	// WebAppPublisher - Node, Controller
	
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	@ApiDocumentation(value = "Password successfully changed by a user (Cred).")
	PASSWORD_CHANGE(NODE_DEV, IO_CONTROLLER),
	
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	@ApiDocumentation(value = "Password change by a user (Cred) failed.")
	PASSWORD_CHANGE_FAILED(NODE_DEV, IO_CONTROLLER),
	
	// (more) door
	
	@ApiDocumentation(value = "Door (wireless lock): startup.")
	LOCK_STARTUP(DOOR),
	
	/**
	 * Claim-status codes follow CredClaimStatus values one per constant, split across two blocks:
	 * NONE, UNCLAIMED, IN_PROGRESS and CLAIMED here, and SUSPENDED, REMOVED, UNKNOWN, DELETED and
	 * EXTERNAL later. Nothing here links the two enums, so a new status needs its own constant
	 * here.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Cred: CredClaimStatus.NONE.")
	CRED_CLAIM_STATUS_NONE(NODE_DEV),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Cred: CredClaimStatus.UNCLAIMED.")
	CRED_CLAIM_STATUS_UNCLAIMED(NODE_DEV),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Cred: CredClaimStatus.IN_PROGRESS.")
	CRED_CLAIM_STATUS_IN_PROGRESS(NODE_DEV),

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Cred: CredClaimStatus.CLAIMED.")
	CRED_CLAIM_STATUS_CLAIMED(NODE_DEV),
	
	/**
	 * The reader-level power-cycle code. SUBCONTROLLER_POWER_CYCLE reports the same kind of event
	 * under IO_CONTROLLER.
	 */
	@ApiDocumentation(value = "The CredReader has had its power cycled - for example an OSDP reader reporting the power status flag as active.")
	@Community
	CRED_READER_POWER_CYCLE(CRED_READER),

	@ApiDocumentation(value = "Interior Push Button (IPB) on a (smart) lock was pressed.  If the IPB is used to toggle something like privacy mode, this event code gives no indication of which way it was toggled, nor of the effect.  The effect will generally be seen with another event.")
	IPB_PRESSED(DOOR),

	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	@ApiDocumentation(value = "EULA accepted (by a user).")
	EULA_ACCEPTED(NODE_DEV, IO_CONTROLLER),

	/**
	 * The only code keyed NO_LICENSE. RENEWABLE_LICENSE_EXPIRES_SOON uses NO_DATA_UNUSED instead,
	 * so the two license codes are not grouped by key.
	 */
	@SerializationConditional(exclude = "NO_LICENSE")
	@ApiDocumentation(value = "Door unlicensed.")
	DOOR_UNLICENSED(DOOR),

    /**
     * The assignment pair is the only code set keyed NO_CRED_LIFECYCLE. It is raised under
     * NODE_DEV, not under a door or reader.
     */
    @SerializationConditional(exclude = "NO_CRED_LIFECYCLE")
	@ApiDocumentation(value = "Cred of CredLifecycle TEMPORARY or POOLED assigned to CredHolder.")
	CRED_ASSIGNED(NODE_DEV),
    
    @SerializationConditional(exclude = "NO_CRED_LIFECYCLE")
	@ApiDocumentation(value = "Cred of CredLifecycle TEMPORARY or POOLED unassigned from CredHolder.")
	CRED_UNASSIGNED(NODE_DEV),
    
    /**
     * The four monitored-open codes share NO_DOOR_MONITORED_OPEN: an open/not-open pair for the
     * condition, and an unmasked/masked pair for its monitoring.
     */
    @SerializationConditional(exclude = "NO_DOOR_MONITORED_OPEN")
	@ApiDocumentation(value = "Door is \"monitored open\", or, a monitored (but not masked) door is open.")
    DOOR_MONITORED_OPEN(DOOR),

    @SerializationConditional(exclude = "NO_DOOR_MONITORED_OPEN")
    @ApiDocumentation(value = "Monitored door is either not open, or no longer monitored (masked).")
    DOOR_NOT_MONITORED_OPEN(DOOR),

    @SerializationConditional(exclude = "NO_DOOR_MONITORED_OPEN")
	@ApiDocumentation(value = "Unmasked \"door monitored open\".")
	DOOR_MONITORED_OPEN_UNMASKED(DOOR),
    
    @SerializationConditional(exclude = "NO_DOOR_MONITORED_OPEN")
	@ApiDocumentation(value = "Masked \"door monitored open\".")
	DOOR_MONITORED_OPEN_MASKED(DOOR),

    // more Door 
    
    @ApiDocumentation(value = "Door paired")
    DOOR_PAIRED(DOOR),
    
    @ApiDocumentation(value = "Door unpaired")
    DOOR_UNPAIRED(DOOR),
    
    
    // SubController
    
    @ApiDocumentation(value = "The SubController has had its power cycled - for example an OSDP subcontroller reporting the power status flag as active.")
	SUBCONTROLLER_POWER_CYCLE(IO_CONTROLLER),
    
    /**
     * Door-level counterpart of UNKNOWN_CONTROLLER_REJECTED, declared with DOOR instead of
     * IO_CONTROLLER.
     */
    @ApiDocumentation(value = "Unknown Door rejected.")
	UNKNOWN_DOOR_REJECTED(DOOR),
	
    // more controlled area 
    
    @SerializationConditional(exclude = "NO_INTRUSION")
    @ApiDocumentation(value = "Controlled Area: alarm cancelled.")
	CONTROLLED_AREA_ALARM_CANCELLED(CONTROLLED_AREA),   
    
    // more Node Dev 

    @SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Renewable license expires soon")
	RENEWABLE_LICENSE_EXPIRES_SOON(NODE_DEV),
	
    // (2nd attempt) controlled area
    
    @ApiDocumentation(value = "Controlled Area: door mode: lockdown (emergency).")
    CONTROLLED_AREA_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED(CONTROLLED_AREA),
	
    /**
     * Clears the area lockdown set by the code above. Both carry CONTROLLED_AREA and no exclude
     * key, unlike the intrusion and occupancy area codes.
     */
    @ApiDocumentation(value = "Controlled Area: door mode: none.")
    CONTROLLED_AREA_DOOR_MODE_NONE(CONTROLLED_AREA),
	
	// (2nd attempt) Node Dev
	
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Cred: CredClaimStatus.SUSPENDED.")
	CRED_CLAIM_STATUS_SUSPENDED(NODE_DEV),
	
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Cred: CredClaimStatus.REMOVED.")
	CRED_CLAIM_STATUS_REMOVED(NODE_DEV),
	
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Cred: CredClaimStatus.UNKNOWN.")
	CRED_CLAIM_STATUS_UNKNOWN(NODE_DEV),
	
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Cred: CredClaimStatus.DELETED.")
	CRED_CLAIM_STATUS_DELETED(NODE_DEV),
	
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "Cred: CredClaimStatus.EXTERNAL (platform-specific).")
	CRED_CLAIM_STATUS_EXTERNAL(NODE_DEV),
	
	// (2nd attempt) Dev Group
	
    @SerializationConditional(exclude = "NO_DATA_DEV_GROUP")
	@ApiDocumentation(value = "Dev Group: door mode: lockdown (emergency).")
	DEV_GROUP_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED(DEV_GROUP),

    /**
     * DEV_GROUP appears only on this pair, both keyed NO_DATA_DEV_GROUP, so a filter on DEV_GROUP
     * yields exactly two codes.
     */
    @SerializationConditional(exclude = "NO_DATA_DEV_GROUP")
	@ApiDocumentation(value = "Dev Group: door mode: none.")
	DEV_GROUP_DOOR_MODE_NONE(DEV_GROUP),
				
	
	// (2nd attempt) Camera
	
	@SerializationConditional(exclude = "NO_VIDEO")
	@ApiDocumentation(value = "Camera: known CredHolder identified by face recognition.")
	CAMERA_CRED_HOLDER_IDENTIFIED(CAMERA, IO_CONTROLLER),
	
	// Externally-driven cred enrollment / unenrollment (node-level events)
	@ApiDocumentation(value = "Cred created via an externally-driven enrollment flow (e.g. PKOC mobile enrollment).")
	CRED_ENROLLED(NODE_DEV),

	/**
	 * Enrollment and unenrollment carry NODE_DEV and no exclude key. They are separate from
	 * ENROLLMENT_CRED_READ, which is a DOOR code.
	 */
	@ApiDocumentation(value = "Cred removed via an externally-driven unenrollment flow (e.g. PKOC mobile unenroll) or auto-removed by the system when the enrolling MobileDevice is replaced.")
	CRED_UNENROLLED(NODE_DEV),

	// Recording-analysis result. The severity rides on an ANALYSIS_SEVERITY_* EvtSubCode
	// and a short summary on the Evt data.
	@ApiDocumentation(value = "Analysis of a recorded camera clip completed; severity rides on the ANALYSIS_SEVERITY_* EvtSubCode and a summary on the Evt data.")
	CAMERA_ANALYSIS(CAMERA),

	// Object detection fired on a camera stream.
	// The detected class names ride on the Evt data.
	@ApiDocumentation(value = "Object detection on a camera stream fired; the detected class names ride on the Evt data.")
	CAMERA_OBJECT_DETECTED(CAMERA),

	/**
	 * The last armed variant, placed after the camera codes. It still carries NO_INTRUSION and
	 * CONTROLLED_AREA like the other armed states.
	 */
	@SerializationConditional(exclude = "NO_INTRUSION")
	@ApiDocumentation(value = "Controlled Area: armed night.")
	CONTROLLED_AREA_ARMED_NIGHT(CONTROLLED_AREA),

	// Remote file manipulation
	
	@ApiDocumentation(value = "Device file transfer.")
	DEVICE_FILE_TRANSFER(CRED_READER, DOOR),
	
	/**
	 * File-transfer results pair CRED_READER with DOOR, not with IO_CONTROLLER, so a controller
	 * filter does not return them.
	 */
	@ApiDocumentation(value = "Device file transfer failed.")
	DEVICE_FILE_TRANSFER_FAILED(CRED_READER, DOOR),
	
	// Peer coordination
	
	@ApiDocumentation(value = "Peer controller online (a peer-coordination link to another controller was established).")
	PEER_ONLINE(IO_CONTROLLER),

	/**
	 * Peer-link codes carry IO_CONTROLLER only and stay distinct from CONTROLLER_ONLINE and
	 * CONTROLLER_OFFLINE, which concern the controller itself.
	 */
	@ApiDocumentation(value = "Peer controller offline (a peer-coordination link to another controller was lost).")
	PEER_OFFLINE(IO_CONTROLLER),
	
	// Admin two-factor authentication lifecycle (authenticator-app TOTP)

	@ApiDocumentation(value = "A user enrolled an authenticator-app (TOTP) second factor.")
	TWO_FACTOR_AUTHENTICATOR_ENROLLED(NODE_DEV, IO_CONTROLLER),

	/**
	 * The three two-factor codes share {NODE_DEV, IO_CONTROLLER}. RESET differs from DISABLED in
	 * who acts, and that difference lives only in which constant is raised.
	 */
	@ApiDocumentation(value = "A user removed their own authenticator-app (TOTP) second factor.")
	TWO_FACTOR_AUTHENTICATOR_DISABLED(NODE_DEV, IO_CONTROLLER),

	@ApiDocumentation(value = "An administrator reset (cleared) another user's authenticator-app (TOTP) enrollment.")
	TWO_FACTOR_AUTHENTICATOR_RESET(NODE_DEV, IO_CONTROLLER),

	// Tamper-evident event ledger

	@SkunkWorks
	@ApiDocumentation(value = "Ledger integrity failed (a controller's tamper-evident event-ledger record failed cloud verification).")
	LEDGER_INTEGRITY_FAILED(IO_CONTROLLER),

	/**
	 * The ledger, admin and DOOR_SYNC codes carry the SkunkWorks marker and no
	 * SerializationConditional. The ledger codes are IO_CONTROLLER only.
	 */
	@SkunkWorks
	@ApiDocumentation(value = "A controller presented a ledger signing key different from the one pinned on first use (possible tamper / device replacement).")
	LEDGER_KEY_MISMATCH(IO_CONTROLLER),

	@SkunkWorks
	@ApiDocumentation(value = "A controller's tamper-evident event-ledger appears truncated -- the chain index regressed below the durable high-water mark.")
	LEDGER_ROLLBACK_DETECTED(IO_CONTROLLER),

	// Lock administration / configuration (ADMIN_* tier)

	@SkunkWorks
	@ApiDocumentation(value = "A lock-administrator credential was presented and authorized administration/configuration of the lock. No door actuation.")
	ADMIN_GRANTED(DOOR, IO_CONTROLLER),

	/**
	 * Admin codes pass DOOR and IO_CONTROLLER, so each has a two-element source set. They are
	 * separate from DOOR_ACCESS_GRANTED and DOOR_ACCESS_DENIED, which remain the door-access
	 * outcome codes.
	 */
	@SkunkWorks
	@ApiDocumentation(value = "A credential was presented for administration/configuration but lacked administrator authority (or was otherwise denied). No door actuation.")
	ADMIN_DENIED(DOOR, IO_CONTROLLER),

	@SkunkWorks
	@ApiDocumentation(value = "An administrator changed the lock's configuration (a coarse 'configuration was changed' audit; the specific fields changed are not itemized here).")
	ADMIN_CONFIG_CHANGED(DOOR, IO_CONTROLLER),

	// Server-driven device sync (check-in)

	@SkunkWorks
	@ApiDocumentation(value = "The device checked in / synced with the server (e.g. a WiFi lock's periodic DB download). A durable last-communication marker, distinct from the server-initiated DOOR_RESYNC action.")
	DOOR_SYNC(DOOR),

	// Impersonation audit trail (a user of another account acting as this account)

	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "A user belonging to another account began impersonating this account.")
	IMPERSONATION_STARTED,

	/**
	 * Impersonation codes pass no DevType and use NO_DATA_UNUSED. They are the last constants, so
	 * a code appended after them takes the next ordinal without shifting any existing one.
	 */
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ApiDocumentation(value = "An impersonation session against this account ended.")
	IMPERSONATION_ENDED,

	/**
	 * The semicolon ends the constant list. Java requires it before the field and constructor that
	 * follow.
	 */
	;
	
	/**
	 * The field initializer runs before the constructor body, so the loop below adds to an
	 * existing empty set. The reference is final, but the contents come from a HashSet: iteration
	 * order is unspecified and duplicates collapse, so a constant declared with (DOOR, DOOR) would
	 * end with size 1.
	 */
	public final Set<DevType> sourceDevTypes = new HashSet<DevType>();
	
	/**
	 * Enum constructors are implicitly private, so the set is filled only while the constants
	 * initialise. A constant declared without parentheses, such as TAMPER, calls this with an
	 * empty array, and the loop adds nothing.
	 */
	EvtCode(DevType... sourceDevTypes) {
		// Copies the argument array into the set element by element. The parameter shadows the
		// field, which is why the add goes through this. No constant here passes a null element.
		for (DevType t : sourceDevTypes) {
			this.sourceDevTypes.add(t);
		}
	}
}
