/*
 * Lists three zone kinds, chiefly used for sensors: 24-hour, perimeter and interior.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Zone type, generally for a {@link Sensor}.
 */
@ApiDocumentation("Zone type, generally for a Sensor.")
@SerializationConditional(exclude = "NO_INTRUSION")
@XmlType(name = "ZoneType",
        namespace = "minotro.com"
)
public enum ZoneType {

    /**
     * The leading underscore is needed because a Java identifier cannot start with a digit.
     */
    @ApiDocumentation("24-Hour.")
    _24_HOUR,

    @ApiDocumentation("Perimeter.")
    PERIMETER,

    @ApiDocumentation("Interior.")
    INTERIOR
}
