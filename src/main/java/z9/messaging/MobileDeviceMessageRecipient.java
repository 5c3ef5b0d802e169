/*
 * Recipient backed by a mobile device. It offers the device's phone number for text/SMS and no
 * email addresses. Its language comes from the database facade, and it carries a rebranding code
 * given at construction.
 */
package z9.messaging;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.om.mobile.MobileDevice;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class MobileDeviceMessageRecipient implements MessageRecipient {

   private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(MobileDeviceMessageRecipient.class, "z9.messaging", "MobileDeviceMessageRecipient");

   private final MobileDevice mobileDevice;
   @CheckForNull
   private final Integer rebrandingCode;

   public MobileDeviceMessageRecipient(
      @NonNull MobileDevice mobileDevice, @CheckForNull Integer rebrandingCode
   ) throws CredHolderMessagingException {

      this.mobileDevice = mobileDevice;
      this.rebrandingCode = rebrandingCode;
   }

   @Override
   @NonNull
   public String getLanguage(DbFacade dbFacade, Session session) {
      // The local value starts null, so the language always comes from dbFacade.
      String language = null;
      if (NullSafe.isNullOrBlank(language)) {
         language = dbFacade.getLanguage(session);
      }
      return language;
   }

   @Override
   @CheckForNull
   public Integer getRebrandingCode() {return rebrandingCode;}

   @Override
   @NotNull
   public List<String> getPhoneNumbers() {
      // Holds at most one number, the device's; a null or blank number gives an empty list and a
      // warning, and then the SMS path sends nothing.
      List<String> to = new ArrayList<>();

      @SuppressWarnings("UnnecessaryLocalVariable")
      String phoneNumber = mobileDevice.getPhoneNumber();
      if (!NullSafe.isNullOrBlank(phoneNumber)) {
         to.add(phoneNumber);
      } else {
         logger.warn("getPhoneNumbers: No phone number for MobileDevice with mobileId=" + mobileDevice.getMobileId());
      }
      return to;
   }


   @Override
   @NotNull
   public List<String> getEmailAddresses() {
      // Always empty, so the mail path never sends for this recipient.
      List<String> to = new ArrayList<>();
      return to;
   }

   @Override
   public String toString() {
      // Appears in every log line of the messaging manager, so it shows the device's identifiers
      // and its phone number.
      return "MobileDevice[" +
             "unid=" + mobileDevice.getUnid() +
             ", mobileId=" + mobileDevice.getMobileId() +
             ", phoneNumber=" + mobileDevice.getPhoneNumber() +
             ']';
   }
}
