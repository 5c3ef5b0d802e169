/*
 * LicenseException subtype with no added fields whose four constructors forward message and cause
 * to the superclass, letting it wrap a lower-level cause.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

/**
 * Read licenses must include this Node Id.
 */
@Obfuscate
public class UnlicensedNodeIdException extends LicenseException {

	public UnlicensedNodeIdException() {
	}

	public UnlicensedNodeIdException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnlicensedNodeIdException(String message) {
		super(message);
	}

	public UnlicensedNodeIdException(Throwable cause) {
		super(cause);
	}

}
