/*
 * Payload used in both directions for application-level key negotiation, tagged with discriminator
 * 37. It holds an exchange type, then a count byte that sizes up to 65 key or nonce bytes. The
 * constructors differ in how they set numBytes: taken from the caller, derived from the array
 * length, or zero when only the type is given.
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

/**
 * Application encryption key negotiation message.
 * 
 * Used to establish cloud-lock and mobile-lock encryption keys, which are above the link layer.
 *
 */
@ProtocolDocumentation("Application encryption key negotiation message.  Establishes application-level encryption keys (above the link level).  This includes cloud-lock encryption, and mobile-lock encryption.  See ApplicationEncryptionKeyExchangeType for exchange flow.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"type",
	"numBytes",
	"bytes"
})
@DiscriminatorValue(37)
public class ApplicationEncryptionKeyExchange extends PacketContent {
	
	@ProtocolDocumentation("The type of key exchange")
	public ApplicationEncryptionKeyExchangeType type;
	
	@ProtocolDocumentation("Number of key/nonce bytes")
	@DynamicLength
	public byte numBytes;

	// Starts as a 65-byte buffer. The two constructors that take an array replace it with the
	// caller's array, while the type-only constructor keeps it and leaves numBytes at 0.
	@ProtocolDocumentation("key/nonce bytes")
	@Size(max=65)
	public byte[] bytes = new byte[65];
	
	
	public ApplicationEncryptionKeyExchange() {
	}
	
	// Stores the count and the array as given, so the caller must keep them consistent.
	public ApplicationEncryptionKeyExchange(ApplicationEncryptionKeyExchangeType type, byte numBytes, byte[] bytes) {
		this.type = type;
		this.numBytes = numBytes;
		this.bytes = bytes;
	}
	
	// Derives numBytes by casting the array length to byte, so a 65-byte key gives 65. A null
	// array throws on the length read.
	public ApplicationEncryptionKeyExchange(ApplicationEncryptionKeyExchangeType type, byte[] bytes) {
		this.type = type;
		this.numBytes = (byte)bytes.length;
		this.bytes = bytes;
	}
	
	public ApplicationEncryptionKeyExchange(ApplicationEncryptionKeyExchangeType type) {
		this.type = type;
		this.numBytes = 0;
	}
}
