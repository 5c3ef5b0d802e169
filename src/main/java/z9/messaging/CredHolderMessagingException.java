package z9.messaging;

import z9.obfuscation.Obfuscate;

/**
 * Represents a problem with messaging, where the reason is part of CredHolderMessaging
 */
@Obfuscate
public class CredHolderMessagingException extends Exception {

	public CredHolderMessagingException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying cause for callers that log or rethrow.
	 */
	public CredHolderMessagingException(String message, Throwable cause) {
		super(message, cause);
	}
}
