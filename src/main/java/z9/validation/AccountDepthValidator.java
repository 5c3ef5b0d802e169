/*
 * Bean Validation check that an account chain, counting the account itself, is at most three
 * levels deep. It walks parent links upward and fails when a fourth level exists. Setting the
 * system property AccountDepthValidator.DISABLE to "true", which is read once at class load, makes
 * every account pass.
 */
package z9.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AccountDepthValidator implements ConstraintValidator<AccountDepthValid, Account> {

	private static final Logger logger = LogManager.getLogger(AccountDepthValidator.class);
	
	////////////////////////////////////////////////////////////////////////////
	// disable() constants
	////////////////////////////////////////////////////////////////////////////
	
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("AccountDepthValidator.DISABLE"), "true");
	
	// ==========================================================================
	// implements ConstraintValidator
	// ==========================================================================
	
	@Override
	public void initialize(AccountDepthValid conn) {
		// do nothing
	}
	
	@Override
	public boolean isValid(Account account, ConstraintValidatorContext constraintValidatorContext) {
		
		if (DISABLE) {																					// always valid when DISABLE							
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(account) + "isValid(" + Logging.toRefString(account) + "): true: DISABLE");
			return true;
		}
		
		int depth = 1;																					// depth of the account being validated is always 1

		Account ancestor = account;
		// depth is increased only when a parent exists, because of the short-circuit. Example: the
		// chain account→P→G, with G having no parent, climbs twice, reaches depth 3 and stops. If
		// G had a parent, depth becomes 4 and the loop exits with ancestor still G.
		while (ancestor.getParent() != null && (++depth) <= 3) {										// go up the tree from account, stopping once depth exceeds 3
			ancestor = ancestor.getParent();
		}

		// A remaining parent means the walk was cut off, so the chain has four or more levels; the
		// logged depth is then 4, not the full height.
		if (ancestor.getParent() != null) {
			logger.info(Logging.logPrefix(ancestor) + "isValid(" + Logging.toRefString(ancestor) + "): false: depth=" + depth + " which is greater than MAX_DEPTH=3");
			return false;																				// invalidate if above condition did NOT reach the end
		}
		
		if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(ancestor) + "isValid(" + Logging.toRefString(ancestor) + "): true");
		return true;																					// otherwise, we're good
	}
}
