/*
 * Checks that a card-and-PIN template's credential-number presence agrees with its
 * credential-component presence, using the same steps as the authorization-code validator. A null
 * credential-number presence passes. Otherwise the value is valid only if
 * CredComponentPresence.correctedFor, given both presences, returns the credential-number presence
 * itself. A failure is logged at info level with both values, and the context is left alone so the
 * default message applies.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.CredComponentPresence;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CardPinTemplateValid_CredNumPresence_Validator implements ConstraintValidator<CardPinTemplateValid_CredNumPresence, CardPinTemplate> {

    private static final Logger logger = LogManager.getLogger(CardPinTemplateValid_CredNumPresence_Validator.class);

    /**
     * Read once at class load; only the exact string "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("CardPinTemplateValid_CredNumPresence_Validator.DISABLE"), "true");

    @Override
    public void initialize(CardPinTemplateValid_CredNumPresence constraintAnnotation) {
    }

    @Override
    public boolean isValid(CardPinTemplate value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // Same validation logic as {@link CardPinTemplateValid_AuthorizationCodePresence_Validator}
        CredComponentPresence credNumPresence = value.getCredNumPresence();

        if (credNumPresence == null) {
            // No restriction is being attempted, so there is nothing to validate
            return true;
        }

        // The cred num presence must agree with the presence of the cred component
        CredComponentPresence credComponentPresence = value.getCredComponentPresence();
        // Any result other than the same reference means the two presences disagree, so the
        // template fails; a null component presence is still passed to correctedFor.
        CredComponentPresence correctedCredNumPresence = CredComponentPresence.correctedFor(credNumPresence, value.getCredComponentPresence());
        if (correctedCredNumPresence != credNumPresence) {
            logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: credNumPresence=%s but credComponentPresence=%s", credNumPresence, credComponentPresence));
            return false;
        }

        return true;
    }
}
