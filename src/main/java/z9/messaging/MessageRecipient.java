/*
 * Describes who a message goes to: the language for its text, an optional rebranding code for
 * mail, and the phone numbers and email addresses to try.
 */
package z9.messaging;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.hibernate.Session;

import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;

@Obfuscate
public interface MessageRecipient {

   @NonNull
   String getLanguage(DbFacade dbFacade, Session session);

   @CheckForNull
   Integer getRebrandingCode();

   @NonNull
   List<String> getPhoneNumbers();

   @NonNull
   List<String> getEmailAddresses();
}
