/*
 * Rejects a device whose non-blank external ID is already used by another device with the same
 * type, subtype and platform under the same physical parent. As in the address check, isValid
 * scans the loaded siblings in memory. When the parent's children are an uninitialized
 * PersistentSet it defers to the superclass instead, and isValidInSession counts matching rows in
 * the temporary session. There is no external-device, enabled, port or account scoping here, and
 * the DevExternalIdUniqueValidator.DISABLE property set to "true" accepts every device.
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
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Enforces uniqueness of external ID among the children of the same physical parent.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevExternalIdUniqueValidator extends
		SessionAwareConstraintValidator<DevExternalIdUnique, Dev> {

	private static final Logger logger = LogManager.getLogger(DevExternalIdUniqueValidator.class);
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("DevExternalIdUniqueValidator.DISABLE"), "true");


	@Override
	public void initialize(DevExternalIdUnique constraintAnnotation) {
		/*
		 * empty
		 */
	}


	@Override
	public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext) {

		if (DISABLE) {

			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value)
						+ "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}

			return true;
		}


		String externalId = value.getExternalId();

		// Null or blank external IDs never conflict.
		if (!NullSafe.isNullOrBlank(externalId)) {

			Dev physicalParent = value.getPhysicalParent();

			if (physicalParent != null) {

				Set<Dev> siblings = physicalParent.getPhysicalChildren();

				// Iteration would force the lazy set to load, so the decision moves to the
				// database path instead.
				if (siblings instanceof PersistentSet && !((PersistentSet)siblings).wasInitialized()) {

					if (logger.isDebugEnabled()) {

						logger.debug(Logging.logPrefix(value)
								+ "isValid(" + Logging.toRefString(value) + "): "
								+ "PersistentSet !wasInitialized, performing validation against database directly (isValidInSession)");
					}

					return super.isValid(value, constraintValidatorContext);
				}

				if (logger.isTraceEnabled()) {

					logger.trace(Logging.logPrefix(value)
							+ "isValid(" + Logging.toRefString(value) + "): "
							+ "performing validation in memory");
				}


				if (!isValidInMemory(value, siblings)) {
					return false;
				}
			}
		}

		if (logger.isTraceEnabled()) {

			logger.trace(Logging.logPrefix(value)
					+ "isValid(" + Logging.toRefString(value) + "): true");
		}

		return true;
	}


	/**
	 * Fails at the first sibling, other than the device itself, that shares type, subtype and
	 * platform and has an equal external ID under case-sensitive equals.
	 */
	private boolean isValidInMemory(Dev value, Set<Dev> siblings) {

		String externalId = value.getExternalId();


		/*
		 * we do avoid hitting the database (countRows(value)) by doing the external ID check in memory but 
		 * we still have to loop over all siblings
		 */
		for (Dev sibling : siblings) {

			if (sibling == value) {
				// sibling == value when not in a session. (HibernatePersistenceObject.equals)
				continue;
			}

			/*
			 * "When not in a session, sibling == value"
			 */
			if (value.getUnid() != null && NullSafe.equals(value.getUnid(), sibling.getUnid())) {
				continue;
			}

			if (!NullSafe.equals(sibling.getDevType(), value.getDevType())) {
				continue;
			}

			if (!NullSafe.equals(sibling.getDevSubType(), value.getDevSubType())) {
				continue;
			}
			
			if (!NullSafe.equals(sibling.getDevPlatform(), value.getDevPlatform())) {
				continue;
			}
			
			// Siblings with blank IDs are skipped, so two blank IDs never count as a match.
			if (NullSafe.isNullOrBlank(sibling.getExternalId())) {
				continue;
			}

			if (externalId.equals(sibling.getExternalId())) {

				logger.info(
						String.format("isValidInMemory: false: sibling with unid=%s name=%s has same externalId [%s], name=%s devType=%s, devSubType=%s devPlatform=%s", 
								sibling.getUnid(), sibling.getName(), externalId, value.getName(), value.getDevType(), value.getDevSubType(), value.getDevPlatform())
						);

				return false;
			}
		}

		return true;
	}


	/**
	 * Uniqueness validation against the database.
	 */
	@Override
	public boolean isValidInSession(Dev value, ConstraintValidatorContext context) {

		if (value == null) {
			return true;
		}

		String externalId = value.getExternalId();

		// Only null is excluded, so an empty external ID would still be queried.
		if (externalId == null) {
			return true;
		}

		Dev physicalParent = value.getPhysicalParent();

		if (physicalParent == null) {
			return true;
		}

		return countRows(value) == 0;
	}


	/**
	 * Counts rows of the device's mapped class with the same external ID, parent unid, subtype and
	 * platform; the query filters on those fields and not on devType. The device's own id is
	 * excluded when it has a unid.
	 */
	private int countRows(@NonNull Dev value) {

		if (value == null) {
			throw new NullPointerException();
		}

		Class clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);

		if (meta == null) {
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		}

		String idName = meta.getIdentifierPropertyName();

		// uses the temporary session
		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();

		if (sessionImplementor == null) {
			throw new NullPointerException();
		}

		Serializable id = meta.getIdentifier(value, sessionImplementor);

		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);

		criteria.add(Restrictions.eq("externalId", value.getExternalId()));
		criteria.add(Restrictions.eq("physicalParent.unid", value.getPhysicalParent().getUnid()));

		// isNull is used for a null value, so a null subtype or platform matches only rows whose
		// column is also null.
		if(value.getDevSubType() != null) {
			criteria.add(Restrictions.eq("devSubType", value.getDevSubType()));
		} else {
			criteria.add(Restrictions.isNull("devSubType"));
		}

		if(value.getDevPlatform() != null) {
			criteria.add(Restrictions.eq("devPlatform", value.getDevPlatform()));
		} else {
			criteria.add(Restrictions.isNull("devPlatform"));
		}


		// Without a unid the device has no stored row, so nothing is excluded.
		if (value.getUnid() != null) {

			// exclude the entity itself
			criteria.add(Restrictions.ne(idName, id));
		}

        // rowCount makes the query return one row holding the count, read below as a Number.
        criteria.setProjection(Projections.rowCount());
        List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        Number result = (Number) results.iterator().next();
        return result.intValue();
	}
}
