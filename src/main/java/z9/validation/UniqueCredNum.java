/*
 * Class-level Bean Validation constraint that requires a Cred's card number to be unique, enforced
 * by UniqueCredNumValidator.
 */
package z9.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Constraint(validatedBy = UniqueCredNumValidator.class)
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface UniqueCredNum {
   // Message key resolved from the validation message bundle when the check fails.
   String message() default "{z9.validation.UniqueCredNum.message}";

   Class<?>[] groups() default {};

   Class<? extends Payload>[] payload() default {};
}
