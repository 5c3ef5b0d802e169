/*
 * Enforces at most one AccountLicense per Account by counting, in the base class's temporary
 * session, other licenses that point at the same account unid. isValidInSession passes on the
 * DISABLE switch, a pending delete, a null value or an unsaved Account. It fails with an
 * account-required message when no Account is set, and otherwise calls countOtherRows. A nonzero
 * count fails, and isAlreadyOnAccount is then consulted only to pick which message is reported.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validates that an Account has at most one AccountLicense.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class UniqueAccountLicenseValidator extends SessionAwareConstraintValidator<UniqueAccountLicense, AccountLicense> {

	private static final Logger logger = LogManager.getLogger(UniqueAccountLicenseValidator.class);
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("UniqueAccountLicenseValidator.DISABLE"), "true");

	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(UniqueAccountLicense constraintAnnotation) {
	}

	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValidInSession(AccountLicense value, ConstraintValidatorContext context) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}
			return true;
		}
		if (DeleteValidationSuppressor.isPendingDelete(value)) {
			if (logger.isDebugEnabled()) {
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: pending delete");
			}
			return true;
		}
		if (value == null) {
			return true;
		}
		// The default message is suppressed and the violation is attached to the account property,
		// so the error points at the missing field instead of the whole license.
		if (value.getAccount() == null) {
			logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: no Account");
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("{z9.validation.UniqueAccountLicense.account.required.message}").addPropertyNode("account").addConstraintViolation();
			return false;
		}
		// An Account with no unid is not stored yet, so no stored license can reference it by
		// account.unid.
		if (value.getAccount().getUnid() == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: Account not yet saved");
			}
			return true;
		}
		int rows = countOtherRows(value);
		if (rows == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: no other AccountLicense for account unid %d", value.getAccount().getUnid()));
			}
			return true;
		}
		logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: %d other AccountLicense(s) for account unid %d", rows, value.getAccount().getUnid()));
		// For a saved license already stored on this account, the duplicates message replaces the
		// default. Example: account 7 holds licenses 3 and 5. Validating 5 counts 1 other and
		// finds 5 on account 7, so the duplicates message is used. A new license for account 7
		// while 3 exists also fails, but with the default message.
		if ((value.getUnid() != null) && this.isAlreadyOnAccount(value)) {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("{z9.validation.UniqueAccountLicense.duplicates.message}").addConstraintViolation();
		}
		return false;
	}
	
	/**
	 * Matches only a row with both this license's unid and its account's unid, so a stored license
	 * now pointed at a different account returns false.
	 */
	private boolean isAlreadyOnAccount(@NonNull AccountLicense value) {
		DetachedCriteria criteria = DetachedCriteria.forClass(AccountLicense.class);
		criteria.add(Restrictions.eq("unid", value.getUnid()));
		criteria.add(Restrictions.eq("account.unid", value.getAccount().getUnid()));
		criteria.setProjection(Projections.rowCount());
		@SuppressWarnings("unchecked") List<Number> results = DbFacade.getExecutableCriteria(criteria, this.getTmpSession()).list();
		Number count = results.iterator().next();
		return count.intValue() > 0;
	}
	
	private int countOtherRows(@NonNull AccountLicense value) {
		DetachedCriteria criteria = DetachedCriteria.forClass(AccountLicense.class);
		criteria.add(Restrictions.eq("account.unid", value.getAccount().getUnid()));
		// Leaving out the license's own row means that re-saving the only license on an account
		// counts 0 and passes.
		if (value.getUnid() != null) {
			criteria.add(Restrictions.ne("unid", value.getUnid()));
		}
		criteria.setProjection(Projections.rowCount());
		@SuppressWarnings("unchecked") List<Number> results = DbFacade.getExecutableCriteria(criteria, this.getTmpSession()).list();
		Number count = results.iterator().next();
		return count.intValue();
	}

}
