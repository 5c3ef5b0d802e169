/*
 * Caps how many door credentials may be stored, using a licensed quantity and a Bean Validation
 * check that runs inside a database session. initialize reads the CRED license quantity once into
 * the static MAX_COUNT, which all instances share. isValidInSession ignores credentials whose
 * allowed privilege types do not have the door flag set. For the rest, it checks an optional
 * per-account limit from the account's license record, then the system-wide limit, counting in
 * both cases with countRows. countRows filters on the same door flag, so only door credentials use
 * up either limit. Unlike the holder check, there is no admin exception.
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
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;
import z9.om.AccountLinked;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxCount_DoorCredValidator extends SessionAwareConstraintValidator<MaxCount_DoorCred, Cred>
{
    private static final Logger logger = LogManager.getLogger(MaxCount_DoorCredValidator.class);
    /**
     * Only the exact property value "true" turns checking off; the value is fixed at class load.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("MaxCount_DoorCredValidator.DISABLE"), "true");

    /**
     * While this is null, every credential passes. It stays null until initialize runs, and also
     * if the license lookup returns null.
     */
    public static Integer MAX_COUNT = null;
    /**
     * Static, so the license is read once per class load rather than once per validator instance.
     */
    static boolean initialized = false;

    @Override
    public void initialize(MaxCount_DoorCred constraintAnnotation)
    {
        if (!initialized)
        {
            try
            {
                MAX_COUNT = LicenseFacade.verify(Quantifiable.CRED, true);
            }
            catch (LicenseException e)
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace(e, e);
                }
                // A failed license check counts as a zero limit, so every door credential is then
                // rejected.
                MAX_COUNT = 0;
            }
            if (logger.isDebugEnabled())
            {
                logger.debug("MAX_COUNT=" + MAX_COUNT);
            }
            initialized = true;
        }
    }

    @Override
    public boolean isValidInSession(final Cred value, ConstraintValidatorContext context)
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
        // A missing privilege-type object, or a door flag that is not true, skips the limit
        // entirely, since countRows counts only door credentials.
        if (value.getAllowedPrivTypes() == null || !NullSafe.equals(value.getAllowedPrivTypes().getDoor(), true))
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is not a Door Cred"));
            }
            return true;
        }

        // The account limit applies only to a saved account whose license has a CRED entry;
        // otherwise only the global limit below is checked.
        if (value.getAccount() != null && value.getAccount().getUnid() != null)
        {
            AccountLicense accountLicense = DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
            if (accountLicense != null)
            {
                Integer accountMaxCount = accountLicense.getLicensedQuantities().get(Quantifiable.CRED);
                if (accountMaxCount != null)
                {
                    // Example: with an account limit of 10 and 10 other door credentials in the
                    // account, 10 >= 10 rejects before the global count is even run.
                    int rows = countRows(value, true);
                    if (rows >= accountMaxCount)
                    {
                        logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows(byAccountOnly) returned %d >= %d", rows, accountMaxCount));
                        return false;
                    }
                }
            }
        }

        // Counts door credentials across all accounts, excluding this one once it has a unid.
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

    /**
     * Builds a row-count query over the value's mapped class, limited to door credentials, and
     * leaves out the value itself when it has a unid. When byAccountOnly is true it narrows the
     * query to the value's account, or returns 0 if that account is unsaved.
     */
    private int countRows(@NonNull Cred value, boolean byAccountOnly)
    {
        if (value == null) { throw new NullPointerException(); }

        Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) { throw new RuntimeException("getClassMetadata returned null for: " + clazz); }
        String idName = meta.getIdentifierPropertyName();
        SessionImplementor sessionImplementor = (SessionImplementor) getTmpSession();
        if (sessionImplementor == null) { throw new NullPointerException(); }
        // Read through the metadata so that the exclusion compares on the mapped identifier
        // property.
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
        // The dotted path reaches the door flag inside allowedPrivTypes, which keeps the count
        // consistent with the door test in isValidInSession.
        criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName + "." + ObjPropertyAuto.PrivTypes.door.propertyName, true));

        criteria.setProjection(Projections.rowCount());
        final List<Number> results = DbFacade.getExecutableCriteria(criteria, getTmpSession()).list();
        // A rowCount projection returns exactly one row holding the count.
        Number count = results.iterator().next();
        return count.intValue();
    }
}
