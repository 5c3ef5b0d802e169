package z9.license;

import z9.obfuscation.Obfuscate;

/**
 * The license does not allow what was checked, or could not be read or verified. The more
 * specific reasons are the subclasses in z9.license.exceptions.
 */
@Obfuscate
public class LicenseException extends Exception {

	/**
	 * This is a checked exception, so every caller of a license check must catch or declare it.
	 */
	public LicenseException() {
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(Throwable cause) {
		super(cause);
	}

}
