/*
 * Carries a new device address byte and a baud rate. encode writes the address and then the rate
 * through OSDPData.encodeInt; decode reads them back in the same order, and the two orders must
 * stay in step. toString, equals and hashCode cover both fields.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

/** This command is used to configure the communications parameters of the peripheral device. */
@Obfuscate
public class CommunicationConfigurationCommand extends OSDPData {

    /**
     * A Java byte is signed, so addresses above 127 appear negative here and in toString; for
     * example, 0x80 shows as -128.
     */
    public byte address;

    public int baudRate;

    public CommunicationConfigurationCommand() {
    }

    public CommunicationConfigurationCommand(byte address, int baudRate) {
        this.address = address;
        this.baudRate = baudRate;
    }

    @Override
    public void encode(@NonNull final OutputStream os) throws OSDPMessageException, IOException {
        os.write(address);
        // The int's byte order on the wire is whatever OSDPData.encodeInt produces, and decodeInt
        // must read the same layout.
        encodeInt(baudRate, os);
    }

    @Override
    public void decode(@NonNull final BufferWithOffset buf) throws OSDPMessageException {
        address = buf.consume();
        baudRate = decodeInt(buf);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CommunicationConfigurationCommand [address=");
        builder.append(address);
        builder.append(", baudRate=");
        builder.append(baudRate);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The signed address is added as is, so 0x80 contributes -128 to the hash.
        result = prime * result + address;
        result = prime * result + baudRate;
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
        CommunicationConfigurationCommand other = (CommunicationConfigurationCommand) obj;
        if (address != other.address)
            return false;
        if (baudRate != other.baudRate)
            return false;
        return true;
    }

}
