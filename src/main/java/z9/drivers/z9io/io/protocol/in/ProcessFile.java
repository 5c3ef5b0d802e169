/*
 * Incoming packet content that names one file to be processed, using the same file IDs as
 * FileAvailable and FileContents.
 */
package z9.drivers.z9io.io.protocol.in;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Process a file.
 *
 */
@ProtocolDocumentation("Process file.  Names a file to be processed.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"fileId"
})
@DiscriminatorValue(31)
public class ProcessFile extends PacketContent {

	// A single byte, so at most 256 distinct IDs, which Byte.toUnsignedInt reads as 0 to 255.
	@ProtocolDocumentation("File ID, see FileQueryFileIds.")
	public byte fileId;

}
