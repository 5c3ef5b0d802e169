/*
 * Sends bytes to one display, tagged with discriminator 70, as an index, a count and the bytes;
 * the two-argument constructor fills the count from the array.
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
 * Display (LCD) write.
 *
 */
@ProtocolDocumentation("Display write.  Bytes to show on a display (LCD), including any display control bytes.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"portIndex",
	"numBytes",
	"bytes"
})
@DiscriminatorValue(70)
public class DisplayWrite extends PacketContent {

	@ProtocolDocumentation("Display index (or reader index), starting at 0")
	public byte portIndex;

	// Must match bytes.length; with the 48 cap the length fits the signed byte in the
	// constructor's cast without wrapping.
	@ProtocolDocumentation("Number of bytes that follow, maximum 48.")
	@DynamicLength
	public byte numBytes;

	@ProtocolDocumentation("Display bytes.")
	@Size(max=48)
	public byte[] bytes;

	public DisplayWrite() {
	}

	// numBytes is taken from the array, so bytes must not be null.
	public DisplayWrite(byte portIndex, byte[] bytes) {
		this.portIndex = portIndex;
		this.numBytes = (byte)bytes.length;
		// The array is stored, not copied, so later changes by the caller alter the packet's
		// content.
		this.bytes = bytes;
	}
}
