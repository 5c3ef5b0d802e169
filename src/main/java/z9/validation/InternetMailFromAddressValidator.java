/*
 * Checks a sender address string in two stages: jakarta.mail's InternetAddress parses it strictly
 * as a single address and extracts the bare address, then the one-argument
 * InternetEmailValidator.isValid checks that address. A JVM system property can switch the check
 * off entirely, and null or blank values pass.
 */
package z9.validation;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Accepts a mail "from" address as the mailer parses it, either a plain address or
 * "Name &lt;address&gt;", when the address itself passes InternetEmailValidator.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class InternetMailFromAddressValidator implements ConstraintValidator<InternetMailFromAddress, String> {

    /**
     * Messages are built only when the level is enabled, so passing values cost nothing extra.
     */
    private static final Logger logger = LogManager.getLogger(InternetMailFromAddressValidator.class);

    /**
     * Read once when the class loads, so setting the property later has no effect; only the exact
     * string "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("InternetMailFromAddressValidator.DISABLE"), "true");

    @Override
    public void initialize(InternetMailFromAddress constraintAnnotation) {
    }

    /**
     * Every failure path logs its reason at debug level and returns false, without adding anything
     * to the context.
     */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        // While disabled, every value passes, malformed ones included.
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // An empty value is accepted here, although the one-argument
        // InternetEmailValidator.isValid would reject it.
        if (NullSafe.isNullOrBlank(value)) {
            return true;
        }

        final String address;
        try {
            // Single address, strict RFC 822 syntax.
            address = new InternetAddress(value, true).getAddress();
        } catch (AddressException e) {
            // A parse failure is logged with the parser's own message, so the debug log shows why
            // the syntax was rejected.
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: " + e.getMessage());
            }
            return false;
        }

        // Reached only for non-blank input that parsed; a parsed address whose domain has no dot,
        // such as one ending in localhost, fails here.
        if (!new InternetEmailValidator().isValid(address)) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: not an internet email address: " + address);
            }
            return false;
        }
        return true;
    }
}
