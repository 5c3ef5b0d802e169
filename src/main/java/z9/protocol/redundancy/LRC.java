/*
 * Computes a longitudinal redundancy check as the XOR of the bytes in a range, so 0x0F then 0xF0
 * gives 0xFF.
 */
package z9.protocol.redundancy;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class LRC {
	private LRC() {
		
	}
	
	public final static byte calculateLRC(byte[] buf) {
		return calculateLRC(buf, 0, buf.length);
	}

	public final static byte calculateLRC(byte[] buf, int offset, int len) {
		byte lrc = 0;
		for(int i=0;i<len;i++){
			lrc ^= buf[offset+i];
		}
		return lrc;
	}

}
