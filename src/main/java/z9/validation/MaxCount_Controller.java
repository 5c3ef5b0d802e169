/*
 * Declares a Bean Validation constraint checked by MaxCount_ControllerValidator, usable on types,
 * annotation types, constructors and parameters, and kept at runtime.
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
@Constraint(validatedBy=MaxCount_ControllerValidator.class)
@Target( { ElementType.TYPE, ElementType.ANNOTATION_TYPE, 
	ElementType.CONSTRUCTOR,
	ElementType.PARAMETER } )
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public @interface MaxCount_Controller
{
	// The braces make the default a message key that Bean Validation interpolates from its message
	// bundle.
	String message() default "{z9.validation.MaxCount_Controller.message}";
	Class<?>[] groups() default {};
	Class<? extends Payload>[] payload() default {};
}
