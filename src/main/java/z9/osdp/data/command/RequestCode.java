/*
 * Holds a single byte that encode writes to the stream and decode reads back from the buffer, so
 * an encode followed by a decode round-trips the value. toString, hashCode and equals all work on
 * that byte alone.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

/**
 * The one-byte request code carried by the ID and CAP commands. 0 asks for the standard report.
 */
@Obfuscate
public class RequestCode extends OSDPData {

    public byte requestCode;

    /**
     * Request code 0, the standard report.
     */
    public RequestCode() {
    }

    @Override
    public void encode(@NonNull final OutputStream os) throws OSDPMessageException, IOException {
        // OutputStream.write(int) keeps only the low eight bits, so a negative byte such as (byte)
        // 0x80 still goes out as the single byte 0x80.
        os.write(requestCode);
    }

    @Override
    public void decode(@NonNull final BufferWithOffset buf) throws OSDPMessageException {
        requestCode = buf.consume();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RequestCode [requestCode=");
        builder.append(requestCode);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The signed byte is added directly, which keeps the hash consistent with equals; for
        // requestCode 2 the result is 31 * 1 + 2 = 33.
        result = prime * result + requestCode;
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
        RequestCode other = (RequestCode) obj;
        if (requestCode != other.requestCode)
            return false;
        return true;
    }

}
