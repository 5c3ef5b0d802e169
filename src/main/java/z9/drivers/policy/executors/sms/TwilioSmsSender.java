/*
 * Delivers one SMS through the Twilio REST library, using the account SID, auth token and sender
 * number from the provider config. sendSms rejects a blank number or message, then honors the
 * z9.smsLogOnly system property by logging instead of sending. Otherwise it initializes the Twilio
 * client and creates the message. Every failure is logged as a warning and rethrown to the caller.
 */
package z9.drivers.policy.executors.sms;

import com.twilio.Twilio;
import com.twilio.exception.ApiException;
import com.twilio.rest.api.v2010.account.Message;
import com.twilio.type.PhoneNumber;

import org.apache.logging.log4j.Logger;

import z9.config.SmsProviderConfig;
import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class TwilioSmsSender implements SmsSender {
  private static final Logger logger =
      UnobfuscatedLoggerFactory.getLogger(TwilioSmsSender.class, "z9.drivers.policy.executors.sms", "TwilioSmsSender");

  /**
   * Supplies credentials and the sender number on every send; it is never re-validated here,
   * because the factory checks it first.
   */
  final SmsProviderConfig smsProviderConfig;

  public TwilioSmsSender(SmsProviderConfig smsProviderConfig) {
    this.smsProviderConfig = smsProviderConfig;
  }

  /** {@inheritDoc} */
  @Override
  public void sendSms(String phoneNumber, String messageContent) throws Exception {
    try {
      if (NullSafe.isNullOrBlank(phoneNumber)) {
        throw new IllegalArgumentException("No phoneNumber");
      } else if (NullSafe.isNullOrBlank(messageContent)) {
        throw new IllegalArgumentException("No messageContent");

      } else if (Boolean.getBoolean("z9.smsLogOnly")) {
        // Log-only mode: skip the actual Twilio send
        logger.info("z9.smsLogOnly: skipping Twilio send to "+phoneNumber+": messageContent="+messageContent);
        // Returning skips both client setup and the send. Boolean.getBoolean treats the property
        // as on only when it equals "true", ignoring case.
        return;
      }

      // Twilio.init sets the library's process-wide credentials, so it runs on every send with
      // this config's values.
      Twilio.init(smsProviderConfig.getAccountSid(), smsProviderConfig.getAuthToken());
      logger.info("sending text/SMS to "+phoneNumber+": messageContent="+messageContent);

      // Blocks until the API call returns, and the message SID is logged as confirmation of the
      // send.
      Message message = Message.creator(new PhoneNumber(phoneNumber),
          new PhoneNumber(smsProviderConfig.getFrom()),
          messageContent).create();

      logger.info("Text/SMS sent to "+phoneNumber+": sid="+message.getSid());

    } catch (ApiException e) {
      logger.warn("Failed to send text/SMS to "+phoneNumber+": "+e);
      throw e;
    } catch (Exception e) {
      logger.warn("Failed to send text/SMS to "+phoneNumber+": "+e, e);
      throw e;
    }
  }
}
