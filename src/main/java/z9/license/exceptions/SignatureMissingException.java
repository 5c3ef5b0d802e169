/*
 * Exception type for a missing signature; its four constructors mirror the superclass and forward
 * message and cause without change.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class SignatureMissingException extends LicenseException {

	public SignatureMissingException() {
	}

	public SignatureMissingException(String message, Throwable cause) {
		super(message, cause);
	}

	public SignatureMissingException(String message) {
		super(message);
	}

	public SignatureMissingException(Throwable cause) {
		super(cause);
	}

}
