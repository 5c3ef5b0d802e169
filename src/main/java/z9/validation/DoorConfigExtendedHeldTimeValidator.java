/*
 * Checks a door configuration's extended held time against a range chosen from the door's device
 * platform. Unlike the template validators it has no apply flag, so any non-null value is checked,
 * and it does not compare the value with other fields. A value below min or above max is reported
 * under its own message key, with the lower bound tested first.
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
public class DoorConfigExtendedHeldTimeValidator implements ConstraintValidator<DoorConfigExtendedHeldTimeValid, DoorConfig> {
	private static final Logger logger = LogManager.getLogger(DoorConfigExtendedHeldTimeValidator.class);
	/**
	 * Read once at class load; the property must equal "true" to turn validation off.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigExtendedHeldTimeValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(final DoorConfigExtendedHeldTimeValid constraintAnnotation) {}
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(final DoorConfig value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE"); }
			return true;
		}
		final Integer extendedHeldTime = value.getExtendedHeldTime();
		// A null time passes without any check.
		if (extendedHeldTime != null) {
			Integer min = 0; Integer max = null; //defaults
			// Without a door or platform the defaults hold, so -1 is rejected but every
			// non-negative value passes.
			if ((value.getDoor() != null) && (value.getDoor().getDevPlatform() != null)) {
				switch(value.getDoor().getDevPlatform()) {
				case HID_AERO:
				case MERCURY:
					// These platforms cap the value at 65534000; 65534001 fails the max check.
					min = 0; max = 65_534_000;
					break;
				}
			}
			if ((min != null) && (extendedHeldTime < min)) {
				// Disabling the default violation leaves the min message key as the only message
				// reported.
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigExtendedHeldTimeValid.min.message}").addConstraintViolation();
                return false;
			}
			if ((max != null) && (extendedHeldTime > max)) {
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigExtendedHeldTimeValid.max.message}").addConstraintViolation();
                return false;
			}
		}
		if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true"); }
		return true;
	}
}
