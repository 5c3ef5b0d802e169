/*
 * Configures one analog input, tagged with discriminator 71: on or off, inversion, debounce, the
 * two reading ranges that mark it inactive or active, its built-in input numbers and whether every
 * reading is reported.
 */
package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Configuration of one analog input.
 *
 */
@ProtocolDocumentation("Analog input configuration.  Values from loStart to loStop count as inactive, values from hiStart to hiStop as active.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"inputIndex",
	"enabled",
	"invert",
	"debounce",
	"loStart",
	"loStop",
	"hiStart",
	"hiStop",
	"builtInNum",
	"reportAllData",
	"builtInInvertedNum"
})
@DiscriminatorValue(71)
public class AnalogInConfig extends PacketContent {

	@ProtocolDocumentation("Analog input index, starting at 0")
	public byte inputIndex;

	@ProtocolDocumentation("true (1) if the input is enabled.")
	public boolean enabled;

	@ProtocolDocumentation("true (1) to invert the input.")
	public boolean invert;

	// A short, so the largest debounce that fits is 32767.
	@ProtocolDocumentation("Debounce time.")
	public short debounce;

	// Example: loStart 0 and loStop 100 with hiStart 900 and hiStop 1023 make a reading of 50
	// inactive and 950 active.
	@ProtocolDocumentation("Start of the low (inactive) range.")
	public short loStart;

	@ProtocolDocumentation("End of the low (inactive) range.")
	public short loStop;

	@ProtocolDocumentation("Start of the high (active) range.")
	public short hiStart;

	@ProtocolDocumentation("End of the high (active) range.")
	public short hiStop;

	// Since 0 means none, real built-in numbers start at 1.
	@ProtocolDocumentation("Built-in input number, 0 if none.")
	public short builtInNum;

	// False, the default, reports only changes.
	@ProtocolDocumentation("true (1) to report every reading, not only changes.")
	public boolean reportAllData;

	@ProtocolDocumentation("Built-in inverted input number, 0 if none.")
	public short builtInInvertedNum;

}
