/*
 * Checks a DoorConfig's strike time as a Bean Validation class-level constraint. It first requires
 * the extended strike time to be no shorter, then bounds the strike time by a range picked from
 * the door's platform. A failed comparison returns false and leaves the default violation in
 * place. A range failure swaps it for a min or max template. The extended strike time itself is
 * compared here but never range-checked.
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
 * extendedStrikeTime >= strikeTime.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorConfigStrikeTimeValidator implements ConstraintValidator<DoorConfigStrikeTimeValid, DoorConfig> {
    private static final Logger logger = LogManager.getLogger(DoorConfigStrikeTimeValidator.class);

    /**
     * Fixed when the class loads; only the exact value "true" makes isValid accept every config.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigStrikeTimeValidator.DISABLE"), "true");

    /**
     * The annotation's attributes are not read, and no state is kept between calls.
     */
    @Override
    public void initialize(DoorConfigStrikeTimeValid constraintAnnotation) {
    }

    @Override
    public boolean isValid(final DoorConfig value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        Integer strikeTime = value.getStrikeTime();
        Integer extendedStrikeTime = value.getExtendedStrikeTime();

        // Runs only when both are set. A strikeTime of 4000 with an extendedStrikeTime of 3999
        // fails, and equal values pass.
        if (strikeTime != null && extendedStrikeTime != null) {
            final int strikeTimeInt = strikeTime;
            final int extendedStrikeTimeInt = extendedStrikeTime;
            if (extendedStrikeTimeInt < strikeTimeInt) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
                        + String.format("extendedStrikeTime < strikeTime: %d %d", extendedStrikeTimeInt, strikeTimeInt));
                return false;
            }
        }

        Integer min;
        final Integer max;
        // A null strikeTime is accepted without a range check.
        if (strikeTime != null) {
            min = 0;
            if (value.getDoor() != null && value.getDoor().getDevPlatform() != null) {
                // max is final, so each branch must assign it once to compile.
                switch (value.getDoor().getDevPlatform()) {
                    case HID_AERO:
                    case MERCURY:
                        min = 0;
                        // 255000 passes and 255001 fails with the max message; this is the same
                        // upper bound the min strike time validator uses.
                        max = 255000;
                        break;
                    default:
                        max = null;
                }
            } else {
                max = null;
            }
            // min is 0 on every path, so a negative strike time always fails with the min message.
            if (min != null && strikeTime < min) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigStrikeTimeValid.min.message}").addConstraintViolation();
                return false;
            }
            if (max != null && strikeTime > max) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigStrikeTimeValid.max.message}").addConstraintViolation();
                return false;
            }
        }

        // The guard avoids building the log string when trace output is off.
        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        }
        return true;
    }
}
