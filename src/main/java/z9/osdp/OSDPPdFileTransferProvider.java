/*
 * Handles one file transfer fragment per call and must return a non-null status for it.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.osdp.data.command.FileTransferCommand;
import z9.osdp.data.reply.FileTransferStatus;

public interface OSDPPdFileTransferProvider
{
	@NonNull
	FileTransferStatus onFileTransferFragment(@NonNull FileTransferCommand command);
}
