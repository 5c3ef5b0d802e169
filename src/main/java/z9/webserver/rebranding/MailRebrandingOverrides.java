/*
 * Holds a rebranding's mail signature and sender address; either may be null when the rebranding
 * supplies none.
 */
package z9.webserver.rebranding;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class MailRebrandingOverrides {

   @CheckForNull
   public String signature;
   @CheckForNull
   public String from;

   public MailRebrandingOverrides(@CheckForNull String signature, @CheckForNull String from) {
      this.signature = signature;
      this.from = from;
   }

}
