/*
 * Checks a DoorConfig's follower strike time as a Bean Validation class-level constraint, without
 * comparing it to any other field. When the time is set, it must be at least 0. On the HID_AERO
 * and MERCURY platforms it must also be at most 2000. A null door or platform leaves the upper
 * bound off. A breach replaces the default violation with a min or max message template and
 * returns false.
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
public class DoorConfigFollowerStrikeTimeValidator implements ConstraintValidator<DoorConfigFollowerStrikeTimeValid, DoorConfig> {
    private static final Logger logger = LogManager.getLogger(DoorConfigFollowerStrikeTimeValidator.class);

    /**
     * Fixed at class initialization; only the exact value "true" makes isValid accept every
     * config.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigFollowerStrikeTimeValidator.DISABLE"), "true");

    /**
     * The annotation carries nothing that is used here, and the validator holds no per-call state.
     */
    @Override
    public void initialize(DoorConfigFollowerStrikeTimeValid constraintAnnotation) {
    }

    @Override
    public boolean isValid(final DoorConfig value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        Integer followerStrikeTime = value.getFollowerStrikeTime();

        Integer min;
        final Integer max;
        // A null follower strike time is accepted without any range check.
        if (followerStrikeTime != null) {
            min = 0;
            if (value.getDoor() != null && value.getDoor().getDevPlatform() != null) {
                // max is final, so this switch and the else branch must each assign it once for
                // the code to compile.
                switch (value.getDoor().getDevPlatform()) {
                    case HID_AERO:
                    case MERCURY:
                        min = 0;
                        // A value of 2000 passes and 2001 fails with the max message.
                        max = 2000;
                        break;
                    default:
                        max = null;
                }
            } else {
                max = null;
            }
            // Both operands unbox safely, because followerStrikeTime was checked for null above
            // and min is set on every path.
            if (min != null && followerStrikeTime < min) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigFollowerStrikeTimeValid.min.message}").addConstraintViolation();
                return false;
            }
            if (max != null && followerStrikeTime > max) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigFollowerStrikeTimeValid.max.message}").addConstraintViolation();
                return false;
            }
        }

        // The guard skips building the log string when trace output is off.
        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        }
        return true;
    }
}
