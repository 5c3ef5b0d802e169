/*
 * Subtype of MailException with the four usual constructors, each passing its message and cause
 * straight to the superclass. MailExceptionFactory never produces it.
 */
package z9.drivers.policy.executors.mail.exceptions;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class JavaMailNotEnabledException extends MailException {
    public JavaMailNotEnabledException() {
        super();
    }

    public JavaMailNotEnabledException(final String str) {
        super(str);
    }

    public JavaMailNotEnabledException(final Throwable t) {
        super(t);
    }

    public JavaMailNotEnabledException(final String str, final Throwable t) {
        super(str, t);
    }
}
