/*
 * Incoming packet content reporting a reader's own biometric match: the outcome, an optional user
 * ID as counted ASCII bytes, and an optional credential unid guarded by a presence flag.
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
 * Biometric verification result.
 *
 */
@ProtocolDocumentation("Biometric verification result, from a reader that matches biometrics itself.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"readerIndex",
	"bioTechnology",
	"verified",
	"numUserIdChars",
	"userIdChars",
	"credUnidPresent",
	"credUnid"
})
@DiscriminatorValue(13)
public class BioVerified extends PacketContent {

	@ProtocolDocumentation("Reader index, starting at 0")
	public byte readerIndex;

	@ProtocolDocumentation("Biometric technology, the ordinal of BioTechnology.")
	public byte bioTechnology;

	@ProtocolDocumentation("true (1) if the biometric was verified.")
	public boolean verified;

	// A byte suffices because the maximum of 32 is within a byte's limit of 127.
	@ProtocolDocumentation("Number of bytes of user ID data that follow, maximum 32.  0 if no user ID.")
	@DynamicLength
	public byte numUserIdChars;

	// The array is 32 long whatever the count says; with numUserIdChars 5, only the first 5 bytes
	// form the ID.
	@ProtocolDocumentation("User ID data bytes.  Each byte is an ASCII value.")
	@Size(max=32)
	public byte[] userIdChars = new byte[32];

	@ProtocolDocumentation("true (1) if credUnid is present.")
	public boolean credUnidPresent;

	// Defaults to 0, so test credUnidPresent first; a value of 0 alone cannot tell a missing unid
	// from a real one.
	@ProtocolDocumentation("Credential unid, valid only if credUnidPresent.")
	public int credUnid;

}
