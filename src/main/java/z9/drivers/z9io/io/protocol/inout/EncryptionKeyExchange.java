/*
 * Link-level key negotiation payload, tagged with discriminator 36 and exchanged between a
 * downstream device and the host. A type names the exchange step, and a count byte sizes up to 16
 * key bytes.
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
 * Encryption key negotiation message.
 * 
 * Used to exchange keys (link seed and link session) between downstream device and host.
 *
 */
@ProtocolDocumentation("Encryption key negotiation message.  Used to establish pairing, as well as session keys.  See EncryptionKeyExchangeType for exchange flow.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"type",
	"numBytes",
	"bytes"
})
@DiscriminatorValue(36)
public class EncryptionKeyExchange extends PacketContent {
	
	@ProtocolDocumentation("The type of key exchange")
	public EncryptionKeyExchangeType type;
	
	@ProtocolDocumentation("Number of key bytes")
	@DynamicLength
	public byte numBytes;

	// Starts as a 16-byte buffer matching the size cap. No constructor sets numBytes, so a sender
	// must assign it to match the bytes it fills.
	@ProtocolDocumentation("key bytes, meaning/use dependent on EncryptionKeyExchangeType")
	@Size(max=16)
	public byte[] bytes = new byte[16];
}
