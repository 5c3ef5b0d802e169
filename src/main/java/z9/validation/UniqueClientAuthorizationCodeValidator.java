/*
 * Rejects an AppClient whose clientAuthorizationCode is already held by another stored client,
 * using a Hibernate row count in the temporary session from the base class. isValidInSession first
 * passes on the DISABLE switch, a pending delete, a null client, and a null or blank code. After
 * those it calls countRows; zero matches passes and anything else fails with an info log.
 * countRows finds the mapped class and identifier through session metadata and leaves out the
 * client's own row when it has an id.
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
import z9.om.AppClient;
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validates that no other AppClient has the same clientAuthorizationCode.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class UniqueClientAuthorizationCodeValidator extends SessionAwareConstraintValidator<UniqueClientAuthorizationCode, AppClient> {

	private static final Logger logger = LogManager.getLogger(UniqueClientAuthorizationCodeValidator.class);
	/**
	 * Static final, so the property is read once at class load; when it is on, every client
	 * passes.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("UniqueClientAuthorizationCodeValidator.DISABLE"), "true");
	
	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(UniqueClientAuthorizationCode constraintAnnotation) {
	}

	/* (non-Javadoc)
	 * @see javax.validation.ConstraintValidator#isValid(java.lang.Object, javax.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValidInSession(AppClient value, ConstraintValidatorContext context) {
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
			// null values pass
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));
			}
			return true;
		}
		if (value.getClientAuthorizationCode() == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: ClientAuthorizationCode is null"));
			}
			return true;
		}
		// Blank codes pass without a query, so several clients may share a blank code; only
		// non-blank codes must be unique.
		if (NullSafe.isNullOrBlank(value.getClientAuthorizationCode())) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: ClientAuthorizationCode is blank"));
			}
			return true;
		}
		int rows = countRows(value);
		if (rows == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d for ClientAuthorizationCode [%s]", rows, value.getClientAuthorizationCode()));
			}
			return true;
		}
		logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d for ClientAuthorizationCode [%s]", rows, value.getClientAuthorizationCode()));
		return false;
	}
	
	/**
	 * A null client throws at once. An unmapped class or a missing temporary session also throws,
	 * so callers get an exception instead of a count.
	 */
	private int countRows(@NonNull AppClient value) {
		if (value == null) {
			throw new NullPointerException();
		}
		@SuppressWarnings("rawtypes")
		Class clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta = this.getSessionFactory().getClassMetadata(clazz);
		if (meta == null) {
			// getClassMetadata returns null if the class is not mapped
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		}
		String idName = meta.getIdentifierPropertyName();

		SessionImplementor sessionImplementor = (SessionImplementor)this.getTmpSession();
		if (sessionImplementor == null) {
			throw new NullPointerException();
		}
		Serializable id = meta.getIdentifier(value, sessionImplementor);
		
		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		// The property name comes from the ObjPropertyAuto constant for AppClient instead of a
		// string literal.
		criteria.add(Restrictions.eq(ObjPropertyAuto.AppClient.clientAuthorizationCode.propertyName, value.getClientAuthorizationCode()));
		// The self-exclusion applies only when the client is IntUnique and has a unid. Validating
		// stored client 12, whose code "X" is also on client 15, counts 1 and fails, while a new
		// client with code "X" counts every holder.
		if ((value instanceof IntUnique) && (value.getUnid() != null)) {
			criteria.add(Restrictions.ne(idName, id));
		}
		criteria.setProjection(Projections.rowCount());
		@SuppressWarnings("unchecked") List<Number> results = DbFacade.getExecutableCriteria(criteria, this.getTmpSession()).list();
		// The rowCount projection returns a single row that holds the count.
		Number count = results.iterator().next();
		return count.intValue();
	}
}
