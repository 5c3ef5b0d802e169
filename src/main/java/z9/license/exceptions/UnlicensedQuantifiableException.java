/*
 * LicenseException subtype without state of its own; its four constructors forward message and
 * cause unchanged, so a caller can report which required input is absent in the message.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

/**
 * Read licenses must include all quantifiable inputs specified as required.
 */
@Obfuscate
public class UnlicensedQuantifiableException extends LicenseException {

	public UnlicensedQuantifiableException() {
	}

	public UnlicensedQuantifiableException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnlicensedQuantifiableException(String message) {
		super(message);
	}

	public UnlicensedQuantifiableException(Throwable cause) {
		super(cause);
	}

}
