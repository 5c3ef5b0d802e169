/*
 * Checks a door's anti-passback setup. When the door's APB method is CONTROLLED_AREA, the door
 * must name an entry area, and that area must not be used for intrusion only. Doors without a door
 * configuration, without an APB configuration, or using any other method pass unchecked.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.DevUse;
import z9.om.dev.types.Door;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorApbAreasValidator implements ConstraintValidator<DoorApbAreasValid, Door> {
    private static final Logger logger = LogManager.getLogger(DoorApbAreasValidator.class);
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorApbAreasValidator.DISABLE"), "true");

    @Override
    public void initialize(final DoorApbAreasValid constraintAnnotation) { }

    @Override
    public boolean isValid(final Door value, final ConstraintValidatorContext constraintValidatorContext) {
        // The system property is read once into DISABLE when the class loads, so this bypass holds
        // for the whole run.
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // Both the door configuration and its APB configuration must be present before any rule
        // applies; otherwise the door is accepted.
        if (value.getDoorConfig() != null &&
            value.getDoorConfig().getApbConfig() != null) {
            ApbConfig apbConfig = value.getDoorConfig().getApbConfig();

            if (apbConfig.getApbMethod() == ApbMethod.CONTROLLED_AREA) {

                // A controlled-area APB method with no entry area fails, and the reason is logged
                // at info level.
                if (value.getEntryArea() == null) {
                    logger.info(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): false: apbMethod=" + apbConfig.getApbMethod() + " controlledArea=null");
                    return false;
                }

                // An entry area whose device use is CONTROLLED_AREA_INTRUSION_ONLY is rejected for
                // controlled-area APB, even though an area is set.
                if (value.getEntryArea().getDevUse() == DevUse.CONTROLLED_AREA_INTRUSION_ONLY) {
                    logger.info(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): false: apbMethod=" + apbConfig.getApbMethod() + " controlledArea.devUse=" + value.getEntryArea().getDevUse());
                    return false;
                }
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true");
        }

        return true;
    }
}
