/*
 * Declares a class-level Bean Validation constraint that UniqueIdNumValidator checks. When placed
 * on a type, it passes the whole CredHolder to that validator, so the holder's idNum can be
 * compared with the other stored holders.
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
 * Validate that the idNum and linked to cred holder object is unique to that account
 */
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = UniqueIdNumValidator.class)
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public @interface UniqueIdNum {

	  // The braces make this a message key, which the validation framework looks up in its
	  // resource bundle when the check fails.
	  String message() default "{z9.validation.UniqueIdNum.message}";

	  Class<?>[] groups() default {};

	  Class<? extends Payload>[] payload() default {};
}
