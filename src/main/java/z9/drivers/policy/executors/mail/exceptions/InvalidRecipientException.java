/*
 * Exception type that MailExceptionFactory returns when a messaging failure is caused by an SMTP
 * address rejection. Each constructor forwards its message and cause to MailException.
 */
package z9.drivers.policy.executors.mail.exceptions;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class InvalidRecipientException extends MailException {
    public InvalidRecipientException() {
        super();
    }

    public InvalidRecipientException(final String str) {
        super(str);
    }

    public InvalidRecipientException(final Throwable t) {
        super(t);
    }

    public InvalidRecipientException(final String str, final Throwable t) {
        super(str, t);
    }
}
