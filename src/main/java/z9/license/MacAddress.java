/*
 * Turns a colon-separated hex MAC address string into its six raw bytes, throwing ParseException
 * for a wrong part count or a non-hex part.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.text.ParseException;

import z9.obfuscation.Obfuscate;

/**
 * Parses colon-separated hexadecimal MAC addresses.
 */
@Obfuscate
public class MacAddress {
	public static final int MAC_ADDRESS_LEN = 6;

	public static byte[] parseMacAddress(@NonNull String s) throws ParseException {
		String[] parts = s.split(":");
		if (parts.length != MAC_ADDRESS_LEN) {
			throw new ParseException("Not " + MAC_ADDRESS_LEN + " components in MAC address", 0);
		}
		byte[] result = new byte[MAC_ADDRESS_LEN];
		for (int i = 0; i < MAC_ADDRESS_LEN; i++) {
			try {
				// byteValue keeps the low eight bits, so "ff" becomes -1 in the array.
				Integer hex = Integer.parseInt(parts[i], 16);
				result[i] = hex.byteValue();
			} catch (NumberFormatException e) {
				// The error offset i * 3 is where part i starts when each part has two digits,
				// e.g. part 2 starts at offset 6.
				throw new ParseException(e.getMessage(), i * 3);
			}
		}
		return result;
	}
}
