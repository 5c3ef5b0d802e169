/*
 * Translates low-level mail and I/O exceptions into specific MailException subtypes. It uses the
 * exception's own type and, for messaging errors, the type of its direct cause; anything unmatched
 * becomes a plain MailException.
 */
package z9.drivers.policy.executors.mail.exceptions;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.MessagingException;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import org.eclipse.angus.mail.smtp.SMTPAddressFailedException;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class MailExceptionFactory {
    private MailExceptionFactory() {
    }

    /**
     * Maps an exception to a more specific MailException.
     */
    public static MailException getMailException(final Exception e) {
        // Every I/O failure is checked first and treated as an attachment problem, whatever its
        // cause.
        if (e instanceof IOException) {
            return new FileAttachmentException(e);
        } else if (e instanceof MessagingException) {
            if (e instanceof AuthenticationFailedException) {
                return new AuthenticationException(e);
            } else if ((e.getCause() instanceof UnknownHostException)) {
                return new HostConnectionException(e);
            } else if (e.getCause() instanceof NoRouteToHostException) {
                return new NetworkFailureException(e);
            } else if (e.getCause() instanceof SMTPAddressFailedException) {
                return new InvalidRecipientException(e);
            }
        }
        // An SMTPAddressFailedException is also a MessagingException, so it reaches this check
        // only when none of the cause tests above matched.
        if (e instanceof SMTPAddressFailedException) {
            return new InvalidSenderException(e);
        }
        return new MailException(e);
    }
}
