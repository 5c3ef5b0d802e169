/*
 * Accepts a null or blank string, a plain address that EmailValidator accepts, or a display name
 * followed by an address in angle brackets; anything else fails. Setting the DISABLE system
 * property to true makes every value pass.
 */
package z9.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class Rfc822EmailValidator implements ConstraintValidator<Rfc822Email, String> {

    private static final Logger logger = LogManager.getLogger(Rfc822EmailValidator.class);

    private static final boolean DISABLE = NullSafe.equals(System.getProperty("Rfc822EmailValidator.DISABLE"), "true");

    static final Pattern pattern = Pattern.compile("^\\s*([\\p{L}\\d\\s]+?)\\s*<([\\w.!#$%&'*+\\/=?^_`{|}~-]+@[\\w-]+(?:\\.[\\w-]+)+)>\\s*$");

    @Override
    public void initialize(Rfc822Email constraintAnnotation) {

    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {

        if (DISABLE) {
            if(logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }

        // Null or blank input skips both checks and reaches the final true.
        if (value != null && !value.trim().isEmpty()) {
            // A plain address is accepted as is
            if (new EmailValidator().isValid(value, null)) {
                return true;
            }

            // Otherwise it must have the "Name <address>" form
            Matcher matcher = pattern.matcher(value);
            // matches() must cover the whole string, so any extra text outside the brackets fails.
            if (!matcher.matches()) {
                if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: does not match regex: " + value);
                return false;
            }
        }

        if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        return true;
    }
}
