/*
 * Builds the Mailer used by mail policy actions and logs mail failures. buildMailer returns a
 * JavaMailer only when the config exists, is enabled and names a server, taking the rebranding
 * sender when one is given; otherwise it logs why and returns null. logMailException,
 * logMessagingException and causeChain turn a MailException's cause chain and the
 * MessagingException next-exception chain into log lines.
 */
package z9.drivers.policy.executors.mail;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.mail.MessagingException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.config.MailServerConfig;
import z9.config.Z9DaemonConfig;
import z9.drivers.policy.executors.mail.exceptions.MailException;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.rebranding.MailRebrandingOverrides;

@Obfuscate
public final class MailerFactory {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(MailerFactory.class, "z9.drivers.policy.executors.mail", "MailerFactory");


	private MailerFactory() {
	}


	/**
	 * Shortcut that takes the mail config from the daemon config's policy driver config.
	 */
	public static Mailer buildMailer(@NonNull Z9DaemonConfig daemonConfig, @CheckForNull MailRebrandingOverrides mailRebrandingOverrides) {
		return buildMailer(daemonConfig.getPolicyDriverConfig().getMailServerConfig(), mailRebrandingOverrides);
	}

	@CheckForNull
	public static Mailer buildMailer(@CheckForNull MailServerConfig mailServerConfig, @CheckForNull MailRebrandingOverrides mailRebrandingOverrides) {

		Mailer mailer = null;  // nullable

		if (mailServerConfig == null || !mailServerConfig.getEnabled()) {
			logger.info("Neither JavaMail nor CloudApiMail enabled, disabling");

		} else if (!NullSafe.isNullOrBlank(mailServerConfig.getServer())) {

			String from;  // nullable
			// A null override, or an override without a from, keeps the configured sender.
			if (mailRebrandingOverrides == null || mailRebrandingOverrides.from == null) {
				from = mailServerConfig.getFrom();
			} else {
				from = mailRebrandingOverrides.from;
			}

			logger.info(String.format("JavaMail enabled: server=%s, from=%s, tls=%b", mailServerConfig.getServer(), from, mailServerConfig.isTls()));

			// Logs every extra key-value setting of the mail config.
			for (KeyValuePair kvp : mailServerConfig.getKeyValuePairs()) {
				logger.info(" " + kvp.getKeyStr() + "=" + kvp.getValueStr());
			}
			mailer = new JavaMailer(mailServerConfig, mailRebrandingOverrides);

		} else {
			logger.error(String.format("JavaMail enabled, but incompletely configured, disabling: server=%s", mailServerConfig.getServer()));
		}

		return mailer;
	}

	public static void logMailException(Logger logger, Level level, MailException e) {
		if (logger.isEnabled(level))  {
			// A MessagingException cause is logged as one cause-chain line followed by its next
			// exceptions; any other cause is logged with a stack trace.
			if (e.getCause() instanceof MessagingException) {
				logger.log(level, causeChain(e));
				// nextExceptionsOnly is true because the head was already logged in the line
				// above.
				logMessagingException(logger, level, (MessagingException) e.getCause(), false, true);
			} else {
				logger.log(level, ""+e, e);
			}
		}
	}

	private static void logMessagingException(Logger logger, Level level, MessagingException e, boolean withTrace, boolean nextExceptionsOnly) {

		if (!nextExceptionsOnly) {
			if (withTrace) {
				logger.log(level, e, e);
			} else {
				logger.log(level, causeChain(e));
			}
		}

		// follow the chain of next exceptions
		Exception eNext;
		// Stops at the first next exception that is not a MessagingException, since only those
		// carry a further next exception.
		while (e.getNextException() != null) {
			eNext = e.getNextException();
			if (withTrace) {
				logger.log(level, eNext, eNext);
			} else {
				logger.log(level, causeChain(eNext));
			}
			if (eNext instanceof MessagingException) {
				e = (MessagingException) eNext;
			} else {
				break;
			}
		}
	}

	/**
	 * Joins the throwable and its causes into one line, for example A Caused by: B Caused by: C; a
	 * cause equal to itself ends the walk.
	 */
	public static final String causeChain(Throwable e) {

		StringBuilder b = new StringBuilder();
		b.append(e);

		while (e.getCause() != null && (e.getCause() != e)) {
			e = e.getCause();
			b.append(" Caused by: ");
			b.append(e);
		}

		return b.toString();
	}

}
