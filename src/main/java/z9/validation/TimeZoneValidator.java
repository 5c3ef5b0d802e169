/*
 * Bean Validation check that a string names a time zone Joda-Time recognizes. It asks
 * DateTimeZone.forID to resolve the string and treats an IllegalArgumentException as failure. Null
 * passes, and a system property read at class load can turn the check off.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTimeZone;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class TimeZoneValidator implements ConstraintValidator<TimeZoneValid, String> {

	private static final Logger logger = LogManager.getLogger(TimeZoneValidator.class);
	/**
	 * Static final, so it is read once at class load; when it is on, every value passes.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("TimeZoneValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(TimeZoneValid constraintAnnotation) {
	}

	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE" );
			}
			return true;
		}
		// Null is skipped before forID, so it passes without being resolved. "Europe/Paris"
		// resolves and passes, while "Mars/Base" throws and returns false.
		if (value != null) {
			// DateTimeZone.forID() throws IllegalArgumentException for unknown IDs
			try {
				DateTimeZone.forID(value);
			} catch (IllegalArgumentException ex) {
				logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: invalid DateTimeZone ID: [%s]", value));
				return false;
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" );
		}
		return true;
	}
}
