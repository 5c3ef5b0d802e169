package z9.drivers;

import z9.obfuscation.Obfuscate;

/**
 * Consider using a more specific offline exception than this class.
 */
@Obfuscate
public class DevOfflineException extends Exception {
	public DevOfflineException() {
		// nothing to do
	}

	public DevOfflineException(String message, Throwable cause) {
		super(message, cause);
	}

	public DevOfflineException(String message) {
		super(message);
	}

	public DevOfflineException(Throwable cause) {
		super(cause);
	}
}
