/*
 * A cursor over a byte array: offset is the next unread index and length the count still unread.
 * Each consume reads from offset, then moves offset forward and shrinks length by the same amount.
 * The copy constructor reuses the source's array reference, so both cursors read the same bytes
 * but advance on their own.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class BufferWithOffset {

	public byte[] bytes;
	public int offset;
	public int length;

	public BufferWithOffset() {
	}

	public BufferWithOffset(@NonNull byte[] bytes) {
		this.bytes = bytes;
		this.offset = 0;
		this.length = bytes.length;
	}

	public BufferWithOffset(@NonNull byte[] bytes, int offset, int length) {
		this.bytes = bytes;
		this.offset = offset;
		this.length = length;
	}

	public BufferWithOffset(@NonNull BufferWithOffset src) {
		this.bytes = src.bytes;
		this.offset = src.offset;
		this.length = src.length;
	}

	/**
	 * For example, offset 3 and length 2 returns bytes[3] and leaves offset 4 and length 1.
	 */
	public byte consume() throws UnderflowOSDPMessageException {
		if (length < 1) {
			throw new UnderflowOSDPMessageException();
		}
		byte result = bytes[offset];
		offset++;
		length--;
		return result;
	}

	@NonNull
	public byte[] consume(int consumeLen) throws UnderflowOSDPMessageException {
		if (length < consumeLen) {
			throw new UnderflowOSDPMessageException();
		}
		byte[] result = new byte[consumeLen];
		System.arraycopy(bytes, offset, result, 0, consumeLen);

		offset += consumeLen;
		length -= consumeLen;

		return result;
	}

	@NonNull
	public byte[] consumeAll() throws UnderflowOSDPMessageException {
		int consumeLen = length;
		byte[] result = new byte[consumeLen];
		System.arraycopy(bytes, offset, result, 0, consumeLen);

		offset += consumeLen;
		length -= consumeLen;

		return result;
	}

}
