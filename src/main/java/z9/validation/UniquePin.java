/*
 * Declares the class-level UniquePin constraint, which UniquePinValidator checks, with the
 * message, groups and payload attributes that Bean Validation requires.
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
@Constraint(validatedBy = {UniquePinValidator.class})
@Target(value = {ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(value = RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface UniquePin
{
    // The message is a resource-bundle key that is resolved when a violation is built.
    String message() default "{z9.validation.UniquePin.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
