/*
 * Checks that saving a BioSampleData keeps the stored count within the licensed limits. initialize
 * reads the global licensed quantity once into the static MAX_COUNT. isValidInSession then runs
 * database counts through countRows. The first count is against the account's own licensed
 * quantity, used when the value belongs to a stored account. The second is against MAX_COUNT over
 * all rows of the class. Both checks must pass, and each count leaves out the value's own row.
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
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;
import z9.om.AccountLinked;
import z9.om.cred.bio.BioSampleData;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxCount_BioSampleDataValidator extends
	SessionAwareConstraintValidator<MaxCount_BioSampleData, BioSampleData> {

	private static final Logger logger = LogManager
		.getLogger(MaxCount_BioSampleDataValidator.class);

	private static final boolean DISABLE = NullSafe.equals(System.getProperty(
		MaxCount_BioSampleDataValidator.class.getSimpleName() + ".DISABLE"),
		"true");

	/**
	 * Shared by all instances: null leaves the check unlimited, and 0 rejects every value.
	 */
	public static Integer MAX_COUNT = null;

	/**
	 * Set after the first initialize, so later validator instances reuse the first MAX_COUNT
	 * without verifying the license again.
	 */
	static boolean initialized = false;

	@Override
	public void initialize(final MaxCount_BioSampleData annotation) {
		// The licensed quantity is read only once.
		if (!initialized) {
			try {
				MAX_COUNT =
					LicenseFacade.verify(Quantifiable.BIO_SAMPLE_DATA, true);
			} catch (LicenseException e) {
				if (logger.isTraceEnabled()) {
					logger.trace(e, e);
				}
				// A license that cannot be verified sets the limit to 0; any row count is at least
				// 0, so rows < MAX_COUNT then fails and every value is rejected.
				MAX_COUNT = 0;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("MAX_COUNT=" + MAX_COUNT);
			}
			initialized = true;
		}
	}

	@Override
	public boolean isValidInSession(BioSampleData value,
		ConstraintValidatorContext context) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid("
					+ Logging.toRefString(value) + "): true: DISABLE");
			}
			return true;
		}
		// Returning here also skips the per-account check below, since that check runs only after
		// this one.
		if (MAX_COUNT == null) {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format(Logging.logPrefix(value) + "isValid("
					+ Logging.toRefString(value) + "): true: MAX_COUNT == null"));
			}
			return true;
		}
		if (value == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(Logging.logPrefix(value) + "isValid("
					+ Logging.toRefString(value) + "): true: value is null"));
			}
			return true;
		}
		// Only an account with a unid can have a stored license; a new account goes straight to
		// the global check.
		if (value.getAccount() != null && value.getAccount().getUnid() != null) {
			// A per-account license may further limit the count.
			AccountLicense accountLicense =
				DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
			if (accountLicense != null) {
				Integer accountMaxCount = (Integer)accountLicense.getLicensedQuantities()
					.get(Quantifiable.BIO_SAMPLE_DATA);
				if (accountMaxCount != null) {
					int rows = countRows(value, true);
					// The count excludes the value itself, so >= means saving it would exceed the
					// limit: with an account quantity of 10, 9 other samples pass and 10 fail.
					if (rows >= accountMaxCount) {
						logger.info(String.format(
							Logging.logPrefix(value) + "isValid("
								+ Logging.toRefString(value) + "): false:"
								+ " countRows(byAccountOnly)" + " returned %d >= %d",
							rows, accountMaxCount));
						return false;
					}
				}
			}
		}
		// Counts every row of the mapped class across all accounts, except the value's own row.
		int rows = countRows(value, false);
		// Strict less-than: with MAX_COUNT 50, 49 other rows pass and 50 fail, so at most 50 are
		// stored.
		if (rows < MAX_COUNT) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(Logging.logPrefix(value) + "isValid("
					+ Logging.toRefString(value) + "): true:"
					+ " countRows returned %d", rows));
			}
			return true;
		}
		logger.info(String.format(Logging.logPrefix(value) + "isValid("
			+ Logging.toRefString(value) + "): false:"
			+ " countRows returned %d >= %d", rows, MAX_COUNT));
		return false;
	}

	private int countRows(@NonNull BioSampleData value, boolean byAccountOnly) {
		if (value == null) {
			throw new NullPointerException();
		}
		// Unwraps a proxy so the metadata and the criteria use the mapped class.
		Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta =
			getSessionFactory().getClassMetadata(clazz);
		if (meta == null) {
			throw new RuntimeException(
				"getClassMetadata returned null for: " + clazz);
		}
		String idName = meta.getIdentifierPropertyName();
		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if (sessionImplementor == null) {
			throw new NullPointerException();
		}
		Serializable id = meta.getIdentifier(value, sessionImplementor);
		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		if (byAccountOnly) {
			AccountLinked accountLinked = value;
			if (accountLinked.getAccount() != null
				&& accountLinked.getAccount().getUnid() == null) {
				// An account without a UNID is not persisted, so nothing can
				// be counted for it.
				return 0;
			}
			// Narrows the count to rows tied to the value's account, using the restriction that
			// DbFacade.addAccountCriteria adds.
			DbFacade.addAccountCriteria(accountLinked, criteria);
		}
		// A new value has no unid and no row, so nothing is excluded.
		if (value.getUnid() != null) {
			criteria.add(Restrictions.ne(idName, id));
		}
		criteria.setProjection(Projections.rowCount());
		List<?> results =
			DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// The rowCount projection yields a Number.
		Number count = (Number)results.iterator().next();
		return count.intValue();
	}
}
