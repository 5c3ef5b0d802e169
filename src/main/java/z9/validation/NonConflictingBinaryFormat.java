/*
 * Bean Validation constraint that puts NonConflictingBinaryFormatValidator on a BinaryFormat, and
 * can be placed on types, annotations, constructors and parameters.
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
@Constraint(validatedBy = NonConflictingBinaryFormatValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface NonConflictingBinaryFormat {
    // Uses the same message key as the NonConflictingBasicDataLayout constraint, so both report
    // the same text.
    String message() default "{z9.validation.NonConflictingBasicDataLayout.message}";
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
