/*
 * Lists the iClass format choices a door config can hold in its iClassFormat setting, where a null
 * field means the driver default. Constants are written to XML under their plain names.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Allegion ENGAGE iClass format.  See Allegion documentation for semantics.
 *
 */
@ApiDocumentation("Allegion ENGAGE iClass format.  See Allegion documentation for semantics.")
@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
@XmlType(name = "AllegionEngageIClassFormat", namespace = "minotro.com")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public enum AllegionEngageIClassFormat
{
    @ApiDocumentation("Disabled")
    DISABLED,
    /**
     * A leading underscore is needed because a Java identifier cannot start with a digit. With no
     * explicit XML value, the constant's name, underscore included, is what appears in the XML.
     */
    @ApiDocumentation("64-bit CSN")
    _64_BIT_CSN
}
