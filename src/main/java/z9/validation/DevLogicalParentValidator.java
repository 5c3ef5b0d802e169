/*
 * Checks a device's logical parent against rules looked up by device type and use. First,
 * DbFacade.hasLogicalParent decides whether a parent must exist, must not exist, or is
 * unconstrained. Then, whenever a parent is set, the parent must have any device type that
 * DbFacade.logicalParentDevType requires. Each failure is logged and reported under its own
 * message key, and the first failure found is the one returned.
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
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.DevRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevLogicalParentValidator
    implements ConstraintValidator<DevLogicalParentValid, Dev>
{
    /**********************************************************
     *                 Static Data Members                    *
     **********************************************************/

    private static final Logger logger =
        LogManager.getLogger(DevLogicalParentValidator.class);

    private static final boolean DISABLE =
        NullSafe.equals(System.getProperty("DevLogicalParentValidator.DISABLE"), "true");

    /**********************************************************
     *                 ConstraintValidator Methods            *
     **********************************************************/

    @Override
    public void initialize(DevLogicalParentValid constraintAnnotation)
    {
        // Intentionally empty
    }

    /**
     * The headless test runs before the DISABLE flag, so in headless mode this check is skipped
     * whatever the property says, and no rule lookup is made.
     */
    @Override
    public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext)
    {
        if (HeadlessValidationMgr.isHeadless()) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                             "): true: HeadlessValidationMgr.isHeadless()");
            }
            return true;
        }

        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + 
                             "): true: DISABLE");
            }
            return true;
        }

        // External devices are accepted without looking at their parent.
        if (DbFacade.isExternal(value)) {
            return true;
        }

        Dev logicalParent = value.getLogicalParent();
        DevType devType = value.getDevType();
        DevUse devUse = value.getDevUse();

        // Null means there is no presence rule for this type and use; the block below is then
        // skipped, but the parent-type check still runs.
        Boolean hasLogicalParent = DbFacade.hasLogicalParent(devType, devUse);

        if (hasLogicalParent != null) {
            if (hasLogicalParent) {
                if (logicalParent == null) {
                    logger.info(String.format(Logging.logPrefix(value) + "isValid(" +
                                              Logging.toRefString(value) + "): false: " +
                                              "LogicalParent required but not present for %s, " +
                                              "devType=%s devUse=%s",
                                              new DevRef(value),
                                              devType,
                                              devUse));
                    // A null context still yields false; it only means no violation message is
                    // built.
                    if (constraintValidatorContext != null) {
                        constraintValidatorContext.disableDefaultConstraintViolation();
                        constraintValidatorContext.buildConstraintViolationWithTemplate(
                            "{z9.validation.DevLogicalParentValid.required.message}").addConstraintViolation();
                    }
                    return false;
                }
            } else if (logicalParent != null) {
                logger.info(String.format(Logging.logPrefix(value) + "isValid(" +
                                          Logging.toRefString(value) + "): false: " +
                                          "LogicalParent %s not allowed but present for %s, " +
                                          "devType=%s devUse=%s",
                                          new DevRef(logicalParent),
                                          new DevRef(value),
                                          devType,
                                          devUse));
                if (constraintValidatorContext != null) {
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    constraintValidatorContext.buildConstraintViolationWithTemplate(
                        "{z9.validation.DevLogicalParentValid.absent.message}").addConstraintViolation();
                }
                return false;
            }
        }

        // This check does not depend on the presence rule above. For example, if type A is
        // required and the parent has type B, the device fails with the devType message. With no
        // required type, or with no parent, it passes.
        DevType requiredLogicalParentDevType =
            DbFacade.logicalParentDevType(devType, devUse);

        if ((requiredLogicalParentDevType != null) &&
            (logicalParent != null) &&
            (logicalParent.getDevType() != requiredLogicalParentDevType)) {
            logger.info(String.format(Logging.logPrefix(value) + "isValid(" +
                                      Logging.toRefString(value) + "): false: " +
                                      "LogicalParent %s of %s does not have required " +
                                      "DevType %s (logicalParent.getDevType()=%s), " +
                                      "devType=%s devUse=%s",
                                      new DevRef(logicalParent),
                                      new DevRef(value),
                                      requiredLogicalParentDevType,
                                      logicalParent.getDevType(),
                                      devType,
                                      devUse));
            if (constraintValidatorContext != null) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate(
                    "{z9.validation.DevLogicalParentValid.devType.message}").addConstraintViolation();
            }
            return false;
        }

        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                         "): true");
        }
        return true;
    }
}
