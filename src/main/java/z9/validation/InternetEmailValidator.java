package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Accepts an e-mail address that can be delivered over the internet: a valid address whose domain
 * is a dotted host name, so "user@example.com" passes while "user@localhost" and "user@[10.0.0.1]"
 * fail.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class InternetEmailValidator implements ConstraintValidator<InternetEmail, String> {

    private static final Logger logger = LogManager.getLogger(InternetEmailValidator.class);

    /**
     * Read once when the class loads, and only the exact value "true" disables the check; setting
     * the property later has no effect.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("InternetEmailValidator.DISABLE"), "true");

    @Override
    public void initialize(InternetEmail constraintAnnotation) {
    }

    /**
     * Unlike the constraint check, this returns false for null or blank.
     */
    public boolean isValid(@CheckForNull String value) {
        if (NullSafe.isNullOrBlank(value)) {
            return false;
        }
        // The parent check ignores the context, so null is passed here.
        if (!new EmailValidator().isValid(value, null)) {
            return false;
        }
        // The last '@' is used because a quoted local part may itself contain '@'.
        final String domain = value.substring(value.lastIndexOf('@') + 1);
        // A dot > 0 rejects a domain with no dot at all and a domain that only starts with one.
        final int dot = domain.lastIndexOf('.');
        // An address literal or a dotted IPv4 address (all-digit last label) is not a host name.
        return dot > 0 && !domain.startsWith("[") && !domain.substring(dot + 1).matches("\\d*");
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        // When disabled, every value passes, including text that is not an address at all.
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // Null or blank passes here, leaving required-ness to other constraints.
        if (NullSafe.isNullOrBlank(value)) {
            return true;
        }

        // Reuses the stricter one-argument check; blank input has already been let through above.
        if (!isValid(value)) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: not an internet email address: " + value);
            }
            return false;
        }
        return true;
    }
}
