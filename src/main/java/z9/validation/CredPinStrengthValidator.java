/*
 * Rejects card PINs that are too short or follow a trivial pattern. Unlike the sibling validators,
 * this check is off unless the system property named after this class plus ".ENABLE" is exactly
 * "true". It is also skipped in headless validation and when the cred has no card PIN or a blank
 * one. The pattern test is public and static, so it can be used without a validator instance.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CardPin;
import z9.om.cred.Cred;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredPinStrengthValidator implements ConstraintValidator<CredPinStrength,Cred> {
    private static final Logger logger = LogManager.getLogger(CredPinStrengthValidator.class);
    /**
     * Inverted switch: the validator is disabled by default and enabled only by the ENABLE
     * property.
     */
    private static final boolean DISABLE = !NullSafe.equals(System.getProperty(CredPinStrengthValidator.class.getSimpleName()+".ENABLE"), "true");

    private static final int MINIMUM_COMPLEX_PIN_LENGTH = 4;

    @Override
    public void initialize(CredPinStrength constraintAnnotation) {

    }

    @Override
    public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value)+"): " + "true: DISABLE");
            return true;
        }

        if (HeadlessValidationMgr.isHeadless()) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value)+"): true: HeadlessValidationMgr.isHeadless()");
            return true;
        }

        CardPin cardPin = value.getCardPin();
        // A cred without a card PIN, or with a blank PIN, has nothing to judge and passes.
        if (cardPin == null) {
            return true;
        }
        String pin = cardPin.getPin();
        if (NullSafe.isNullOrBlank(pin)) {
            return true;
        }

        if (!isComplexPin(pin)) {
            logger.info(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value)+"): false: !isComplexPin");
            return false;
        }

        return true;
    }

    /**
     * Works on raw character codes, so it does not check that the characters are digits. For
     * example, "123" fails on length; "7777", "1234", "4321" and "abcd" fail as too simple; "1357"
     * and "0987" pass.
     */
    public static boolean isComplexPin(@NonNull String pin) {
        if (pin.length() < MINIMUM_COMPLEX_PIN_LENGTH) {
            return false; //TooShort
        }
        char prevDigit;
        boolean allSame = true;
        boolean ascending = true;
        // Each flag starts true and is cleared by the first adjacent pair that breaks its pattern,
        // so one pass over the string settles all three.
        boolean descending = true;
        prevDigit = pin.charAt(0);
        for (int i = 1; i < pin.length(); i++) {
            char currentDigit = pin.charAt(i);
            if (currentDigit != prevDigit) allSame = false;
            // The char is widened to int for the comparison, so '9' followed by ':' counts as
            // ascending, while '9' followed by '0' does not.
            if (currentDigit != prevDigit + 1) ascending = false;
            if (currentDigit != prevDigit - 1) descending = false;
            prevDigit = currentDigit;
        }
        //noinspection RedundantIfStatement
        if (
                allSame
                || ascending
                || descending
        ) {
            return false; //TooSimple
        }
        return true;
    }
}
