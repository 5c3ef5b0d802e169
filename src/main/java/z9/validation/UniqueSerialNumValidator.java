/*
 * Checks that an enabled Dev's serial number is not shared by another enabled Dev of the same
 * mapped class with the same platform and model, and on some platforms within the same account.
 * isValidInSession accepts the value when the check is off, or when the value is pending delete,
 * null, disabled or has a blank serial. Otherwise it asks countRows for the number of conflicting
 * rows, and zero means valid. countRows builds a Hibernate row-count criteria and runs it in the
 * temporary session from SessionAwareConstraintValidator.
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
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.om.dev.Dev;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniqueSerialNumValidator extends SessionAwareConstraintValidator<UniqueSerialNum, Dev>
{
	private static final Logger logger = LogManager.getLogger(UniqueSerialNumValidator.class);

	/**
	 * Set once at class load; only the exact property value "true" turns the check off.
	 */
	private final static boolean DISABLE = NullSafe.equals(System.getProperty("UniqueSerialNumValidator.DISABLE"), "true");

	/**
	 * While true, devs on per-account platforms are checked against rows matched by their account;
	 * if false, countRows would report no conflicts for them.
	 */
	private final static boolean VALIDATE_UNIQUE_ACROSS_ACCOUNTS = true;
	/**
	 * Public, and applied both to the dev being checked and to the rows it is compared against.
	 */
	public final static boolean VALIDATE_ONLY_ENABLED_DEVS = true;

	@Override
	public void initialize(UniqueSerialNum constraintAnnotation)
	{
	}

	@Override
	public boolean isValidInSession(Dev value, ConstraintValidatorContext context)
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

		// A disabled dev is accepted here, and the enabled filter in countRows also keeps disabled
		// devs from blocking others.
		if (!value.getEnabled())
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + String.format("isValid(%s): true: dev is not enabled", Logging.toRefString(value)));
			return true;
		}

		if (value.getSerialNum() == null)
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: serialNum is null");
			return true;
		}

		// Serials that NullSafe reports as blank are accepted without a query, like null ones.
		if (NullSafe.isNullOrBlank(value.getSerialNum()))
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: serialNum is empty");
			return true;
		}
		int rows = countRows(value);
		if (rows == 0)
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + String.format("isValid(" + Logging.toRefString(value) + "): true: countRows returned %d for serialNum [%s]", rows, value.getSerialNum()));
			return true;
		}
		else
		{
			logger.info(Logging.logPrefix(value) + String.format("isValid(" + Logging.toRefString(value) + "): false: countRows returned %d for serialNum [%s]", rows, value.getSerialNum()));
			return false;
		}
	}

	private int countRows(@NonNull Dev value)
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
		criteria.add(Restrictions.eq("serialNum", value.getSerialNum()));
		// Serial numbers are unique per platform and model: a null platform or model is matched
		// with isNull so that rows holding null are found. E.g. serial A1 on platform P with no
		// model clashes only with rows having A1, P and a null model.
		if (value.getDevPlatform() != null)
			criteria.add(Restrictions.eq("devPlatform", value.getDevPlatform()));
		else
			criteria.add(Restrictions.isNull("devPlatform"));
		if (value.getDevMod() != null)
			criteria.add(Restrictions.eq("devMod", value.getDevMod()));
		else
			criteria.add(Restrictions.isNull("devMod"));
		// Both the per-account rule for the platform and the AccountLinked type must hold before
		// DbFacade adds its account criteria.
		if (DoorExternalIdUniqueValidator.isUniquePerAccount(value.getDevPlatform()) && (value instanceof AccountLinked))
		{
			// an account that is not yet saved cannot have any conflicting devs
			if (VALIDATE_UNIQUE_ACROSS_ACCOUNTS == false || (((AccountLinked)value).getAccount() != null && ((AccountLinked)value).getAccount().getUnid() == null))
			{
				// Skips the query entirely for a dev whose account has no unid yet.
				return 0;
			}
			else
				DbFacade.addAccountCriteria((AccountLinked)value, criteria);
		}
		// Excludes the dev's own row once it has a unid; a new dev is compared with all matching
		// rows.
		if (value instanceof IntUnique && ((IntUnique)value).getUnid() != null)
			criteria.add(Restrictions.ne(idTag, id));
		if (VALIDATE_ONLY_ENABLED_DEVS)
			criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));

		criteria.setProjection(Projections.rowCount());

		List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		Number count = (Number)results.iterator().next();
		// Any count above zero fails validation.
		return count.intValue();
	}
}
