/*
 * Exception type for license format failures; each constructor forwards its message and cause
 * unchanged to LicenseException.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class LicenseFormatException extends LicenseException {

	/**
	 * Relies on the superclass no-argument constructor.
	 */
	public LicenseFormatException() {
	}

	public LicenseFormatException(String message, Throwable cause) {
		super(message, cause);
	}

	public LicenseFormatException(String message) {
		super(message);
	}

	public LicenseFormatException(Throwable cause) {
		super(cause);
	}

}
