/*
 * Checks that a device's model agrees with the device itself. The model must have the same device
 * type and sub-type, and a platform that DbFacade.devPlatformConsistent accepts. When no model is
 * set, DbFacade.requiresDevMod must not demand one. Checks run in that order and stop at the first
 * failure, which is logged and reported under its own message key.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.DevRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevModValidator
    implements ConstraintValidator<DevModValid, Dev>
{
    /**********************************************************
     *                 Static Data Members                    *
     **********************************************************/

    private static final Logger logger =
        LogManager.getLogger(DevModValidator.class);

    /**
     * Read once at class load; setting this system property to true disables the check for the
     * whole process.
     */
    private static final boolean DISABLE =
        NullSafe.equals(System.getProperty("DevModValidator.DISABLE"), "true");

    /**********************************************************
     *                 ConstraintValidator Methods            *
     **********************************************************/

    @Override
    public void initialize(DevModValid constraintAnnotation)
    {
        // Intentionally empty
    }

    @Override
    public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext)
    {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                             "): true: DISABLE");
            }
            return true;
        }

        if (DbFacade.isExternal(value)) {
            return true;
        }

        DevType devType = value.getDevType();
        DevMod devMod = value.getDevMod();

        // Type and sub-type are compared with !=, so a model and a device whose sub-types are both
        // null count as a match.
        if (devMod != null) {
            if (devMod.getDevType() != devType) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " +
                            String.format("devMod.getDevType() != devType: %s %s", devMod, devType) +
                            ": " + new DevRef(value));
                // A null context still gives false, but no message is built. Otherwise the default
                // message is replaced by the model-type key from the message bundle.
                if (constraintValidatorContext != null) {
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    constraintValidatorContext.buildConstraintViolationWithTemplate(
                        "{z9.validation.DevModValid.devType.message}").addConstraintViolation();
                }
                return false;
            }

            DevSubType devSubType = value.getDevSubType();

            if (devMod.getDevSubType() != devSubType) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " +
                            String.format("devMod.getDevSubType() != devSubType: %s %s %s",
                                          devMod,
                                          devMod.getDevSubType(),
                                          devSubType) +
                            ": " + new DevRef(value));
                if (constraintValidatorContext != null) {
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    constraintValidatorContext.buildConstraintViolationWithTemplate(
                        "{z9.validation.DevModValid.devSubType.message}").addConstraintViolation();
                }
                return false;
            }

            // The platform rule lives in DbFacade and is not decided here. Unlike the type and
            // sub-type mismatches, a failure here is logged at warn level.
            if (!DbFacade.devPlatformConsistent(devMod, value.getDevPlatform())) {
                logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " +
                            String.format("devMod.getPlatform() != value.getDevPlatform(): %s %s for devMod=%s",
                                          devMod.getPlatform(),
                                          value.getDevPlatform(),
                                          devMod) +
                            ": " + new DevRef(value));
                if (constraintValidatorContext != null) {
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    constraintValidatorContext.buildConstraintViolationWithTemplate(
                        "{z9.validation.DevModValid.devPlatform.message}").addConstraintViolation();
                }
                return false;
            }
        } else {
            // Without a model, the device passes unless its type requires one. A device whose type
            // needs a model but has none fails with the required-message key.
            if (DbFacade.requiresDevMod(devType)) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                            "): false: " +
                            String.format("devMod not present when required for %s %s",
                                          DevType.class.getSimpleName(),
                                          devType) +
                            ": " + new DevRef(value));
                if (constraintValidatorContext != null) {
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    constraintValidatorContext.buildConstraintViolationWithTemplate(
                        "{z9.validation.DevModValid.required.message}").addConstraintViolation();
                }
                return false;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        }
        return true;
    }
}
