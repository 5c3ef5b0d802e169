/*
 * Decides whether a door's external id is free to use by counting stored rows of the door's mapped
 * class that already carry it. isValidInSession settles the shortcut cases (switched off, null
 * door, null or blank id) and hands everything else to countRows. countRows runs a Hibernate
 * row-count criteria query in the session from getTmpSession. For the platforms in
 * UNIQUE_PER_ACCOUNT_PLATFORMS the match is narrowed to the same platform and account; for any
 * other platform it spans the whole class. A count of zero means valid.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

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
import z9.om.dev.DevPlatform;
import z9.om.dev.types.Door;
import z9.util.NullSafe;
import z9.xml.DoorRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorExternalIdUniqueValidator
        extends SessionAwareConstraintValidator<DoorExternalIdUnique, Door> {

    private static final Logger logger = LogManager.getLogger(DoorExternalIdUniqueValidator.class);
    /**
     * Read once when the class loads, so the property must already be "true" by then; after that,
     * every call passes without a query.
     */
    private static final boolean DISABLE =
            NullSafe.equals(System.getProperty("DoorExternalIdUniqueValidator.DISABLE"),
                            "true");
    /**
     * External ids on these platforms only have to be unique within one platform and account;
     * isUniquePerAccount reads this read-only set.
     */
    private static final Set<DevPlatform> UNIQUE_PER_ACCOUNT_PLATFORMS =
            Collections.unmodifiableSet(
                    EnumSet.of(
                            DevPlatform.DORMAKABA_EPLEX,
                            DevPlatform.SALTO_SPACES,
                            DevPlatform.SUPREMA));

    /**
     * A null platform gives false, so a door with no platform falls under the class-wide
     * uniqueness rule in countRows.
     */
    public static boolean isUniquePerAccount(@CheckForNull DevPlatform devPlatform) {
        return devPlatform != null && UNIQUE_PER_ACCOUNT_PLATFORMS.contains(devPlatform);
    }

    @Override
    public void initialize(DoorExternalIdUnique constraintAnnotation) {
    }

    @Override
    public boolean isValidInSession(Door value,
                                    ConstraintValidatorContext context) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("isValid(%s): true: DISABLE",
                                           new DoorRef(value)));
            }

            return true;

        } else if (value == null) {
            // null values are valid
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("isValid(%s): true: value is null",
                                           "null"));
            }
            return true;

        } else if (value.getExternalId() == null) {
            // null values are valid
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("isValid(%s): true: externalId is null",
                                           new DoorRef(value)));
            }
            return true;

        } else if (NullSafe.isNullOrBlank(value.getExternalId())) {
            // blank values are valid
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("isValid(%s): true: name is externalId",
                                           new DoorRef(value)));
            }
            return true;
        }

        // Reached only with a non-blank external id; any positive count, such as 1 for one other
        // door already holding "A1", makes the door invalid below.
        final int rows = countRows(value);
        if (rows == 0) {
            // the constraint is valid
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("isValid(%s): true: countRows returned %d " +
                                                   "for ExternalId [%s]",
                                           new DoorRef(value),
                                           rows,
                                           value.getExternalId()));
            }
            return true;
        }

        logger.info(String.format("isValid(%s): false: countRows returned %d for " +
                                          "ExternalId [%s]",
                                  new DoorRef(value),
                                  rows,
                                  value.getExternalId()));
        return false;
    }

    // counts other doors with the same externalId (per account for some platforms)
    private int countRows(@NonNull Door value) {
        if (value == null) {
            throw new NullPointerException();
        }
        final Class clazz = ObjectModel.getClass_HandleProxy(value);
        final ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) {
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);
        }
        final String idName = meta.getIdentifierPropertyName();
        // The identifier lookup below needs a SessionImplementor, so the temporary session is cast
        // to one and a null session is refused before use.
        final SessionImplementor sessionImplementor =
                (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) {
            throw new NullPointerException();
        }
        // Worked out here but used only when the own-row exclusion applies further down.
        final Serializable id = meta.getIdentifier(value,
                                                   sessionImplementor);

        final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);

        criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.externalId.propertyName, value.getExternalId()));

        // For a per-account platform, a door with id "A1" matches only rows with "A1", the same
        // platform and whatever DbFacade.addAccountCriteria adds for its account; other platforms
        // skip all three restrictions.
        if (isUniquePerAccount(value.getDevPlatform())) {
            AccountLinked accountLinked = value;
            // A null account skips this early return and still goes through the account criteria
            // below.
            if ((accountLinked.getAccount() != null) &&
                    (accountLinked.getAccount().getUnid() == null)) {
                // the account has not been saved yet, so no rows can match
                return 0;
            }

            criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.devPlatform.propertyName, value.getDevPlatform()));

            DbFacade.addAccountCriteria(accountLinked, criteria);
        }

        // Leaves out the door's own row by identifier, so checking an already saved door does not
        // count itself; a door whose unid is still null gets no such restriction.
        if ((value instanceof IntUnique) && (value.getUnid() != null)) {
            criteria.add(Restrictions.ne(idName, id));
        }

        criteria.setProjection(Projections.rowCount());

        final List results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        // The row-count projection yields one result row, read as a Number and narrowed to int.
        final Number count = (Number) results.iterator().next();
        return count.intValue();
    }
}
