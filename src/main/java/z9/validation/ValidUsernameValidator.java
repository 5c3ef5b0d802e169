/*
 * Accepts a username that is either a valid email address according to EmailValidator or matches
 * regexStr. isValid serves the constraint and treats null or blank as valid. The static validate
 * applies the same rules for direct callers but rejects null or blank. Both honour the load-time
 * DISABLE property.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ValidUsernameValidator implements ConstraintValidator<ValidUsername, String> {

	private static final Logger logger = LogManager.getLogger(ValidUsernameValidator.class);

	private static final boolean DISABLE = NullSafe.equals(System.getProperty("ValidUsernameValidator.DISABLE"), "true");

	static final String regexStr = "^[a-zA-Z]\\w+$"; // first character must be a-zA-Z, then a-zA-Z_0-9, min 2 characters

	@Override
	public void initialize(final ValidUsername constraintAnnotation) {
	}

	public static boolean validate(String username) {
		if (DISABLE) {
			return true;
		}

		if (username == null || username.trim().isEmpty()) {
			return false;
		}

		// The email form is tried first, so usernames containing "@" or dots, which regexStr
		// rejects, can still pass.
		final EmailValidator e = new EmailValidator();
		if (e.isValid(username, null)) {
			return true;
		}
		// String.matches requires the whole string to match, so "a1" passes while "1a" and "a"
		// fail.
		return username.matches(regexStr);
	}

	@Override
	public boolean isValid(final String value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}
			return true;
		}

		if (value != null && !value.trim().isEmpty()) {
			final EmailValidator e = new EmailValidator();
			if (e.isValid(value, null)) {
				if (logger.isTraceEnabled()) {
					logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: valid email address");
				}
				return true;
			}

			// This is the same check as in validate, but it is reached only for non-blank input.
			if (!value.matches(regexStr)) {
				if (logger.isDebugEnabled()) {
					logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: does not match regex: " + regexStr);
				}
				return false;
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
		}
		return true;
	}

}
