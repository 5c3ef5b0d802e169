/*
 * Requires a non-blank address on VMS objects whose platform, as reported by
 * DbFacade.getDevPlatform, is VIDEO_Z9, and accepts all others. External objects are accepted
 * before the platform is looked up, and the failure log names the platform.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevPlatform;
import z9.om.dev.types.VMS;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class VMSAddressRequiredValidator implements ConstraintValidator<VMSAddressRequired, VMS> {
	private static final Logger logger = LogManager.getLogger(VMSAddressRequiredValidator.class);

	@Override
	public void initialize(final VMSAddressRequired constraintAnnotation) {
	}

	@Override
	public boolean isValid(final VMS value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DbFacade.isExternal(value)) {
			return true;
		}
		final DevPlatform platform = DbFacade.getDevPlatform(value);
		// Any other platform, including null, is accepted without looking at the address.
		if (platform != DevPlatform.VIDEO_Z9) {
			return true;
		}
		if (NullSafe.isNullOrBlank(value.getAddress())) {
			logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: address is required for " + platform);
			return false;
		}
		return true;
	}
}
