/*
 * Bean Validation check on an account name string: a null name passes, a name containing a colon
 * fails, and any other name passes, including an empty one. The system property
 * AccountNameValidator.DISABLE equal to "true", read once at class load, makes every value pass.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AccountNameValidator implements ConstraintValidator<AccountNameValid, String> {

	private static final Logger logger = LogManager.getLogger(AccountNameValidator.class);
	
	////////////////////////////////////////////////////////////////////////////
	// disable() constants
	////////////////////////////////////////////////////////////////////////////
	
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("AccountNameValidator.DISABLE"), "true");
	
	// ==========================================================================
	// implements ConstraintValidator
	// ==========================================================================
	
	@Override
	public void initialize(AccountNameValid conn) {
		// do nothing
	}
	
	@Override
	public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
		
		// This is checked first, so when disabled even null values return through this branch with
		// only trace logging.
		if (DISABLE) {																					// don't validate disabled()
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			return true;
		}
		
		if (value == null) {
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));			
			return true;													// ignore null
		}

		// The colon is the only rejected character. For example, "Sales:West" fails while "Sales
		// West" passes.
		if (value.contains(":")) {																		// examine value
			logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: contains ':': value [%s]", value));
			return false;
		}
				
		// A passing name is logged only when debug logging is on, whereas rejections are always
		// logged at info.
		if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true:");
		return true;																					// otherwise we're good
	}
}
