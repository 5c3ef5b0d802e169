/*
 * Rejects a multi-level schedule in which two elements on different levels claim overlapping times
 * on a shared day or holiday type. isValid first lets the schedule through when the check is
 * switched off, when it is null or not multi-level, or when its elements are null or not yet
 * loaded. It then copies the non-null elements into a list and tests each pair with timesOverlap,
 * then daysOverlap or holidaysOverlap, returning false at the first conflict. The three static
 * helpers keep no state and depend only on their two arguments.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentSet;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.sched.SchedDay;
import z9.om.sched.SchedElement;
import z9.util.Dates;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class SchedElementsNoConflictingOverlapValidator implements ConstraintValidator<SchedElementsNoConflictingOverlap, Sched> {

    private static final Logger logger=
            LogManager.getLogger(SchedElementsNoConflictingOverlapValidator.class);

    /**
     * Read once when the class is initialized, so setting the system property to "true" afterwards
     * has no effect.
     */
    private static final boolean DISABLE=
            NullSafe.equals(System.getProperty(
                    "SchedElementsNoConflictingOverlapValidator.DISABLE"), "true");

    @Override
    public void initialize(SchedElementsNoConflictingOverlap constraintAnnotation) {
        // no code
    }

    @Override
    public boolean isValid(Sched value, ConstraintValidatorContext context) {
        if (DISABLE) return true;

        if (value == null) return true;


        // A null multi-level flag is treated the same as false.
        if (! Boolean.TRUE.equals(value.getMultiLevel()))
            return true; // this is not a multi-level schedule. no restrictions.

        if (value.getElements() == null) return true;
        // A lazily loaded Hibernate set that has not been fetched is passed without being
        // iterated, so validation never forces a load.
        if ((value.getElements() instanceof PersistentSet) &&
                (! ((PersistentSet)value.getElements()).wasInitialized())) {

            return true;    // no restrictions. Can't validate
        }

        // Null entries are dropped here, so the pair loop and the helpers only ever see non-null
        // elements.
        List<SchedElement> elements= new ArrayList<>();
        for (SchedElement e : value.getElements()) {
            if (e != null)
                elements.add(e);
        }

        // Because j starts at i+1, each unordered pair is compared once: 4 elements give 6
        // comparisons, and 0 or 1 element gives none.
        for (int i= 0; i < elements.size(); i++) {
            for (int j= i+1; j < elements.size(); j++) {
                SchedElement a= elements.get(i);
                SchedElement b= elements.get(j);

                // Elements on the same level never conflict, and this includes the case where both
                // levels are null.
                if (NullSafe.equals(a.getLevel(), b.getLevel()))
                    continue;   // no restriction

                //
                // elements on different levels conflict only when their
                // times overlap and they share a day or a holiday type.
                //
                if (! timesOverlap(a, b))
                    continue;


                // The holiday check runs only when the two elements share no day.
                if ( (daysOverlap(a, b)) ||
                        (holidaysOverlap(a,b)) ) {

                    logger.debug("isValid: false: conflicting overlap between" +
                            " SchedElement unid=" + a.getUnid() + " level=" + a.getLevel() +
                            " and" +
                            " unid=" + b.getUnid() + " level=" + b.getLevel());

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Treats the ranges as half-open, so ranges that only touch do not overlap. For 08-12 against
     * 11-15, 12 is after 11 and 15 is after 08, so the result is true. An element missing either
     * its start or its stop never overlaps anything.
     */
    static boolean timesOverlap(@NonNull SchedElement a, @NonNull SchedElement b) {
        if ((a.getStart() == null) || (a.getStop() == null))
            return false;

        if ((b.getStart() == null) || (b.getStop() == null))
            return false;

        //
        // (end1 <= start2) means no overlap. (Means non-overlapping timeRanges.)
        //     08-12 vs 12-15 are non-overlapping. (no conflict)
        //
        if (Dates.compareSqlTimes(a.getStop(), b.getStart()) <= 0)
            return false;

        //
        // (end2 <= start1) means no overlap. (Means non-overlapping timeRanges.)
        //     12-17 vs 08-12 are non-overlapping. (no conflict)
        //
        if (Dates.compareSqlTimes(b.getStop(), a.getStart()) <= 0)
            return false;

        //
        // If we've gotten here, a conflict exists. We've got an overlap
        // of time (e.g. 09-10 vs 08-17)
        //
        return true;
    }

    /**
     * A null day collection on either side means no overlap, not every day. Matching depends on
     * how SchedDay implements equality inside b's collection.
     */
    static boolean daysOverlap(@NonNull SchedElement a, @NonNull SchedElement b) {
        if ( (a.getSchedDays() == null) || (b.getSchedDays() == null) )
            return false;

        for (SchedDay d : a.getSchedDays()) {
            if (b.getSchedDays().contains(d))
                return true;    // they overlap
        }

        return false; // no common days
    }

    /**
     * Both elements must be holiday elements. A null or empty type set counts as every holiday
     * type, so it conflicts with any other holiday element; daysOverlap treats null the opposite
     * way.
     */
    static boolean holidaysOverlap(@NonNull SchedElement a, @NonNull SchedElement b) {
        if ( (! a.isHolidays()) || (! b.isHolidays()) )
            return false;

        boolean aAllTypes= ((a.getHolTypes() == null) || a.getHolTypes().isEmpty());
        boolean bAllTypes= ((b.getHolTypes() == null) || b.getHolTypes().isEmpty());

        if (aAllTypes || bAllTypes) return true;

        for (HolType t : a.getHolTypes()) {
            if (b.getHolTypes().contains(t))
                return true;    // they overlap
        }

        return false;   // no common holiday types
    }
}
