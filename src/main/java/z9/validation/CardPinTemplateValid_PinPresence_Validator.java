/*
 * Checks that a CardPinTemplate's pinPresence, when set, is already what
 * CredComponentPresence.correctedFor returns for it given the template's credComponentPresence. If
 * correcting would change it, the two settings conflict and the template is rejected. The disable
 * flag is private and final, so it is fixed by the system property at class load.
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

/** {@link CardPinTemplate} instances have valid settings.<p>
 * {@link CardPinTemplate#pinPresence} is either
 * null or compliant with {@link CardPinTemplate#credComponentPresence}.<p>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CardPinTemplateValid_PinPresence_Validator
	implements ConstraintValidator<CardPinTemplateValid_PinPresence, CardPinTemplate> {

	private static final Logger logger = LogManager.getLogger(CardPinTemplateValid_PinPresence_Validator.class);

	/** Turns off all validation for this class.<p>
	 * Default is false.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("CardPinTemplateValid_PinPresence_Validator.DISABLE"), "true");

	@Override
	public void initialize(CardPinTemplateValid_PinPresence constraintAnnotation) {
	}

	@Override
	public boolean isValid(CardPinTemplate value, ConstraintValidatorContext constraintValidatorContext) {
		if ( DISABLE ) {
			if ( logger.isTraceEnabled() ) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: DISABLE");
			return true;
		}
		CredComponentPresence pinPresence = value.getPinPresence();
		if ( pinPresence != null ) {
			// This local is used only in the log message; the check itself calls the getter again.
			CredComponentPresence credComponentPresence = value.getCredComponentPresence();
			// The result is compared with ==, so the pair counts as consistent only when
			// correctedFor returns the very same constant it was given.
			if ( CredComponentPresence.correctedFor(pinPresence, value.getCredComponentPresence()) != pinPresence ) {
				logger.info(String.format(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): false: pinPresence=%s but credComponentPresence=%s", pinPresence, credComponentPresence));
				return false;
			}
		}
		return true; // null pinPresence is valid
	}
}
