/*
 * Validates a template's strike time, first against the extended strike time and then against a
 * platform range. When both times are set and both apply flags are TRUE, the extended time may not
 * be shorter than the strike time. A failure there is logged and returns false, keeping the
 * default message. An applied strike time is then checked against bounds chosen from the door's
 * device platform, lower bound first.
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
public class DoorConfigDataTemplateStrikeTimeValidator implements ConstraintValidator<DoorConfigDataTemplateStrikeTimeValid, DoorConfigDataTemplate> {
	private static final Logger logger = LogManager.getLogger(DoorConfigDataTemplateStrikeTimeValidator.class);
	/**
	 * Evaluated once at class load; only the exact value "true" disables this validator.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigDataTemplateStrikeTimeValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(final DoorConfigDataTemplateStrikeTimeValid constraintAnnotation) {}
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(final DoorConfigDataTemplate value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE"); }
			return true;
		}
		final Integer strikeTime = value.getStrikeTime();
		final Integer extendedStrikeTime = value.getExtendedStrikeTime();
		// An equal pair passes: strike 5000 with extended 5000 is accepted, while extended 4000
		// against strike 5000 is rejected.
		if ((strikeTime != null) && (extendedStrikeTime != null) && NullSafe.equals(value.getApplyStrikeTime(), Boolean.TRUE) && NullSafe.equals(value.getApplyExtendedStrikeTime(), Boolean.TRUE)) {
			final int strikeTimeInt = strikeTime.intValue(); final int extendedStrikeTimeInt = extendedStrikeTime.intValue();
			if (extendedStrikeTimeInt < strikeTimeInt) {
				// No violation is built, so the annotation's default message is what callers see.
				logger.info(
						Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " + String.format("extendedStrikeTime < strikeTime: %d %d", extendedStrikeTimeInt, strikeTimeInt)
				);
				return false;
			}
		}
		// Runs even when the extended time was absent or not applied.
		if ((strikeTime != null) && NullSafe.equals(value.getApplyStrikeTime(), Boolean.TRUE)) {
			Integer min = 0; Integer max = null; //defaults
			if ((value.getDoor() != null) && (value.getDoor().getDevPlatform() != null)) {
				switch(value.getDoor().getDevPlatform()) {
				case HID_AERO:
				case MERCURY:
					// HID_AERO and MERCURY accept 0 to 255000, so 300000 fails the max check;
					// other platforms, or a missing door or platform, keep min 0 and no max.
					min = 0; max = 255_000;
					break;
				}
			}
			if ((min != null) && (strikeTime < min)) {
				// The min message key replaces the annotation's default message so the broken
				// bound is named.
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigStrikeTimeValid.min.message}").addConstraintViolation();
                return false;
			}
			if ((max != null) && (strikeTime > max)) {
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigStrikeTimeValid.max.message}").addConstraintViolation();
                return false;
			}
		}
		// Only reached when every applicable check has passed.
		if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true"); }
		return true;
	}
}
