/*
 * Signals that no recipient address was found, so no mail is attempted.
 */
package z9.drivers.policy.executors.mail;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class NoEmailToException extends Exception {
	public NoEmailToException(String message) {
		super(message);
	}
}
