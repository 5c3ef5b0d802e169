/*
 * Accepts an ANSI/ISO BCD card data format only when its content length range is well formed:
 * maxContentNybbles must not be below minContentNybbles. A rejected value is logged with both
 * numbers, and a system property can turn the check off at startup.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public class AnsiIsoBcdFormatValidator implements ConstraintValidator<AnsiIsoBcdFormatValid, AnsiIsoBcdFormat> {
    private static final Logger logger = LogManager.getLogger(AnsiIsoBcdFormatValidator.class);
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("AnsiIsoBcdFormatValidator.DISABLE"), "true");

    @Override
    public void initialize(AnsiIsoBcdFormatValid annotation) {

    }

    @Override
    public boolean isValid(AnsiIsoBcdFormat value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }
        // Equal bounds are allowed, for example min 4 and max 4 passes. An inverted range such as
        // max 3 with min 4 fails and logs "maxContentNybbles < minContentNybbles: 3 4".
        if (value.getMaxContentNybbles() < value.getMinContentNybbles()) {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: "
                    + String.format("maxContentNybbles < minContentNybbles: %d %d", value.getMaxContentNybbles(), value.getMinContentNybbles()));
            return false;
        }
        return true;
    }

}
