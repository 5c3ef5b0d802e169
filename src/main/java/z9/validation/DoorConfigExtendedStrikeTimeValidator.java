/*
 * Checks a door configuration's extended strike time against a range chosen from the door's device
 * platform. There is no apply flag, so every non-null value is range-checked, and no other field
 * is compared with it. The lower bound is tested before the upper one, and each broken bound
 * reports its own message key.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.DoorConfig;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorConfigExtendedStrikeTimeValidator implements ConstraintValidator<DoorConfigExtendedStrikeTimeValid, DoorConfig> {
	private static final Logger logger = LogManager.getLogger(DoorConfigExtendedStrikeTimeValidator.class);
	/**
	 * Evaluated once at class load, so changing the property later has no effect.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigExtendedStrikeTimeValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(final DoorConfigExtendedStrikeTimeValid constraintAnnotation){}
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(final DoorConfig value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE"); }
			return true;
		}
		final Integer extendedStrikeTime = value.getExtendedStrikeTime();
		// A null extended strike time is accepted without checks.
		if (extendedStrikeTime != null) {
			Integer min = 0; Integer max = null; //defaults
			// A missing door or platform, or a platform not listed, keeps min 0 and no max, so
			// only negative values fail.
			if ((value.getDoor() != null) && (value.getDoor().getDevPlatform() != null)) {
				switch(value.getDoor().getDevPlatform()) {
				case HID_AERO:
				case MERCURY:
					// HID_AERO and MERCURY allow 0 to 255000; a value of 255001 fails the max
					// check.
					min = 0; max = 255_000;
					break;
				}
			}
			if ((min != null) && (extendedStrikeTime < min)) {
				// The min message key replaces the default message so the report names the broken
				// bound.
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigExtendedStrikeTimeValid.min.message}").addConstraintViolation();
                return false;
			}
			if ((max != null) && (extendedStrikeTime > max)) {
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigExtendedStrikeTimeValid.max.message}").addConstraintViolation();
                return false;
			}
		}
		if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true"); }
		return true;
	}
}
