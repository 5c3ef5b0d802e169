/*
 * Holds the email addresses and the phone numbers a send reached, one list per method.
 */
package z9.messaging;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class CredHolderMessagingResult {

   public List<String> mailSentTo = new ArrayList<>();
   public List<String> smsSentTo = new ArrayList<>();

   public CredHolderMessagingResult() {}
}
