/*
 * Converts a biometric scan reply to and from bytes in a fixed order: reader number, status,
 * biometric type, quality, then the template through the inherited 2-byte-length helpers. `encode`
 * and `decode` must keep that order in step, because `decode` takes each byte purely by position.
 * `equals` and `hashCode` compare the template by content through `Arrays`, so two replies holding
 * equal bytes in different arrays match.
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
import z9.osdp.data.command.BiometricType;

/**
 * <b>Scan and Send Biometric Data</b>
 * <p>
 * Payload: reader number, status, biometric type, biometric quality and the
 * biometric template prefixed by a 2-byte length.
 */
@Obfuscate
public class ScanAndSendBiometricData
        extends OSDPData {

    public byte readerNumber;
    public byte status;
    public BiometricType bioType;
    public byte bioQuality;
    /**
     * Compared and hashed by content, not by array identity, and always the last field on the
     * wire.
     */
    public byte[] bioTemplate;

    public ScanAndSendBiometricData() {
    }

    public ScanAndSendBiometricData(
            byte readerNumber,
            byte status,
            BiometricType bioType,
            byte bioQuality,
            byte[] bioTemplate) {
        super();
        this.readerNumber = readerNumber;
        this.status = status;
        this.bioType = bioType;
        this.bioQuality = bioQuality;
        this.bioTemplate = bioTemplate;
    }

    @Override
    public void encode(@NonNull OutputStream os)
            throws OSDPMessageException, IOException {
        // Reader number and status are written before the bioType check. When the type is missing,
        // two bytes are already in the stream when the exception is thrown.
        os.write(readerNumber);
        os.write(status);
        if (bioType ==null) {
            throw new OSDPMessageException("Missing bioType");
        }
        os.write(bioType.getByteValue());
        os.write(bioQuality);
        // The template goes last because its length comes from its own 2-byte prefix and not from
        // the bytes left in the buffer.
        encodeByteArrayWith2ByteLength(this.bioTemplate, os);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf)
            throws OSDPMessageException {
        // Each `consume` takes the next byte, so these four reads must stay in the same order as
        // the writes in `encode`.
        readerNumber = buf.consume();
        status = buf.consume();
        bioType = BiometricType.forValue(buf.consume());
        bioQuality = buf.consume();
        this.bioTemplate = decodeByteArrayWith2ByteLength(buf);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("ScanAndSendBiometricData [readerNumber=");
        builder.append(readerNumber);
        builder.append(", status=");
        builder.append(status);
        builder.append(", ");
        if (bioType != null) {
            builder.append("bioType=");
            builder.append(bioType);
            builder.append(", ");
        }
        builder.append("bioQuality=");
        builder.append(bioQuality);
        builder.append(", ");
        if (bioTemplate != null) {
            builder.append("bioTemplate=");
            builder.append(Arrays.toString(bioTemplate));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + bioQuality;
        // `Arrays.hashCode` hashes the array contents and gives 0 for a null array, which matches
        // the `Arrays.equals` test in `equals`.
        result = prime * result + Arrays.hashCode(bioTemplate);
        result = prime * result + ((bioType == null) ? 0 : bioType.hashCode());
        // Byte fields widen to int with sign extension, so a byte of 0xFF adds -1 to the hash.
        result = prime * result + readerNumber;
        result = prime * result + status;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ScanAndSendBiometricData other = (ScanAndSendBiometricData) obj;
        if (bioQuality != other.bioQuality) {
            return false;
        }
        if (!Arrays.equals(bioTemplate, other.bioTemplate)) {
            return false;
        }
        if (bioType != other.bioType) {
            return false;
        }
        if (readerNumber != other.readerNumber) {
            return false;
        }
        if (status != other.status) {
            return false;
        }
        return true;
    }
}
