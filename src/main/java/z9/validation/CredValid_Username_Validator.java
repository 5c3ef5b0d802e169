/*
 * Bean Validation check that a Cred's username agrees with what its credential template demands.
 * The template's user/password component presence decides the rule. REQUIRED needs a user/password
 * object with a non-empty username, ABSENT forbids a non-null username, and any other presence
 * accepts anything. A credential without a template, or a template without a user/password part,
 * passes. Each failure logs at info and, when a context is given, replaces the default message
 * with a required or an absent message.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.UserWithEncryptedPassTemplate;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredValid_Username_Validator  implements ConstraintValidator<CredValid_Username, Cred>
{
   private final static Logger logger = LogManager.getLogger(CredValid_Username_Validator.class);
   
   /**
    * Read once at class load; only the exact string true turns the check off, and later changes to
    * the property are not seen.
    */
   private final static boolean DISABLE =
         NullSafe.equals(System.getProperty("CredValid_Username_Validator.DISABLE"), "true");

   @Override
   public void initialize(CredValid_Username constraintAnnotation)
   {
   }
   
   @Override
   public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext)
   {
      if (DISABLE)
      {
         if (logger.isTraceEnabled())
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
         return true;
      }
      
      final CredTemplate ct = value.getCredTemplate();
      if (ct == null)
         return true;   // No way to tell if username is required; pass validation
      
      final UserWithEncryptedPassTemplate uwept = ct.getUserPassTemplate();
      if (uwept != null)
      {
         final UserWithEncryptedPass uwep = value.getUserWithEncryptedPass();
         switch (uwept.getCredComponentPresence())
         {
         case REQUIRED:
            // A missing user/password object fails before the username is read, so the next check
            // never dereferences null.
            if (uwep == null)
            {
               logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                     "): false: userPassTemplate.getCredComponentPresence() == REQUIRED but userPass == null");
               if (constraintValidatorContext != null)
               {
                  // Disabling the default keeps the constraint's own message from appearing
                  // alongside this one.
                  constraintValidatorContext.disableDefaultConstraintViolation();
                  constraintValidatorContext
                     .buildConstraintViolationWithTemplate("{z9.validation.CredValid_Username.required.message}")
                     .addConstraintViolation();
               }
               return false;
            }
            // An empty string counts as missing, the same as null, and both failures report the
            // same required message.
            if (uwep.getUsername() == null || uwep.getUsername().isEmpty())
            {
               logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                     "): false: userPassTemplate.getCredComponentPresence() == REQUIRED but userPass.getUsername() == null");
               if (constraintValidatorContext != null)
               {
                  constraintValidatorContext.disableDefaultConstraintViolation();
                  constraintValidatorContext
                     .buildConstraintViolationWithTemplate("{z9.validation.CredValid_Username.required.message}")
                     .addConstraintViolation();
               }
               return false;
            }
            // true case
            break;
         case ABSENT:
            // Only a null username passes here: a user/password object with an empty username
            // still fails, while one whose username is null is accepted.
            if (uwep != null && uwep.getUsername() != null)
            {
               logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                     "): false: userPassTemplate.getCredComponentPresence() == ABSENT but userPass != null && userPass.getUsername() != null");
               if (constraintValidatorContext != null)
               {
                  constraintValidatorContext.disableDefaultConstraintViolation();
                  constraintValidatorContext
                     .buildConstraintViolationWithTemplate("{z9.validation.CredValid_Username.absent.message}")
                     .addConstraintViolation();
               }
               return false;
            }
            // true case
            break;
         // Presences other than REQUIRED and ABSENT put no rule on the username.
         default:   // any other presence: don't care
            break;
         }
      }
      
      // If we got to this point we'll consider it true
      return true;
   }
}
