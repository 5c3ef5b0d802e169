/*
 * Carries the three fixed-size values of a challenge reply and converts them to and from a 32-byte
 * payload. encode checks each array for null and for its exact length, then writes the arrays back
 * to back. decode takes 8, 8 and 16 bytes in that same order. There are no length prefixes, so
 * field order is the only thing that separates the values. equals and hashCode compare array
 * contents, not array references.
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
 * Reply to the challenge command: the PD's 8-byte client UID, its 8-byte random number and its
 * 16-byte client cryptogram, 32 bytes in all.
 */
@Obfuscate
public class ClientRandomNumber extends OSDPData {

    /**
     * The lengths noted on these fields are enforced only by encode; the constructor and direct
     * assignment accept any array.
     */
    public byte[] cUID; // length 8
    public byte[] clientRandomNumber; // length 8
    public byte[] clientCryptoGram; // length 16

    public ClientRandomNumber() {
        super();
    }

    public ClientRandomNumber(byte[] cUID, byte[] clientRandomNumber, byte[] clientCryptoGram) {
        super();
        this.cUID = cUID;
        this.clientRandomNumber = clientRandomNumber;
        this.clientCryptoGram = clientCryptoGram;
    }

    /**
     * All three arrays are checked before anything is written.
     */
    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        // A null array and a wrongly sized one get different messages, so the exception tells
        // which field failed and why; a 7-byte cUID, for example, fails here with the wrong-length
        // message.
        if (cUID == null) {
            throw new OSDPMessageException("Missing cUID data");
        } else if (cUID.length != 8) {
            throw new OSDPMessageException("cUID data wrong length");
        }
        if (clientRandomNumber == null) {
            throw new OSDPMessageException("Missing clientRandomNumber data");
        } else if (clientRandomNumber.length != 8) {
            throw new OSDPMessageException("clientRandomNumber data wrong length");
        }
        if (clientCryptoGram == null) {
            throw new OSDPMessageException("Missing clientCryptoGram data");
        } else if (clientCryptoGram.length != 16) {
            throw new OSDPMessageException("clientCryptoGram data wrong length");
        }
        // Write order must match decode: cUID, then the random number, then the cryptogram.
        os.write(cUID);
        os.write(clientRandomNumber);
        os.write(clientCryptoGram);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        // decode takes exactly 32 bytes and does not check whether more follow.
        cUID = buf.consume(8);
        clientRandomNumber = buf.consume(8);
        clientCryptoGram = buf.consume(16);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ClientRandomNumber [");
        // A null array is skipped in the string rather than printed as null.
        if (cUID != null) {
            builder.append("cUID=");
            builder.append(Bytes.toHexString(cUID));
            builder.append(", ");
        }
        if (clientRandomNumber != null) {
            builder.append("clientRandomNumber=");
            builder.append(Bytes.toHexString(clientRandomNumber));
            builder.append(", ");
        }
        if (clientCryptoGram != null) {
            builder.append("clientCryptoGram=");
            builder.append(Bytes.toHexString(clientCryptoGram));
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode gives 0 for a null array, so a report with missing fields still hashes,
        // and the result agrees with the Arrays.equals checks in equals.
        result = prime * result + Arrays.hashCode(cUID);
        result = prime * result + Arrays.hashCode(clientRandomNumber);
        result = prime * result + Arrays.hashCode(clientCryptoGram);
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
        ClientRandomNumber other = (ClientRandomNumber) obj;
        if (!Arrays.equals(cUID, other.cUID))
            return false;
        if (!Arrays.equals(clientRandomNumber, other.clientRandomNumber))
            return false;
        if (!Arrays.equals(clientCryptoGram, other.clientCryptoGram))
            return false;
        return true;
    }

}
