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
import z9.om.dev.DevPlatform;
import z9.om.dev.types.Controller;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validates @Controller.address for ASSA ABLOY Aperio hub controllers (DevMod.IO_CONTROLLER_ASSA_APERIO).
 *
 * <p>Two format rules apply depending on what the hub is connected to:</p>
 *
 * <ul>
 *   <li><b>Mercury hub</b> (physicalParent is MERCURY or HID_AERO platform): address is an IPv4
 *       address (e.g. "192.168.1.100"). Validated with a manual parser (no java.net).</li>
 *   <li><b>RS485 hub</b> (physicalParent is null or any other platform): address is a 6-character
 *       uppercase hex hub device ID (e.g. "A1B2C3").</li>
 * </ul>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AperioHubAddressValidator implements ConstraintValidator<AperioHubAddressValid, Controller> {
    private static final Logger logger = LogManager.getLogger(AperioHubAddressValidator.class);
    /**
     * Read once at class load; only the exact string "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("AperioHubAddressValidator.DISABLE"), "true");

    @Override
    public void initialize(final AperioHubAddressValid annotation) {
    }

    @Override
    public boolean isValid(final Controller value, final ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }
        if (DbFacade.isExternal(value)) {
            // external references are not validated
            return true;
        }
        if (value.getDevMod() != DevMod.IO_CONTROLLER_ASSA_APERIO) {
            return true;
        }
        final String address = value.getAddress();
        final Dev physicalParent = value.getPhysicalParent();
        // a MERCURY or HID_AERO parent platform indicates a Mercury hub (IP address);
        // no parent or any other platform indicates an RS485 hub (6-char hex address)
        final boolean mercuryParent = physicalParent != null
                && (physicalParent.getDevPlatform() == DevPlatform.MERCURY
                    || physicalParent.getDevPlatform() == DevPlatform.HID_AERO);
        // A null address always passes; only a present address is checked against its format.
        if (address != null) {
            if (mercuryParent) {
                // Mercury hub: address must be a valid IPv4 address
                if (!isValidIpv4Address(address)) {
                    logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: not a valid IPv4 address: " + address);
                    // The context may be null when called directly, so the custom IPv4 message is
                    // added only when a context exists.
                    if (constraintValidatorContext != null) {
                        constraintValidatorContext.disableDefaultConstraintViolation();
                        constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.AperioHubAddressValid.ipv4.message}").addConstraintViolation();
                    }
                    return false;
                }
            } else {
                // RS485 hub: address must be 6 uppercase hex characters
                if (address.length() != 6) {
                    logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: length=" + address.length() + ": " + address);
                    return false;
                }
                try {
                    // Used only as a hex test; the decoded bytes are discarded.
                    Bytes.fromHexString(address);
                } catch (NumberFormatException e) {
                    logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: invalid hex: [%s]", address));
                    return false;
                }
                // Hex parsing accepts lowercase, so this extra check enforces uppercase, e.g.
                // "a1b2c3" fails here.
                if (address.equals(address.toUpperCase()) == false) {
                    logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: not all uppercase: " + address);
                    return false;
                }
            }
        }
        if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        return true;
    }

    /** Validates a dotted-decimal IPv4 address (four octets 0–255 separated by dots). */
    static boolean isValidIpv4Address(final String address) {
        if (address == null || address.isEmpty()) return false;
        // A limit of -1 keeps trailing empty parts, so "1.2.3." gives four parts with one empty
        // and is rejected instead of being shortened to three.
        final String[] parts = address.split("\\.", -1);
        if (parts.length != 4) return false;
        for (final String part : parts) {
            if (part.isEmpty()) return false;
            // reject leading zeros (e.g. "01", "001")
            if (part.length() > 1 && part.charAt(0) == '0') return false;
            try {
                // parseInt accepts a sign, so "-0" is parsed to 0 and passes, while "+1" passes
                // the range check as 1.
                final int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) return false;
            } catch (final NumberFormatException ex) {
                return false;
            }
        }
        return true;
    }
}
