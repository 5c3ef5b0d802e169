/*
 * Caps the number of stored credential holder photos at a limit set by a system property, for
 * CredHolderPhoto values validated under the MaxCount_CredHolderPhoto constraint. isValidInSession
 * accepts at once when checks are disabled, there is no limit, or the value is null. Otherwise it
 * compares countRows, the count of other stored photos, with the limit. countRows runs a Hibernate
 * rowCount query through the validator's temporary session and excludes the photo itself when it
 * has a unid.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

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
import z9.om.credholder.CredHolderPhoto;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class MaxCount_CredHolderPhotoValidator
	extends SessionAwareConstraintValidator<MaxCount_CredHolderPhoto, CredHolderPhoto>
{
	@SuppressWarnings("hiding")
	private static final Logger logger = LogManager.getLogger(MaxCount_CredHolderPhotoValidator.class);
	
	/**
	 * Read once at class load; only the exact string "true" makes isValidInSession accept every
	 * value.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("MaxCount_CredHolderPhotoValidator.DISABLE"), "true");
	
	// Limit taken from a system property; -1 means no limit.
	@SuppressFBWarnings("MS_SHOULD_BE_FINAL")
	public static Integer MAX_COUNT = Integer.parseInt(System.getProperty("MaxCount_CredHolderPhotoValidator.MAX_COUNT","-1"));
	
	@Override
	public void initialize(MaxCount_CredHolderPhoto annotation)
	{
		// No license lookup is made here; the limit is only logged.
		if (logger.isDebugEnabled()) logger.debug("MAX_COUNT="+MAX_COUNT);
	}
	
	@Override
	public boolean isValidInSession(CredHolderPhoto value, ConstraintValidatorContext context)
	{
		if (DISABLE)
		{
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): "+true+": DISABLE");
			return true;
		}
		
		// The limit is checked before the value, so with no limit even a null value passes without
		// any query.
		if (null == MAX_COUNT || -1 == MAX_COUNT)
		{
			if (logger.isTraceEnabled()) logger.trace(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): "+true+": MAX_COUNT == null or -1"));
			return true;
		}
		
		if (value == null)
		{
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): "+true+": value is null"));
			return true;
		}
		
		{
			// byAccountOnly is false, so no account restriction is added; with MAX_COUNT 100 and
			// 99 other photos stored, 99 < 100 passes, while 100 others reject.
			final int rows = countRows(value, false);
			if (rows < MAX_COUNT)
			{
				if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): "+true+": countRows returned %d", rows));
				return true;
			}
			else
			{
				logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: countRows returned %d >= %d", rows, MAX_COUNT));
				return false;
			}
		}
	}
	
	/**
	 * Counts rows of the value's resolved entity class with an optional account restriction. The
	 * value's own row is excluded when it has a unid, and the single rowCount result is read as a
	 * Number.
	 */
	private int countRows(final @NonNull CredHolderPhoto value, final boolean byAccountOnly)
	{
		if (value == null) throw new NullPointerException();
		
		// Resolve the real entity class behind a possible proxy.
		Class clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		// Without Hibernate metadata the identifier needed for self-exclusion cannot be read, so
		// this fails at once.
		if (meta == null) throw new RuntimeException("getClassMetadata returned null for: "+clazz);
		String idName = meta.getIdentifierPropertyName();
		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if (sessionImplementor == null) throw new NullPointerException();
		Serializable id = meta.getIdentifier(value, sessionImplementor);
		
		final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		
		if (byAccountOnly)
		{
			final AccountLinked accountLinked = (AccountLinked)value;
			// The cast above relies on the value being AccountLinked; an account with no unid yet
			// returns 0 without a query.
			if (accountLinked.getAccount() != null && accountLinked.getAccount().getUnid() == null)
			{
				return 0;
			}
			DbFacade.addAccountCriteria(accountLinked, criteria);
		}
		if (value.getUnid() != null)
		{
			// If the object is not new (it has a valid id, then ensure the object is not counting itself when performing the query.
			criteria.add(Restrictions.ne(idName, id));
		}
		
		criteria.setProjection(Projections.rowCount());
		final List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// rowCount yields a single row, so its first element is the total.
		Number count = (Number)results.iterator().next();
		
		return count.intValue();
	}
}
