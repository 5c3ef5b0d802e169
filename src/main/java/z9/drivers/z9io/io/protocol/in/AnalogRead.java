/*
 * Incoming packet content with one analog input's raw value and activity code, listed in propOrder
 * in declaration order.
 */
package z9.drivers.z9io.io.protocol.in;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Analog input read.
 *
 */
@ProtocolDocumentation("Analog input read.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"inputIndex",
	"value",
	"active"
})
@DiscriminatorValue(7)
public class AnalogRead extends PacketContent {

	@ProtocolDocumentation("Analog input index, starting at 0")
	public byte inputIndex;

	// A short holds -32768 to 32767, so a raw reading such as 1023 is stored unchanged.
	@ProtocolDocumentation("Raw analog value.")
	public short value;

	@ProtocolDocumentation("Activity code: 0 inactive, 1 active, 2 short, 3 cut, 4 out of range.")
	public byte active;

	// Leaves active at 0 (inactive).
	public AnalogRead() {
	}

	// Sets only index and value; active keeps its default 0, so the read reports inactive unless
	// active is set afterwards.
	public AnalogRead(byte inputIndex, short value) {
		this.inputIndex = inputIndex;
		this.value = value;
	}
}
