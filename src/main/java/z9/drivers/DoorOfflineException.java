package z9.drivers;

import z9.obfuscation.Obfuscate;

/**
 * An exception for the case where the door I/O of the driver (or a device in door I/O) is offline.
 *
 */
@Obfuscate
public class DoorOfflineException extends DevOfflineException {
	public DoorOfflineException() {
		// Nothing to do
	}

	public DoorOfflineException(String message, Throwable cause) {
		super(message, cause);
	}

	public DoorOfflineException(String message) {
		super(message);
	}

	public DoorOfflineException(Throwable cause) {
		super(cause);
	}
}
