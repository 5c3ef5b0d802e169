/*
 * Exception type for a system fingerprint executable sum failure, a LicenseException subtype that
 * adds no state and forwards message and cause to the superclass.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class SystemFingerprintExecutableSumException extends LicenseException {

	public SystemFingerprintExecutableSumException() {
	}

	public SystemFingerprintExecutableSumException(String message, Throwable cause) {
		super(message, cause);
	}

	public SystemFingerprintExecutableSumException(String message) {
		super(message);
	}

	public SystemFingerprintExecutableSumException(Throwable cause) {
		super(cause);
	}

}
