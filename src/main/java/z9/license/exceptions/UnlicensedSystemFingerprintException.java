/*
 * LicenseException subtype with no fields of its own; its four constructors pass message and cause
 * straight to the superclass, so it can wrap the failure that exposed the mismatch.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

/**
 * Read licenses must include this System Fingerprint.
 */
@Obfuscate
public class UnlicensedSystemFingerprintException extends LicenseException {

	public UnlicensedSystemFingerprintException() {
	}

	public UnlicensedSystemFingerprintException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnlicensedSystemFingerprintException(String message) {
		super(message);
	}

	public UnlicensedSystemFingerprintException(Throwable cause) {
		super(cause);
	}

}
