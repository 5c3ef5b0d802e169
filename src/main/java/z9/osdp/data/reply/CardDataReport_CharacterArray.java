/*
 * Turns a character card report into bytes and back: encode writes the reader number, the
 * direction byte and the ASCII text with its count, and decode reads the same three fields in that
 * order, replacing the current values. toString, hashCode and equals use all three fields and
 * handle nulls explicitly.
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
 * Card data report as characters: reader number, read direction, then the ASCII characters with
 * a one-byte count prefix.
 */
@Obfuscate
public class CardDataReport_CharacterArray extends OSDPData {

    public byte readerNumber;
    public ReadDirection readDirection;
    /**
     * Defaults to the empty string rather than null, so toString, hashCode and equals meet a null
     * only if a caller assigns it.
     */
    public String data = "";

    public CardDataReport_CharacterArray() {
        super();
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // readerNumber is written before the direction check, so when readDirection is null the
        // exception comes after one byte is already on the stream.
        os.write(readerNumber);
        if (readDirection == null) {
            throw new OSDPMessageException("Missing readDirection");
        }
        os.write(readDirection.getByteValue());
        encodeAsciiStringWith1ByteLength(data, os);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        readerNumber = buf.consume();
        readDirection = ReadDirection.forValue(buf.consume());
        data = decodeAsciiStringWith1ByteLength(buf);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CardDataReport_CharacterArray [readerNumber=");
        builder.append(readerNumber);
        if (readDirection != null) {
            builder.append(", readDirection=");
            builder.append(readDirection);
        }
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
        // The signed byte is added directly; for readerNumber 1 with null readDirection and null
        // data the hash is ((31 * 1 + 1) * 31 + 0) * 31 + 0 = 30752.
        result = prime * result + readerNumber;
        result = prime * result + ((readDirection == null) ? 0 : readDirection.hashCode());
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
        CardDataReport_CharacterArray other = (CardDataReport_CharacterArray) obj;
        if (readerNumber != other.readerNumber)
            return false;
        if (readDirection != other.readDirection)
            return false;
        if (data == null) {
            if (other.data != null)
                return false;
        }
        else if (!data.equals(other.data))
            return false;
        return true;
    }

}
