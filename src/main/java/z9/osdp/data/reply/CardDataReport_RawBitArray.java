/*
 * Holds one raw-bit card read and converts it to and from its wire form. encode validates the
 * fields, then writes the reader number, the format code byte, the bit count and the data. decode
 * reads them back in the same order and uses the decoded bit count to decide how many data bytes
 * to take. Because both paths share the dataLength rule, bitCount and data.length must be changed
 * together. equals, hashCode and toString cover all four fields.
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
 * Card data report as raw bits: reader number, format code, a two-byte bit count and the bits
 * packed most significant first into bit count / 8 bytes, rounded up.
 */
@Obfuscate
public class CardDataReport_RawBitArray extends OSDPData {

    public byte readerNumber;
    public CardDataReportFormatCode formatCode;
    public short bitCount;
    /**
     * The last byte is padded with zero bits when bitCount is not a multiple of 8.
     */
    public byte[] data;

    public CardDataReport_RawBitArray() {
        super();
    }

    public CardDataReport_RawBitArray(byte readerNumber, CardDataReportFormatCode formatCode, short bitCount, byte[] data) {
        super();
        this.readerNumber = readerNumber;
        this.formatCode = formatCode;
        this.bitCount = bitCount;
        this.data = data;
    }

    /**
     * Treats bitCount as unsigned, so a short that wraps negative still gives a positive length:
     * (short) 0xFFFF is 65535 bits, and (65535 + 7) / 8 is 8192 bytes. Adding 7 before dividing is
     * what rounds a partial byte up.
     */
    private static int dataLength(short bitCount) {
        // Example: 26 bits need 4 bytes.
        return (Bytes.unsignedShortToInt(bitCount) + 7) / 8;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // All three checks run before the first write, so a rejected report leaves nothing on the
        // stream.
        if (formatCode == null) {
            throw new OSDPMessageException("Missing formatCode");
        }
        if (data == null) {
            throw new OSDPMessageException("Missing data");
        }
        // For bitCount 26, a 3-byte or 5-byte array is rejected here; only 4 bytes pass.
        if (data.length != dataLength(bitCount)) {
            throw new OSDPMessageException("data wrong length for bitCount " + bitCount + ": " + data.length);
        }
        os.write(readerNumber);
        os.write(formatCode.getByteValue());
        encodeShort(bitCount, os);
        os.write(data);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        readerNumber = buf.consume();
        formatCode = CardDataReportFormatCode.forValue(buf.consume());
        // bitCount must be decoded before data, because it sets how many bytes the data array
        // takes.
        bitCount = decodeShort(buf);
        data = buf.consume(dataLength(bitCount));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CardDataReport_RawBitArray [readerNumber=");
        builder.append(readerNumber);
        builder.append(", ");
        if (formatCode != null) {
            builder.append("formatCode=");
            builder.append(formatCode);
            builder.append(", ");
        }
        builder.append("bitCount=");
        builder.append(bitCount);
        if (data != null) {
            builder.append(", data=");
            builder.append(Bytes.toHexString(data));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + readerNumber;
        result = prime * result + ((formatCode == null) ? 0 : formatCode.hashCode());
        result = prime * result + bitCount;
        result = prime * result + Arrays.hashCode(data);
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
        CardDataReport_RawBitArray other = (CardDataReport_RawBitArray) obj;
        if (readerNumber != other.readerNumber)
            return false;
        // formatCode is compared with != rather than equals(), so two codes match only when they
        // are the same instance.
        if (formatCode != other.formatCode)
            return false;
        if (bitCount != other.bitCount)
            return false;
        if (!Arrays.equals(data, other.data))
            return false;
        return true;
    }

}
