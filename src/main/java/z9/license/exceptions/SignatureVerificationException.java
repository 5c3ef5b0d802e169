package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

/**
 * The license carries a signature, but it does not verify against the license content.
 */
@Obfuscate
public class SignatureVerificationException extends LicenseException {

	/**
	 * With only a no-argument constructor, no message or cause can be attached.
	 */
	public SignatureVerificationException() {
	}

}
