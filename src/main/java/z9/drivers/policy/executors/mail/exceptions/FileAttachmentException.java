/*
 * Signals a mail send that failed on a file attachment; its one constructor only wraps the causing
 * Throwable.
 */
package z9.drivers.policy.executors.mail.exceptions;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class FileAttachmentException extends MailException {
    public FileAttachmentException(final Throwable t) {
        super(t);
    }
}
