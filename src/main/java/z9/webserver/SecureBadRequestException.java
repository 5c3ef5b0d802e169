package z9.webserver;

import z9.obfuscation.Obfuscate;

/**
 * A bad-request exception carrying a message meant for the user, and separately the original message meant for
 * the admin only. This is to prevent sensitive information from being displayed to the user.
 */
@Obfuscate
public class SecureBadRequestException extends BadRequestException {
    private final String originalMessage;

    /**
     * Constructor which takes a user-facing error message and the original message.
     * @param message - The error message the user will see
     * @param originalMessage - An admin-only message
     */
    public SecureBadRequestException(final String message, final String originalMessage) {
        // Only this message is meant for the user.
        super(message);
        this.originalMessage = originalMessage;
    }

    /**
     * Constructor for the case when you have an exception. The exception will only be visible to the admin.
     * @param message A message presented to the user in lieu of the exception
     * @param cause - An admin-only exception.
     */
    public SecureBadRequestException(final String message, final Exception cause) {
        super(message, cause);
        // String concatenation turns a null cause into the text "null" instead of throwing.
        this.originalMessage = "" + cause;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }
}
