/*
 * Exception type for a trial period that is too long; its constructors only forward message and
 * cause to LicenseException.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class TrialTooLongException extends LicenseException {

	public TrialTooLongException() {
	}

	public TrialTooLongException(String message, Throwable cause) {
		super(message, cause);
	}

	public TrialTooLongException(String message) {
		super(message);
	}

	public TrialTooLongException(Throwable cause) {
		super(cause);
	}

}
