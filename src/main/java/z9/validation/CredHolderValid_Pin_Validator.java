/*
 * Requires a valid cred-level PIN setup when a credential holder has a non-blank PIN. Each cred
 * that lacks its own non-blank card PIN is passed to a `CredValid_Pin_Validator`, and the first
 * cred that fails makes the holder invalid. Setting the ".DISABLE" system property named after
 * this class to "true" skips the check.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredHolderValid_Pin_Validator
        implements ConstraintValidator<CredHolderValid_Pin,CredHolder> {
    private static final Logger logger = LogManager.getLogger(CredHolderValid_Pin_Validator.class);

    private static final boolean DISABLE = NullSafe.equals(System.getProperty(CredHolderValid_Pin_Validator.class.getSimpleName()+".DISABLE"), "true");

    /**
     * One delegate per validator instance; it receives this validator's context, so any violations
     * it builds land on the holder.
     */
    private CredValid_Pin_Validator credValid_Pin_Validator = new CredValid_Pin_Validator();

    @Override
    public void initialize(CredHolderValid_Pin constraintAnnotation) {

    }

    @Override
    public boolean isValid(CredHolder value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value)+"): " + "true: DISABLE");
            return true;
        }

        // A holder with a null or blank PIN is valid without looking at its creds.
        if (!NullSafe.isNullOrBlank(value.getPin())) {
            for (Cred cred : value.getCreds()) {
                String credPin;
                if (cred.getCardPin() != null && !NullSafe.isNullOrBlank(cred.getCardPin().getPin())) {
                    credPin = cred.getCardPin().getPin();
                } else {
                    credPin = null;
                }
                // Creds that carry their own non-blank card PIN are skipped, so only PIN-less
                // creds are checked against the holder-level rule.
                if (credPin == null) {
                    if (!credValid_Pin_Validator.isValid(cred, constraintValidatorContext)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
