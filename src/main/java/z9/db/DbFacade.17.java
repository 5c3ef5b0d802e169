package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.CommState;
import z9.om.dev.types.CredReaderCommType;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;
import z9.om.incident.IncidentResolution;
import z9.om.incident.IncidentState;

/**
 * Static rules for mapping device, threat and incident states to event codes and for validating
 * device type, model, platform, port and address combinations; all members are stateless.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {

	/**
	 * Only ONLINE and OFFLINE map to an event; null or any other comm state yields null. The
	 * sibling methods below follow the same rule.
	 */
	public static EvtCode commStateToVMSEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.VMS_ONLINE;
			case OFFLINE: return EvtCode.VMS_OFFLINE;
			default: return null;
		}
	}

	public static EvtCode commStateToPSMSEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.PSMS_ONLINE;
			case OFFLINE: return EvtCode.PSMS_OFFLINE;
			default: return null;
		}
	}

	public static EvtCode commStateToSensorEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.SENSOR_ONLINE;
			case OFFLINE: return EvtCode.SENSOR_OFFLINE;
			default: return null;
		}
	}

	public static EvtCode commStateToActuatorEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.ACTUATOR_ONLINE;
			case OFFLINE: return EvtCode.ACTUATOR_OFFLINE;
			default: return null;
		}
	}

	public static EvtCode commStateToExternalSystemDevEvtCode(@CheckForNull CommState commState) {
		if (commState == null) return null;
		switch (commState) {
			case ONLINE: return EvtCode.EXTERNAL_SYSTEM_ONLINE;
			case OFFLINE: return EvtCode.EXTERNAL_SYSTEM_OFFLINE;
			default: return null;
		}
	}

	/**
	 * devType must be non-null, since switching on null throws. Types with no case, such as
	 * CONTROLLED_AREA, yield null for any comm state.
	 */
	public static EvtCode commStateToEvtCode(@CheckForNull CommState commState, @NonNull DevType devType) {
		switch (devType) {
			case IO_CONTROLLER: return commStateToControllerEvtCode(commState);
			case DOOR: return commStateToDoorEvtCode(commState);
			case CRED_READER: return commStateToCredReaderEvtCode(commState);
			case NODE_DEV: return commStateToNodeDevEvtCode(commState);
			case CAMERA: return commStateToCameraEvtCode(commState);
			case VMS: return commStateToVMSEvtCode(commState);
			case PSMS: return commStateToPSMSEvtCode(commState);
			case EXTERNAL_SYSTEM_DEV: return commStateToExternalSystemDevEvtCode(commState);
			case SENSOR: return commStateToSensorEvtCode(commState);
			case ACTUATOR: return commStateToActuatorEvtCode(commState);
			default: return null;
		}
	}

	@CheckForNull
	public static EvtCode threatLvlToEvtCode(@CheckForNull ThreatLvl threatLvl) {
		if (threatLvl == null) return null;
		switch (threatLvl) {
			case NONE: return EvtCode.THREAT_LVL_NONE;
			case LOWEST: return EvtCode.THREAT_LVL_LOWEST;
			case LOW: return EvtCode.THREAT_LVL_LOW;
			case MEDIUM: return EvtCode.THREAT_LVL_MEDIUM;
			case HIGH: return EvtCode.THREAT_LVL_HIGH;
			case HIGHEST: return EvtCode.THREAT_LVL_HIGHEST;
			default: return null;
		}
	}

	@CheckForNull
	public static EvtCode incidentStateToEvtCode(@CheckForNull IncidentState state) {
		if (state == null) return null;
		switch (state) {
			case NEW: return EvtCode.INCIDENT_STATE_NEW;
			case ACKNOWLEDGED_ONGOING: return EvtCode.INCIDENT_STATE_ACKNOWLEDGED_ONGOING;
			case ACKNOWLEDGED: return EvtCode.INCIDENT_STATE_ACKNOWLEDGED;
			case CONFIRMED: return EvtCode.INCIDENT_STATE_CONFIRMED;
			case RESOLVED: return EvtCode.INCIDENT_STATE_RESOLVED;
			case SUSPENDED: return EvtCode.INCIDENT_STATE_SUSPENDED;
			case CLOSED: return EvtCode.INCIDENT_STATE_CLOSED;
			default: return null;
		}
	}

	@CheckForNull
	public static EvtSubCode incidentStateToPrevStateEvtSubCode(@CheckForNull IncidentState state) {
		if (state == null) return null;
		switch (state) {
			case NEW: return EvtSubCode.INCIDENT_PREV_STATE_NEW;
			case ACKNOWLEDGED_ONGOING: return EvtSubCode.INCIDENT_PREV_STATE_ACKNOWLEDGED_ONGOING;
			case ACKNOWLEDGED: return EvtSubCode.INCIDENT_PREV_STATE_ACKNOWLEDGED;
			case CONFIRMED: return EvtSubCode.INCIDENT_PREV_STATE_CONFIRMED;
			case RESOLVED: return EvtSubCode.INCIDENT_PREV_STATE_RESOLVED;
			case SUSPENDED: return EvtSubCode.INCIDENT_PREV_STATE_SUSPENDED;
			case CLOSED: return EvtSubCode.INCIDENT_PREV_STATE_CLOSED;
			default: return null;
		}
	}

	@CheckForNull
	public static EvtSubCode incidentResolutionEvtSubCode(@CheckForNull IncidentResolution resolution) {
		if (resolution == null) return null;
		switch (resolution) {
			case NORMAL: return EvtSubCode.INCIDENT_RESOLUTION_NORMAL;
			case UNABLE_TO_VERIFY: return EvtSubCode.INCIDENT_RESOLUTION_UNABLE_TO_VERIFY;
			case FALSE_ALARM: return EvtSubCode.INCIDENT_RESOLUTION_FALSE_ALARM;
			case DUPLICATE: return EvtSubCode.INCIDENT_RESOLUTION_DUPLICATE;
			case INVALID: return EvtSubCode.INCIDENT_RESOLUTION_INVALID;
			case OTHER: return EvtSubCode.INCIDENT_RESOLUTION_OTHER;
			default: return null;
		}
	}

	/**
	 * Dev must be non-null; getDevUse() is called without a check.
	 */
	public static boolean shouldFilterOutActivityStateEvt(Dev dev) {
		// Policy link uses are never filtered, even when the device has a logical parent or is an
		// intrusion sensor.
		if (dev.getDevUse() == DevUse.ACTUATOR_POLICY_LINK || dev.getDevUse() == DevUse.SENSOR_POLICY_LINK) return false;
		// Any device with a logical parent is filtered, as is any use equal to SENSOR_INTRUSION or
		// one of its children.
		return dev.getLogicalParent() != null || DevUse.matchDevUseOrChildren(dev.getDevUse(), DevUse.SENSOR_INTRUSION);
	}

	/**
	 * Returns null when the activity state event for this device should be dropped, otherwise the
	 * given code unchanged.
	 */
	public static EvtCode filterOutActivityStateEvt(Dev dev, EvtCode evtCode) {
		if (shouldFilterOutActivityStateEvt(dev)) return null;
		return evtCode;
	}

	/**
	 * Linear scan of all DevSubType constants; true if at least one belongs to the type. hasDevMod
	 * and hasDevUse do the same for models and uses.
	 */
	public static boolean hasDevSubType(DevType devType) {
		for (DevSubType devSubType : DevSubType.values()) {
			if (devSubType.getDevType() == devType) return true;
		}
		return false;
	}

	public static boolean hasDevMod(DevType devType) {
		for (DevMod devMod : DevMod.values()) {
			if (devMod.getDevType() == devType) return true;
		}
		return false;
	}

	/**
	 * Returns false for any type with no DevMod constant, before the switch is reached, so a true
	 * case below only matters while such a model exists.
	 */
	public static boolean requiresDevMod(DevType devType) {
		if (!hasDevMod(devType)) return false;
		switch (devType) {
			case IO_CONTROLLER: return true;
			case DOOR: return false;
			case CONTROLLED_AREA: return false;
			case CRED_READER: return false;
			case NODE_DEV: return false;
			case CAMERA: return false;
			case VMS: return true;
			case PSMS: return true;
			case EXTERNAL_SYSTEM_DEV: return false;
			case SENSOR: return true;
			case ACTUATOR: return true;
			case INTERCOM: return false;
			case KIOSK: return false;
			case TUNNEL_GATEWAY: return false;
			case DEV_GROUP: return false;
			case CRED_READER_OUTPUT: return false;
			case DISPLAY: return false;
			case KEYPAD: return false;
			default: return false;
		}
	}

	/**
	 * Unlisted types fall to default true, so a new DevType requires a platform unless a case is
	 * added.
	 */
	public static boolean requiresDevPlatform(DevType devType) {
		switch (devType) {
			case IO_CONTROLLER: return true;
			case DOOR: return true;
			case CONTROLLED_AREA: return false;
			case CRED_READER: return true;
			case NODE_DEV: return false;
			case CAMERA: return true;
			case VMS: return true;
			case PSMS: return true;
			case EXTERNAL_SYSTEM_DEV: return true;
			case SENSOR: return true;
			case ACTUATOR: return true;
			case INTERCOM: return true;
			case KIOSK: return false;
			case TUNNEL_GATEWAY: return false;
			case DEV_GROUP: return false;
			case CRED_READER_OUTPUT: return true;
			case DISPLAY: return true;
			case KEYPAD: return true;
			case ELEVATOR_FLOOR: return false;
			case EXTERNAL_OTHER_DEV: return true;
			default: return true;
		}
	}

	/**
	 * Only these four types forbid a platform; every other type, including new ones, allows one.
	 */
	public static boolean allowsDevPlatform(DevType devType) {
		switch (devType) {
			case NODE_DEV: return false;
			case KIOSK: return false;
			case TUNNEL_GATEWAY: return false;
			case DEV_GROUP: return false;
			default: return true;
		}
	}

	/**
	 * True when the model sets no platform, when the platforms match, or when the model is
	 * CRED_READER_OSDP or a direct child of it, so OSDP readers pass on any platform.
	 */
	public static boolean devPlatformConsistent(@CheckForNull DevMod devMod, @CheckForNull DevPlatform devPlatform) {
		if (devMod == null || devMod.getPlatform() == null) return true;
		if (devMod.getPlatform() == devPlatform) return true;
		// Only one parent level is checked; a grandchild of CRED_READER_OSDP is not covered by
		// this rule.
		if (devMod == DevMod.CRED_READER_OSDP || devMod.getParentDevMod() == DevMod.CRED_READER_OSDP) return true;
		return false;
	}

	public static boolean hasDevUse(DevType devType) {
		for (DevUse devUse : DevUse.values()) {
			if (devUse.getDevType() == devType) return true;
		}
		return false;
	}

	public static boolean devUseCompatibleWithDevSubType(DevUse devUse, DevSubType devSubType) {
		if (devUse == null) return true;
		if (devSubType == null) return true;
		// Null use or null sub type is treated as compatible; only the listed sub types are
		// checked, and most of them accept no use at all.
		switch (devSubType) {
			case SENSOR_ENVIRONMENTAL: return false;
			case SENSOR_UPS: {
				switch (devUse) {
					case SENSOR_BATTERY:
					case SENSOR_POWER: {
						return true;
					}
					default: return false;
				}
			}
			case DEV_GROUP_DOOR:
			case DEV_GROUP_INTRUSION:
			case DEV_GROUP_CAMERA:
			case DEV_GROUP_LIFE_SAFETY:
			case DEV_GROUP_ELEVATOR_FLOOR:
			case DEV_GROUP_PEER_COORDINATION:
			case IO_CONTROLLER_SUB:
			case KIOSK_VISITOR: {
				return false;
			}
			case IO_CONTROLLER_INTEGRATION: {
				switch (devUse) {
					case IO_CONTROLLER_SECONDARY: {
						return true;
					}
					default: {
						return false;
					}
				}
			}
			case CRED_READER_INTERCOM: {
				switch (devUse) {
					case CRED_READER_DOOR: {
						return true;
					}
					default: {
						return false;
					}
				}
			}
			// Any sub type not listed above throws, so adding a DevSubType constant without a case
			// here makes this method fail for every non-null use paired with it.
			default: throw new IllegalArgumentException("" + devSubType);
		}

	}

	public static boolean devAddressUniqueRegardlessOfDevMod(DevType devType) {
		return devType == DevType.IO_CONTROLLER;
	}

	/**
	 * False only for an IO controller whose model has a port, where the address is then checked
	 * together with the port.
	 */
	public static boolean devAddressUniqueRegardlessOfPort(DevType devType, DevMod devMod) {
		return !(devType == DevType.IO_CONTROLLER && hasPort(devType, devMod));
	}

	/**
	 * IO controller addresses are checked for uniqueness only among enabled devices.
	 */
	public static boolean devAddressUniqueRegardlessOfEnabled(DevType devType) {
		return devType != DevType.IO_CONTROLLER;
	}

	public static boolean devPortUniqueRegardlessOfDevMod(DevType devType) {
		return false;
	}

	/**
	 * True only for a credential reader under one of the listed parent models, so the port alone
	 * must be unique on that parent; a null parent gives false.
	 */
	public static boolean devPortUniqueRegardlessOfAddress(DevType devType, DevMod devMod, DevMod parentDevMod) {
		if (devType != DevType.CRED_READER) return false;
		if (parentDevMod == null) return false;
		switch (parentDevMod) {
			case IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD:
			case IO_CONTROLLER_Z9_ZK_C5_ONBOARD:
			case IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2:
			case IO_CONTROLLER_CYPRESS_OSM_1000:
			case IO_CONTROLLER_ZK_AHEB0808:
			case IO_CONTROLLER_PDQ_OSDP_HUB:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Only the two listed parent models need ports unique per serial port address; a null parent
	 * gives false.
	 */
	public static boolean devPortUniquePerSerialPortAddress(@CheckForNull DevMod parentDevMod) {
		if (parentDevMod == null) return false;
		switch (parentDevMod) {
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2:
				return true;
			default:
				return false;
		}
	}

	public static boolean devPortUniqueRegardlessOfEnabled(DevType devType) {
		return false;
	}

	/**
	 * Type-only form: true only for credential readers and their outputs. The two-argument form
	 * also checks the model.
	 */
	public static boolean hasPort(DevType devType) {
		if (devType == DevType.CRED_READER) return true;
		if (devType == DevType.CRED_READER_OUTPUT) return true;
		return false;
	}

	// These switch are too long... need to find a solution to switch by DevMod.platform...
	public static boolean hasPort(DevType devType, @CheckForNull DevMod devMod) {
		// Reader types return true before devMod is looked at, so devMod may be null for them.
		if (devType == DevType.CRED_READER) return true;
		if (devType == DevType.CRED_READER_OUTPUT) return true;
		if (devMod == null) return false;
		if (devMod.getPlatform() == DevPlatform.Z9_SECURITY) return true;
		// A platform whose parent is Z9_SECURITY counts like Z9_SECURITY itself; only one parent
		// level is checked.
		if (devMod.getPlatform() != null && devMod.getPlatform().parentDevPlatform == DevPlatform.Z9_SECURITY) return true;
		if (devMod.getDevType() == DevType.IO_CONTROLLER) {
			if (devMod.getPlatform() == DevPlatform.AXIS_PACS) return true;
			if (devMod.getParentDevMod() != null && devMod.getParentDevMod().getPlatform() == DevPlatform.AXIS_PACS) return true;
			// IO controller models not listed here fall through to the checks further down instead
			// of returning false.
			switch (devMod) {
				case IO_CONTROLLER_PDQ_OSDP_HUB:
				case IO_CONTROLLER_ASSA_APERIO_RS485:
				case IO_CONTROLLER_ASSA_DSR:
				case IO_CONTROLLER_ALLEGION_ENGAGE_GWE:
				case IO_CONTROLLER_ALLEGION_ENGAGE_GWE2:
				case IO_CONTROLLER_ALLEGION_PIM400:
				case IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER:
				case IO_CONTROLLER_ANY2ANY_PLACEHOLDER:
				case IO_CONTROLLER_KORELOCK_API:
				case IO_CONTROLLER_KORELOCK_TRUESECURE_API:
				case IO_CONTROLLER_KORELOCK_KEYINCODE_API:
				case IO_CONTROLLER_ALLEGION_ENGAGE_INTEGRATION:
				case IO_CONTROLLER_ALLEGION_YONOMI_INTEGRATION:
				case IO_CONTROLLER_AUTEC_XMP_BABYLON_INTEGRATION:
				case IO_CONTROLLER_LAST_LOCK_INTEGRATION:
				case IO_CONTROLLER_SUPREMA_GSDK_INTEGRATION:
				case IO_CONTROLLER_DORMAKABA_EPLEX_INTEGRATION:
				case IO_CONTROLLER_SALTO_SPACES_INTEGRATION:{
					return true;
				}
			}
		}
		if (devMod.getDevType() == DevType.VMS) {
			// Every VMS model has a port except VMS_MOTION.
			if (devMod == DevMod.VMS_MOTION) {
				return false;
			} else {
				return true;
			}
		}
		if (devMod.getDevType() == DevType.CAMERA) return true;
		if (devMod.getDevType() == DevType.DOOR) {
			// A KORELOCK platform, or one whose parent is KORELOCK, gives a door model a port.
			if (devMod.getPlatform() != null && (devMod.getPlatform() == DevPlatform.KORELOCK || devMod.getPlatform().parentDevPlatform == DevPlatform.KORELOCK)) return true;
			switch (devMod) {
				case DOOR_FATH_TANLOCK:
				case DOOR_ALLEGION_ENGAGE:
				case DOOR_ALLEGION_AD400: {
					return true;
				}
				default: return false;
			}
		}
		// Reached for IO controllers not matched above and for all other types; only the listed
		// models return true.
		switch (devMod) {
			case IO_CONTROLLER_Z9_AC1:
			case IO_CONTROLLER_Z9_SPCORE:
			case IO_CONTROLLER_Z9_SPCORE_MDI_DDC2:
			case IO_CONTROLLER_MERCURY_MR52:
			case IO_CONTROLLER_MERCURY_MR50:
			case IO_CONTROLLER_MERCURY_MR16IN:
			case IO_CONTROLLER_MERCURY_MR16OUT:
			case IO_CONTROLLER_MERCURY_MR50_S4:
			case IO_CONTROLLER_MERCURY_MR52_S4:
			case IO_CONTROLLER_MERCURY_MR54_S4:
			case IO_CONTROLLER_MERCURY_MR16IN_S4:
			case IO_CONTROLLER_MERCURY_MR16OUT_S4:
			case IO_CONTROLLER_MERCURY_EP1501:
			case IO_CONTROLLER_MERCURY_EP1502:
			case IO_CONTROLLER_MERCURY_EP2500:
			case IO_CONTROLLER_MERCURY_ICD:
			case IO_CONTROLLER_MERCURY_EP4502:
			case IO_CONTROLLER_MERCURY_LP1501:
			case IO_CONTROLLER_MERCURY_LP1502:
			case IO_CONTROLLER_MERCURY_LP2500:
			case IO_CONTROLLER_MERCURY_LP4502:
			case IO_CONTROLLER_MERCURY_MP1501:
			case IO_CONTROLLER_MERCURY_MP1502:
			case IO_CONTROLLER_MERCURY_MP2500:
			case IO_CONTROLLER_MERCURY_MP4502:
			case IO_CONTROLLER_MERCURY_AERO_X1100:
			case IO_CONTROLLER_MERCURY_AERO_X100:
			case IO_CONTROLLER_MERCURY_AERO_X200:
			case IO_CONTROLLER_MERCURY_AERO_X300:
			case CRED_READER_MERCURY_MRDT:
			case IO_CONTROLLER_PSIA:
			case IO_CONTROLLER_BACNET: {
				return true;
			}
			default: return false;
		}
	}

	/**
	 * True for onboard and internal SIO controller models; null gives false.
	 */
	public static boolean isOnBoardControllerDevMod(DevMod devMod) {
		if (devMod == null) return false;
		switch (devMod) {
			case IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD:
			case IO_CONTROLLER_Z9_ZK_C5_ONBOARD:
			case IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4:
			case IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2:
			case IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_EP4502_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_LP1501_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_LP1502_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO:
			case IO_CONTROLLER_MERCURY_MP1502_INTERNAL_SIO: {
				return true;
			}
			default: {
				return false;
			}
		}
	}

	/**
	 * Null gives false.
	 */
	public static boolean isOsdpControllerDevMod(DevMod devMod) {
		if (devMod == null) return false;
		switch (devMod) {
			case IO_CONTROLLER_CYPRESS_OSM_1000:
			case IO_CONTROLLER_ZK_AHEB0808:
			case IO_CONTROLLER_PDQ_OSDP_HUB: {
				return true;
			}
			default: {
				return false;
			}
		}
	}

	/**
	 * Only OSDP, OSDP_HALF_DUPLEX and ZK_ACCESS_RS485 readers need a port; null gives false.
	 */
	public static boolean requiresPort(@CheckForNull CredReaderCommType t) {
		if (t == null) return false;
		switch (t) {
			case OSDP:
			case OSDP_HALF_DUPLEX:
			case ZK_ACCESS_RS485:{
				return true;
			}
			default: return false;
		}
	}

	/**
	 * devMod is not used; only IO controllers and credential readers have a speed.
	 */
	public static boolean hasSpeed(DevType devType, DevMod devMod) {
		return devType == DevType.IO_CONTROLLER || devType == DevType.CRED_READER;
	}

	public static boolean isLogicalAddressOptional(DevType devType) {
		return (devType == DevType.ELEVATOR_FLOOR
				|| devType == DevType.CRED_READER
				|| devType == DevType.DOOR
				|| devType == DevType.IO_CONTROLLER
				|| devType == DevType.SENSOR
				|| devType == DevType.ACTUATOR);
	}

	// null == optional
	public static Boolean hasLogicalAddress(DevType devType) {
		// Null means the logical address is optional; otherwise only cameras must have one and
		// every other type must not.
		if (isLogicalAddressOptional(devType)) return null;
		return devType == DevType.CAMERA;
	}



	/**
	 * devType must be non-null. Only these three types may share an address under the same
	 * physical parent.
	 */
	public static boolean requiresUniqueAddressForPhysicalParent(@NonNull DevType devType) {
		switch (devType) {
			case EXTERNAL_SYSTEM_DEV:
			case ELEVATOR_FLOOR:
			case EXTERNAL_OTHER_DEV:{
				return false;
			}
			default:{
				return true;
			}
		}
	}
}
