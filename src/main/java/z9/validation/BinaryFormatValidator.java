/*
 * Checks a BinaryFormat's bit-length bounds: it is valid when maxBits is at least minBits, unless
 * a system property switches the check off. A failure logs both values at info level and leaves
 * the context untouched, so the annotation's default message is reported.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class BinaryFormatValidator implements ConstraintValidator<BinaryFormatValid, BinaryFormat> {

    private static final Logger logger = LogManager.getLogger(BinaryFormatValidator.class);

    /**
     * Read once at class load; only the exact string "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("BinaryFormatValidator.DISABLE"), "true");

    @Override
    public void initialize(BinaryFormatValid constraintAnnotation) {
        // Do nothing
    }

    @Override
    public boolean isValid(BinaryFormat value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // Equal bounds pass. With minBits 8 and maxBits 4 the check fails and logs "maxBits <
        // minBits: 4 8", with max first.
        if (value.getMaxBits() < value.getMinBits()) {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
                    + String.format("maxBits < minBits: %d %d", value.getMaxBits(), value.getMinBits()));
            return false;
        }

        return true;
    }
}
