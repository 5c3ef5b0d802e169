/*
 * Rejects a MailServerConfig whose from address is null or blank, and logs the offending value. A
 * system property read once at class load can turn the check off.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.MailServerConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MailServerConfig_FromValidator implements ConstraintValidator<MailServerConfig_FromValid, MailServerConfig> {
	private static final Logger logger = LogManager.getLogger(MailServerConfig_FromValidator.class);
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("MailServerConfig_FromValidator.DISABLE"), "true");

	@Override
	public void initialize(MailServerConfig_FromValid constraintAnnotation) {
	}

	@Override
	public boolean isValid(MailServerConfig value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): true: DISABLE");
			}
			return true;
		}
		// The sender is required even when the config is disabled, unlike the server check, which
		// is skipped for a disabled config.
		if (NullSafe.isNullOrBlank(value.getFrom())) {
			logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: value.getFrom() == null || value.getFrom().trim().isEmpty(): %s", value.getFrom()));
			return false;
		}
		return true;
	}
}
