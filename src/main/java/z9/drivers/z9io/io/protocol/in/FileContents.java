/*
 * Incoming packet content carrying one chunk of the file named by fileId: its offset, an end flag,
 * an error code, and up to 64 counted bytes.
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
 * One chunk of a file.
 *
 */
@ProtocolDocumentation("File contents.  One chunk of a file, sent in response to FileQuery.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"fileId",
	"offset",
	"eof",
	"exception",
	"numBytes",
	"bytes"
})
@DiscriminatorValue(8)
public class FileContents extends PacketContent {

	@ProtocolDocumentation("File ID, see FileQueryFileIds.")
	public byte fileId;

	// To rebuild a file, copy numBytes bytes to this offset; for a 150-byte file sent in full
	// chunks, offsets run 0, 64 and 128, and the last chunk holds 22 bytes with eof true.
	@ProtocolDocumentation("Offset of this chunk within the file.")
	public int offset;

	@ProtocolDocumentation("true (1) if this is the last chunk of the file.")
	public boolean eof;

	@ProtocolDocumentation("Error code, 0 if none.")
	public byte exception;

	@ProtocolDocumentation("Number of file bytes that follow, maximum 64.")
	@DynamicLength
	public byte numBytes;

	// Starts null; only the first numBytes entries belong to the chunk.
	@ProtocolDocumentation("File bytes.")
	@Size(max=64)
	public byte[] bytes;

}
