/*
 * Accepts a path string only if HTTP.checkNotAbsolute and HTTP.checkNoBacktracking both complete
 * without a BadRequestException. Null, empty and whitespace-only values pass, as does everything
 * when the DISABLE system property is true.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.HTTP;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webserver.BadRequestException;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NonAbsoluteNonBacktrackingPathValidator
   implements ConstraintValidator<NonAbsoluteNonBacktrackingPath, String>
{
   private static final Logger logger = LogManager.getLogger(NonAbsoluteNonBacktrackingPathValidator.class);

   private static final boolean DISABLE = NullSafe.equals(System.getProperty("NonAbsoluteNonBacktrackingPathValidator.DISABLE"), "true");

   @Override
   public void initialize(final NonAbsoluteNonBacktrackingPath constraintAnnotation)
   {
   }

   @Override
   public boolean isValid(final String value, final ConstraintValidatorContext constraintValidatorContext)
   {
      if (DISABLE)
      {
         if (logger.isTraceEnabled())
         {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
         }
         return true;
      }

      // Blankness is judged on the trimmed text, but the checks get the untrimmed value, so
      // leading or trailing spaces reach them unchanged.
      if ((value != null) && !value.trim().isEmpty())
      {
         try
         {
            // Order only decides which check throws first; either failure gives the same false
            // result.
            HTTP.checkNotAbsolute(value);
            HTTP.checkNoBacktracking(value);
         }
         catch (final BadRequestException e)
         {
            // The caught exception's detail is dropped; the log shows the rejected value itself.
            logger.info(String.format("%sisValid(%s): false: [%s]", Logging.logPrefix(value), Logging.toRefString(value), value));
            return false;
         }
      }
      if (logger.isTraceEnabled())
      {
         logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
      }
      return true;
   }
}
