/*
 * Rejects an OFFLINE_PIN CardPinTemplate unless its minimum and maximum PIN lengths are one fixed
 * value from 8 to 10 inclusive. A null template passes, and so does a template of any other
 * technology. Checking is skipped entirely while DISABLE is true.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.CredTechnology;
import z9.util.Logging;
import z9.util.NullSafe;

/** A {@link CardPinTemplate} with {@link CredTechnology#OFFLINE_PIN} also has
 * a {@link CardPinTemplate#minPinLength} and {@link CardPinTemplate#maxPinLength}
 * that are equal and in between {@link #MIN_OFFLINE_PIN_LENGTH} and {@link #MAX_OFFLINE_PIN_LENGTH}.<p>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CardPinTemplateValid_OfflinePin_Validator
	implements ConstraintValidator<CardPinTemplateValid_OfflinePin, CardPinTemplate>
{

	private static final Logger logger = LogManager.getLogger(CardPinTemplateValid_OfflinePin_Validator.class);

	/** Turns off all validation for this class.<p>
	 * Default is false.
	 */
	@SuppressFBWarnings("MS_SHOULD_BE_FINAL")
	public static boolean DISABLE = NullSafe.equals(System.getProperty("CardPinTemplateValid_OfflinePin_Validator.DISABLE"), "true");

	/**
	 * Inclusive bounds for the single PIN length that an OFFLINE_PIN template must declare.
	 */
	private static final int MIN_OFFLINE_PIN_LENGTH = 8;
	private static final int MAX_OFFLINE_PIN_LENGTH = 10;

	@Override
	public void initialize(CardPinTemplateValid_OfflinePin constraintAnnotation) {
	}

	@Override
	public boolean isValid(CardPinTemplate value, ConstraintValidatorContext constraintValidatorContext) {
		if ( DISABLE ) {
			if ( logger.isTraceEnabled() ) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: DISABLE");
			return true;
		}
		// A null value or any technology other than OFFLINE_PIN falls straight through to true.
		if ( value != null && value.getCredTechnology() == CredTechnology.OFFLINE_PIN ) {
			Integer minPinLength = value.getMinPinLength();
			Integer maxPinLength = value.getMaxPinLength();
			// The null test on the minimum comes first so that the unboxing comparisons after it
			// cannot throw. NullSafe.equals forces the maximum to equal the minimum, so a null
			// maximum fails too. For example, min 8 and max 10 fail on inequality, 9 and 9 pass,
			// and 11 and 11 fail the upper bound.
			if (minPinLength == null || !NullSafe.equals(minPinLength, maxPinLength)
					|| minPinLength < MIN_OFFLINE_PIN_LENGTH || minPinLength > MAX_OFFLINE_PIN_LENGTH
			) {
				logger.info(String.format(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): false: OFFLINE_PIN requires fixed PIN length %d..%d but minPinLength=%s maxPinLength=%s", MIN_OFFLINE_PIN_LENGTH, MAX_OFFLINE_PIN_LENGTH, minPinLength, maxPinLength));
				return false;
			}
		}
		return true;
	}

}
