/*
 * Declares a Bean Validation constraint for a type, annotation, constructor or parameter, checked
 * by UniqueSerialNumValidator; message is a resource key resolved by the validation provider, and
 * groups and payload keep the standard constraint defaults.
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
@Constraint(validatedBy = UniqueSerialNumValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface UniqueSerialNum
{
	String message() default "{z9.validation.UniqueSerialNum.message}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
