/*
 * Validates a template's held pre-alarm warn time, first against the held time and then against a
 * platform range. When both times are set and both apply flags are TRUE, the warn time must be
 * strictly less than the held time. On HID_AERO and MERCURY doors it must also come at least 2000
 * before the held time and lie within 0 to 65534000. Failures of the comparisons with the held
 * time are only logged and return false, so the annotation's default message is reported. Range
 * failures replace that message with a min or max message key.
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
public class DoorConfigDataTemplateHeldPreAlarmWarnTimeValidator implements ConstraintValidator<DoorConfigDataTemplateHeldPreAlarmWarnTimeValid, DoorConfigDataTemplate> {
	private static final Logger logger = LogManager.getLogger(DoorConfigDataTemplateHeldPreAlarmWarnTimeValidator.class);
	/**
	 * Read once at class load; only the property value "true" turns this validator off.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigDataTemplateHeldPreAlarmWarnTimeValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(final DoorConfigDataTemplateHeldPreAlarmWarnTimeValid constraintAnnotation) {}
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(final DoorConfigDataTemplate value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE"); }
			return true;
		}

		final Integer heldPreAlarmWarnTime = value.getHeldPreAlarmWarnTime();
		final Integer heldTime = value.getHeldTime();
		{ //compare heldPreAlarmWarnTime & heldTime
			// Equal values fail as well: a warn time of 5000 with a held time of 5000 is rejected.
			if ((heldPreAlarmWarnTime != null) && (heldTime != null) && NullSafe.equals(value.getApplyHeldPreAlarmWarnTime(), Boolean.TRUE) && NullSafe.equals(value.getApplyHeldTime(), Boolean.TRUE)) {
				final int heldPreAlarmWarnTimeInt = heldPreAlarmWarnTime.intValue(); final int heldTimeInt = heldTime.intValue();
				if (heldPreAlarmWarnTimeInt >= heldTimeInt) {
					// No custom violation is built here, so the constraint's default message is
					// the one reported.
					logger.info(
							Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " + String.format("heldPreAlarmWarnTime > heldTime: %d %d", heldPreAlarmWarnTimeInt, heldTimeInt)
					);
					return false;
				}
			}
		}
		
		{
			// Only the warn time's own apply flag is required for this block; the held time's flag
			// is not checked.
			if ((heldPreAlarmWarnTime != null) && NullSafe.equals(value.getApplyHeldPreAlarmWarnTime(), Boolean.TRUE)) {
				Integer min = 0; Integer max = null; //defaults
				if ((value.getDoor() != null) && (value.getDoor().getDevPlatform() != null)) {
					switch(value.getDoor().getDevPlatform()) {
					case HID_AERO:
					case MERCURY:
						{
							// the pre-alarm warning must come at least 2000 before the held time
							if ((heldPreAlarmWarnTime != null) && (heldTime != null)) {
								final int heldPreAlarmWarnTimeInt = heldPreAlarmWarnTime.intValue(); final int heldTimeInt = heldTime.intValue();
								if (heldPreAlarmWarnTimeInt > (heldTimeInt - 2_000)) {
									logger.info(
											Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " + String.format("heldPreAlarmWarnTime > heldTime: %d %d", heldPreAlarmWarnTimeInt, heldTimeInt)
									);
									return false;
								}
							}
						}
						// Reached only after the gap check passes; platforms not listed keep min 0
						// and no max.
						min = 0; max = 65_534_000;
						break;
					}
				}
				if ((min != null) && (heldPreAlarmWarnTime < min)) {
					// Replaces the default message with the min key, so the caller sees which
					// bound was broken.
					constraintValidatorContext.disableDefaultConstraintViolation();
					constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigHeldPreAlarmWarnTimeValid.min.message}").addConstraintViolation();
					return false;
				}
				if ((max != null) && (heldPreAlarmWarnTime > max)) {
					constraintValidatorContext.disableDefaultConstraintViolation();
					constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.DoorConfigHeldPreAlarmWarnTimeValid.max.message}").addConstraintViolation();
					return false;
				}
			}
		}
		
		// The trace message is built only when trace logging is enabled, so valid calls skip the
		// string work.
		if (logger.isTraceEnabled()) { logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true"); }
		return true;
	}
}
