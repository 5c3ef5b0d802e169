/*
 * Exception type for a system fingerprint version failure, a LicenseException subtype with no
 * fields of its own whose constructors delegate message and cause upward.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class SystemFingerprintVersionException extends LicenseException {

	public SystemFingerprintVersionException() {
	}

	public SystemFingerprintVersionException(String message, Throwable cause) {
		super(message, cause);
	}

	public SystemFingerprintVersionException(String message) {
		super(message);
	}

	public SystemFingerprintVersionException(Throwable cause) {
		super(cause);
	}

}
