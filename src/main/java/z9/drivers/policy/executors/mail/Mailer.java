/*
 * Sends one message with a subject, a body and an optional attachment to a list of recipients, and
 * reports failure as MailException.
 */
package z9.drivers.policy.executors.mail;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.util.List;

import z9.drivers.policy.executors.mail.exceptions.MailException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public interface Mailer {
	void mail(@CheckForNull List<String> to, @NonNull String subject, @NonNull String body, @CheckForNull File attachmentFile) throws MailException;
}
