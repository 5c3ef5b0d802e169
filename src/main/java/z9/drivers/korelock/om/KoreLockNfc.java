package z9.drivers.korelock.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * NFC options when used with KoreLockDoorDevModConfig.
 * See Korelock documentation for the explanation of the semantics of each option.
 * @see KoreLockDoorDevModConfig
 */
@ApiDocumentation("NFC options for KoreLockDoorDevModConfig")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="KoreLockNfc",namespace="minotro.com")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum KoreLockNfc {
	/**
	 * Constants serialize by name, so renaming one changes the stored and API value; null on the
	 * config means the driver default.
	 */
	@ApiDocumentation("always disabled")
	OFF,
	@ApiDocumentation("keep the NFC reader on (consumes more battery)")
	ALWAYS_ON,
	@ApiDocumentation("activates NFC reader after keypress for a while")
	ON_KEYPRESS
	;
}
