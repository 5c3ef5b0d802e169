package z9.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Serializing into a slice of a caller's buffer, as Protocol does for a transmit buffer.
 */
class BasicSerializerTest {

    @Test
    void moreBytesThanTheSliceHoldsAreRefusedAndTheBufferIsLeftAlone() throws Exception {
        byte[] buffer = new byte[8];
        BasicSerializer s = new BasicSerializer(buffer, 0, 2);
        // The four-byte int does not fit the two-byte slice, yet only flush fails, and nothing may
        // have reached the buffer by then.
        s.writeInt(0x01020304);
        assertThrows(SerializerException.class, s::flush);
        assertArrayEquals(new byte[8], buffer);
    }
}
