/*
 * Fails a String whose first or last character is one that String.trim() removes, and passes null.
 * A JVM-wide system property can switch the check off, and the result is then always true.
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
 * Rejects a value that trim() would change. Null and the empty string pass.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NoLeadingOrTrailingWhitespaceValidator implements ConstraintValidator<NoLeadingOrTrailingWhitespace, String> {

    private static final Logger logger = LogManager.getLogger(NoLeadingOrTrailingWhitespaceValidator.class);

    /**
     * Read once when the class loads, so setting the property after the first validation has no
     * effect.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("NoLeadingOrTrailingWhitespaceValidator.DISABLE"), "true");

    /**
     * Nothing to read, since the annotation has only the standard members.
     */
    @Override
    public void initialize(NoLeadingOrTrailingWhitespace constraintAnnotation) {
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                // The level guard avoids building the log string when trace output is off.
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // trim() strips characters up to U+0020 at both ends, so " a" and "a\t" fail while "a b"
        // and "" pass. A null value skips the comparison and returns true.
        if (value != null && !value.equals(value.trim())) {
            // The value itself is not logged, since passwords carry this constraint too.
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: leading or trailing whitespace");
            }
            return false;
        }
        return true;
    }
}
