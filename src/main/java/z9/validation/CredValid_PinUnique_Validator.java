/*
 * Checks that the pinUnique flag on a cred's CardPin agrees with the CardPinTemplate of its
 * template. When the template's component presence is ABSENT, any non-null pinUnique on the cred
 * fails. Otherwise, when the template sets pinUnique, a cred whose CardPin has a pin or a
 * pinUnique must carry the same boolean; a cred with neither passes. A cred with no template or no
 * card-pin template passes, and initialize does nothing.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ObjPropertyAuto;
import z9.om.cred.CardPin;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTemplate;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Custom Java EE Bean Validation
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredValid_PinUnique_Validator implements ConstraintValidator<CredValid_PinUnique, Cred> {

    /* ********************************************************
     * Constants
     * ********************************************************
     */

    private static final Logger logger;
    static {
        logger = LogManager.getLogger(CredValid_PinUnique_Validator.class);
    }

    // Setting the system property to "true" completely disables this validator, so it's always valid.
    private static final boolean DISABLE = NullSafe.equals(
            System.getProperty("CredValid_PinUnique_Validator.DISABLE"),
            "true");

    public CredValid_PinUnique_Validator() {
        super();
    }

    @Override
    public void initialize(CredValid_PinUnique constraintAnnotation) {
    }

    @Override
    public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // With no template there is nothing to compare against, so the cred passes.
        CredTemplate credTemplate = value.getCredTemplate();
        if (credTemplate == null)
            return true;

        CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
        if (cardPinTemplate != null) {
            CardPin cardPin = value.getCardPin();
            // A Boolean, not a boolean: null means the template doesn't constrain pinUnique, so
            // only the ABSENT check below can fail.
            Boolean pinUnique = cardPinTemplate.getPinUnique();
            // Checked before the pinUnique rule, so under ABSENT a cred carrying any pinUnique
            // fails even if the template's own pinUnique would match it.
            if (cardPinTemplate.getCredComponentPresence() == CredComponentPresence.ABSENT
                    && cardPin != null
                    && cardPin.getPinUnique() != null) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: cardPinTemplate.pinUnique != null but CredComponentPresence == ABSENT");
                if (constraintValidatorContext != null) {
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    // Attaches the violation to the cardPin then pin property path, built from
                    // ObjPropertyAuto names, instead of to the cred as a whole.
                    constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_PinUnique.absent.message}")
                            .addNode(ObjPropertyAuto.Cred.cardPin.propertyName)
                            .addNode(ObjPropertyAuto.CardPin.pin.propertyName)
                            .addConstraintViolation();
                }
                return false;
            }
            else if (pinUnique != null) {
                // Without a pin or a pinUnique on the cred there's nothing to check.
                if (cardPin == null
                        || (cardPin != null
                            && cardPin.getPin() == null
                            && cardPin.getPinUnique() == null)) {
                    return true;
                }
                // pinUnique was checked non-null above, so unboxing it here cannot throw.
                if (pinUnique) {
                    // Example: the template's pinUnique is true and the cred has a pin but a null
                    // pinUnique, so the check fails; a null pinUnique is not read as a match.
                    if (cardPin == null
                            || cardPin.getPinUnique() == null
                            || ! cardPin.getPinUnique()) {
                        logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: cardPinTemplate.pinUnique == true but cardPin.getPinUnique() == null || !cardPin.getPinUnique().booleanValue()");
                        if (constraintValidatorContext != null) {
                            constraintValidatorContext.disableDefaultConstraintViolation();
                            constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_PinUnique.true.message}").addConstraintViolation();
                        }
                        return false;
                    }
                } else {
                    // Under false the cred must say false explicitly: a null pinUnique fails, as
                    // does true.
                    if (cardPin == null
                            || cardPin.getPinUnique() == null
                            || cardPin.getPinUnique()) {
                        logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: cardPinTemplate.pinUnique == false but cardPin.getPinUnique() == null || cardPin.getPinUnique().booleanValue()");
                        if (constraintValidatorContext != null) {
                            constraintValidatorContext.disableDefaultConstraintViolation();
                            constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_PinUnique.false.message}").addConstraintViolation();
                        }
                        return false;
                    }
                }
            }
        }

        // Reached when no rule failed, including when the template has no card-pin template.
        return true;
    }
}
