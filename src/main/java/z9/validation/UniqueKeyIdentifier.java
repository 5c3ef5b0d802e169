/*
 * Declares a class-level Bean Validation constraint that UniqueKeyIdentifierValidator checks. When
 * placed on a type, it passes the whole EncryptionKey, so the key's keyIdentifier can be compared
 * with the other keys stored on the same account.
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
 * Validate that the keyIdentifier object value is unique on the account
 */
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = UniqueKeyIdentifierValidator.class)
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public @interface UniqueKeyIdentifier {

	  // The default message is a bundle key, which is resolved when the constraint fails.
	  String message() default "{z9.validation.UniqueKeyIdentifier.message}";

	  Class<?>[] groups() default {};

	  Class<? extends Payload>[] payload() default {};
}
