/*
 * Sends bytes out of one of the board's serial ports, tagged with discriminator 69, as a port
 * index, a count and the bytes.
 */
package z9.drivers.z9io.io.protocol.out;

import javax.validation.constraints.Size;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.DynamicLength;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Serial port write.
 *
 */
@ProtocolDocumentation("Serial write.  Bytes to write out of one of the board's serial ports.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"portIndex",
	"numBytes",
	"bytes"
})
@DiscriminatorValue(69)
public class SerialWrite extends PacketContent {

	@ProtocolDocumentation("Serial port index, starting at 0")
	public byte portIndex;

	// Must equal bytes.length; no constructor sets it, so the sender fills both.
	@ProtocolDocumentation("Number of bytes that follow, maximum 48.")
	@DynamicLength
	public byte numBytes;

	// Null until assigned; the 48 cap keeps the count within a signed byte.
	@ProtocolDocumentation("Bytes to write.")
	@Size(max=48)
	public byte[] bytes;

}
