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
import z9.om.AccountLinked;
import z9.om.IntUnique;
import z9.om.dev.types.Door;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validate the Door name has a unique name
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class UniqueDoorNameValidator extends SessionAwareConstraintValidator<UniqueDoorName, Door>{

	private static final Logger logger = LogManager.getLogger(UniqueDoorNameValidator.class);
	
	/**
	 * Allows disabling the validation via system property
	 */
	private static final boolean DISABLE = 
			NullSafe.equals(System.getProperty("UniqueDoorNameValidator.DISABLE"), "true");

	@Override
	public void initialize(UniqueDoorName constraintAnnotation) {}

	/**
	 * Simple utility to test for same name: no other stored Door (within the same account
	 * when account linked) may carry this Door's name.
	 */
	@Override
	public boolean isValidInSession(Door value, ConstraintValidatorContext context) {
		// Headless runs skip the database lookup entirely and accept the Door, so the check only
		// applies when a session-backed validation is running.
		if (HeadlessValidationMgr.isHeadless()){
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: HeadlessValidationMgr.isHeadless()");
			return true;
		}
		
		if (DISABLE){
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: DISABLE");
			return true;
		}
		
		// A Door queued for deletion passes without a query, so deleting it never fails on a name
		// clash with its own stored row.
		if (DeleteValidationSuppressor.isPendingDelete(value)){
			if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: pending delete");
			return true;
		}
		
		if (value == null){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: value is null"));
			return true;
		}
		
		if (value.getName() == null){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: name is null"));
			return true;
		}
		
		// Null names return above; this catches empty and whitespace-only names, which are
		// accepted rather than compared as duplicates.
		if (NullSafe.isNullOrBlank(value.getName())){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: name is empty"));
			return true;
		}
		
		final int rows = countRows(value);
		if (rows == 0){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: countRows returned %d for Name [%s]", rows, value.getName()));
			return true;
		}
		// Logged at info because a false result rejects the Door; rows is the number of other
		// stored Doors with this name, e.g. 1 for one clash.
		logger.info(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): false: countRows returned %d for Name [%s]", rows, value.getName()));
		return false;
	}


	/**
	 * count the rows with the same property
	 */
	@SuppressWarnings("rawtypes")
	private int countRows(@NonNull final Door value){
		if (value == null){
			throw new NullPointerException();
		}
		
		// Resolve the real entity class behind any proxy so Hibernate metadata and the criteria
		// target the mapped type.
		final Class clazz = ObjectModel.getClass_HandleProxy(value);
		final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null){
			throw new RuntimeException("getClassMetadata returned null for: "+clazz);
		}
		
		final String idName = meta.getIdentifierPropertyName();
		final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
		if (sessionImplementor == null){
			throw new NullPointerException(); 
		}
		// The identifier is read through the session so it can be excluded from the count when the
		// Door is already stored.
		final Serializable id = meta.getIdentifier(value, sessionImplementor);
		
		final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		criteria.add( Restrictions.eq("name", value.getName()));
		
		if (value instanceof AccountLinked){
			final AccountLinked al = (AccountLinked)value;
			// An account without a unid cannot be matched in the database, so the count is treated
			// as zero and the name accepted.
			if (al.getAccount() != null){
				if (al.getAccount().getUnid() == null){
					// skip
					return 0;
				}
			}
			// Restricts the search to the Door's own account; without it, names would have to be
			// unique across all accounts.
			DbFacade.addAccountCriteria(al, criteria);
		}
		
		if (value instanceof IntUnique){
			// Check to see if the object has been affirmatively stored in the database, if so its
			// label should be unique to all other devices.  However, if we skip this check
			// then we cannot change a devices label back to its original value, the same as it
			// is now recorded in the database
			if (value.getUnid() != null){
				// Excluding its own row lets a stored Door keep or restore its current name; a new
				// Door with a null unid is compared against every row.
				criteria.add( Restrictions.ne(idName, id)); // when not-null exclude the id of the object in the db
			}
		}
		
		/*
		 * Setup a Criteria count projection
		 */
		criteria.setProjection(Projections.rowCount());
		final List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// A rowCount projection yields exactly one Number row, so next() is expected never to
		// throw here.
		final Number count = (Number) results.iterator().next();
		return count.intValue();
	}
}
