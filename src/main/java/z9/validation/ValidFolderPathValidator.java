/*
 * Accepts a string only if it is null, blank, or names an existing directory on the filesystem of
 * the running JVM, checked with java.io.File at validation time. A system property read at class
 * load can switch the check off entirely.
 */
package z9.validation;

import java.io.File;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ValidFolderPathValidator implements ConstraintValidator<ValidFolderPath, String> {

	private static final Logger logger = LogManager.getLogger(ValidFolderPathValidator.class);

	private static final boolean DISABLE = NullSafe.equals(System.getProperty("ValidFolderPathValidator.DISABLE"), "true");

	@Override
	public void initialize(final ValidFolderPath constraintAnnotation) {
	}

	@Override
	public boolean isValid(final String value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}
			return true;
		}

		// The blank test trims, but File receives the untrimmed value, so leading or trailing
		// spaces stay part of the path. A relative path resolves against the process working
		// directory.
		if (value != null && !value.trim().isEmpty()) {
			File f = new File(value);

			if (!f.exists()) {
				logger.info("isValid(" + value + "): false: does not exist");
				return false;
			}
			if (!f.isDirectory()) {
				logger.info("isValid(" + value + "): false: is not a directory");
				return false;
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("isValid(" + Logging.toRefString(value) + "): true");
		}
		return true;
	}
}
