/*
 * Lists the two beeper modes, ON_NORMAL and DISABLED, used by the beeper property of
 * AllegionYonomiDoorDevModConfig; each is bound for XML by its constant name.
 */
package z9.drivers.allegion.yonomi.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Allegion Yonomi reader sensitivity.  See Allegion documentation for semantics.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="AllegionYonomiBeeperSetting", namespace="lockvendor.example")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionYonomiBeeperSetting
{
	@ApiDocumentation("On Normal")
	ON_NORMAL,
	@ApiDocumentation("Disabled")
	DISABLED,
}
