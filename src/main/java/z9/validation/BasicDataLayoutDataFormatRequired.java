/*
 * Declares a constraint whose validator, BasicDataLayoutDataFormatRequiredValidator, fails a
 * BasicDataLayout that has no data format. It is retained at runtime so validation can find it by
 * reflection.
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
@Constraint(validatedBy = BasicDataLayoutDataFormatRequiredValidator.class)
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface BasicDataLayoutDataFormatRequired {

    // A brace-wrapped resource key, the form that
    // BasicConstraintValidatorContext.extractDefaultMessage reads and trimBraces strips.
    String message() default "{z9.validation.BasicDataLayoutDataFormatRequired.message}";

    Class<?>[] groups() default { };

    Class<? extends Payload>[] payload() default { };
}
