/*
 * Checks that a device's logical address is present or absent as its device type demands. The type
 * rules come from DbFacade: isLogicalAddressOptional ends the check early, and hasLogicalAddress
 * gives a three-way answer. In that answer, null means no rule, true means the address is required
 * and false means it must be absent. On failure it records a violation whose message key names
 * which of the two rules broke.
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
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevLogicalAddrValidator
    implements ConstraintValidator<DevLogicalAddrValid, Dev>
{
    /**********************************************************
     *                 Static Data Members                    *
     **********************************************************/

    private static final Logger logger =
        LogManager.getLogger(DevLogicalAddrValidator.class);

    /**
     * Read once at class load; setting this system property to true disables the check for the
     * whole process.
     */
    private static final boolean DISABLE =
        NullSafe.equals(System.getProperty("DevLogicalAddrValidator.DISABLE"), "true");

    /**********************************************************
     *                 ConstraintValidator Methods            *
     **********************************************************/

    @Override
    public void initialize(DevLogicalAddrValid constraintAnnotation)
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

        // Optional types accept an address that is present or missing, so this test must come
        // before the required/forbidden test.
        if (DbFacade.isLogicalAddressOptional(devType)) {
            return true;
        }

        Integer logicalAddress = value.getLogicalAddress();

        Boolean hasLogicalAddress = DbFacade.hasLogicalAddress(devType);

        // There is no rule for this type, so either state of the address is accepted.
        if (hasLogicalAddress == null) {
            return true;
        }

        if (hasLogicalAddress) {
            if (logicalAddress == null) {
                logger.info(String.format(Logging.logPrefix(value) + "isValid(" +
                                          Logging.toRefString(value) + "): false: " +
                                          "logicalAddress required but not present, " +
                                          "devType=%s",
                                          devType));
                // The context may be null when the method is called directly rather than by a
                // validation engine; the result is still false, only no message is built.
                // Otherwise the default message is replaced by the required-message key, resolved
                // from the message bundle.
                if (constraintValidatorContext != null) {
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    constraintValidatorContext.buildConstraintViolationWithTemplate(
                        "{z9.validation.DevLogicalAddrValid.required.message}").addConstraintViolation();
                }
                return false;
            }
        } else if (logicalAddress != null) {
            logger.info(String.format(Logging.logPrefix(value) + "isValid(" +
                                      Logging.toRefString(value) + "): false: " +
                                      "logicalAddress not allowed but present (%d), " +
                                      "devType=%s",
                                      logicalAddress,
                                      devType));
            if (constraintValidatorContext != null) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate(
                    "{z9.validation.DevLogicalAddrValid.absent.message}").addConstraintViolation();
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
