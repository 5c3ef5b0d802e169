/*
 * Rejects a card-and-PIN template that has a data layout while either the credential component or
 * the credential number is marked ABSENT. Without a layout, every presence combination passes.
 * With a layout, presences that are null or not ABSENT pass. A failure logs the layout and both
 * presences at info level and leaves the context alone.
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
import z9.om.cred.datalayout.DataLayout;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CardPinTemplateValid_DataLayout_Validator implements ConstraintValidator<CardPinTemplateValid_DataLayout, CardPinTemplate> {

    private static final Logger logger = LogManager.getLogger(CardPinTemplateValid_DataLayout_Validator.class);
    /**
     * Read once at class load; only the exact string "true" disables the check.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("CardPinTemplateValid_DataLayout_Validator.DISABLE"), "true");

    @Override
    public void initialize(CardPinTemplateValid_DataLayout constraintAnnotation) {
    }

    @Override
    public boolean isValid(CardPinTemplate value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        DataLayout dataLayout = value.getDataLayout();
        if (dataLayout == null) {
            // No checks are required
            return true;
        } else {
            // A data layout is invalid if either the cred component or the cred num is ABSENT
            CredComponentPresence credNumPresence = value.getCredNumPresence();
            CredComponentPresence credComponentPresence = value.getCredComponentPresence();
            // Example: with a layout set, a component presence of ABSENT and a null number
            // presence fails, while two null presences pass.
            if (credComponentPresence == CredComponentPresence.ABSENT || credNumPresence == CredComponentPresence.ABSENT) {
                logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: dataLayout=%s but credComponentPresence=%s credNumPresence=%s", dataLayout, credComponentPresence, credNumPresence));
                return false;
            }
            return true;
        }
    }
}
