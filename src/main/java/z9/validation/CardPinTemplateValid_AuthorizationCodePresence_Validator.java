/*
 * Checks that a card-and-PIN template's authorization-code presence agrees with its
 * credential-component presence. A null authorization-code presence passes. Otherwise
 * CredComponentPresence.correctedFor receives both values, and its result is compared with the
 * original using !=, so any other value it returns marks the template invalid. A failure logs both
 * presences at info level without using the context, so the annotation's default message applies.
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
public class CardPinTemplateValid_AuthorizationCodePresence_Validator implements ConstraintValidator<CardPinTemplateValid_AuthorizationCodePresence, CardPinTemplate> {

    private static final Logger logger = LogManager.getLogger(CardPinTemplateValid_AuthorizationCodePresence_Validator.class);

    /**
     * Read once at class load; only the exact string "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("CardPinTemplateValid_AuthorizationCodePresence_Validator.DISABLE"), "true");

    @Override
    public void initialize(CardPinTemplateValid_AuthorizationCodePresence constraintAnnotation) {
    }

    @Override
    public boolean isValid(CardPinTemplate value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        CredComponentPresence authorizationCodePresence = value.getAuthorizationCodePresence();

        if (authorizationCodePresence == null) {
            // No restriction is being attempted, so there is nothing to validate
            return true;
        }

        // The auth code presence must agree with the presence of the cred component
        CredComponentPresence credComponentPresence = value.getCredComponentPresence();
        // The template is valid exactly when correctedFor returns the same reference it was given.
        // A null component presence is still passed in, and how it is treated is up to
        // correctedFor.
        CredComponentPresence correctedAuthCodePresence = CredComponentPresence.correctedFor(authorizationCodePresence, value.getCredComponentPresence());
        if (correctedAuthCodePresence != authorizationCodePresence) {
            logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: authorizationCodePresence=%s but credComponentPresence=%s", authorizationCodePresence, credComponentPresence));
            return false;
        }

        return true;
    }
}
