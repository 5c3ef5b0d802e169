/*
 * Rejects a device whose non-null address has no matching DevAddr when one is required. It passes
 * everything when the DevAddrValidator.DISABLE property is "true" or DbFacade marks the device
 * external. DevAddr.required decides from device type, model, address space and DbFacade's
 * platform whether a match is needed, and DevAddr.forDev looks the match up.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Enforces that an address, where one is required, has a matching {@link DevAddr}.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevAddrValidator implements
		ConstraintValidator<DevAddrValid, Dev> {
	private static final Logger logger = LogManager.getLogger(DevAddrValidator.class);
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DevAddrValidator.DISABLE"), "true");

	@Override
	public void initialize(DevAddrValid constraintAnnotation) {
		/*
		 * empty
		 */
	}

	@Override
	public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext) {

		if (DISABLE) {

			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value)
						+ "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}

			return true;
		}


		if (DbFacade.isExternal(value)) {

			/*
			 * External values are not validated here.
			 */

			return true;
		}


		String address = value.getAddress();

		// A null address passes; an empty string still goes through the requirement test and the
		// lookup.
		if (address != null) {

			if (DevAddr.required(value.getDevType(), value.getDevMod(), value.getDevAddrSpace(), DbFacade.getDevPlatform(value))) {
				
				DevAddr devAddr = DevAddr.forDev(value);
				
				if (logger.isTraceEnabled()) {
					logger.trace(String.format("DevAddr for address [%s]: %s", address, devAddr));
				}
				
				// A null result means no DevAddr matched, the only failure this validator reports,
				// logged at info with every lookup input.
				if (devAddr == null) {

					logger.info(
							String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: no matching %s for address [%s], devType=%s, devMod=%s, devAddrSpace=%s, devPlatform=%s", DevAddr.class.getSimpleName(), address, value.getDevType(), value.getDevMod(), value.getDevAddrSpace(), DbFacade.getDevPlatform(value))
							);
					
					return false;
				}
				
			}
		}

		if (logger.isTraceEnabled()) {

			logger.trace(Logging.logPrefix(value)
					+ "isValid(" + Logging.toRefString(value) + "): true");
		}

		return true;
	}

}
