package z9.drivers;

import z9.obfuscation.Obfuscate;

/**
 * An exception for the issue where a credential reader of a controller is offline.
 *
 */
@Obfuscate
public class CredReaderOfflineException extends DevOfflineException {
	public CredReaderOfflineException() {
		// Nothing to do
	}

	public CredReaderOfflineException(String message, Throwable cause) {
		super(message, cause);
	}

	public CredReaderOfflineException(String message) {
		super(message);
	}

	public CredReaderOfflineException(Throwable cause) {
		super(cause);
	}
}
