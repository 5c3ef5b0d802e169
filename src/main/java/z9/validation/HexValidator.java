/*
 * Accepts a string only if Bytes.fromHexString can parse it, and accepts null. A system property
 * read once at class load can turn the check off.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class HexValidator implements ConstraintValidator<HexValid, String> {
	private static final Logger logger = LogManager.getLogger(HexValidator.class);

	private static final boolean DISABLE = NullSafe.equals(System.getProperty("HexValidator.DISABLE"), "true");

	@Override
	public void initialize(HexValid constraintAnnotation) {
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): true: DISABLE");
			}
			return true;
		}

		if (value != null) {
			try {
				// The parsed bytes are thrown away. Only a NumberFormatException marks the value
				// invalid; any other exception from the parse is not caught here.
				Bytes.fromHexString(value);
			} catch (NumberFormatException e) {
				logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: invalid hex: [%s]", value));
				return false;
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): true");
		}
		return true;
	}
}
