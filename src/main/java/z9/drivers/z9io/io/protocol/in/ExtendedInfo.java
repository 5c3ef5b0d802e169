/*
 * Incoming packet content carrying one value, chosen by type and index, as a counted byte array,
 * so many kinds of board information share this single content type.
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
 * Extended board information.
 *
 */
@ProtocolDocumentation("Extended information.  One typed, indexed value reported by the board.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"infoType",
	"infoIndex",
	"numValueBytes",
	"valueBytes"
})
@DiscriminatorValue(32)
public class ExtendedInfo extends PacketContent {

	@ProtocolDocumentation("Type of information.  Type 0 is ASCII text.")
	public byte infoType;

	@ProtocolDocumentation("Index of the value within its type, starting at 0")
	public byte infoIndex;

	// The maximum of 64 fits within a byte's limit of 127.
	@ProtocolDocumentation("Number of value bytes that follow, maximum 64.")
	@DynamicLength
	public byte numValueBytes;

	// Starts null; for type 0, decode the first numValueBytes bytes with
	// StandardCharsets.US_ASCII.
	@ProtocolDocumentation("Value bytes.")
	@Size(max=64)
	public byte[] valueBytes;

}
