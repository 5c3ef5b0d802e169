/*
 * Holds one file-transfer status reply as four numeric fields and turns it to and from bytes.
 * encode writes ftAction as one byte and then the three shorts through the inherited encodeShort.
 * decode reads them back in that same order through consume and decodeShort. The two methods must
 * keep the same field order, or every field after the first mismatch is taken from the wrong
 * bytes. equals, hashCode and toString all cover the same four fields.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

@Obfuscate
public class FileTransferStatus extends OSDPData {

    public byte ftAction;
    public short ftDelay; // 2 bytes
    public short ftStatusDetail; // 2 bytes
    public short ftUpdateMsgMax; // 2 bytes

    public FileTransferStatus() {
        super();
    }

    public FileTransferStatus(byte ftAction, short ftDelay, short ftStatusDetail, short ftUpdateMsgMax) {
        super();
        this.ftAction = ftAction;
        this.ftDelay = ftDelay;
        this.ftStatusDetail = ftStatusDetail;
        this.ftUpdateMsgMax = ftUpdateMsgMax;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // os.write takes an int and keeps only its low 8 bits, so a negative action byte such as
        // -1 goes out as 0xFF.
        os.write(ftAction);

        // Each short is two bytes by the field comments, so the whole record is seven bytes
        // counting the action byte.
        encodeShort(ftDelay, os);
        encodeShort(ftStatusDetail, os);
        encodeShort(ftUpdateMsgMax, os);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        ftAction = buf.consume();

        ftDelay = decodeShort(buf);
        ftStatusDetail = decodeShort(buf);
        ftUpdateMsgMax = decodeShort(buf);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FileTransferStatus [ftAction=");
        builder.append(ftAction);
        builder.append(", ");
        builder.append("ftDelay=");
        builder.append(ftDelay);
        builder.append(", ");
        builder.append("ftStatusDetail=");
        builder.append(ftStatusDetail);
        builder.append(", ");
        builder.append("ftUpdateMsgMax=");
        builder.append(ftUpdateMsgMax);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Byte and short fields widen to int with sign extension, so a short of 0xFFFF adds -1.
        // Example: ftAction 1 and the rest 0 give 32, then 992, then 30752, and finally 953312.
        result = prime * result + ftAction;
        result = prime * result + ftDelay;
        result = prime * result + ftStatusDetail;
        result = prime * result + ftUpdateMsgMax;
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
        FileTransferStatus other = (FileTransferStatus) obj;
        if (ftAction != other.ftAction)
            return false;
        if (ftDelay != other.ftDelay)
            return false;
        if (ftStatusDetail != other.ftStatusDetail)
            return false;
        if (ftUpdateMsgMax != other.ftUpdateMsgMax)
            return false;
        return true;
    }
}
