/*
 * Enforces licensed camera limits when a Camera is validated under the MaxCount_Camera constraint.
 * initialize reads the limits once per JVM into static fields: an overall camera limit, and one
 * limit for each camera DevMod that has a Quantifiable. isValidInSession then compares the number
 * of other stored cameras against up to four limits in turn: account total, global total, account
 * per-DevMod, then global per-DevMod. It rejects at the first limit reached. countRows builds and
 * runs each Hibernate row-count query through the validator's temporary session.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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
import z9.om.ObjPropertyAuto;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.types.Camera;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class MaxCount_CameraValidator
	extends SessionAwareConstraintValidator<MaxCount_Camera, Camera>
{
	@SuppressWarnings("hiding")
	private static final Logger logger = LogManager.getLogger(MaxCount_CameraValidator.class);
	
	/**
	 * Read once when the class loads; only the exact string "true" makes isValidInSession accept
	 * every value, and later changes to the property have no effect.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("MaxCount_CameraValidator.DISABLE"), "true");
	
	/**
	 * Global licensed camera limit, shared by all instances; while null, the global total check is
	 * skipped.
	 */
	public static Integer MAX_COUNT = null;
	/**
	 * Filled only for camera DevMods whose Quantifiable is non-null; a DevMod absent from the map
	 * gets no global per-DevMod check.
	 */
	public static final Map<DevMod, Integer> MAX_COUNT_BY_DEV_MOD = new HashMap<>();
	
	/**
	 * Static, so the license lookups in initialize run once per JVM and later validator instances
	 * reuse the loaded limits.
	 */
	static boolean initialized = false;
	
	@Override
	public void initialize(MaxCount_Camera annotation)
	{
		if (!initialized)
		{
			try
			{
				// On a LicenseException the limit becomes 0, and since a row count is never below
				// 0, every camera then fails the global check (rows 0 >= 0).
				MAX_COUNT = LicenseFacade.verify(Quantifiable.CAMERA, true);
			}
			catch (LicenseException e)
			{
				if (logger.isTraceEnabled()) logger.trace(e, e);
				MAX_COUNT = 0;
			}
			if (logger.isDebugEnabled()) logger.debug("MAX_COUNT="+MAX_COUNT);
			
			for (DevMod devMod : DevMod.values())
			{
				if (devMod.getDevType() == DevType.CAMERA)
				{
					// Camera DevMods with no Quantifiable are left out of the map, so no per-model
					// limit applies to them.
					final Quantifiable q = Quantifiable.forDevMod(devMod);
					if (null != q)
					{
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
						if (logger.isDebugEnabled()) logger.debug("MAX_COUNT("+devMod+")="+maxCount);
						
						MAX_COUNT_BY_DEV_MOD.put(devMod, maxCount);
					}
				}
			}
			
			// Set only after both the global limit and the per-DevMod limits are loaded.
			initialized = true;
		}
	}
	
	/**
	 * Each count excludes the camera itself when it has a unid, so rows is the number of other
	 * cameras. With a limit of 5 and 5 others stored, 5 >= 5 rejects a new camera. Editing one of
	 * 5 existing cameras counts 4, which passes.
	 */
	@Override
	public boolean isValidInSession(Camera value, ConstraintValidatorContext context)
	{
		if (DISABLE)
		{
			if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): "+true+": DISABLE");
			return true;
		}
		
		// A null value passes without any query.
		if (value == null)
		{
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): "+true+": value is null"));
			return true;
		}
		
		// The account check runs only for an account that has a unid; a missing AccountLicense or
		// a missing CAMERA quantity skips it.
		if (value.getAccount() != null && value.getAccount().getUnid() != null)
		{
			final AccountLicense accountLicense = DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
			if (null != accountLicense)
			{
				final Integer accountMaxCount = (Integer)accountLicense.getLicensedQuantities().get(Quantifiable.CAMERA);
				if (null != accountMaxCount)
				{
					// Counts other cameras of the same account, whatever their DevMod.
					final int rows = countRows(value, false, true);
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
			final int rows = countRows(value, false, false);
			if (rows >= MAX_COUNT)
			{
				logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: countRows returned %d >= %d", rows, MAX_COUNT));
				return false;
			}
			if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): countRows returned %d", rows));
		}

		// The per-model checks need a DevMod that maps to a Quantifiable; otherwise only the total
		// limits above apply.
		if (null != value.getDevMod())
		{
			final Quantifiable q = Quantifiable.forDevMod(value.getDevMod());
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
							final int rows = countRows(value, true, true);
							if (rows >= accountMaxCount)
							{
								logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: countRows("+value.getDevMod()+", byAccountOnly) returned %d >= %d", rows, accountMaxCount));
								return false;
							}
						}
					}
				}
				
				// Uses the limits loaded in initialize; a DevMod missing from the map skips this
				// check.
				final Integer maxCount = MAX_COUNT_BY_DEV_MOD.get(value.getDevMod());
				if (!(maxCount == null))
				{
					final int rows = countRows(value, true, false);
					if (rows >= maxCount)
					{
						logger.info(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): false: countRows("+value.getDevMod()+") returned %d >= %d", rows, maxCount));
						return false;
					}
					if (logger.isDebugEnabled()) logger.debug(String.format(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): countRows("+value.getDevMod()+") returned %d", rows));
				}
			}
		}

		return true;
	}
	
	/**
	 * Counts stored rows of the value's resolved entity class, optionally narrowed to the same
	 * account and to the same DevMod. The value's own row is excluded when it has a unid. The
	 * total comes from a rowCount projection.
	 */
	private int countRows(final @NonNull Camera value, final boolean matchingDevMod, final boolean byAccountOnly)
	{
		if (value == null) throw new NullPointerException();
		
		// Resolve the real entity class behind a possible proxy.
		Class clazz = ObjectModel.getClass_HandleProxy(value);
		// Without Hibernate metadata the identifier name and value needed for self-exclusion
		// cannot be read, so this fails at once.
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null) throw new RuntimeException("getClassMetadata returned null for: "+clazz);
		String idName = meta.getIdentifierPropertyName();
		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if (sessionImplementor == null) throw new NullPointerException();
		Serializable id = meta.getIdentifier(value, sessionImplementor);
		
		final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		
		if (byAccountOnly)
		{
			final AccountLinked accountLinked = (AccountLinked)value;
			// The cast above relies on the value being AccountLinked; an account that has no unid
			// yet returns 0 without a query.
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
		if (matchingDevMod)
		{
			// A null DevMod matches rows whose devMod is null rather than dropping the filter.
			if (value.getDevMod() != null)
				criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.devMod.propertyName, value.getDevMod()));
			else
				criteria.add(Restrictions.isNull(ObjPropertyAuto.Dev.devMod.propertyName));
		}
		
		criteria.setProjection(Projections.rowCount());
		final List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// rowCount yields a single row, so its first element is the total.
		Number count = (Number)results.iterator().next();
		
		return count.intValue();
	}
}
