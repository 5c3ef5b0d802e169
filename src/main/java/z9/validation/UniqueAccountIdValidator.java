/*
 * Rejects an Account whose accountId is already used by another stored Account, by counting
 * matching rows with a Hibernate criteria query in the temporary session from the base class.
 * isValidInSession takes the cheap exits first: the DISABLE switch, a pending delete, and a null
 * account or accountId. Only then does it call countRows. A count of zero passes; any other count
 * fails and is logged at info level.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validates that no other Account has the same accountId.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class UniqueAccountIdValidator extends SessionAwareConstraintValidator<UniqueAccountId, Account> {

	private static final Logger logger = LogManager.getLogger(UniqueAccountIdValidator.class);
	/**
	 * Static final, so it is read once at class load; when it is on, every Account passes.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("UniqueAccountIdValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(UniqueAccountId constraintAnnotation) {
	}

	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValidInSession(Account value, ConstraintValidatorContext context) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}
			return true;
		}
		// An Account pending deletion is not checked, so a clash never blocks its removal.
		if (DeleteValidationSuppressor.isPendingDelete(value)) {
			if (logger.isDebugEnabled()) {
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: pending delete");
			}
			return true;
		}
		if ((value == null) || (value.getAccountId() == null)) {
			// null values pass
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));
			}
			return true;
		}
		int rows = countRows(value);
		if (rows == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d for accountId [%s]", rows, value.getAccountId()));
			}
			return true;
		}
		logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d for accountId [%s]", rows, value.getAccountId()));
		return false;
	}
	
	/**
	 * Requires a non-null Account. It finds the mapped class and its identifier through Hibernate
	 * metadata, so an unmapped class or a missing temporary session ends in an exception instead
	 * of a count.
	 */
	private int countRows(@NonNull Account value) {
		if (value == null) {
			throw new NullPointerException();
		}
		@SuppressWarnings("rawtypes")
		Class clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta = this.getSessionFactory().getClassMetadata(clazz);
		if (meta == null) {
			// getClassMetadata returns null if the class is not mapped
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		}
		String idName = meta.getIdentifierPropertyName();

		SessionImplementor sessionImplementor = (SessionImplementor)this.getTmpSession();
		if (sessionImplementor == null) {
			throw new NullPointerException();
		}
		Serializable id = meta.getIdentifier(value, sessionImplementor);
		
		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		criteria.add(Restrictions.eq("accountId", value.getAccountId()));
		DbFacade.addAccountCriteria(value, criteria);
		// Excluding the Account's own id keeps a stored Account from matching itself. With
		// accounts 4 and 9 both using accountId "A1", validating 9 counts only 4 and fails, while
		// a lone saved Account counts 0 and passes. A new Account has no unid, so every match
		// counts.
		if (value.getUnid() != null) {
			criteria.add(Restrictions.ne(idName, id));
		}
		criteria.setProjection(Projections.rowCount());
		@SuppressWarnings("unchecked") List<Number> results = DbFacade.getExecutableCriteria(criteria, this.getTmpSession()).list();
		// A rowCount projection yields one row that holds the count as a Number.
		Number count = results.iterator().next();
		return count.intValue();
	}
	
}
