/*
 * Checks that a Taggable's tag is not used by another stored row of the same mapped class, with
 * account criteria added when the value is AccountLinked. isValidInSession accepts the value
 * without a query when the check is off, or when it is pending delete, null, or its tag is null or
 * blank. Otherwise countRows counts other matching rows through the temporary Hibernate session,
 * and a nonzero count makes the value invalid.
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
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniqueTagValidator extends SessionAwareConstraintValidator<UniqueTag, Taggable>
{
	private final static Logger logger = LogManager.getLogger(UniqueTagValidator.class);

	/**
	 * Public and not final, so other code can assign it at run time and every later check sees the
	 * new value; the annotation silences the static-analysis warning about this.
	 */
	@SuppressFBWarnings("MS_SHOULD_BE_FINAL")
	public static boolean DISABLE = NullSafe.equals(System.getProperty("UniqueTagValidator.DISABLE"), "true");

	@Override
	public void initialize(UniqueTag constraintAnnotation)
	{
	}

	@Override
	public boolean isValidInSession(Taggable value, ConstraintValidatorContext context)
	{
		if (DISABLE)
		{
			if (logger.isTraceEnabled())
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			return true;
		}
		if (DeleteValidationSuppressor.isPendingDelete(value))
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: pending delete");
			return true;
		}
		if (value == null)
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null");
			return true;
		}

		if (value.getTag() == null)
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: tag is null");
			return true;
		}

		// Tags that NullSafe judges blank are accepted like null ones, so many rows may share
		// them.
		if (NullSafe.isNullOrBlank(value.getTag()))
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: tag is empty");
			return true;
		}
		int rows = countRows(value);
		if (rows == 0)
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + String.format("isValid(" + Logging.toRefString(value) + "): true: countRows returned %d for Tag [%s]", rows, value.getTag()));
			return true;
		}
		else
		{
			logger.info(Logging.logPrefix(value) + String.format("isValid(" + Logging.toRefString(value) + "): false: countRows returned %d for Tag [%s]", rows, value.getTag()));
			return false;
		}
	}

	private int countRows(@NonNull Taggable value)
	{
		if (value == null)
			throw new NullPointerException();
		Class clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null)
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		String idTag = meta.getIdentifierPropertyName();
		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if (sessionImplementor == null)
			throw new NullPointerException();
		Serializable id = meta.getIdentifier(value, sessionImplementor);
		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		criteria.add(Restrictions.eq("tag", value.getTag()));
		// For AccountLinked values DbFacade adds the account criteria; other Taggable types are
		// checked against every row of their class.
		if (value instanceof AccountLinked)
		{
			// an account that is not yet saved cannot have any conflicting tags
			if (((AccountLinked)value).getAccount() != null && ((AccountLinked)value).getAccount().getUnid() == null)
			{
				// Returning 0 lets the tag pass without running any query.
				return 0;
			}
			else
				DbFacade.addAccountCriteria((AccountLinked)value, criteria);
		}
		// A saved row (unid set) is left out of its own count; e.g. a renamed tag that matches
		// only itself gives 0.
		if (value instanceof IntUnique && ((IntUnique)value).getUnid() != null)
			criteria.add(Restrictions.ne(idTag, id));
		criteria.setProjection(Projections.rowCount());

		List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		Number count = (Number)results.iterator().next();
		// The row-count projection yields one Number, used directly as the clash count.
		return count.intValue();
	}
}
