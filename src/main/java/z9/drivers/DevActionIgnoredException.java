/*
 * A checked exception with the four standard Exception constructors, which pass message and cause
 * straight through; it carries no extra state.
 */
package z9.drivers;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class DevActionIgnoredException extends Exception {
	public DevActionIgnoredException() {
		// Nothing to do
	}

	public DevActionIgnoredException(String message, Throwable cause) {
		super(message, cause);
	}

	public DevActionIgnoredException(String message) {
		super(message);
	}

	public DevActionIgnoredException(Throwable cause) {
		super(cause);
	}
}
