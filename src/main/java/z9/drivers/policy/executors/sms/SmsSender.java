/*
 * Sends one SMS through a provider implementation chosen by a factory. The factory rejects a null
 * or incomplete config before reading the provider type, and it handles only TWILIO; any other
 * type throws IllegalArgumentException.
 */
package z9.drivers.policy.executors.sms;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.config.SmsProviderConfig;
import z9.obfuscation.Obfuscate;

@Obfuscate
public interface SmsSender {

  /**
   * Implementations throw on failure; a normal return is taken as success by callers.
   */
  void sendSms(String phoneNumber, String messageContent) throws Exception;

  public static SmsSender forSmsProviderConfig(@NonNull SmsProviderConfig smsProviderConfig) throws NoSmsProviderException {
    if (smsProviderConfig == null) {
      throw new IllegalArgumentException("null smsProviderConfig");
    }
    SmsPolicyActionExecutor.checkEnabledAndCompletelyConfigured(smsProviderConfig);
    // getProvider is non-null here because the completeness check above rejects a null provider.
    switch (smsProviderConfig.getProvider()) {
    case TWILIO:
      return new TwilioSmsSender(smsProviderConfig);
    default:
      throw new IllegalArgumentException("Unknown/unsupported SmsProvider: "+smsProviderConfig.getProvider());
    }
  }
}
