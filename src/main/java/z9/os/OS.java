/*
 * Reports whether an address names a serial port by asking the Linux or Windows check for the
 * running platform; null and other platforms give false.
 */
package z9.os;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.util.Linux;
import z9.windows.Windows;

@Obfuscate
public final class OS {

	private OS() {
	}

	public static boolean isSerialPort(@CheckForNull String address) {
		if (address == null) {
			return false;
		} else if (Linux.isLinux()) {
			return Linux.isSerialPort(address);
		} else if (Windows.isWindows()) {
			return Windows.isSerialPort(address);
		} else {
			return false;
		}
	}

}
