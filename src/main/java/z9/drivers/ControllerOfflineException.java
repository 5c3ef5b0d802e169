package z9.drivers;

import z9.obfuscation.Obfuscate;

/**
 * A {@link DevOfflineException} for the case where a controller is offline.
 */
@Obfuscate
public class ControllerOfflineException extends DevOfflineException {
	public ControllerOfflineException() {
		// nothing to do
	}

	public ControllerOfflineException(String message, Throwable cause) {
		super(message, cause);
	}

	public ControllerOfflineException(String message) {
		super(message);
	}

	public ControllerOfflineException(Throwable cause) {
		super(cause);
	}
}
