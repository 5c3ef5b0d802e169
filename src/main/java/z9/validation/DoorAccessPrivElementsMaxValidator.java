/*
 * Limits how many door access privilege elements a set may hold. The maximum is taken first from
 * all registered platforms through DevPlatformMgr. When the set is larger than that maximum, the
 * limit for the owning account's licensed platforms, found through DoorAccessPrivPlatforms, gets
 * the final say. A null maximum at either stage means there is no limit.
 */
package z9.validation;

import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentSet;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.dev.DevPlatform;
import z9.platform.DevPlatformMgr;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Implementation of the class level {@link DoorAccessPrivElementsMax} constraint.
 *
 * Checks for the max number of allowed door elements if required.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessPrivElementsMaxValidator implements ConstraintValidator<DoorAccessPrivElementsMax, Set<DoorAccessPrivElement>> {
    private static final Logger logger = LogManager.getLogger(DoorAccessPrivElementsMaxValidator.class);
    /**
     * Read once when the class loads; the system property "true" disables this check for the whole
     * JVM run.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorAccessPrivElementsMaxValidator.DISABLE"), "true");

    @Override
    public void initialize(final DoorAccessPrivElementsMax constraintAnnotation) { }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public boolean isValid(final Set<DoorAccessPrivElement> value, final ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        if (value == null) {
            return true;
        }

        // An uninitialized lazy Hibernate set is skipped, so its size is never queried and it is
        // not loaded just to validate it.
        if (value instanceof PersistentSet && !((PersistentSet) value).wasInitialized()) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): PersistentSet !wasInitialized, skipping validation");
            }
            return true;
        }

        Integer doorAccessPrivElementMax = DevPlatformMgr.doorAccessPrivElementMaxForPlatforms(DevPlatformMgr.getDevPlatforms());
        if (logger.isDebugEnabled()) {
            logger.debug("doorAccessPrivElementMax: " + doorAccessPrivElementMax);
        }

        // Only sets larger than the global maximum go on to the account check. For example, with a
        // global maximum of 100, a set of 80 passes straight to the final return.
        if ((doorAccessPrivElementMax != null) && (value.size() > doorAccessPrivElementMax))
        {
            // The account is taken from the first element that has a privilege; without one,
            // platforms stays null.
            Set<DevPlatform> platforms = DoorAccessPrivPlatforms.accountLicensedPlatforms(DoorAccessPrivPlatforms.account(value));
            Integer accountDoorAccessPrivElementMax = DevPlatformMgr.doorAccessPrivElementMaxForAccountLicensedPlatforms(DevPlatformMgr.getDevPlatforms(), platforms);

            // The account limit overrides the global one. For example, a set of 150 with a global
            // maximum of 100 passes if the account maximum is 200 or null, and fails if it is 120.
            if ((accountDoorAccessPrivElementMax != null) && (value.size() > accountDoorAccessPrivElementMax))
            {
                logger.info(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): false: size=" + value.size() + ", max=" + accountDoorAccessPrivElementMax + ", accountLicensedPlatforms=" + platforms);
                return false;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true: size=" + value.size() + ", max=" + accountDoorAccessPrivElementMax + ", accountLicensedPlatforms=" + platforms);
                }

                return true;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true");
        }

        // The set is within the global maximum, or no global maximum was found.
        return true;
    }
}
