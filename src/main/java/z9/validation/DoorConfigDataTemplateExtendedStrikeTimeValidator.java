/*
 * Checks the extended strike time of a door configuration template, but only when a value is
 * present and the template's apply flag is exactly true. The lower bound is always 0. An upper
 * bound is set only for doors on MERCURY or HID_AERO. A failure reports a min or a max message
 * template in place of the annotation's default message.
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
public class DoorConfigDataTemplateExtendedStrikeTimeValidator implements ConstraintValidator<DoorConfigDataTemplateExtendedStrikeTimeValid, DoorConfigDataTemplate> {
    private static final Logger logger = LogManager.getLogger(DoorConfigDataTemplateExtendedStrikeTimeValidator.class);
    /**
     * Read once when the class loads; the system property "true" bypasses this check for the whole
     * run.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigDataTemplateExtendedStrikeTimeValidator.DISABLE"), "true");

    @Override
    public void initialize(final DoorConfigDataTemplateExtendedStrikeTimeValid constraintAnnotation) { }

    @Override
    public boolean isValid(final DoorConfigDataTemplate value, final ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        Integer extendedStrikeTime = null;
        extendedStrikeTime = value.getExtendedStrikeTime();
        // An apply flag that is null or false means the value is not checked at all.
        if (extendedStrikeTime != null && NullSafe.equals(value.getApplyExtendedStrikeTime(), true)) {
            // These are the defaults for a missing door, a missing platform, or any platform not
            // named in the switch: non-negative, with no upper bound.
            Integer min = 0, max = null;
            if (value.getDoor() != null && value.getDoor().getDevPlatform() != null) {
                switch (value.getDoor().getDevPlatform()) {
                    case MERCURY:
                    case HID_AERO:
                        min = 0;
                        max = 255000;
                        break;
                    default:
                        break;
                }
            }

            // For example, -5 fails on any platform.
            if (min != null && extendedStrikeTime < min) {
                // The default violation is switched off so that only the min message template is
                // reported.
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                    .buildConstraintViolationWithTemplate( "{z9.validation.DoorConfigExtendedStrikeTimeValid.min.message}" )
                    .addConstraintViolation();
                return false;
            }

            // For example, 300000 fails on HID_AERO but is accepted on an unlisted platform.
            if (max != null && extendedStrikeTime > max) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                    .buildConstraintViolationWithTemplate( "{z9.validation.DoorConfigExtendedStrikeTimeValid.max.message}" )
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
