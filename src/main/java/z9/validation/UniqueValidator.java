package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.metadata.ClassMetadata;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/*
 * If a value already exists for the given column, it must have the same ID.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniqueValidator extends SessionAwareConstraintValidator<Unique, Object> {

	private String[] fields;

	@Override
	public void initialize(final Unique annotation) {
		// The properties are compared together, so uniqueness is on the combination; an empty
		// array leaves only the id filter, failing whenever any other row exists.
		fields = annotation.properties();
	}

	@Override
	public boolean isValidInSession(final Object value, final ConstraintValidatorContext context) {
		// Pending-delete is checked before the null check, so isPendingDelete must accept a null
		// value.
		if (DeleteValidationSuppressor.isPendingDelete(value)) {
			return true;
		}
		if (value == null) {
			return true;
		}
		return countRows(value) == 0;
	}

	/*
	 * Get a count of the number of other rows in [table] with the specified [property] values.
	 */
	private int countRows(@NonNull Object value) {
		if (value == null)
			throw new NullPointerException();

		final Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
		final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
		if (meta == null)
			throw new RuntimeException("getClassMetadata returned null for: " + clazz);
		final String idName = meta.getIdentifierPropertyName();
		final SessionImplementor sessionImplementor = (SessionImplementor)getTmpSession();
		if (sessionImplementor == null)
			throw new NullPointerException(); 						// not expected?
		final Serializable id = meta.getIdentifier(value, sessionImplementor);

		// select count(*) from [table] where [id] <> [IdValue] AND [field] = [FieldValue] ...
		final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
		for (final String field : fields) {
			// Values are read from the entity through Hibernate metadata, so each name must be a
			// mapped property of the class.
			criteria.add(Restrictions.eq(field, meta.getPropertyValue(value, field)));
		}
		// Added unconditionally, unlike the uuid and username checks, so the object's own row is
		// always excluded.
		criteria.add(Restrictions.ne(idName, id));
		criteria.setProjection(Projections.rowCount());

		// TODO: isValidInSession: do we need all this fuss? maybe DbFacade.getExecutableCriteria(this, criteria)?
		final List<?> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
		final Number count = (Number)results.iterator().next();
		return count.intValue();
	}

}
