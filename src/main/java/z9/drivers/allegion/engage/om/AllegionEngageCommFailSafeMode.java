/*
 * Names the three states an Allegion ENGAGE lock can be set to take when communication with it
 * fails, mapped by JAXB to the XML type AllegionEngageCommFailSafeMode in the minotro.com
 * namespace.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Allegion ENGAGE communication fail-safe mode - what state the lock should enter upon communication failure.")
@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@XmlType(
        namespace="minotro.com",
        name="AllegionEngageCommFailSafeMode")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionEngageCommFailSafeMode {
    @ApiDocumentation("As-is - the lock will remain in its current state.")
    AS_IS,
    /**
     * With no XmlEnumValue, JAXB writes each constant by its name, so renaming one changes the XML
     * form, while reordering changes only ordinals.
     */
    @ApiDocumentation("Fail-secure - the lock will lock.")
    SECURE,
    @ApiDocumentation("Fail-safe - the lock will unlock.")
    SAFE
}
