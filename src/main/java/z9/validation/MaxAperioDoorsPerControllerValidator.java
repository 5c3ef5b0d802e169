/*
 * Decides whether an enabled Aperio door may sit below its controller, where the controller is the
 * door's physical grandparent and an Aperio hub sits in between. isValid gathers the doors under
 * the controller's Aperio hubs from already loaded collections and counts them in isValidInMemory.
 * If any set it needs is still an uninitialized Hibernate PersistentSet, it hands the check to the
 * inherited isValid, which the debug message ties to isValidInSession and its countRows database
 * query. Both paths count the door itself once, add the other enabled Aperio doors, and compare
 * the total with MAX_COUNT.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.HashSet;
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
 * Limits the number of enabled {@link z9.om.dev.DevMod#DOOR_ASSA_APERIO} doors
 * attached through Aperio hubs to the same controller.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxAperioDoorsPerControllerValidator
	extends SessionAwareConstraintValidator<MaxAperioDoorsPerController, Dev> {

	private static final Logger logger = LogManager
		.getLogger(MaxAperioDoorsPerControllerValidator.class);

	/**
	 * True only when the system property named after this class's simple name plus ".DISABLE"
	 * equals "true"; it is read once when the class loads.
	 */
	private static final boolean DISABLE = NullSafe.equals(System
		.getProperty(MaxAperioDoorsPerControllerValidator.class.getSimpleName()
			+ ".DISABLE"), "true");

	private static final DevMod DEV_MOD = DevMod.DOOR_ASSA_APERIO;

	private static final DevMod PARENT_DEV_MOD =
		DevMod.IO_CONTROLLER_ASSA_APERIO;

	/**
	 * Read once at class load from the "<simple name>.MAX_COUNT" system property, defaulting to
	 * 96; a non-numeric value makes Integer.parseInt throw during class initialization.
	 */
	private static final int MAX_COUNT = Integer.parseInt(System.getProperty(
		MaxAperioDoorsPerControllerValidator.class.getSimpleName()
			+ ".MAX_COUNT", "96"));

	@Override
	public void initialize(MaxAperioDoorsPerController constraintAnnotation) {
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
			// It is no concern for other Dev entities than Aperio doors
			return true;
		}
		Dev physicalParent = value.getPhysicalParent();
		// A door with no parent or no grandparent has no controller to count against, so it falls
		// through and passes.
		if (physicalParent != null) {
			Dev physicalGrandParent = physicalParent.getPhysicalParent();
			if (physicalGrandParent != null) {
				// Collect the doors of all Aperio hubs below the controller,
				// falling back to the database when a collection is not loaded.
				Set<Dev> cousins = new HashSet<Dev>();
				Set<Dev> auntsAndUncles =
					physicalGrandParent.getPhysicalChildren();
				// Stays true only while the controller's child set and every child's own set are
				// loaded; a single unloaded set anywhere switches the check to the database query.
				boolean checkInMemoryOnly = true;
				if (auntsAndUncles instanceof PersistentSet
					&& !((PersistentSet) auntsAndUncles).wasInitialized()) {
					checkInMemoryOnly = false;
				}
				if (checkInMemoryOnly) {
					for (Dev auntOrUncle : auntsAndUncles) {
						Set<Dev> cousinsThisAuntOrUncle =
							auntOrUncle.getPhysicalChildren();
						// The load check runs before the hub filter, so an unloaded child set
						// under any device of the controller forces the database path; after the
						// break, cousins is left partial but is not used.
						if (cousinsThisAuntOrUncle instanceof PersistentSet
							&& !((PersistentSet) cousinsThisAuntOrUncle)
								.wasInitialized()) {
							checkInMemoryOnly = false;
							break;
						}
						// Only children of Aperio hubs are collected; children of other device
						// kinds under the controller are ignored.
						if (auntOrUncle.getDevMod() != PARENT_DEV_MOD) {
							continue;
						}
						cousins.addAll(cousinsThisAuntOrUncle);
					}
				}
				if (!checkInMemoryOnly) {
					if (logger.isDebugEnabled()) {
						logger.debug(Logging.logPrefix(value) + "isValid("
							+ Logging.toRefString(value) + "):"
							+ " PersistentSet !wasInitialized"
							+ ", performing validation against database directly"
							+ " (isValidInSession)");
					}
					return super.isValid(value, constraintValidatorContext);
				}
				if (logger.isTraceEnabled()) {
					logger.trace(Logging.logPrefix(value) + "isValid("
						+ Logging.toRefString(value)
						+ "): performing validation in memory");
				}
				if (!isValidInMemory(value, cousins)) {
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

	private boolean isValidInMemory(Dev value, Set<Dev> cousins) {
		// Starts at 1 for the door under test, which isValid has already confirmed is enabled and
		// an Aperio door, whether or not it is in a hub's child set yet. With the default 96, 95
		// other enabled doors give 96 and pass, while 96 give 97 and fail.
		int count = 1;
		for (Dev cousin : cousins) {
			if (cousin == value) {
				// The value itself is already counted.
				continue;
			}
			// A new door has a null unid, so only a stored door can be matched here, for example a
			// second loaded copy of it.
			if (value.getUnid() != null
				&& NullSafe.equals(value.getUnid(), cousin.getUnid())) {
				// Another instance of the value itself, already counted.
				continue;
			}
			// Only enabled Aperio doors are counted, matching the database query.
			if (cousin.getDevMod() != DEV_MOD || !cousin.getEnabled()) {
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
		Dev physicalGrandParent = physicalParent.getPhysicalParent();
		if (physicalGrandParent == null) {
			return true;
		}
		// countRows leaves out the door's own row, so adding 1 counts it exactly once: with 96, 95
		// rows pass and 96 fail, the same as the in-memory rule.
		return countRows(value) + 1 <= MAX_COUNT;
	}

	/**
	 * Precondition: value has a parent and a grandparent, which isValidInSession checks before
	 * calling; otherwise the chained getPhysicalParent calls below throw.
	 */
	private int countRows(@NonNull Dev value) {
		if (value == null) {
			throw new NullPointerException();
		}
		// Resolves a Hibernate proxy to its entity class so the metadata lookup and the criteria
		// target the mapped type.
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
		// The sub-criteria joins each row's parent, so "physicalParent.unid" here reads the
		// parent's own parent and selects doors two levels below the same controller.
		criteria.createCriteria("physicalParent")
			.add(Restrictions.eq("physicalParent.unid",
				value.getPhysicalParent().getPhysicalParent().getUnid()));
		criteria.add(Restrictions.eq("enabled", true));
		criteria.add(Restrictions.eq("devMod", DEV_MOD));
		// A new door has no unid and no row yet, so there is nothing to exclude.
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
