/*
 * Declares the class-level UniquePin_CredHolder constraint, which UniquePin_CredHolder_Validator
 * checks, with the message, groups and payload attributes that Bean Validation requires.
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

@Documented
@Constraint(validatedBy = {UniquePin_CredHolder_Validator.class})
@Target(value = {ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(value = RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface UniquePin_CredHolder
{
    // Uses the same message key as UniquePin, so both PIN constraints report the same text.
    String message() default "{z9.validation.UniquePin.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
