/*
 * Fails a Visit when LicenseFacade.check reports VISITOR_MANAGEMENT as unlicensed for the visit's
 * account, and accepts a null visit. The account is passed as is, even when it is null, and the
 * info log shows its unid or "(none)".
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
import z9.om.visit.Visit;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class VisitorManagementLicensedValidator implements ConstraintValidator<VisitorManagementLicensed, Visit> {

	private static final Logger logger = LogManager.getLogger(VisitorManagementLicensedValidator.class);

	@Override
	public void initialize(final VisitorManagementLicensed constraintAnnotation) {
	}

	@Override
	public boolean isValid(final Visit value, final ConstraintValidatorContext constraintValidatorContext) {
		if (value == null) {
			return true;
		}
		// The account may be null here, and the log below handles that case.
		if (LicenseFacade.check(Quantifiable.VISITOR_MANAGEMENT, value.getAccount())) {
			return true;
		}

		// Visit save is being denied; record why
		logger.info("isValid: false: VISITOR_MANAGEMENT not licensed for account=" + (value.getAccount() == null ? "(none)" : value.getAccount().getUnid()));
		return false;
	}
}
