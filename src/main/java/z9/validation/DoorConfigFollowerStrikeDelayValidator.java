/*
 * Checks a DoorConfig's follower strike delay as a Bean Validation class-level constraint. isValid
 * first compares the delay with the strike time, then checks the delay against a range picked from
 * the door's device platform, and stops at the first failure. A failed comparison returns false
 * and leaves the context untouched, so the constraint's default violation is reported. A failed
 * range check replaces that default with a min or max message template.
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
 * followerStrikeDelay <= strikeTime.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorConfigFollowerStrikeDelayValidator implements ConstraintValidator<DoorConfigFollowerStrikeDelayValid, DoorConfig> {
    private static final Logger logger = LogManager.getLogger(DoorConfigFollowerStrikeDelayValidator.class);

    /**
     * Read once when the class is initialized, so setting the system property later has no effect;
     * only the value "true" makes isValid accept every config.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigFollowerStrikeDelayValidator.DISABLE"), "true");

    /**
     * Nothing is read from the annotation and no instance state is kept, so one instance can serve
     * any number of calls.
     */
    @Override
    public void initialize(DoorConfigFollowerStrikeDelayValid constraintAnnotation) {
    }

    @Override
    public boolean isValid(final DoorConfig value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        Integer followerStrikeDelay = value.getFollowerStrikeDelay();
        Integer strikeTime = value.getStrikeTime();

        // Runs only when both fields are set. A delay of 700 with a strike time of 500 returns
        // false, while equal values pass.
        if (followerStrikeDelay != null && strikeTime != null) {
            final int strikeTimeInt = strikeTime;
            final int followerStrikeDelayInt = followerStrikeDelay;
            if (followerStrikeDelayInt > strikeTimeInt) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
                        + String.format("extendedStrikeTime > strikeTime: %d %d", followerStrikeDelayInt, strikeTimeInt));
                return false;
            }
        }

        Integer min;
        final Integer max;
        // A null delay skips every range check, and the config is accepted.
        if (followerStrikeDelay != null) {
            // The lower bound is 0 on every path. max stays null, meaning no upper bound, unless
            // the platform is matched below.
            min = 0;
            if (value.getDoor() != null && value.getDoor().getDevPlatform() != null) {
                // max is final, so each case and the else branch must assign it exactly once or
                // the class will not compile.
                switch (value.getDoor().getDevPlatform()) {
                    case HID_AERO:
                    case MERCURY:
                        min = 0;
                        // On these two platforms a delay of 6300 passes and 6301 fails with the
                        // max message.
                        max = 6300;
                        break;
                    default:
                        max = null;
                }
            } else {
                max = null;
            }
            if (min != null && followerStrikeDelay < min) {
                // Disabling the default violation first means only the specific min message is
                // reported for this failure.
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigFollowerStrikeDelayValid.min.message}").addConstraintViolation();
                return false;
            }
            if (max != null && followerStrikeDelay > max) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                .buildConstraintViolationWithTemplate("{z9.validation.DoorConfigFollowerStrikeDelayValid.max.message}").addConstraintViolation();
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
