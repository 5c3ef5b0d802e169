/*
 * Carries one 8-byte server random number as the whole payload. encode rejects a missing or
 * wrongly sized array and writes the bytes as they are. decode reads exactly 8 bytes back, so a
 * round trip gives an equal object, because equals and hashCode compare array contents.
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

/** The challenge command is used to authenticate a Peripheral Device. */
@Obfuscate
public class ChallengeCommand extends OSDPData {

    /** Always 8 bytes long. */
    public byte[] serverRandomNumber;

    public ChallengeCommand() {
    }

    /**
     * The array is stored as given, so later changes the caller makes to it show up in this
     * command.
     */
    public ChallengeCommand(byte[] serverRandomNumber) {
        this.serverRandomNumber = serverRandomNumber;
    }

    @Override
    public void encode(@NonNull final OutputStream os) throws OSDPMessageException, IOException {
        if (serverRandomNumber == null) {
            throw new OSDPMessageException("Missing serverRandomNumber data");
        }
        // For example, a 16-byte array is rejected here and nothing is written to the stream.
        if (serverRandomNumber.length != 8) {
            throw new OSDPMessageException("serverRandomNumber data wrong length");
        }
        os.write(serverRandomNumber);
    }

    @Override
    public void decode(@NonNull final BufferWithOffset buf) throws OSDPMessageException {
        serverRandomNumber = buf.consume(8);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ChallengeCommand [");
        if (serverRandomNumber != null) {
            builder.append("serverRandomNumber=");
            builder.append(Bytes.toHexString(serverRandomNumber));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode returns 0 for null, so a command without a number hashes to 31. That
        // agrees with equals, where Arrays.equals treats two nulls as equal.
        result = prime * result + Arrays.hashCode(serverRandomNumber);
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
        ChallengeCommand other = (ChallengeCommand) obj;
        if (!Arrays.equals(serverRandomNumber, other.serverRandomNumber))
            return false;
        return true;
    }

}
