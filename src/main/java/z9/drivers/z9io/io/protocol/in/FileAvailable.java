/*
 * Incoming packet content announcing a file by ID and length, which can then be fetched with
 * FileQuery.
 */
package z9.drivers.z9io.io.protocol.in;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * File available notice.
 *
 */
@ProtocolDocumentation("File available.  Tells the host that a file can be fetched with FileQuery.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"fileId",
	"fileLength"
})
@DiscriminatorValue(29)
public class FileAvailable extends PacketContent {

	@ProtocolDocumentation("File ID, see FileQueryFileIds.")
	public byte fileId;

	// A signed int, so lengths up to 2147483647 fit; with at most 64 bytes per FileContents chunk,
	// a 1000-byte file takes at least 16 chunks.
	@ProtocolDocumentation("File length in bytes.")
	public int fileLength;

}
