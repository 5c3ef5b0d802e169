/*
 * Declares the runtime-retained constraint that Singleton_ControllerValidator checks, usable on
 * types, annotation types, constructors and parameters.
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
@Constraint(validatedBy = Singleton_ControllerValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface Singleton_Controller {
    // Default message key. When the validator fails with a context, it turns this default off and
    // reports a key built from the offending DevMod instead.
    String message() default "{z9.validation.Singleton_Controller.message}";
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
