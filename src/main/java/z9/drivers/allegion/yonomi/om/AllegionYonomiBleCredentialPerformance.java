/*
 * Lists two BLE credential performance levels, MAXIMUM and NORMAL, used by the
 * bleCredentialPerformance property of AllegionYonomiDoorDevModConfig. XML carries the constant
 * name, so renaming a constant changes the bound value.
 */
package z9.drivers.allegion.yonomi.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Allegion Yonomi BLE credential performance. See Allegion documentation for semantics.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="AllegionYonomiBleCredentialPerformance", namespace="lockvendor.example")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionYonomiBleCredentialPerformance
{
	@ApiDocumentation("Max performance")
	MAXIMUM,
	@ApiDocumentation("Normal performance")
	NORMAL,
}
