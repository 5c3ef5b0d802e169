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

/**
 * Property constraint on a String value, checked by HexValidator.
 * The message key is resolved from the validation message bundle.
 */
@Documented
@Constraint(validatedBy = HexValidator.class)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface HexValid
{
    // The braces mark a message bundle key rather than literal text, and the key must exist in the
    // bundle.
    String message() default "{z9.validation.HexValid.message}";

    // Required by Bean Validation; left empty, the check runs in the Default group.
    Class<?>[] groups() default {};

    // Required as well, though unused here.
    Class<? extends Payload>[] payload() default {};
}
