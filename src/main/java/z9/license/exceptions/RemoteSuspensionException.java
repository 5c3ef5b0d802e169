/*
 * Exception type for a remote suspension, constructible only with a message string.
 */
package z9.license.exceptions;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class RemoteSuspensionException extends LicenseException {

	public RemoteSuspensionException(String message) {
		super(message);
	}

}
