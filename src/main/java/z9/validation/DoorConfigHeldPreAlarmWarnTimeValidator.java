/*
 * Checks a DoorConfig's held pre-alarm warn time as a Bean Validation class-level constraint. The
 * steps run in order and stop at the first failure: a strict less-than test against held time on
 * any platform, a two-second margin below held time on HID_AERO and MERCURY, and then a range
 * check. The two relational failures return false with the context untouched, so the constraint's
 * default violation is reported. Only the range failures add min or max templates.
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

/**
 * Enforce min and max if defined by platform-specific limits, and enforce
 * heldPreAlarmWarnTime < heldTime.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorConfigHeldPreAlarmWarnTimeValidator implements ConstraintValidator<DoorConfigHeldPreAlarmWarnTimeValid, DoorConfig> {
    private static final Logger logger = LogManager.getLogger(DoorConfigHeldPreAlarmWarnTimeValidator.class);

    /**
     * Evaluated once at class load; the value "true" bypasses all checks below, including the
     * margin rule.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigHeldPreAlarmWarnTimeValidator.DISABLE"), "true");

    /**
     * Nothing is read from the annotation, so behaviour depends only on the config passed to
     * isValid.
     */
    @Override
    public void initialize(DoorConfigHeldPreAlarmWarnTimeValid constraintAnnotation) {
    }

    @Override
    public boolean isValid(final DoorConfig value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        Integer heldPreAlarmWarnTime = value.getHeldPreAlarmWarnTime();
        Integer heldTime = value.getHeldTime();

        // Skipped when either value is null. With a heldTime of 5000, a warn time of 5000 already
        // fails here, because equality is rejected.
        if (heldPreAlarmWarnTime != null && heldTime != null) {
            final int heldPreAlarmWarnTimeInt = heldPreAlarmWarnTime;
            final int heldTimeInt = heldTime;
            if (heldPreAlarmWarnTimeInt >= heldTimeInt) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
                        + String.format("heldPreAlarmWarnTime > heldTime: %d %d", heldPreAlarmWarnTimeInt, heldTimeInt));
                return false;
            }
        }

        Integer min;
        final Integer max;
        // A null warn time is accepted outright, so neither the platform margin nor the range is
        // applied.
        if (heldPreAlarmWarnTime != null) {
            min = 0;
            if (value.getDoor() != null && value.getDoor().getDevPlatform() != null) {
                switch (value.getDoor().getDevPlatform()) {
                    case HID_AERO:
                    case MERCURY:
                        // On these platforms the warn time must be at most heldTime minus 2 seconds.
                        if (heldPreAlarmWarnTime != null && heldTime != null) {
                            final int heldPreAlarmWarnTimeInt = heldPreAlarmWarnTime;
                            final int heldTimeInt = heldTime;
                            // With a heldTime of 5000, warn times up to 3000 pass and 3001 returns
                            // false. On these platforms this rule is stricter than the first
                            // check, and it is skipped when heldTime is null.
                            if (heldPreAlarmWarnTimeInt > heldTimeInt - 2000) {
                                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
                                        + String.format("heldPreAlarmWarnTime > heldTime: %d %d", heldPreAlarmWarnTimeInt, heldTimeInt));
                                return false;
                            }
                        }
                        min = 0;
                        // The upper bound applies only after the margin test has passed. On other
                        // platforms max stays null and only the lower bound of 0 is enforced.
                        max = 65534000;
                        break;
                    default:
                        max = null;
                }
            } else {
                max = null;
            }
            // min is 0 on every path, so any negative warn time fails here with the min message.
            if (min != null && heldPreAlarmWarnTime < min) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigHeldPreAlarmWarnTimeValid.min.message}").addConstraintViolation();
                return false;
            }
            if (max != null && heldPreAlarmWarnTime > max) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigHeldPreAlarmWarnTimeValid.max.message}").addConstraintViolation();
                return false;
            }
        }

        // The guard keeps the log string from being built unless trace output is on.
        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        }
        return true;
    }
}
