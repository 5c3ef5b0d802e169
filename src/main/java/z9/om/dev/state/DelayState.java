/*
 * Three-value enum telling whether an entry delay, an exit delay or neither is in effect for a
 * Dev, independent of sensor activity; tagged for exclusion under the NO_INTRUSION serialization
 * condition.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Delay state of a device.
 */
@ApiDocumentation("Arming delay state of a Dev.  Does not indicate anything about sensor activity, only indicates if a delay is in effect (entry or exit).")
@SerializationConditional(exclude = "NO_INTRUSION")
@XmlType(name="DelayState",
         namespace="minotro.com")
public enum DelayState {


    @ApiDocumentation("None.")
    NONE,

    @ApiDocumentation("Entry delay.")
    ENTRY_DELAY,

    @ApiDocumentation("Exit delay.")
    EXIT_DELAY;

}
