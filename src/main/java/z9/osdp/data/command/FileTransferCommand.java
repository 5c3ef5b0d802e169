/*
 * Carries one file fragment: a type byte, the full file size and this fragment's offset as ints,
 * the fragment size as a short, and then the fragment bytes. encode writes these fields in that
 * order through OSDPData's helpers. decode reads them back the same way and takes every remaining
 * byte as ftData, so ftData must stay the last field.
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
public class FileTransferCommand extends OSDPData {

    /** The type of data contained within a file. */
    public byte ftType;

    /** The number of bytes that will form a complete file. */
    public int ftSize;

    /** The offset to the data in this command. */
    public int ftOffset;

    /** The size of the data fragment being sent in bytes. */
    public short ftFragmentSize;

    public byte[] ftData;

    public FileTransferCommand() {
    }

    public FileTransferCommand(byte ftType, int ftSize, int ftOffset, short ftFragmentSize, byte[] ftData) {
        this.ftType = ftType;
        this.ftSize = ftSize;
        this.ftOffset = ftOffset;
        // ftFragmentSize is kept as given; neither encode nor decode compares it with
        // ftData.length.
        this.ftFragmentSize = ftFragmentSize;
        this.ftData = ftData;
    }

    @Override
    public void encode(@NonNull final OutputStream os) throws OSDPMessageException, IOException {
        os.write(ftType);
        encodeInt(ftSize, os);
        encodeInt(ftOffset, os);
        encodeShort(ftFragmentSize, os);
        // The 11 header bytes (1 + 4 + 4 + 2) are already written when this check fails, so the
        // stream then holds a partial message.
        if (ftData == null) {
            throw new OSDPMessageException("Missing ftData");
        }
        os.write(ftData);
    }

    @Override
    public void decode(@NonNull final BufferWithOffset buf) throws OSDPMessageException {
        ftType = buf.consume();
        ftSize = decodeInt(buf);
        ftOffset = decodeInt(buf);
        ftFragmentSize = decodeShort(buf);
        // ftData is taken from all remaining bytes, not from ftFragmentSize, so trailing bytes in
        // the buffer become part of the data.
        ftData = buf.consumeAll();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FileTransferCommand [ftType=");
        builder.append(ftType);
        builder.append(", ");
        builder.append("ftSize=");
        builder.append(ftSize);
        builder.append(", ");
        builder.append("ftOffset=");
        builder.append(ftOffset);
        builder.append(", ");
        builder.append("ftFragmentSize=");
        builder.append(ftFragmentSize);
        builder.append(", ");
        if (ftData != null) {
            builder.append("ftData=");
            builder.append(Bytes.toHexString(ftData));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // ftType and ftFragmentSize are signed, so a type byte of 0xFF adds -1 to the hash.
        result = prime * result + ftType;
        result = prime * result + ftSize;
        result = prime * result + ftOffset;
        result = prime * result + ftFragmentSize;
        result = prime * result + Arrays.hashCode(ftData);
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
        FileTransferCommand other = (FileTransferCommand) obj;
        if (ftType != other.ftType)
            return false;
        if (ftSize != other.ftSize)
            return false;
        if (ftOffset != other.ftOffset)
            return false;
        if (ftFragmentSize != other.ftFragmentSize)
            return false;
        if (!Arrays.equals(ftData, other.ftData))
            return false;
        return true;
    }

}
