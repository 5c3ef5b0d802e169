/*
 * Exception type for something that cannot be signed; declared final so it cannot be subclassed,
 * and its constructors forward message and cause.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public final class UnsignableException extends LicenseException {

	public UnsignableException() {
	}

	public UnsignableException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnsignableException(String message) {
		super(message);
	}

	public UnsignableException(Throwable cause) {
		super(cause);
	}

}
