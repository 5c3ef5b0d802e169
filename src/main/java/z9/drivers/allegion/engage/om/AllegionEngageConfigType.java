/*
 * Enumerates the six Allegion ENGAGE configuration types, also called lock modes, as one
 * JAXB-mapped XML type named AllegionEngageConfigType in the minotro.com namespace.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Allegion ENGAGE configuration type - AKA \"lock mode\".  See Allegion documentation for the exact semantics of each type/mode.")
@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@XmlType(
        namespace="minotro.com",
        name="AllegionEngageConfigType")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionEngageConfigType {
    @ApiDocumentation("Storeroom")
    STOREROOM,
    @ApiDocumentation("Classroom")
    CLASSROOM,
    @ApiDocumentation("Office")
    OFFICE,
    /**
     * The documented label is Dormitory, but XML and any by-name lookup use the constant name
     * DORM.
     */
    @ApiDocumentation("Dormitory")
    DORM,
    @ApiDocumentation("Apartment")
    APARTMENT,
    @ApiDocumentation("Privacy")
    PRIVACY
}
