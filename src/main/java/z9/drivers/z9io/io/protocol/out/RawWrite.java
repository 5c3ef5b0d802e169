/*
 * Sends card bits for the board to play out on a reader output, tagged with discriminator 74;
 * getNumBits turns the byte count and trim into a bit length.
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
 * Raw credential/card write.
 *
 */
@ProtocolDocumentation("Raw credential/card write.  Card bits for the board to output on a reader output, in the same layout as RawRead.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"readerIndex",
	"trimBitsInLastByte",
	"numBytes",
	"bytes"
})
@DiscriminatorValue(74)
public class RawWrite extends PacketContent {

	@ProtocolDocumentation("Reader output index, starting at 0")
	public byte readerIndex;

	@ProtocolDocumentation("Number of bits to trim in last byte of card data.  So for example for 26-bit Wiegand, this would be 6, because 32-6=26.")
	public byte trimBitsInLastByte;

	// getNumBits reads this field, not bytes.length, so it has to be set to the array length.
	@ProtocolDocumentation("Number of bytes of card data that follow, maximum 32")
	@DynamicLength
	public byte numBytes;

	@ProtocolDocumentation("Card data bytes.")
	@Size(max=32)
	public byte[] bytes;

	// Bit count from numBytes, as in RawRead.
	public int getNumBits() {
		// Example: numBytes 4 and trim 6 give 32 - 6 = 26; with numBytes 0 and trim 0 the result
		// is 0.
		return ((numBytes * 8) - (int)trimBitsInLastByte);
	}
}
