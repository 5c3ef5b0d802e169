package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.sql.Time;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Conversions and arithmetic between java.util.Date, java.sql.Date, java.sql.Time and Joda-Time.
 * A java.sql.Date or java.sql.Time stands for a day or a time of day in the JVM's default zone.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Dates {

    private Dates() {}

    /** ISO 8601 date and time with milliseconds and offset, e.g. 2024-03-05T14:30:15.250-05:00. */
    public static final DateTimeFormatter ISO_DATE_FORMAT = ISODateTimeFormat.dateTime();

    /** ISO 8601 date and time without milliseconds, e.g. 2024-03-05T14:30:15-05:00. */
    public static final DateTimeFormatter ISO_DATE_FORMAT_NO_MILLIS = ISODateTimeFormat.dateTimeNoMillis();

    /**
     * Rebuilds an instant stored as a Date (possibly truncated to the second) plus its millisecond
     * part, in the default zone.
     * @return null when time is null
     */
    @CheckForNull
    public static DateTime toDateTime(@CheckForNull Date time, @CheckForNull Short millis) {
        return toDateTime(time, millis, null);
    }

    /**
     * Like {@link #toDateTime(Date, Short)}, in the zone with the given ID; a null ID means the
     * default zone.
     * @return null when time is null
     */
    @CheckForNull
    public static DateTime toDateTime(@CheckForNull Date time, @CheckForNull Short millis, @CheckForNull String timeZoneId) {
        if (time == null) return null;
        // forID(null) returns the default zone, which the two-argument overload relies on.
        DateTime result = new DateTime(time.getTime(), DateTimeZone.forID(timeZoneId));
        // This replaces the millisecond field rather than adding to it. 14:30:15.000 with millis
        // 250 gives 14:30:15.250, and so does 14:30:15.900 with millis 250.
        if (millis != null) result = result.withMillisOfSecond(millis);
        return result;
    }

    @NonNull
    public static DateTime dateToDateTime(@NonNull Date d) {
        // The result is always in the default zone.
        return new DateTime(d.getTime());
    }

    /**
     * @return start of the day of d, in the default zone
     */
    @NonNull
    public static DateTime sqlDateToDateTime(@NonNull java.sql.Date d) {
        return sqlDateToDateTime(d, DateTimeZone.getDefault());
    }

    /**
     * @return start of the day of d (read in the default zone), in the given zone
     */
    @NonNull
    public static DateTime sqlDateToDateTime(@NonNull java.sql.Date d, @NonNull DateTimeZone zone) {
        // toDateTimeAtStartOfDay gives the first valid instant of the day. Where a daylight saving
        // change skips midnight, that instant is not midnight.
        return new LocalDate(d.getTime()).toDateTimeAtStartOfDay(zone);
    }

    /**
     * @return the day of dt in dt's zone
     */
    @NonNull
    public static java.sql.Date toSqlDate(@NonNull DateTime dt) {
        // toDate() places the day at its start in the default zone, which is how java.sql.Date
        // days are read elsewhere in this class.
        return new java.sql.Date(dt.toLocalDate().toDate().getTime());
    }

    /**
     * @return the time of day of dt in dt's zone, to the second
     */
    @NonNull
    public static Time toSqlTime(@NonNull DateTime dt) {
        return buildSqlTime(dt.getHourOfDay(), dt.getMinuteOfHour(), dt.getSecondOfMinute());
    }

    /**
     * @param month 1 to 12
     * @throws IllegalArgumentException for a field out of range
     */
    @NonNull
    public static java.sql.Date buildSqlDate(int year, int month, int day) {
        return new java.sql.Date(new LocalDate(year, month, day).toDate().getTime());
    }

    /**
     * @throws IllegalArgumentException for a field out of range
     */
    @NonNull
    public static Time buildSqlTime(int hours, int minutes, int seconds) {
        // The time is anchored on 1970-01-01 in the default zone, so only the time of day carries
        // meaning. Hours run 0 to 23; minutes and seconds run 0 to 59.
        return new Time(new LocalDate(1970, 1, 1).toDateTime(new LocalTime(hours, minutes, seconds)).getMillis());
    }

    /**
     * @return the day of d at the time of day of t, in the default zone
     */
    @NonNull
    public static Date atSqlTime(@NonNull Date d, @NonNull Time t) {
        return atSqlTime(new DateTime(d.getTime()), t).toDate();
    }

    /**
     * @return the day of dt at the time of day of t (to the second), in dt's zone; a time that the
     * zone skips (daylight saving gap) moves forward by the gap
     */
    @NonNull
    public static DateTime atSqlTime(@NonNull DateTime dt, @NonNull Time t) {
        // t is read in the default zone and its milliseconds are dropped, so 08:00:00.750 becomes
        // 08:00:00.
        final LocalDateTime local = dt.toLocalDate().toLocalDateTime(new LocalTime(t.getTime()).withMillisOfSecond(0));
        final DateTimeZone zone = dt.getZone();
        // toDateTime(UTC) only turns the local fields into a number. convertLocalToUTC then
        // applies zone's real offset. It runs non-strict, so a skipped time moves forward instead
        // of throwing.
        return new DateTime(zone.convertLocalToUTC(local.toDateTime(DateTimeZone.UTC).getMillis(), false), zone);
    }

    /**
     * Compares times of day only, to the second.
     */
    public static int compareSqlTimes(@NonNull Time a, @NonNull Time b) {
        // toLocalTime keeps hours, minutes and seconds only, so 08:00:00.100 and 08:00:00.900
        // compare equal.
        return a.toLocalTime().compareTo(b.toLocalTime());
    }

    /**
     * Compares days only.
     */
    public static int compareSqlDates(@NonNull java.sql.Date a, @NonNull java.sql.Date b) {
        return a.toLocalDate().compareTo(b.toLocalDate());
    }

    /**
     * @return d moved to the start of its day, in the default zone
     */
    @NonNull
    public static java.sql.Date normalize(@NonNull java.sql.Date d) {
        return new java.sql.Date(new LocalDate(d.getTime()).toDate().getTime());
    }

    @NonNull
    public static DateTime zeroMillis(@NonNull DateTime dt) {
        return dt.withMillisOfSecond(0);
    }

    /**
     * @return start of the day of dt, in dt's zone
     */
    @NonNull
    public static DateTime zeroTime(@NonNull DateTime dt) {
        return dt.withTimeAtStartOfDay();
    }

    /**
     * Same day in a's zone.
     */
    public static boolean sameDay(@NonNull DateTime a, @NonNull DateTime b) {
        return a.toLocalDate().equals(b.withZone(a.getZone()).toLocalDate());
    }

    /**
     * Same year in a's zone.
     */
    public static boolean sameYear(@NonNull DateTime a, @NonNull DateTime b) {
        return a.getYear() == b.withZone(a.getZone()).getYear();
    }

    /**
     * Milliseconds from now until the next time of day t (default zone). An occurrence less than
     * minMillis ahead is skipped for the one a day later.
     */
    public static long millisUntil(@NonNull Time t, long now, long minMillis) {
        DateTime next = atSqlTime(new DateTime(now), t);
        // A time already passed today also moves to tomorrow, because its negative distance is
        // below any minMillis of 0 or more. For example, with t 08:00, now 07:59:30 and minMillis
        // 60000, 30000 is too soon, so the result is 86430000.
        if (next.getMillis() - now < minMillis) next = next.plusDays(1);
        return next.getMillis() - now;
    }
}
