/*
 * Configures one digital input, tagged with discriminator 72: on or off, inversion, debounce time,
 * pullup and whether every reading or only changes are reported.
 */
package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Configuration of one digital input.
 *
 */
@ProtocolDocumentation("Digital input configuration.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"inputIndex",
	"enabled",
	"invert",
	"debounce",
	"enablePullup",
	"reportAllData"
})
@DiscriminatorValue(72)
public class DigitalInConfig extends PacketContent {

	@ProtocolDocumentation("Digital input index, starting at 0")
	public byte inputIndex;

	@ProtocolDocumentation("true (1) if the input is enabled.")
	public boolean enabled;

	@ProtocolDocumentation("true (1) to invert the input.")
	public boolean invert;

	// A short, so the largest debounce that fits is 32767.
	@ProtocolDocumentation("Debounce time.")
	public short debounce;

	// All flags default to false, so a new instance describes a disabled input with no pullup.
	@ProtocolDocumentation("true (1) to enable the input's pullup.")
	public boolean enablePullup;

	@ProtocolDocumentation("true (1) to report every reading, not only changes.")
	public boolean reportAllData;

}
