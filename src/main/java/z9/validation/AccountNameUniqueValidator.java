/*
 * Bean Validation check, run in a Hibernate session supplied by the base class, that an account's
 * name differs from its parent's name and from that of any other stored account under the same
 * parent restrictions. isValidInSession passes null accounts and null names and fails a name equal
 * to the parent's. It then asks countRows for a count of matching accounts; any nonzero count
 * fails. The system property AccountNameUniqueValidator.DISABLE set to "true" makes every account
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
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AccountNameUniqueValidator extends SessionAwareConstraintValidator<AccountNameUnique, Account> {

	private static final Logger logger = LogManager.getLogger(AccountNameUniqueValidator.class);
	
	////////////////////////////////////////////////////////////////////////////
	// disable() constants
	////////////////////////////////////////////////////////////////////////////
	
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("AccountNameUniqueValidator.DISABLE"), "true");
	
	// ==========================================================================
	// VALIDATE_UNIQUE_REGARDLESS_OF_PARENT
	// ==========================================================================
	
	@SuppressWarnings("null")
	private static final boolean VALIDATE_UNIQUE_REGARDLESS_OF_PARENT = false;
	
	// ==========================================================================
	// implements ConstraintValidator
	// ==========================================================================
	
	@Override
	public void initialize(AccountNameUnique conn) {
		// do nothing
	}
	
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
		
		if (value.getName() == null) {
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: name is null"));			
			return true;
		}
		
		// This in-memory check runs before any query. Example: a parent named "East" with a child
		// named "East" fails here without touching the database, while an account with no parent
		// skips the check.
		if (value.getParent() != null && NullSafe.equals(value.getName(), value.getParent().getName())) {	// an account may not share its parent's name
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: name is same as parent name"));			
			return false;
		}

		// countRows also returns 0 when the parent has no unid yet, so such accounts pass whatever
		// their name.
		final int rows = countRows(value);		  
		if (rows == 0) {
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d for name [%s]", rows, value.getName()));
			return true;
		}
		
		logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d for name [%s]", rows, value.getName()));
		return false;
	}
	
	// ==========================================================================
	// member functions
	// ==========================================================================
	
	/**
	 * Counts the accounts, other than value itself, that have the same name
	 * and match the parent criteria for value.
	 */
	@SuppressWarnings("unchecked")
	private int countRows(@NonNull Account value) {
		
		if (value == null) { throw new NullPointerException(); }
		
		if (value.getName() == null) { return 0; }
		
		// The resolved class is both the criteria root and the key for Hibernate metadata, which
		// yields the identifier property name and this account's identifier value.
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
		criteria.add(Restrictions.eq(ObjPropertyAuto.Account.name.propertyName, value.getName()));
		
		// An unstored parent, one without a unid, ends the count at 0 before DbFacade adds its
		// parent restrictions.
		if (value.getParent() != null && value.getParent().getUnid() == null) {
			return 0;
		}
		
		DbFacade.addAccountParentCriteria_ForAccount(value, criteria);
		
		// we MUST ignore ourself
		if (value instanceof IntUnique && value.getUnid() != null) {
			criteria.add(Restrictions.ne(idName, id));
		}
		criteria.setProjection(Projections.rowCount());
		// The rowCount projection makes the query return a single Number row, read as the
		// duplicate count; unlike the accountId check, nonzero counts are not logged here.
		return ((Number) DbFacade.getExecutableCriteria(criteria, getTmpSession()).list().iterator().next()).intValue();
	}
}
