/*
 * Checks that a Hol's name is unique among the other Hol entries of its HolCal. isValid compares
 * names in memory over the calendar's loaded elements. When that set is an uninitialized Hibernate
 * collection, it defers to the superclass instead, whose log text describes a direct database
 * check through isValidInSession. The database path counts rows with the same name and calendar
 * unid, leaves out the Hol's own row, and accepts only zero.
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
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class HolNameUniqueValidator extends SessionAwareConstraintValidator<HolNameUnique, Hol> {
	private static final Logger logger = LogManager.getLogger(HolNameUniqueValidator.class);
	/**
	 * Unlike the other flags, this one defaults to "true", so the check is skipped unless the
	 * property is set to some other value; it is read once at class load.
	 */
	private static final boolean DISABLE = NullSafe.equals(System.getProperty("HolNameUniqueValidator.DISABLE", "true"), "true");

	@Override
	public void initialize(HolNameUnique constraintAnnotation) {
	}

	@Override
	public boolean isValid(Hol value, ConstraintValidatorContext constraintValidatorContext) {
		if (DISABLE) {
			if (logger.isTraceEnabled()) {
				logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)+"): true: DISABLE");
			}
			return true;
		}
		String name = value.getName();
		// A null name or a missing calendar is accepted without any lookup.
		if (name != null) {
			HolCal holCal = value.getHolCal(); 
			if (holCal != null) {
				Set<Hol> siblings = holCal.getElements();
				// Deferring to the database here keeps validation from forcing a lazy load of the
				// whole element set.
				if (siblings instanceof PersistentSet && !((PersistentSet)siblings).wasInitialized()) {
					if (logger.isDebugEnabled()) {
						logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)+"): PersistentSet !wasInitialized, performing validation against database directly (isValidInSession)");
					}
					return super.isValid(value, constraintValidatorContext);
				}
				if (logger.isTraceEnabled()) {
					logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)+"): performing validation in memory");
				}
				if (!isValidInMemory(value, siblings)) {
					return false;
				}
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace(Logging.logPrefix(value)+"isValid("+Logging.toRefString(value)+"): true");
		}
		return true;
	}

	private boolean isValidInMemory(Hol value, Set<Hol> siblings) {
		String name = value.getName();
		for (Hol sibling : siblings) {
			// The identity test skips the Hol itself, and the unid test below skips a separate
			// in-memory instance of the same stored row.
			if (sibling == value)
				continue;
			if (value.getUnid() != null && NullSafe.equals(value.getUnid(), sibling.getUnid()))
				continue;
			// Siblings with blank names never conflict. The name comparison is exact and
			// case-sensitive, so "Easter" and "easter" can both exist.
			if (NullSafe.isNullOrBlank(sibling.getName()))
				continue;
				
			if (name.equals(sibling.getName())) {
				logger.info(String.format("isValidInMemory: false: sibling with unid=%s name=%s has same name [%s], name=%s",
					sibling.getUnid(),
					sibling.getName(),
					name,
					value.getName()));
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isValidInSession(final Hol value, final ConstraintValidatorContext context) {
		if (value == null) {
			return true;
		}
		String name = value.getName();
		// Blank names are accepted here too, in line with the in-memory path, where a blank name
		// can match no sibling.
		if (NullSafe.isNullOrBlank(name)) {
			return true;
		}

		HolCal holCal = value.getHolCal();
		if (holCal == null) {
			return true;
		}
		return countRows(value) == 0;
	}

	private int countRows(@NonNull Hol value) {
		if (value == null) {
			throw new NullPointerException();
		}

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
		criteria.add(Restrictions.eq("name", value.getName()));
		criteria.add(Restrictions.eq("holCal.unid", value.getHolCal().getUnid()));
		// Example: saving a Hol with unid 7 named "Easter" in calendar unid 3 counts rows with
		// that name, that calendar and an id other than 7, and 0 means the name is unique. A new
		// Hol with a null unid is counted against every matching row.
		if (value.getUnid() != null) {
			criteria.add(Restrictions.ne(idName, id));
		}
		criteria.setProjection(Projections.rowCount());
		List results = DbFacade.getExecutableCriteria(criteria, getTmpSession())
				.list();
		Number count = (Number) results.iterator().next();
		return count.intValue();
	}
}
