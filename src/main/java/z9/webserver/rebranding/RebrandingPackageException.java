/*
 * Checked exception carrying a message and, through the second constructor, an underlying cause.
 */
package z9.webserver.rebranding;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class RebrandingPackageException extends Exception {

   public RebrandingPackageException(String message) {
      super(message);
   }

   public RebrandingPackageException(String message, Throwable cause) {
      super(message, cause);
   }

}
