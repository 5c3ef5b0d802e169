/*
 * Rejects a CredHolder whose idNum is already used by another stored holder in the same account,
 * by counting matching rows with a Hibernate criteria query. isValidInSession first runs a chain
 * of early exits, each of which accepts the value: headless mode, the DISABLE property, a pending
 * delete, a null holder and a blank idNum. Only after these does it call countRows. countRows
 * builds the query, runs it through the temporary session supplied by the base class, and returns
 * the row count. Any count above zero makes the holder invalid.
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
import z9.om.AccountLinked;
import z9.om.credholder.CredHolder;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validate the CredHolder idNum is unique to the account the holder is in
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class UniqueIdNumValidator extends SessionAwareConstraintValidator<UniqueIdNum, CredHolder>{

	private static final Logger logger = LogManager.getLogger(UniqueIdNumValidator.class);
	
	/**
	 * Allows disabling the validation via system property
	 */
	private static final boolean DISABLE = 
			NullSafe.equals(System.getProperty("UniqueIdNumValidator.DISABLE"), "true");


	/**
	 * The constraint's attributes are not read, so there is nothing to set up.
	 */
	@Override
	public void initialize(UniqueIdNum constraintAnnotation) {}

	/**
	 * Every guard returns true, so a skipped check never reports a violation. Headless mode and
	 * DISABLE are tested before the pending-delete lookup, and the pending-delete lookup comes
	 * before the null test.
	 */
	@Override
	public boolean isValidInSession(CredHolder value, ConstraintValidatorContext context) {
		if (HeadlessValidationMgr.isHeadless()){
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: HeadlessValidationMgr.isHeadless()");
			return true;
		}
		
		if (DISABLE){
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: DISABLE");
			return true;
		}
		
		if (DeleteValidationSuppressor.isPendingDelete(value)){
			if (logger.isDebugEnabled()) logger.debug(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: pending delete");
			return true;
		}
		
		if (value == null){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: value is null"));
			return true;
		}
		
		// Blank values are accepted as well as null ones, so several holders in one account may
		// all leave idNum empty.
		if (NullSafe.isNullOrBlank(value.getIdNum())){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: value is null or blank"));
			return true;
		}
		
		// Example: two other holders in the account already carry the same idNum, so rows is 2 and
		// the holder is rejected. If the only match is the holder's own stored row, rows is 0
		// because its id is excluded.
		final int rows = countRows(value);
		if (rows == 0){
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): true: countRows returned %d for idNum [%s]", rows, value.getIdNum()));
			return true;
		}
		logger.info(String.format(Logging.logPrefix(value) + "isValid("+Logging.toRefString(value)+"): false: countRows returned %d for idNum [%s]", rows, value.getIdNum()));
		return false;
	}

	/**
	 * count the rows with the same property
	 */
	@SuppressWarnings("rawtypes")
	private int countRows(@NonNull final CredHolder value){
		// The explicit throw enforces the @NonNull contract at run time, even though
		// isValidInSession already filters out null.
		if (value == null){
			throw new NullPointerException();
		}
		
		final Class clazz = ObjectModel.getClass_HandleProxy(value);
		// Without metadata, neither the identifier's property name nor its value can be read, so
		// an unmapped class fails with an exception instead of being counted.
		final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null){
			throw new RuntimeException("getClassMetadata returned null for: "+clazz);
		}
		
		final String idName = meta.getIdentifierPropertyName();
		// The identifier is read through the base class's temporary session, which is the same
		// session the count query runs in later.
		final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
		if (sessionImplementor == null){
			throw new NullPointerException(); 
		}
		final Serializable id = meta.getIdentifier(value, sessionImplementor);
		
		final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		if (value instanceof AccountLinked){
			final AccountLinked al = (AccountLinked)value;
			// If the account exists but has no unid, the holder is treated as unique and 0 is
			// returned without querying.
			if (al.getAccount() != null){
				if (al.getAccount().getUnid() == null){
					// skip
					return 0;
				}
			}
			DbFacade.addAccountCriteria(al, criteria);
		}
		criteria.add( Restrictions.eq("idNum", value.getIdNum()));
		
		// Always add Account Criteria
		DbFacade.addAccountCriteria(value, criteria);
		
		// Excluding the holder's own row lets an already stored holder be saved again with an
		// unchanged idNum. A new holder, whose unid is null, is compared with every match.
		if (value.getUnid() != null){
			criteria.add( Restrictions.ne(idName, id)); // when not-null exclude the id of the object in the db
		}
		
		
		/*
		 * Setup a Criteria count projection
		 */
		criteria.setProjection(Projections.rowCount());
		// A rowCount projection yields a single Number row, so the first element of the list is
		// the count.
		final List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		final Number count = (Number) results.iterator().next();
		return count.intValue();
	}
}
