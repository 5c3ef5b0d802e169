/*
 * Holds a fixed-capacity sequence of 4-bit values packed two per byte, with a size that marks how
 * many are in use. get and set check indexes against size, and append raises size before it
 * writes. The text methods render each nybble through Bytes helpers, separated by spaces, in index
 * order.
 */
package z9.drivers.access.dataformat;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

/**
 * Buffer of "nybbles" (4-bit values), stored two per byte with the low
 * nybble first.
 */
@Obfuscate
public class NybbleBuffer {
    private final byte[] array;
    private final int capacity;
    private int size; // in nybbles

    public NybbleBuffer(int capacity) {
        this.capacity = capacity;
        // Rounds up to whole bytes: a capacity of 5 nybbles needs 2 + 1 = 3 bytes. The buffer
        // starts with size 0.
        this.array = new byte[capacity / 2 + (capacity % 2 == 0 ? 0 : 1)];
    }

    public NybbleBuffer(int capacity, int size) {
        this(capacity);
        this.setSize(size);
    }

    public int getCapacity() {
        return this.capacity;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        if (size < 0 || size > this.capacity) {
            throw new IllegalArgumentException();
        }
        this.size = size;
    }

    public byte get(int nybbleIndex) {
        if ((nybbleIndex < 0) || (nybbleIndex >= this.size)) {
            throw new ArrayIndexOutOfBoundsException(String.format(
                    "nybbleIndex of %d is out of range %d - %d", nybbleIndex,
                    0, size - 1));
        }

        final int byteIndex = nybbleIndex / 2;
        final int nybbleInByte = nybbleIndex % 2;

        // Even indexes use the low four bits and odd indexes the high four, so a stored byte 0xA3
        // gives 3 at index 0 and 0xA at index 1.
        if (nybbleInByte == 0) {
            return (byte)(this.array[byteIndex] & 0x0f);
        }
        else {
            // Shifting a negative byte fills in sign bits, and the mask drops them, so the result
            // is always 0 to 15.
            return (byte)((this.array[byteIndex] >> 4) & 0x0f);
        }
    }

    public void set(int nybbleIndex, byte nybble) {
        if ((nybbleIndex < 0) || (nybbleIndex >= this.size)) {
            throw new ArrayIndexOutOfBoundsException(String.format(
                    "nybbleIndex of %d is out of range %d - %d", nybbleIndex,
                    0, size - 1));
        }

        final int byteIndex = nybbleIndex / 2;
        final int nybbleInByte = nybbleIndex % 2;

        if (nybbleInByte == 0) {
            // Only the low four bits of nybble are kept and the other half of the byte is
            // preserved, so writing 0x1F at an even index stores 0xF and leaves the high nybble as
            // it was.
            this.array[byteIndex] = (byte)((this.array[byteIndex] & 0xf0) | (nybble & 0x0f));
        }
        else {
            this.array[byteIndex] = (byte)((this.array[byteIndex] & 0x0f) | ((nybble & 0x0f) << 4));
        }
    }

    public void append(byte nybble) {
        if (this.size + 1 > this.capacity) {
            throw new ArrayIndexOutOfBoundsException();
        }

        final int nybbleIndex = this.size;
        // Size grows first because set rejects any index at or past the current size.
        this.size += 1;
        set(nybbleIndex, nybble);
    }

    public String toBinaryString() {
        final StringBuilder b = new StringBuilder();
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                b.append(' ');
            }
            b.append(Bytes.nybbleToBinaryString(this.get(i)));
        }
        return b.toString();
    }

    public String toHexString() {
        final StringBuilder b = new StringBuilder();
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                b.append(' ');
            }
            b.append(Bytes.nybbleToHexChar(this.get(i)));
        }
        return b.toString();
    }
}
