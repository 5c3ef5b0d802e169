/*
 * Checks the follower strike delay of a door configuration template in two independent steps. The
 * first requires that the delay is not larger than the strike time, but only when both values are
 * present and both apply flags are exactly true. The second keeps the applied delay within 0 and a
 * platform-specific maximum. Steps run in this order, and the first failure returns.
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

/**
 * Validator for the follower strike delay of a {@link DoorConfigDataTemplate}
 *
 * The class level validator checks that the follower strike delay does not exceed
 * the strike time and stays within the limits of the door's platform.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorConfigDataTemplateFollowerStrikeDelayValidator implements ConstraintValidator<DoorConfigDataTemplateFollowerStrikeDelayValid, DoorConfigDataTemplate> {
    private static final Logger logger = LogManager.getLogger(DoorConfigDataTemplateFollowerStrikeDelayValidator.class);
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigDataTemplateFollowerStrikeDelayValidator.DISABLE"), "true");

    @Override
    public void initialize(final DoorConfigDataTemplateFollowerStrikeDelayValid constraintAnnotation) { }

    @Override
    public boolean isValid(final DoorConfigDataTemplate value, final ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        Integer followerStrikeDelay = null;
        followerStrikeDelay = value.getFollowerStrikeDelay();
        Integer strikeTime = null;
        strikeTime = value.getStrikeTime();

        // When the strike time is not applied, the delay is only range checked below. For example,
        // delay 5000 with an unapplied strike time of 3000 passes this step.
        if (followerStrikeDelay != null && strikeTime != null &&
            NullSafe.equals(value.getApplyFollowerStrikeDelay(), true) &&
            NullSafe.equals(value.getApplyStrikeTime(), true)) {

            int strikeTimeInt = strikeTime.intValue();
            int followerStrikeDelayInt = followerStrikeDelay.intValue();

            // For example, delay 5000 with strike time 3000 fails. An equal delay and strike time
            // passes. This failure keeps the annotation's default message, because the default
            // violation is not disabled here.
            if (followerStrikeDelayInt > strikeTimeInt) {
                logger.info(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): false: "+String.format("extendedStrikeTime > strikeTime: %d %d", followerStrikeDelayInt, strikeTimeInt));
                return false;
            }
        }

        if (followerStrikeDelay != null && NullSafe.equals(value.getApplyFollowerStrikeDelay(), true)) {
            // An upper bound exists only for MERCURY and HID_AERO doors; other platforms, and a
            // missing door or platform, check only min 0.
            Integer min = 0, max = null;
            if (value.getDoor() != null && value.getDoor().getDevPlatform() != null) {
                switch (value.getDoor().getDevPlatform()) {
                    case MERCURY:
                    case HID_AERO:
                        min = 0;
                        max = 6300;
                        break;
                    default:
                        break;
                }
            }

            if (min != null && followerStrikeDelay < min) {
                // overwrite standard violation message to customize validation messaging
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                    .buildConstraintViolationWithTemplate( "{z9.validation.DoorConfigFollowerStrikeDelayValid.min.message}" )
                    .addConstraintViolation();
                return false;
            }

            // For example, delay 6500 with strike time 7000 on MERCURY passes the first step but
            // fails here, because it is above 6300.
            if (max != null && followerStrikeDelay > max) {
                // overwrite standard violation message to customize validation messaging
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                    .buildConstraintViolationWithTemplate( "{z9.validation.DoorConfigFollowerStrikeDelayValid.max.message}" )
                    .addConstraintViolation();
                return false;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true");
        }

        return true;
    }
}
