/*
 * Decides whether an enabled Aperio hub may be attached to its physical parent by counting that
 * parent's enabled Aperio hubs against MAX_COUNT. When the parent's child set is loaded, isValid
 * counts in memory. When the set is an uninitialized Hibernate PersistentSet, it defers to the
 * inherited isValid, which the debug message ties to isValidInSession and its countRows database
 * query. Both paths count the hub itself once, add the other enabled hubs under the same parent,
 * and compare the total with MAX_COUNT.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentSet;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Limits the number of enabled
 * {@link z9.om.dev.DevMod#IO_CONTROLLER_ASSA_APERIO} hubs attached to the same
 * parent device.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxAperioHubsPerControllerValidator
	extends SessionAwareConstraintValidator<MaxAperioHubsPerController, Dev> {

	private static final Logger logger = LogManager
		.getLogger(MaxAperioHubsPerControllerValidator.class);

	/**
	 * Read once at class load; it is true only when the "<simple name>.DISABLE" system property
	 * equals "true".
	 */
	private static final boolean DISABLE = NullSafe.equals(System
		.getProperty(MaxAperioHubsPerControllerValidator.class.getSimpleName()
			+ ".DISABLE"), "true");

	private static final DevMod DEV_MOD = DevMod.IO_CONTROLLER_ASSA_APERIO;

	/**
	 * Taken from the "<simple name>.MAX_COUNT" system property with a default of 5 and parsed once
	 * at class load; a non-numeric value fails class initialization.
	 */
	private static final int MAX_COUNT = Integer.parseInt(System.getProperty(
		MaxAperioHubsPerControllerValidator.class.getSimpleName()
			+ ".MAX_COUNT", "5"));

	@Override
	public void initialize(MaxAperioHubsPerController constraintAnnotation) {
	}

	@Override
	public boolean isValid(Dev value,
		ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid("
					+ Logging.toRefString(value) + "): true: DISABLE");
			}
			return true;
		}
		if (!value.getEnabled()) {
			// It is no concern as long as Dev is disabled.
			return true;
		}
		if (value.getDevMod() != DEV_MOD) {
			// It is no concern for other Dev entities than Aperio hubs
			return true;
		}
		Dev physicalParent = value.getPhysicalParent();
		// A hub with no parent has nothing to share a limit with and passes.
		if (physicalParent != null) {
			Set<Dev> siblings = physicalParent.getPhysicalChildren();
			// Iterating an unloaded set would make Hibernate fetch it, so the count is left to a
			// database query instead.
			if (siblings instanceof PersistentSet
				&& !((PersistentSet)siblings).wasInitialized()) {
				if (logger.isDebugEnabled()) {
					logger.debug(Logging.logPrefix(value) + "isValid("
						+ Logging.toRefString(value) + "):"
						+ " PersistentSet !wasInitialized"
						+ ", performing validation against database directly"
						+ " (isValidInSession)");
				}
				return super.isValid(value, constraintValidatorContext);
			} else {
				if (logger.isTraceEnabled()) {
					logger.trace(Logging.logPrefix(value) + "isValid("
						+ Logging.toRefString(value)
						+ "): performing validation in memory");
				}
				if (!isValidInMemory(value, siblings)) {
					return false;
				}
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace(Logging.logPrefix(value) + "isValid("
				+ Logging.toRefString(value) + "): true");
		}
		return true;
	}

	private boolean isValidInMemory(Dev value, Set<Dev> siblings) {
		// Counts the hub under test as 1, even if it is not yet in siblings. With the default 5,
		// four other enabled hubs give 5 and pass, while a fifth gives 6 and fails.
		int count = 1;
		for (Dev sibling : siblings) {
			if (sibling == value) {
				// The value itself is already counted.
				continue;
			}
			// A new hub has a null unid, so only a stored hub can be matched by unid, for instance
			// a second loaded copy of it.
			if (value.getUnid() != null
				&& NullSafe.equals(value.getUnid(), sibling.getUnid())) {
				// Another instance of the value itself, already counted.
				continue;
			}
			if (sibling.getDevMod() != DEV_MOD) {
				continue;
			}
			if (!sibling.getEnabled()) {
				// Disabled entries do not count.
				continue;
			}
			count++;
		}
		if (count > MAX_COUNT) {
			logger.info(String.format("isValidInMemory: false: count=%d",
				count));
			return false;
		}
		return true;
	}

	@Override
	public boolean isValidInSession(Dev value,
		ConstraintValidatorContext context) {
		if (value == null) {
			return true;
		}
		if (!value.getEnabled()) {
			// It is no concern as long as Dev is disabled.
			return true;
		}
		if (value.getDevMod() != DEV_MOD) {
			return true;
		}
		Dev physicalParent = value.getPhysicalParent();
		if (physicalParent == null) {
			return true;
		}
		// countRows leaves out the hub's own row, so adding 1 counts it once: with the default 5,
		// 4 rows pass and 5 fail.
		return countRows(value) + 1 <= MAX_COUNT;
	}

	/**
	 * Requires a non-null parent, which isValidInSession checks before calling.
	 */
	private int countRows(@NonNull Dev value) {
		if (value == null) {
			throw new NullPointerException();
		}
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
		// No sub-criteria is created here, so the parent's unid is compared directly and only
		// direct children of that parent are counted.
		criteria.add(Restrictions.eq("physicalParent.unid",
			value.getPhysicalParent().getUnid()));
		criteria.add(Restrictions.eq("enabled", true));
		criteria.add(Restrictions.eq("devMod", DEV_MOD));
		// Excluding by identifier keeps an already stored hub from being counted twice.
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
