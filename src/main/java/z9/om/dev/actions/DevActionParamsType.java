/*
 * Enumerates the kinds of device-action parameters, with each constant bound at class
 * initialization to the set of DevActionType values whose parameters it describes. The constructor
 * copies its varargs into that constant's own HashSet and rejects an empty list, so every constant
 * covers at least one action type. One action type appears under only one constant here, but
 * several constants cover several action types, so finding the kind for an action type means
 * searching each constant's set. The parameter classes in this package pass one constant to
 * setType in their constructors and accept only that constant in validateDiscriminator.
 */
package z9.om.dev.actions;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Indicates subclass of DevActionParams.")
@Community
@XmlType(name = "DevActionParamsType", namespace = "vendor.example")
public enum DevActionParamsType {

	@ApiDocumentation("ActuatorPulseDevActionParams, for DevActionType.ACTUATOR_PULSE.")
	ACTUATOR_PULSE(DevActionType.ACTUATOR_PULSE),

	@ApiDocumentation("DoorModeDevActionParams, for DevActionType.DOOR_MODE_CHANGE.")
	@Community
	DOOR_MODE(DevActionType.DOOR_MODE_CHANGE),

	/**
	 * One parameter kind serves three action types, so any mapping from action type back to
	 * parameter kind must test set membership rather than match names.
	 */
	@ApiDocumentation("SchedOverrideDevActionParams, for DevActionType.SCHED_OVERRIDE_ACTIVATE, SCHED_OVERRIDE_DEACTIVATE, SCHED_OVERRIDE_RESET.")
	SCHED_OVERRIDE(DevActionType.SCHED_OVERRIDE_ACTIVATE, DevActionType.SCHED_OVERRIDE_DEACTIVATE, DevActionType.SCHED_OVERRIDE_RESET),

	@ApiDocumentation("CredStateResetDevActionParams, for DevActionType.CRED_STATE_RESET.")
	@SerializationConditional(exclude={"NO_DATA_CRED_STATE_RECORD"})
	CRED_STATE_RESET(DevActionType.CRED_STATE_RESET),

	@ApiDocumentation("PolicyTriggerDevActionParams, for DevActionType.POLICY_TRIGGER.")
	POLICY_TRIGGER(DevActionType.POLICY_TRIGGER),

	@ApiDocumentation("SetPolicyVariableDevActionParams, for DevActionType.SET_POLICY_VARIABLE.")
	SET_POLICY_VARIABLE(DevActionType.SET_POLICY_VARIABLE),

	/**
	 * The largest group, with 25 action types sharing one parameter shape; the list in the
	 * ApiDocumentation text and the constructor arguments are kept in step by hand.
	 */
	@ApiDocumentation("AssertionConditionsDevActionParams, for DevActionType.ACTUATOR_ACTIVATE, ACTUATOR_DEACTIVATE, SENSOR_MASK, SENSOR_UNMASK, SENSOR_ARM, SENSOR_DISARM, SENSOR_BYPASS, SENSOR_UNBYPASS, DOOR_FORCED_MASK, DOOR_FORCED_UNMASK, DOOR_HELD_MASK, DOOR_HELD_UNMASK, DOOR_MONITORED_OPEN_MASK, DOOR_MONITORED_OPEN_UNMASK, SENSOR_ACTIVATE, SENSOR_DEACTIVATE, CAMERA_START_RECORDING, CONTROLLED_AREA_ACCESS_CONTROL_ENABLE, CONTROLLED_AREA_ACCESS_CONTROL_DISABLE, MAINTENANCE, NO_MAINTENANCE, DOOR_INTRUSION_MASK, DOOR_INTRUSION_UNMASK, DOOR_INTRUSION_BYPASS, DOOR_INTRUSION_UNBYPASS")
	ASSERTION_CONDITIONS(DevActionType.ACTUATOR_ACTIVATE, DevActionType.ACTUATOR_DEACTIVATE, DevActionType.SENSOR_MASK, DevActionType.SENSOR_UNMASK, DevActionType.SENSOR_ARM, DevActionType.SENSOR_DISARM, DevActionType.SENSOR_BYPASS, DevActionType.SENSOR_UNBYPASS, DevActionType.DOOR_FORCED_MASK, DevActionType.DOOR_FORCED_UNMASK, DevActionType.DOOR_HELD_MASK, DevActionType.DOOR_HELD_UNMASK, DevActionType.DOOR_MONITORED_OPEN_MASK, DevActionType.DOOR_MONITORED_OPEN_UNMASK, DevActionType.SENSOR_ACTIVATE, DevActionType.SENSOR_DEACTIVATE, DevActionType.CAMERA_START_RECORDING, DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_ENABLE, DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_DISABLE, DevActionType.MAINTENANCE, DevActionType.NO_MAINTENANCE, DevActionType.DOOR_INTRUSION_MASK, DevActionType.DOOR_INTRUSION_UNMASK, DevActionType.DOOR_INTRUSION_BYPASS, DevActionType.DOOR_INTRUSION_UNBYPASS),

	@ApiDocumentation("ActuatorRepeatingPulseDevActionParams, for DevActionType.ACTUATOR_REPEATING_PULSE.")
	ACTUATOR_REPEATING_PULSE(DevActionType.ACTUATOR_REPEATING_PULSE),

	@ApiDocumentation("CameraPtzGoToPresetDevActionParams, for DevActionType.CAMERA_PTZ_GO_TO_PRESET.")
	@SerializationConditional(exclude={"NO_VIDEO"})
	CAMERA_PTZ_GO_TO_PRESET(DevActionType.CAMERA_PTZ_GO_TO_PRESET),

	@ApiDocumentation("ThreatLvlDevActionParams, for DevActionType.THREAT_LVL_CHANGE.")
	@SerializationConditional(exclude={"NO_THREAT_LVL"})
	THREAT_LVL(DevActionType.THREAT_LVL_CHANGE),

	@ApiDocumentation("DoorMomentaryUnlockDevActionParams, for DevActionType.DOOR_MOMENTARY_UNLOCK.")
	@Community
	DOOR_MOMENTARY_UNLOCK(DevActionType.DOOR_MOMENTARY_UNLOCK),

	@ApiDocumentation("ControlledAreaResetOccupancyDevActionParams, for DevActionType.CONTROLLED_AREA_RESET_OCCUPANCY.")
	@SerializationConditional(exclude={"NO_OCCUPANCY"})
	CONTROLLED_AREA_RESET_OCCUPANCY(DevActionType.CONTROLLED_AREA_RESET_OCCUPANCY),

	@ApiDocumentation("SoftwareUpdateDevActionParams, for DevActionType.CONTROLLER_SOFTWARE_UPDATE, CRED_READER_SOFTWARE_UPDATE, DOOR_SOFTWARE_UPDATE.")
	SOFTWARE_UPDATE(DevActionType.CONTROLLER_SOFTWARE_UPDATE, DevActionType.CRED_READER_SOFTWARE_UPDATE, DevActionType.DOOR_SOFTWARE_UPDATE),

	@ApiDocumentation("CredReaderDisplayDevActionParams, for DevActionType.CRED_READER_DISPLAY.")
	CRED_READER_DISPLAY(DevActionType.CRED_READER_DISPLAY),

	@ApiDocumentation("PresentCredDevActionParams, for DevActionType.PRESENT_CRED, OUTPUT_CRED.")
	PRESENT_CRED(DevActionType.PRESENT_CRED, DevActionType.OUTPUT_CRED),

	@ApiDocumentation("ControllerFactoryResetDevActionParams, for DevActionType.CONTROLLER_FACTORY_RESET.")
	CONTROLLER_FACTORY_RESET(DevActionType.CONTROLLER_FACTORY_RESET),

	/**
	 * The same parameter kind serves both the reader and the controller communication-config
	 * action types.
	 */
	@ApiDocumentation("CredReaderCommConfigDevActionParams Used for both Readers and Controllers, for DevActionType.CRED_READER_COMM_CONFIG, CONTROLLER_COMM_CONFIG.")
	CRED_READER_COMM_CONFIG(DevActionType.CRED_READER_COMM_CONFIG, DevActionType.CONTROLLER_COMM_CONFIG),

	@ApiDocumentation("CredStateResetDevActionParams, for DevActionType.CRED_HOLDER_STATE_RESET.")
	@SerializationConditional(exclude={"NO_DATA_CRED_HOLDER_STATE_RECORD"})
	CRED_HOLDER_STATE_RESET(DevActionType.CRED_HOLDER_STATE_RESET),

	@ApiDocumentation("RestoreBackupDevActionParams, for DevActionType.CONTROLLER_RESTORE_BACKUP.")
	@SerializationConditional(exclude={"NO_BACKUP"})
	RESTORE_BACKUP(DevActionType.CONTROLLER_RESTORE_BACKUP),

	@ApiDocumentation("ActuatorMultiStateDevActionParams, for DevActionType.ACTUATOR_SET_STATE.")
	ACTUATOR_SET_STATE(DevActionType.ACTUATOR_SET_STATE),

	@ApiDocumentation("DeviceFileTransferDevActionParams, for DevActionType.CRED_READER_DEVICE_FILE_TRANSFER, CONTROLLER_DEVICE_FILE_TRANSFER.")
	DEVICE_FILE_TRANSFER(DevActionType.CRED_READER_DEVICE_FILE_TRANSFER, DevActionType.CONTROLLER_DEVICE_FILE_TRANSFER),

	@ApiDocumentation("SensorSetValueDevActionParams, for DevActionType.SENSOR_SET_VALUE.")
	SENSOR_SET_VALUE(DevActionType.SENSOR_SET_VALUE);

	/**
	 * Filled only by the constructor and created per constant, so constants never share a set.
	 */
	private final Set<DevActionType> devActionTypes = new HashSet<DevActionType>();
	DevActionParamsType(DevActionType... devActionTypes) {
		// A constant declared with no arguments throws here during enum initialization, which
		// surfaces as an ExceptionInInitializerError the first time DevActionParamsType is used.
		if (devActionTypes.length == 0) {
			throw new IllegalArgumentException();
		}

		// Adding to a set collapses repeated arguments: PRESENT_CRED passes two distinct types and
		// ends with a set of size 2, while a type passed twice would count once.
		for (DevActionType t : devActionTypes) {
			this.devActionTypes.add(t);
		}
	}

	/**
	 * Never null, since the field is created at declaration; the same set instance is returned, so
	 * changes made through it are seen by every later caller.
	 */
	@NonNull
	public Set<DevActionType> getDevActionTypes() {
		return devActionTypes;
	}
}
