package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountType;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validates that the parent of an account has the account type required for
 * the account's own type.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AccountParentValidator implements ConstraintValidator<AccountParentValid, Account> {

	private static final Logger logger = LogManager.getLogger(AccountParentValidator.class);
	
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("AccountParentValidator.DISABLE"), "true");
	
	/**
	 * Both flags are read once at class load, and they change the results of all three static
	 * helpers below.
	 */
	private static final boolean ALLOW_CUSTOMER_PARENT_NULL = NullSafe.equals(System.getProperty("AccountParentValidator.ALLOW_CUSTOMER_PARENT_NULL"), "true");
	private static final boolean ALLOW_DEALER_PARENT_NULL = NullSafe.equals(System.getProperty("AccountParentValidator.ALLOW_DEALER_PARENT_NULL"), "true");

	// ==========================================================================
	// implements ConstraintValidator
	// ==========================================================================
	
	@Override
	public void initialize(AccountParentValid conn) { }
	
	@Override
	public boolean isValid(Account account, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {																					// always valid when DISABLE
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(account) + "isValid(" + Logging.toRefString(account) + "): true: DISABLE");
			return true;
		}

		// The account must not be null, because it is dereferenced without a check. An account
		// without a type is always valid.
		final AccountType accountType = account.getAccountType();
		
		if (accountType == null) { return true; }														// nothing to validate without an account type
		
		final Account parentAccount = account.getParent();
		final AccountType parentAccountType = parentAccount == null ? null : parentAccount.getAccountType();

		final boolean hasRequiredParentAccountType = hasRequiredParentAccountType(accountType);
		// The required type is null both when no parent type is required and when the required
		// parent type is itself null, as it is for OEM.
		final AccountType requiredParentAccountType = !hasRequiredParentAccountType ? null : requiredParentAccountType(accountType);

		switch(accountType) {
		case CUSTOMER:
		case DEALER:
		case OEM:
			if (hasRequiredParentAccountType) {
				// Enum identity is compared here. For OEM, whose required type is null, the parent
				// must be absent or have no type.
				if (parentAccountType != requiredParentAccountType) {
					logger.info(Logging.logPrefix(account) + "isValid(" + Logging.toRefString(account) + "): false: accountType=" + accountType + ", parentAccountType=" + parentAccountType);
					return false;
				}
			}
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(account) + "isValid(" + Logging.toRefString(account) + "): true");
			return true;
		// Any AccountType value not listed above fails validation until it is added here and to
		// both helpers.
		default:
			logger.warn(Logging.logPrefix(account) + "isValid(" + Logging.toRefString(account) + "): false: unknown/unsupported AccountType: " + accountType);
			return false;
		}
	}

	/**
	 * Returns whether an account of this type is constrained by a parent type at all. A null type
	 * returns false.
	 */
	public static boolean hasRequiredParentAccountType(AccountType accountType) {
		if (accountType == null) { return false; }

		// NOTE: switch(accountType) { case CUSTOMER: } the enum values must be unqualified [without type prefix] within the switch
		switch(accountType) {
		case CUSTOMER:
			return !ALLOW_CUSTOMER_PARENT_NULL; 	// a customer account's parent must be a dealer unless ALLOW_CUSTOMER_PARENT_NULL is true
		case DEALER:
			return !ALLOW_DEALER_PARENT_NULL;		// a dealer account's parent must be an oem unless ALLOW_DEALER_PARENT_NULL is true
		case OEM:
			return true;						// an oem account's parent must have no account type
		default:
			return false;
		}
	}

	/**
	 * The result is meaningful only when hasRequiredParentAccountType is true, because null means
	 * both "no type" and "not constrained".
	 */
	public static AccountType requiredParentAccountType(AccountType accountType) {
		if (accountType == null) { return null; }
	
		// NOTE: switch(accountType) { case CUSTOMER: } the enum values must be unqualified [without type prefix] within the switch
		switch(accountType) {
		case CUSTOMER:
			return !ALLOW_CUSTOMER_PARENT_NULL ? AccountType.DEALER : null; 	// a customer account's parent must be a dealer unless ALLOW_CUSTOMER_PARENT_NULL is true
		case DEALER:
			return !ALLOW_DEALER_PARENT_NULL ? AccountType.OEM : null;		// a dealer account's parent must be an oem unless ALLOW_DEALER_PARENT_NULL is true
		case OEM:
			return null;						// an oem account's parent must have no account type
		default:
			return null;
		}
	}

	/**
	 * Given a parentAccountType, returns the first AccountType that requires
	 * a parent of that type, or AccountType.CUSTOMER if there is none.
	 *
	 * @param parentAccountType the account type of the parent, may be null
	 *
	 * @return a default child AccountType for the supplied parentAccountType,
	 *         never null
	 *
	 * @see AccountParentValidator#hasRequiredParentAccountType(AccountType)
	 */
	public static AccountType defaultAccountType(@CheckForNull AccountType parentAccountType) {
		// The loop runs in enum declaration order, so the first match wins. With both flags off,
		// null maps to OEM, OEM to DEALER, and DEALER to CUSTOMER.
		for(AccountType accountType : AccountType.values()) {
			if (hasRequiredParentAccountType(accountType) && parentAccountType == requiredParentAccountType(accountType)) {
				return accountType;
			}
		}
		// This is reached when no type requires the given parent type. For example, a CUSTOMER
		// parent falls back to CUSTOMER.
		return AccountType.CUSTOMER;
	}
}
