/*
 * Bean Validation check for strings that accepts null and rejects an empty or whitespace-only
 * value, unless the DISABLE system property is "true".
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Accepts null; rejects values that are empty or consist only of whitespace.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NullableNotBlankValidator implements ConstraintValidator<NullableNotBlank, String> {

    private static final Logger logger = LogManager.getLogger(NullableNotBlankValidator.class);

    /**
     * Read once at class initialization; only the exact string "true" turns the check off.
     */
    private static final boolean DISABLE = NullSafe.equals(
            System.getProperty("NullableNotBlankValidator.DISABLE"), "true");

    @Override
    public void initialize(final NullableNotBlank constraintAnnotation) {
    }

    @Override
    public boolean isValid(final String value, final ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true" + ": " + "DISABLE");
            }
            return true;
        }

        // trim strips characters up to U+0020, so "", "  " and "\t" fail, while "a" and null pass.
        if (value != null && value.trim().isEmpty()) {
            logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false" + ": [%s]", value));
            return false; // invalid
        }
        else {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
            }
            return true; // valid
        }
    }
}
