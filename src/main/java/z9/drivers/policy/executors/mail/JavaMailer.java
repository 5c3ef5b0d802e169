/*
 * Sends one UTF-8 email over SMTP with Jakarta Mail, either as plain text or with a single file
 * attachment. mail resolves the sender, recipients and session properties from the
 * MailServerConfig and the optional rebranding overrides, and builds a fresh Session whose debug
 * output goes to the logger. It then opens a transport, connects with or without credentials,
 * builds and sends the message, and closes the transport and debug stream in a finally block. A
 * disabled config or an empty recipient list throws before any session exists, and later failures
 * are converted through MailExceptionFactory.
 */
package z9.drivers.policy.executors.mail;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.NoSuchProviderException;
import jakarta.mail.Provider;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.config.MailServerConfig;
import z9.drivers.policy.executors.mail.exceptions.InvalidSenderException;
import z9.drivers.policy.executors.mail.exceptions.JavaMailNotEnabledException;
import z9.drivers.policy.executors.mail.exceptions.MailException;
import z9.drivers.policy.executors.mail.exceptions.MailExceptionFactory;
import z9.drivers.video.motion.MIME;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.rebranding.MailRebrandingOverrides;

@Obfuscate
class JavaMailer implements Mailer {

  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
    JavaMailer.class,
    "z9.drivers.policy.executors.mail",
    "JavaMailer"
  );

  static final String MAIL_CHARSET = "UTF-8";

  private final MailServerConfig mailServerConfig;
  @CheckForNull private final MailRebrandingOverrides mailRebrandingOverrides;

  public JavaMailer(
    @NonNull MailServerConfig mailServerConfig,
    @CheckForNull MailRebrandingOverrides mailRebrandingOverrides
  ) {
    this.mailServerConfig = mailServerConfig;
    this.mailRebrandingOverrides = mailRebrandingOverrides;
  }

  @Override
  public void mail(
    @CheckForNull List<String> oTo,
    @NonNull String subject,
    @NonNull String body,
    @CheckForNull File attachmentFile
  ) throws MailException {
    // Checked first, so a disabled mail server never builds a session or resolves recipients.
    if (!mailServerConfig.getEnabled()) throw new JavaMailNotEnabledException();

    // The sender is the rebranding from if it is non-blank, then the configured from, then
    // DEFAULT_FROM with a warning. For example, an override of "  " counts as blank and is
    // skipped.
    String from;
    if (
      mailRebrandingOverrides != null
        && !NullSafe.isNullOrBlank(mailRebrandingOverrides.from)
    ) {
      from = mailRebrandingOverrides.from;
    } else {
      from = mailServerConfig.getFrom();
    }

    if (NullSafe.isNullOrBlank(from)) {
      logger.warn("From is null/blank, using default: " + MailServerConfig.DEFAULT_FROM);
      from = MailServerConfig.DEFAULT_FROM;
    }

    final String host = mailServerConfig.getServer();
    final String username = mailServerConfig.getUsername();
    final String password = mailServerConfig.getPassword();
    final boolean tls = mailServerConfig.isTls();

    // A null or empty caller list falls back to the configured default recipients, while a
    // non-empty caller list replaces them entirely.
    List<String> to = oTo;
    if (to == null || to.isEmpty()) {
      to = mailServerConfig.getDefaultTo();
    }

    // Thrown outside the outer try below, so it reaches the caller as is rather than through
    // MailExceptionFactory.
    if (to == null || to.isEmpty()) throw new InvalidSenderException("No \"to\" specified");

    final Date date = new Date();
    logger.info(
      String.format(
        "Mailing [to=%s] [subject=%s] [date=%s] [attachmentFile=%s]",
        to,
        subject,
        date,
        attachmentFile
      )
    );

    if (logger.isTraceEnabled()) {
      logger.trace("body:\n" + body);
    }

    // Get a Properties object
    final Properties props = new Properties();

    // Credentials are used only with a non-blank username and a non-null password, so username
    // "ops" with password "" still authenticates. Only the unauthenticated path needs
    // mail.smtp.host, because connect() takes no arguments, while the authenticated connect is
    // given the host directly.
    final boolean authenticate = (
      !NullSafe.isNullOrBlank(username)
        && password != null
    );
    if (!authenticate) {
      props.put("mail.smtp.host", host);
    }

    if (tls) {
      props.put("mail.smtp.starttls.enable", "true");
    }

    if (mailServerConfig.getPort() != null) {
      // Concatenated to a String because Properties.getProperty, which Jakarta Mail reads, returns
      // null for values that are not Strings.
      props.put("mail.smtp.port", "" + mailServerConfig.getPort());
    }

    if (logger.isDebugEnabled()) {
      props.put("mail.debug", "true");
    }

    // Extra session properties from the configuration; "UNDEFINED" keys are skipped
    if (mailServerConfig.getKeyValuePairs() != null) {
      // These pairs are put after the built-in settings, so a pair keyed mail.smtp.port replaces
      // the configured port.
      for (KeyValuePair kvp : mailServerConfig.getKeyValuePairs()) {
        if (NullSafe.equals(kvp.getKeyStr(), "UNDEFINED")) {
          continue;
        }
        props.put(kvp.getKeyStr(), kvp.getValueStr());
      }
    }

    // getInstance, unlike getDefaultInstance, builds a new session from these properties on every
    // call, so settings never carry over from one mail to the next.
    final Session session = Session.getInstance(props);

    final String protocol = "smtp";

    boolean providerFound = false;
    Provider[] providers = session.getProviders();
    for (Provider provider : session.getProviders()) {
      if (provider.getProtocol().equals(protocol)) {
        providerFound = true;
        break;
      }
    }

    // A missing smtp provider only logs diagnostics here, and the real failure surfaces when
    // getTransport throws below.
    if (!providerFound) {
      logger.warn("Provider not found for protocol: " + protocol);
      logger.warn("Available providers: " + providers.length);
      for (Provider provider : session.getProviders()) {
        logger.warn(" Protocol: " + provider.getProtocol() + ", Class: " + provider.getClassName());
      }
    }

    // Session debug lines, turned on by mail.debug above, go to this logger at DEBUG instead of
    // standard output.
    final LoggingPrintStream debugOut = new LoggingPrintStream(logger, Level.DEBUG);
    session.setDebugOut(debugOut);

    Transport transport = null;
    try {
      // On NoSuchProviderException, the first catch lists the registered providers and tries to
      // load each smtp provider class to show why the lookup failed. Both catches rethrow into the
      // outer catch.
      try {
        transport = session.getTransport(protocol);
      } catch (NoSuchProviderException e) {
        logger.warn("Could not get transport for protocol: " + protocol, e);
        logger.warn("Available providers: " + providers.length);
        for (Provider provider : session.getProviders()) {
          String providerClassName = provider.getClassName();
          logger.warn(" Protocol: " + provider.getProtocol() + ", Class: " + providerClassName);

          if (provider.getProtocol().equals(protocol)) {
            try {
              Class.forName(providerClassName);
              logger.warn("  class loaded successfully: " + providerClassName);
            } catch (Exception e2) {
              logger.warn("  unable to load class: " + providerClassName + ": " + e2, e2);
            }
          }

        }
        throw e;
      } catch (Exception e) {
        logger.warn("Could not get transport for protocol: " + protocol, e);
        throw e;
      }

      if (authenticate) {
        transport.connect(host, username, password);
      } else {
        transport.connect();
      }

      final MimeMessage msg = new MimeMessage(session);

      msg.setFrom(new InternetAddress(from));

      // Each address string is parsed here, and a malformed one throws before anything is sent.
      InternetAddress[] address = new InternetAddress[to.size()];
      for (int i = 0; i < to.size(); i++) {
        address[i] = new InternetAddress(to.get(i));
      }
      msg.setRecipients(Message.RecipientType.TO, address);

      msg.setSubject(subject, MAIL_CHARSET);
      msg.setSentDate(date);

      // With an attachment, a multipart holds the text first and the file second. The file's
      // content type comes from MIME.buildMimetypesFileTypeMap and its attachment name from the
      // file's own name.
      if (attachmentFile == null) {
        msg.setText(body, MAIL_CHARSET);
      } else {
        // create the Multipart and add its parts to it
        final MimeBodyPart messageBodyPart1 = new MimeBodyPart();
        messageBodyPart1.setText(body, MAIL_CHARSET);

        final MimeBodyPart messageBodyPart2 = new MimeBodyPart();
        final FileDataSource source = new FileDataSource(attachmentFile);
        source.setFileTypeMap(MIME.buildMimetypesFileTypeMap());
        messageBodyPart2.setDataHandler(new DataHandler(source));
        messageBodyPart2.setFileName(source.getName());

        final Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(messageBodyPart1);
        multipart.addBodyPart(messageBodyPart2);

        // set the Multipart as the message's content
        msg.setContent(multipart);
      }

      // Transport.sendMessage, unlike Transport.send, does not update the headers itself, so this
      // call must come first.
      msg.saveChanges();

      transport.sendMessage(msg, address);
    } catch (Exception e) {
      // Every failure inside the try, including connect and send errors, reaches the caller as a
      // MailException built by MailExceptionFactory.
      throw MailExceptionFactory.getMailException(e);
    } finally {
      // A close failure is only logged, so it cannot replace an exception that is already
      // propagating.
      try {
        if (transport != null) {
          transport.close();
        }
      } catch (Exception e) {
        logger.warn(e, e);
      }
      debugOut.close(); // ends the stream's logging thread
    }
  }
}
