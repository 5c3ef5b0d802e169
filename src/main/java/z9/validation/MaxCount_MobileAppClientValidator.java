/*
 * Rejects saving an enabled mobile-app AppClient when that would pass a licensed count, checking
 * the owning account's license first and then the global license. initialize reads the global
 * limit from LicenseFacade once per class into static fields that every instance shares.
 * isValidInSession first passes every case that never counts. It then calls countRows, which runs
 * a Hibernate row-count criteria in the temporary session over the other enabled mobile-app
 * clients, leaving out the client being validated. A count at or above a limit fails, so each
 * limit is the largest number of such clients allowed.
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
import z9.om.AppClient;
import z9.om.ObjPropertyAuto;
import z9.om.api.ApiClientType;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxCount_MobileAppClientValidator extends SessionAwareConstraintValidator<MaxCount_MobileAppClient, AppClient> {

    private static final Logger logger = LogManager.getLogger(MaxCount_MobileAppClientValidator.class);

    private static final boolean DISABLE = NullSafe.equals(
        System.getProperty("MaxCount_MobileAppClientValidator.DISABLE"),
        "true"
    );

    /**
     * Global limit set by initialize; it stays null only if license verification returns null, and
     * then isValidInSession passes every value.
     */
    public static Integer MAX_COUNT = null;

    /**
     * Static guard, so the license is verified only once however many validator instances are
     * created; nothing here resets it.
     */
    static boolean initialized = false;

    @Override
    public void initialize(MaxCount_MobileAppClient annotation) {
        if (initialized) {
            return;
        }
        try {
            // A LicenseException sets the limit to 0, and because a row count is never below 0,
            // every enabled mobile-app client then fails.
            MAX_COUNT = LicenseFacade.verify(Quantifiable.MOBILE_APP_CLIENT, true);
        } catch (LicenseException e) {
            if (logger.isTraceEnabled()) {
                logger.trace(e, e);
            }
            MAX_COUNT = 0;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("MAX_COUNT=" + MAX_COUNT);
        }
        initialized = true;
    }

    @Override
    public boolean isValidInSession(AppClient value, ConstraintValidatorContext context) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }
        if (MAX_COUNT == null) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: MAX_COUNT == null"));
            }
            return true;
        }
        if (value == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: value is null"));
            }
            return true;
        }
        // Disabled or non-mobile clients pass because countRows counts only enabled MOBILE_APP
        // rows, so they never add to the total.
        if (!value.getEnabled()) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: enabled is false"));
            }
            return true;
        }
        if (value.getApiClientType() != ApiClientType.MOBILE_APP) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: apiClientType=" + value.getApiClientType());
            }
            return true;
        }
        // The account check runs only for an account that already has a unid, and an account
        // license with no MOBILE_APP_CLIENT quantity sets no account limit. Passing here still
        // leaves the global check below, so both limits must hold.
        if (value.getAccount() != null && value.getAccount().getUnid() != null) {
            AccountLicense accountLicense = DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
            if (accountLicense != null) {
                Integer accountMaxCount = (Integer) accountLicense.getLicensedQuantities().get(Quantifiable.MOBILE_APP_CLIENT);
                if (accountMaxCount != null) {
                    int rows = countRows(value, true);
                    // rows leaves out the client itself, so with accountMaxCount 3, two other
                    // clients give 2 and pass, making 3 in all, while three others give 3 and
                    // fail.
                    if (rows >= accountMaxCount) {
                        logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows(byAccountOnly) returned %d >= %d", rows, accountMaxCount));
                        return false;
                    }
                }
            }
        }
        {
            int rows = countRows(value, false);
            if (rows >= MAX_COUNT) {
                logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d >= %d", rows, MAX_COUNT));
                return false;
            }
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: countRows returned %d", rows));
            }
            return true;
        }
    }

    private int countRows(
        @NonNull AppClient value,
        boolean byAccountOnly
    ) {
        if (value == null) {
            throw new NullPointerException();
        }

        // The metadata supplies the identifier property name and this client's identifier value,
        // which are both needed to leave the client out of its own count.
        Class<?> clazz = ObjectModel.getClass_HandleProxy(value);
        ClassMetadata meta = getSessionFactory().getClassMetadata(clazz);
        if (meta == null) {
            throw new RuntimeException("getClassMetadata returned null for: " + clazz);
        }
        String idName = meta.getIdentifierPropertyName();

        SessionImplementor si = (SessionImplementor) getTmpSession();
        if (si == null) {
            throw new NullPointerException();
        }
        Serializable id = meta.getIdentifier(value, si);

        DetachedCriteria dc = DetachedCriteria.forClass(clazz);
        // Matches only enabled MOBILE_APP rows, the same set of clients that the early returns in
        // isValidInSession leave to be counted.
        dc.add(Restrictions.eq(ObjPropertyAuto.AppClient.enabled.propertyName, true));
        dc.add(Restrictions.eq(ObjPropertyAuto.AppClient.apiClientType.propertyName, ApiClientType.MOBILE_APP));
        if (byAccountOnly) {
            AccountLinked accountLinked = (AccountLinked) value;
            // An account without a unid has no stored rows to match, so the account-scoped count
            // is 0 and cannot fail its limit.
            if (accountLinked.getAccount() != null
                && accountLinked.getAccount().getUnid() == null) {
                //account not saved yet
                return 0;
            }
            DbFacade.addAccountCriteria(accountLinked, dc);
        }
        // A client without a unid is not stored yet, so there is nothing to leave out; a stored
        // client is left out so that editing it does not count it against itself.
        if (value.getUnid() != null) {
            dc.add(Restrictions.ne(idName, id));
        }
        dc.setProjection(Projections.rowCount());

        List<?> results = DbFacade.getExecutableCriteria(dc, getTmpSession()).list();
        Number count = (Number) results.iterator().next();
        return count.intValue();
    }
}
