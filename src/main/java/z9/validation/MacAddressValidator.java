/*
 * Accepts blank strings, anything EmailValidator accepts, or a MAC address written as six
 * colon-separated hex pairs. A system property read once at class load can turn the check off.
 */
package z9.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MacAddressValidator implements ConstraintValidator<MacAddress, String> {
	private static final Logger logger = LogManager.getLogger(MacAddressValidator.class);
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("MacAddressValidator.DISABLE"), "true");

	/**
	 * Either letter case is allowed, so "00:1a:2B:3c:4D:5e" matches, while dash-separated or
	 * unseparated forms fail. The value is not trimmed before matching, so surrounding spaces also
	 * fail.
	 */
	static final Pattern pattern = Pattern.compile("^([0-9A-Fa-f]{2}:){5}([0-9A-Fa-f]{2})$");

	@Override
	public void initialize(MacAddress constraintAnnotation) {
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
				if (logger.isTraceEnabled()) {
					logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): true: DISABLE");
				}
				return true;
		}

		// blank values are accepted; otherwise an e-mail address or a colon-separated MAC address
		if (value != null && !value.trim().isEmpty()) {
			// A new EmailValidator is created for each call and given a null context. An e-mail
			// match returns at once, without trying the MAC pattern.
			EmailValidator emailValidator = new EmailValidator();
			if (emailValidator.isValid(value, null)) {
				return true;
			}

			Matcher matcher = pattern.matcher(value);
			if (!matcher.matches()) {
				if (logger.isDebugEnabled()) {
					logger.debug(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: does not match regex: " + value);
				}
				return false;
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): true");
		}
		return true;
	}
}
