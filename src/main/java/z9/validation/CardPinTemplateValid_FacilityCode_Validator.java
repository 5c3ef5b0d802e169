/*
 * Checks a CardPinTemplate's facility code as a Bean Validation constraint. A null facility code
 * passes, and a set one fails when either the credential number presence or the component presence
 * is ABSENT. Otherwise the facility code must not exceed the maximum that DataFormatValidation
 * derives from the template's data layout. Templates marked anyDataLayout, or using a SMART
 * layout, skip that range check. When the range check fails, the default violation is replaced by
 * a message key naming the cause, notPresentInFormat or exceedsFormatMax.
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
import z9.om.cred.CredComponentPresence;
import z9.om.cred.datalayout.DataLayoutType;
import z9.util.Logging;
import z9.util.NullSafe;

/** {@link CardPinTemplate} instances have valid settings.<p>
 * A facility code is only allowed when the credential number is present
 * and must fit into the data format of the data layout.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CardPinTemplateValid_FacilityCode_Validator
	implements ConstraintValidator<CardPinTemplateValid_FacilityCode, CardPinTemplate> {

	private static final Logger logger = LogManager.getLogger(CardPinTemplateValid_FacilityCode_Validator.class);

	/** Turns off all validation for this class.<p>
	 * Default is false.
	 */
	@SuppressFBWarnings("MS_SHOULD_BE_FINAL")
	public static boolean DISABLE = NullSafe.equals(System.getProperty("CardPinTemplateValid_FacilityCode_Validator.DISABLE"), "true");

	@Override
	public void initialize(CardPinTemplateValid_FacilityCode constraintAnnotation) {
	}

	@Override
	public boolean isValid(CardPinTemplate value, ConstraintValidatorContext constraintValidatorContext) {
		// DISABLE is read from a system property once at class load, but it is public and
		// non-final, so code can change it at runtime for every instance.
		if ( DISABLE ) {
			if ( logger.isTraceEnabled() ) logger.trace(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): true: DISABLE");
			return true;
		}
		Integer facilityCode = value.getFacilityCode();
		if ( facilityCode != null ) {
			CredComponentPresence credNumPresence = value.getCredNumPresence();
			CredComponentPresence credComponentPresence = value.getCredComponentPresence();
			// Either field being ABSENT is enough to reject; a null presence is not ABSENT, so it
			// passes this check.
			if ( credComponentPresence == CredComponentPresence.ABSENT || credNumPresence == CredComponentPresence.ABSENT ) {
				logger.info(String.format(Logging.logPrefix(value)+"isValid("+ Logging.toRefString(value) +"): false: facilityCode=%s but credComponentPresence=%s", facilityCode, credComponentPresence));
				return false;
			}
			if ( NullSafe.equals(value.getAnyDataLayout(), Boolean.TRUE) ) {
				return true; // anyDataLayout=true absolves this validation
			}
			// SMART layouts pass without any range check, and a warning is logged on each such
			// call.
			if ( value.getDataLayout() != null && value.getDataLayout().getLayoutType() == DataLayoutType.SMART) {
				logger.warn("SmartDataLayout validation not supported, skipping");
				return true;
			}
			// The maximum comes from the format resolved from the data layout; a null result is
			// reported as notPresentInFormat.
			Integer maxFromFormat = DataFormatValidation.maxFacilityCode(DataFormatValidation.getDataFormat(value.getDataLayout()));
			if ( logger.isDebugEnabled() ) logger.debug("maxFromFormat="+maxFromFormat);
			if ( maxFromFormat == null ) {
				// The context is null-checked so a direct call without a context still gets the
				// boolean result, just without a custom message.
				if ( constraintValidatorContext != null ) {
					// Disabling the default violation first means only the specific template below
					// is reported, not the constraint's generic message as well.
					constraintValidatorContext.disableDefaultConstraintViolation();
					constraintValidatorContext.buildConstraintViolationWithTemplate(
							"{z9.validation.CardPinTemplateValid_FacilityCode.notPresentInFormat.message}"
					).addConstraintViolation();
				}
				return false;
			}
			// The bound is inclusive: with a maximum of 255, a facility code of 255 passes and 256
			// fails.
			if (facilityCode.compareTo(maxFromFormat) > 0) {
				if ( constraintValidatorContext != null ) {
					constraintValidatorContext.disableDefaultConstraintViolation();
					constraintValidatorContext.buildConstraintViolationWithTemplate(
							"{z9.validation.CardPinTemplateValid_FacilityCode.exceedsFormatMax.message}"
					).addConstraintViolation();
				}
				return false;
			}
			if ( logger.isDebugEnabled() ) logger.debug(String.format("facilityCode <= max, facilityCode=%d maxFromFormat=%d", facilityCode, maxFromFormat));
		}
		return true; // null facilityCode is valid
	}
}
