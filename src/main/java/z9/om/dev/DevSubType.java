/*
 * Lists device sub-types, each bound at construction to the DevType it refines. forDevType looks
 * up the sub-types for a given DevType by scanning every constant. The binding is fixed per
 * constant and exposed read-only through getDevType.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Device sub-type.")
@Community
@XmlType(name = "DevSubType", namespace = "minotro.com")
public enum DevSubType {
    @ApiDocumentation("SENSOR: environmental: temperature, humidity etc")
    SENSOR_ENVIRONMENTAL(DevType.SENSOR),

    @ApiDocumentation("SENSOR: UPS")
    SENSOR_UPS(DevType.SENSOR),

    @ApiDocumentation("DEV_GROUP: door group")
    DEV_GROUP_DOOR(DevType.DEV_GROUP),

    @ApiDocumentation("DEV_GROUP: intrusion group (sensors and doors)")
    @SerializationConditional(exclude = "NO_INTRUSION")
    DEV_GROUP_INTRUSION(DevType.DEV_GROUP),

    @ApiDocumentation("DEV_GROUP: camera group")
    @SerializationConditional(exclude = "NO_VIDEO")
    DEV_GROUP_CAMERA(DevType.DEV_GROUP),

    @ApiDocumentation("DEV_GROUP: life safety group (sensors)")
    DEV_GROUP_LIFE_SAFETY(DevType.DEV_GROUP),

    @ApiDocumentation("DEV_GROUP: elevator floor group")
    @SerializationConditional(exclude = "NO_ELEVATOR")
    DEV_GROUP_ELEVATOR_FLOOR(DevType.DEV_GROUP),

    @ApiDocumentation("IO_CONTROLLER: sub-controller")
    @Community
    IO_CONTROLLER_SUB(DevType.IO_CONTROLLER),

    @ApiDocumentation("IO_CONTROLLER: integration")
    @SerializationConditional(exclude = "NO_VIRTUAL_IO")
    IO_CONTROLLER_INTEGRATION(DevType.IO_CONTROLLER),

    @ApiDocumentation("CRED_READER: intercom")
    @SerializationConditional(exclude = "NO_INTERCOM")
    CRED_READER_INTERCOM(DevType.CRED_READER),

    /**
     * Another DEV_GROUP sub-type with no serialization condition, like DEV_GROUP_DOOR and
     * DEV_GROUP_LIFE_SAFETY.
     */
    @ApiDocumentation("DEV_GROUP: peer-coordination group. Members are the peer IO_CONTROLLERs that coordinate directly panel-to-panel.")
    DEV_GROUP_PEER_COORDINATION(DevType.DEV_GROUP),

    @ApiDocumentation("KIOSK: visitor check-in / check-out kiosk")
    @SerializationConditional(exclude = "NO_KIOSK")
    KIOSK_VISITOR(DevType.KIOSK)
    ;

    /**
     * Never reassigned, and every constant passes a non-null DevType, so forDevType(null) finds no
     * match.
     */
    @NonNull
    private final DevType devType;

    DevSubType(@NonNull DevType devType) {
        this.devType = devType;
    }

    @NonNull
    public DevType getDevType() {
        return devType;
    }

    /**
     * Builds a fresh mutable HashSet on each call, comparing with ==. For example, DevType.SENSOR
     * yields SENSOR_ENVIRONMENTAL and SENSOR_UPS, DevType.DEV_GROUP yields six entries, and a type
     * with no sub-types yields an empty set rather than null.
     */
    public static final Set<DevSubType> forDevType(DevType devType) {
        Set<DevSubType> result = new HashSet<>();
        for (DevSubType devSubType : DevSubType.values()) {
            if (devSubType.getDevType() == devType) {
                result.add(devSubType);
            }
        }
        return result;
    }
}
