/*
 * Exception type for license version failures, a LicenseException subtype whose constructors only
 * forward their message and cause to the superclass.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class LicenseVersionException extends LicenseException {

	public LicenseVersionException() {
	}

	public LicenseVersionException(String message, Throwable cause) {
		super(message, cause);
	}

	public LicenseVersionException(String message) {
		super(message);
	}

	public LicenseVersionException(Throwable cause) {
		super(cause);
	}

}
