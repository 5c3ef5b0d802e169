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
 * Limits the number of {@link z9.om.cred.bio.BioSampleData} entities to the
 * licensed quantity.
 */
@Documented
@Constraint(validatedBy = { MaxCount_BioSampleDataValidator.class })
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE,
	ElementType.CONSTRUCTOR, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public @interface MaxCount_BioSampleData {

	/**
	 * @return the error message template
	 */
	String message() default
	"{z9.validation.MaxCount_BioSampleData.message}";

	/**
	 * @return the groups the constraint belongs to
	 */
	Class<?>[] groups() default { };

	/**
	 * @return the payload associated to the constraint
	 */
	Class<? extends Payload>[] payload() default { };
}
