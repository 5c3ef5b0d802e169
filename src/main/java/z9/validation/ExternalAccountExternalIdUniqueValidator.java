/*
 * Checks that no other stored ExternalAccount of the same mapped class shares this account's
 * external id, using a row-count query run in a temporary session. isValidInSession accepts a null
 * account or a null external id at once, and otherwise asks countRows for the number of
 * conflicting rows, accepting only zero. countRows reads Hibernate metadata for the entity class
 * so it can leave out the account's own row, and limits the search to the same account when the
 * entity is account-linked.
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
import z9.om.AccountLinked;
import z9.om.ExternalAccount;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ExternalAccountExternalIdUniqueValidator extends SessionAwareConstraintValidator<ExternalAccountExternalIdUnique, ExternalAccount> {
	private static final Logger logger = LogManager.getLogger(ExternalAccountExternalIdUniqueValidator.class);
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("ExternalAccountExternalIdUniqueValidator.DISABLE"), "true");

	@Override
	public void initialize(ExternalAccountExternalIdUnique constraintAnnotation) {
	}

	@Override
	public boolean isValidInSession(final ExternalAccount value, final ConstraintValidatorContext context) {
		if (value == null) {
			return true;
		}
		String externalId = value.getExternalId();
		if (externalId == null) {
			return true;
		}
		return countRows(value) == 0;
	}

	private int countRows(@NonNull ExternalAccount value) {
		if (value == null) {
			throw new NullPointerException();
		}

		// getClass_HandleProxy is used so that the metadata lookup and the criteria both target
		// the entity class and not a lazy proxy.
		Class clazz = ObjectModel.getClass_HandleProxy(value);
		ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null) {
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		}
		String idName = meta.getIdentifierPropertyName();

		SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if (sessionImplementor == null) {
			throw new NullPointerException();
		}
		Serializable id = meta.getIdentifier(value, sessionImplementor);

		DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		criteria.add(Restrictions.eq("externalId", value.getExternalId()));
		// Only a persisted account (non-null unid) leaves out its own row; a new account is
		// compared against every row, so any existing match makes it invalid.
		if (value.getUnid() != null) {
			criteria.add(Restrictions.ne(idName, id));
		}
		if (value instanceof AccountLinked) {
			DbFacade.addAccountCriteria(value, criteria);
		}
		// The rowCount projection makes the query return a single Number, which is read below; for
		// example, one other row with the same external id gives 1, and the account is rejected.
		criteria.setProjection(Projections.rowCount());
		List results = DbFacade.getExecutableCriteria(criteria, getTmpSession())
				.list();
		Number count = (Number) results.iterator().next();
		return count.intValue();
	}
}
