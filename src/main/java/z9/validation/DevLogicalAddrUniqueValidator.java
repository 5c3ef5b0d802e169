/*
 * Rejects a device whose logical address is already used by another device under the same physical
 * parent. isValid first applies the opt-outs: the DISABLE property, external devices and
 * elevator-floor devices. When the parent's children are already loaded it checks them in memory.
 * Otherwise it defers to the inherited isValid, which its log text ties to isValidInSession and
 * the countRows query. Apart from the DISABLE flag, no state is kept between calls.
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
import z9.om.dev.DevType;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevLogicalAddrUniqueValidator
    extends SessionAwareConstraintValidator<DevLogicalAddrUnique, Dev>
{
    /**********************************************************
     *                 Static Data Members                    *
     **********************************************************/

    private static final Logger logger =
        LogManager.getLogger(DevLogicalAddrUniqueValidator.class);

    /**
     * Read once when the class loads, so starting the JVM with
     * -DDevLogicalAddrUniqueValidator.DISABLE=true turns the check off for the whole process, and
     * changing the property later has no effect.
     */
    private static final boolean DISABLE =
        NullSafe.equals(System.getProperty("DevLogicalAddrUniqueValidator.DISABLE"), "true");

    /**********************************************************
     *                 ConstraintValidator Methods            *
     **********************************************************/

    @Override
    public void initialize(DevLogicalAddrUnique constraintAnnotation)
    {
        // Intentionally empty
    }

    @Override
    public boolean isValid(Dev value, ConstraintValidatorContext constraintValidatorContext)
    {
        // Checked first, so a disabled validator never touches the parent's children or the
        // database.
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

        // Elevator-floor devices are exempt, so any number of them may share an address under one
        // parent.
        if (value.getDevType() == DevType.ELEVATOR_FLOOR) {
            return true;
        }

        Integer logicalAddress = value.getLogicalAddress();

        // A device with no address, or with no physical parent, has nothing to collide with and
        // falls through to the final true.
        if (logicalAddress != null) {
            Dev physicalParent = value.getPhysicalParent();

            if (physicalParent != null) {
                Set<Dev> siblings = physicalParent.getPhysicalChildren();

                // Iterating an uninitialized Hibernate lazy set would load every child of the
                // parent, and counting matching rows in the database avoids that load. A plain
                // Set, or a PersistentSet that is already loaded, is checked in memory instead.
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
                    for (Dev sibling : physicalParent.getPhysicalChildren()) {
                        // A sibling conflicts only when it is a different object, does not carry
                        // value's unid, has the same type and sub-type, and has the same non-null
                        // address. A second in-memory copy of the same row is therefore not a
                        // conflict. Addresses are compared with intValue, so equal numbers held in
                        // distinct Integer objects still match. For example, value at address 5
                        // and a sibling of the same type and sub-type at address 5 with another
                        // unid gives false. When value's unid is null, only the identity test
                        // excludes anything.
                        if (((sibling != value) &&
                            (value.getUnid() == null || !NullSafe.equals(value.getUnid(), sibling.getUnid())) &&
                            NullSafe.equals(sibling.getDevType(), value.getDevType()) &&
                            NullSafe.equals(sibling.getDevSubType(), value.getDevSubType())) &&
                            (sibling.getLogicalAddress() != null) &&
                            (logicalAddress.intValue() == sibling.getLogicalAddress().intValue())) {
                            logger.info(String.format(Logging.logPrefix(value) + "isValid(" +
                                                      Logging.toRefString(value) + "): false: " +
                                                      "sibling with unid %s has same address [%s], devType=%s, devSubType=%s",
                                                      sibling.getUnid(),
                                                      logicalAddress,
                                                      value.getDevType(),
                                                      value.getDevSubType()));
                            return false;
                        }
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
        // Note that this path tests the logical address for null before it counts rows.
        final Integer logicalAddress = value.getLogicalAddress();
        if (logicalAddress == null) {
            return true;
        }
        final Dev physicalParent = value.getPhysicalParent();
        if (physicalParent == null)
            return true;
        // verify that another Dev with the same logical address, physical parent and
        // devSubType does not already exist
        return (countRows(value) == 0);
    }

    /**
     * Counts persisted devices of value's runtime class that share its logical address, its
     * physical parent's unid and its sub-type. A null sub-type is matched with IS NULL, since SQL
     * equality with null matches no row. The proxy-resolved class is used so Hibernate can find
     * the mapping. A missing mapping or temporary session throws instead of returning a count.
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
        criteria.add(Restrictions.eq("logicalAddress", value.getLogicalAddress()));
        criteria.add(Restrictions.eq("physicalParent.unid", value.getPhysicalParent().getUnid()));
        if (value.getDevSubType() != null) {
            criteria.add(Restrictions.eq("devSubType", value.getDevSubType()));
        } else {
            criteria.add(Restrictions.isNull("devSubType"));
        }
        // A new device with a null unid has no row yet, so the exclusion of its own row by
        // identifier is added only for persisted devices; without it, value's own row would count
        // as a duplicate.
        if (value.getUnid() != null) {
            criteria.add(Restrictions.ne(idName, id));
        }
        criteria.setProjection(Projections.rowCount());
        @SuppressWarnings("rawtypes")
        final List results =
            DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        // The rowCount projection yields a single row holding the count, so the first element is
        // the whole result.
        final Number count = (Number) results.iterator().next();
        return count.intValue();
    }
}
