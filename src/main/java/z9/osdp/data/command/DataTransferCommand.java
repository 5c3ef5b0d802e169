/*
 * Carries one data block: a type byte, a one-byte data length, a 5-byte load address and then the
 * data. encode writes these in that order after its checks, and decode reads the length before the
 * address so that it knows how many data bytes follow.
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

@Obfuscate
public class DataTransferCommand extends OSDPData {
    public DataBlockType dataBlockType;

    /** loadAddress is encoded as 5 bytes */
    public long loadAddress;

    public byte[] data;

    public DataTransferCommand() {
    }

    public DataTransferCommand(DataBlockType dataBlockType, long loadAddress, byte[] data) {
        this.dataBlockType = dataBlockType;
        this.loadAddress = loadAddress;
        this.data = data;
    }

    @Override
    public void encode(@NonNull final OutputStream os) throws OSDPMessageException, IOException {
        // The type byte is written before data is checked, so if data is missing or too long the
        // exception comes after one byte is already in the stream.
        if (dataBlockType == null) {
            throw new OSDPMessageException("Missing dataBlockType");
        }
        os.write(dataBlockType.getByteValue());
        if (data == null) {
            throw new OSDPMessageException("Missing data");
        }
        // The length must fit one unsigned byte: 255 bytes pass and 256 are rejected.
        if (data.length > 255) {
            throw new OSDPMessageException("data too long");
        }
        // For example, a length of 200 is written as 0xC8, which the decoder reads back as 200.
        os.write((byte) data.length);
        encode5ByteValue(loadAddress, os);
        os.write(data);
    }

    @Override
    public void decode(@NonNull final BufferWithOffset buf) throws OSDPMessageException {
        // An unknown type byte throws IllegalArgumentException from forValue, not
        // OSDPMessageException.
        dataBlockType = DataBlockType.forValue(buf.consume());
        // The conversion keeps 0xC8 as 200 rather than the signed value -56.
        int dataLength = Bytes.unsignedByteToInt(buf.consume());
        loadAddress = decode5ByteValue(buf);
        data = buf.consume(dataLength);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DataTransferCommand [");
        if (dataBlockType != null) {
            builder.append("dataBlockType=");
            builder.append(dataBlockType);
            builder.append(", ");
        }
        builder.append("loadAddress=");
        builder.append(loadAddress);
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
        result = prime * result + Arrays.hashCode(data);
        result = prime * result + ((dataBlockType == null) ? 0 : dataBlockType.hashCode());
        // The usual long hash: the high 32 bits are folded into the low 32 with XOR.
        result = prime * result + (int) (loadAddress ^ (loadAddress >>> 32));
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
        DataTransferCommand other = (DataTransferCommand) obj;
        if (!Arrays.equals(data, other.data))
            return false;
        if (dataBlockType != other.dataBlockType)
            return false;
        if (loadAddress != other.loadAddress)
            return false;
        return true;
    }

}
