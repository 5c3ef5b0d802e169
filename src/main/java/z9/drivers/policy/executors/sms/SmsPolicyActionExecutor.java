/*
 * Sends the triggering event as an SMS to numbers listed on the policy action and, optionally, to
 * the mobile phones of the policy owner's credential holder. init stores the provider config,
 * replacing it with a default-constructed one if it is enabled but incomplete. executePolicyAction
 * checks the config, picks a language, builds the text with buildMessage and gathers recipients.
 * It then calls the static sendSms, which checks the config again and obtains a sender from
 * SmsSender.forSmsProviderConfig for each attempt. Missing-provider and missing-recipient cases
 * are logged at debug level only, and other failures are logged as errors.
 */
package z9.drivers.policy.executors.sms;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;

import z9.config.PolicyDriverConfig;
import z9.config.SmsProviderConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoneType;
import z9.om.evt.Evt;
import z9.om.policy.Policy;
import z9.om.policy.SmsPolicyAction;
import z9.presentation.EvtStringFormat;
import z9.presentation.StringFormatter;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class SmsPolicyActionExecutor implements PolicyActionExecutor<SmsPolicyAction>{
  private static final Logger logger =
      UnobfuscatedLoggerFactory.getLogger(SmsPolicyActionExecutor.class, "z9.drivers.policy.executors.sms", "SmsPolicyActionExecutor");

  /**
   * Number of attempts per phone number in sendSms; at 1, each number is tried exactly once and
   * the first failure is final.
   */
  static final int RETRIES = 1;
  static final int DELAY_BETWEEN_RETRIES = 0;

  private Z9DaemonGlobals daemonGlobals;
  /**
   * Set in init and possibly replaced there; executePolicyAction checks it on every call before
   * doing any work.
   */
  private SmsProviderConfig smsProviderConfig;

  /** {@inheritDoc} */
  @Override
  public void init(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade,
      @NonNull PolicyDriverConfig policyDriverConfig, @NonNull ThreadGroup threadGroup) {
    this.daemonGlobals = daemonGlobals;
    this.smsProviderConfig = policyDriverConfig.getSmsProviderConfig();
    if (smsProviderConfig.getEnabled()) {
      try {
        checkEnabledAndCompletelyConfigured(smsProviderConfig);
        logger.info(String.format("SMS provider enabled: provider=%s",
            smsProviderConfig.getProvider()));
      } catch(Exception e) {
        logger.warn("SMS provider enabled, but incompletely configured, disabling: "+e);
        // Swapping in a default-constructed config means later checks fail with
        // NoSmsProviderException instead of using the partial settings.
        smsProviderConfig = new SmsProviderConfig(); // defaults
      }
    } else {
      logger.info("SMS provider not enabled");
    }
  }

  /**
   * Checks run in a fixed order: enabled, provider type, account SID, auth token, then sender
   * number. The first one that fails determines the exception message.
   */
  public static void checkEnabledAndCompletelyConfigured(SmsProviderConfig smsProviderConfig) throws NoSmsProviderException {
    if (!smsProviderConfig.getEnabled()) {
      throw new NoSmsProviderException(String.format("No SMS provider enabled"));
    }
    if (smsProviderConfig.getProvider() == null) {
      throw new NoSmsProviderException(String.format("No SMS provider (type) configured"));
    }
    if (NullSafe.isNullOrBlank(smsProviderConfig.getAccountSid())) {
      throw new NoSmsProviderException(String.format("No SMS account SID configured"));
    }
    if (NullSafe.isNullOrBlank(smsProviderConfig.getAuthToken())) {
      throw new NoSmsProviderException(String.format("No SMS auth token configured"));
    }
    if (NullSafe.isNullOrBlank(smsProviderConfig.getFrom())) {
      throw new NoSmsProviderException(String.format("No SMS 'from' number configured"));
    }
  }

  /** {@inheritDoc} */
  @Override public void start() {}

  /** {@inheritDoc} */
  @Override public void stop() {}

  /** {@inheritDoc} */
  @Override public void executePolicyAction(Policy policy, PolicyActionContext context, SmsPolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {
    try {
      checkEnabledAndCompletelyConfigured(smsProviderConfig);

      Cred ownerCred = null;
      CredHolder ownerCredHolder = null;
      // The possibly null sendToPolicyOwner flag is compared against true, and the owner is looked
      // up only when the policy actually has an owner credential.
      if (NullSafe.equals(action.getSendToPolicyOwner(), true) && policy.getOwnerCred() != null) {
        ownerCred = sessionHolder.getOrOpenSession().load(Cred.class, policy.getOwnerCred().getUnid());
        ownerCredHolder = ownerCred.getCredHolder();
      }

      // Preferred language priority: 1: from cred or cred holder 2: from policy action 3: system default
      String language = action.getLanguage();
      // Later assignments win, so a non-blank credential language overrides the holder's, which
      // overrides the action's. For example, action "en", holder "fr" and a blank credential
      // language give "fr".
      if (ownerCredHolder != null && !NullSafe.isNullOrBlank(ownerCredHolder.getLanguage())) {
        language = ownerCredHolder.getLanguage();
      }
      if (ownerCred != null && !NullSafe.isNullOrBlank(ownerCred.getLanguage())) {
        language = ownerCred.getLanguage();
      }

      // No triggering event, or blank rendered text, ends the action quietly without an error log.
      String message = buildMessage(context, language, logPrefix);
      if (NullSafe.isNullOrEmpty(message)) {
        logger.info(logPrefix+"No message, not sending SMS");
        return;
      }

      // List of numbers from the action
      List<String> sendTo = new ArrayList<String>();
      // Null or blank numbers from the action are dropped.
      if (action.getSendTo() != null) {
        for (String phoneNumber : action.getSendTo()) {
          if (!NullSafe.isNullOrBlank(phoneNumber)) {
            sendTo.add(phoneNumber);
          }
        }
      }

      // Optionally add mobile numbers from the owner's cred holder
      if (ownerCredHolder != null) {
        // Only MOBILE entries with a non-blank number are added, and no duplicates are removed. A
        // number listed both on the action and on the holder is texted twice.
        boolean anyCredHolderPhone = false;
        for (CredHolderPhone credHolderPhone : ownerCredHolder.getPhones()) {
          if (credHolderPhone.getType() != CredHolderPhoneType.MOBILE || NullSafe.isNullOrBlank(credHolderPhone.getPhoneNumber()))
            continue;
          sendTo.add(credHolderPhone.getPhoneNumber());
          anyCredHolderPhone = true;
        }
      }

      // Raised as NoSendToException so the catch below logs it only at debug level.
      if (sendTo.isEmpty()) {
        throw new NoSendToException("No 'to' phones in configuration, policy, or owner; cannot send SMS");
      }

      // The per-number failure map returned here is not inspected; sendSms has already logged each
      // failure as a warning.
      sendSms(logPrefix, smsProviderConfig, sendTo, message);

    } catch (Exception e) {
      String msg = String.format(logPrefix+"executePolicyAction: Error applying %s to %s: %s", z9.util.Logging.policyToString(policy), context.toString(), e);
      // These two exceptions mark expected configuration gaps, so they produce debug output only,
      // and without a stack trace.
      if (e instanceof NoSmsProviderException || e instanceof NoSendToException) {
        if (logger.isDebugEnabled())
          logger.debug(msg);
      } else {
        logger.error(msg, e);
      }
    }
  }

  /**
   * Returns null in two cases: the context has no triggering event, or the language-specific SMS
   * rendering is blank. executePolicyAction then skips sending.
   */
  private String buildMessage(PolicyActionContext context, String language, String logPrefix) {
    Evt evt = (context.triggeringSource == null ? null : context.triggeringSource.evt);
    if (evt == null) {
      logger.info(logPrefix+"No triggering event, returning null message");
      return null;
    }

    // The formatter is chosen per call for the language resolved by the caller.
    StringFormatter stringFormatter = StringFormatter.INSTANCE(language, daemonGlobals);
    StringBuilder message = new StringBuilder();
    message.append(stringFormatter.evtToStr(evt, EvtStringFormat.SMS, daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit()));

    if (NullSafe.isNullOrBlank(message.toString())) {
      logger.info(logPrefix+"evtToStr returned null/empty, returning null message, evt: "+z9.util.Logging.evtToString(evt));
      return null;
    }

    return message.toString();
  }

  @SuppressFBWarnings("UC_USELESS_CONDITION")
  public static Map<String,Exception> sendSms(String logPrefix, SmsProviderConfig smsProviderConfig, List<String> sendTo, String message) throws NoSendToException, NoSmsProviderException {
    // A disabled provider throws here with its own message; an enabled one still goes through the
    // full completeness check.
    if (!smsProviderConfig.getEnabled()) {
      throw new NoSmsProviderException(String.format("No SMS provider configured"));
    } else {
      // NB: throws exceptions
      checkEnabledAndCompletelyConfigured(smsProviderConfig);
    }

    // For interface with nullable externals
    List<String> to = new ArrayList<String>();
    // The message is checked before the recipients, so a blank message throws
    // IllegalArgumentException even when there are no numbers.
    if (NullSafe.isNullOrBlank(message)) {
      throw new IllegalArgumentException("No message");
    }
    // A null list is treated as empty and leads to NoSendToException below.
    if (sendTo != null) {
      to.addAll(sendTo);
    }
    if (to.isEmpty()) {
      throw new NoSendToException("No default to phone number(s) in configuration or policy, cannot send SMS");
    }

    Map<String,Exception> result = new HashMap<>();
    for (String phoneNumber : to) {
      try {
        for (int i = 0; i < RETRIES; ++i) {
          try {
            // A fresh sender is created on every attempt, which also repeats the configuration
            // check.
            SmsSender s = SmsSender.forSmsProviderConfig(smsProviderConfig);
            s.sendSms(phoneNumber, message);
            if (i > 0)
              logger.info(logPrefix+String.format("executeSmsPolicyAction: attempt %d of %d: Success", i+1, RETRIES));
            break;
          } catch (Exception e) {
            String msg = String.format(logPrefix+"executeSmsPolicyAction: attempt %d of %d: Error: %s", i+1, RETRIES, e);
            logger.warn(msg, e);
            // Only the last attempt rethrows, passing the failure to the outer catch, which
            // records it for this number.
            if (i == (RETRIES-1))
              throw e;
          }
        }
      } catch (Exception e) {
        logger.warn("Failed to send to "+phoneNumber+": "+e, e);
        result.put(phoneNumber, e);
      }
    }
    return result;
  }
}
