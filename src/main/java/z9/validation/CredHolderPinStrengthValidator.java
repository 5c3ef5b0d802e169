/*
 * Bean Validation check that a credential holder's PIN, when present, passes
 * CredPinStrengthValidator.isComplexPin. It is off unless a system property turns it on, and it is
 * also skipped in headless mode and for a null or blank PIN.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.CredHolder;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Ensure a {@link CredHolder#getPin()} is a complex pin
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredHolderPinStrengthValidator implements ConstraintValidator<CredHolderPinStrength, CredHolder> {
    private static final Logger logger = LogManager.getLogger(CredHolderPinStrengthValidator.class);
    /**
     * Inverted switch: the check runs only when CredPinStrengthValidator.ENABLE is exactly "true"
     * at class load. By default DISABLE is true and every holder passes.
     */
    private static final boolean DISABLE = !NullSafe.equals(System.getProperty("CredPinStrengthValidator.ENABLE"), "true");

    private static final int MINIMUM_COMPLEX_PIN_LENGTH = 4;

    @Override
    public void initialize(CredHolderPinStrength constraintAnnotation) {
        ; // nothing to initialize
    }

    @Override
    public boolean isValid(CredHolder value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }
        if (HeadlessValidationMgr.isHeadless()) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)
                        + "): true: HeadlessValidationMgr.isHeadless()");
            }
            return true;
        }
        String pin = value.getPin();
        // A PIN that is null or only whitespace is not judged for strength and passes.
        if (NullSafe.isNullOrBlank(pin)) {
            return true;
        }
        // The strength rule lives entirely in CredPinStrengthValidator.isComplexPin; this class
        // only decides when to apply it.
        if (!CredPinStrengthValidator.isComplexPin(pin)) {
            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: !isComplexPin");
            return false;
        }
        return true;
    }
}
