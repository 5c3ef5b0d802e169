/*
 * Lists the reader sensitivity levels NORMAL, HIGH and MAXIMUM, each documented through
 * ApiDocumentation and bound for XML by its constant name.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Allegion ENGAGE reader sensitivity.  See Allegion documentation for semantics.")
@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@XmlType(name="AllegionEngageReaderSensitivity", namespace="lockvendor.example")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionEngageReaderSensitivity
{
	@ApiDocumentation("Normal")
	NORMAL,
	@ApiDocumentation("High")
	HIGH,
	@ApiDocumentation("Maximum")
	MAXIMUM,
}
