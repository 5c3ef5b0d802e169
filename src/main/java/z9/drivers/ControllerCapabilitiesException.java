/*
 * A checked exception with the four standard Exception constructors, which pass message and cause
 * straight through; it holds no state of its own.
 */
package z9.drivers;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class ControllerCapabilitiesException extends Exception {
	public ControllerCapabilitiesException() {
		// Nothing to do
	}

	public ControllerCapabilitiesException(String message, Throwable cause) {
		super(message, cause);
	}

	public ControllerCapabilitiesException(String message) {
		super(message);
	}

	public ControllerCapabilitiesException(Throwable cause) {
		super(cause);
	}
}
