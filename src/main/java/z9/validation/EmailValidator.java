package z9.validation;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * The Hibernate Validator e-mail address check, for calling directly as
 * {@code new EmailValidator().isValid(value, null)}: the context is not used, and null or empty
 * values pass.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class EmailValidator extends org.hibernate.validator.internal.constraintvalidators.bv.EmailValidator {
}
