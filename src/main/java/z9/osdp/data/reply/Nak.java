/*
 * Holds a negative reply, an error code plus any trailing error bytes, and converts it to and from
 * wire form. encode writes the code byte, then the error data as it is. decode reads one code byte
 * and gives every remaining byte to errorData, so that field carries no length of its own.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;
import z9.util.Bytes;

/**
 * Negative reply: one error code byte, followed by optional error data that takes the rest of
 * the payload.
 */
@Obfuscate
public class Nak extends OSDPData {

    public NakErrorCode errorCode;
    /**
     * Empty when the reply carries no error data.
     */
    public byte[] errorData = new byte[0];

    public Nak() {
        super();
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // errorCode is required, but a null errorData is allowed and simply writes nothing after
        // the code.
        if (errorCode == null) {
            throw new OSDPMessageException("Missing errorCode");
        }
        os.write(errorCode.getByteValue());
        if (errorData != null) {
            os.write(errorData);
        }
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        errorCode = NakErrorCode.forValue(buf.consume());
        // consumeAll takes the rest of the payload, so this must be the last read; with a 3-byte
        // payload, errorData gets the last 2 bytes.
        errorData = buf.consumeAll();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Nak [");
        if (errorCode != null) {
            builder.append("errorCode=");
            builder.append(errorCode);
        }
        // Empty error data is left out of the string, as is null.
        if (errorData != null && errorData.length > 0) {
            builder.append(", errorData=");
            builder.append(Bytes.toHexString(errorData));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((errorCode == null) ? 0 : errorCode.hashCode());
        result = prime * result + Arrays.hashCode(errorData);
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
        Nak other = (Nak) obj;
        if (errorCode != other.errorCode)
            return false;
        if (!Arrays.equals(errorData, other.errorData))
            return false;
        return true;
    }

}
