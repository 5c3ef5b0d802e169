/*
 * Bean Validation check for linked accounts that accepts every value, null included: isValid
 * writes at most two trace lines and returns true without looking at the account's content.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLinked;
import z9.util.Logging;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AccountLinked_Customer_Validator implements ConstraintValidator<AccountLinked_Customer, AccountLinked> {

	private static final Logger logger = LogManager.getLogger(AccountLinked_Customer_Validator.class);
	
	// ==========================================================================
	// disable() pattern
	// ==========================================================================
	
	private static final boolean DISABLE = true;
	
	// ==========================================================================
	// implements ConstraintValidator
	// ==========================================================================
	
	@Override
	public void initialize(AccountLinked_Customer conn) {
		// do nothing
	}
	
	// always valid while disabled
	@Override
	public boolean isValid(AccountLinked accountLinked, ConstraintValidatorContext constraintValidatorContext) {
	
		// Both trace lines are guarded by isTraceEnabled, so the Logging calls that build the
		// messages run only when trace logging is on.
		if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(accountLinked) + "isValid(" + Logging.toRefString(accountLinked) + "): ...");
		
		if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(accountLinked) + "isValid(" + Logging.toRefString(accountLinked) + "): true: DISABLE");
		return true;
	}
}
