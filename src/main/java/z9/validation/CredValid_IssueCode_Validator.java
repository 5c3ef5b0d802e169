/*
 * Checks a credential's card issue code against its card-PIN template. If the effective
 * credential-number presence is ABSENT, any issue code is rejected. Otherwise the issue code must
 * fit the maximum that the template's data format allows. The bound is skipped when the template
 * accepts any data layout or uses a smart layout. There is no headless bypass here, so only the
 * DISABLE flag or a missing template or card-PIN template lets a credential through unchecked.
 */
package z9.validation;

import static z9.util.Logging.logPrefix;
import static z9.util.Logging.toRefString;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigInteger;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CardPin;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayoutType;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class CredValid_IssueCode_Validator implements ConstraintValidator<CredValid_IssueCode, Cred> {
	private static final Logger logger = LogManager.getLogger(CredValid_IssueCode_Validator.class);

	/**
	 * Public and non-final, so other code can reassign it at runtime after the system property's
	 * initial reading. The annotation silences the static-analysis warning about that.
	 */
	@SuppressFBWarnings(value="MS_SHOULD_BE_FINAL")
	public static boolean DISABLE = NullSafe.equals(System.getProperty("CredValid_IssueCode_Validator.DISABLE"), "true");

	/**  constructor
	 */
	public CredValid_IssueCode_Validator() {
		super();
	}

	@Override
	public void initialize(CredValid_IssueCode constraintAnnotation) {
	}

	@Override
	public boolean isValid(Cred value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) logger.trace(logPrefix(value)+"isValid("+toRefString(value)+"): true: DISABLE");
			return true;
		}

		// *** CredTemplate ***
		CredTemplate credTemplate = value.getCredTemplate();
		if (credTemplate == null) 
			return true;

		// *** CardPinTemplate ***
		CardPinTemplate cardPinTemplate = credTemplate.getCardPinTemplate();
		if (cardPinTemplate != null) {
			// *** credNumPresence ***
			CredComponentPresence credNumPresence = CredComponentPresence.correctedFor(cardPinTemplate.getCredNumPresence(), cardPinTemplate.getCredComponentPresence());
			// *** cardPin ***
			CardPin cardPin = value.getCardPin();
			if (credNumPresence != null) {
				switch (credNumPresence) {
					// *** ABSENT ***
					case ABSENT:
						// ABSENT fails only when an issue code is set. This path adds no specific
						// violation, so the annotation's default message is what gets reported.
						if (cardPin != null && cardPin.getIssueCode() != null) {
							logger.info(logPrefix(value)+"isValid("+toRefString(value)+"): false: credNumPresence == ABSENT but cardPin != null && cardPin.getIssueCode() != null");
							return false;
						}
						break;
					// Other presence values add no rule at this point; the format bound below
					// still applies to them.
					default:
						break;
				}
			}

			// *** cardPin ***
			// *** cardPin.issueCode ***
			// *** cardPinTemplate.anyDataLayout ***
			if (cardPin != null && cardPin.getIssueCode() != null) {
				// Only a Boolean true skips the format bound. A null or false anyDataLayout goes
				// on to the layout checks.
				if (NullSafe.equals(cardPinTemplate.getAnyDataLayout(), true))
					return true;
				// *** DataLayout ***
				if (
					cardPinTemplate.getDataLayout() != null 
					&& 
					cardPinTemplate.getDataLayout().getLayoutType() == DataLayoutType.SMART
				) {
					// Smart layouts are not checked against a data format
					logger.warn("SmartDataLayout validation not supported, skipping");
				} else {
					// *** maxIssueCode ***
					BigInteger maxIssueCode = DataFormatValidation.maxIssueCode(DataFormatValidation.getDataFormat(cardPinTemplate.getDataLayout()));
					// A null maximum is reported with the notPresentInFormat key, so any issue
					// code is rejected for such a format.
					if (maxIssueCode == null) {
						if ( constraintValidatorContext != null ) {
							constraintValidatorContext.disableDefaultConstraintViolation();
							constraintValidatorContext
								.buildConstraintViolationWithTemplate("{z9.validation.CredValid_IssueCode.notPresentInFormat.message}")
								.addConstraintViolation();
						}
						return false;
					}
					// BigInteger comparison, so a value equal to the maximum is allowed. With a
					// maximum of 15, 15 passes and 16 fails.
					if (cardPin.getIssueCode().compareTo(maxIssueCode) > 0) {
						if ( constraintValidatorContext != null ) {
							constraintValidatorContext.disableDefaultConstraintViolation();
							constraintValidatorContext
								.buildConstraintViolationWithTemplate("{z9.validation.CredValid_IssueCode.exceedsFormatMax.message}")
								.addConstraintViolation();
						}
						return false;
					}
				}
			}
		}

		// Reached for valid issue codes, absent issue codes, smart layouts and credentials with no
		// card-PIN template.
		return true;
	}
}
