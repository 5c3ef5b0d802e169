/*
 * Exception type that MailExceptionFactory returns when a messaging failure is caused by a missing
 * route to the host. Its constructors only forward to MailException.
 */
package z9.drivers.policy.executors.mail.exceptions;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class NetworkFailureException extends MailException {
    public NetworkFailureException() {
        super();
    }

    public NetworkFailureException(final String str) {
        super(str);
    }

    public NetworkFailureException(final Throwable t) {
        super(t);
    }

    public NetworkFailureException(final String str, final Throwable t) {
        super(str, t);
    }
}
