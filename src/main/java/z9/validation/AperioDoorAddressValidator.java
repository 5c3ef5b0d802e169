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
import z9.om.dev.types.Door;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validates @Door.address for ASSA ABLOY Aperio locks (DevMod.DOOR_ASSA_APERIO).
 *
 * <p>The address must be 6 uppercase hex characters matching the pattern [0-9A-F]{6},
 * unless the physical parent is an IO_CONTROLLER_ASSA_APERIO_RS485 hub, in which case
 * the address is the positional lock number and is not checked.</p>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AperioDoorAddressValidator implements ConstraintValidator<AperioDoorAddressValid, Door> {
    private static final Logger logger = LogManager.getLogger(AperioDoorAddressValidator.class);
    /**
     * Read once at class load; only the exact string "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("AperioDoorAddressValidator.DISABLE"), "true");

    @Override
    public void initialize(final AperioDoorAddressValid annotation) {
    }

    @Override
    public boolean isValid(final Door value, final ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }
        if (DbFacade.isExternal(value)) {
            // external references are not validated
            return true;
        }
        // Only Aperio doors are checked; every other door model passes.
        if (value.getDevMod() != DevMod.DOOR_ASSA_APERIO) {
            return true;
        }
        // behind the Aperio hub the address is the positional lock number,
        // not a 6-character hex lock device ID
        final Dev physicalParent = value.getPhysicalParent();
        // A missing parent does not block saving; the address is then held to the lock device ID
        // format.
        if (physicalParent == null) {
            // no parent: warn and validate the address as a lock device ID
            logger.warn(Logging.logPrefix(value) + Logging.toRefString(value) + ": no physical parent");
        } else if (physicalParent.getDevMod() == DevMod.IO_CONTROLLER_ASSA_APERIO_RS485) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: connected to Mercury AH30 Aperio Hub, address is the positional lock number");
            return true;
        }
        // address is a 6-digit uppercase hex lock device ID
        final String address = value.getAddress();
        if (!isValidLockDeviceId(address)) {
            logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: not a 6-digit uppercase hex lock device ID: [%s]", address));
            return false;
        }
        if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        return true;
    }

    /** True if the value is exactly 6 uppercase hex characters [0-9A-F]. */
    public static boolean isValidLockDeviceId(final String address) {
        // null, "" and any length other than 6 are rejected; "0A1B2C" passes while "0a1b2c" fails
        // because lowercase is not accepted.
        if (address == null || address.length() != 6) return false;
        for (int i = 0; i < address.length(); i++) {
            final char c = address.charAt(i);
            if ((c < '0' || c > '9') && (c < 'A' || c > 'F')) return false;
        }
        return true;
    }
}
