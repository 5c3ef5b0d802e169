/*
 * Lists the power-fail lock modes as the AllegionYonomiPowerFailLockMode XML type in the
 * minotro.com namespace.
 */
package z9.drivers.allegion.yonomi.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation(
    "Power-fail lock mode. See Allegion documentation for semantics."
)
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "AllegionYonomiPowerFailLockMode", namespace = "minotro.com")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public enum AllegionYonomiPowerFailLockMode {
	@ApiDocumentation(value = "As-is")
	AS_IS,

	@ApiDocumentation(value = "Fail secure")
	FAIL_SECURE,

	@ApiDocumentation(value = "Fail passage")
	FAIL_PASSAGE;
}
