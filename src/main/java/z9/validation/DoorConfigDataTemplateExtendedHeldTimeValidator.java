/*
 * Checks the extended held time of a door configuration template, but only when a value is present
 * and the template's apply flag is exactly true. The lower bound is always 0. An upper bound is
 * added only when the template's door is on the MERCURY or HID_AERO platform. A failure replaces
 * the annotation's default message with a min or a max message template.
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
public class DoorConfigDataTemplateExtendedHeldTimeValidator implements ConstraintValidator<DoorConfigDataTemplateExtendedHeldTimeValid, DoorConfigDataTemplate> {
    private static final Logger logger = LogManager.getLogger(DoorConfigDataTemplateExtendedHeldTimeValidator.class);
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorConfigDataTemplateExtendedHeldTimeValidator.DISABLE"), "true");

    @Override
    public void initialize(final DoorConfigDataTemplateExtendedHeldTimeValid constraintAnnotation) { }

    @Override
    public boolean isValid(final DoorConfigDataTemplate value, final ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        Integer extendedHeldTime = null;
        extendedHeldTime = value.getExtendedHeldTime();
        // A null apply flag counts as not applied, so the value is then ignored whatever it holds.
        if (extendedHeldTime != null && NullSafe.equals(value.getApplyExtendedHeldTime(), true)) {
            // Any platform not listed in the switch, a missing door and a missing platform all
            // keep min 0 and no max.
            Integer min = 0, max = null;
            if (value.getDoor() != null && value.getDoor().getDevPlatform() != null) {
                switch (value.getDoor().getDevPlatform()) {
                    case MERCURY:
                    case HID_AERO:
                        min = 0;
                        max = 65534000;
                        break;
                    default:
                        break;
                }
            }

            // For example, -1 fails here on every platform.
            if (min != null && extendedHeldTime < min) {
                // The default violation is switched off first, so that only the specific min
                // message is reported.
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                    .buildConstraintViolationWithTemplate( "{z9.validation.DoorConfigExtendedHeldTimeValid.min.message}" )
                    .addConstraintViolation();
                return false;
            }

            // For example, 70000000 fails here on MERCURY, but passes on a platform that is not
            // listed in the switch, because max stays null there.
            if (max != null && extendedHeldTime > max) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext
                    .buildConstraintViolationWithTemplate( "{z9.validation.DoorConfigExtendedHeldTimeValid.max.message}" )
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
