/*
 * Holds a reply made of three vendor code bytes followed by a block of data of any length. encode
 * writes the three codes and then the whole data array. decode reads three single bytes and then
 * passes the rest of the work to consumeAll, so the data block must stay last. equals and hashCode
 * cover the codes and compare data by content.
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

@Obfuscate
public class ManufacturerSpecificReply extends OSDPData {

    public byte vendorCode1;
    public byte vendorCode2;
    public byte vendorCode3;

    public byte[] data;

    public ManufacturerSpecificReply() {
        super();
    }

    public ManufacturerSpecificReply(byte vendorCode1, byte vendorCode2, byte vendorCode3, byte[] data) {
        super();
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

        // The three vendor bytes are already written when this check fails, so a null data leaves
        // them in the stream. With a 4-byte array the record is 7 bytes.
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

        data = buf.consumeAll();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Vendor codes print as signed decimals, so 0xFF shows as -1, and data prints through
        // Arrays.toString in the same signed form. The separator after vendorCode3 is added even
        // when data is null.
        builder.append("ManufacturerSpecificReply [vendorCode1=");
        builder.append(vendorCode1);
        builder.append(", vendorCode2=");
        builder.append(vendorCode2);
        builder.append(", vendorCode3=");
        builder.append(vendorCode3);
        builder.append(", ");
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
        // Arrays.hashCode gives 0 for a null array and 1 for an empty one, so the two hash
        // differently; Arrays.equals also treats them as unequal.
        result = prime * result + Arrays.hashCode(data);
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
        ManufacturerSpecificReply other = (ManufacturerSpecificReply) obj;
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
