/*
 * Computes an additive checksum: the bytes in a range are summed into one byte, wrapping on
 * overflow, so 0x80 plus 0x81 gives 0x01.
 */
package z9.protocol.redundancy;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class CheckSum {
	private CheckSum() {
		
	}
	
	public final static byte calculateCheckSum(byte[] buf) {
		return calculateCheckSum(buf, 0, buf.length);
	}

	public final static byte calculateCheckSum(byte[] buf, int offset, int len) {
		byte result = 0x00;
		for(int i=0;i<len;i++){
			result += buf[offset+i];
		}
		return result;
	}

}
