/*
 * Lists the card-data formats a lock can be told to read, plus DISABLED to turn the feature off.
 * Each constant is documented through ApiDocumentation and bound for XML by its constant name. The
 * type is left out of serialization under its SerializationConditional exclusion.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Allegion ENGAGE PIV configuration.  See Allegion documentation for semantics.")
@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@XmlType(name="AllegionEngagePIVConfig", namespace="lockvendor.example")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum AllegionEngagePIVConfig
{
	@ApiDocumentation("Disabled")
	DISABLED,
	@ApiDocumentation("75-bit PIV")
	_75_BIT_PIV,
	@ApiDocumentation("58-bit TWIC/CAC")
	_58_BIT_TWIC_CAC,
	@ApiDocumentation("14443 PIV 200-bit")
	_14443_PIV_200_BIT,
	@ApiDocumentation("64-bit BCD TWIC")
	_64_BIT_BCD_TWIC,
	@ApiDocumentation("83-bit TWIC/CAC")
	_83_BIT_TWIC_CAC,
	@ApiDocumentation("66-bit TWIC/CAC")
	_66_BIT_TWIC_CAC,
	@ApiDocumentation("64-bit TWIC")
	_64_BIT_TWIC,
	@ApiDocumentation("91-bit TWIC/CAC")
	_91_BIT_TWIC_CAC,
	@ApiDocumentation("40-bit BCD")
	_40_BIT_BCD,
	@ApiDocumentation("40-bit reverse BCD")
	_40_BIT_REVERSE_BCD,
	@ApiDocumentation("64-bit BCD")
	_64_BIT_BCD,
	@ApiDocumentation("64-bit reverse BCD")
	_64_BIT_REVERSE_BCD,
	@ApiDocumentation("128-bit BCD")
	_128_BIT_BCD,
	@ApiDocumentation("128-bit reverse BCD")
	_128_BIT_REVERSE_BCD,
	@ApiDocumentation("64-bit AMAG")
	_58_BIT_AMAG,
}
