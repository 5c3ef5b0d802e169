/*
 * Incoming packet content reporting one digital input's raw level and its active state.
 */
package z9.drivers.z9io.io.protocol.in;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Digital input read.
 *
 */
@ProtocolDocumentation("Digital input read.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"inputIndex",
	"value",
	"active"
})
@DiscriminatorValue(3)
public class DigitalRead extends PacketContent {

	@ProtocolDocumentation("Digital input index, starting at 0")
	public byte inputIndex;

	@ProtocolDocumentation("Raw input level, true (1) if high.")
	public boolean value;

	// Differs from value when the input is inverted: a high inverted input gives value true and
	// active false.
	@ProtocolDocumentation("true (1) if the input is active, after any inversion.")
	public boolean active;

	// Leaves index 0 and both flags false until they are set.
	public DigitalRead() {
	}

	public DigitalRead(byte inputIndex, boolean value, boolean active) {
		this.inputIndex = inputIndex;
		this.value = value;
		this.active = active;
	}
}
