/*
 * Declares the Bean Validation constraint that MaxCount_VMSValidator checks against licensed VMS
 * counts. It can be placed on types, annotations, constructors or parameters, and is kept at
 * runtime so the validator can find it.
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
@Constraint(validatedBy = MaxCount_VMSValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface MaxCount_VMS {

    // Braces make this a message key that Bean Validation interpolation resolves.
    String message() default "{z9.validation.MaxCount_VMS.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
