/*
 * LicenseException subtype that adds no state; its four constructors mirror the superclass,
 * forwarding message and cause unchanged, so it can wrap an underlying failure or stand alone.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

/**
 * Read licenses may not be associated with a development platform.
 */
@Obfuscate
public class UnlicensedDevPlatformException extends LicenseException {

	public UnlicensedDevPlatformException() {
	}

	public UnlicensedDevPlatformException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnlicensedDevPlatformException(String message) {
		super(message);
	}

	public UnlicensedDevPlatformException(Throwable cause) {
		super(cause);
	}

}
