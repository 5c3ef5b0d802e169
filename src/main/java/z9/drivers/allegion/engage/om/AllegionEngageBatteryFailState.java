/*
 * Lists the three states an Allegion ENGAGE lock can be told to take when its battery fails,
 * mapped by JAXB to the XML type AllegionEngageBatteryFailState in the minotro.com namespace.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Allegion ENGAGE battery fail state - what state the lock should enter upon battery failure.")
@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@XmlType(
        namespace="minotro.com",
        name="AllegionEngageBatteryFailState")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionEngageBatteryFailState {
    @ApiDocumentation("As-is - the lock will remain in its current state.")
    AS_IS,
    /**
     * SAFE comes before SECURE here but after it in AllegionEngageCommFailSafeMode, so the two
     * enums must not be mapped to each other by ordinal.
     */
    @ApiDocumentation("Fail-safe - the lock will unlock.")
    SAFE,
    @ApiDocumentation("Fail-secure - the lock will lock.")
    SECURE
}
