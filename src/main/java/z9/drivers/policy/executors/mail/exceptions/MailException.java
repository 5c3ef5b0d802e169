package z9.drivers.policy.executors.mail.exceptions;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Sending mail failed. {@link MailExceptionFactory} maps a failure to the subclass that names its
 * cause.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class MailException extends Exception {
    /**
     * Has no message and no cause, so getMessage returns null.
     */
    public MailException() {
        super();
    }

    public MailException(final String str) {
        super(str);
    }

    /**
     * The message is taken from the cause's toString, or is null when the cause is null.
     */
    public MailException(final Throwable t) {
        super(t);
    }

    public MailException(final String str, final Throwable t) {
        super(str, t);
    }
}
