package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Requires a minimum length plus at least one digit, one special,
 * one uppercase and one lowercase character.
 */
@Obfuscate
public class PasswordStrengthValidator implements ConstraintValidator<PasswordStrength, String> {

    private static final Logger logger =
            UnobfuscatedLoggerFactory.getLogger(PasswordStrengthValidator.class, "z9.validation", "PasswordStrengthValidator");

    public static final int MIN_PASSWORD_LENGTH = 9;

    /**
     * Not an override of the PasswordStrength interface; takes SafeHtml, so the default no-op
     * initialize is used.
     */
    public void initialize(final SafeHtml constraintAnnotation) {
    }

    @Override
    public boolean isValid(final String value, final ConstraintValidatorContext context) {
        // Null and blank are accepted so this constraint only judges strength; blank passes even
        // though it is shorter than the minimum.
        if (value == null) return true; // use @NotNull to disallow nulls
        if (value.trim().isEmpty()) return true; // use @NotEmpty or @NotBlank to disallow empties

        return validate(value);
    }

    /**
     * Length is counted in UTF-16 chars, so a supplementary character counts as two.
     */
    public static boolean validate(String password) {
        //Password should be at least MIN_PASSWORD_LENGTH characters
        if (password.length() < MIN_PASSWORD_LENGTH) {
            if (logger.isTraceEnabled()) logger.trace("Length too short");
            return false;
        }

        //Password should contain at least one digit
        int digit = 0;

        //Password should contain at least one special character
        int special = 0;

        //Password should contain at least one uppercase character
        int upCount = 0;

        //Password should contain at least one lowercase character
        int loCount = 0;

        for (int i = 0; i < password.length(); i++) {
            final char c = password.charAt(i);
            // The checks are independent, so one character can count in several classes; letters
            // outside ASCII count as upper or lower case.
            if (Character.isUpperCase(c)) upCount++;
            if (Character.isLowerCase(c)) loCount++;
            // Character.isDigit accepts Unicode digits, not only 0-9.
            if (Character.isDigit(c)) digit++;
            if (isSpecial(c)) special++;
        }

        if (digit < 1) {
            if (logger.isTraceEnabled()) logger.trace("Missing: digit");
            return false;
        }
        if (special < 1) {
            if (logger.isTraceEnabled()) logger.trace("Missing: special");
            return false;
        }
        if (upCount < 1) {
            if (logger.isTraceEnabled()) logger.trace("Missing: upCount");
            return false;
        }
        if (loCount < 1) {
            if (logger.isTraceEnabled()) logger.trace("Missing: loCount");
            return false;
        }

        return true;
    } // validate()

    /**
     * Single quote appears twice; a duplicate only costs an extra comparison. Space and underscore
     * are not special.
     */
    public static final char[] SPECIAL = {
            '~', '\'', '`',
            '!',
            '#', '@',
            '$', '%', '^',
            '&',
            '*', '+', '=', '-',
            '[', ']', '\'', ';', ',', '/',
            '{', '}', '|', '"', ':',
            '<', '>', '?',
            '\\',
            '(', ')',
    };

    /**
     * Linear scan over SPECIAL, fine for its small size.
     */
    static boolean isSpecial(char c) {
        for (final char special : SPECIAL) {
            if (c == special) return true;
        }
        return false;
    }

}
