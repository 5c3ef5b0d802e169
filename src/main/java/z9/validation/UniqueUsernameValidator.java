/*
 * Rejects a credential whose username is already held by another row of the same mapped class, and
 * the comparison ignores case. isValidInSession first accepts without a query when the
 * system-property switch is on, the value is pending delete, or the credential, its user or its
 * username is null. Otherwise it calls countRows, which builds a Hibernate criteria row count and
 * runs it on the base class's temporary session. A count of zero passes, and any other count is
 * logged at info and fails the constraint.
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
import z9.om.cred.Cred;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniqueUsernameValidator extends SessionAwareConstraintValidator<UniqueUsername, Cred> {

	private static final Logger logger = LogManager.getLogger(UniqueUsernameValidator.class);

	/**
	 * Read once at class load, and only the exact string "true" switches the check off, so
	 * changing the property later has no effect.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("UniqueUsernameValidator.DISABLE"), "true");

	@Override
	public void initialize(final UniqueUsername annotation) {
	}

	@Override
	public boolean isValidInSession(final Cred value, final ConstraintValidatorContext context) {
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
		// Each link of getUserWithEncryptedPass().getUsername() is checked in turn and a missing
		// one is accepted. These checks also keep countRows from dereferencing null.
		if (value.getUserWithEncryptedPass() == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("" + Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: userWithEncryptedPass is null"));
			}
			return true;
		}
		if (value.getUserWithEncryptedPass().getUsername() == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("" + Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: userWithEncryptedPass.username is null"));
			}
			return true;
		}
		final int rows = countRows(value);
		if (rows == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("" + Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d for username [%s]", rows, value.getUserWithEncryptedPass().getUsername()));
			}
			return true;
		}
		logger.info(String.format("" + Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d for username [%s]", rows, value.getUserWithEncryptedPass().getUsername()));
		return false;
	}

	/**
	 * Get a count of the number of other rows in [table] with the specified value for [username].
	 */
	private int countRows(@NonNull Cred value) {
		if (value == null)
			throw new NullPointerException();

		// The same class drives both the metadata lookup and the criteria root, so only rows of
		// that mapped class are counted.
		final Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
		final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null)
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		final String idName = meta.getIdentifierPropertyName();
		// getIdentifier needs a SessionImplementor, hence the cast, and the same temporary session
		// later runs the query.
		final SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if (sessionImplementor == null)
			throw new NullPointerException(); 											// not expected?
		final Serializable id = meta.getIdentifier(value, sessionImplementor);

		// select count(*) from [table] where [id] <> [IdValue] AND lower([username]) = lower([UsernameVaule])
		final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		// ignoreCase makes the match case-insensitive, so "Alice" collides with an existing "alice".
		criteria.add(Restrictions.eq("userWithEncryptedPass.username", value.getUserWithEncryptedPass().getUsername()).ignoreCase());
		// Only a credential with a non-null unid excludes its own row, so a new one is compared
		// against every row. Example: renaming the row that holds "alice" to "Alice" counts 0 and
		// passes, while a new credential named "ALICE" counts 1 and fails.
		if (value.getUnid() != null) {
			criteria.add(Restrictions.ne(idName, id));
		}
		criteria.setProjection(Projections.rowCount());

		// TODO: isValidInSession: do we need all this fuss? maybe DbFacade.getExecutableCriteria(this, criteria)?
		@SuppressWarnings({ "rawtypes", "unchecked" })
		final List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// The rowCount projection returns one row that holds the count as a Number, which is read
		// with intValue.
		final Number count = (Number)results.iterator().next();
		return count.intValue();
	}

}
