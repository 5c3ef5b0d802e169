/*
 * Carries a single 16-byte rMAC value. encode checks that the array is present and exactly 16
 * bytes long before writing it whole, and decode takes 16 bytes from the buffer. equals and
 * hashCode compare the array by content through Arrays, and toString shows it as hex.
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

@Obfuscate
public class InitialRMAC extends OSDPData {

    public byte[] rMAC; // length 16

    public InitialRMAC() {
        super();
    }

    public InitialRMAC(byte[] rMAC) {
        super();
        // Stores the caller's array itself, so later changes to that array show up in this object.
        this.rMAC = rMAC;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // Both checks run before anything is written, so a rejected value leaves the stream
        // untouched. A 15- or 17-byte array is refused the same way as a null one, only with a
        // different message.
        if (this.rMAC == null) {
            throw new OSDPMessageException("Missing rMAC data");
        } else if (this.rMAC.length != 16) {
            throw new OSDPMessageException("rMAC data wrong length");
        }
        os.write(rMAC);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        rMAC = buf.consume(16);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("InitialRMAC [");
        if (rMAC != null) {
            builder.append("rMAC=");
            builder.append(Bytes.toHexString(rMAC));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(rMAC);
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
        InitialRMAC other = (InitialRMAC) obj;
        if (!Arrays.equals(rMAC, other.rMAC))
            return false;
        return true;
    }

}
