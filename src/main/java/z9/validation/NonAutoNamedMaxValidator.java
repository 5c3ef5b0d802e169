/*
 * Limits the name length of AutoNamed objects to MAX characters, but only for names not set
 * automatically. A null name passes, and the DISABLE system property accepts everything.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AutoNamed;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NonAutoNamedMaxValidator
   implements ConstraintValidator<NonAutoNamedMax, AutoNamed>
{
   private static final Logger logger = LogManager.getLogger(NonAutoNamedMaxValidator.class);

   private static final boolean DISABLE = NullSafe.equals(System.getProperty("NonAutoNamedMaxValidator.DISABLE"), "true");

   /**
    * Public and read once at class load from NonAutoNamedMaxValidator.MAX, defaulting to 255; a
    * non-numeric value makes Integer.parseInt throw, so the class fails to initialize.
    */
   public static final int MAX = Integer.parseInt(System.getProperty("NonAutoNamedMaxValidator.MAX", "255"));

   @Override
   public void initialize(final NonAutoNamedMax constraintAnnotation)
   {
   }

   @Override
   public boolean isValid(final AutoNamed value, final ConstraintValidatorContext constraintValidatorContext)
   {
      if (DISABLE)
      {
         if (logger.isTraceEnabled())
         {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
         }
         return true;
      }
      
      // ignore auto-named objects
      if (NullSafe.equals(value.getAutoSetName(), true))
      {
         return true;
      }
      
      // don't do anything if value not set
      if (value.getName() == null)
      {
         return true;
      }
      
      // check length
      if (value.getName().length() > MAX)
      {
         return false;
      }

      // return success
      if (logger.isTraceEnabled())
      {
         logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
      }
      return true;
   }
}
