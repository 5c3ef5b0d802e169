/*
 * Accepts a DevLicense only if its raw bytes parse as a license with LicenseReader_Compact. A null
 * license passes and null bytes fail. Any exception from parsing, or from the debug dump of the
 * parsed content, also fails the check with a warning. The DevLicenseValidator.DISABLE property
 * set to "true" accepts everything.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.BrandedHooksSingleton;
import z9.license.License;
import z9.license.LicenseReader_Compact;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevLicense;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Enforces that licenses can be read.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevLicenseValidator implements
		ConstraintValidator<DevLicenseValid, DevLicense> {
	private static final Logger logger = LogManager.getLogger(DevLicenseValidator.class);
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DevLicenseValidator.DISABLE"), "true");
	
	@Override
	public void initialize(DevLicenseValid constraintAnnotation) {
		/*
		 * empty
		 */
	}


	@Override
	public boolean isValid(DevLicense value, ConstraintValidatorContext constraintValidatorContext) {

		if (DISABLE) {

			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value)
						+ "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}

			return true;
		}


		if (value == null) {

			if (logger.isDebugEnabled()) {

				logger.debug(Logging.logPrefix(value)
						+ "isValid(" + Logging.toRefString(value) + "): true: value is null");
			}

			return true;
		}

		byte[] rawLicenseBytes = value.getRawLicenseBytes();

		if (rawLicenseBytes == null) {

			logger.warn(Logging.logPrefix(value)
					+ "isValid(" + Logging.toRefString(value) + "): false: bytes is null");

			return false;
		}


		LicenseReader_Compact licenseReader_Compact = new LicenseReader_Compact();

		try {

			// new String decodes the bytes with the JVM's default charset, so how non-ASCII bytes
			// read depends on that setting.
			License license = licenseReader_Compact.readLicense(
					new String(rawLicenseBytes));

			// The debug dump runs inside the try, so an error while rendering the content also
			// marks the license invalid.
			if (logger.isDebugEnabled()) {
				logger.debug(license.parseableContent_Compact(BrandedHooksSingleton.INSTANCE.getLicenseHandler()));
			}

			return true;

		} catch (Exception e) {

			// Only the exception's text is logged, not its stack trace.
			logger.warn("Failed to read license: " + e);

			return false;
		}
	}

}
