/*
 * Holds a PD's reported address and baud rate and converts them to and from a five-byte payload:
 * the address byte, then the baud rate, written by encodeInt and read back by decodeInt. No field
 * is validated, so any byte and any int encode as they are.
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
 * Reply to the communication configuration command, with the address and baud rate the PD will
 * use: one address byte, then the baud rate as a four-byte int, as in the command.
 */
@Obfuscate
public class CommunicationConfigurationReport extends OSDPData {

    public byte address;

    /**
     * Kept as a full int and written as four bytes, so a value such as 115200, which fits in
     * neither a byte nor a short, survives the round trip.
     */
    public int baudRate;

    public CommunicationConfigurationReport() {
    }

    @Override
    public void encode(@NonNull final OutputStream os) throws OSDPMessageException, IOException {
        os.write(address);
        encodeInt(baudRate, os);
    }

    @Override
    public void decode(@NonNull final BufferWithOffset buf) throws OSDPMessageException {
        // The address must be read before the baud rate, mirroring the write order in encode.
        address = buf.consume();
        baudRate = decodeInt(buf);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CommunicationConfigurationReport [address=");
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
        CommunicationConfigurationReport other = (CommunicationConfigurationReport) obj;
        if (address != other.address)
            return false;
        if (baudRate != other.baudRate)
            return false;
        return true;
    }

}
