/*
 * Represents a reader buzzer control command as five single bytes: reader number, tone code, on
 * time, off time and count. encode writes them in that order and decode reads them back in the
 * same order. Neither direction checks ranges, so any byte value passes through unchanged.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

@Obfuscate
public class ReaderBuzzerControlCommand extends OSDPData {

    public byte readerNumber;
    public byte toneCode;
    public byte onTime;
    public byte offTime;
    public byte count;

    public ReaderBuzzerControlCommand() {
    }

    /**
     * Values are raw bytes, so anything above 127 has to be passed with a cast; an on time of 200
     * is (byte) 200, which holds -56.
     */
    public ReaderBuzzerControlCommand(byte readerNumber, byte toneCode, byte onTime, byte offTime, byte count) {
        this.readerNumber = readerNumber;
        this.toneCode = toneCode;
        this.onTime = onTime;
        this.offTime = offTime;
        this.count = count;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // OutputStream.write keeps only the low 8 bits, so -56 goes out as 0xC8 = 200.
        os.write(readerNumber);
        os.write(toneCode);
        os.write(onTime);
        os.write(offTime);
        os.write(count);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        // Exactly five bytes are consumed, and any bytes after them stay in buf for the caller.
        readerNumber = buf.consume();
        toneCode = buf.consume();
        onTime = buf.consume();
        offTime = buf.consume();
        count = buf.consume();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ReaderBuzzerControlCommand [readerNumber=");
        builder.append(readerNumber);
        builder.append(", toneCode=");
        builder.append(toneCode);
        builder.append(", onTime=");
        // Signed bytes print with their sign, so an on time sent as 200 shows here as -56.
        builder.append(onTime);
        builder.append(", offTime=");
        builder.append(offTime);
        builder.append(", count=");
        builder.append(count);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + count;
        result = prime * result + offTime;
        result = prime * result + onTime;
        result = prime * result + readerNumber;
        result = prime * result + toneCode;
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
        ReaderBuzzerControlCommand other = (ReaderBuzzerControlCommand) obj;
        // Equality checks all five bytes, the same fields that hashCode mixes.
        if (count != other.count)
            return false;
        if (offTime != other.offTime)
            return false;
        if (onTime != other.onTime)
            return false;
        if (readerNumber != other.readerNumber)
            return false;
        if (toneCode != other.toneCode)
            return false;
        return true;
    }

}
