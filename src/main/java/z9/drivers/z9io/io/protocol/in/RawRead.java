/*
 * Inbound payload carrying a raw card read, tagged with discriminator 1 and serialized in
 * propOrder order. The numBytes field is marked as the dynamic length, so it comes before and
 * sizes the bytes array. getNumBits combines that count with the trim count to give the usable bit
 * length.
 */
package z9.drivers.z9io.io.protocol.in;

import javax.validation.constraints.Size;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.DynamicLength;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Raw credential/card read.
 *
 */
@ProtocolDocumentation("Raw credential/card read.  Contains card bits in the style of a Wiegand card read.  Note: Wiegand card readers output their key presses as Wiegand, so the key presses can also come across as a RawRead, typically with whatever 4-bit or 8-bit keypad format the reader uses.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"readerIndex",
	"trimBitsInLastByte",
	"numBytes",
	"bytes"
})
@DiscriminatorValue(1)
public class RawRead extends PacketContent {
	
	@ProtocolDocumentation("Reader index (Wiegand or other input index), starting at 0")
	public byte readerIndex;
	
	@ProtocolDocumentation("Number of bits to trim in last byte of card data.  So for example for 26-bit Wiegand, this would be 6, because 32-6=26.")
    public byte trimBitsInLastByte;
	
    @ProtocolDocumentation("Number of bytes of card data that follow, maximum 32")
	@DynamicLength
	public byte numBytes;

	@ProtocolDocumentation("Card data bytes.")
	@Size(max=32)
	public byte[] bytes;
    
	// Computes numBytes * 8 minus trimBitsInLastByte, so 4 bytes with a trim of 6 give 32 - 6 =
	// 26. It reads numBytes rather than bytes.length, so the count must match the array.
	public int getNumBits() {
		return ((numBytes * 8) - (int)trimBitsInLastByte);
	}
}
