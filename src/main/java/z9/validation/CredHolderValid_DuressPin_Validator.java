/*
 * Bean Validation check on a credential holder's duress PIN. When the holder has a non-blank
 * duress PIN, the holder must also have a normal PIN. Each of its creds that lacks its own
 * non-blank card duress PIN is passed to a CredValid_DuressPin_Validator, and the first failure
 * fails the holder. A holder without a duress PIN passes without any look at its creds.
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
public class CredHolderValid_DuressPin_Validator implements ConstraintValidator<CredHolderValid_DuressPin, CredHolder> {

    private static final Logger logger = LogManager.getLogger(CredHolderValid_DuressPin_Validator.class);
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("CredHolderValid_DuressPin_Validator.DISABLE"), "true");

    /**
     * Created along with the holder validator and reused for each cred checked; initialize is not
     * called on it.
     */
    private CredValid_DuressPin_Validator credValid_DuressPin_Validator = new CredValid_DuressPin_Validator();

    @Override
    public void initialize(CredHolderValid_DuressPin constraintAnnotation) {
        ; // nothing to initialize
    }

    /**
     * @see javax.validation.ConstraintValidator#isValid(java.lang.Object,
     *      javax.validation.ConstraintValidatorContext)
     */
    @Override
    public boolean isValid(CredHolder value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // Against CredHolder...
        if (NullSafe.isNullOrBlank(value.getDuressPin()) == false) {
            if (NullSafe.isNullOrBlank(value.getPin()) == true) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)
                        + "): false: duress pin present, but no normal pin");
                // The null test lets the method be called without a Bean Validation context; when
                // one is given, the default message is replaced by the noPin message template.
                if (constraintValidatorContext != null) {
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_DuressPin.absent.noPin.message}")
                            .addConstraintViolation();
                }
                return false;
            }

            // For each Cred under CredHolder...
            for (Cred cred : value.getCreds()) {

                // creds without their own duress pin are checked by the cred validator
                String credDuressPin;
                // A cred counts as having its own duress PIN only when its card PIN exists and the
                // duress PIN is non-blank; a blank one is treated as absent.
                if (cred.getCardPin() != null && NullSafe.isNullOrBlank(cred.getCardPin().getDuressPin()) == false) {
                    credDuressPin = cred.getCardPin().getDuressPin();
                } else {
                    credDuressPin = null;
                }

                if (credDuressPin == null) {
                    // The same context is passed on so the cred validator can add its own
                    // violation, and the loop stops at the first failing cred.
                    if (credValid_DuressPin_Validator.isValid(cred, constraintValidatorContext) == false) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
