package z9.drivers;

import z9.obfuscation.Obfuscate;

/**
 * Exception for the issue where a credential reader's output of a controller is offline.
 *
 */
@Obfuscate
public class CredReaderOutputOfflineException extends DevOfflineException {
	public CredReaderOutputOfflineException() {
		// Nothing to do
	}

	public CredReaderOutputOfflineException(String message, Throwable cause) {
		super(message, cause);
	}

	public CredReaderOutputOfflineException(String message) {
		super(message);
	}

	public CredReaderOutputOfflineException(Throwable cause) {
		super(cause);
	}
}
