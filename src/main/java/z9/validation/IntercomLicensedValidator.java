/*
 * Accepts an IntercomDirectory only when LicenseFacade reports INTERCOM as licensed for the
 * directory's account, and accepts a null directory. Unlike most validators here, it has no
 * system-property switch.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.intercom.IntercomDirectory;

/**
 * Validates {@link IntercomDirectory}
 * 
 **/
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class IntercomLicensedValidator implements ConstraintValidator<IntercomLicensed, IntercomDirectory> {
	private static final Logger logger = LogManager.getLogger(IntercomLicensedValidator.class);

	@Override
	public void initialize(IntercomLicensed constraintAnnotation) {
	}

	@Override
	public boolean isValid(IntercomDirectory value, ConstraintValidatorContext constraintValidatorContext) {
		if (value == null) {
			return true;
		}

		if (LicenseFacade.check(Quantifiable.INTERCOM, value.getAccount())) {
			return true;
		}

		// Logs the account unid, or "(none)" when the directory has no account, so a rejection can
		// be traced to its account.
		logger.info("isValid: false: INTERCOM not licensed for account=" + (value.getAccount() == null ? "(none)"
				: value.getAccount().getUnid()));
		return false;
	}
}
