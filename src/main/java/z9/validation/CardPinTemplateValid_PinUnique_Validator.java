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

/** {@link CardPinTemplate} instances have valid settings.<p>
 * {@link CardPinTemplate#pinUnique} is
 * <ul>
 * <li> null, or
 * <li> set while neither credComponentPresence nor pinPresence is {@link CredComponentPresence#ABSENT}.
 * </ul>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CardPinTemplateValid_PinUnique_Validator
	implements ConstraintValidator<CardPinTemplateValid_PinUnique, CardPinTemplate> {

	private static final Logger logger = LogManager.getLogger(CardPinTemplateValid_PinUnique_Validator.class);

	/** Turns off all validation for this class.<p>
	 * Default is false.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("CardPinTemplateValid_PinUnique_Validator.DISABLE"), "true");

	@Override
	public void initialize(CardPinTemplateValid_PinUnique constraintAnnotation) {
	}

	@Override
	public boolean isValid(CardPinTemplate value, ConstraintValidatorContext constraintValidatorContext) {
		if ( DISABLE ) {
			if ( logger.isTraceEnabled() ) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: DISABLE");
			return true;
		}
		// A null value is not handled and causes a NullPointerException here.
		Boolean pinUnique = value.getPinUnique();
		if ( pinUnique != null ) {
			CredComponentPresence credComponentPresence = value.getCredComponentPresence();
			CredComponentPresence pinPresence = value.getPinPresence();
			// Either presence being ABSENT makes a non-null pinUnique invalid, including an
			// explicit false.
			if ( credComponentPresence == CredComponentPresence.ABSENT || pinPresence == CredComponentPresence.ABSENT ) {
				// FAIL: pinUnique=%s but credComponentPresence=%s pinPresence=%s
				logger.info(String.format(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): false: pinUnique=%s but credComponentPresence=%s pinPresence=%s", pinUnique, credComponentPresence, pinPresence));
				return false;
			}
		}
		return true; // null pinUnique is valid
	}
}
