/*
 * Limits how many VMS devices may be stored, using both a VMS total and a per-device-module total,
 * each checked first for the owning account's license and then for the global license. initialize
 * fills the static global total and MAX_COUNT_BY_DEV_MOD once per class from LicenseFacade.
 * isValidInSession runs up to four checks in order: account total, global total, account
 * per-module and global per-module. Each asks countRows for the number of other stored rows and
 * fails on the first count at or above its limit.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.types.VMS;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class MaxCount_VMSValidator extends SessionAwareConstraintValidator<MaxCount_VMS, VMS> {

    private static final Logger logger = LogManager.getLogger(MaxCount_VMSValidator.class);

    private static final boolean DISABLE = NullSafe.equals(
        System.getProperty("MaxCount_VMSValidator.DISABLE"),
        "true"
    );

    /**
     * Global VMS limit; when it is null, the global total check is skipped but the per-module
     * checks still run.
     */
    public static Integer MAX_COUNT = null;
    /**
     * Limit for each VMS device module. A module with no entry, or with a null entry, has no
     * global per-module limit.
     */
    public static final Map<DevMod,Integer> MAX_COUNT_BY_DEV_MOD = new HashMap<>();

    static boolean initialized = false;

    @Override
    public void initialize(MaxCount_VMS annotation) {
        if (initialized) {
            return;
        }
        try {
            // A LicenseException sets the limit to 0, which fails every VMS because a count is
            // never negative; the per-module loop below treats its own failures the same way.
            MAX_COUNT = LicenseFacade.verify(Quantifiable.VMS, true);
        } catch (LicenseException e) {
            if (logger.isTraceEnabled()) {
                logger.trace(e, e);
            }
            MAX_COUNT = 0;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("MAX_COUNT=" + MAX_COUNT);
        }
        // Modules of any other device type, or without a Quantifiable, get no map entry.
        for (DevMod devMod : DevMod.values()) {
            if (devMod.getDevType() != DevType.VMS) {
                continue;
            }
            Quantifiable q = Quantifiable.forDevMod(devMod);
            if (q == null) {
                continue;
            }
            Integer maxCount = null;
            try {
                maxCount = LicenseFacade.verify(q, true);
            } catch (LicenseException e) {
                if (logger.isTraceEnabled()) {
                    logger.trace(e, e);
                }
                maxCount = 0;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("MAX_COUNT(" + devMod + ")=" + maxCount);
            }
            MAX_COUNT_BY_DEV_MOD.put(devMod, maxCount);
        }
        initialized = true;
    }

    @Override
    public boolean isValidInSession(VMS value, ConstraintValidatorContext context) {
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
        // Account checks run only when the account already has a unid; an account license missing
        // the quantity sets no account limit.
        if (value.getAccount() != null && value.getAccount().getUnid() != null) {
            {
                AccountLicense accountLicense = DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
                if (accountLicense != null) {
                    Integer accountMaxCount = (Integer) accountLicense.getLicensedQuantities().get(Quantifiable.VMS);
                    if (accountMaxCount != null) {
                        // countRows leaves out this VMS, so with a limit of 4, three other VMS
                        // rows for the account pass and four fail.
                        int rows = countRows(value, false, true);
                        if (rows >= accountMaxCount) {
                            logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows(byAccountOnly) returned %d >= %d", rows, accountMaxCount));
                            return false;
                        }
                    }
                }
            }
        }
        if (MAX_COUNT != null) {
            int rows = countRows(value, false, false);
            if (rows >= MAX_COUNT) {
                logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows returned %d >= %d", rows, MAX_COUNT));
                return false;
            }
            if (logger.isDebugEnabled()) {
                logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): countRows returned %d", rows));
            }
        }
        // Per-module checks use the Quantifiable for this device module, so a VMS with no module,
        // or with a module that has no Quantifiable, is checked only against the totals above.
        if (value.getDevMod() != null) {
            Quantifiable q = Quantifiable.forDevMod(value.getDevMod());
            if (q != null) {
                if (value.getAccount() != null && value.getAccount().getUnid() != null) {
                    {
                        // The account license is read again here, this time for the module's
                        // quantity rather than the VMS total.
                        AccountLicense accountLicense = DbFacade.getAccountLicense(getTmpSession(), value.getAccount());
                        if (accountLicense != null) {
                            Integer accountMaxCount = (Integer) accountLicense.getLicensedQuantities().get(q);
                            if (accountMaxCount != null) {
                                int rows = countRows(value, true, true);
                                if (rows >= accountMaxCount) {
                                    logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows(" + value.getDevMod() + ", byAccountOnly) returned %d >= %d", rows, accountMaxCount));
                                    return false;
                                }
                            }
                        }
                    }
                }
                // The global per-module limit comes from the map filled by initialize, not from
                // the account license.
                Integer maxCount = MAX_COUNT_BY_DEV_MOD.get(value.getDevMod());
                if (maxCount != null) {
                    // matchingDevMod restricts the count to rows with the same module, across all
                    // accounts.
                    int rows = countRows(value, true, false);
                    if (rows >= maxCount) {
                        logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: countRows(" + value.getDevMod() + ") returned %d >= %d", rows, maxCount));
                        return false;
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): countRows(" + value.getDevMod() + ") returned %d", rows));
                    }
                }
            }
        }
        return true;
    }

    private int countRows(
        @NonNull VMS value,
        boolean matchingDevMod,
        boolean byAccountOnly
    ) {
        if (value == null) {
            throw new NullPointerException();
        }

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

        // No enabled or type filter is added, so every stored row of this class counts, subject
        // only to the restrictions below.
        DetachedCriteria dc = DetachedCriteria.forClass(clazz);
        if (byAccountOnly) {
            AccountLinked accountLinked = (AccountLinked) value;
            // An account without a unid has no stored rows, so the account-scoped count is 0.
            if (accountLinked.getAccount() != null
                && accountLinked.getAccount().getUnid() == null) {
                //account not saved yet
                return 0;
            }
            DbFacade.addAccountCriteria(accountLinked, dc);
        }
        // A stored VMS is left out of its own count so that validating it again after an edit does
        // not count it twice.
        if (value.getUnid() != null) {
            dc.add(Restrictions.ne(idName, id));
        }
        if (matchingDevMod) {
            // With no module, rows whose module is null are counted instead; isValidInSession asks
            // for a module match only when the module is non-null.
            if (value.getDevMod() != null) {
                dc.add(Restrictions.eq(ObjPropertyAuto.Dev.devMod.propertyName, value.getDevMod()));
            } else {
                //VMS dev with devMod=null
                dc.add(Restrictions.isNull(ObjPropertyAuto.Dev.devMod.propertyName));
            }
        }
        dc.setProjection(Projections.rowCount());

        List<?> results = DbFacade.getExecutableCriteria(dc, getTmpSession()).list();
        Number count = (Number) results.iterator().next();
        return count.intValue();
    }
}
