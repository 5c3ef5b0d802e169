/*
 * Signals that no mailer is configured, so the policy cannot send mail.
 */
package z9.drivers.policy.executors.mail;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class NoMailerException extends Exception {
	public NoMailerException(String message) {
		super(message);
	}
}
