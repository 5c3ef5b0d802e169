/*
 * Declares the class-level constraint checked by UniqueAccountLicenseValidator. Its default
 * message comes from the braced bundle key, and the validator may replace it with its own
 * templates.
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
 * Validating constraint for a AccountLicense.  Annotate AccountLicense with this.<br/>  
 * Works with UniqueAccountLicenseValidator.
 * 
 */
@Documented @Constraint(validatedBy=UniqueAccountLicenseValidator.class)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public @interface UniqueAccountLicense {

	/** message key */
	String message() default "{z9.validation.UniqueAccountLicense.message}";

	// Bean Validation requires these members on constraint annotations; left empty, the check runs
	// in the default group with no payload.
	Class<?>[] groups() default {};

	@SuppressWarnings("rawtypes")
	Class<? extends Payload>[] payload() default {};

}
