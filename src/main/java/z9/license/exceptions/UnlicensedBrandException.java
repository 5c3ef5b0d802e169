/*
 * LicenseException subtype with no fields of its own; its four constructors hand message and cause
 * straight to the superclass, so callers choose whichever detail they have.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

/**
 * Read licenses must include this brand.
 */
@Obfuscate
public class UnlicensedBrandException extends LicenseException {

	public UnlicensedBrandException() {
	}

	public UnlicensedBrandException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnlicensedBrandException(String message) {
		super(message);
	}

	public UnlicensedBrandException(Throwable cause) {
		super(cause);
	}

}
