/*
 * Drives one digital output, tagged with discriminator 73: a steady level when duration is 0, or a
 * pulse that returns to 0 afterwards.
 */
package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Digital output write.
 *
 */
@ProtocolDocumentation("Digital output write.  With a duration greater than 0 the output is pulsed: set to value, then back to 0 after duration ms.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"outputIndex",
	"value",
	"duration"
})
@DiscriminatorValue(73)
public class DigitalWrite extends PacketContent {

	@ProtocolDocumentation("Digital output index, starting at 0")
	public byte outputIndex;

	@ProtocolDocumentation("Value to write, 0 or 1.")
	public byte value;

	// Example: value 1 with duration 500 sets the output, then clears it 500 ms later; a short
	// caps a pulse at 32767 ms.
	@ProtocolDocumentation("Pulse duration in ms, 0 for a steady write.")
	public short duration;

	// Leaves every field 0, which is a steady write of 0 to output 0.
	public DigitalWrite() {
	}

	// A steady write: duration stays 0.
	public DigitalWrite(byte outputIndex, byte value) {
		this.outputIndex = outputIndex;
		this.value = value;
	}

	public DigitalWrite(byte outputIndex, byte value, short duration) {
		this.outputIndex = outputIndex;
		this.value = value;
		this.duration = duration;
	}
}
