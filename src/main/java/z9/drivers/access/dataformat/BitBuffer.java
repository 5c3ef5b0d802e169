/*
 * Holds a fixed-capacity sequence of bits in a byte array, with a separate size that marks how
 * many bits are in use. It supports single-bit access, packing of up to eight bits into a byte in
 * either bit order, appending, and whole-buffer transforms. Bit index i lives in byte i / 8 at bit
 * position i % 8, so the lowest-order bit of each byte comes first. Every read and write is
 * checked against size rather than capacity, which is why the append methods raise size before
 * they write. The reverse and bitwise operations return new buffers whose capacity equals this
 * buffer's size.
 */
package z9.drivers.access.dataformat;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

/**
 * <p>
 * TODO: maybe all of the gets/sets should take a {@link BigInteger} value?
 */
@Obfuscate
public class BitBuffer {
    /**
     * Convenience pass-through to {@link BitBuffer#get(int, int, boolean)} and
     * {@link BitBuffer#set(int, int, byte, boolean)} for bit order parameter.
     */
    public static final boolean LSB_FIRST = true;

    /**
     * Convenience pass-through to {@link BitBuffer#get(int, int, boolean)} and
     * {@link BitBuffer#set(int, int, byte, boolean)} for bit order parameter.
     */
    public static final boolean MSB_FIRST = false;

    /**
     * Backing storage. The byte[] constructors keep the caller's array itself, so writes through
     * this buffer show up in the caller's array and the other way round.
     */
    private final byte[] array;
    /**
     * Maximum number of bits, fixed at construction; size may range from 0 up to this value.
     */
    private final int capacity;
    /**
     * Indexes at or beyond this are rejected even when they still fit in the array.
     */
    private int size; // in bits

    public BitBuffer(int capacity) {
        this.capacity = capacity;
        // Rounds up to whole bytes: a capacity of 13 bits needs 13 / 8 = 1 byte plus one for the
        // remainder, giving 2 bytes. The new buffer starts with size 0.
        this.array = new byte[capacity / 8 + (capacity % 8 == 0 ? 0 : 1)];
    }

    public BitBuffer(int capacity, int size) {
        this.capacity = capacity;
        this.array = new byte[capacity / 8 + (capacity % 8 == 0 ? 0 : 1)];
        setSize(size);
    }

    public BitBuffer(@NonNull byte[] array) {
        // Capacity and size both become the full bit length of the array, so 3 bytes give 24 bits.
        this.capacity = this.size = 8 * array.length;
        this.array = array;
    }

    public BitBuffer(@NonNull byte[] array, int size) {
        this.capacity = 8 * array.length;
        this.array = array;
        this.setSize(size);
    }

    public BitBuffer(@NonNull BitBuffer src) {
        this.capacity = src.capacity;
        this.size = src.size;
        // The array is copied, so the new buffer and src change independently.
        this.array = new byte[src.array.length];
        System.arraycopy(src.array, 0, this.array, 0, src.array.length);
    }

    public int getCapacity() {
        return this.capacity;
    }

    public int getSize() {
        return this.size;
    }

    @NonNull
    public byte[] getBytes() {
        // Only the bytes covering size are returned, rounded up, so size 13 gives 2 bytes. Any
        // stored bits past size in the last byte are copied as they are.
        final byte[] result = new byte[size / 8 + (size % 8 != 0 ? 1 : 0)];
        System.arraycopy(this.array, 0, result, 0, result.length);
        return result;
    }

    @NonNull
    public byte[] getBytes_ReverseBitsWithinByte() {
        final byte[] originalBytes = getBytes();
        final byte[] result = new byte[originalBytes.length];
        for (int i = 0; i < originalBytes.length; i++) {
            // Each byte is mirrored on its own; the order of the bytes stays the same.
            result[i] = reverseBits(originalBytes[i]);
        }
        return result;
    }

    /**
     * Utility function for reversing the bit order of a byte.
     */
    /* package */static byte reverseBits(byte b) {
        byte result = 0;
        for (int i = 0; i < 8; i++) {
            // Bit i moves to bit 7 - i, so 0x01 becomes 0x80 and 0x03 becomes 0xC0.
            final boolean bit = (b & (1 << i)) != 0;
            if (bit) {
                result |= (1 << (7 - i));
            }
        }
        return result;
    }

    public void setSize(int size) {
        // Shrinking does not clear the bits past the new size, so growing the size again shows
        // whatever was stored there.
        if (size < 0 || size > this.capacity) {
            throw new IllegalArgumentException();
        }
        this.size = size;
    }

    public boolean get(int bitIndex) {
        if ((bitIndex < 0) || (bitIndex >= this.size)) {
            throw new ArrayIndexOutOfBoundsException();
        }

        final int byteIndex = bitIndex / 8;
        final int bitInByte = bitIndex % 8;

        return (this.array[byteIndex] & (1 << bitInByte)) != 0;
    }

    public void set(int bitIndex, boolean value) {
        if ((bitIndex < 0) || (bitIndex >= this.size)) {
            throw new ArrayIndexOutOfBoundsException(String.format(
                    "bitIndex=%d, size=%d", bitIndex, size));
        }

        final int byteIndex = bitIndex / 8;
        final int bitInByte = bitIndex % 8;

        if (value) {
            this.array[byteIndex] |= (1 << bitInByte);
        }
        else {
            // Clearing uses the inverted mask so the other seven bits of the byte keep their
            // values.
            this.array[byteIndex] &= ~(1 << bitInByte);
        }
    }

    public void append(boolean value) {
        if (this.size + 1 > this.capacity) {
            throw new ArrayIndexOutOfBoundsException();
        }

        final int bitIndex = this.size;
        // Size must grow before the call, because set rejects any index at or past the current
        // size.
        this.size += 1;
        set(bitIndex, value);
    }

    public byte get(int bitIndex, int len, boolean lsbFirst) {
        // At most eight bits fit into the byte result.
        if ((len < 0) || (len > 8)) {
            throw new IllegalArgumentException();
        }
        if ((bitIndex < 0) || (bitIndex + len > this.size)) {
            throw new ArrayIndexOutOfBoundsException();
        }

        byte result = 0;
        for (int offset = 0; offset < len; offset++) {
            if (get(bitIndex + offset)) {
                // Example: if bits 4, 5 and 6 hold 1, 0, 0 and len is 3, MSB_FIRST treats the
                // first bit as the highest and yields 4 (binary 100), while LSB_FIRST treats it as
                // the lowest and yields 1. With len 8 and the top bit set, the returned byte is
                // negative.
                if (!lsbFirst) {
                    result |= 1 << (len - 1 - offset);
                }
                else {
                    result |= 1 << offset;
                }
            }
        }

        return result;
    }

    public void set(int bitIndex, int len, byte value, boolean lsbFirst) {
        if ((len < 0) || (len > 8)) {
            throw new IllegalArgumentException();
        }
        if ((bitIndex < 0) || (bitIndex + len > this.size)) {
            throw new ArrayIndexOutOfBoundsException();
        }

        for (int offset = 0; offset < len; offset++) {
            // Mirrors the multi-bit get: myBit selects the bit of value that goes to position
            // bitIndex + offset. A set followed by a get with the same len and order therefore
            // returns the low len bits of value.
            final int myBit = !lsbFirst ? 1 << (len - 1 - offset) : 1 << offset;
            set(bitIndex + offset, (value & myBit) != 0);
        }
    }

    public void append(int len, byte value, boolean lsbFirst) {
        if (this.size + len > this.capacity) {
            throw new ArrayIndexOutOfBoundsException();
        }

        final int bitIndex = this.size;
        // As in the single-bit append, size is raised first so that set accepts the new positions.
        this.size += len;
        set(bitIndex, len, value, lsbFirst);
    }

    @NonNull
    public String toBinaryString() {
        final StringBuilder b = new StringBuilder();
        // Bit 0 is written first, so the string reads in index order, not as a binary number.
        for (int i = 0; i < this.size; i++) {
            b.append(this.get(i) ? '1' : '0');
        }
        return b.toString();
    }

    @NonNull
    public static BitBuffer fromBinaryString(
            @NonNull final String binaryString) {
        final int len = binaryString.length();
        // Capacity and size both equal the string length, so an empty string gives an empty
        // buffer. Any character other than '0' or '1' stops the parse with NumberFormatException.
        final BitBuffer result = new BitBuffer(len, len);
        for (int i = 0; i < len; i++) {
            final char c = binaryString.charAt(i);
            switch (c) {
            case '0':
                result.set(i, false);
                break;
            case '1':
                result.set(i, true);
                break;
            default:
                throw new NumberFormatException("Expected '0' or '1': " + c);
            }
        }

        return result;
    }

    /**
     * Returns a new {@link BitBuffer} with the bit order reversed.
     */
    @NonNull
    public BitBuffer reverse() {
        final BitBuffer result = new BitBuffer(this.size, this.size);
        for (int i = 0; i < this.size; i++) {
            // Bit i of the result takes bit size - 1 - i, so with size 5, bit 0 comes from bit 4.
            result.set(i, this.get(this.size - i - 1));
        }
        return result;
    }

    /**
     * Returns a new {@link BitBuffer} with the byte order reversed.
     *
     * @see Bytes#reverse(byte[])
     */
    @NonNull
    public BitBuffer reverseBytes() {
        // Size is kept, so only the bytes covering it are reversed, and the result's capacity is
        // that byte count times eight.
        return new BitBuffer(Bytes.reverse(getBytes()), getSize());
    }

    @NonNull
    public BitBuffer bitwiseAnd(@NonNull final BitBuffer src) {
        // Both operands must have the same size; their capacities may differ.
        if (src.getSize() != getSize()) {
            throw new IllegalArgumentException("this.size=" + getSize()
                    + " src.size=" + src.getSize());
        }

        final BitBuffer result = new BitBuffer(this.size, this.size);
        for (int i = 0; i < this.size; i++) {
            result.set(i, this.get(i) && src.get(i));
        }
        return result;
    }

    @NonNull
    public BitBuffer bitwiseOr(@NonNull final BitBuffer src) {
        if (src.getSize() != getSize()) {
            throw new IllegalArgumentException("this.size=" + getSize()
                    + " src.size=" + src.getSize());
        }

        final BitBuffer result = new BitBuffer(this.size, this.size);
        for (int i = 0; i < this.size; i++) {
            result.set(i, this.get(i) || src.get(i));
        }
        return result;
    }

    @NonNull
    public BitBuffer bitwiseXor(@NonNull final BitBuffer src) {
        if (src.getSize() != getSize()) {
            throw new IllegalArgumentException("this.size=" + getSize()
                    + " src.size=" + src.getSize());
        }

        final BitBuffer result = new BitBuffer(this.size, this.size);
        for (int i = 0; i < this.size; i++) {
            result.set(i, this.get(i) ^ src.get(i));
        }
        return result;
    }

    public void copyFrom(@NonNull final BitBuffer src, int srcOffset,
            int dstOffset, int len) {
        // Copies one bit at a time, each checked against the size of its own buffer; a len of 0
        // copies nothing.
        for (int i = 0; i < len; i++) {
            this.set(i + dstOffset, src.get(i + srcOffset));
        }
    }
}
