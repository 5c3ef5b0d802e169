/*
 * Tells a reader what to show for its door, tagged with discriminator 75: mode and state as
 * ordinals with a sequence number, an optional user ID of up to 32 ASCII bytes, and two ids each
 * led by a presence flag.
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
 * State of a door/reader, for the reader to show.
 *
 */
@ProtocolDocumentation("Reader state.  Door mode and state for a reader to show, with the credential and credential holder involved, if any.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"readerIndex",
	"doorModeType",
	"stateType",
	"stateTypeSeqNo",
	"numUserIdChars",
	"userIdChars",
	"credUnidPresent",
	"credUnid",
	"credHolderUnidPresent",
	"credHolderUnid"
})
@DiscriminatorValue(75)
public class ReaderState extends PacketContent {

	@ProtocolDocumentation("Reader index, starting at 0")
	public byte readerIndex;

	// A signed byte so that -1 can mark none; ordinals have to stay below 128 to fit.
	@ProtocolDocumentation("Door mode type (ordinal), -1 if none.")
	public byte doorModeType;

	@ProtocolDocumentation("State type (ordinal), -1 if none.")
	public byte stateType;

	@ProtocolDocumentation("Sequence number of the state.")
	public int stateTypeSeqNo;

	// This count, not the array length, says how many userIdChars bytes are used; it starts at 0
	// while the array already holds 32 zero bytes.
	@ProtocolDocumentation("Number of bytes of user ID data that follow, maximum 32.  0 if no user ID.")
	@DynamicLength
	public byte numUserIdChars;

	// Preallocated so the sender can fill it in place.
	@ProtocolDocumentation("User ID data bytes.  Each byte is an ASCII value.")
	@Size(max=32)
	public byte[] userIdChars = new byte[32];

	// Both presence flags default to false, so a new instance marks neither id as present.
	@ProtocolDocumentation("true (1) if credUnid is present.")
	public boolean credUnidPresent;

	@ProtocolDocumentation("Credential unid, valid only if credUnidPresent.")
	public int credUnid;

	@ProtocolDocumentation("true (1) if credHolderUnid is present.")
	public boolean credHolderUnidPresent;

	@ProtocolDocumentation("Credential holder unid, valid only if credHolderUnidPresent.")
	public int credHolderUnid;

}
