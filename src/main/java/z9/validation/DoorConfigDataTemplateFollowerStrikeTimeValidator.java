/*
 * Checks a door configuration template's follower strike time against a range that depends on the
 * door's device platform, as the validator behind DoorConfigDataTemplateFollowerStrikeTimeValid.
 * isValid accepts at once when the disable property is set, when the time is null, or when its
 * apply flag is not TRUE. Otherwise it picks bounds from the platform, tests the lower bound
 * before the upper one, and reports the first broken bound under its own message key.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.DoorConfigDataTemplate;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorConfigDataTemplateFollowerStrikeTimeValidator implements ConstraintValidator<DoorConfigDataTemplateFollowerStrikeTimeValid, DoorConfigDataTemplate> {
	private static final Logger logger = LogManager.getLogger(DoorConfigDataTemplateFollowerStrikeTimeValidator.class);
	/**
	 * Read once when the class loads, so setting the property to "true" later has no effect; any
	 * other value, or no property at all, leaves validation on.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigDataTemplateFollowerStrikeTimeValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(final DoorConfigDataTemplateFollowerStrikeTimeValid constraintAnnotation) {}
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(final DoorConfigDataTemplate value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE"); }
			return true;
		}
		final Integer followerStrikeTime = value.getFollowerStrikeTime();
		// The apply flag must equal Boolean.TRUE; a null or FALSE flag skips the range check even
		// when a time is present.
		if ((followerStrikeTime != null) && NullSafe.equals(value.getApplyFollowerStrikeTime(), Boolean.TRUE)) {
			// A null max means no upper bound, so on a platform not listed below any non-negative
			// time passes.
			Integer min = 0; Integer max = null; //defaults
			// A missing door or platform is not an error; the defaults above are used instead.
			if ((value.getDoor() != null) && (value.getDoor().getDevPlatform() != null)) {
				switch(value.getDoor().getDevPlatform()) {
				case HID_AERO:
				case MERCURY:
					// For HID_AERO and MERCURY the time must lie within 0 to 2000 inclusive: 2000
					// passes and 2001 fails the max check.
					min = 0; max = 2_000;
					break;
				}
			}
			if ((min != null) && (followerStrikeTime < min)) {
				// Disabling the default violation lets the min message key be reported in place of
				// the annotation's own message.
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigFollowerStrikeTimeValid.min.message}").addConstraintViolation();
                return false;
			}
			if ((max != null) && (followerStrikeTime > max)) {
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigFollowerStrikeTimeValid.max.message}").addConstraintViolation();
                return false;
			}
		}
		if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true"); }
		return true;
	}
}
