/*
 * Type-level constraint annotation whose check runs in the validator named by @Constraint each
 * time an annotated object is validated.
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

/**
 * Type-level constraint on a Dev, checked by CredReaderCommTypeNoConflictValidator.
 * The message key is resolved from the validation message bundle.
 */
@Documented
@Constraint(validatedBy = CredReaderCommTypeNoConflictValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface CredReaderCommTypeNoConflict
{
    // The default message is a key; the bundle supplies the words.
    String message() default "{z9.validation.CredReaderCommTypeNoConflict.message}";

    // Empty groups make it part of the Default group.
    Class<?>[] groups() default {};

    // Payload classes default to an empty array.
    Class<? extends Payload>[] payload() default {};
}
