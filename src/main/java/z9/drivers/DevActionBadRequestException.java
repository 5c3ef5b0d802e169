package z9.drivers;

import z9.obfuscation.Obfuscate;

/**
 * An exception for when a dev action fails for a reason outside of device offline or action ignored, for instance the driver lacks
 * the correct dev action params to perform the operation.
 *
 */
@Obfuscate
public class DevActionBadRequestException extends Exception {
	/**
	 * A checked exception outside the DevOfflineException family, so offline handlers do not catch
	 * it. Use DevActionIgnoredException for an ignored action.
	 */
	public DevActionBadRequestException() {
		// Nothing to do
	}

	public DevActionBadRequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public DevActionBadRequestException(String message) {
		super(message);
	}

	public DevActionBadRequestException(Throwable cause) {
		super(cause);
	}
}
