/*
 * Defines each kind of action that can be sent to a device, and tags each one with the device
 * types it applies to. The constructor puts those types into a per-constant set, which getDevTypes
 * returns and forDevType scans to collect every action for one device type. The state-mapping
 * methods turn a wanted state (activity, masking, bypass or maintenance) into the matching action
 * constant. They throw IllegalArgumentException for any state they don't map. The two boolean
 * predicates sort actions by hard-coded case lists, not by the device-type sets.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.DevType;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaskingState;

/**
 * The order of the constants fixes their ordinals and the order of values(), which forDevType
 * walks. forDevType collects into a HashSet, so that order is not kept in its result. Adding new
 * constants after SENSOR_SET_VALUE leaves every existing ordinal unchanged.
 */
@ApiDocumentation("Device action type.  A type of action or command to be "
		+ "sent to or executed by a device.")
@Community
@XmlType(name="DevActionType", namespace="security-vendor.example")
public enum DevActionType {
	/**
	 * forActivityState_Actuator returns ACTUATOR_ACTIVATE and ACTUATOR_DEACTIVATE. The pulse,
	 * repeating-pulse, reset and set-state actuator actions are never returned by any mapping
	 * method in this enum.
	 */
	@ApiDocumentation("Actuator: activate.")    
	ACTUATOR_ACTIVATE(DevType.ACTUATOR),
	
	@ApiDocumentation("Actuator: deactivate.")
	ACTUATOR_DEACTIVATE(DevType.ACTUATOR),
	
	@ApiDocumentation("Actuator: pulse.")
	ACTUATOR_PULSE(DevType.ACTUATOR),
	
	@ApiDocumentation("Actuator: repeating pulse.")
	ACTUATOR_REPEATING_PULSE(DevType.ACTUATOR),
	
    @ApiDocumentation("Actuator: reset to default.")
	ACTUATOR_RESET(DevType.ACTUATOR),

    /**
     * forSensorMaskingState returns SENSOR_MASK and SENSOR_UNMASK. SENSOR_MASKING_RESET, like
     * every other reset constant here, has no state that maps to it.
     */
    @ApiDocumentation("Sensor: mask.")
	SENSOR_MASK(DevType.SENSOR),
	
	@ApiDocumentation("Sensor: unmask.")
	SENSOR_UNMASK(DevType.SENSOR),
	
    @ApiDocumentation("Sensor: masking - reset to default.")
	SENSOR_MASKING_RESET(DevType.SENSOR),
	
	/**
	 * The sensor arming and bypass constants carry the same exclude tag, "NO_INTRUSION", as the
	 * controlled-area arming and door-intrusion constants further down.
	 */
	@ApiDocumentation("Sensor: arm.")
    @SerializationConditional(exclude="NO_INTRUSION")
	SENSOR_ARM(DevType.SENSOR),
	
	@ApiDocumentation("Sensor: disarm.")
    @SerializationConditional(exclude="NO_INTRUSION")
	SENSOR_DISARM(DevType.SENSOR),
	
    @ApiDocumentation("Sensor: arming - reset to default.")
    @SerializationConditional(exclude="NO_INTRUSION")
	SENSOR_ARMING_RESET(DevType.SENSOR),
	
	/**
	 * forSensorBypassState returns these two constants: BYPASS gives SENSOR_BYPASS and NO_BYPASS
	 * gives SENSOR_UNBYPASS.
	 */
	@ApiDocumentation("Sensor: bypass.")
    @SerializationConditional(exclude="NO_INTRUSION")
	SENSOR_BYPASS(DevType.SENSOR),
	
	@ApiDocumentation("Sensor: bypass.")
    @SerializationConditional(exclude="NO_INTRUSION")
	SENSOR_UNBYPASS(DevType.SENSOR),
	
    @ApiDocumentation("Sensor: bypass - reset to default.")
    @SerializationConditional(exclude="NO_INTRUSION")
	SENSOR_BYPASS_RESET(DevType.SENSOR),
	
    /**
     * forActivityState_Sensor returns SENSOR_ACTIVATE and SENSOR_DEACTIVATE, so the sensor and
     * actuator activity mappers share ActivityState but yield different constants.
     */
    @ApiDocumentation("Sensor: activate (for virtual sensors).")
	SENSOR_ACTIVATE(DevType.SENSOR),
	
    @ApiDocumentation("Sensor: deactivate (for virtual sensors).")
	SENSOR_DEACTIVATE(DevType.SENSOR),
	
    @ApiDocumentation("Sensor: reset to default.")
	SENSOR_RESET(DevType.SENSOR),
	
	@ApiDocumentation("Door: momentary unlock.")
    @Community
	DOOR_MOMENTARY_UNLOCK(DevType.DOOR),

	/**
	 * The device-type set for DOOR_MODE_CHANGE holds only DOOR, yet forNodeDevOrController returns
	 * true for it. That predicate does not consult the set.
	 */
	@ApiDocumentation("Door: mode change.")
    @Community
	DOOR_MODE_CHANGE(DevType.DOOR),
	
	/**
	 * forDoorMaskingState returns the forced and held mask/unmask pairs when the aspect is
	 * DOOR_FORCED or DOOR_HELD. The matching reset constants are never returned.
	 */
	@ApiDocumentation("Door: forced: mask.")
	DOOR_FORCED_MASK(DevType.DOOR),
	
	@ApiDocumentation("Door: forced: unmask.")
	DOOR_FORCED_UNMASK(DevType.DOOR),
	
	@ApiDocumentation("Door: forced: masking - reset to default.")
	DOOR_FORCED_MASKING_RESET(DevType.DOOR),
	
	@ApiDocumentation("Door: held: mask.")
	DOOR_HELD_MASK(DevType.DOOR),
	
	@ApiDocumentation("Door: held: unmask.")
	DOOR_HELD_UNMASK(DevType.DOOR),
	
	@ApiDocumentation("Door: held: masking - reset to default.")
	DOOR_HELD_MASKING_RESET(DevType.DOOR),
	
	@ApiDocumentation("Door: Resync data.")
	DOOR_RESYNC(DevType.DOOR),
	
	/**
	 * The schedule-override constants list both NODE_DEV and IO_CONTROLLER, so forDevType returns
	 * them for either type. Both predicates at the end of the enum return true for all three.
	 */
	@ApiDocumentation("Schedule override - activate.")
	SCHED_OVERRIDE_ACTIVATE(DevType.NODE_DEV, DevType.IO_CONTROLLER),
	
	@ApiDocumentation("Schedule override - deactivate.")
	SCHED_OVERRIDE_DEACTIVATE(DevType.NODE_DEV, DevType.IO_CONTROLLER),
	
	@ApiDocumentation("Schedule override - reset any overrides.")
	SCHED_OVERRIDE_RESET(DevType.NODE_DEV, DevType.IO_CONTROLLER),
	
	/**
	 * CRED_STATE_RESET and CRED_HOLDER_STATE_RESET are in both predicate lists, like the schedule
	 * overrides.
	 */
	@ApiDocumentation("Credential state reset.")
	@SerializationConditional(exclude="NO_DATA_CRED_STATE_RECORD")
	CRED_STATE_RESET(DevType.NODE_DEV, DevType.IO_CONTROLLER),
	
	/**
	 * POLICY_TRIGGER and SET_POLICY_VARIABLE are in forNodeDevOrController's list but not in
	 * forwardableFromNodeDev's list. For them the first returns true and the second returns false.
	 */
	@ApiDocumentation("Trigger policy.")
	POLICY_TRIGGER(DevType.NODE_DEV, DevType.IO_CONTROLLER),
        
    @ApiDocumentation("Set Policy Variable.")
    SET_POLICY_VARIABLE(DevType.NODE_DEV, DevType.IO_CONTROLLER),
    
    /**
     * Every camera constant lists only CAMERA and carries the "NO_VIDEO" exclude tag.
     * forDevType(CAMERA) therefore returns exactly these 21 constants, from CAMERA_PTZ_LEFT
     * through CAMERA_START_RECORDING.
     */
    @ApiDocumentation("Camera: PTZ Pan left.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_LEFT(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Pan right.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_RIGHT(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Tilt up.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_UP(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Tilt down.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_DOWN(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Zoom in.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_IN(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Zoom out.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_OUT(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Up Left.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_UP_LEFT(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Up Right.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_UP_RIGHT(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Down Left.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_DOWN_LEFT(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Down Right.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_DOWN_RIGHT(DevType.CAMERA),
    
    @ApiDocumentation("Camera: PTZ Home.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_HOME(DevType.CAMERA),
    
    @ApiDocumentation("Camera: go to PTZ Preset")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_GO_TO_PRESET(DevType.CAMERA),

    @ApiDocumentation("Camera: Iris open")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_IRIS_OPEN(DevType.CAMERA), 

    @ApiDocumentation("Camera: Iris close")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_IRIS_CLOSE(DevType.CAMERA), 

    @ApiDocumentation("Camera: Iris auto")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_IRIS_AUTO(DevType.CAMERA),
    
    @ApiDocumentation("Camera: Focus near")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_FOCUS_NEAR(DevType.CAMERA),
    
    @ApiDocumentation("Camera: Focus far")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_FOCUS_FAR(DevType.CAMERA),

    @ApiDocumentation("Camera: Focus auto")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_FOCUS_AUTO(DevType.CAMERA),

    @ApiDocumentation("Camera: Light on.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_LIGHT_ON(DevType.CAMERA),
    
    @ApiDocumentation("Camera: Light off.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_PTZ_LIGHT_OFF(DevType.CAMERA),
        
    @ApiDocumentation("Camera: start recording.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA_START_RECORDING(DevType.CAMERA),
    
	/**
	 * VMS_RESYNC is the only constant whose set includes VMS.
	 */
	@ApiDocumentation("VMS: Resync data.")
	@SerializationConditional(exclude="NO_VIDEO")
	VMS_RESYNC(DevType.VMS),

    /**
     * The three external-system constants are the only ones whose set includes
     * EXTERNAL_SYSTEM_DEV.
     */
    @ApiDocumentation("External System: Resync data.")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    EXTERNAL_SYSTEM_DEV_RESYNC(DevType.EXTERNAL_SYSTEM_DEV),

    @ApiDocumentation("External System: data import.")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    EXTERNAL_SYSTEM_DEV_DATA_IMPORT(DevType.EXTERNAL_SYSTEM_DEV),

    @ApiDocumentation("External System: data export.")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    EXTERNAL_SYSTEM_DEV_DATA_EXPORT(DevType.EXTERNAL_SYSTEM_DEV),
 
	/**
	 * The controller resync, import, export, reboot and factory-reset constants list only
	 * IO_CONTROLLER. The node-device versions below list only NODE_DEV.
	 */
	@ApiDocumentation("Controller: Resync data.")
	CONTROLLER_RESYNC(DevType.IO_CONTROLLER),

    @ApiDocumentation("External System: data import.")
    CONTROLLER_DATA_IMPORT(DevType.IO_CONTROLLER),

    @ApiDocumentation("External System: data export.")
    CONTROLLER_DATA_EXPORT(DevType.IO_CONTROLLER),

	@ApiDocumentation("Controller: Reboot.")
	CONTROLLER_REBOOT(DevType.IO_CONTROLLER),
	
	@ApiDocumentation("Controller: Factory reset.")
	CONTROLLER_FACTORY_RESET(DevType.IO_CONTROLLER),

    @ApiDocumentation("Node: Resync data.")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    NODE_DEV_RESYNC(DevType.NODE_DEV),
    
    @ApiDocumentation("Node: Reboot.")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    NODE_DEV_REBOOT(DevType.NODE_DEV),
    
    @ApiDocumentation("Node: Factory reset.")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    NODE_DEV_FACTORY_RESET(DevType.NODE_DEV),
        
    @ApiDocumentation("Controlled area: enable access control.")
    CONTROLLED_AREA_ACCESS_CONTROL_ENABLE(DevType.CONTROLLED_AREA),
    
    @ApiDocumentation("Controlled area: disable access control.")
    CONTROLLED_AREA_ACCESS_CONTROL_DISABLE(DevType.CONTROLLED_AREA),
    
    @ApiDocumentation("Controlled area: reset access control to default.")
    CONTROLLED_AREA_ACCESS_CONTROL_RESET(DevType.CONTROLLED_AREA),
    
    /**
     * Reset occupancy lists both CONTROLLED_AREA and IO_CONTROLLER, so forDevType returns it for
     * either type.
     */
    @ApiDocumentation("Controlled area: reset occupancy.")
    @SerializationConditional(exclude="NO_OCCUPANCY")
    CONTROLLED_AREA_RESET_OCCUPANCY(DevType.CONTROLLED_AREA, DevType.IO_CONTROLLER),
    
    @ApiDocumentation("Controlled area: arm away.")
    @SerializationConditional(exclude="NO_INTRUSION")
    CONTROLLED_AREA_ARM_AWAY(DevType.CONTROLLED_AREA),
    
    @ApiDocumentation("Controlled area: arm stay.")
    @SerializationConditional(exclude="NO_INTRUSION")
    CONTROLLED_AREA_ARM_STAY(DevType.CONTROLLED_AREA),
    
    @ApiDocumentation("Controlled area: arm instant.")
    @SerializationConditional(exclude="NO_INTRUSION")
    CONTROLLED_AREA_ARM_INSTANT(DevType.CONTROLLED_AREA),
    
    @ApiDocumentation("Controlled area: disarm.")
    @SerializationConditional(exclude="NO_INTRUSION")
    CONTROLLED_AREA_DISARM(DevType.CONTROLLED_AREA),
    
    @ApiDocumentation("Controlled area: reset alarm.")
    @SerializationConditional(exclude="NO_INTRUSION")
    CONTROLLED_AREA_ALARM_RESET(DevType.CONTROLLED_AREA),
    
    /**
     * THREAT_LVL_CHANGE lists three device types, yet neither predicate below includes it, so both
     * return false for it.
     */
    @ApiDocumentation("Threat level change.")
    @SerializationConditional(exclude="NO_THREAT_LVL")
    THREAT_LVL_CHANGE(DevType.CONTROLLED_AREA, DevType.IO_CONTROLLER, DevType.NODE_DEV),
    
    /**
     * forMaintenanceState returns MAINTENANCE and NO_MAINTENANCE. These constants have the same
     * names as the MaintenanceState values they come from. All three maintenance constants list
     * SENSOR, IO_CONTROLLER and NODE_DEV.
     */
    @ApiDocumentation("Maintenance.")
    @SerializationConditional(exclude="NO_MAINTENANCE")
    MAINTENANCE(DevType.SENSOR, DevType.IO_CONTROLLER, DevType.NODE_DEV),

    @ApiDocumentation("No Maintenance.")
    @SerializationConditional(exclude="NO_MAINTENANCE")
    NO_MAINTENANCE(DevType.SENSOR, DevType.IO_CONTROLLER, DevType.NODE_DEV),

    @ApiDocumentation("Maintenance Reset.")
    @SerializationConditional(exclude="NO_MAINTENANCE")
    MAINTENANCE_RESET(DevType.SENSOR, DevType.IO_CONTROLLER, DevType.NODE_DEV),
    
    @ApiDocumentation("Controller: Software update.")
    CONTROLLER_SOFTWARE_UPDATE(DevType.IO_CONTROLLER),
    
    @ApiDocumentation("Controller: set encryption key(s).")
    CONTROLLER_TRANSFER_ENCRYPTION_KEYS(DevType.IO_CONTROLLER),
    
    /**
     * CRED_READER_DISPLAY lists both CRED_READER and DOOR, so a door can receive reader display
     * output.
     */
    @ApiDocumentation("Cred Reader (or Door) - display text/beeper/led output")
    CRED_READER_DISPLAY(DevType.CRED_READER, DevType.DOOR),
    
    
    /**
     * forDoorIntrusionMaskingState returns DOOR_INTRUSION_MASK and DOOR_INTRUSION_UNMASK. It is a
     * separate method from forDoorMaskingState, which has no intrusion aspect case.
     */
    @ApiDocumentation("Door (intrusion): mask.")
    @SerializationConditional(exclude="NO_INTRUSION")
    DOOR_INTRUSION_MASK(DevType.DOOR),
    
    @ApiDocumentation("Door (intrusion): unmask.")
    @SerializationConditional(exclude="NO_INTRUSION")
    DOOR_INTRUSION_UNMASK(DevType.DOOR),
    
    @ApiDocumentation("Door (intrusion): masking - reset to default.")
    @SerializationConditional(exclude="NO_INTRUSION")
    DOOR_INTRUSION_MASKING_RESET(DevType.DOOR),
    
    /**
     * forDoorIntrusionBypassState returns DOOR_INTRUSION_BYPASS for BYPASS and
     * DOOR_INTRUSION_UNBYPASS for NO_BYPASS.
     */
    @ApiDocumentation("Door (intrusion): bypass.")
    @SerializationConditional(exclude="NO_INTRUSION")
    DOOR_INTRUSION_BYPASS(DevType.DOOR),
    
    @ApiDocumentation("Door (intrusion): bypass.")
    @SerializationConditional(exclude="NO_INTRUSION")
    DOOR_INTRUSION_UNBYPASS(DevType.DOOR),
    
    @ApiDocumentation("Door (intrusion): bypass - reset to default.")
    @SerializationConditional(exclude="NO_INTRUSION")
    DOOR_INTRUSION_BYPASS_RESET(DevType.DOOR),
    
    
    @ApiDocumentation("Cred Reader (or Door) - present a credential (virtually).")
    PRESENT_CRED(DevType.CRED_READER, DevType.DOOR),
        
    /**
     * OUTPUT_CRED is the only constant whose set includes CRED_READER_OUTPUT.
     * forDevType(CRED_READER_OUTPUT) therefore returns a one-element set holding just OUTPUT_CRED.
     */
    @ApiDocumentation("Cred Reader Output - output a credential.")
    @SerializationConditional(exclude="NO_CRED_READER_OUTPUT")
    OUTPUT_CRED(DevType.CRED_READER_OUTPUT, DevType.DOOR),
    
    
    @ApiDocumentation("Controller: set time.")
    CONTROLLER_SET_TIME(DevType.IO_CONTROLLER),
    
    
    @ApiDocumentation("Door: DOOR_LOCAL: PRIVACY.")
    @SerializationConditional(exclude="NO_DATA_DOOR_LOCAL_STATE")
    DOOR_LOCAL_PRIVACY(DevType.DOOR),
    
    @ApiDocumentation("Door: DOOR_LOCAL: ESCAPE_AND_RETURN.")
    @SerializationConditional(exclude="NO_DATA_DOOR_LOCAL_STATE")
    DOOR_LOCAL_ESCAPE_AND_RETURN(DevType.DOOR),
    
    @ApiDocumentation("Door: DOOR_LOCAL: reset.")
    @SerializationConditional(exclude="NO_DATA_DOOR_LOCAL_STATE")
    DOOR_LOCAL_RESET(DevType.DOOR),
    
    /**
     * The generic arm constant sits beside the away, stay, instant and night variants. No mapping
     * method returns any of them.
     */
    @ApiDocumentation("Controlled area: arm (generic).")
    @SerializationConditional(exclude="NO_INTRUSION")
    CONTROLLED_AREA_ARM(DevType.CONTROLLED_AREA),
    
    
    /**
     * This constant lists DOOR and IO_CONTROLLER and carries the "NO_STORAGE_LOCKER" exclude tag.
     */
    @ApiDocumentation("Door: reset storage locker occupied by.")
    @SerializationConditional(exclude="NO_STORAGE_LOCKER")
    DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY(DevType.DOOR, DevType.IO_CONTROLLER),
    
    @ApiDocumentation("Cred Reader: set communications settings " +
    		"(corresponds to OSDP Communication Configuration Command (osdp_COMSET))")
    CRED_READER_COMM_CONFIG(DevType.CRED_READER),
    
    
    @ApiDocumentation("Credential holder state reset.")
    @SerializationConditional(exclude="NO_DATA_CRED_HOLDER_STATE_RECORD")
    CRED_HOLDER_STATE_RESET(DevType.NODE_DEV, DevType.IO_CONTROLLER),

    
    @ApiDocumentation("Forget a connection to (identifying information for) " +
    		"a specific controller, so that it can be replaced with a new controller.")
    CONTROLLER_FORGET(DevType.IO_CONTROLLER),

    @ApiDocumentation("Cred Reader: transfer encryption key(s).")
    CRED_READER_TRANSFER_ENCRYPTION_KEYS(DevType.CRED_READER),
    
    @ApiDocumentation("perform a backup of a (primary) controller.")
    @SerializationConditional(exclude="NO_BACKUP")
    CONTROLLER_BACKUP(DevType.IO_CONTROLLER),
    
    @ApiDocumentation("perform a restore of a backup of a (primary) controller.")
    @SerializationConditional(exclude="NO_BACKUP")
    CONTROLLER_RESTORE_BACKUP(DevType.IO_CONTROLLER),
    
    @ApiDocumentation("Controller: Software update.")
    CRED_READER_SOFTWARE_UPDATE(DevType.CRED_READER),
    
    @ApiDocumentation("Door: Software update.")
    DOOR_SOFTWARE_UPDATE(DevType.DOOR),
    
    @ApiDocumentation("Forget a connection to (identifying information for) " +
    		"a specific door, so that it can be replaced with a new door.")
    DOOR_FORGET(DevType.DOOR),
    
    
    @ApiDocumentation("Controller: set communications settings " +
    		"(corresponds to OSDP Communication Configuration Command (osdp_COMSET))")
    CONTROLLER_COMM_CONFIG(DevType.IO_CONTROLLER),
    
    
    /**
     * forDoorMaskingState returns these mask and unmask constants when the aspect is
     * DOOR_MONITORED_OPEN.
     */
    @ApiDocumentation("Door: monitored open: mask.")
    @SerializationConditional(exclude="NO_DOOR_MONITORED_OPEN")
    DOOR_MONITORED_OPEN_MASK(DevType.DOOR),
    
    @ApiDocumentation("Door: monitored open: unmask.")
    @SerializationConditional(exclude="NO_DOOR_MONITORED_OPEN")
    DOOR_MONITORED_OPEN_UNMASK(DevType.DOOR),
    
    @ApiDocumentation("Door: monitored open: reset masking.")
    @SerializationConditional(exclude="NO_DOOR_MONITORED_OPEN")
    DOOR_MONITORED_OPEN_MASKING_RESET(DevType.DOOR),
    
    @ApiDocumentation("Door: reboot.")
    DOOR_REBOOT(DevType.DOOR),
	
	@ApiDocumentation("Controlled area: arm night (perimeter plus designated interior night zones, with entry delay).")
	@SerializationConditional(exclude="NO_INTRUSION")
    CONTROLLED_AREA_ARM_NIGHT(DevType.CONTROLLED_AREA),
	
	@ApiDocumentation("Actuator: set multi-state value to a specific state index.")
	ACTUATOR_SET_STATE(DevType.ACTUATOR),

	@ApiDocumentation("Cred Reader: transfer a device file to the reader (e.g. over " +
			"OSDP file transfer). Not a software update.")
	CRED_READER_DEVICE_FILE_TRANSFER(DevType.CRED_READER),

	@ApiDocumentation("Controller: controller-orchestrated transfer of a device file " +
			"to a child device (e.g. an OSDP reader behind a secondary controller). " +
			"The controller holds the synced file and pushes it on its own schedule. " +
			"Not a software update.")
	CONTROLLER_DEVICE_FILE_TRANSFER(DevType.IO_CONTROLLER),

	/**
	 * The semicolon ends the constant list. Each constant above passes at least one DevType, as
	 * the constructor requires.
	 */
	@ApiDocumentation("Sensor: set the value of a virtual sensor (used by derived/calculated points).")
	SENSOR_SET_VALUE(DevType.SENSOR);
    
    /**
     * The set is filled once in the constructor and never replaced. getDevTypes returns this same
     * set instance, which forDevType also reads.
     */
    private final Set<DevType> devTypes;
    
	/**
	 * An empty argument list throws, so every constant maps to at least one device type. Because
	 * the throw happens during enum constant creation, a constant declared with no types would
	 * stop the whole enum from initializing. Repeated types collapse to one entry in the set.
	 */
	private DevActionType(DevType ... devTypes){
	    if(devTypes.length == 0){
	        throw new IllegalArgumentException();
	    }
	    this.devTypes = new HashSet<DevType>();
	    for(DevType t : devTypes){
	        this.devTypes.add(t);
	    }
    }

    /**
     * Gives callers the constant's own set rather than a copy.
     */
    public Set<DevType> getDevTypes() {
        return devTypes;
    }
    
    /**
     * Walks every constant in declaration order and keeps those whose set contains devType. It
     * builds a new set on each call and returns an empty set when nothing matches. A null devType
     * matches nothing, because no constant stores null, so it also gives an empty set.
     */
    public static final Set<DevActionType> forDevType(DevType devType){
        Set<DevActionType> result = new HashSet<DevActionType>();
        for(DevActionType t : DevActionType.values()){
            if(t.getDevTypes().contains(devType)){
                result.add(t);
            }
        }
        return result;
    }
	
	

    /**
     * Only ACTIVE and INACTIVE are mapped. Any other ActivityState throws
     * IllegalArgumentException, with the state's name as the message from string concatenation. A
     * null state makes the enum switch throw NullPointerException before any case is tested.
     */
    public static final DevActionType forActivityState_Actuator(
    		ActivityState state){
        switch(state){
            case ACTIVE:
                return ACTUATOR_ACTIVATE;
            case INACTIVE:
                return ACTUATOR_DEACTIVATE;
            default:
                throw new IllegalArgumentException("" + state);
        }
    }
    
    /**
     * Same mapping as the actuator method, but it returns the sensor activate and deactivate
     * constants. It throws for the same inputs.
     */
    public static final DevActionType forActivityState_Sensor(
    		ActivityState state){
        switch(state){
            case ACTIVE:
                return SENSOR_ACTIVATE;
            case INACTIVE:
                return SENSOR_DEACTIVATE;
            default:
                throw new IllegalArgumentException("" + state);
        }
    }
    
    /**
     * MASKED and UNMASKED are the only states that map. Any other masking state throws, with its
     * name as the message.
     */
    public static final DevActionType forSensorMaskingState(
    		MaskingState state){
        switch(state){
            case MASKED:
                return SENSOR_MASK;
            case UNMASKED:
                return SENSOR_UNMASK;
            default:
                throw new IllegalArgumentException("" + state);
        }
    }
    
    /**
     * The case order here is the reverse of the masking methods: NO_BYPASS is tested first and
     * gives the unbypass action. Any other bypass state throws.
     */
    public static final DevActionType forSensorBypassState(
    		BypassState state){
        switch(state){
            case NO_BYPASS:
                return SENSOR_UNBYPASS;
            case BYPASS:
                return SENSOR_BYPASS;
            default:
                throw new IllegalArgumentException("" + state);
        }
    }
    
    /**
     * This method has the same cases as forSensorMaskingState but returns the door-intrusion
     * constants. Callers choose between the two by device kind, because the state alone does not
     * identify the target.
     */
    public static final DevActionType forDoorIntrusionMaskingState(
    		MaskingState state){
        switch(state){
            case MASKED:
                return DOOR_INTRUSION_MASK;
            case UNMASKED:
                return DOOR_INTRUSION_UNMASK;
            default:
                throw new IllegalArgumentException("" + state);
        }
    }
    
    /**
     * This method has the same cases as forSensorBypassState but returns the door-intrusion bypass
     * constants.
     */
    public static final DevActionType forDoorIntrusionBypassState(
    		BypassState state){
        switch(state){
            case NO_BYPASS:
                return DOOR_INTRUSION_UNBYPASS;
            case BYPASS:
                return DOOR_INTRUSION_BYPASS;
            default:
                throw new IllegalArgumentException("" + state);
        }
    }
    
    /**
     * Each MaintenanceState maps to the constant with the same name. Any other value throws, with
     * its name as the message.
     */
    public static final DevActionType forMaintenanceState(
    		MaintenanceState maintenanceState){
        switch(maintenanceState){
        	case MAINTENANCE:
        		return MAINTENANCE;
        	case NO_MAINTENANCE:
        		return NO_MAINTENANCE;
            default:
                throw new IllegalArgumentException("" + maintenanceState);
        }
    }
    
	/**
	 * The aspect is switched first to pick the constant family, then the state is switched inside
	 * that branch. For example, DOOR_HELD with MASKED returns DOOR_HELD_MASK. Because the aspect
	 * is checked first, an unsupported aspect throws with the aspect's name even if the state is
	 * also unsupported.
	 */
	public static final DevActionType forDoorMaskingState(
			MaskingState state, DevAspect devAspect){
		switch(devAspect){
		    case DOOR_FORCED:
		    	{
			        // Every inner branch returns or throws, so control never falls through into
			        // the next aspect case.
			        switch(state){
	                    case MASKED:
	                        return DOOR_FORCED_MASK;
	                    case UNMASKED:
	                        return DOOR_FORCED_UNMASK;
	                    default:
	                        throw new IllegalArgumentException("" + state);
			        }
		    	}
		    case DOOR_HELD:
		    	{
                    switch(state){
                        case MASKED:
                            return DOOR_HELD_MASK;
                        case UNMASKED:
                            return DOOR_HELD_UNMASK;
                        default:
                            throw new IllegalArgumentException("" + state);
                    }
		    	}
		    case DOOR_MONITORED_OPEN:
		    {
                switch(state){
                    case MASKED:
                        return DOOR_MONITORED_OPEN_MASK;
                    case UNMASKED:
                        return DOOR_MONITORED_OPEN_UNMASK;
                    default:
                        throw new IllegalArgumentException("" + state);
                }
		    }
			// Every aspect other than the three door ones throws, whatever the masking state is.
			default:
				throw new IllegalArgumentException("" + devAspect);
		}
	}
	
	/**
	 * This method uses a hand-written case list, not each constant's devTypes, so adding a
	 * constant to that set does not change the result here. For example, MAINTENANCE lists
	 * NODE_DEV and IO_CONTROLLER but returns false, while DOOR_MODE_CHANGE lists only DOOR but
	 * returns true. A null argument makes the switch throw NullPointerException.
	 */
	public static boolean forNodeDevOrController(DevActionType t){
	    switch(t){
	        case SCHED_OVERRIDE_ACTIVATE:
	        case SCHED_OVERRIDE_DEACTIVATE:
	        case SCHED_OVERRIDE_RESET:
	        case CRED_STATE_RESET:
	        case CRED_HOLDER_STATE_RESET:
	        case POLICY_TRIGGER:
            case SET_POLICY_VARIABLE:
	        case DOOR_MODE_CHANGE:
	            return true;
            default: 
                return false;
	    }
	}
	
	/**
	 * This method returns true for a strict subset of forNodeDevOrController's list: the three
	 * schedule-override constants and the two state resets. Policy triggers, policy variables and
	 * DOOR_MODE_CHANGE return false here. Every other constant also returns false, and null throws
	 * NullPointerException.
	 */
	public static final boolean forwardableFromNodeDev(DevActionType type){
	    switch(type){
	        case SCHED_OVERRIDE_ACTIVATE:
	        case SCHED_OVERRIDE_DEACTIVATE:
	        case SCHED_OVERRIDE_RESET:
	        case CRED_STATE_RESET:
	        case CRED_HOLDER_STATE_RESET:
	            return true;
            default:
                return false;
	    }
	}
}
