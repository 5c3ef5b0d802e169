/*
 * Groups the many event codes into a small set of categories used to classify events. forEvtCode
 * maps a code through a switch that lists codes under each category. Codes not listed fall to
 * SYSTEM, and a null code yields null. DOOR_ACCESS_GRANTED and DOOR_ACCESS_DENIED are each reached
 * from the single code of the same name.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@SerializationConditional(exclude="NO_DATA_MULTIFLOW")
@XmlType(name = "EvtCategory", namespace = "minotro.com")
public enum EvtCategory 
{
	/**
	 * SYSTEM is also the result for any EvtCode the switch does not name, including codes added to
	 * EvtCode later.
	 */
	@ApiDocumentation("System - other/uncategorized events.")
	SYSTEM, 

	@ApiDocumentation("Access Granted.")
	DOOR_ACCESS_GRANTED,

	@ApiDocumentation("Access Denied.")
	DOOR_ACCESS_DENIED,

	@ApiDocumentation("Anything online or offline.")
	COMM_STATE, 
	
	@ApiDocumentation("Door forced, held, mode change, momentary unlock, etc.")
	DOOR, 
	
	@ApiDocumentation("Sensor/Actuator active/inactive, supervision faults. etc.")
	SENSOR_ACTUATOR, 
	
	@ApiDocumentation("Tamper.")
	TAMPER,
	
	@ApiDocumentation("Intrusion.")
	INTRUSION,
	
	@ApiDocumentation("Incident.")
	INCIDENT,
	
	@ApiDocumentation("Video.")
	VIDEO,
	/**
	 * The lone semicolon ends the constant list so the static method can follow.
	 */
	;
	
	/**
	 * Returns null only for a null code; every non-null code gets a category, so callers must
	 * handle null apart from SYSTEM.
	 */
	@CheckForNull
	public static EvtCategory forEvtCode(@CheckForNull final EvtCode evtCode)
	{
		// Needed because switching on a null enum reference throws NullPointerException.
		if (evtCode == null)
		{
			return null;
		}
		
		// Cases are grouped by target category and fall through to one return. Java rejects
		// duplicate case constants, so each listed code maps to exactly one category.
		switch (evtCode)
		{	
			// Access results get their own categories rather than DOOR, so grant and deny events
			// stay distinct from other door activity.
			case DOOR_ACCESS_GRANTED: return DOOR_ACCESS_GRANTED;				
			case DOOR_ACCESS_DENIED: return DOOR_ACCESS_DENIED;
				
			// Online and offline changes of every device kind listed land in COMM_STATE, and
			// UNKNOWN_CONTROLLER_REJECTED is grouped with them.
			case NODE_ONLINE:
			case NODE_OFFLINE:
			case ACTUATOR_ONLINE:
			case ACTUATOR_OFFLINE:
			case SENSOR_ONLINE:
			case SENSOR_OFFLINE:
			case CONTROLLER_ONLINE:
			case CONTROLLER_OFFLINE:
			case PEER_ONLINE:
			case PEER_OFFLINE:
			case CRED_READER_ONLINE:
			case CRED_READER_OFFLINE:
			case DOOR_ONLINE:
			case DOOR_OFFLINE:
			case VMS_ONLINE:
			case VMS_OFFLINE:
			case CAMERA_ONLINE:
			case CAMERA_OFFLINE:
			case PSMS_ONLINE:
			case PSMS_OFFLINE:
			case EXTERNAL_SYSTEM_ONLINE:
			case EXTERNAL_SYSTEM_OFFLINE:
			case UNKNOWN_CONTROLLER_REJECTED:
				return COMM_STATE;
				
			// Door state, door mode changes at door, controller, node device, controlled area,
			// device group and global scope, exit requests, momentary unlocks, duress, emergency
			// credential, piggyback and local lock states map to DOOR. Controlled-area door-mode
			// codes land here, not under INTRUSION.
			case DOOR_FORCED:
			case DOOR_NOT_FORCED:
			case DOOR_HELD:
			case DOOR_NOT_HELD:
			case DOOR_OPENED:
			case DOOR_CLOSED:
			case DOOR_LOCKED:
			case DOOR_UNLOCKED:
			case DOOR_MODE_STATIC_STATE_UNLOCKED:
			case DOOR_MODE_STATIC_STATE_LOCKED:
			case CONTROLLED_AREA_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED:
			case DEV_GROUP_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED:
			case DOOR_MODE_STATIC_STATE_LOCKED_NO_REX:
			case DOOR_MODE_CARD_ONLY:
			case DOOR_MODE_CARD_AND_CONFIRMING_PIN:
			case DOOR_MODE_UNIQUE_PIN_ONLY:
			case DOOR_MODE_CARD_ONLY_OR_UNIQUE_PIN:
			case DOOR_MODE_FACILITY_CODE_ONLY:
			case DOOR_MODE_CARD_WITH_CONFIRMING_PIN_OR_UNIQUE_PIN:
			case DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED:
			case DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED:
			case DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_NO_REX:
			case DOOR_MODE_BLOCKED_CARD_ONLY:
			case DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY:
			case DOOR_MODE_CARD_AND_BIO:
			case DOOR_MODE_CARD_AND_BIO_AND_CONFIRMING_PIN:
			case DOOR_MODE_BIO_ONLY:
			case DOOR_MODE_BIO_AND_CONFIRMING_PIN:
			case DOOR_MODE_BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN:
			case DOOR_MODE_BIO_ONLY_OR_UNIQUE_PIN:
			case DOOR_MODE_BIO_ONLY_OR_CARD_ONLY:
			case DOOR_MODE_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN:
			case DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN:
			case DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN:
			case DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY:
			case DOOR_MODE_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY__OR__UNIQUE_PIN:
			case DOOR_MODE_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN:
			case DOOR_MODE_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN__OR__UNIQUE_PIN:
			case DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN:
			case DOOR_MODE_FIRST_CRED_UNLOCK_UNIQUE_PIN_ONLY:
			case DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY_OR_UNIQUE_PIN:
			case DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_BIO:
			case DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_BIO_AND_CONFIRMING_PIN:
			case DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY:
			case DOOR_MODE_FIRST_CRED_UNLOCK_BIO_AND_CONFIRMING_PIN:
			case DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY_OR_UNIQUE_PIN:
			case DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY:
			case DOOR_MODE_FIRST_CRED_UNLOCK_BIO_ONLY_OR_CARD_ONLY_OR_UNIQUE_PIN:
			case DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_AND_CONFIRMING_PIN:
			case DOOR_MODE_FIRST_CRED_UNLOCK_CARD_AND_CONFIRMING_PIN__OR__BIO_ONLY:
			case DOOR_MODE_FIRST_CRED_UNLOCK_CARD_ONLY__OR__BIO_AND_CONFIRMING_PIN:				
			case EXIT_REQUESTED:
			case MOMENTARY_UNLOCK:
			case EXIT_REQUEST_DENIED:
			case MOMENTARY_UNLOCK_DENIED:
			case DOOR_RESYNC:
			case DOOR_FORCED_UNMASKED:
			case DOOR_FORCED_MASKED:
			case DOOR_HELD_UNMASKED:
			case DOOR_HELD_MASKED:
			case KEY_OVERRIDE:
			case DEADBOLT_ACTIVE:
			case DEADBOLT_INACTIVE:
			case DOOR_HELD_WARNING:
			case STORAGE_LOCKER_OCCUPIED:
			case STORAGE_LOCKER_UNOCCUPIED:
			case CONTROLLER_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED:
			case CONTROLLER_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED:
			case CONTROLLER_DOOR_MODE_NONE:
			case NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED:
			case NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED:
			case NODE_DEV_DOOR_MODE_NONE:
			case GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED:
			case GLOBAL_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED:
			case GLOBAL_DOOR_MODE_NONE:
			case CONTROLLED_AREA_DOOR_MODE_NONE:
			case DEV_GROUP_DOOR_MODE_NONE:
			case DURESS:
			case EMERGENCY_CRED:
			case PIGGYBACK:
			case DOOR_LOCAL_LOCKED:
			case DOOR_LOCAL_UNLOCKED:
			case DOOR_LOCAL_ACCESS_CONTROLLED:
			case DOOR_LOCAL_PRIVACY:
			case DOOR_LOCAL_ESCAPE_AND_RETURN:
			case DOOR_LOCAL_NOT_PRIVACY:				
			case IPB_PRESSED:
			case DOOR_MONITORED_OPEN:
			case DOOR_MONITORED_OPEN_MASKED:
			case DOOR_MONITORED_OPEN_UNMASKED:
			case DOOR_NOT_MONITORED_OPEN:
				return DOOR;
				
			// Raw readings such as digital, analog, temperature and humidity reads are grouped
			// with sensor and actuator states and supervision results.
			case ACTUATOR_DEACTIVATED:
			case ACTUATOR_ACTIVATED:
			case ACTUATOR_REPEATING_PULSE_STATE:
			case ACTUATOR_PULSED:
			case DIGITAL_READ_HI:
			case DIGITAL_READ_LO:
			case ANALOG_READ:
			case TEMPERATURE_READ:
			case HUMIDITY_READ:
			case SENSOR_INACTIVE:
			case SENSOR_ACTIVE:
			case SENSOR_WARNING:
			case SENSOR_UNMASKED:
			case SENSOR_MASKED:
			case SENSOR_ARMED:
			case SENSOR_DISARMED:
			case SENSOR_ALARM:
			case SENSOR_SECURE:
			case SENSOR_TROUBLE:
			case SENSOR_NO_TROUBLE:
			case SUPERVISION_NORMAL:
			case SUPERVISION_FAULT:
				return SENSOR_ACTUATOR;
				
			// Besides physical tamper, the power and battery states, reader and subcontroller
			// power cycles and the ledger integrity codes are also classed as TAMPER.
			case TAMPER_NORMAL:
			case TAMPER:
			case POWER_OFF_PRIMARY:
			case POWER_PRIMARY:
			case POWER_NONE:
			case BATTERY_OK:
			case BATTERY_LOW:
			case BATTERY_CRITICAL:
			case BATTERY_FAIL:
			case BATTERY_LOW_ACTIVE:
			case BATTERY_LOW_INACTIVE:
			case BATTERY_REPLACE_ACTIVE:
			case BATTERY_REPLACE_INACTIVE:
			case BATTERY_CHARGING_ACTIVE:
			case BATTERY_CHARGING_INACTIVE:
			case BATTERY_LEVEL:
			case CRED_READER_POWER_CYCLE:
			case SUBCONTROLLER_POWER_CYCLE:
			case LEDGER_INTEGRITY_FAILED:
			case LEDGER_KEY_MISMATCH:
			case LEDGER_ROLLBACK_DETECTED:
				return TAMPER;
				
			// Controlled-area arming states and door intrusion masking and bypass map to
			// INTRUSION.
			case CONTROLLED_AREA_ARMED_AWAY:
			case CONTROLLED_AREA_ARMED_STAY:
			case CONTROLLED_AREA_ARMED_INSTANT:
			case CONTROLLED_AREA_ARMED_NIGHT:
			case CONTROLLED_AREA_DISARMED:
			case CONTROLLED_AREA_ALARM:
			case CONTROLLED_AREA_SECURE:
			case DOOR_INTRUSION_UNMASKED:
			case DOOR_INTRUSION_MASKED:
			case DOOR_INTRUSION_BYPASSED:
			case DOOR_INTRUSION_UNBYPASSED:
			case CONTROLLED_AREA_ARMED:
			case CONTROLLED_AREA_ARMING_FAILED:
			case CONTROLLED_AREA_DISARMING_FAILED:
			case CONTROLLED_AREA_ARMING_EXIT_DELAY_IN_PROGRESS:
			case CONTROLLED_AREA_ARMED_ENTRY_DELAY_IN_PROGRESS:
				return INTRUSION;
				
			// The listed incident lifecycle, assignment, resolution and attachment codes map to
			// INCIDENT.
			case INCIDENT_CREATED:
			case INCIDENT_DELETED:
			case INCIDENT_COMMENTED:
			case INCIDENT_UPDATED:
			case INCIDENT_ASSIGNED:
			case INCIDENT_UNASSIGNED:
			case INCIDENT_UPDATED_PRIORITY:
			case INCIDENT_STATE_NEW:
			case INCIDENT_STATE_ACKNOWLEDGED:
			case INCIDENT_STATE_CONFIRMED:
			case INCIDENT_STATE_RESOLVED:
			case INCIDENT_STATE_SUSPENDED:
			case INCIDENT_STATE_CLOSED:
			case INCIDENT_RESOLUTION_UPDATED:
			case INCIDENT_ATTACHMENT_CREATED:
			case INCIDENT_ATTACHMENT_UPDATED:
			case INCIDENT_ATTACHMENT_DELETED:
			case INCIDENT_STATE_ACKNOWLEDGED_ONGOING:
				return INCIDENT;
				
			// Camera motion detection, recording and analysis codes map to VIDEO, while camera and
			// VMS online and offline codes stay under COMM_STATE.
			case CAMERA_VMD_ENABLED:
			case CAMERA_VMD_DISABLED:
			case VIDEO_PICTURE_SAVED:
			case VMD_ACTIVE:
			case VMD_INACTIVE:
			case VIDEO_MOVIE_START:
			case VIDEO_MOVIE_END:
			case CAMERA_CRED_HOLDER_IDENTIFIED:
			case CAMERA_ANALYSIS:
			case CAMERA_OBJECT_DETECTED:
				return VIDEO;
				
			// Unlisted codes break out of the switch instead of returning, so they reach the
			// SYSTEM fallback below. For example, a code absent from every case label returns
			// SYSTEM.
			default:
				break;
		}
		
		return SYSTEM;	
	}
}
