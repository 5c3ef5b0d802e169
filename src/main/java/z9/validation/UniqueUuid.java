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
 * Constraint annotation for Hibernate Validator specifying that an object's UUID is unique.
 *
 * Specifically ensures uniqueness of the UUID within the class/table.
 */

@Documented
@Constraint(validatedBy=UniqueUuidValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface UniqueUuid {

	// All Constraint's need properties: message, groups, and payload.
	String message() default "{z9.validation.UniqueUuid.message}";
	// groups and payload default to empty, so the constraint runs in the Default group unless a
	// group is named.
	Class<?>[] groups() default {};
	// Payload carries no behaviour here; it exists because every Constraint annotation must
	// declare it.
	Class<? extends Payload>[] payload() default {};

}
