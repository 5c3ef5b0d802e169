/*
 * Holds one keypad entry, a reader number and the keys pressed, and converts it to and from wire
 * form. encode writes the reader byte, then the string through encodeAsciiStringWith1ByteLength.
 * decode reads both back with the matching decode method, so the length prefix sets how many
 * characters are read.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

/**
 * Keypad data report: reader number, then the keys as ASCII characters with a one-byte count
 * prefix. '*' arrives as 0x7F and '#' as 0x0D.
 */
@Obfuscate
public class KeypadDataReport extends OSDPData {

    public byte readerNumber;
    /**
     * Starts empty, so a default report carries no keys instead of null.
     */
    public String data = "";

    public KeypadDataReport() {
        super();
    }

    public KeypadDataReport(byte readerNumber, String data) {
        super();
        this.readerNumber = readerNumber;
        // The string is stored as given, including null; toString, hashCode and equals each handle
        // a null data.
        this.data = data;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        os.write(readerNumber);
        encodeAsciiStringWith1ByteLength(data, os);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        readerNumber = buf.consume();
        // The reader byte is read first, matching the order in which encode writes it.
        data = decodeAsciiStringWith1ByteLength(buf);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("KeypadDataReport [readerNumber=");
        builder.append(readerNumber);
        if (data != null) {
            builder.append(", data=");
            builder.append(data);
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + readerNumber;
        result = prime * result + ((data == null) ? 0 : data.hashCode());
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
        KeypadDataReport other = (KeypadDataReport) obj;
        if (readerNumber != other.readerNumber)
            return false;
        // Two null data values count as equal, which matches hashCode, where null contributes 0.
        if (data == null) {
            if (other.data != null)
                return false;
        }
        else if (!data.equals(other.data))
            return false;
        return true;
    }

}
