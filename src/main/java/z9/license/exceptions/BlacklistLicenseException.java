/*
 * Signals a blacklist rejection as a LicenseException subtype, so handlers that catch
 * LicenseException also receive it.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class BlacklistLicenseException extends LicenseException {

	/**
	 * Implicitly calls the superclass no-argument constructor.
	 */
	public BlacklistLicenseException() {
	}

	public BlacklistLicenseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BlacklistLicenseException(String message) {
		super(message);
	}

	public BlacklistLicenseException(Throwable cause) {
		super(cause);
	}

}
