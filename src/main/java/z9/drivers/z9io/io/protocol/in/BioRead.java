/*
 * Incoming packet content carrying biometric data from one reader, tagged with technology and
 * format ordinals; numBytes is marked DynamicLength and sits right before bytes in propOrder.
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
 * Biometric read.
 *
 */
@ProtocolDocumentation("Biometric read.  Contains the biometric data (e.g. template) captured by a reader.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"readerIndex",
	"bioTechnology",
	"bioFormat",
	"numBytes",
	"bytes"
})
@DiscriminatorValue(26)
public class BioRead extends PacketContent {

	@ProtocolDocumentation("Reader index, starting at 0")
	public byte readerIndex;

	@ProtocolDocumentation("Biometric technology, the ordinal of BioTechnology.")
	public byte bioTechnology;

	@ProtocolDocumentation("Biometric data format, the ordinal of BioFormat.")
	public byte bioFormat;

	// A short is needed because the maximum of 1024 exceeds a byte's limit of 127.
	@ProtocolDocumentation("Number of bytes of biometric data that follow, maximum 1024.")
	@DynamicLength
	public short numBytes;

	// Starts null, unlike the preallocated arrays of BioVerified and BoardInfo; @Size caps it at
	// 1024 entries when validated.
	@ProtocolDocumentation("Biometric data bytes.")
	@Size(max=1024)
	public byte[] bytes;

}
