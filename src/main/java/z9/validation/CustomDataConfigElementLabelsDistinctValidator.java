/*
 * Bean Validation check that no two elements of a CustomDataConfig share the same label text.
 * Labels are collected into a HashSet and the first repeat fails the config. An uninitialized
 * Hibernate list, or the disable property, makes it pass without looking at the elements.
 */
package z9.validation;

import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentList;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomDataConfigElement;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CustomDataConfigElementLabelsDistinctValidator
      implements ConstraintValidator<CustomDataConfigElementLabelsDistinct, CustomDataConfig>
{
   private final static Logger logger = LogManager.getLogger(CustomDataConfigElementLabelsDistinctValidator.class);
   
   /**
    * Evaluated once at class load; only the exact value true disables the check.
    */
   private final static boolean DISABLE =
         NullSafe.equals(System.getProperty("CustomDataConfigElementLabelsDistinctValidator.DISABLE"), "true");

   @Override
   public void initialize(CustomDataConfigElementLabelsDistinct constraintAnnotation)
   {
   }
   
   @Override
   public boolean isValid(CustomDataConfig value, ConstraintValidatorContext constraintValidatorContext)
   {
      if (DISABLE)
      {
         if (logger.isTraceEnabled())
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
         return true;
      }
      
      //  Defensive check for PersistentList not initialized
      if (value.getElements() instanceof PersistentList &&
          !((PersistentList) value.getElements()).wasInitialized())
      {
         logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): " +
               "PersistentList !wasInitialized, skipping validation");
         // Returning here avoids iterating the list, which would make Hibernate load it, so the
         // labels of such a config go unchecked.
         return true;
      }

      // Comparison is exact, case-sensitive String equality, and HashSet accepts null, so two
      // elements with null labels also count as duplicates; for labels A, B, A the third element
      // fails.
      final Set<String> names = new HashSet<>();
      for (CustomDataConfigElement e : value.getElements())
      {
         if (names.contains(e.getLabelText()))
         {
            if (logger.isTraceEnabled())
               logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false");
            // No custom violation is built, so the constraint's default message is what the caller
            // sees.
            return false;
         }
         names.add(e.getLabelText());
      }
      
      // true case
      if (logger.isTraceEnabled())
         logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
      return true;
   }
}
