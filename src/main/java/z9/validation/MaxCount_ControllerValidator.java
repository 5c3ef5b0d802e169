/*
 * Enforces licensed IO controller limits when a Controller is validated under the
 * MaxCount_Controller constraint. initialize loads, once per JVM, an overall IO_CONTROLLER limit
 * plus a limit for each Quantifiable derived from an IO controller DevMod, both alone and combined
 * with the ASSA_APERIO platform. isValidInSession checks the count of other stored controllers
 * against the account and global totals. It then checks the account and global limits for the
 * Quantifiable matching the controller's DevMod and platform. countRows runs each count, narrowed
 * by the Criterion LicenseFacade gives for that Quantifiable.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;
import z9.om.AccountLinked;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.types.Controller;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class MaxCount_ControllerValidator
	extends SessionAwareConstraintValidator<MaxCount_Controller, Controller>
{
	@SuppressWarnings("hiding")
	private static final Logger logger = LogManager.getLogger(MaxCount_ControllerValidator.class);
	
	/**
	 * Read once at class load; only the exact string "true" makes isValidInSession accept every
	 * value.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("MaxCount_ControllerValidator.DISABLE"), "true");
	
	/**
	 * Global IO controller limit; while null, the global total check is skipped.
	 */
	public static Integer MAX_COUNT = null;
	/**
	 * Keyed by Quantifiable, so each Quantifiable is verified and stored once even when more than
	 * one DevMod yields it.
	 */
	public static final Map<Quantifiable, Integer> MAX_COUNT_BY_QUANTIFIABLE = new HashMap<>();
	
	/**
	 * Static, so the license lookups in initialize run once per JVM.
	 */
	static boolean initialized = false;
	
	@Override
	public void initialize(MaxCount_Controller annotation)
	{
		if (!initialized)
		{
			try
			{
				// On a LicenseException the limit becomes 0, which rejects every controller, since
				// any count satisfies count >= 0.
				MAX_COUNT = LicenseFacade.verify(Quantifiable.IO_CONTROLLER, true);
			}
			catch (LicenseException e)
			{
				if (logger.isTraceEnabled()) logger.trace(e, e);
				MAX_COUNT = 0;
			}
			if (logger.isDebugEnabled()) logger.debug("MAX_COUNT="+MAX_COUNT);
			
			for (DevMod devMod : DevMod.values())
			{
				if (devMod.getDevType() == DevType.IO_CONTROLLER)
				{
					// Each IO controller DevMod offers up to two keys: its plain Quantifiable and
					// the one for the ASSA_APERIO platform.
					for (Quantifiable q : new Quantifiable[]{
							Quantifiable.forDevMod(devMod),
							Quantifiable.forController(devMod, DevPlatform.ASSA_APERIO),
					})
					{
						// Null keys are skipped, and a key already present is not verified again.
						if (null == q || MAX_COUNT_BY_QUANTIFIABLE.containsKey(q)) continue;
						
						Integer maxCount = null;
						
						try
						{
							maxCount = LicenseFacade.verify(q, true);
						}
						catch (LicenseException e)
						{
							if (logger.isTraceEnabled()) logger.trace(e, e);
							maxCount = 0;
						}
						if (logger.isDebugEnabled()) logger.debug("MAX_COUNT("+q+")="+maxCount);
						
						MAX_COUNT_BY_QUANTIFIABLE.put(q, maxCount);
					}
				}
			}
			
			initialized = true;
		}
	}
	
	/**
	 * Runs up to four checks in order and returns false at the first limit reached. Counts exclude
	 * the controller itself when it has a unid. With a limit of 10 and 10 other controllers
	 * stored, 10 >= 10 rejects.
	 */
	@Override
	public boolean isValidInSession(Controller value, ConstraintValidatorContext context)
	{
		if (DISABLE)
		{
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): "+true+": DISABLE");
			return true;
		}
		
		if (value == null)
		{
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): "+true+": value is null"));
			return true;
		}
		
		// Only an account with a unid, whose AccountLicense lists IO_CONTROLLER, gets the account
		// total check.
		if (value.getAccount() != null && value.getAccount().getUnid() != null)
		{
			final AccountLicense accountLicense = DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
			if (null != accountLicense)
			{
				final Integer accountMaxCount = (Integer)accountLicense.getLicensedQuantities().get(Quantifiable.IO_CONTROLLER);
				if (null != accountMaxCount)
				{
					// A null criterion counts all controllers of the account, whatever their
					// DevMod or platform.
					final int rows = countRows(value, null, true);
					if (rows >= accountMaxCount)
					{
						logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: countRows(byAccountOnly) returned %d >= %d", rows, accountMaxCount));
						return false;
					}
				}
			}
		}

		if (!(MAX_COUNT == null))
		{
			final int rows = countRows(value, null, false);
			if (rows >= MAX_COUNT)
			{
				logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: countRows returned %d >= %d", rows, MAX_COUNT));
				return false;
			}
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): countRows returned %d", rows));
		}

		if (null != value.getDevMod())
		{
			// The Quantifiable is chosen from both DevMod and platform; a null result skips both
			// per-model checks.
			final Quantifiable q = Quantifiable.forController(value.getDevMod(), value.getDevPlatform());
			if (null != q)
			{
				if (value.getAccount() != null && value.getAccount().getUnid() != null)
				{
					final AccountLicense accountLicense = DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
					if (null != accountLicense)
					{
						final Integer accountMaxCount = (Integer)accountLicense.getLicensedQuantities().get(q);
						if (null != accountMaxCount)
						{
							// The Criterion returned for q is added to the count query, so only
							// rows matching it are counted.
							final int rows = countRows(value, LicenseFacade.controllerCriterion(q), true);
							if (rows >= accountMaxCount)
							{
								logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: countRows("+q+", byAccountOnly) returned %d >= %d", rows, accountMaxCount));
								return false;
							}
						}
					}
				}
				
				// A Quantifiable not loaded in initialize has no entry, and this check is skipped.
				final Integer maxCount = MAX_COUNT_BY_QUANTIFIABLE.get(q);
				if (!(maxCount == null))
				{
					final int rows = countRows(value, LicenseFacade.controllerCriterion(q), false);
					if (rows >= maxCount)
					{
						logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: countRows("+q+") returned %d >= %d", rows, maxCount));
						return false;
					}
					if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): countRows("+q+") returned %d", rows));
				}
			}
		}

		return true;
	}
	
	/**
	 * Builds a rowCount query on the value's resolved entity class, optionally limited to its
	 * account and to quantifiableCriterion. The value's own identifier is excluded when it has a
	 * unid.
	 */
	private int countRows(final @NonNull Controller value, final @CheckForNull Criterion quantifiableCriterion, final boolean byAccountOnly)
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
		// With no criterion the count is not narrowed by model or platform.
		if (quantifiableCriterion != null)
		{
			criteria.add(quantifiableCriterion);
		}
		
		criteria.setProjection(Projections.rowCount());
		final List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// rowCount yields a single row, so its first element is the total.
		Number count = (Number)results.iterator().next();
		
		return count.intValue();
	}
}
