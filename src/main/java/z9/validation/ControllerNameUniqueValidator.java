/*
 * Bean Validation check that a Controller's name is not already used by another stored row, run by
 * isValidInSession inside the session that the SessionAwareConstraintValidator base supplies.
 * isValidInSession returns true early in headless mode, when DISABLE is set, and for a null value,
 * an IO_CONTROLLER_SUB controller, or a null or blank name. Otherwise countRows builds a Hibernate
 * row-count query, and any nonzero count fails the value. The query filters by name, by account
 * for AccountLinked values, leaves out the value's own identifier for IntUnique values, and
 * ignores IO_CONTROLLER_SUB rows.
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
import z9.om.IntUnique;
import z9.om.ObjPropertyAuto;
import z9.om.dev.DevSubType;
import z9.om.dev.types.Controller;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Ensure that a {@link Controller} has a unique name in the database.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ControllerNameUniqueValidator extends SessionAwareConstraintValidator<ControllerNameUnique, Controller> {

    private static final Logger logger = LogManager.getLogger(ControllerNameUniqueValidator.class);
    /**
     * Read once when the class loads; only the exact system property value "true" turns the check
     * off, and changing the property later has no effect.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("ControllerNameUniqueValidator.DISABLE"), "true");

    @Override
    public void initialize(ControllerNameUnique constraintAnnotation) {
        ; // nothing to initialize
    }

    /**
     * @see javax.validation.ConstraintValidator#isValid(java.lang.Object,
     *      javax.validation.ConstraintValidatorContext)
     */
    @Override
    public boolean isValidInSession(Controller value, ConstraintValidatorContext context) {
        if (HeadlessValidationMgr.isHeadless()) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)
                        + "): true: HeadlessValidationMgr.isHeadless()");
            }
            return true;
        }
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }
        if (value == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));
            }
            return true;
        }
        // An IO_CONTROLLER_SUB controller is accepted here without a name check;
        // such rows are left out of the count by the devSubType filter in countRows.
        if (value.getDevSubType() == DevSubType.IO_CONTROLLER_SUB) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: devSubType is "
                        + DevSubType.IO_CONTROLLER_SUB));
            }
            return true;
        }
        if (value.getName() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: name is null"));
            }
            return true;
        }

        // Catches whitespace-only names such as "   ", which the null test above lets through;
        // blank names are never compared against the database.
        if (NullSafe.isNullOrBlank(value.getName())) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: name is empty"));
            }
            return true;
        }
        // Any count above zero means at least one other matching controller holds this name, so a
        // count of 2 fails just as 1 does.
        int rows = countRows(value);
        if (rows == 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)
                        + "): true: countRows returned %d for Name [%s]", rows, value.getName()));
            }
            return true;
        } else {
            logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d for Name [%s]",
                    rows, value.getName()));
            return false; // name is not unique
        }
    }

    /**
     * Counts stored controllers other than this one whose name equals value's name within the same
     * account scope. It needs getSessionFactory and getTmpSession from the base class; a missing
     * class mapping or temporary session raises an exception instead of returning a count.
     */
    private int countRows(@NonNull Controller value) {
        if (value == null) {
            throw new NullPointerException();
        }
        Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) {
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);
        }
        String idName = meta.getIdentifierPropertyName();
        SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) {
            throw new NullPointerException();
        }
        // The identifier is read through Hibernate metadata using the temporary session and is
        // used below only to exclude the value's own row.
        Serializable id = meta.getIdentifier(value, sessionImplementor);
        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.name.propertyName, value.getName()));
        if (value instanceof AccountLinked) {
            AccountLinked accountLinked = (AccountLinked) value;
            if ((accountLinked.getAccount() != null)
                    && (accountLinked.getAccount().getUnid() == null)) {
                // account not yet saved: no stored rows can share it
                return 0;
            }
            DbFacade.addAccountCriteria(accountLinked, criteria);
        }
        if (value instanceof IntUnique) {
            // Excludes the controller's own stored row, so re-saving an unchanged controller does
            // not count itself. For example, a controller with unid 7 named "Lobby" matches only
            // rows named "Lobby" whose identifier is not 7. A new controller with no unid has no
            // row to exclude.
            if (value.getUnid() != null) {
                criteria.add(Restrictions.ne(idName, id));
            }
        }
        // The isNull branch is needed because an SQL not-equal comparison is never true for a NULL
        // devSubType, so without it controllers with no sub type would drop out of the count.
        criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName),
                 Restrictions.ne(ObjPropertyAuto.Dev.devSubType.propertyName, DevSubType.IO_CONTROLLER_SUB)));
        criteria.setProjection(Projections.rowCount());
        List<?> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        // A rowCount projection yields one result row, whose single value is the count as a
        // Number.
        Number count = (Number) results.iterator().next();
        return count.intValue();
    }

}
