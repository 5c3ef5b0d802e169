/*
 * Serves as the base for OSDP payload types, which write themselves to a stream and read
 * themselves from a BufferWithOffset. Static helpers write and read little-endian integers of 2, 4
 * or 5 bytes, and strings or byte arrays prefixed by their length. Each read helper consumes bytes
 * from the buffer in sequence, so a decode must call the helpers in the same order the matching
 * encode wrote them.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

/**
 * The OSDPSerializable class is the abstract base class for all of the classes that OSDP uses to perform I/O, either with sources or sinks. All subclasses should implement their own encode() and decode().
 */
@Obfuscate
public abstract class OSDPSerializable {
	/**
	 * @param os
	 * @throws OSDPMessageException
	 * @throws IOException
	 */
	public abstract void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException;

	/**
	 * @param buf
	 * @throws OSDPMessageException
	 */
	public abstract void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException;

	protected static void encodeShort(short value, @NonNull OutputStream os) throws OSDPMessageException, IOException {
		byte[] b = new byte[2];
		encodeShort(value, b, 0);
		os.write(b);
	}

	/**
	 * Least significant byte first: 0x1234 is written as 0x34, 0x12.
	 */
	protected static void encodeShort(short value, byte[] b, int offset) throws OSDPMessageException {
		b[offset + 0] = (byte) ((value >>> 0) & 0xff);
		b[offset + 1] = (byte) ((value >>> 8) & 0xff);
	}

	protected static short decodeShort(@NonNull BufferWithOffset buf) throws OSDPMessageException {
		byte lsb = buf.consume();
		byte msb = buf.consume();
		// Bytes arrive low byte first and are passed high byte first, rebuilding 0x1234 from 0x34,
		// 0x12.
		return Bytes.toShort(msb, lsb);
	}

	protected static void encodeInt(int value, @NonNull OutputStream os) throws OSDPMessageException, IOException {
		byte[] b = new byte[4];
		encodeInt(value, b, 0);
		os.write(b);
	}

	/**
	 * 0x01020304 is written as 04 03 02 01.
	 */
	protected static void encodeInt(int value, byte[] b, int offset) throws OSDPMessageException {
		b[offset + 0] = (byte) ((value >>> 0) & 0xff);
		b[offset + 1] = (byte) ((value >>> 8) & 0xff);
		b[offset + 2] = (byte) ((value >>> 16) & 0xff);
		b[offset + 3] = (byte) ((value >>> 24) & 0xff);
	}

	protected static int decodeInt(@NonNull BufferWithOffset buf) throws OSDPMessageException {
		byte b0 = buf.consume();
		byte b1 = buf.consume();
		byte b2 = buf.consume();
		byte b3 = buf.consume();
		// The four bytes are passed in reverse of their arrival order to undo the little-endian
		// layout.
		return Bytes.toInt(b3, b2, b1, b0);
	}

	protected static void encode5ByteValue(long value, @NonNull OutputStream os) throws OSDPMessageException, IOException {
		byte[] b = new byte[5];
		encode5ByteValue(value, b, 0);
		os.write(b);
	}

	/**
	 * Reads five bytes written by encode5ByteValue; the three upper bytes are zero, so the result
	 * is at most 2^40 - 1 and never negative.
	 */
	protected static long decode5ByteValue(@NonNull BufferWithOffset buf) throws OSDPMessageException {
		byte b0 = buf.consume();
		byte b1 = buf.consume();
		byte b2 = buf.consume();
		byte b3 = buf.consume();
		byte b4 = buf.consume();
		return Bytes.toLong((byte) 0, (byte) 0, (byte) 0, b4, b3, b2, b1, b0);
	}

	/**
	 * Only the low 40 bits are kept: 0x0102030405 is written as 05 04 03 02 01, and any higher
	 * bits are dropped.
	 */
	protected static void encode5ByteValue(long value, byte[] b, int offset) throws OSDPMessageException {
		b[offset + 0] = (byte) ((value >>> 0) & 0xff);
		b[offset + 1] = (byte) ((value >>> 8) & 0xff);
		b[offset + 2] = (byte) ((value >>> 16) & 0xff);
		b[offset + 3] = (byte) ((value >>> 24) & 0xff);
		b[offset + 4] = (byte) ((value >>> 32) & 0xff);
	}

	protected static void encodeAsciiStringWith1ByteLength(String string, OutputStream os) throws OSDPMessageException, IOException {
		if (string == null)
			throw new OSDPMessageException("Missing string");
		// getBytes replaces characters that US-ASCII cannot represent instead of failing.
		byte[] stringBytes = string.getBytes("US-ASCII");
		// The single length byte allows at most 255 bytes; a longer string throws before anything
		// is written.
		if (stringBytes.length > 255)
			throw new OSDPMessageException("string too long");
		// A length of 200 is written as the byte 0xC8, and the decoder reads it back unsigned as
		// 200.
		os.write((byte) stringBytes.length);
		os.write(stringBytes);
	}

	protected static String decodeAsciiStringWith1ByteLength(@NonNull BufferWithOffset buf) throws OSDPMessageException {
		// The length is unsigned, 0 to 255; zero gives an empty string.
		int length = Bytes.unsignedByteToInt(buf.consume());
		byte[] stringBytes = buf.consume(length);
		try {
			return new String(stringBytes, "US-ASCII");
		}
		catch (UnsupportedEncodingException e) {
			/* can't happen */
			throw new RuntimeException();
		}
	}

	protected static void encodeLatin1StringWith1ByteLength(String string, OutputStream os) throws OSDPMessageException, IOException {
		if (string == null)
			throw new OSDPMessageException("Missing string");
		// Latin-1 uses one byte per character, so the 255 limit is also a character limit.
		byte[] stringBytes = string.getBytes("ISO-8859-1");
		if (stringBytes.length > 255)
			throw new OSDPMessageException("string too long");
		os.write((byte) stringBytes.length);
		os.write(stringBytes);
	}

	protected static String decodeLatin1StringWith1ByteLength(@NonNull BufferWithOffset buf) throws OSDPMessageException {
		int length = Bytes.unsignedByteToInt(buf.consume());
		byte[] stringBytes = buf.consume(length);
		try {
			return new String(stringBytes, "ISO-8859-1");
		}
		catch (UnsupportedEncodingException e) {
			/* can't happen */
			throw new RuntimeException();
		}
	}

	protected static void encodeUTF8StringWith1ByteLength(String string, OutputStream os) throws OSDPMessageException, IOException {
		if (string == null)
			throw new OSDPMessageException("Missing string");
		// The limit counts encoded bytes, not characters: 128 two-byte characters make 256 bytes
		// and are rejected.
		byte[] dataBytes = string.getBytes("UTF-8");
		if (dataBytes.length > 255)
			throw new OSDPMessageException("data too long");
		os.write((byte) dataBytes.length);
		os.write(dataBytes);
	}

	protected static String decodeUTF8StringWith1ByteLength(@NonNull BufferWithOffset buf) throws OSDPMessageException {
		int length = Bytes.unsignedByteToInt(buf.consume());
		byte[] stringBytes = buf.consume(length);
		try {
			return new String(stringBytes, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			/* can't happen */
			throw new RuntimeException();
		}
	}

	protected static void encodeByteArrayWith2ByteLength(byte[] data, OutputStream os) throws OSDPMessageException, IOException {
		if (data == null)
			throw new OSDPMessageException("Missing data");
		if (data.length > 65535)
			throw new OSDPMessageException("data too long");
		// 65535 casts to the short -1, but its two bytes are FF FF, which the decoder reads
		// unsigned as 65535.
		encodeShort((short) data.length, os);
		os.write(data);
	}

	protected static byte[] decodeByteArrayWith2ByteLength(@NonNull BufferWithOffset buf) throws OSDPMessageException {
		// Two little-endian length bytes read unsigned, 0 to 65535, followed by that many data
		// bytes.
		int length = Bytes.unsignedShortToInt(decodeShort(buf));
		if (length > 65535)
			throw new OSDPMessageException("data too long");
		return buf.consume(length);
	}
}
