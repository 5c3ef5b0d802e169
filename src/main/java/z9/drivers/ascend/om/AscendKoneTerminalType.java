/*
 * Lists the terminal kinds held in AscendKoneDoorDevModConfig.terminalType, serialized by constant
 * name as the AscendKoneTerminalType XML type in the minotro.com namespace, so a rename changes
 * stored values.
 */
package z9.drivers.ascend.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Terminal type for Ascend KONE devices.")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "AscendKoneTerminalType", namespace = "minotro.com")

public enum AscendKoneTerminalType {

	@ApiDocumentation("Turnstile terminal type.")
	TURNSTILE,

	@ApiDocumentation("Kiosk terminal type.")
	KIOSK;
}
