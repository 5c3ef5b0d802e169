/*
 * Exception type that MailExceptionFactory returns for an SMTP address failure handed in directly
 * whose cause matched none of the earlier checks. Its constructors only forward to MailException.
 */
package z9.drivers.policy.executors.mail.exceptions;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class InvalidSenderException extends MailException {
    public InvalidSenderException() {
        super();
    }

    public InvalidSenderException(final String str) {
        super(str);
    }

    public InvalidSenderException(final Throwable t) {
        super(t);
    }

    public InvalidSenderException(final String str, final Throwable t) {
        super(str, t);
    }
}
