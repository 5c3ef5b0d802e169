/*
 * Inbound payload carrying a user ID entered at a reader, tagged with discriminator 25. A one-byte
 * count sizes the character array that follows it, capped at 32.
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

/**
 * User ID read.
 *
 */
@ProtocolDocumentation("User ID read.  Generally due to entering user ID on keypad.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"readerIndex",
	"numUserIdChars",
	"userIdChars"
})
@DiscriminatorValue(25)
public class UserIdRead extends PacketContent {
	
	@ProtocolDocumentation("Reader index (Wiegand or other input index), starting at 0")
	public byte readerIndex;
	
    // As the dynamic length field, this count must equal the length of userIdChars.
    @ProtocolDocumentation("Number of bytes of user ID data that follow, maximum 32.")
	@DynamicLength
	public byte numUserIdChars;

	// Each byte is an ASCII character, so user ID 1234 arrives as the four bytes for '1', '2', '3'
	// and '4', with numUserIdChars set to 4.
	@ProtocolDocumentation("User ID data bytes.  Each byte is an ASCII value.  If the User ID is a number, then this is an ASCII string representing the number.")
	@Size(max=32)
	public byte[] userIdChars;
	
}
