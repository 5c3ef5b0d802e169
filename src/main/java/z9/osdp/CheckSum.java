/*
 * Computes a one-byte checksum: the byte sum modulo 256, negated so that sum plus checksum is
 * zero.
 */
package z9.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class CheckSum {

	private CheckSum() {
	}

	public static final byte calculateCheckSum(byte[] buf) {
		return calculateCheckSum(buf, 0, buf.length);
	}

	public static final byte calculateCheckSum(byte[] buf, int offset, int len) {
		byte result = 0;
		for (int i = 0; i < len; i++) {
			result += buf[offset + i];
		}
		// XOR with 0xFF plus one negates the sum; for example, sum 0x10 gives 0xF0.
		return (byte) ((result ^ 0xFF) + 1);
	}

}
