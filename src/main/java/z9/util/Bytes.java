/*
 * Static helpers that convert between byte arrays and hex text, binary text, fixed-width integers,
 * BigInteger and UUID, along with slicing, concatenation and comparison. Hex parsing builds each
 * byte from two nybbles through hexCharToNybble. Hex output sends every value through the
 * single-byte toHexString, which writes lowercase digits through nybbleToHexChar. Integer packing
 * and unpacking take an lsbFirst flag that picks little- or big-endian order. They read each byte
 * as unsigned through unsignedByteToInt or unsignedByteToLong, so a byte's sign bit never spreads
 * into the higher bytes.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Convenience methods for operating on byte-arrays.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Bytes {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Bytes() {
    }

    ////////////////////////////////////////////
    // String Representation
    ////////////////////////////////////////////

    /**
     * Given a hex string (without 0x prefix), convert to &lt;byte[]&gt;.
     */
    @NonNull
    public static byte[] fromHexString(@NonNull String s) {
        // Each pair of characters becomes one byte; for example, "0aFF" has length 4 and gives 2
        // bytes, 0x0a and 0xff. An empty string gives an empty array, and any character outside
        // 0-9, a-f and A-F throws NumberFormatException.
        int len = s.length();
        if (len % 2 != 0)
            throw new NumberFormatException("Hex string length must be even: " + len);
        int resultLen = len / 2;
        byte[] result = new byte[resultLen];
        for (int i = 0; i < resultLen; i++) {
            result[i] = byteFromHexString(s.substring(i*2, i*2+2));
        }
        return result;
    }

    /**
     * Given a hex string with spaces that separate bytes, convert to &lt;byte[]&gt;.
     */
    @NonNull
    public static byte[] fromSpacedHexString(@NonNull String s) {
        if (s.isEmpty())
            return new byte[0];
        int len = s.length();
        // Every byte takes two hex characters plus a separator except the last, so n bytes need
        // 3n-1 characters; for example, "0a ff" has length 5, and (5+1)/3 = 2 bytes.
        if ((len + 1) % 3 != 0)
            throw new NumberFormatException("Hex string length + 1 must be a multiple of 3: " + len);
        int resultLen = (len + 1) / 3;
        byte[] result = new byte[resultLen];
        for (int i = 0; i < resultLen; i++) {
            // The separator after byte i sits at index i*3+2 and is checked for every byte except
            // the last; any character other than one space there throws.
            if ((i < resultLen - 1) && (!s.substring(i*3+2, i*3+3).equals(" ")))
                throw new NumberFormatException("Expected space at position " + (i * 3 + 2) + ": " + s.substring(i*3+2, i*3+3));
            result[i] = byteFromHexString(s.substring(i*3, i*3+2));
        }
        return result;
    }

    /**
     * Given a hex string of a single byte, convert to byte.
     */
    public static byte byteFromHexString(@NonNull String s) {
        if (s.length() != 2)
            throw new NumberFormatException("Hex byte string length must be 2: " + s.length());
        // The first character's nybble is shifted left 4 bits and ORed with the second's; for
        // example, "c3" gives 0xc0 | 0x3 = 0xc3, which casts to the byte -61.
        byte result = (byte) ((hexCharToNybble(s.charAt(1))) | (hexCharToNybble(s.charAt(0))<<4));
        return result;
    }

    /**
     * Given hex char, convert to nybble.
     */
    public static byte hexCharToNybble(char c) {
        // Upper- and lowercase letters are both accepted; anything else, including whitespace or
        // an "x" from a "0x" prefix, throws with that character as the message.
        if ((c >= '0') && (c <= '9')) {
            return (byte) (c - '0');
        } else if ((c >= 'a') && (c <= 'f')) {
            return (byte) (10 + (c - 'a'));
        } else if ((c >= 'A') && (c <= 'F')) {
            return (byte) (10 + (c - 'A'));
        } else {
            throw new NumberFormatException("" + c);
        }
    }

    /**
     * Convert byte array to hex string.
     */
    @NonNull
    public static String toHexString(@NonNull byte[] bytes) {
        return toHexString(bytes, 0, bytes.length);
    }

    /**
     * Convert byte array to hex string.
     */
    @NonNull
    public static String toHexString(@NonNull byte[] bytes, int offset, int len) {
        // There is no bounds check: an offset+len past the end of the array throws
        // ArrayIndexOutOfBoundsException, and a len of 0 returns an empty string.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            b.append(toHexString(bytes[offset + i]));
        }
        return b.toString();
    }


    /**
     * Convert byte array to string of hex bytes separated by spaces.
     */
    @NonNull
    public static String toSpacedHexString(@NonNull byte[] bytes) {
        return toSpacedHexString(bytes, 0, bytes.length);
    }

    /**
     * Convert byte array to string of hex bytes separated by spaces.
     */
    @NonNull
    public static String toSpacedHexString(@NonNull byte[] bytes, int offset, int len) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A space goes before every byte except the first, so the output has 3*len-1
            // characters and can be read back by fromSpacedHexString.
            if (i > 0) {
                b.append(' ');
            }
            b.append(toHexString(bytes[offset + i]));
        }
        return b.toString();
    }

    /**
     * Convert byte to hex string (2 characters).
     */
    @NonNull
    public static String toHexString(byte b) {
        StringBuilder result = new StringBuilder();
        // The unsigned shift followed by the mask gives a negative byte its correct high nybble;
        // for example, -1 (0xff) gives 0x0f and 0x0f, so "ff".
        result.append(nybbleToHexChar((byte) ((b >>> 4) & 0x0f)));
        result.append(nybbleToHexChar((byte) (b & 0x0f)));
        return result.toString();
    }

    /**
     * Converts the specified short to a hexadecimal string in big-endian order.
     */
    @NonNull
    public static String toHexString(short s) {
        // The most significant byte comes first; for example, 0x1234 gives "1234" and -1 gives
        // "ffff".
        return toHexString((byte) ((s >>> 8) & 0xff))
                + toHexString((byte) (s & 0xff));
    }

    /**
     * Converts the specified int to a hexadecimal string in big-endian order.
     */
    @NonNull
    public static String toHexString(int i) {
        return toHexString((byte) ((i >>> 24) & 0xff))
                + toHexString((byte) ((i >>> 16) & 0xff))
                + toHexString((byte) ((i >>> 8) & 0xff))
                + toHexString((byte) (i & 0xff));
    }

    /**
     * Converts the specified long to hex string in big-endian order. (Most significant byte first.)
     */
    @NonNull
    public static String toHexString(long i) {
        return toHexString((byte) ((i >>> 56) & 0xff))
                + toHexString((byte) ((i >>> 48) & 0xff))
                + toHexString((byte) ((i >>> 40) & 0xff))
                + toHexString((byte) ((i >>> 32) & 0xff))
                + toHexString((byte) ((i >>> 24) & 0xff))
                + toHexString((byte) ((i >>> 16) & 0xff))
                + toHexString((byte) ((i >>> 8) & 0xff))
                + toHexString((byte) (i & 0xff));
    }

    /**
     * Converts a nybble to hex char.
     */
    public static char nybbleToHexChar(byte nybble) {
        // Masking first keeps only the low four bits, so any byte maps to '0'-'9' or a lowercase
        // 'a'-'f'; for example, 12 gives 'c'.
        nybble = (byte) (nybble & 0x0f);
        if (nybble <= 9)
            return (char) ('0' + nybble);
        else
            return (char) ('a' + (nybble - 10));
    }

    /**
     * Converts a nybble to binary string.
     */
    @NonNull
    public static String nybbleToBinaryString(byte nybble) {
        StringBuilder b = new StringBuilder();
        // Only bits 3 down to 0 are read, so any higher bits are ignored; for example, 5 gives
        // "0101".
        for (int i = 3; i >= 0; i--) {
            b.append(((nybble & (1 << i)) == 0 ? '0' : '1'));
        }
        return b.toString();
    }

    /**
     * Convert byte to binary string.
     */
    @NonNull
    public static String toBinaryString(byte value) {
        StringBuilder b = new StringBuilder();
        // Bits run from bit 7 down to bit 0; for example, -128 gives "10000000".
        for (int i = 7; i >= 0; i--) {
            b.append(((value & (1 << i)) == 0 ? '0' : '1'));
        }
        return b.toString();
    }

    /**
     * Convert byte array to binary string.
     */
    @NonNull
    public static String toBinaryString(@NonNull byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte value : bytes) {
            b.append(toBinaryString(value));
        }
        return b.toString();
    }

    /**
     * An empty array has no nonzero byte, so it returns true.
     */
    public static boolean allZeros(@NonNull byte[] bytes) {
        for (byte aByte : bytes) {
            if (aByte != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two nulls count as equal, while null against non-null does not; otherwise the lengths must
     * match and then every byte must match.
     */
    public static boolean equivalent(@CheckForNull byte[] a, @CheckForNull byte[] b) {
        if ((a == null) && (b == null)) {
            return true;
        }
        if ((a == null) || (b == null)) {
            return false;
        }
        if (a.length != b.length) {
            return false;
        }
        int len = a.length;
        for (int i = 0; i < len; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    //=====================
    // Subarray
    //=====================

    @NonNull
    public static byte[] subarray(@NonNull byte[] ba, int offset) {
        // Takes everything from offset to the end; an offset equal to the length gives an empty
        // array, and a larger one throws because of the negative length.
        return subarray(ba, offset, ba.length - offset);
    }

    @NonNull
    public static byte[] subarray(@NonNull byte[] ba, int offset, int len) {
        // Always returns a new array, so changing the result leaves ba alone; arraycopy throws if
        // offset+len is past ba.length.
        byte[] result = new byte[len];
        System.arraycopy(ba, offset, result, 0, len);
        return result;
    }

    //=================
    // Concat byte[]s
    //=================

    @NonNull
    public static byte[] concat(byte b, @NonNull byte[] ba) {
        return concat(new byte[] { b }, ba);
    }

    @NonNull
    public static byte[] concat(@NonNull byte[] first, @NonNull byte[]... rest) {
        // The total length is summed first so the result is allocated only once; copyOf copies
        // first and pads with zeros, which the loop then overwrites array by array.
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    @NonNull
    public static byte[] concat(@NonNull List<byte[]> list) {
        // An empty list gives an empty array, and a one-element list gives a copy of that element.
        if (list.isEmpty())
            return new byte[0];
        int totalLength = 0;
        for (byte[] array : list) {
            totalLength += array.length;
        }
        byte[] first = list.get(0);
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (int i = 1; i < list.size(); i++) {
            byte[] array = list.get(i);
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    //===========================
    // Unsigned byte[] to BigInteger
    //===========================

    /*
     * Convert unsigned byte[] to unsigned BigInteger.
     * Bytes are in big-endian (most-significant byte first) order.
     */
    @NonNull
    public static BigInteger toUnsignedBigInteger(@NonNull byte[] bytes) {
        // Signum 1 reads the bytes as a non-negative magnitude; for example, {0xff} gives 255
        // rather than -1, and an empty array gives zero.
        return new BigInteger(1, bytes);
    }

    //=======================
    // Convenience Converts
    //=======================

    public static short toShort(byte msb, byte lsb) {
        // Reading both bytes as unsigned keeps a negative lsb from borrowing from the high byte;
        // for example, msb 0x01 and lsb 0xff give 0x01ff = 511.
        return (short) ((unsignedByteToInt(msb) << 8) + unsignedByteToInt(lsb));
    }

    /**
     * Only the first two bytes are read; {0x34,0x12} with lsbFirst and {0x12,0x34} without it both
     * give 0x1234.
     */
    public static short toShort(byte[] bytes, boolean lsbFirst) {
        if (lsbFirst)
            return toShort(bytes[1], bytes[0]);
        else
            return toShort(bytes[0], bytes[1]);
    }

    public static byte[] toBytes(short i, boolean lsbFirst) {
        byte lsb = (byte) (i & 0xff);
        byte msb = (byte) ((i >>> 8) & 0xff);
        if (lsbFirst)
            return new byte[] {lsb, msb};
        else
            return new byte[] {msb, lsb};
    }

    public static int toInt(byte b3, byte b2, byte b1, byte b0) {
        // For example, the bytes 0x80,0,0,1 give 0x80000001, which is negative as an int because
        // the top bit of b3 becomes the sign bit.
        return (unsignedByteToInt(b3) << 24)
                + (unsignedByteToInt(b2) << 16)
                + (unsignedByteToInt(b1) << 8)
                + unsignedByteToInt(b0);
    }

    public static long toLong(byte b7, byte b6, byte b5, byte b4, byte b3, byte b2, byte b1, byte b0) {
        // Each byte is widened to long before shifting, because an int shift by 32 or more wraps
        // the shift distance modulo 32.
        return (unsignedByteToLong(b7) << 56)
                + (unsignedByteToLong(b6) << 48)
                + (unsignedByteToLong(b5) << 40)
                + (unsignedByteToLong(b4) << 32)
                + (unsignedByteToLong(b3) << 24)
                + (unsignedByteToLong(b2) << 16)
                + (unsignedByteToLong(b1) << 8)
                + unsignedByteToLong(b0);
    }

    public static int toInt(byte[] bytes, boolean lsbFirst) {
        if (lsbFirst)
            return toInt(bytes[3], bytes[2], bytes[1], bytes[0]);
        else
            return toInt(bytes[0], bytes[1], bytes[2], bytes[3]);
    }

    public static long toLong(byte[] bytes, boolean lsbFirst) {
        if (lsbFirst)
            return toLong(bytes[7], bytes[6], bytes[5], bytes[4],
                    bytes[3], bytes[2], bytes[1], bytes[0]);
        else
            return toLong(bytes[0], bytes[1], bytes[2], bytes[3],
                    bytes[4], bytes[5], bytes[6], bytes[7]);
    }

    /**
     * For example, 0x01020304 gives {04,03,02,01} with lsbFirst and {01,02,03,04} without it.
     */
    public static byte[] toBytes(int i, boolean lsbFirst) {
        byte b0 = (byte) (i & 0xff);
        byte b1 = (byte) ((i >>> 8) & 0xff);
        byte b2 = (byte) ((i >>> 16) & 0xff);
        byte b3 = (byte) ((i >>> 24) & 0xff);
        if (lsbFirst)
            return new byte[] {b0, b1, b2, b3};
        else
            return new byte[] {b3, b2, b1, b0};
    }

    public static byte[] toBytes(long i, boolean lsbFirst) {
        byte b0 = (byte) (i & 0xff);
        byte b1 = (byte) ((i >>> 8) & 0xff);
        byte b2 = (byte) ((i >>> 16) & 0xff);
        byte b3 = (byte) ((i >>> 24) & 0xff);
        byte b4 = (byte) ((i >>> 32) & 0xff);
        byte b5 = (byte) ((i >>> 40) & 0xff);
        byte b6 = (byte) ((i >>> 48) & 0xff);
        byte b7 = (byte) ((i >>> 56) & 0xff);
        if (lsbFirst)
            return new byte[] {b0, b1, b2, b3, b4, b5, b6, b7};
        else
            return new byte[] {b7, b6, b5, b4, b3, b2, b1, b0};
    }

    /**
     * Returns a new reversed array; null gives null.
     */
    public static byte[] reverse(byte[] ba) {
        if (ba == null) {
            return null;
        }
        int length = ba.length;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[length - i - 1] = ba[i];
        }
        return result;
    }

    /**
     * Convert BigInteger to byte array, most significant byte first unless lsbFirst is set.
     */
    @NonNull
    public static byte[] toBytes(@NonNull BigInteger i, boolean lsbFirst) {
        // toByteArray uses two's complement, so a positive value whose top bit is set gets an
        // extra leading zero byte; for example, 255 gives {0x00,0xff}, which is trimmed to {0xff}.
        // Zero gives {0}, which is trimmed to an empty array, and negative values keep their 0xff
        // sign bytes.
        byte[] ba = i.toByteArray();

        //Discard leading 0 sign-byte
        if ((ba.length > 0) && (ba[0] == 0)) {
            byte[] ba2 = new byte[ba.length-1];
            System.arraycopy(ba, 1, ba2, 0, ba2.length);
            ba = ba2;
        }
        if (lsbFirst)
            ba = reverse(ba);
        return ba;
    }

    /**
     * Convert unsigned BigInteger to byte array in big-endian order.
     */
    @NonNull
    public static byte[] fromUnsignedBigInteger(@NonNull BigInteger bi) {
        // Uses the same trim as toBytes: 256 gives {0x01,0x00} unchanged, 255 gives {0xff}, and
        // zero gives an empty array.
        byte[] ba = bi.toByteArray();

        //Discard leading 0 sign-byte
        if ((ba.length > 0) && (ba[0] == 0)) {
            byte[] result = new byte[ba.length-1];
            System.arraycopy(ba, 1, result, 0, result.length);
            return result;
        } else {
            return ba;
        }
    }


    /**
     * Bit i moves to bit 7-i; for example, 0x01 gives 0x80, and 0x0f gives 0xf0, which is the byte
     * -16.
     */
    public static byte reverseBits(byte b) {
        byte result = 0;
        for (int i = 0; i < 8; i++) {
            if ((b & (1 << i)) != 0) {
                result |= 1 << (7 - i);
            }
        }
        return result;
    }

    @NonNull
    public static byte[] toBytes(@NonNull UUID uuid, boolean lsbFirst) {
        // With lsbFirst, each half is reversed and the two halves swap places, so the 16 bytes are
        // exactly the big-endian form read backwards.
        byte[] mostSignificant = toBytes(uuid.getMostSignificantBits(), lsbFirst);
        byte[] leastSignificant = toBytes(uuid.getLeastSignificantBits(), lsbFirst);
        if (lsbFirst)
            return Bytes.concat(leastSignificant, mostSignificant);
        else
            return Bytes.concat(mostSignificant, leastSignificant);
    }


    ////////////////////////////////////
    // Unsigned Integer Representations
    ////////////////////////////////////

    public static final byte MAX_UNSIGNED_BYTE = (byte)0xFF;
    public static final short MAX_UNSIGNED_SHORT = (short)0xFFFF;
    /**
     * As Java values, this int and the long below are both -1, like MAX_UNSIGNED_BYTE; they hold
     * the bit patterns of the unsigned maxima, not positive numbers.
     */
    public static final int MAX_UNSIGNED_INT = 0xFFFFFFFF;
    public static final long MAX_UNSIGNED_LONG = 0xFFFFFFFFFFFFFFFFL;

    /**
     * 2^64, added to a negative long to move it into the unsigned range.
     */
    static final BigInteger MAX_UNSIGNED_LONG_VALUE_PLUS_ONE = BigInteger.valueOf(2).pow(64); // One more than 2^64-1
    /**
     * This constant and the next both equal 2^64-1 = 18446744073709551615, the unsigned reading of
     * a long with every bit set.
     */
    public static final BigInteger NEGATIVE_ONE_UNSIGNED_LONG_VALUE = MAX_UNSIGNED_LONG_VALUE_PLUS_ONE.add(BigInteger.valueOf(-1));
    public static final BigInteger MAX_UNSIGNED_LONG_VALUE = MAX_UNSIGNED_LONG_VALUE_PLUS_ONE.subtract(BigInteger.valueOf(1));

    public static long unsignedIntToLong(int i) {
        // A negative int gets 2^32 added; for example, -1 becomes 4294967295, while non-negative
        // values pass through unchanged.
        if (i >= 0)
            return i;
        else
            return ((long) (i) + ((long) (1) << 32));
    }

    public static int unsignedShortToInt(short s) {
        // For example, -1 becomes 65535 and -32768 becomes 32768.
        if (s >= 0)
            return s;
        else
            return s + (1<<16);
    }

    public static int unsignedByteToInt(byte b) {
        // For example, -1 becomes 255 and -128 becomes 128; the toShort and toInt packers depend
        // on this step to keep sign bits out.
        if (b >= 0)
            return b;
        else
            return b + (1<<8);
    }

    public static long unsignedByteToLong(byte b) {
        // This is the long version used by toLong; the result is always in the range 0 to 255.
        if (b >= 0)
            return b;
        else
            return (long)b + (long)(1<<8);
    }

    @NonNull
    public static BigInteger unsignedLongToBigInteger(long value) {
        // A negative value gets 2^64 added; for example, -1 becomes 2^64-1 and Long.MIN_VALUE
        // becomes 2^63.
        if (value >= 0) {
            return BigInteger.valueOf(value);
        }
        return BigInteger.valueOf(value).add(MAX_UNSIGNED_LONG_VALUE_PLUS_ONE);
    }
}
