/*
 * Requires a non-blank server host only for an enabled MailServerConfig; a disabled config passes
 * whatever its server field holds. A system property read once at class load can turn the check
 * off.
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
public class MailServerConfig_ServerValidator implements ConstraintValidator<MailServerConfig_ServerValid, MailServerConfig> {
	private static final Logger logger = LogManager.getLogger(MailServerConfig_ServerValidator.class);
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("MailServerConfig_ServerValidator.DISABLE"), "true");


	@Override
	public void initialize(MailServerConfig_ServerValid constraintAnnotation) {
	}

	@Override
	public boolean isValid(MailServerConfig value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): true: DISABLE");
			}
			return true;
		}
		// Enabled is tested before the server, so a config can be saved switched off with no
		// server. For example, enabled false with server null is valid, but enabled true with
		// server "  " is not.
		if (!value.getEnabled()) {
			return true;
		}
		if (NullSafe.isNullOrBlank(value.getServer())) {
			logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: value.getServer() == null || value.getServer().trim().isEmpty(): %s", value.getServer()));
			return false;
		}
		return true;
	}
}
