/*
 * Rejects a set of door access privilege elements when two of its entries describe the same door
 * permission. isValid turns each element into a DistinctiveFeatures snapshot and compares every
 * pair in distinct. Before comparing, it asks DevPlatformMgr whether the registered platforms
 * support non-unique doors, because that answer decides which fields take part in the comparison.
 * When that global answer is FALSE and a duplicate is found, the set is checked a second time
 * using the platforms licensed to the account that owns the privilege.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentSet;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.IntUnique;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.ElevatorFloor;
import z9.om.sched.Sched;
import z9.platform.DevPlatformMgr;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Implementation of the class level {@link DoorAccessPrivElementsDistinct} constraint.
 *
 * Checks for duplicate door permissions if required.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessPrivElementsDistinctValidator implements ConstraintValidator<DoorAccessPrivElementsDistinct, Set<DoorAccessPrivElement>> {
    private static final Logger logger = LogManager.getLogger(DoorAccessPrivElementsDistinctValidator.class);
    /**
     * Read once when the class loads, so setting the system property to "true" turns this
     * constraint off for the JVM's lifetime, and changing it later has no effect.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("DoorAccessPrivElementsDistinctValidator.DISABLE"), "true");

    @Override
    public void initialize(final DoorAccessPrivElementsDistinct constraintAnnotation) { }

    /**
     * Helper class holding the features used to determine if two door access entries are duplicates
     */
    static class DistinctiveFeatures {
        /**
         * Dates are kept as epoch milliseconds, so two entries match when they hold the same
         * instant even if the Date objects are different instances.
         */
        private final Long          effective;
        private final Long          expires;
        private final Dev           dev;
        private final DevGroup      devGroup;
        private final ElevatorFloor elevatorFloor;
        private final Sched         sched;
        private final Boolean       invertSched;
        /**
         * Taken from the caller and shared by every snapshot built in one distinct pass; null is
         * treated like TRUE in doorsEqual.
         */
        @CheckForNull
        private final Boolean       nonUniqueDoors;

        /**
         * @param doorAccessPrivElement 1 entry from the set of door access permissions.
         * @param nonUniqueDoors {@code false} if non unique doors are not supported, {@code null} for unknown status.
         */
        DistinctiveFeatures(@NonNull DoorAccessPrivElement doorAccessPrivElement, @CheckForNull Boolean nonUniqueDoors) {
            this.effective = doorAccessPrivElement.getEffective() == null ? null : doorAccessPrivElement.getEffective().getTime();
            this.expires   = doorAccessPrivElement.getExpires() == null ? null : doorAccessPrivElement.getExpires().getTime();
            this.dev = doorAccessPrivElement.getDoor();
            this.devGroup = doorAccessPrivElement.getDevGroup();
            this.elevatorFloor = doorAccessPrivElement.getElevatorFloor();
            // Null when there is no schedule restriction, otherwise the restriction's schedule,
            // which may itself be null.
            this.sched = doorAccessPrivElement.getSchedRestriction() == null || doorAccessPrivElement.getSchedRestriction().getSched() == null ? null : doorAccessPrivElement.getSchedRestriction().getSched();
            // Null when there is no schedule restriction at all, so that case is compared
            // separately from a restriction that has an invert flag.
            this.invertSched = doorAccessPrivElement.getSchedRestriction() == null ? null : doorAccessPrivElement.getSchedRestriction().getInvert();
            this.nonUniqueDoors = nonUniqueDoors;
        }

        /**
         * This is a specialised {@link Object#equals(Object)}
         *
         * @param obj to be checked against
         *
         * @return true iff the door permissions are equal
         */
        public boolean doorsEqual(@NonNull Object obj) {
            if(!(obj instanceof DistinctiveFeatures)) {
                return false;
            }

            DistinctiveFeatures i = (DistinctiveFeatures)obj;

            // The mode is taken from this (the earlier list entry). For example, two entries for
            // the same door with different schedules are duplicates when the flag is FALSE, but
            // distinct when it is null or TRUE, because the schedules differ.
            if(nonUniqueDoors == null || nonUniqueDoors) {
                // check all entries
                return NullSafe.equals(this.effective, i.effective)
                        && NullSafe.equals(this.expires, i.expires)
                        && intUniqueEquals(this.dev, i.dev)
                        && intUniqueEquals(this.devGroup, i.devGroup)
                        && intUniqueEquals(this.elevatorFloor, i.elevatorFloor)
                        && intUniqueEquals(this.sched, i.sched)
                        && NullSafe.equals(this.invertSched, i.invertSched);
            } else {
                // only check the door related entries
                return allDoorsEquals(this.dev, i.dev,
                                      this.devGroup, i.devGroup,
                                      this.elevatorFloor, i.elevatorFloor);
            }
        }

        /**
         * Compares entities by unid, not by equals. Two separate objects that both have unid 7 are
         * equal. Two separate objects with a null unid are never equal, so entities that have no
         * unid yet cannot count as duplicates. The same reference, including two nulls, is always
         * equal.
         */
        public static boolean intUniqueEquals(@CheckForNull IntUnique a, @CheckForNull IntUnique b) {
            if (a == b) {
                return true;
            }
            if (a == null || b == null) {
                return false;
            }
            if (a.getUnid() == null || b.getUnid() == null) {
                return false;
            }
            return a.getUnid().intValue() == b.getUnid().intValue();
        }

        /*
         * only plain doors are compared; entries with a device group or elevator floor are never equal
         */
        public static boolean allDoorsEquals(@CheckForNull Dev a, @CheckForNull Dev b,
                                             @CheckForNull DevGroup aGroup, @CheckForNull DevGroup bGroup,
                                             @CheckForNull ElevatorFloor aFloor, @CheckForNull ElevatorFloor bFloor) {
            // check for cases that are not allDoors
            if (!(aGroup == null && bGroup == null)) {
                // If either entry targets a device group, the pair is not a duplicate, even when
                // both name the same group.
                return false;
            } else if (!(aFloor == null && bFloor == null)) {
                // The same applies to elevator floors: only entries that have neither a group nor
                // a floor on both sides reach the door comparison.
                return false;
            } else {
                return intUniqueEquals(a, b);
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public boolean isValid(final Set<DoorAccessPrivElement> value, final ConstraintValidatorContext constraintValidatorContext) {
        if (DISABLE) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            }
            return true;
        }

        // A missing set has nothing to duplicate.
        if (value == null) {
            return true;
        }

        // An uninitialized Hibernate lazy set is accepted unchecked, so that validation does not
        // iterate it and force it to load.
        if (value instanceof PersistentSet && !((PersistentSet) value).wasInitialized()) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): PersistentSet !wasInitialized, skipping validation");
            }
            return true;
        }

        // This result may be null. distinct passes it through to every snapshot, where null means
        // all features are compared.
        Boolean supportsNonUniqueDoors = DevPlatformMgr.supportsNonUniqueDoorsForPlatforms(DevPlatformMgr.getDevPlatforms());
        if (logger.isDebugEnabled()) {
            logger.debug("Supports non unique doors: " + supportsNonUniqueDoors);
        }

        if (distinct( value, supportsNonUniqueDoors )) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true");
            }

            // A retry only happens when the global answer is exactly FALSE. When it is null or
            // TRUE and a duplicate is found, the set fails at once in the else branch.
            return true;
        } else if (Boolean.FALSE.equals(supportsNonUniqueDoors)) {
            // Global list says we cannot store it, so check again against the account's licensed platforms
            Set<DevPlatform> platforms = DoorAccessPrivPlatforms.accountLicensedPlatforms(DoorAccessPrivPlatforms.account(value));
            // The owning account may be null, in which case platforms is null too, and the result
            // of this call is passed straight to distinct as the new mode.
            Boolean accountSupportsNonUniqueDoors = DevPlatformMgr.supportsNonUniqueDoorsForAccountLicensedPlatforms(DevPlatformMgr.getDevPlatforms(), platforms);

            if (distinct( value, accountSupportsNonUniqueDoors )) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): true: supportsNonUniqueDoors=" + accountSupportsNonUniqueDoors + ", accountLicensedPlatforms=" + platforms);
                }
                return true;
            } else {
                logger.info(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): false: supportsNonUniqueDoors=" + accountSupportsNonUniqueDoors + ", accountLicensedPlatforms=" + platforms);
                return false;
            }
        } else {
            logger.info(Logging.logPrefix(value)+"isValid(" + Logging.toRefString(value) + "): false");
            return false;
        }
    }

    /**
     * Returns false at the first pair for which doorsEqual holds, and true for an empty set. Each
     * new element is compared with all earlier ones, so n elements cost about n*n/2 comparisons.
     */
    private static boolean distinct(@NonNull Set<DoorAccessPrivElement> value, @CheckForNull Boolean supportsNonUniqueDoors) {
        List<DistinctiveFeatures> list = new ArrayList<>();

        for (DoorAccessPrivElement doorAccessPrivElement : value) {
            DistinctiveFeatures distinctiveFeatures = new DistinctiveFeatures(doorAccessPrivElement, supportsNonUniqueDoors);

            // now search all existing list records for a match - if you find one, the set is not distinct
            // this code is O(n^2); for large door sets may need to use a key-map construct
            // with the caveat that door or device equality needs careful consideration.
            for(DistinctiveFeatures df : list) {
                // df is the earlier entry, so its nonUniqueDoors field chooses the comparison
                // mode. All entries built in one call carry the same value, so the order does not
                // change the result.
                if (df.doorsEqual( distinctiveFeatures )) {
                    return false;
                }
            }

            // An entry is added only after it has matched nothing, so the list holds the distinct
            // entries seen so far.
            list.add( distinctiveFeatures );
        }

        return true;
    }
}
