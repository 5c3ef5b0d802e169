/*
 * Declares a runtime bean-validation constraint checked by AdminUsernameImmutable_Validator. It
 * can be placed on types, annotation types, constructors and parameters.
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
@Constraint(validatedBy = AdminUsernameImmutable_Validator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public @interface AdminUsernameImmutable {

    // Message key resolved from the validation message bundle when the constraint fails.
    String message() default "{z9.validation.AdminUsernameImmutable.message}";
    Class<?>[] groups() default { };
    Class<? extends Payload>[] payload() default { };
}
