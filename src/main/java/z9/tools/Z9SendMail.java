/*
 * Command-line tool that tests the configured mail server by sending one message. It loads the
 * daemon configuration from a resource and overlays the mail options given on the command line. It
 * then sends either a fixed test message or one built from --to, --subject, --body and
 * --attachment. The public entry points funnel down to the sendMail overload taking a
 * MailServerConfig, which appends a signature and hands the message to a Mailer built by
 * MailerFactory. main ends the process with status 1 on any failure, and for an SSL handshake
 * failure it also logs the JVM's default TLS protocols and cipher suites.
 */
package z9.tools;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.BrandedHooksSingleton;
import z9.config.MailServerConfig;
import z9.config.PolicyDriverConfigCommandLineOptions;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.drivers.policy.executors.mail.Mailer;
import z9.drivers.policy.executors.mail.MailerFactory;
import z9.drivers.policy.executors.mail.exceptions.MailException;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.Messages;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webserver.rebranding.MailRebrandingOverrides;

/**
 * Test configured mail server by sending an email, either a test email or one built from the command line.
 *
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public final class Z9SendMail {

    /**
     * Shared by every static method here; logSslProtocols also writes its diagnostic dump through
     * it.
     */
    private static final Logger logger = LogManager.getLogger(Z9SendMail.class);

    /**
     * Program name shown at the top of the usage text.
     */
    private static final String APP_NAME = "z9sendmail";

    /** Don't instantiate */
    private Z9SendMail() {
    }

    /**
     * The configuration is loaded before the options are parsed because applyCommandLine writes
     * the parsed values into the loaded object, so command-line values win over values from the
     * resource.
     */
    public static void main(String[] args) throws Exception {
        try {
            Logging.redirectJulLogging();

            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            BrandedHooksSingleton.initInstance();
            SoftwareVersion.log(logger);

            Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            Z9DaemonConfig daemonConfig = configIO.loadFromResource();

            Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            PolicyDriverConfigCommandLineOptions.addPolicyMailOptions(options);
            options.addOption("to", true, "Recipient email address");
            options.addOption("subject", true, "Subject");
            options.addOption("body", true, "Body");
            options.addOption("attachment", true, "Attachment");
            CommandLineParser parser = new GnuParser();
            CommandLine cmd;
            try {
                // An unrecognised option prints the usage text and rethrows, which the Throwable
                // handler below turns into exit status 1.
                cmd = parser.parse(options, args);
            } catch (UnrecognizedOptionException e) {
                new HelpFormatter().printHelp(APP_NAME, options);
                throw e;
            }
            // Help prints usage and returns before the configuration is changed or any mail is
            // sent, so the process exits normally.
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            configIO.applyCommandLine(cmd, daemonConfig);

            String to = cmd.getOptionValue("to");
            // Holds at most one address; an empty list is passed on as null rather than as an
            // empty list.
            List<String> sendTo = new ArrayList<>();
            if (to != null) {
                sendTo.add(to);
            }

            String body = cmd.getOptionValue("body", null);
            String subject = cmd.getOptionValue("subject", null);
            String attachment = cmd.getOptionValue("attachment", null);
            final String toSuffix = !sendTo.isEmpty() ? " to " + sendTo : "";
            // Test mode applies only when all three are absent, so --to on its own still sends the
            // test message to that address.
            if (body == null &&
                subject == null &&
                attachment == null) {
                // No useful info on command line - send a simple test email

                logger.info("Sending test email" + toSuffix);
                System.out.println("Sending test email" + toSuffix);

                testMail(daemonConfig.getPolicyDriverConfig().getMailServerConfig(),
                         sendTo.isEmpty() ? null : sendTo);

                logger.info("Sent test email" + toSuffix);
                System.out.println("Sent test email" + toSuffix);
            } else {
                // Send an email according to command line args

                if (body == null) {
                    // Once any of the three is given, body and subject become mandatory and
                    // attachment stays optional; for example, only --attachment x fails with
                    // "Required: body".
                    throw new Exception("Required: body");
                }
                if (subject == null) {
                    throw new Exception("Required: subject");
                }

                // A relative path is resolved against the working directory by getAbsolutePath in
                // the log lines below.
                File attachmentFile = attachment == null ? null : new File(attachment);

                logger.info(String.format("Sending email according to command line: subject=%s body=%s attachment=%s",
                                          subject, body, attachmentFile == null ? null : attachmentFile.getAbsolutePath()) + toSuffix);
                System.out.println(String.format("Sending email according to command line: subject=%s body=%s attachment=%s",
                                          subject, body, attachmentFile == null ? null : attachmentFile.getAbsolutePath()) + toSuffix);

                daemonConfig.getPolicyDriverConfig().getMailServerConfig().getSignature();
                // Null rebranding overrides mean only the configured signature can be appended.
                sendMail(daemonConfig, sendTo.isEmpty() ? null : sendTo, subject, body, null, attachmentFile);

                logger.info("Sent email" + toSuffix);
                System.out.println("Sent email" + toSuffix);
            }
        } catch (MailException e) {
            // Log only the exception text, not its stack trace.
            logger.fatal("" + e);
            // The handshake check looks exactly two causes deep: a MailException wrapping X
            // wrapping an SSLHandshakeException triggers the dump, but a handshake exception as
            // the direct cause does not.
            if (e.getCause() != null &&
                e.getCause().getCause() != null &&
                e.getCause().getCause() instanceof SSLHandshakeException) {
                logSslProtocols();
            }
            System.exit(1);
        } catch (Throwable e) {
            // Covers every other failure, including parse errors and a missing body or subject,
            // with a full stack trace on both the log and stderr.
            logger.fatal(e, e);
            e.printStackTrace();
            System.exit(1);
        }
    }

    public static void testMail(@NonNull MailServerConfig mailServerConfig)
    throws MailException {
        // Sends with no explicit recipients.
        testMail(mailServerConfig, /* to= */ null);
    }

    public static void testMail(@NonNull MailServerConfig mailServerConfig, @CheckForNull List<String> to)
    throws MailException {
        // Both subject and body come from the message bundle, formatted with the product name.
        String subject = String.format(Messages.getString("Z9SendMail.mailtest.subject"), SoftwareVersion.PRODUCT);
        String body = String.format(Messages.getString("Z9SendMail.mailtest.body"), SoftwareVersion.PRODUCT);
        mailServerConfig.getSignature();
        sendMail(mailServerConfig, to, subject, body, /* mailRebrandingOverrides= */ null, /* attachment= */ null);
    }

    /**
     * Public variant for callers holding a whole daemon configuration; it sends without an
     * attachment.
     */
    public static void sendMail(@NonNull Z9DaemonConfig           daemonConfig,
                                List<String>           to,
                                String                 subject,
                                String                 body,
                                @CheckForNull MailRebrandingOverrides mailRebrandingOverrides)
    throws Exception {
        sendMail(daemonConfig,
                 to,
                 subject,
                 body,
                 mailRebrandingOverrides,
                 /* attachment= */ null);
    }

    static void sendMail(@NonNull Z9DaemonConfig            daemonConfig,
                         @CheckForNull List<String>              to,
                         String                  subject,
                         String                  body,
                         @CheckForNull MailRebrandingOverrides   mailRebrandingOverrides,
                         @CheckForNull File                      attachment)
    throws Exception {
        MailServerConfig mailServerConfig = daemonConfig.getPolicyDriverConfig().getMailServerConfig();
        sendMail(mailServerConfig,
                 to,
                 subject,
                 body,
                 mailRebrandingOverrides,
                 attachment);
    }

    static void sendMail(@NonNull MailServerConfig          mailServerConfig,
                         @CheckForNull List<String>              to,
                         String                  subject,
                         String                  body,
                         @CheckForNull MailRebrandingOverrides   mailRebrandingOverrides,
                         @CheckForNull File                      attachment)
    throws MailException {
        // The guard avoids resolving the absolute path when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("sendMail: attachment=%s",
                                       attachment == null ? null : attachment.getAbsolutePath()));
        }

        try {
            String signature;
            // A non-blank signature from the overrides wins; a null or blank one falls back to the
            // configured signature.
            if (mailRebrandingOverrides != null && !NullSafe.isNullOrBlank(mailRebrandingOverrides.signature)) {
                // A signature from rebranding takes precedence over the configured one.
                signature = mailRebrandingOverrides.signature;
            } else {
                signature = mailServerConfig.getSignature();
            }
            // The signature is framed by newlines: body "Hi" with signature "Ops" becomes
            // "Hi\nOps\n". A null or blank signature leaves the body unchanged.
            if (!NullSafe.isNullOrBlank(signature)) {
                body += "\n";
                body += signature;
                body += "\n";
            }
            // A disabled configuration only produces a warning; the send is still attempted.
            if (!mailServerConfig.getEnabled()) logger.warn("MailServerConfig not enabled");

            Mailer mailer = MailerFactory.buildMailer(mailServerConfig, mailRebrandingOverrides);
            if (mailer == null) {
                // This is a RuntimeException, not a MailException, so it skips the catch below and
                // reaches main's Throwable handler.
                throw new RuntimeException("Could not create Mailer - please check configuration");
            }

            mailer.mail(to, subject, body, attachment);
        } catch (MailException e) {
            // Logged here at WARN and rethrown, so main logs the same exception again at fatal.
            MailerFactory.logMailException(logger, Level.WARN, e);
            throw e;
        }
    }

    //TODO: move this helper method to a commonly available utility package
    static void logSslProtocols() {
        // Reads defaults from an unconnected socket made by the default factory. Any failure is
        // logged at error and swallowed, so main still reaches its exit.
        try {
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLSocket socket = (SSLSocket) factory.createSocket();

            // Each line is written at fatal, the same level as the mail error logged in main.
            logger.fatal("Supported Protocols: ");
            for (String i : socket.getSupportedProtocols()) {
                logger.fatal(" " + i);
            }

            logger.fatal("Enabled Protocols: ");
            for (String i : socket.getEnabledProtocols()) {
                logger.fatal(" " + i);
            }

            logger.fatal("Supported Cipher Suites: ");
            for (String i : socket.getSupportedCipherSuites()) {
                logger.fatal(" " + i);
            }

            logger.fatal("Enabled Cipher Suites: ");
            for (String i : socket.getEnabledCipherSuites()) {
                logger.fatal(" " + i);
            }
        } catch (Exception e) {
            logger.error("Error getting SSL protocols", e);
        }
    }

}
