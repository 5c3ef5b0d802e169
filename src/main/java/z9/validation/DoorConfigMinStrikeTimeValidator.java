/*
 * Checks a DoorConfig's minimum strike time as a Bean Validation class-level constraint. It first
 * requires the value to be no greater than the strike time, then applies a range picked from the
 * door's platform. A failed comparison returns false and keeps the constraint's default violation.
 * A range failure reports a min or max template instead. On HID_AERO and MERCURY the lower bound
 * is 1000 rather than 0.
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
 * minStrikeTime <= strikeTime.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorConfigMinStrikeTimeValidator implements ConstraintValidator<DoorConfigMinStrikeTimeValid, DoorConfig> {
    private static final Logger logger = LogManager.getLogger(DoorConfigMinStrikeTimeValidator.class);

    /**
     * Read once at class initialization; only "true" disables the checks.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigMinStrikeTimeValidator.DISABLE"), "true");

    /**
     * Nothing from the annotation is stored, so calls are independent of one another.
     */
    @Override
    public void initialize(DoorConfigMinStrikeTimeValid constraintAnnotation) {
    }

    @Override
    public boolean isValid(final DoorConfig value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        Integer minStrikeTime = value.getMinStrikeTime();
        Integer strikeTime = value.getStrikeTime();

        // Skipped if either value is null. A minStrikeTime of 3000 with a strikeTime of 2000
        // fails, and equal values pass.
        if (strikeTime != null && minStrikeTime != null) {
            final int strikeTimeInt = strikeTime;
            final int minStrikeTimeInt = minStrikeTime;
            if (minStrikeTimeInt > strikeTimeInt) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
                        + String.format("minStrikeTime > strikeTime: %d %d", minStrikeTimeInt, strikeTimeInt));
                return false;
            }
        }

        Integer min;
        final Integer max;
        // A null minStrikeTime is accepted with no range check.
        if (minStrikeTime != null) {
            // This default lower bound of 0 holds for unmatched platforms and for a null door or
            // platform, and is raised below.
            min = 0;
            if (value.getDoor() != null && value.getDoor().getDevPlatform() != null) {
                switch (value.getDoor().getDevPlatform()) {
                    case HID_AERO:
                    case MERCURY:
                        // Here 999 fails with the min message and 1000 passes. Together with the
                        // check above, a strikeTime that is set must then also be at least 1000.
                        min = 1000;
                        max = 255000;
                        break;
                    default:
                        max = null;
                }
            } else {
                max = null;
            }
            if (min != null && minStrikeTime < min) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigMinStrikeTimeValid.min.message}").addConstraintViolation();
                return false;
            }
            // max is null except on these two platforms, so elsewhere only the lower bound is
            // enforced.
            if (max != null && minStrikeTime > max) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigMinStrikeTimeValid.max.message}").addConstraintViolation();
                return false;
            }
        }

        // The guard builds the trace message only when trace output is enabled.
        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        }
        return true;
    }
}
