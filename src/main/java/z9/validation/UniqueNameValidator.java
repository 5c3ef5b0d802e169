/*
 * Checks that a Named entity's name is not already used by another stored row of the same mapped
 * class. It does this with a Hibernate row-count criteria query run through the session from
 * getTmpSession. isValidInSession first accepts the value without any query in several cases:
 * headless mode, the DISABLE switch, a pending delete, a null value, or a null or blank name.
 * Otherwise it fails when countRows returns anything other than zero. countRows limits the query
 * to the entity's account when the entity is AccountLinked, and leaves out the entity's own row
 * when it is IntUnique and already has a unid.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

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
import z9.om.Named;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class UniqueNameValidator extends SessionAwareConstraintValidator<UniqueName, Named>
{
    private static final Logger logger = LogManager.getLogger(UniqueNameValidator.class);

    /**
     * DISABLE is public, static and not final, so other code can reassign it at runtime. It starts
     * as true only when the system property UniqueNameValidator.DISABLE equals "true" when the
     * class loads. The FindBugs suppression is for this mutable static field.
     */
    @SuppressFBWarnings(value = "MS_SHOULD_BE_FINAL")
    public static boolean DISABLE = NullSafe.equals(System.getProperty("UniqueNameValidator.DISABLE"), "true");

    /**
     * No annotation attributes are used, so there is nothing to set up.
     */
    @Override
    public void initialize(final UniqueName uniqueName)
    {
    }

    @Override
    public boolean isValidInSession(final Named value, final ConstraintValidatorContext context)
    {
        if (HeadlessValidationMgr.isHeadless())
        {
            if (logger.isTraceEnabled())
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: HeadlessValidationMgr.isHeadless()");
            return true;
        }

        if (DISABLE)
        {
            if (logger.isTraceEnabled())
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }

        // skip objects that are pending delete
        if (DeleteValidationSuppressor.isPendingDelete(value))
        {
            if (logger.isDebugEnabled())
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: pending delete");
            return true;
        }

        // disregard null
        if (value == null)
        {
            if (logger.isDebugEnabled())
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null");
            return true;
        }

        // disregard null name
        if (value.getName() == null)
        {
            if (logger.isDebugEnabled())
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: name is null");
            return true;
        }

        // disregard empty name
        if (NullSafe.isNullOrBlank(value.getName()))
        {
            if (logger.isDebugEnabled())
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: name is empty");
            return true;
        }

        // The query runs only after every early-accept check has passed, so the name here is known
        // to be non-blank.
        final int rows = countRows(value);

        if (rows == 0)
        {
            if (logger.isDebugEnabled())
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)
                        + "): true: countRows returned %d for Name [%s]",
                        rows, value.getName()));
            return true;
        }

        // A rejection is logged at info level, while acceptances are logged only at debug or
        // trace.
        logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value)
                + "): false: countRows returned %d for Name [%s]",
                rows, value.getName()));
        return false;
    }

    /**
     * Builds and runs a count of rows of the value's mapped class that have the same name. The
     * result is 0 for a new entity whose account has no unid yet.
     */
    private int countRows(@NonNull final Named value)
    {
        if (value == null)
            throw new NullPointerException();

        // The class resolved here is used both for the metadata lookup and as the target of the
        // criteria query.
        Class clazz = ObjectModel.getClass_HandleProxy(value);

        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);

        if (meta == null)
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);

        // The identifier property name and the value's id, both read through the Hibernate
        // metadata, are needed only if the own-row exclusion below is added.
        String idName = meta.getIdentifierPropertyName();
        SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null)
            throw new NullPointerException();
        Serializable id = meta.getIdentifier(value, sessionImplementor);

        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);

        criteria.add(Restrictions.eq("name", value.getName()));

        if (value instanceof AccountLinked)
        {
            final AccountLinked al = (AccountLinked) value;
            if (al.getAccount() != null && al.getAccount().getUnid() == null)
            {
                // if account is set and not yet saved then we can't do the query, however this is probably a
                // new entry so return 0
                return 0;
            }

            // DbFacade adds the account restriction, so a name only has to be unique within one
            // account.
            DbFacade.addAccountCriteria(al, criteria);
        }

        // The own-row exclusion depends on getUnid being non-null. For a new entity every match
        // counts. For example, when an existing entity named "Lobby" with id 5 is saved again,
        // rows named "Lobby" with id other than 5 are counted, and if there are none the result is
        // 0.
        if (value instanceof IntUnique)
        {
            if (((IntUnique) value).getUnid() != null)
                criteria.add(Restrictions.ne(idName, id));
        }

        criteria.setProjection(Projections.rowCount());

        List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();

        // Because of the rowCount projection, the list holds a single Number.
        final Number count = (Number) results.iterator().next();

        return count.intValue();
    }
}
