/*
 * Checks, inside a database session supplied by SessionAwareConstraintValidator, that no other
 * stored row of an OauthClientRegistration's mapped class has the same redirect URI.
 * isValidInSession accepts the value at once when a system property turns the check off, or when
 * the value is pending delete, null or has no redirect URI. Otherwise countRows runs a Hibernate
 * row-count query, and any nonzero count makes the value invalid.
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
import z9.om.OauthClientRegistration;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Validates that the redirect URI of an OauthClientRegistration is not used by any other
 * registration in the db.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniqueRedirectUriValidator extends SessionAwareConstraintValidator<UniqueRedirectUri, OauthClientRegistration>
{
	private static final Logger logger = LogManager.getLogger(UniqueRedirectUriValidator.class);

	/**
	 * Read once at class load; only the exact property value "true" turns the check off, and
	 * changing the property later has no effect.
	 */
	private final static boolean DISABLE = NullSafe.equals(System.getProperty("UniqueRedirectUriValidator.DISABLE"), "true");

	@Override
	public void initialize(UniqueRedirectUri constraintAnnotation)
	{
	}

	@Override
	public boolean isValidInSession(OauthClientRegistration value, ConstraintValidatorContext context)
	{
		if (DISABLE)
		{
			if (logger.isTraceEnabled())
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
			return true;
		}
		// Objects pending deletion are accepted without a query.
		if (DeleteValidationSuppressor.isPendingDelete(value))
		{
			if (logger.isDebugEnabled())
				logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: pending delete");
			return true;
		}
		if (value == null)
		{
			if (logger.isDebugEnabled())
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));
			return true;
		}

		// Only null is skipped here; an empty string still goes to the query and can clash with
		// another empty one.
		if (value.getRedirectUri() == null)
		{
			if (logger.isDebugEnabled())
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: uuid is null"));
			return true;
		}

		int rows = countRows(value);
		if (rows == 0)
		{
			if (logger.isDebugEnabled())
				logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d for Uuid [%s]", rows, value.getRedirectUri()));
			return true;
		}
		else
		{
			// A clash is logged at info level, so it shows without debug logging.
			logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d for Uuid [%s]", rows, value.getRedirectUri()));
			return false;
		}
	}

	private int countRows(@NonNull OauthClientRegistration value)
	{
		if (value == null)
			throw new NullPointerException();
		// Uses the real entity class behind any Hibernate proxy, so the metadata lookup and the
		// criteria target the mapped class.
		Class clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null)
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		String idName = meta.getIdentifierPropertyName();
		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if (sessionImplementor == null)
			throw new NullPointerException();
		// Reading the identifier needs the session implementor, which is why the temporary session
		// is cast above.
		Serializable id = meta.getIdentifier(value, sessionImplementor);
		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		criteria.add(Restrictions.eq("redirectUri", value.getRedirectUri()));
		// Without this a saved registration would count itself: with unid set its own row is
		// excluded, while an unsaved one (unid null) is compared with every row.
		if (value instanceof IntUnique && ((IntUnique)value).getUnid() != null)
			criteria.add(Restrictions.ne(idName, id));
		criteria.setProjection(Projections.rowCount());

		List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		// A row-count projection yields a one-element list holding a Number, e.g. [2], which
		// becomes 2 and marks the value invalid.
		Number count = (Number)results.iterator().next();
		return count.intValue();
	}
}
