/*
 * Payload for discriminator 35 that wraps another serialized PacketContent in AES-128 encrypted
 * form. It is a short byte count followed by up to 1024 bytes, laid out as IV, then tag, then
 * ciphertext.
 */
package z9.drivers.z9io.io.protocol.inout;

import javax.validation.constraints.Size;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.DynamicLength;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Encrypted content.
 *
 */
@ProtocolDocumentation("Encrypted content (AES-128).  The content to be encrypted will be another subclass of PacketContent, serialized.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"numBytes",
	"bytes"
})
@DiscriminatorValue(35)
public class EncryptedContent extends PacketContent {

	// Counts the whole array, not only the ciphertext, so 100 encrypted bytes give 12 + 16 + 100 =
	// 128. A short is used so the count can reach the 1024 cap.
	@ProtocolDocumentation("Number of encrypted bytes, plus 12 for the 12-byte IV, plus 16 bytes for the tag")
	@DynamicLength
	public short numBytes;
	
	@ProtocolDocumentation("12-byte IV, followed by 16-byte tag, followed by encrypted bytes")
	@Size(max=1024)
	public byte[] bytes;
	
}
