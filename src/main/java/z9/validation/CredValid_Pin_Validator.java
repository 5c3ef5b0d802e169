/*
 * Checks a cred's pin against its template's CardPinTemplate for presence and for minimum and
 * maximum length. Two pins are used: credPin, the non-blank pin on the cred's own CardPin, and
 * pin, as returned by DbFacade.getPin. ABSENT tests credPin, while REQUIRED and both length checks
 * test pin. The pin presence used is the template's pin presence after
 * CredComponentPresence.correctedFor combines it with the template's component presence. The
 * checks are skipped when DISABLE is set or HeadlessValidationMgr reports headless mode, and a
 * cred with no template or card-pin template passes.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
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
public class CredValid_Pin_Validator implements ConstraintValidator<CredValid_Pin, Cred> {

    /* ********************************************************
     * Constants
     * ********************************************************
     */

    private static final Logger logger;
    static {
        logger = LogManager.getLogger(CredValid_Pin_Validator.class);
    }

    // Setting the system property to "true" completely disables this validator, so it's always valid.
    private static final boolean DISABLE = NullSafe.equals(
            System.getProperty("CredValid_Pin_Validator.DISABLE"),
            "true");

    public CredValid_Pin_Validator() {
        super();
    }

    @Override
    public void initialize(CredValid_Pin constraintAnnotation) {
    }

    @Override
    public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // Checked after DISABLE; in headless mode every cred passes and DbFacade is never called.
        if (HeadlessValidationMgr.isHeadless()) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: HeadlessValidationMgr.isHeadless()");
            }
            return true;
        }

        CredTemplate credTemplate = value.getCredTemplate();
        // With no template there are no pin rules, so the cred passes.
        if (credTemplate == null)
            return true;

        CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
        if (cardPinTemplate != null) {
            // The pin as read through DbFacade
            String pin = DbFacade.getPin(value);

            // This pin is the one on the cred being validated
            String credPin;
            // A blank pin counts as none, so a pin of only whitespace gives a null credPin.
            if (value.getCardPin() == null || NullSafe.isNullOrBlank(value.getCardPin().getPin()))
                credPin = null;
            else
                credPin = value.getCardPin().getPin();

            // Pin presence corrected for the template's overall component presence.
            CredComponentPresence pinPresence =
                    CredComponentPresence.correctedFor(cardPinTemplate.getPinPresence(),
                    cardPinTemplate.getCredComponentPresence());
            // A null corrected presence skips the presence checks, but the length checks below
            // still run.
            if (pinPresence != null) {
                // Only ABSENT and REQUIRED are handled; any other presence goes straight on to the
                // length checks.
                switch (pinPresence) {
                    case ABSENT:
                        // Checks the pin on the cred itself.
                        if (!NullSafe.isNullOrBlank(credPin)) {
                            // The first failing check returns, so a cred breaking several rules
                            // reports only one violation.
                            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: pinPresence == ABSENT but !NullSafe.isNullOrBlank(credPin)");
                            if (constraintValidatorContext != null) {
                                constraintValidatorContext.disableDefaultConstraintViolation();
                                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Pin.absent.message}").addConstraintViolation();
                            }
                            return false;
                        }
                        break;
                    case REQUIRED:
                        // Checks the pin read through DbFacade, not the one on the cred.
                        if ((NullSafe.isNullOrBlank(pin))) {
                            logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: pinPresence == REQUIRED but NullSafe.isNullOrBlank(pin)");
                            if (constraintValidatorContext != null) {
                                constraintValidatorContext.disableDefaultConstraintViolation();
                                constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Pin.required.message}").addConstraintViolation();
                            }
                            return false;
                        }
                        break;
                }
            }
            // Blank pins skip both length checks, so a missing pin never fails on length; only
            // REQUIRED above rejects it. Example: with a min of 4, a pin of length 3 fails because
            // 3 < 4, and a pin of length 4 passes.
            if (cardPinTemplate.getMinPinLength() != null && ! NullSafe.isNullOrBlank(pin)) {
                // Uses the pin read through DbFacade rather than the one on the cred.
                if (pin.length() < cardPinTemplate.getMinPinLength()) {
                    logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: pin.length=" + pin.length() + " < minPinLength=" + cardPinTemplate.getMinPinLength());
                    if (constraintValidatorContext != null) {
                        constraintValidatorContext.disableDefaultConstraintViolation();
                        constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Pin.minLength.message}").addConstraintViolation();
                    }
                    return false;
                }
            }
            // The max is inclusive: with a max of 8, a pin of length 8 passes and one of length 9
            // fails.
            if (cardPinTemplate.getMaxPinLength() != null && ! NullSafe.isNullOrBlank(pin)) {
                if (pin.length() > cardPinTemplate.getMaxPinLength()) {
                    logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: pin.length=" + pin.length() + " > maxPinLength=" + cardPinTemplate.getMaxPinLength());
                    if (constraintValidatorContext != null) {
                        constraintValidatorContext.disableDefaultConstraintViolation();
                        constraintValidatorContext.buildConstraintViolationWithTemplate("{z9.validation.CredValid_Pin.maxLength.message}").addConstraintViolation();
                    }
                    return false;
                }
            }
        }

        // Reached when no check failed, or when the template has no card-pin template.
        return true;
    }
}
