/*
 * Checks a credential's duress PIN against its card-PIN template, but only when the credential's
 * duress-PIN algorithm is EXPLICIT. isValid runs a fixed chain of checks. It first passes when the
 * disable switch is on, in headless mode, or when the template or card-PIN template is missing. It
 * then reads the duress and normal PINs through DbFacade and rejects a duress PIN that has no
 * normal PIN. Next come the presence rule and the minimum and maximum lengths. The first failing
 * check returns false and, when a context is given, replaces the default message with its own
 * message key.
 */
package z9.validation;

import static z9.util.Logging.logPrefix;
import static z9.util.Logging.toRefString;
import static z9.util.NullSafe.isNullOrBlank;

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
import z9.om.cred.DuressPinAlgorithm;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class CredValid_DuressPin_Validator implements ConstraintValidator<CredValid_DuressPin, Cred> {
	private static final Logger logger = LogManager.getLogger(CredValid_DuressPin_Validator.class);

	/**
	 * Read once when the class loads, so setting the property later has no effect; only the exact
	 * string "true" turns validation off.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("CredValid_DuressPin_Validator.DISABLE"), "true");

	/**  constructor
	 */
	public CredValid_DuressPin_Validator() {
		super();
	}

	@Override
	public void initialize(CredValid_DuressPin constraintAnnotation) {
	}

	@Override
	public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext) {
		// The disable switch and headless mode both accept every credential without looking at it.
		if (DISABLE) {
			if (logger.isTraceEnabled()) logger.trace(logPrefix(value)+"isValid("+toRefString(value)+"): true: DISABLE");
			return true;
		}
		if (HeadlessValidationMgr.isHeadless()) {
			if (logger.isTraceEnabled()) logger.trace(logPrefix(value)+"isValid("+toRefString(value)+"): true: HeadlessValidationMgr.isHeadless()");
			return true;
		}
		// *** CredTemplate ***
		CredTemplate credTemplate = value.getCredTemplate();
		// A credential with no template has no rules to break.
		if (credTemplate == null) 
			return true;
		// *** CardPinTemplate ***
		CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
		// Without a card-PIN template, every duress check below is skipped and the result is true.
		if (cardPinTemplate != null) {
			// *** DuressPinAlgorithm ***
			DuressPinAlgorithm duressPinAlgorithm = DbFacade.getDuressPinAlgorithm(value);
			// Any value other than EXPLICIT passes here, and that includes a null algorithm,
			// because the test is a plain reference inequality.
			if (DbFacade.getDuressPinAlgorithm(value) != DuressPinAlgorithm.EXPLICIT) {
				if (logger.isTraceEnabled()) logger.trace(logPrefix(value)+"isValid("+toRefString(value)+"): true: "+duressPinAlgorithm);
				return true;
			}

			// *** duressPin ***
			String pin = DbFacade.getDuressPin(value);
			
			// *** credPin ***
			String credPin = null;
			// A blank card pin is treated as absent, so credPin stays null.
			if (value.getCardPin() != null) {
				if (!isNullOrBlank(value.getCardPin().getPin()))
					credPin = value.getCardPin().getPin();
			}

			// *** nonDuressPin ***
			String nonDuressPin = DbFacade.getPin(value);
			
			// *** ABSENT ***
			// *** Normal Pin not present, duress pin is moot ***
			if (isNullOrBlank(nonDuressPin) && !isNullOrBlank(pin)) {
				// This runs before the presence switch, so a duress PIN with no normal PIN fails
				// with this message even when the template marks the PIN as REQUIRED.
				logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: duress pin present, but no normal pin");
				// The null check lets callers invoke isValid directly without a context. Disabling
				// the default violation means only the specific message key is reported.
				if ( constraintValidatorContext != null ) {
					constraintValidatorContext.disableDefaultConstraintViolation();
					constraintValidatorContext
						.buildConstraintViolationWithTemplate("{z9.validation.CredValid_DuressPin.absent.noPin.message}")
						.addConstraintViolation();
				}
				return false;
			}

			// *** pinPresence ***
			CredComponentPresence pinPresence = CredComponentPresence.correctedFor(cardPinTemplate.getPinPresence(), cardPinTemplate.getCredComponentPresence());
			// The effective presence comes from the PIN-specific presence together with the
			// template's general presence. A null result skips the presence rule entirely.
			if (pinPresence != null) {
				// Presence values other than ABSENT and REQUIRED match no case here and place no
				// rule on the duress PIN.
				switch (pinPresence) {
					// *** ABSENT ***
					case ABSENT:
						// ABSENT is tested against the duress pin.
						if (!isNullOrBlank(pin)) { 
							logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: pinPresence == ABSENT but !NullSafe.isNullOrBlank(pin)");
							if ( constraintValidatorContext != null ) {
								constraintValidatorContext.disableDefaultConstraintViolation();
								constraintValidatorContext
									.buildConstraintViolationWithTemplate("{z9.validation.CredValid_DuressPin.absent.message}")
									.addConstraintViolation();
							}
							return false;
						}
						break;

					// *** REQUIRED ***
					case REQUIRED:
						// For REQUIRED, a null, empty or whitespace-only duress PIN fails.
						if (isNullOrBlank(pin)) {
							logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: pinPresence == REQUIRED but NullSafe.isNullOrBlank(pin)");
							if ( constraintValidatorContext != null ) {
								constraintValidatorContext.disableDefaultConstraintViolation();
								constraintValidatorContext
									.buildConstraintViolationWithTemplate("{z9.validation.CredValid_DuressPin.required.message}")
									.addConstraintViolation();
							}
							return false;
						}
						break;
				}
			}

			// *** minPinLength ***
			if (cardPinTemplate.getMinPinLength() != null) {
				if (!isNullOrBlank(pin)) { 
					// The bounds apply to the duress pin and only when it is not blank. With a
					// minimum of 4, "123" fails.
					if (pin.length() < cardPinTemplate.getMinPinLength().intValue()) {
						logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: pin.length="+pin.length()+" < minPinLength="+cardPinTemplate.getMinPinLength());
						if ( constraintValidatorContext != null ) {
							constraintValidatorContext.disableDefaultConstraintViolation();
							constraintValidatorContext
								.buildConstraintViolationWithTemplate("{z9.validation.CredValid_DuressPin.minLength.message}")
								.addConstraintViolation();
						}
						return false;
					}
				}
			}

			// *** maxPinLength ***
			if (cardPinTemplate.getMaxPinLength() != null) {
				if (!isNullOrBlank(pin)) { 
					// With a maximum of 8, a nine-character duress pin fails.
					if (pin.length() > cardPinTemplate.getMaxPinLength().intValue()) {
						logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: pin.length="+pin.length()+" > maxPinLength="+cardPinTemplate.getMaxPinLength());
						if ( constraintValidatorContext != null ) {
							constraintValidatorContext.disableDefaultConstraintViolation();
							constraintValidatorContext
								.buildConstraintViolationWithTemplate("{z9.validation.CredValid_DuressPin.maxLength.message}")
								.addConstraintViolation();
						}
						return false;
					}
				}
			}
		}

		// Reached when every applicable check passed or there was no card-PIN template.
		return true;
	}
}
