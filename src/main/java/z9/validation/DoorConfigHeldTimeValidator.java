/*
 * Checks a DoorConfig's held time as a Bean Validation class-level constraint. It first requires
 * the extended held time to be at least the held time, then bounds the held time by a range picked
 * from the door's platform. A failed comparison returns false with the context untouched, so the
 * default violation is reported under this constraint. An out-of-range value is reported with a
 * min or max message template instead.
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
 * extendedHeldTime >= heldTime.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorConfigHeldTimeValidator implements ConstraintValidator<DoorConfigHeldTimeValid, DoorConfig> {
    private static final Logger logger = LogManager.getLogger(DoorConfigHeldTimeValidator.class);

    /**
     * Fixed at class initialization; only the exact string "true" turns validation off.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigHeldTimeValidator.DISABLE"), "true");

    /**
     * No annotation attributes are used, and the instance holds no state.
     */
    @Override
    public void initialize(DoorConfigHeldTimeValid constraintAnnotation) {
    }

    @Override
    public boolean isValid(final DoorConfig value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        Integer heldTime = value.getHeldTime();
        Integer extendedHeldTime = value.getExtendedHeldTime();

        // Runs only when both are set. A heldTime of 10000 with an extendedHeldTime of 9999 fails,
        // and equal values pass.
        if (heldTime != null && extendedHeldTime != null) {
            final int heldTimeInt = heldTime;
            final int extendedHeldTimeInt = extendedHeldTime;
            if (extendedHeldTimeInt < heldTimeInt) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
                        + String.format("extendedHeldTime < heldTime: %d %d", extendedHeldTimeInt, heldTimeInt));
                return false;
            }
        }

        Integer min;
        final Integer max;
        // A null heldTime skips the range check, even when extendedHeldTime is set.
        if (heldTime != null) {
            min = 0;
            if (value.getDoor() != null && value.getDoor().getDevPlatform() != null) {
                // max is final, so every case and the else branch must assign it once or
                // compilation fails.
                switch (value.getDoor().getDevPlatform()) {
                    case HID_AERO:
                    case MERCURY:
                        min = 0;
                        // On these platforms 65534000 passes and 65534001 fails with the max
                        // message.
                        max = 65534000;
                        break;
                    default:
                        max = null;
                }
            } else {
                max = null;
            }
            // min is 0 on every path, so a negative heldTime always gets the min message.
            if (min != null && heldTime < min) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigHeldTimeValid.min.message}").addConstraintViolation();
                return false;
            }
            // When max is null, as on unmatched platforms or with no door, any non-negative
            // heldTime is accepted.
            if (max != null && heldTime > max) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigHeldTimeValid.max.message}").addConstraintViolation();
                return false;
            }
        }

        // The guard avoids string building when trace output is off.
        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        }
        return true;
    }
}
