/*
 * Rejects an object whose uuid already appears on another row of the same mapped class.
 * isValidInSession accepts early on the disable property, a pending delete, a null object, a null
 * uuid, or a uuid equal to ALL_ZEROS_UUID. Otherwise it asks countRows for the number of matching
 * rows through the base class's temporary session. Zero passes, and any other count is logged at
 * info and fails.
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
import z9.om.IntUnique;
import z9.om.Uuidable;
import z9.util.Logging;
import z9.util.NullSafe;

/*
 * If a value with the given uuid already exists it must have the same Unid.
 * Note: A null value here, along with NotNull elsewhere makes it obvious that the uuid is required.
 * Otherwise a redundant Db call during validation could be avoided...
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniqueUuidValidator extends SessionAwareConstraintValidator<UniqueUuid, Uuidable> {

	private static final Logger logger = LogManager.getLogger(UniqueUuidValidator.class);

	/**
	 * Read once at class load, and only the exact string "true" disables the check.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("UniqueUuidValidator.DISABLE"), "true");

	public static final String ALL_ZEROS_UUID = "00000000-0000-0000-0000-000000000000";

	@Override
	public void initialize(final UniqueUuid annotation) {
	}

	@Override
	public boolean isValidInSession(final Uuidable value, final ConstraintValidatorContext context) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			}
			return true;
		}
		if (DeleteValidationSuppressor.isPendingDelete(value)) {
			if (logger.isDebugEnabled()) {
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: pending delete");
			}
			return true;
		}
		if (value == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("" + Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));
			}
			return true;
		}
		if (value.getUuid() == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("" + Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: uuid is null"));
			}
			return true;
		}
		// This is an exact string equals, and a uuid equal to ALL_ZEROS_UUID is never counted, so
		// any number of objects may hold it.
		if (value.getUuid().equals(ALL_ZEROS_UUID)) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("" + Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: uuid is all zeros"));
			}
			return true;
		}
		final int rows = countRows(value);
		if (rows == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("" + Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d for Uuid [%s]", rows, value.getUuid()));
			}
			return true;
		}
		logger.info(String.format("" + Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d for Uuid [%s]", rows, value.getUuid()));
		return false;
	}

	/**
	 * Get a count of the number of other rows in [table] with the specified [Uuid].
	 */
	private int countRows(@NonNull Uuidable value) {
		if (value == null)
			throw new NullPointerException();

		// The same class selects the metadata and roots the criteria, so only rows of that mapped
		// class are searched.
		final Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
		final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null)
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		final String idName = meta.getIdentifierPropertyName();
		final SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if (sessionImplementor == null)
			throw new NullPointerException(); 						// not expected?
		// The identifier property name comes from metadata because it can differ per class, and
		// together with id it forms the exclusion clause below.
		final Serializable id = meta.getIdentifier(value, sessionImplementor);

		// select count(*) from [table] where [id] <> [IdValue] AND [Uuid] = [UuidVaule]
		final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		// No ignoreCase is applied here, so the uuid match follows the database column's own
		// comparison.
		criteria.add(Restrictions.eq("uuid", value.getUuid()));
		// The own-row exclusion is added only for an IntUnique with a non-null unid. Any other
		// value is counted against every row that carries its uuid.
		if (value instanceof IntUnique) {
			if (((IntUnique)value).getUnid() != null) {
				criteria.add(Restrictions.ne(idName, id));
			}
		}
		criteria.setProjection(Projections.rowCount());

		// TODO: isValidInSession: do we need all this fuss? maybe DbFacade.getExecutableCriteria(this, criteria)?
		final List<?> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// rowCount yields a single row whose value is the count as a Number.
		final Number count = (Number)results.iterator().next();
		return count.intValue();
	}

}
