/*
 * Exception type for a missing license; it has no no-argument constructor, so every instance is
 * built with a message, a cause or both.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class MissingLicenseException extends LicenseException {

	public MissingLicenseException(String message, Throwable cause) {
		super(message, cause);
	}

	public MissingLicenseException(String message) {
		super(message);
	}

	public MissingLicenseException(Throwable cause) {
		super(cause);
	}

}
