/*
 * Limits how many devices with the same use may hang under one logical parent. The limit comes
 * from DbFacade, looked up by the use and by the parent's device model. isValid counts matching
 * siblings in memory when the parent's logical children are loaded. Otherwise it defers to the
 * inherited isValid, which its log text ties to isValidInSession and a countRows query. Both paths
 * count only the other devices, so one more is allowed while that count stays below the limit. A
 * device with no use, no logical parent or no configured limit is accepted.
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
import z9.om.dev.Dev;
import z9.om.dev.DevUse;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevMaxDevUsePerLogicalParentValidator
    extends SessionAwareConstraintValidator<DevMaxDevUsePerLogicalParent, Dev>
{
    /**********************************************************
     *                 Static Data Members                    *
     **********************************************************/

    private static final Logger logger =
        LogManager.getLogger(DevMaxDevUsePerLogicalParentValidator.class);

    /**
     * Read once at class load; setting -DDevMaxDevUsePerLogicalParentValidator.DISABLE=true
     * switches the check off for the whole process.
     */
    private static final boolean DISABLE =
        NullSafe.equals(System.getProperty("DevMaxDevUsePerLogicalParentValidator.DISABLE"), "true");

    /**********************************************************
     *                 ConstraintValidator Methods            *
     **********************************************************/

    @Override
    public void initialize(DevMaxDevUsePerLogicalParent constraintAnnotation)
    {
        // Intentionally empty
    }

    @Override
    public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext)
    {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                             "): true: DISABLE");
            }
            return true;
        }

        if (DbFacade.isExternal(value)) {
            return true;
        }

        int count;
        DevUse devUse = value.getDevUse();

        // A device without a use is never limited and falls through to the final true.
        if (devUse != null) {
            count = 0;

            Dev logicalParent = value.getLogicalParent();

            if (logicalParent != null) {
                Integer maxCount = DbFacade.maxDevUsePerLogicalParent(devUse,
                                                                      logicalParent.getDevMod());

                // A null limit means this use is unbounded under a parent of this model.
                if (maxCount == null) {
                    return true;
                }

                Set<Dev> siblings = logicalParent.getLogicalChildren();

                // Iterating an uninitialized Hibernate lazy set would load all logical children of
                // the parent, and the database count avoids that load.
                if ((siblings instanceof PersistentSet) &&
                    (!((PersistentSet) siblings).wasInitialized())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                     "): PersistentSet !wasInitialized, " +
                                     "performing validation against database directly (isValidInSession)");
                    }
                    return super.isValid(value, constraintValidatorContext);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                                     "): performing validation in memory");
                    }
                    for (Dev sibling : siblings) {
                        // Counts other siblings with the same non-null use. value itself is
                        // skipped, and so is any copy carrying the same unid. A new device with a
                        // null unid is excluded only by identity.
                        if (sibling != value &&
                            (value.getUnid() == null || !NullSafe.equals(value.getUnid(), sibling.getUnid())) &&
                            NullSafe.equals(sibling.getDevUse(), value.getDevUse()) &&
                            (sibling.getDevUse() != null) &&
                            (devUse == sibling.getDevUse())) {
                            ++count;
                        }
                    }

                    // The +1 stands for value itself. With a limit of 2, one matching sibling
                    // gives 1+1>2, which is false, so the device passes; two siblings give 3>2 and
                    // it fails.
                    if (count + 1 > maxCount) {
                        logger.info(String.format(Logging.logPrefix(value) + "isValid(" +
                                                  Logging.toRefString(value) + "): false: " +
                                                  "%d siblings have same devUse [%s]",
                                                  count,
                                                  devUse));
                        return false;
                    }
                }
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) +
                         "): true");
        }
        return true;
    }

    /**********************************************************
     *            SessionAwareConstraintValidator{}           *
     **********************************************************/

    @Override
    public boolean isValidInSession(Dev value, ConstraintValidatorContext context)
    {
        // null is valid
        if (value == null) {
            return true;
        }

        DevUse devUse = value.getDevUse();

        if (devUse == null) {
            return true;
        }

        Dev logicalParent = value.getLogicalParent();

        if (logicalParent == null) {
            return true;
        }

        Integer maxCount = DbFacade.maxDevUsePerLogicalParent(devUse,
                                                              logicalParent.getDevMod());

        // countRows leaves out value's own row, so with a limit of 2 a count of 1 passes (1 < 2)
        // and a count of 2 fails, the same outcome as the in-memory count + 1 > maxCount test.
        if (maxCount == null) {
            return true;
        }

        // this countRows() implementation will only return devices under the same logical parent
        // having same devUse
        return (countRows(value) < maxCount.intValue());
    }

    /**
     * Counts persisted devices of value's runtime class under the same logical parent unid with
     * the same use, using IS NULL when the use is null. The proxy-resolved class lets Hibernate
     * find the mapping, and a missing mapping or temporary session throws.
     */
    private int countRows(final @NonNull Dev value)
    {
        if (value == null) {
            throw new NullPointerException();
        }
        final Class< ? > clazz = ObjectModel.getClass_HandleProxy(value);
        final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) {
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);
        }
        final String idName = meta.getIdentifierPropertyName();
        final SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) {
            throw new NullPointerException();
        }
        final Serializable id = meta.getIdentifier(value, sessionImplementor);
        final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        criteria.add(Restrictions.eq("logicalParent.unid", value.getLogicalParent().getUnid()));
        if (value.getDevUse() != null) {
            criteria.add(Restrictions.eq("devUse", value.getDevUse()));
        } else {
            criteria.add(Restrictions.isNull("devUse"));
        }
        // A null unid means the device has no row yet, so there is no own row to exclude.
        if (value.getUnid() != null) {
            criteria.add(Restrictions.ne(idName, id));
        }
        criteria.setProjection(Projections.rowCount());
        @SuppressWarnings("rawtypes")
        final List results =
            DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        // The rowCount projection returns one row holding the count.
        final Number count = (Number) results.iterator().next();
        return count.intValue();
    }
}
