/*
 * Bean Validation check that a Dev address is not written as a URL. The address is trimmed and
 * lowercased, and it fails if it begins with any listed scheme prefix. Null or blank addresses
 * pass, as does everything when the disable property is set.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevAddrNoUrlFormatValidator implements ConstraintValidator<DevAddrNoUrlFormat, Dev>
{
   private final static Logger logger = LogManager.getLogger(DevAddrNoUrlFormatValidator.class);
   
   /**
    * Read once at class load; only the exact string true disables the check.
    */
   private final static boolean DISABLE =
         NullSafe.equals(System.getProperty("DevAddrNoUrlFormatValidator.DISABLE"), "true");

   // Common URL schemes to check for
   private static final String[] URL_PREFIXES = {
         "http://", "https://", "ftp://", "ftps://", "file://",
         "ldap://", "ldaps://", "mailto:", "news:", "telnet://",
         "ssh://", "sftp://"
   };

   @Override
   public void initialize(DevAddrNoUrlFormat constraintAnnotation)
   {
   }

   @Override
   public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext)
   {
      if (DISABLE)
      {
         if (logger.isTraceEnabled())
            logger.trace(Logging.logPrefix(value) +
                  "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
         return true;
      }
      
      final String address = value.getAddress();
      
      // null/blank is valid for this validator (not our responsibility)
      if (NullSafe.isNullOrBlank(address))
      {
         if (logger.isTraceEnabled())
            logger.trace(Logging.logPrefix(value) +
                  "isValid(" + Logging.toRefString(value) + "): true: null/blank address");
         // Null and blank addresses are left to other constraints.
         return true;
      }

      // Normalize to lowercase for case-insensitive URL prefix checking
      final String addressLower = address.trim().toLowerCase();

      // Check if the address starts with any common URL scheme
      for (String urlPrefix : URL_PREFIXES)
      {
         if (addressLower.startsWith(urlPrefix))
         {
            logger.info(Logging.logPrefix(value) +
                  "isValid(" + Logging.toRefString(value) + "): false: address starts with URL protocol: " + urlPrefix);
            // No custom violation is built, so the constraint's default message applies, and the
            // info log names the prefix that matched.
            return false;
         }
      }
      
      // true case
      if (logger.isTraceEnabled())
         logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
      return true;
   }
}
