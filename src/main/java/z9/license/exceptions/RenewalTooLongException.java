/*
 * Exception type for a renewal period that is too long, a LicenseException subtype whose
 * constructors just pass message and cause upward.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class RenewalTooLongException extends LicenseException {

	public RenewalTooLongException() {
	}

	public RenewalTooLongException(String message, Throwable cause) {
		super(message, cause);
	}

	public RenewalTooLongException(String message) {
		super(message);
	}

	public RenewalTooLongException(Throwable cause) {
		super(cause);
	}

}
