/*
 * Lists the three audible volume levels that DormakabaEvoDoorDevModConfig exposes as its volume
 * attribute, where null leaves the level to the driver default.
 */
package z9.drivers.dormakaba.evo.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Volume options when used with DormakabaEvoDoorDevModConfig.
 * @see DormakabaEvoDoorDevModConfig
 */
@ApiDocumentation("DeviceVolume for DormakabaEvoDoorDevModConfig.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="DormakabaEvoAccessDeviceVolume",namespace="minotro.com")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum DormakabaEvoAccessDeviceVolume {
    /**
     * No XmlEnumValue is given, so JAXB writes each constant's name, and renaming a constant
     * changes the serialized value.
     */
    @ApiDocumentation("Low")
    LOW,
    @ApiDocumentation("Medium")
    MEDIUM,
    @ApiDocumentation("High")
    HIGH,
   ;
}
