/*
 * Holds a scan-and-match result and converts it to and from a four-byte payload: reader number,
 * status, the biometric type's byte value and the score. decode maps the type byte back through
 * BiometricType.forValue. equals and hashCode cover all four fields, with a null bioType hashing
 * as 0.
 */
package z9.osdp.data.reply;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;
import z9.osdp.data.command.BiometricType;

/**
 * <b>Scan and Match Biometric Template reply</b>
 * <p>
 * Payload: reader number, status, biometric type and match score, one byte
 * each.
 */
@Obfuscate
public class ScanAndMatchBiometricTemplate_Reply
        extends OSDPData {

    public byte readerNumber;
    public byte status;
    public BiometricType bioType;
    public byte score;

    public ScanAndMatchBiometricTemplate_Reply() {
    }

    @Override
    public void encode(@NonNull OutputStream os)
            throws OSDPMessageException, IOException {
        // readerNumber and status are written before the bioType check, so a null bioType throws
        // after two bytes have already gone to the stream.
        os.write(readerNumber);
        os.write(status);
        if (bioType == null) {
            throw new OSDPMessageException("Missing bioType");
        }
        // The type goes out as its byte value, the same value forValue maps back in decode.
        os.write(bioType.getByteValue());
        os.write(score);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf)
            throws OSDPMessageException {
        readerNumber = buf.consume();
        status = buf.consume();
        // Read order must match encode: reader number, status, type, then score.
        bioType = BiometricType.forValue(buf.consume());
        score = buf.consume();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("ScanAndMatchBiometricTemplate_Reply [readerNumber=");
        builder.append(readerNumber);
        builder.append(", status=");
        builder.append(status);
        // A null bioType is left out of the string rather than printed as null.
        if (bioType != null) {
            builder.append(", bioType=");
            builder.append(bioType);
        }
        builder.append(", score=");
        builder.append(score);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + readerNumber;
        result = prime * result + status;
        result = prime * result + ((bioType == null) ? 0 : bioType.hashCode());
        result = prime * result + score;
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
        final ScanAndMatchBiometricTemplate_Reply other = (ScanAndMatchBiometricTemplate_Reply) obj;
        if (readerNumber != other.readerNumber)
            return false;
        if (status != other.status)
            return false;
        // bioType is compared with !=, so two types match only when they are the same instance.
        if (bioType != other.bioType)
            return false;
        if (score != other.score)
            return false;
        return true;
    }

}
