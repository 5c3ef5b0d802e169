/*
 * Validates a template's held time, first against the extended held time and then against a
 * platform range. When both times are set and both apply flags are TRUE, the extended held time
 * must not be below the held time. That failure is logged and returns false with the default
 * message. An applied held time is then checked against bounds chosen from the door's device
 * platform, and the lower bound is tested before the upper one.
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
public class DoorConfigDataTemplateHeldTimeValidator implements ConstraintValidator<DoorConfigDataTemplateHeldTimeValid, DoorConfigDataTemplate> {
	private static final Logger logger = LogManager.getLogger(DoorConfigDataTemplateHeldTimeValidator.class);
	/**
	 * Evaluated once at class load; setting the property to "true" makes isValid accept every
	 * template.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigDataTemplateHeldTimeValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(final DoorConfigDataTemplateHeldTimeValid constraintAnnotation) {}
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(final DoorConfigDataTemplate value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE"); }
			return true;
		}
		final Integer heldTime = value.getHeldTime();
		final Integer extendedHeldTime = value.getExtendedHeldTime();
		// Equal values pass: held 5000 with extended 5000 is accepted, while extended 4000 is
		// rejected.
		if ((heldTime != null) && (extendedHeldTime != null) && NullSafe.equals(value.getApplyHeldTime(), Boolean.TRUE) && NullSafe.equals(value.getApplyExtendedHeldTime(), Boolean.TRUE)) {
			final int heldTimeInt = heldTime.intValue(); final int extendedHeldTimeInt = extendedHeldTime.intValue();
			if (extendedHeldTimeInt < heldTimeInt) {
				// No custom violation is built, so the annotation's default message describes this
				// failure.
				logger.info(
						Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " + String.format("extendedHeldTime < heldTime: %d %d", extendedHeldTimeInt, heldTimeInt)
				);
				return false;
			}
		}
		
		// The range check runs even when the extended time is unset or not applied.
		if ((heldTime != null) && NullSafe.equals(value.getApplyHeldTime(), Boolean.TRUE)) {
			Integer min = 0; Integer max = null; //defaults
			if ((value.getDoor() != null) && (value.getDoor().getDevPlatform() != null)) {
				switch(value.getDoor().getDevPlatform()) {
				case HID_AERO:
				case MERCURY:
					// HID_AERO and MERCURY allow 0 to 65534000, so 70000000 fails the max check; a
					// missing door or platform, or any other platform, enforces only min 0.
					min = 0; max = 65_534_000;
					break;
				}
			}
			if ((min != null) && (heldTime < min)) {
				// Swapping the default violation for the min key makes the report name the broken
				// bound.
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigHeldTimeValid.min.message}").addConstraintViolation();
                return false;
			}
			if ((max != null) && (heldTime > max)) {
				constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigHeldTimeValid.max.message}").addConstraintViolation();
                return false;
			}
		}
		if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true"); }
		return true;
	}
}
