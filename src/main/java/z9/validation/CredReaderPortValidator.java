/*
 * Decides whether a CredReader passes the CredReaderPortValid constraint. A reader is rejected
 * only when it is enabled, not external, has a CredReaderConfig, and that config's comm type
 * requires a port while the port is null. Each earlier check returns true as soon as its condition
 * holds, so the port rule is reached only for enabled, non-external, configured readers.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.CredReader;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Port must not be null for certain types
 *
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class CredReaderPortValidator implements
		ConstraintValidator<CredReaderPortValid, CredReader> {
	private static final Logger logger = LogManager.getLogger(CredReaderPortValidator.class);
	
	/**
	 * Read once when the class loads. Setting the system property to exactly "true" makes every
	 * call valid, and later changes to the property have no effect.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("CredReaderPortValidator.DISABLE"), "true");

	public void initialize(final CredReaderPortValid annotation) {
	}

	public boolean isValid(final CredReader value, final ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			return true;
		}
		if (!value.getEnabled())
			return true;
		
		if (DbFacade.isExternal(value))
			return true;
		
		if (value.getCredReaderConfig() == null)
			return true;
		
		final Integer port = value.getPort();
		final boolean mustHavePort = DbFacade.requiresPort(value.getCredReaderConfig().getCommType());
		if (mustHavePort && port == null) {
			logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: port required but not present credReaderCommType=%s",
					value.getCredReaderConfig().getCommType()));
			return false;
		}
		
		if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
		return true;
	}

}
