/*
 * Signals a mail send that failed on authentication; its one constructor only wraps the causing
 * Throwable.
 */
package z9.drivers.policy.executors.mail.exceptions;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AuthenticationException extends MailException {
    public AuthenticationException(final Throwable t) {
        super(t);
    }
}
