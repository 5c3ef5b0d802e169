/*
 * Holds a key-set command payload and turns it into bytes and back: encode writes one key type
 * byte, one length byte and then the key bytes, and decode reads them in that same order from a
 * BufferWithOffset. keyIdentifier is kept on the object but is never written, and decode resets it
 * to an empty string.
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
public class KeySetData extends OSDPData {

    /**
     * A value of <code>1</code> indicates a Secure Channel Base Key.
     */
    public static final byte KEY_TYPE_SCBK = 1;

    /** 1 byte key type, see {@link #KEY_TYPE_SCBK} */
    public byte keyType;
    /** up to 255 bytes key */
    public byte[] keyBytes;

    public @NonNull String keyIdentifier;

    /**
     * The defaults already pass encode's checks: SCBK type with an empty key, which encodes as the
     * two bytes 1 and 0.
     */
    public KeySetData() {
        keyType = KEY_TYPE_SCBK;
        keyBytes = new byte[0];
        keyIdentifier = "";
    }

    /**
     * keyBytes is stored by reference, so later changes to the caller's array show up here.
     */
    public KeySetData(byte keyType, byte[] keyBytes, @NonNull String keyIdentifier) {
        this.keyType = keyType;
        this.keyBytes = keyBytes;
        this.keyIdentifier = keyIdentifier;
    }

    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        if (keyBytes == null) {
            throw new OSDPMessageException("Missing keyBytes");
        }
        // The length has to fit in the single length byte, so 255 key bytes is the most allowed.
        if (keyBytes.length > 0xff) {
            throw new OSDPMessageException("key too long");
        }

        os.write(keyType);
        // The cast keeps the low 8 bits, so a 200-byte key becomes (byte) -56 here and still goes
        // out as 0xC8 = 200.
        os.write((byte) keyBytes.length);
        os.write(keyBytes);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        keyType = buf.consume();
        // The length byte goes through Bytes.unsignedByteToInt, and the result is the number of
        // key bytes consumed next.
        int keyLength = Bytes.unsignedByteToInt(buf.consume());
        keyBytes = buf.consume(keyLength);
        keyIdentifier = "";
    }

    @Override
    public String toString() {
        return "KeySetData [keyType=" + keyType
                + ", keyLength=" + (keyBytes == null ? 0 : keyBytes.length)
                + ", keyIdentifier=" + keyIdentifier + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(keyBytes);
        result = prime * result + keyType;
        // keyIdentifier counts in hashing and equality, so an object decoded from the bytes of one
        // with a non-empty identifier does not equal it.
        result = prime * result + ((keyIdentifier == null) ? 0 : keyIdentifier.hashCode());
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
        KeySetData other = (KeySetData) obj;
        if (!Arrays.equals(keyBytes, other.keyBytes))
            return false;
        if (keyType != other.keyType)
            return false;
        if (keyIdentifier == null) {
            if (other.keyIdentifier != null)
                return false;
        } else if (!keyIdentifier.equals(other.keyIdentifier))
            return false;
        return true;
    }

}
