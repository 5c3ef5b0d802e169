/*
 * Asks the board for a file's contents from a byte offset, tagged with discriminator 67; the
 * answer comes back as FileContents.
 */
package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Request for file contents.
 *
 */
@ProtocolDocumentation("File query.  Requests the contents of a file from the given offset; the board replies with FileContents.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"fileId",
	"offset"
})
@DiscriminatorValue(67)
public class FileQuery extends PacketContent {

	@ProtocolDocumentation("File ID, see FileQueryFileIds.")
	public byte fileId;

	// An int, so offsets are signed 32-bit; 0 starts at the beginning of the file.
	@ProtocolDocumentation("Offset within the file to start from.")
	public int offset;

}
