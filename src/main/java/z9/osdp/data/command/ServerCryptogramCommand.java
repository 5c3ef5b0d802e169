/*
 * Carries one byte array as the whole command body. encode checks the array and writes it
 * unchanged, decode takes the next sixteen bytes from the buffer, and the other methods compare or
 * print the array by its content.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;
import z9.util.Bytes;

/** The server cryptogram command completes the secure channel handshake started by the challenge. */
@Obfuscate
public class ServerCryptogramCommand extends OSDPData {

    /** Always 16 bytes long. */
    public byte[] serverCryptogram;

    public ServerCryptogramCommand() {
    }

    /**
     * Stores the caller's array reference as given, without copying or checking it, so a wrong
     * length shows up only when encode runs.
     */
    public ServerCryptogramCommand(byte[] serverCryptogram) {
        this.serverCryptogram = serverCryptogram;
    }

    /**
     * Writes exactly 16 bytes, rejecting both a null array and any other length.
     */
    @Override
    public void encode(@NonNull final OutputStream os) throws OSDPMessageException, IOException {
        if (serverCryptogram == null) {
            throw new OSDPMessageException("Missing serverCryptogram data");
        }
        if (serverCryptogram.length != 16) {
            throw new OSDPMessageException("serverCryptogram data wrong length");
        }
        os.write(serverCryptogram);
    }

    @Override
    public void decode(@NonNull final BufferWithOffset buf) throws OSDPMessageException {
        // The fixed count of sixteen matches the length that encode demands, so a decoded command
        // can be encoded again as it stands.
        serverCryptogram = buf.consume(16);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServerCryptogramCommand [");
        // A null array is left out of the text rather than printed, giving just
        // "ServerCryptogramCommand []".
        if (serverCryptogram != null) {
            builder.append("serverCryptogram=");
            builder.append(Bytes.toHexString(serverCryptogram));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode here and Arrays.equals below work on contents, so two commands holding
        // separate arrays with the same sixteen bytes are equal and hash alike; a null array
        // hashes as 0.
        result = prime * result + Arrays.hashCode(serverCryptogram);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ServerCryptogramCommand other = (ServerCryptogramCommand) obj;
        if (!Arrays.equals(serverCryptogram, other.serverCryptogram))
            return false;
        return true;
    }

}
