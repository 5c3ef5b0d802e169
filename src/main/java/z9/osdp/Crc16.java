package z9.osdp;

import z9.obfuscation.Obfuscate;

/**
 * The OSDP CRC-16: polynomial 0x1021, initial value 0x1D0F, no reflection and no final XOR
 * (CRC-16/AUG-CCITT). The bytes "123456789" give 0xE5CC.
 */
@Obfuscate
public final class Crc16 {

	private Crc16() {
	}

	public static final short calculateCrc(byte[] buf) {
		return calculateCrc(buf, 0, buf.length);
	}

	/**
	 * Processes each byte most significant bit first.
	 */
	public static final short calculateCrc(byte[] buf, int offset, int len) {
		int crc = 0x1D0F;
		for (int i = 0; i < len; i++) {
			// The byte enters the top of the 16-bit register. The & 0xff stops a negative byte
			// from sign-extending.
			crc ^= (buf[offset + i] & 0xff) << 8;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ 0x1021;
				}
				else {
					crc <<= 1;
				}
			}
		}
		// Bits above 16 build up in the int without touching the low 16, so one mask at the end
		// suffices. The short result may be negative.
		return (short) (crc & 0xffff);
	}

}
