/*
 * Checks that a string can be parsed by BitBuffer.fromBinaryString; the parsed result is thrown
 * away, so the parser's acceptance alone decides. Null passes, and a system property can turn the
 * check off. Only NumberFormatException counts as invalid; any other exception from the parser
 * propagates to the caller.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.drivers.access.dataformat.BitBuffer;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class BinaryValidator implements ConstraintValidator<BinaryValid, String> {

    private static final Logger logger = LogManager.getLogger(BinaryValidator.class);

    /**
     * Read once at class load; only the exact string "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("BinaryValidator.DISABLE"), "true");

    @Override
    public void initialize(BinaryValid constraintAnnotation) {
        // Do nothing
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        if (value == null) {
            // NULL is considered valid
        } else {
            try {
                // Called only for its exception: a NumberFormatException marks the string invalid.
                BitBuffer.fromBinaryString(value);
            } catch (NumberFormatException e) {
                logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: invalid binary: [%s]", value));
                return false;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        }
        return true;
    }
}
