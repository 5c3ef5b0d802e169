/*
 * Lists the interior LED modes for the interiorLedBlinking property of
 * AllegionYonomiDoorDevModConfig: normal blinking, rapid blinking, or DISABLED. Each is bound for
 * XML by its constant name.
 */
package z9.drivers.allegion.yonomi.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Interior LED blinking configuration. See Allegion documentation for semantics.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="AllegionYonomiInteriorLedBlinking", namespace="lockvendor.example")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionYonomiInteriorLedBlinking
{
	@ApiDocumentation("Normal blink enabled")
	NORMAL_BLINK_ENABLED,
	@ApiDocumentation("Rapid blink enabled")
	RAPID_BLINK_ENABLED,
	@ApiDocumentation("Disabled")
	DISABLED,
}
