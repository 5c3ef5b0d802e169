/*
 * Validates a template's minimum strike time, first against the strike time and then against a
 * platform range. When both times are set and both apply flags are TRUE, the minimum must not
 * exceed the strike time. A failure there is logged and returns false under the default message.
 * An applied minimum is then range-checked, lower bound first, and each bound reports its own
 * message key.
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
public class DoorConfigDataTemplateMinStrikeTimeValidator implements ConstraintValidator<DoorConfigDataTemplateMinStrikeTimeValid, DoorConfigDataTemplate> {
	private static final Logger logger = LogManager.getLogger(DoorConfigDataTemplateMinStrikeTimeValidator.class);
	/**
	 * Read once when the class loads, so the disable switch cannot be flipped while running.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigDataTemplateMinStrikeTimeValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(final DoorConfigDataTemplateMinStrikeTimeValid constraintAnnotation) {}
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(final DoorConfigDataTemplate value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE"); }
			return true;
		}
		final Integer minStrikeTime = value.getMinStrikeTime();
		final Integer strikeTime = value.getStrikeTime();
		// A null or FALSE flag on either field skips this comparison.
		if ((strikeTime != null) && (minStrikeTime != null) && NullSafe.equals(value.getApplyStrikeTime(), Boolean.TRUE) && NullSafe.equals(value.getApplyMinStrikeTime(), Boolean.TRUE)) {
			final int strikeTimeInt = strikeTime.intValue(); final int minStrikeTimeInt = minStrikeTime.intValue();
			// Equal values pass; a minimum of 3000 against a strike time of 2000 is rejected.
			if (minStrikeTimeInt > strikeTimeInt) {
				// Only logged; no custom violation is added, so the annotation's default message
				// is reported.
				logger.info(
						Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " + String.format("minStrikeTime > strikeTime: %d %d", minStrikeTimeInt, strikeTimeInt)
				);
				return false;
			}
		}
		if ((minStrikeTime != null) && NullSafe.equals(value.getApplyMinStrikeTime(), Boolean.TRUE)) {
			Integer min = 0; Integer max = null; //defaults
			if ((value.getDoor() != null) && (value.getDoor().getDevPlatform() != null)) {
				switch(value.getDoor().getDevPlatform()) {
				case HID_AERO:
				case MERCURY:
					// These platforms raise the lower bound to 1000, so a minimum of 500 fails
					// here yet passes on any other platform, where only min 0 applies; the upper
					// bound is 255000.
					min = 1_000; max = 255_000;
					break;
				}
			}
			if ((min != null) && (minStrikeTime < min)) {
				// Disabling the default violation makes the min message key the only message
				// reported for this check.
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigMinStrikeTimeValid.min.message}").addConstraintViolation();
                return false;
			}
			if ((max != null) && (minStrikeTime > max)) {
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigMinStrikeTimeValid.max.message}").addConstraintViolation();
                return false;
			}
		}
		// String building is guarded by the trace check so that valid calls do not pay for it.
		if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true"); }
		return true;
	}
}
