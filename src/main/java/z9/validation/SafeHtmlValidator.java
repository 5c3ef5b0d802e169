/*
 * Decides whether a string holds only HTML that jsoup's basic safelist allows. Null, blank and
 * tag-free text pass at once. Anything that looks like it has a tag is checked with Jsoup.isValid,
 * and a failure logs the raw and sanitized text at warn level. The DISABLE system property makes
 * every value pass.
 */
package z9.validation;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class SafeHtmlValidator implements ConstraintValidator<SafeHtml, String> {

    private static final Logger logger = LogManager.getLogger(SafeHtmlValidator.class);

    private static final boolean DISABLE = NullSafe.equals(System.getProperty("SafeHtmlValidator.DISABLE"), "true");

    /**
     * DOTALL lets '.' cross line breaks, so a tag on any line is found. A '<' counts only when
     * followed by a letter, '/', '!' or '?': "a < b" is plain text, but "a <b>x</b>" is not.
     */
    private static final Pattern HTML_TAG_PATTERN = Pattern.compile(".*<[a-zA-Z/!?].*", Pattern.DOTALL);

    @Override
    public void initialize(SafeHtml constraintAnnotation) {
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {

        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        if (value == null || value.trim().isEmpty()) {
            return true;
        }

        // Treat anything without a <tag> as safe
        if (!HTML_TAG_PATTERN.matcher(value).matches()) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true (plain text detected)");
            }
            return true;
        }

        // If we think it has HTML, check it against the safelist; the sanitized copy is only logged.
        String sanitized = Jsoup.clean(value, Safelist.basic());
        // The verdict comes from this call alone. Content outside the basic safelist, such as a
        // script tag, makes it false.
        boolean isSafe = Jsoup.isValid(value, Safelist.basic());
        
        if(!isSafe){
          logger.warn("value:     {}",value);
          logger.warn("sanitized: {}",sanitized);
          logger.warn(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: Unsafe HTML detected: {}", value);
        }
        
        if (logger.isTraceEnabled()){
          logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): {}", isSafe);
        }
        return isSafe;
    }
}
