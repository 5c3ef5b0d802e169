/*
 * Maps each kind of device to five related classes: the device entity, its config, its
 * capabilities, its data template and its config data template. Each constant passes these five
 * classes to the constructor, and the getters hand them back so callers can pick the class that
 * matches a given device type. forDevClass goes the other way, from an entity class back to its
 * constant. Besides the class mapping, the constants carry API documentation and, for some, a
 * serialization exclusion key.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorCapabilities;
import z9.om.dev.types.ActuatorConfig;
import z9.om.dev.types.ActuatorConfigDataTemplate;
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraCapabilities;
import z9.om.dev.types.CameraConfig;
import z9.om.dev.types.CameraConfigDataTemplate;
import z9.om.dev.types.CameraDataTemplate;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.ControlledAreaCapabilities;
import z9.om.dev.types.ControlledAreaConfig;
import z9.om.dev.types.ControlledAreaConfigDataTemplate;
import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.om.dev.types.Controller;
import z9.om.dev.types.ControllerCapabilities;
import z9.om.dev.types.ControllerConfig;
import z9.om.dev.types.ControllerConfigDataTemplate;
import z9.om.dev.types.ControllerDataTemplate;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCapabilities;
import z9.om.dev.types.CredReaderConfig;
import z9.om.dev.types.CredReaderConfigDataTemplate;
import z9.om.dev.types.CredReaderDataTemplate;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.CredReaderOutputCapabilities;
import z9.om.dev.types.CredReaderOutputConfig;
import z9.om.dev.types.CredReaderOutputConfigDataTemplate;
import z9.om.dev.types.CredReaderOutputDataTemplate;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.DevGroupCapabilities;
import z9.om.dev.types.DevGroupConfig;
import z9.om.dev.types.DevGroupConfigDataTemplate;
import z9.om.dev.types.DevGroupDataTemplate;
import z9.om.dev.types.Display;
import z9.om.dev.types.DisplayCapabilities;
import z9.om.dev.types.DisplayConfig;
import z9.om.dev.types.DisplayConfigDataTemplate;
import z9.om.dev.types.DisplayDataTemplate;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorCapabilities;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorConfigDataTemplate;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorCapabilities;
import z9.om.dev.types.ElevatorConfig;
import z9.om.dev.types.ElevatorConfigDataTemplate;
import z9.om.dev.types.ElevatorDataTemplate;
import z9.om.dev.types.ElevatorFloor;
import z9.om.dev.types.ElevatorFloorCapabilities;
import z9.om.dev.types.ElevatorFloorConfig;
import z9.om.dev.types.ElevatorFloorConfigDataTemplate;
import z9.om.dev.types.ElevatorFloorDataTemplate;
import z9.om.dev.types.ExternalOtherDev;
import z9.om.dev.types.ExternalOtherDevCapabilities;
import z9.om.dev.types.ExternalOtherDevConfig;
import z9.om.dev.types.ExternalOtherDevConfigDataTemplate;
import z9.om.dev.types.ExternalOtherDevDataTemplate;
import z9.om.dev.types.ExternalSystemDev;
import z9.om.dev.types.ExternalSystemDevCapabilities;
import z9.om.dev.types.ExternalSystemDevConfig;
import z9.om.dev.types.ExternalSystemDevConfigDataTemplate;
import z9.om.dev.types.ExternalSystemDevDataTemplate;
import z9.om.dev.types.Intercom;
import z9.om.dev.types.IntercomCapabilities;
import z9.om.dev.types.IntercomConfig;
import z9.om.dev.types.IntercomConfigDataTemplate;
import z9.om.dev.types.IntercomDataTemplate;
import z9.om.dev.types.Keypad;
import z9.om.dev.types.KeypadCapabilities;
import z9.om.dev.types.KeypadConfig;
import z9.om.dev.types.KeypadConfigDataTemplate;
import z9.om.dev.types.KeypadDataTemplate;
import z9.om.dev.types.Kiosk;
import z9.om.dev.types.KioskCapabilities;
import z9.om.dev.types.KioskConfig;
import z9.om.dev.types.KioskConfigDataTemplate;
import z9.om.dev.types.KioskDataTemplate;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.NodeDevCapabilities;
import z9.om.dev.types.NodeDevConfig;
import z9.om.dev.types.NodeDevConfigDataTemplate;
import z9.om.dev.types.NodeDevDataTemplate;
import z9.om.dev.types.PSMS;
import z9.om.dev.types.PSMSCapabilities;
import z9.om.dev.types.PSMSConfig;
import z9.om.dev.types.PSMSConfigDataTemplate;
import z9.om.dev.types.PSMSDataTemplate;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorCapabilities;
import z9.om.dev.types.SensorConfig;
import z9.om.dev.types.SensorConfigDataTemplate;
import z9.om.dev.types.SensorDataTemplate;
import z9.om.dev.types.TunnelGateway;
import z9.om.dev.types.TunnelGatewayCapabilities;
import z9.om.dev.types.TunnelGatewayConfig;
import z9.om.dev.types.TunnelGatewayConfigDataTemplate;
import z9.om.dev.types.TunnelGatewayDataTemplate;
import z9.om.dev.types.VMS;
import z9.om.dev.types.VMSCapabilities;
import z9.om.dev.types.VMSConfig;
import z9.om.dev.types.VMSConfigDataTemplate;
import z9.om.dev.types.VMSDataTemplate;

/**
 * Type of {@link Dev} entity.
 */
@ApiDocumentation("Type (subclass) of Dev (device).")
@Community
@XmlType(namespace="minotro.com", name="DevType")
public enum DevType {

    ////////////////////////////////
    // General device types
    ////////////////////////////////
    
    @ApiDocumentation("Device representing a node, which is a server or service running the Z9/Flex software.")
    @Community
    NODE_DEV(NodeDev.class, NodeDevConfig.class, NodeDevCapabilities.class, NodeDevDataTemplate.class,
 	        NodeDevConfigDataTemplate.class),

    /**
     * The constant name differs from its entity class name, so forDevClass(Controller.class)
     * returns IO_CONTROLLER.
     */
    @ApiDocumentation("A controller, such as an access control panel.  It may be an intelligent "
        + "controller, a downstream controller, or a virtual/placeholder controller.")
    @Community
    IO_CONTROLLER(Controller.class, ControllerConfig.class, ControllerCapabilities.class, ControllerDataTemplate.class,
        ControllerConfigDataTemplate.class),
	    
    @ApiDocumentation("Sensor (input), including door contact and REX inputs, AUX inputs, "
        + "alarm inputs, environmental inputs, others.")
    @Community
    SENSOR(Sensor.class, SensorConfig.class, SensorCapabilities.class, SensorDataTemplate.class,
        SensorConfigDataTemplate.class),

    @ApiDocumentation("Actuator (output), including relay outputs, AUX outputs, LED outputs, others.")
    @Community
    ACTUATOR(Actuator.class, ActuatorConfig.class, ActuatorCapabilities.class, ActuatorDataTemplate.class,
        ActuatorConfigDataTemplate.class),
	    
    @ApiDocumentation("Credential reader.")
    @Community
    CRED_READER(CredReader.class, CredReaderConfig.class, CredReaderCapabilities.class, CredReaderDataTemplate.class,
        CredReaderConfigDataTemplate.class),

    @ApiDocumentation("Access-control door (access point).")
    @Community
    DOOR(Door.class, DoorConfig.class, DoorCapabilities.class, DoorDataTemplate.class,
        DoorConfigDataTemplate.class),
		    
    @ApiDocumentation("A controlled area, for access control, intrusion, and/or organizational purposes.")
    CONTROLLED_AREA(ControlledArea.class, ControlledAreaConfig.class, ControlledAreaCapabilities.class,
           ControlledAreaDataTemplate.class, ControlledAreaConfigDataTemplate.class),

    ////////////////////////////////
    // Miscellaneous device types
    ////////////////////////////////
			    
    @ApiDocumentation("Surveillance camera.")
    @SerializationConditional(exclude="NO_VIDEO")
    CAMERA(Camera.class, CameraConfig.class, CameraCapabilities.class, CameraDataTemplate.class,
        CameraConfigDataTemplate.class),

    /**
     * Shares the exclusion key "NO_VIDEO" with CAMERA, so both constants are marked by the same
     * condition.
     */
    @ApiDocumentation("Video management system, including DVR or NVR.")
    @SerializationConditional(exclude="NO_VIDEO")
    VMS(VMS.class, VMSConfig.class, VMSCapabilities.class, VMSDataTemplate.class,
        VMSConfigDataTemplate.class),

    /**
     * Shares the exclusion key "NO_DATA_UNUSED" with DISPLAY and EXTERNAL_OTHER_DEV.
     */
    @ApiDocumentation("Power management system.")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    PSMS(PSMS.class, PSMSConfig.class, PSMSCapabilities.class, PSMSDataTemplate.class,
        PSMSConfigDataTemplate.class),

    @ApiDocumentation("Display, e.g. LCD.")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    DISPLAY(Display.class, DisplayConfig.class, DisplayCapabilities.class, DisplayDataTemplate.class,
        DisplayConfigDataTemplate.class),

    @ApiDocumentation("Keypad, e.g. numeric.")
    KEYPAD(Keypad.class, KeypadConfig.class, KeypadCapabilities.class, KeypadDataTemplate.class,
        KeypadConfigDataTemplate.class),
    
    /**
     * Uses the key "NO_DATA_DEV_GROUP", which no other constant shares.
     */
    @ApiDocumentation("Device group.")
    @SerializationConditional(exclude="NO_DATA_DEV_GROUP")
    DEV_GROUP(DevGroup.class, DevGroupConfig.class, DevGroupCapabilities.class, DevGroupDataTemplate.class,
        DevGroupConfigDataTemplate.class),

    @ApiDocumentation("An external system.")
    @SerializationConditional(exclude="NO_DATA_EXTERNAL_SYNC")
    EXTERNAL_SYSTEM_DEV(ExternalSystemDev.class, ExternalSystemDevConfig.class, ExternalSystemDevCapabilities.class,
        ExternalSystemDevDataTemplate.class, ExternalSystemDevConfigDataTemplate.class),

    /**
     * Third constant with the key "NO_DATA_UNUSED", alongside PSMS and DISPLAY.
     */
    @ApiDocumentation("Externally-defined device (other).")
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    EXTERNAL_OTHER_DEV(ExternalOtherDev.class, ExternalOtherDevConfig.class, ExternalOtherDevCapabilities.class, ExternalOtherDevDataTemplate.class,
        ExternalOtherDevConfigDataTemplate.class),

    @ApiDocumentation("Elevator.")
    @SerializationConditional(exclude="NO_ELEVATOR")
    ELEVATOR(Elevator.class, ElevatorConfig.class, ElevatorCapabilities.class, ElevatorDataTemplate.class,
        ElevatorConfigDataTemplate.class),

    /**
     * Shares "NO_ELEVATOR" with ELEVATOR, so the elevator and its floors carry the same condition.
     */
    @ApiDocumentation("Elevator floor.")
    @SerializationConditional(exclude="NO_ELEVATOR")
    ELEVATOR_FLOOR(ElevatorFloor.class, ElevatorFloorConfig.class, ElevatorFloorCapabilities.class, ElevatorFloorDataTemplate.class,
        ElevatorFloorConfigDataTemplate.class),

    /**
     * Uses its own key "NO_CRED_READER_OUTPUT", separate from CRED_READER, which has none.
     */
    @ApiDocumentation("Credential reader output.")
    @SerializationConditional(exclude="NO_CRED_READER_OUTPUT")
    CRED_READER_OUTPUT(CredReaderOutput.class, CredReaderOutputConfig.class, CredReaderOutputCapabilities.class, CredReaderOutputDataTemplate.class,
        CredReaderOutputConfigDataTemplate.class),

    @ApiDocumentation("Video intercom call station.")
    @SerializationConditional(exclude="NO_INTERCOM")
    INTERCOM(Intercom.class, IntercomConfig.class, IntercomCapabilities.class, IntercomDataTemplate.class,
        IntercomConfigDataTemplate.class),

    @ApiDocumentation("Self-service kiosk appliance (e.g. visitor check-in kiosk).")
    @SerializationConditional(exclude="NO_KIOSK")
    KIOSK(Kiosk.class, KioskConfig.class, KioskCapabilities.class, KioskDataTemplate.class,
        KioskConfigDataTemplate.class),

    /**
     * Last constant; the semicolon ends the constant list, so a new constant goes before it with a
     * trailing comma. Each constant lists a distinct entity class, which keeps forDevClass's
     * answer independent of declaration order.
     */
    @ApiDocumentation("z9-proxy-tunnel gateway: an on-prem agent that dials out to "
        + "the cloud tunnel-service and carries integration requests into the customer "
        + "network.")
    @SerializationConditional(exclude="NO_TUNNEL_GATEWAY")
    TUNNEL_GATEWAY(TunnelGateway.class, TunnelGatewayConfig.class,
        TunnelGatewayCapabilities.class, TunnelGatewayDataTemplate.class,
        TunnelGatewayConfigDataTemplate.class);

    ////////////////////////////////
    // Properties
    ////////////////////////////////
    
    private final Class<? extends Dev> devClass;
    /**
     * Each of these five fields holds a subclass of the matching base type, so callers can use the
     * result without a cast.
     */
    private final Class<? extends DevConfig> devConfigClass; 
    private final Class<? extends DevCapabilities> devCapabilitiesClass;
    private final Class<? extends DevDataTemplate> devDataTemplateClass;
    private final Class<? extends DevConfigDataTemplate> devConfigDataTemplateClass; 
    
    /**
     * Stores the five classes as given, with no null checks. The argument order must match the
     * field order: entity, config, capabilities, data template, config data template.
     */
    DevType(Class<? extends Dev> devClass, Class<? extends DevConfig> devConfigClass,
        Class<? extends DevCapabilities> devCapabilitiesClass, Class<? extends DevDataTemplate> devDataTemplateClass,
        Class<? extends DevConfigDataTemplate> devConfigDataTemplateClass) {
        this.devClass = devClass;
        this.devConfigClass = devConfigClass;
        this.devCapabilitiesClass = devCapabilitiesClass;
        this.devDataTemplateClass = devDataTemplateClass;
        this.devConfigDataTemplateClass = devConfigDataTemplateClass;
    }

    /**
     * Returns the class that forDevClass matches against.
     */
    public Class<? extends Dev> getDevClass() {
        return devClass;
    }

    public Class<? extends DevConfig> getDevConfigClass() {
        return devConfigClass;
    }

    public Class<? extends DevCapabilities> getDevCapabilitiesClass() {
        return devCapabilitiesClass;
    }

    public Class<? extends DevDataTemplate> getDevDataTemplateClass() {
        return devDataTemplateClass;
    }

    public Class<? extends DevConfigDataTemplate> getDevConfigDataTemplateClass() {
        return devConfigDataTemplateClass;
    }

    ////////////////////////////////
    // Utilities
    ////////////////////////////////

    @NonNull
    public static DevType forDevClass(@NonNull Class clazz) {
        // Scans the constants in declaration order and compares by identity, so only an exact
        // class matches. For example, Door.class yields DOOR, but DoorConfig.class or a subclass
        // of Door matches nothing.
        for (DevType t: values()) {
            if (t.devClass == clazz)
                return t;
        }
        // On no match, the message is the argument's string form, for example "class
        // z9.om.dev.types.Door". A null argument matches no constant and gives the message "null".
        throw new IllegalArgumentException("" + clazz);
    }
}
