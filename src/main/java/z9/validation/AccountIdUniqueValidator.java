/*
 * Bean Validation check, run in a Hibernate session supplied by the base class, that no other
 * stored account has the same accountId under the same parent restrictions. isValidInSession
 * passes null accounts and null ids, then asks countRows. countRows builds a row-count criteria
 * query on the account's mapped class and runs it on the temporary session; any nonzero count
 * fails. The system property AccountIdUniqueValidator.DISABLE set to "true" makes every account
 * pass.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;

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
import z9.om.ObjPropertyAuto;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.AccountRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AccountIdUniqueValidator extends SessionAwareConstraintValidator<AccountIdUnique, Account> {

	private static final Logger logger = LogManager.getLogger(AccountIdUniqueValidator.class);
	
	////////////////////////////////////////////////////////////////////////////
	// disable() constants
	////////////////////////////////////////////////////////////////////////////
	
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("AccountIdUniqueValidator.DISABLE"), "true");
	
	// ==========================================================================
	// VALIDATE_UNIQUE_REGARDLESS_OF_PARENT
	// ==========================================================================
	
	@SuppressWarnings("null")
	private static final boolean VALIDATE_UNIQUE_REGARDLESS_OF_PARENT = false;
	
	// ==========================================================================
	// implements ConstraintValidator
	// ==========================================================================
	
	@Override
	public void initialize(AccountIdUnique conn) {
		// do nothing
	}
	
	/**
	 * The DISABLE and null checks come first so that countRows never sees a null account or id.
	 * Example: a stored account sharing its id with one sibling gets rows=1 and fails, while a
	 * lone one gets 0 and passes.
	 */
	@Override
	public boolean isValidInSession(Account value, ConstraintValidatorContext context) {
		
		if (DISABLE) {																					// always valid when DISABLE
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			return true;
		}
		
		if (value == null) {
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));			
			return true;
		}
		
		if (value.getAccountId() == null) {
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: accountId is null"));			
			return true;
		}

		final int rows = countRows(value);		  
		if (rows == 0) {
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d for accountId [%s]", rows, value.getAccountId()));
			return true;
		}
		
		logger.info(String.format("isValid(%s): false: countRows returned %d for accountId [%s]", new AccountRef(value), rows, value.getAccountId()));
		return false;
	}
	
	// ==========================================================================
	// member functions
	// ==========================================================================
	
	/**
	 * Counts the accounts, other than value itself, that have the same accountId
	 * and match the parent criteria for value.
	 */
	@SuppressWarnings("unchecked")
	private int countRows(@NonNull Account value) {
		
		if (value == null) { throw new NullPointerException(); }
		
		if (value.getAccountId() == null) { return 0; }
		
		// The resolved class serves both as the key for Hibernate metadata, which yields the
		// identifier property name and value, and as the criteria root.
		final Class clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null) { throw new RuntimeException("getClassMetadata returned null for: " + clazz); }
		String idName = meta.getIdentifierPropertyName();
		// ClassMetadata.getIdentifier needs a SessionImplementor, so the temporary session is
		// cast; a null session throws before any query is built.
		SessionImplementor sessionImplementor = (SessionImplementor) (getTmpSession());
		if (sessionImplementor == null) {throw new NullPointerException(); }
		Serializable id = meta.getIdentifier(value, sessionImplementor);
		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		criteria.add(Restrictions.eq(ObjPropertyAuto.Account.accountId.propertyName, value.getAccountId()));
		
		// A parent without a unid ends the count at 0 before DbFacade adds its parent
		// restrictions, so such an account passes whatever its id.
		if (value.getParent() != null && value.getParent().getUnid() == null) {
			return 0;
		}
		
		DbFacade.addAccountParentCriteria_ForAccount(value, criteria);
		
		// we MUST ignore ourself
		if (value.getUnid() != null) {
			// Excluding the account's own identifier keeps an already stored account from counting
			// itself as a duplicate.
			criteria.add(Restrictions.ne(idName, id));
		}
		criteria.setProjection(Projections.rowCount());
		// The rowCount projection makes the query return one row holding a Number, whose int value
		// is the duplicate count.
		final int result = ((Number) DbFacade.getExecutableCriteria(criteria, getTmpSession()).list().iterator().next()).intValue();
		// Only nonzero counts are logged, together with id and criteria, to show what matched.
		if (result > 0) {
			logger.info("countRows: " + new AccountRef(value) + ": returning " + result + ", id=" + id + ", idName=" + idName + ", criteria=" + criteria);
		}
		return result;
	}
}
