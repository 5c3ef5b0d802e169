/*
 * Caps how many enabled data layouts may be stored, as a Bean Validation constraint checked inside
 * a database session. The limit comes from a system property read when the class loads and
 * defaults to -1, meaning unlimited; a value that is not a number makes parseInt throw during
 * class initialization. isValidInSession lets a layout through without querying when it is
 * disabled, and otherwise compares the limit with countRows. countRows counts only enabled rows
 * and leaves out the layout being validated, so disabled layouts never use up the limit.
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
import z9.om.ObjPropertyAuto;
import z9.om.cred.datalayout.DataLayout;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxCount_DataLayoutValidator extends SessionAwareConstraintValidator<MaxCount_DataLayout, DataLayout>
{
    private static final Logger logger = LogManager.getLogger(MaxCount_DataLayoutValidator.class);

    /**
     * Only the exact property value "true" turns checking off, and because the field is final it
     * cannot change after class load.
     */
    public static final boolean DISABLE = NullSafe.equals(System.getProperty("MaxCount_DataLayoutValidator.DISABLE"), "true");
    // -1 means unlimited
    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static Integer MAX_COUNT = Integer.parseInt(System.getProperty("MaxCount_DataLayoutValidator.MAX_COUNT", "-1"));

    /**
     * Only logs the limit; it is already fixed when the class loads, so no per-instance setup is
     * needed.
     */
    @Override
    public void initialize(MaxCount_DataLayout constraintAnnotation)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("MAX_COUNT=" + MAX_COUNT);
        }
    }

    @Override
    public boolean isValidInSession(final DataLayout value, ConstraintValidatorContext context)
    {
        if (DISABLE)
        {
            if (logger.isTraceEnabled())
            {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }
        // Only null and -1 mean unlimited. Any other negative value rejects every enabled layout:
        // with -2, a count of 0 gives 0 < -2, which is false.
        if (MAX_COUNT == null || MAX_COUNT == -1)
        {
            if (logger.isTraceEnabled())
            {
                logger.trace(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: MAX_COUNT == null or -1"));
            }
            return true;
        }
        if (value == null)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));
            }
            return true;
        }

        // A disabled layout passes without a query, which matches countRows ignoring disabled
        // rows.
        if (NullSafe.equals(value.getEnabled(), Boolean.FALSE))
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: enabled is false"));
            }
            return true;
        }
        else
        {
            // Example: with MAX_COUNT 3 and two other enabled layouts stored, rows is 2 and 2 < 3
            // passes; with three stored, 3 < 3 fails.
            int rows = countRows(value, false);
            if (rows < MAX_COUNT)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d", rows));
                }
                return true;
            }
            else
            {
                logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d >= %d", rows, MAX_COUNT));
                return false;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private int countRows(@NonNull DataLayout value, boolean byAccountOnly)
    {
        if (value == null) { throw new NullPointerException(); }

        Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) { throw new RuntimeException("getClassMetadata returned null for: " + clazz); }
        String idName = meta.getIdentifierPropertyName();
        SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) { throw new NullPointerException(); }
        Serializable id = meta.getIdentifier(value, sessionImplementor);

        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        // This filter is why disabled layouts do not count toward MAX_COUNT.
        criteria.add(Restrictions.eq(ObjPropertyAuto.DataLayout.enabled.propertyName, true));
        if (byAccountOnly)
        {
            AccountLinked accountLinked = value;
            if (accountLinked.getAccount() != null && accountLinked.getAccount().getUnid() == null) { return 0; }
            DbFacade.addAccountCriteria(accountLinked, criteria);
        }
        // Without this exclusion, re-saving an existing layout would count itself, and a system
        // holding exactly MAX_COUNT layouts could not update any of them.
        if (value.getUnid() != null)
        {
            criteria.add(Restrictions.ne(idName, id));
        }

        criteria.setProjection(Projections.rowCount());
        final List<Number> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        Number count = results.iterator().next();
        return count.intValue();
    }
}
