/*
 * Exception type for a mail host that cannot be reached. MailExceptionFactory returns it when a
 * messaging failure is caused by an unknown host.
 */
package z9.drivers.policy.executors.mail.exceptions;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class HostConnectionException extends MailException {
    public HostConnectionException() {
        super();
    }

    public HostConnectionException(final String str) {
        super(str);
    }

    public HostConnectionException(final Throwable t) {
        super(t);
    }

    public HostConnectionException(final String str, final Throwable t) {
        super(str, t);
    }
}
