/*
 * Holds a device's identification fields and converts them to and from a fixed 12-byte payload.
 * encode checks only vendorCode, which must be exactly three bytes. It then writes the vendor
 * bytes, the model number, the version, the four-byte serial number through encodeInt, and the
 * three firmware bytes. decode reads the same fields in the same order. equals and hashCode
 * compare vendorCode by contents and every other field by value.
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
 * Device identification report, 12 bytes: 3-byte vendor code, model number, version, 4-byte
 * serial number, then firmware major, minor and build.
 */
@Obfuscate
public class DeviceIdentificationReport extends OSDPData {

    /**
     * Defaults to three zero bytes, so the no-argument constructor gives an encodable report.
     */
    public byte[] vendorCode = new byte[3];
    /**
     * Single-byte fields are signed in Java, so a model or firmware value of 0x80 or more reads
     * back negative and also prints negative in toString.
     */
    public byte modelNumber;
    public byte version;
    /**
     * Four bytes on the wire; with the 3 vendor bytes and the 5 single-byte fields, this makes the
     * 12-byte total.
     */
    public int serialNumber;
    public byte firmwareMajor;
    public byte firmwareMinor;
    public byte firmwareBuild;

    public DeviceIdentificationReport() {
        super();
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // Only vendorCode can be malformed; every other field is a primitive and encodes as it is.
        if (vendorCode == null) {
            throw new OSDPMessageException("Missing vendorCode data");
        } else if (vendorCode.length != 3) {
            throw new OSDPMessageException("vendorCode data wrong length");
        }
        os.write(vendorCode);
        os.write(modelNumber);
        os.write(version);
        // The serial number sits between version and firmwareMajor; moving this call would shift
        // every later byte out of the positions decode reads them from.
        encodeInt(serialNumber, os);
        os.write(firmwareMajor);
        os.write(firmwareMinor);
        os.write(firmwareBuild);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        // decode replaces the vendorCode array with the one returned by consume(3).
        vendorCode = buf.consume(3);
        modelNumber = buf.consume();
        version = buf.consume();
        serialNumber = decodeInt(buf);
        firmwareMajor = buf.consume();
        firmwareMinor = buf.consume();
        firmwareBuild = buf.consume();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceIdentificationReport [");
        if (vendorCode != null) {
            builder.append("vendorCode=");
            builder.append(Bytes.toHexString(vendorCode));
            builder.append(", ");
        }
        builder.append("modelNumber=");
        builder.append(modelNumber);
        builder.append(", version=");
        builder.append(version);
        builder.append(", serialNumber=");
        builder.append(serialNumber);
        // Firmware prints as major.minor.build; for example, bytes 2, 1 and 15 give
        // firmware=2.1.15.
        builder.append(", firmware=");
        builder.append(firmwareMajor);
        builder.append(".");
        builder.append(firmwareMinor);
        builder.append(".");
        builder.append(firmwareBuild);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing vendorCode by contents keeps hashCode consistent with the Arrays.equals check in
        // equals.
        result = prime * result + Arrays.hashCode(vendorCode);
        result = prime * result + modelNumber;
        result = prime * result + version;
        result = prime * result + serialNumber;
        result = prime * result + firmwareMajor;
        result = prime * result + firmwareMinor;
        result = prime * result + firmwareBuild;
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
        DeviceIdentificationReport other = (DeviceIdentificationReport) obj;
        if (!Arrays.equals(vendorCode, other.vendorCode))
            return false;
        if (modelNumber != other.modelNumber)
            return false;
        if (version != other.version)
            return false;
        if (serialNumber != other.serialNumber)
            return false;
        if (firmwareMajor != other.firmwareMajor)
            return false;
        if (firmwareMinor != other.firmwareMinor)
            return false;
        if (firmwareBuild != other.firmwareBuild)
            return false;
        return true;
    }

}
