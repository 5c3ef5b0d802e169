/*
 * Enforces a licensed ceiling on how many credential holders may be stored, as a Bean Validation
 * constraint that runs inside a database session. initialize reads the licensed quantity once into
 * the static MAX_COUNT, which every instance of the validator shares. isValidInSession first
 * applies a per-account limit, taken from the account's license record when one exists, and then
 * the system-wide limit. Both checks use countRows, a Hibernate row-count query over the holder's
 * mapped class that leaves out the holder itself once it has a unid, so an update does not count
 * against itself. A holder passes when the count is below the limit, with one admin exception on a
 * zero-limit system.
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
import z9.db.commondata.CommonCredHolders;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;
import z9.om.AccountLinked;
import z9.om.credholder.CredHolder;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.CredHolderRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxCount_CredHolderValidator extends SessionAwareConstraintValidator<MaxCount_CredHolder, CredHolder>
{
    private static final Logger logger = LogManager.getLogger(MaxCount_CredHolderValidator.class);

    /**
     * Read once when the class loads; only the exact property value "true" turns checking off. The
     * field is public and not final, so other code can still change it at run time.
     */
    public static boolean DISABLE = NullSafe.equals(System.getProperty("MaxCount_CredHolderValidator.DISABLE"), "true");

    private static final boolean ALLOW_IMPORT_ADMIN_CREDHOLDER_ON_UNLICENSED_SYSTEM = true;

    /**
     * While this is null, isValidInSession accepts every holder. It stays null until initialize
     * runs, and also if the license lookup itself returns null.
     */
    public static Integer MAX_COUNT = null;
    /**
     * Static flag, so the license is read once per class load rather than once for each validator
     * instance the framework creates.
     */
    static boolean initialized = false;

    @Override
    public void initialize(MaxCount_CredHolder constraintAnnotation)
    {
        if (!initialized)
        {
            try
            {
                MAX_COUNT = LicenseFacade.verify(Quantifiable.CRED_HOLDER, false);
            }
            catch (LicenseException e)
            {
                logger.warn("initialize: " + e);
                if (logger.isTraceEnabled())
                {
                    logger.trace("initialize: " + e, e);
                }
                // A failed license check counts as a zero limit, which rejects every holder except
                // the lone admin case in isValidInSession.
                MAX_COUNT = 0;
            }
            // The null test must come first, because comparing the boxed Integer with 0 unboxes it
            // and would throw on null.
            if (MAX_COUNT != null && MAX_COUNT == 0)
            {
                logger.warn("initialize: MAX_COUNT=" + MAX_COUNT);
            }
            else
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("initialize: MAX_COUNT=" + MAX_COUNT);
                }
            }
            initialized = true;
        }
    }

    @Override
    public boolean isValidInSession(final CredHolder value, ConstraintValidatorContext context)
    {
        if (DISABLE)
        {
            if (logger.isTraceEnabled())
            {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }
        if (MAX_COUNT == null)
        {
            if (logger.isTraceEnabled())
            {
                logger.trace(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: MAX_COUNT == null"));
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

        // The account limit applies only to an account that already has a unid. If
        // getAccountLicense returns null, or the license has no CRED_HOLDER entry, only the
        // system-wide limit below applies.
        if (value.getAccount() != null && value.getAccount().getUnid() != null)
        {
            AccountLicense accountLicense = DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
            if (accountLicense != null)
            {
                Integer accountMaxCount = accountLicense.getLicensedQuantities().get(Quantifiable.CRED_HOLDER);
                if (accountMaxCount != null)
                {
                    int rows = countRows(value, true);
                    // Example: with an account limit of 5 and 5 other holders already stored in
                    // that account, rows is 5 and 5 >= 5 rejects; with 4 stored, the holder goes
                    // on to the global check.
                    if (rows >= accountMaxCount)
                    {
                        logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows(byAccountOnly) returned %d >= %d", rows, accountMaxCount));
                        return false;
                    }
                }
            }
        }

        // Counts holders across all accounts, again leaving out this holder if it is already
        // stored.
        int rows = countRows(value, false);
        if (rows < MAX_COUNT)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d", rows));
            }
            return true;
        }

        // A system whose limit is 0 and that holds no other holders still accepts an admin holder,
        // so exactly one admin can be stored. A second holder, or any non-admin, falls through and
        // is rejected.
        if (MAX_COUNT == 0 && rows == 0 && CommonCredHolders.isAdmin(value) && ALLOW_IMPORT_ADMIN_CREDHOLDER_ON_UNLICENSED_SYSTEM)
        {
            logger.warn(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true for %s: countRows returned %d >= %d, but ALLOW_IMPORT_ADMIN_CREDHOLDER_ON_UNLICENSED_SYSTEM", new CredHolderRef(value), rows, MAX_COUNT));
            return true;
        }
        else
        {
            logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d >= %d", rows, MAX_COUNT));
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private int countRows(@NonNull CredHolder value, boolean byAccountOnly)
    {
        if (value == null) { throw new NullPointerException(); }

        Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) { throw new RuntimeException("getClassMetadata returned null for: " + clazz); }
        String idName = meta.getIdentifierPropertyName();
        SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) { throw new NullPointerException(); }
        // The identifier is read through the metadata so that the exclusion below compares on the
        // mapped id property, whatever it is named.
        Serializable id = meta.getIdentifier(value, sessionImplementor);

        DetachedCriteria criteria = DetachedCriteria.forClass(clazz);
        if (byAccountOnly)
        {
            AccountLinked accountLinked = value;
            if (accountLinked.getAccount() != null && accountLinked.getAccount().getUnid() == null) { return 0; }
            DbFacade.addAccountCriteria(accountLinked, criteria);
        }
        if (value.getUnid() != null)
        {
            criteria.add(Restrictions.ne(idName, id));
        }

        criteria.setProjection(Projections.rowCount());
        final List<Number> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        // A rowCount projection yields a single row, so the first element is the whole count.
        Number count = results.iterator().next();
        return count.intValue();
    }
}
