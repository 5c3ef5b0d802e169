/*
 * Lists the ways the lock can handle iClass credentials: two UID-based formats, a symmetric
 * cryptographic mode, or DISABLED. The IClassCredentialSetting property of
 * AllegionYonomiDoorDevModConfig uses these values.
 */
package z9.drivers.allegion.yonomi.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("The security method used for iClass credentials. See Allegion documentation for semantics.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="AllegionYonomiIClassCredentialSetting", namespace="lockvendor.example")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionYonomiIClassCredentialSetting
{
	/**
	 * XML carries the constant names, so UID_SIXTYFOUR_BIT_MSB is bound under exactly that
	 * spelling.
	 */
	@ApiDocumentation("UID forty-bit with parity")
	UID_FORTY_BIT_WITH_PARITY,
	@ApiDocumentation("UID sixty-four-bit MSB")
	UID_SIXTYFOUR_BIT_MSB,
	@ApiDocumentation("Symmetric cryptographic security")
	SYMMETRIC_CRYPTOGRAPHIC_SECURITY,
	@ApiDocumentation("Disabled")
	DISABLED,
}
