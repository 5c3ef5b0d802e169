/*
 * Carries a manufacturer-specific command as three vendor code bytes followed by a data block of
 * any length. encode writes the three codes and then the data array. decode reads three single
 * bytes and takes everything left in the buffer as data, so the data length is never sent and
 * comes only from where the buffer ends.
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

@Obfuscate
public class ManufacturerSpecificCommand extends OSDPData {

    public byte vendorCode1;
    public byte vendorCode2;
    public byte vendorCode3;
    public byte[] data;

    public ManufacturerSpecificCommand() {
    }

    /**
     * data is stored by reference and not copied.
     */
    public ManufacturerSpecificCommand(byte vendorCode1, byte vendorCode2, byte vendorCode3, byte[] data) {
        this.vendorCode1 = vendorCode1;
        this.vendorCode2 = vendorCode2;
        this.vendorCode3 = vendorCode3;
        this.data = data;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        os.write(vendorCode1);
        os.write(vendorCode2);
        os.write(vendorCode3);

        // This check runs after the three vendor bytes are written, so with null data those bytes
        // are already in the stream when the exception is thrown.
        if (data == null) {
            throw new OSDPMessageException("Missing data");
        }
        os.write(data);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        vendorCode1 = buf.consume();
        vendorCode2 = buf.consume();
        vendorCode3 = buf.consume();
        // consumeAll takes the rest of the buffer, so this has to stay the last field read.
        data = buf.consumeAll();
    }

    @Override
    @SuppressWarnings("null")
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ManufacturerSpecificCommand [vendorCode1=");
        builder.append(vendorCode1);
        builder.append(", vendorCode2=");
        builder.append(vendorCode2);
        builder.append(", vendorCode3=");
        builder.append(vendorCode3);
        builder.append(", ");
        // With null data the label and value are skipped but the preceding ", " stays, so the text
        // ends in ", ]".
        if (data != null) {
            builder.append("data=");
            builder.append(Arrays.toString(data));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(data);
        // Bytes widen with their sign, so a vendor code of (byte) 0xFF adds -1 here.
        result = prime * result + vendorCode1;
        result = prime * result + vendorCode2;
        result = prime * result + vendorCode3;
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
        ManufacturerSpecificCommand other = (ManufacturerSpecificCommand) obj;
        if (!Arrays.equals(data, other.data))
            return false;
        if (vendorCode1 != other.vendorCode1)
            return false;
        if (vendorCode2 != other.vendorCode2)
            return false;
        if (vendorCode3 != other.vendorCode3)
            return false;
        return true;
    }

}
