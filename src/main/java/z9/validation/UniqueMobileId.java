/*
 * Declares a class-level Bean Validation constraint that UniqueMobileIdValidator checks. When
 * placed on a MobileDevice type, it passes the whole device, so its mobileId can be compared with
 * every other stored device regardless of account.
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
 * Validate that the mobileId object value is unique to everything
 */
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = UniqueMobileIdValidator.class)
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public @interface UniqueMobileId {

	// The default message is a bundle key, which is resolved when the constraint fails.
	String message() default "{z9.validation.UniqueMobileId.message}";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
