/*
 * Holds the local tamper and power states as a two-byte record. encode writes the tamper byte and
 * then the power byte, and decode reads them back in that order, turning each through its enum's
 * forValue. A byte that no constant matches ends decode with an IllegalArgumentException. equals
 * compares the enum fields by identity, which is enough because each constant exists once.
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
public class LocalStatusReport extends OSDPData {

    public LocalTamperStatus tamperStatus;
    public LocalPowerStatus powerStatus;

    public LocalStatusReport() {
        super();
    }

    public LocalStatusReport(LocalTamperStatus tamperStatus, LocalPowerStatus powerStatus) {
        super();
        this.tamperStatus = tamperStatus;
        this.powerStatus = powerStatus;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        if (tamperStatus == null) {
            throw new OSDPMessageException("Missing tamperStatus");
        }
        os.write(tamperStatus.getByteValue());

        // This check runs after the tamper byte has been written, so a missing powerStatus throws
        // with one byte already in the stream.
        if (powerStatus == null) {
            throw new OSDPMessageException("Missing powerStatus");
        }
        os.write(powerStatus.getByteValue());
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        tamperStatus = LocalTamperStatus.forValue(buf.consume());
        powerStatus = LocalPowerStatus.forValue(buf.consume());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LocalStatusReport [");
        if (tamperStatus != null) {
            builder.append("tamperStatus=");
            builder.append(tamperStatus);
            builder.append(", ");
        }
        if (powerStatus != null) {
            builder.append("powerStatus=");
            builder.append(powerStatus);
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Enum hashCode is identity-based, so the result can change between JVM runs even for
        // equal fields. It only has to agree with equals within one run.
        result = prime * result + ((powerStatus == null) ? 0 : powerStatus.hashCode());
        result = prime * result + ((tamperStatus == null) ? 0 : tamperStatus.hashCode());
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
        LocalStatusReport other = (LocalStatusReport) obj;
        if (powerStatus != other.powerStatus)
            return false;
        if (tamperStatus != other.tamperStatus)
            return false;
        return true;
    }

}
