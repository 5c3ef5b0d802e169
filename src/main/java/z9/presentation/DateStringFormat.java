/*
 * Lists date and time rendering choices, most of them fixed. Two dynamic constants each pick among
 * four fixed formats, depending on how close a time is to a reference time. A dynamic constant
 * stores its four choices in fields set by the second constructor, and dynamicValue returns one of
 * them. Fixed constants leave those fields null and dynamic false.
 */
package z9.presentation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Dates;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public enum DateStringFormat {
    TIME_DATE_TO_MIN,
    TIME_DATE_TO_MIN_TZ,

    DATE_TIME_TO_MIN,
    DATE_TIME_TO_MIN_TZ,

    DATE_TIME_TO_SEC,
    DATE_TIME_TO_SEC_TZ,

    DATE_TIME_TO_MILLIS,
    DATE_TIME_TO_MILLIS_TZ,

    TIME_ONLY_TO_MIN,
    TIME_ONLY_TO_SEC,

    YESTERDAY_TIME_ONLY_TO_MIN,
    YESTERDAY_TIME_ONLY_TO_SEC,

    NO_YEAR_DATE_TIME_TO_MIN,
    NO_YEAR_DATE_TIME_TO_SEC,

    TIME_ONLY_TO_MIN_24,
    TIME_ONLY_TO_SEC_24,

    DATE_ONLY,
    DATE_ONLY_DATE_PICKER,

    DATE_TIME_CSV,
    DATE_ONLY_CSV,

    /**
     * These arguments may only name constants declared above them, since an enum constant's
     * arguments cannot refer to constants that come later.
     */
    DYNAMIC_DATE_TIME_TO_SEC(DATE_TIME_TO_SEC,NO_YEAR_DATE_TIME_TO_SEC,YESTERDAY_TIME_ONLY_TO_SEC,TIME_ONLY_TO_SEC),
    DYNAMIC_DATE_TIME_TO_MIN(DATE_TIME_TO_MIN,NO_YEAR_DATE_TIME_TO_MIN,YESTERDAY_TIME_ONLY_TO_MIN,TIME_ONLY_TO_MIN),

    TIME_DATE_TO_SEC,
    TIME_DATE_TO_SEC_TZ

    ;

    /**
     * True only for the two constants built with the four-argument constructor.
     */
    final boolean dynamic;
    final DateStringFormat full;
    final DateStringFormat sameYear;
    final DateStringFormat yesterday;
    final DateStringFormat sameDay;

    private DateStringFormat() {
        this.dynamic=false;
        this.full=null;
        this.sameYear=null;
        this.yesterday=null;
        this.sameDay=null;
    }

    private DateStringFormat(DateStringFormat full, DateStringFormat sameYear, DateStringFormat yesterday, DateStringFormat sameDay) {
        this.dynamic=true;
        this.full=full;
        this.sameYear=sameYear;
        this.yesterday=yesterday;
        this.sameDay=sameDay;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    /**
     * Checks run from closest to farthest: same day, then the reference one day after t, then same
     * year, and otherwise full. A null reference gives full. For DYNAMIC_DATE_TIME_TO_SEC, a time
     * on the previous day yields YESTERDAY_TIME_ONLY_TO_SEC. On a fixed constant every branch
     * returns null.
     */
    public DateStringFormat dynamicValue(@NonNull DateTime t, @CheckForNull DateTime withRespectTo) {
        if (withRespectTo==null) return full;

        if (Dates.sameDay(t,withRespectTo))
            return sameDay;

        // Moving t forward one day and comparing it with the reference tests whether t lies on the
        // day before. This check must come before the same-year check, which a time from yesterday
        // usually also passes.
        if (Dates.sameDay(t.plusDays(1),withRespectTo))
            return yesterday;

        if (Dates.sameYear(t,withRespectTo))
            return sameYear;

        return full;
    }
}
