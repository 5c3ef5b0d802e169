/*
 * Sends one message to a recipient by email, text/SMS or both, and reports which addresses it
 * reached. sendMessage builds the try order from preferMail. For each method enabled in the
 * message, it calls sendMessage_Mail or sendMessage_Sms. Each of these reads the recipient's
 * addresses, checks the config switch, renders text from Messages for the recipient's locale with
 * the message's formatArgs, and returns a SingleMethodResult. The results are merged into a
 * CredHolderMessagingResult, and a later method is skipped once one succeeded unless wuphf is set.
 * It throws when no address was attempted or when every attempt failed.
 */
package z9.messaging;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.mail.MessagingException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.config.Z9DaemonConfig;
import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.presentation.Messages;
import z9.tools.Z9SendMail;
import z9.tools.Z9SendSMS;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.rebranding.MailRebrandingOverrides;
import z9.webserver.rebranding.RebrandingPackageMgr;

/**
 * Orchestrate sending of a message to the Credential Holder using preferred method(s) and order
 * <p>
 * Methods currently supported: Email and Text/SMS.
 * <p>
 * Methods are tried in the preferred order; once one succeeds, the remaining methods are skipped
 * unless the message has wuphf set.
 */
@Obfuscate
public class CredHolderMessagingMgr {

   private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(CredHolderMessagingMgr.class, "z9.messaging", "CredHolderMessagingMgr");

   /**
    * Source of the mail server and SMS provider configs; each send checks its enabled flag here
    * and passes this object on to the sender.
    */
   private final Z9DaemonConfig daemonConfig;
   /**
    * May be null; then mail never gets rebranding overrides, even for a recipient that has a
    * rebranding code.
    */
   @CheckForNull
   private final RebrandingPackageMgr rebrandingPackageMgr;

   public CredHolderMessagingMgr(@NonNull Z9DaemonConfig daemonConfig,
                                 @CheckForNull RebrandingPackageMgr rebrandingPackageMgr) {

      this.daemonConfig = daemonConfig;
      this.rebrandingPackageMgr = rebrandingPackageMgr;
   }

   /**
    * Returns the addresses reached per method, or throws; a normal return means at least one send
    * call finished without an exception. Example: preferMail, both methods on, wuphf off, and two
    * emails that send fine give count 2 and success, so SMS is skipped. If that mail throws
    * instead, count is still 2 but success stays false, so SMS is tried next.
    */
   public CredHolderMessagingResult sendMessage(@NonNull MessageRecipient messageRecipient,
                                                @NonNull CredHolderMessage credHolderMessage,
                                                @NonNull DbFacade dbFacade, @NonNull Session session)
         throws CredHolderMessagingException {

      // The recipient's language becomes the locale used to look up every subject, body and SMS
      // format string.
      String language = messageRecipient.getLanguage(dbFacade, session);
      Locale locale = new Locale(language);

      final CredHolderMessagingResult result = new CredHolderMessagingResult();

      SingleMethodResult result_Sms = new SingleMethodResult();
      SingleMethodResult result_Mail = new SingleMethodResult();

      // Set by the first method whose send succeeded; with wuphf off it makes every later method
      // skip.
      boolean sentAtLeastOneSuccessfully = false;
      // Sum of addresses handed to senders across methods, failed sends included, so zero means no
      // send was ever attempted.
      int count = 0;

      // Always gets exactly two entries: MAIL then SMS when preferMail is set, otherwise SMS then
      // MAIL.
      List<Method> methodsInOrder = new ArrayList<>();
      if (credHolderMessage.preferMail) methodsInOrder.add(Method.MAIL);
      if (credHolderMessage.preferMail) methodsInOrder.add(Method.SMS);
      if (!credHolderMessage.preferMail) methodsInOrder.add(Method.SMS);
      if (!credHolderMessage.preferMail) methodsInOrder.add(Method.MAIL);

      for (Method method : methodsInOrder) {
         switch (method) {
            case SMS:
               // A method whose flag is off in the message is passed over without any log line.
               if (credHolderMessage.sendSms) {
                  if (sentAtLeastOneSuccessfully && !credHolderMessage.wuphf) {
                     // skip if sent successfully and wuphf is not set
                     logger.info("share " + messageRecipient + " sent via another method successfully, so skipping send by: " + method);

                  } else {
                     result_Sms = sendMessage_Sms(messageRecipient, locale, credHolderMessage, dbFacade, session);

                     // Merged for every method that runs, so with wuphf set both lists of the
                     // result can be filled.
                     result.smsSentTo.addAll(result_Sms.sentTo);
                     count += result_Sms.count;

                     if (result_Sms.sentAtLeastOneSuccessfully) {
                        sentAtLeastOneSuccessfully = true;
                     }
                  }
               }
               break;

            case MAIL:
               if (credHolderMessage.sendMail) {
                  if (sentAtLeastOneSuccessfully && !credHolderMessage.wuphf) {
                     // skip if sent successfully and wuphf is not set
                     logger.info("share " + messageRecipient + " sent via another method successfully, so skipping send by: " + method);

                  } else {
                     result_Mail = sendMessage_Mail(messageRecipient, locale, credHolderMessage, dbFacade, session);

                     result.mailSentTo.addAll(result_Mail.sentTo);
                     count += result_Mail.count;

                     if (result_Mail.sentAtLeastOneSuccessfully) {
                        sentAtLeastOneSuccessfully = true;
                     }
                  }
               }
               break;
         }
      }

      // Reached when each tried method had no addresses, was disabled in config, or threw before
      // setting its count, as a missing format key does.
      if (count == 0) {
         logger.warn("share " + messageRecipient +
                     ": No messages sent." +
                     "  credHolderMessage.sendSms=" + credHolderMessage.sendSms +
                     ", messageRecipient.phoneNumbers=" + messageRecipient.getPhoneNumbers() +
                     ", credHolderMessage.sendMail=" + credHolderMessage.sendMail +
                     ", messageRecipient.emailAddresses: " + messageRecipient.getEmailAddresses());

         throw new CredHolderMessagingException("No email addresses or phone numbers to share to");
      }

      // Addresses were attempted but every send threw, so nothing reached the recipient.
      if (!sentAtLeastOneSuccessfully) {
         throw new CredHolderMessagingException("Unable to successfully send any email or text/SMS");
      }

      return result;
   }

   /*package*/ enum Method {
      MAIL,
      SMS,
   }

   /*package*/ static class SingleMethodResult {
      /**
       * The number of addresses handed to the sender in one call. It is set just before that call,
       * so it counts a send that throws as well.
       */
      public int count = 0;
      /**
       * The exception caught around the send step, or null; any non-null value makes the method
       * count as failed.
       */
      public Exception exception = null;
      /**
       * Filled only after the send call returns, so it stays empty when the send throws.
       */
      public List<String> sentTo = new ArrayList<>();
      public boolean sentAtLeastOneSuccessfully = false;
   }

   /**
    * Dispatches one method to its sender with unchanged arguments.
    */
   @NonNull
   /*package*/ SingleMethodResult sendMessage_SingleMethod(@NonNull Method method,
                                                           @NonNull MessageRecipient messageRecipient,
                                                           Locale locale,
                                                           @NonNull CredHolderMessage credHolderMessage,
                                                           @NonNull DbFacade dbFacade, @NonNull Session session) {
      switch (method) {
         case SMS:
            return sendMessage_Sms(messageRecipient, locale, credHolderMessage, dbFacade, session);

         case MAIL:
            return sendMessage_Mail(messageRecipient, locale, credHolderMessage, dbFacade, session);

         // Thrown for any Method constant that has no case above.
         default:
            throw new IllegalArgumentException("Unknown/unsupported method: " + method);
      }
   }

   @NonNull
   /*package*/ SingleMethodResult sendMessage_Mail(@NonNull MessageRecipient messageRecipient,
                                                   Locale locale, @NonNull CredHolderMessage credHolderMessage,
                                                   @NonNull DbFacade dbFacade, @NonNull Session session) {

      // A fresh result starts with count 0 and no exception, so the early exits for no addresses
      // or disabled config report a failed, unattempted method.
      SingleMethodResult result = new SingleMethodResult();

      // Send by Email
      List<String> to = messageRecipient.getEmailAddresses();
      // Having no email addresses is not an error here; it only leaves count at zero.
      if (to.isEmpty()) {
         logger.info("share " + messageRecipient + ": email addresses: " + to.size() + ", not sending any email");
      } else {
         // Mail disabled in the policy driver config also leaves count at zero, logged as a
         // warning.
         if (!daemonConfig.getPolicyDriverConfig().getMailServerConfig().getEnabled()) {
            logger.warn("share " + messageRecipient + ": MailServerConfig not enabled, not sending any email");

         } else {
            logger.info("share " + messageRecipient + ": email addresses: " + to.size() + ", sending email");

            try {
               // These key checks throw inside the try, so a missing key is caught below and
               // stored as the exception before count is set.
               if (NullSafe.isNullOrBlank(credHolderMessage.mailSubjectFormatStrKey)) {
                  throw new IllegalArgumentException("sendMail=true but no mailSubjectFormatStrKey");
               }
               if ((credHolderMessage.mailBodyFormatStrKeys == null) ||
                   (credHolderMessage.mailBodyFormatStrKeys.length < 1)) {
                  throw new IllegalArgumentException("sendMail=true but no mailBodyFormatStrKeys");
               }
               if (NullSafe.isNullOrBlank(credHolderMessage.mailBodyFormatStrKeys[0])) {
                  throw new IllegalArgumentException("sendMail=true but no mailBodyFormatStrKeys[0]");
               }

               @SuppressWarnings("UnnecessaryLocalVariable")
               final String mailSubjectFormatStr = Messages.getString(locale, credHolderMessage.mailSubjectFormatStrKey);
               // formatArgs are spread as varargs into String.format, so the subject and every
               // body part share one argument list.
               final String mailSubject = String.format(mailSubjectFormatStr, (Object[]) credHolderMessage.formatArgs);

               @SuppressWarnings("UnnecessaryLocalVariable")
               String mailBody = "";
               // Body parts are joined with a blank line between them; null or empty keys and
               // blank looked-up strings are skipped. Example: keys A, empty, B, where A gives "Hi
               // %s" and B gives "Bye", with formatArgs ["Sam"], produce "Hi Sam", a blank line,
               // then "Bye".
               for (String mailBodyFormatStrKey : credHolderMessage.mailBodyFormatStrKeys) {
                  if (!NullSafe.isNullOrEmpty(mailBodyFormatStrKey)) {
                     final String mailBodyFormatStr = Messages.getString(locale, mailBodyFormatStrKey);
                     if (!NullSafe.isNullOrBlank(mailBodyFormatStr)) {
                        if (!mailBody.isEmpty()) {
                           mailBody += "\n\n";
                        }
                        mailBody += String.format(mailBodyFormatStr, (Object[]) credHolderMessage.formatArgs);
                     }
                  }
               }

               // Overrides are looked up only when the recipient has a rebranding code and a
               // manager was given; otherwise the mail is sent with null overrides.
               MailRebrandingOverrides mailRebrandingOverrides;
               if (messageRecipient.getRebrandingCode() == null) {
                  mailRebrandingOverrides = null;
               } else if (rebrandingPackageMgr != null) {
                  mailRebrandingOverrides = rebrandingPackageMgr.getMailRebrandingOverrides(messageRecipient.getRebrandingCode());
               } else {
                  mailRebrandingOverrides = null;
               }

               // One send call covers all addresses, so they are counted together as attempted
               // before it and recorded as sent after it; no per-address outcome exists.
               result.count = to.size();
               Z9SendMail.sendMail(daemonConfig, to, mailSubject, mailBody, mailRebrandingOverrides);

               // Reached only when sendMail returns normally, so sentTo lists every address of
               // that single call.
               result.sentTo.addAll(to);

            } catch (MessagingException e) {
               // A MessagingException is logged without its stack trace, while any other exception
               // below is logged with one.
               logger.warn("share " + messageRecipient + ": exception sending email: " + e);
               result.exception = e;

            } catch (Exception e) {
               logger.warn("share " + messageRecipient + ": exception sending email: " + e, e);
               result.exception = e;
            }
         }
      }

      // Success needs at least one address attempted and no exception, so a thrown send or a
      // failed key check both yield false.
      if ((result.count > 0) && (result.exception == null)) {
         logger.info("share " + messageRecipient + ": sent " + result.count + " email(s)");
         result.sentAtLeastOneSuccessfully = true;
      } else {
         result.sentAtLeastOneSuccessfully = false;
      }

      return result;
   }

   @NonNull
   /*package*/ SingleMethodResult sendMessage_Sms(@NonNull MessageRecipient messageRecipient,
                                                  Locale locale, @NonNull CredHolderMessage credHolderMessage,
                                                  @NonNull DbFacade dbFacade, @NonNull Session session) {

      // Follows the same steps as sendMessage_Mail for phone numbers, with one format key instead
      // of a subject and a body list.
      SingleMethodResult result = new SingleMethodResult();

      // Send by Text/SMS
      List<String> to = messageRecipient.getPhoneNumbers();
      if (to.isEmpty()) {
         logger.info("share " + messageRecipient + ": phone numbers: " + to.size() + ", not sending any text/SMS");
      } else {
         if (!daemonConfig.getPolicyDriverConfig().getSmsProviderConfig().getEnabled()) {
            logger.warn("share " + messageRecipient + ": SmsProviderConfig not enabled, not sending any text/SMS");

         } else {
            logger.info("share " + messageRecipient + ": phone numbers: " + to.size() + ", sending text/SMS");

            try {
               // A blank SMS key throws inside the try and is stored before count is set, so it
               // adds nothing to the caller's count.
               if (NullSafe.isNullOrBlank(credHolderMessage.smsMessageFormatStrKey)) {
                  throw new IllegalArgumentException("sendSms=true but no smsMessageFormatStrKey");
               }

               final String smsMessageFormatStr = Messages.getString(locale, credHolderMessage.smsMessageFormatStrKey);
               final String smsMessage = String.format(smsMessageFormatStr, (Object[]) credHolderMessage.formatArgs);

               // Counted before the send, as for mail, so a throwing send still counts all numbers
               // as attempted.
               result.count = to.size();
               Z9SendSMS.sendSMS(daemonConfig, to, smsMessage);

               result.sentTo.addAll(to);

            } catch (Exception e) {
               // Matched by class name rather than instanceof, so no import of that class is
               // needed; those exceptions are logged without a stack trace, and all others with
               // one.
               if ("com.twilio.exception.TwilioException".equals(e.getClass().getName())) {
                  logger.warn("share " + messageRecipient + ": exception sending text/SMS: " + e);
               } else {
                  logger.warn("share " + messageRecipient + ": exception sending text/SMS: " + e, e);
               }
               result.exception = e;
            }
         }
      }

      // Same success rule as for mail: numbers were attempted and nothing was thrown.
      if ((result.count > 0) && (result.exception == null)) {
         logger.info("share " + messageRecipient + ": sent " + result.count + " text/SMS(s)");
         result.sentAtLeastOneSuccessfully = true;
      } else {
         result.sentAtLeastOneSuccessfully = false;
      }

      return result;
   }
}
