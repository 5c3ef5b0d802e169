/*
 * Rejects a set of schedule elements in which two non-null elements describe the same schedule:
 * same days, holiday settings, times, level, custom cycle and calendar cycle. isValid builds a
 * DistinctiveFeatures key for each element and stops at the first key already in its HashSet, so
 * the key's equals and hashCode define a duplicate. Null elements are skipped with a warning. The
 * check is bypassed when DISABLE is set or when the set is an uninitialized Hibernate
 * PersistentSet.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.sql.Date;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentSet;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.SchedCalendarCycle;
import z9.om.sched.SchedDay;
import z9.om.sched.SchedElement;
import z9.om.sched.SchedFreq;
import z9.util.Dates;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class SchedElementsDistinctValidator implements ConstraintValidator<SchedElementsDistinct, Set<SchedElement>> {

    private static final Logger logger = LogManager.getLogger(SchedElementsDistinctValidator.class);

    /**
     * Read once when the class loads, so the property must be set before then to take effect.
     */
    private static final boolean DISABLE = NullSafe.equals(System.getProperty("SchedElementsDistinctValidator.DISABLE"), "true");

    public SchedElementsDistinctValidator() {
    
    }

    @Override
    public void initialize(SchedElementsDistinct constraintAnnotation) {
    }

    /**
     * Comparison key for one element. It holds copies of the values that define the element rather
     * than the element itself, so two separate element objects with the same settings compare
     * equal.
     */
    static class DistinctiveFeatures {

        /**
         * Days are compared by their toString text, not by SchedDay equality.
         */
        private final Set<String> schedDayStrs = new HashSet<>();
        private final boolean holidays;
        private final Set<Integer> holTypeUnids = new HashSet<>(); // holidays/holtype unids

        private final String startStr; // this can be null. Don't rely on this
        private final String stopStr; // this can be null. Don't rely on this
        private final int plusDays;

        private final Integer level;

        private final Boolean customCycleEnabled;
        private final Date customCycleStart;
        private final Integer customCyclePeriod;
        private final Set<Integer> customCycleDays = new HashSet<>();

        private final SchedFreq calendarCycleFreq;
        private final Integer calendarCycleInterval;
        private final Integer calendarCycleOrdinal;
        private final Integer calendarCycleMonth;
        private final Set<Integer> monthDays = new HashSet<>();

        /**
         * getSchedDays() must not be null, because the loop iterates it directly; custom cycle
         * days and month days, by contrast, are null-checked.
         */
        DistinctiveFeatures(@NonNull SchedElement e) {

            for (SchedDay d : e.getSchedDays()) {
                this.schedDayStrs.add(d.toString());
            }

            this.holidays = e.isHolidays();
            this.holTypeUnids.addAll(DbFacade.unidSet(e.getHolTypes()));

            this.startStr = e.getStart() == null ? null : e.getStart().toString();
            this.stopStr = e.getStop() == null ? null : e.getStop().toString();
            this.plusDays = e.getPlusDays();
            this.level = e.getLevel();

            // Without a custom cycle, all three values are null, the same as a custom cycle whose
            // enabled, start and period are all null.
            if (e.getCustomCycle() != null) {
                this.customCycleEnabled = e.getCustomCycle().getEnabled();
                this.customCycleStart = e.getCustomCycle().getStart();
                this.customCyclePeriod = e.getCustomCycle().getPeriod();
            } else {
                this.customCycleEnabled = null;
                this.customCycleStart = null;
                this.customCyclePeriod = null;
            }
            if (e.getCustomCycleDays() != null) {
                this.customCycleDays.addAll(e.getCustomCycleDays());
            }

            SchedCalendarCycle calendarCycle = e.getCalendarCycle();
            if (calendarCycle != null) {
                this.calendarCycleFreq = calendarCycle.getFreq();
                // A missing interval is stored as 1, so a null interval, an explicit 1 and a
                // missing calendar cycle all give the same interval. For example, two elements
                // that differ only in a null interval versus 1 are duplicates.
                this.calendarCycleInterval = calendarCycle.getInterval() == null ? 1 : calendarCycle.getInterval();
                this.calendarCycleOrdinal = calendarCycle.getOrdinal();
                this.calendarCycleMonth = calendarCycle.getMonth();
            } else {
                this.calendarCycleFreq = null;
                this.calendarCycleInterval = 1;
                this.calendarCycleOrdinal = null;
                this.calendarCycleMonth = null;
            }
            if (e.getMonthDays() != null) {
                this.monthDays.addAll(e.getMonthDays());
            }
        }

        /**
         * Adds a contribution from every field, so set iteration order does not change the result,
         * and any two keys that equals accepts get the same sum; overflow wraps. Enum and Date
         * values add their own hashCode. Example: one day whose text hashes to h, holidays false,
         * no times, plusDays 1, no level and no cycles give h + 1 + 1 + 1 (holidays, plusDays and
         * the default interval).
         */
        @Override
        public int hashCode() {
            int result = 0;
            for (String s : this.schedDayStrs) {
                result += s.hashCode();
            }

            // True adds 0 and false adds 1; either way, equal flags give equal sums.
            result += this.holidays ? 0 : 1;
            for (Integer unid : this.holTypeUnids) {
                result += unid == null ? 0 : unid.intValue();
            }

            result += this.startStr == null ? 0 : this.startStr.hashCode();
            result += this.stopStr == null ? 0 : this.stopStr.hashCode();
            result += this.plusDays;
            if (this.level != null) {
                result += this.level.intValue();
            }

            if (this.customCycleEnabled != null) {
                result += this.customCycleEnabled ? 0 : 1;
            }
            if (this.customCycleStart != null) {
                result += this.customCycleStart.hashCode();
            }
            if (this.customCyclePeriod != null) {
                result += this.customCyclePeriod.intValue();
            }
            for (Integer i : this.customCycleDays) {
                result += i.hashCode();
            }

            if (this.calendarCycleFreq != null) {
                result += this.calendarCycleFreq.hashCode();
            }
            result += this.calendarCycleInterval;
            if (this.calendarCycleOrdinal != null) {
                result += this.calendarCycleOrdinal.intValue();
            }
            if (this.calendarCycleMonth != null) {
                result += this.calendarCycleMonth.intValue();
            }
            for (Integer i : this.monthDays) {
                result += i.hashCode();
            }

            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DistinctiveFeatures)) {
                return false;
            }

            DistinctiveFeatures e = (DistinctiveFeatures) obj;

            // Compares each field that hashCode uses. customCycleStart must pass three tests
            // together: both null or both set, Dates.compareSqlDates returning 0 when set, and
            // NullSafe.equals. calendarCycleFreq uses == because enum constants are singletons.
            return NullSafe.contentsEqual(this.schedDayStrs, e.schedDayStrs)
                    && this.holidays == e.holidays
                    && NullSafe.contentsEqual(this.holTypeUnids, e.holTypeUnids)
                    && NullSafe.equals(this.startStr, e.startStr)
                    && NullSafe.equals(this.stopStr, e.stopStr)
                    && this.plusDays == e.plusDays
                    && NullSafe.equals(this.level, e.level)
                    
                    && NullSafe.equals(this.customCycleEnabled, e.customCycleEnabled)
                    && (this.customCycleStart == null ? 1 : 0) == (e.customCycleStart == null ? 1 : 0)
                    && (this.customCycleStart == null || Dates.compareSqlDates(this.customCycleStart, e.customCycleStart) == 0)
                    && NullSafe.equals(this.customCycleStart, e.customCycleStart)
                    && NullSafe.equals(this.customCyclePeriod, e.customCyclePeriod)
                    && NullSafe.contentsEqual(this.customCycleDays, e.customCycleDays)
                    
                    && this.calendarCycleFreq == e.calendarCycleFreq
                    && NullSafe.equals(this.calendarCycleInterval, e.calendarCycleInterval)
                    && NullSafe.equals(this.calendarCycleOrdinal, e.calendarCycleOrdinal)
                    && NullSafe.equals(this.calendarCycleMonth, e.calendarCycleMonth)
                    && NullSafe.contentsEqual(this.monthDays, e.monthDays);
        }
    }

    @Override
    public boolean isValid(Set<SchedElement> value, ConstraintValidatorContext constraintValidatorContext) {

        if (DISABLE) {
            if(logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }

        // Iterating a lazy collection that was never loaded would make Hibernate fetch it, so such
        // a set passes without being read.
        if (value instanceof PersistentSet && !((PersistentSet) value).wasInitialized()) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): PersistentSet !wasInitialized, skipping validation");
            }
            return true;
        }

        if (value == null) {
            return true;
        }

        Set<DistinctiveFeatures> set = new HashSet<>();
        for (SchedElement e : value) {
            // A null element cannot be keyed, because the constructor reads its fields. It is
            // logged and ignored rather than failing the set.
            if (e == null) {
                logger.warn("null SchedElement in set, skipping");
                continue;
            }
            DistinctiveFeatures distinctiveFeatures = new DistinctiveFeatures(e);
            // The first repeated key returns false, and this failure is logged only at trace
            // level.
            if (set.contains(distinctiveFeatures)) {
                if (logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false");
                return false;
            } else {
                set.add(distinctiveFeatures);
            }
        }
        if(logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        return true;
    }
}
