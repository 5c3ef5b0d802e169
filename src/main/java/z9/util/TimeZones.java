package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTimeZone;

public final class TimeZones {

	private static final Logger logger = LogManager.getLogger(TimeZones.class);
	private TimeZones() {}
	
    /**
     * Produces a time zone for schedule evaluation from a supplied time zone
     * ID and a flag indicating whether daylight savings time adjustments
     * should be ignored.
     *
     * @param timeZone a time zone ID or null or blank (if null, blank or not
     *                 a valid time zone ID, the default system time zone will
     *                 be used)
     * @param ignoreDaylightSavings if true, this method returns a time zone
     *                              with a fixed offset, the standard offset
     *                              of the zone at the current time
     *
     * @return a DateTimeZone representing the caller's time zone ID and
     *         daylight savings flag, never null
     */
    @NonNull
    public static DateTimeZone toSchedEvaluationTimeZone(
        @CheckForNull String timeZone, boolean ignoreDaylightSavings) {

	    // A blank or unknown ID falls back to the JVM default zone instead of throwing. The
	    // validity check runs first, so forID is only called with an ID it accepts, and
	    // isValidTimeZoneId logs each unknown ID once.
	    final DateTimeZone dtz = !NullSafe.isNullOrBlank(timeZone) && isValidTimeZoneId(timeZone) ? DateTimeZone.forID( timeZone ) : DateTimeZone.getDefault();
	    // The fixed offset is the zone's standard offset at the moment of the call, so daylight
	    // savings never shifts it. For example, America/New_York gives -05:00 all year.
	    return ignoreDaylightSavings ? DateTimeZone.forOffsetMillis(dtz.getStandardOffset( System.currentTimeMillis() )) : dtz;
	}
	
	/**
	 * This concurrent set lets callers on many threads warn only once per invalid ID. It gains one
	 * entry for each distinct invalid ID and is never cleared.
	 */
	private static final Set<String> warnedInvalidTimeZoneIds = ConcurrentHashMap.newKeySet();
	
	/**
	 * Determines whether the supplied string is a valid DateTimeZone ID.
	 *
	 * @param timeZone the string to check
	 *
	 * @return true if the supplied string contains a valid DateTimeZone ID,
	 *         false otherwise
	 */
	public static boolean isValidTimeZoneId(@NonNull String timeZone) {
	    // Validity is tested by attempting the lookup, because forID throws
	    // IllegalArgumentException for an unknown ID. A null argument is not guarded here.
	    try {
	    	DateTimeZone.forID(timeZone);
	        return true;
	    } catch (IllegalArgumentException ex) {
	    	if (warnedInvalidTimeZoneIds.add(timeZone))	// ensure each invalid time zone is only warned once
	    		logger.warn("Invalid time zone ID '" + timeZone + "' (further occurrences not logged)");
	        return false;
	    }
	}
	
	/**
	 * Given a timeZone and an ignoreDaylightSavings flag, returns the time zone
	 * ID of the time zone to use when evaluating a schedule.
	 *
	 * @param timeZone the time zone ID to get the effective time zone for
	 *
	 * @param ignoreDaylightSavings if true, this method returns a time zone
	 *                              with an offset, based on the current
	 *                              system time, that ignores daylight
	 *                              savings; otherwise, this method behaves
	 *                              like an identity function
	 *
	 * @return a time zone ID that represents the time zone to use when
	 *         evaluating a schedule, based on caller's time zone and
	 *         ignoreDaylightSavings flag; the supplied timeZone is returned
	 *         unchanged if it cannot be converted
	 */
	@NonNull
	public static String getEffectiveTimeZone(@NonNull String timeZone, boolean ignoreDaylightSavings) {
	    // With the flag off, the input comes back as is, even if it is not a valid ID.
	    if (!ignoreDaylightSavings) {
	        return timeZone;
	    }
	    
	    // Any failure, including an unknown ID, is logged and the input is returned unchanged, so
	    // callers always get a string back.
	    try {
	        final int standardOffset = DateTimeZone.forID(timeZone).getStandardOffset(System.currentTimeMillis());
	        // The result is an offset ID rather than a region ID; for example, America/Los_Angeles
	        // becomes "-08:00".
	        return DateTimeZone.forOffsetMillis(standardOffset).getID();
	    } catch (Exception ex) {
	        logger.warn("Unable to convert to standard offset: " + timeZone + ": " + ex, ex);
	        return timeZone;
	    }
	}
	
	/**
	 * Produces a POSIX style time zone string from an Olson style time zone
	 *  string, with any daylight savings time adjustments omitted
	 *  
	 *  From the POSIX documentation (http://www.gnu.org/software/libc/manual/html_node/TZ-Variable.html)
	 *  
 	 *  Here tzn gives the name of the standard time zone, and tzoffset gives the time zone
 	 *  difference to Coordinated Universal Time (UTC). 
 	 *  	All characters except a leading colon (':') and the digits, the comma (&#124;) and 
 	 *  the minus-sign and plus-sign (' ') are interpreted as part of the zone name.
 	 *  	dtzn is used in summer if daylight saving time is used in this locality. 
 	 *  	If it is missing, summer time is not used. 
 	 *  	The tzoffset field may contain signs ('+' and '-'). 
 	 *  	Negative offsets are east of Greenwich.
 	 *  	start[/starttime] describes when summer time starts. 
 	 *  	Similarly, end[/endtime] describes the end of summer time. 
 	 *  	start and end optionally specify the day in various ways. 
 	 *  	starttime and endtime specify the time of day when summer time starts and ends,
 	 *  both correspond to one hour after clock time changeover. The default for
 	 *  starttime and endtime is 2:00:00.
 	 *  	For far eastern locations, and other places which are ahead of UTC (Coordinated Universal Time), 
 	 *  you will need to use a negative tzoffset.
 	 *  EXAMPLE: EST5EDT,M4.1.0/2,M10.5.0/2
 	 *  
 	 * @param olsonTZ the Olson-style string to convert
 	 * 
 	 * @return a POSIX style string
	 */
	@NonNull
	public static String toPosixTimeZoneStandardOnly( @NonNull String olsonTZ ) {
		
		final String abbr = "STD";
		// An unknown ID throws IllegalArgumentException from forID, because this method has no
		// fallback zone.
		final DateTimeZone tz = DateTimeZone.forID( olsonTZ );														//	ex. America/Los_Angeles
		// This is the standard offset in minutes with the sign flipped, because POSIX counts zones
		// west of UTC as positive. Los Angeles at -480 minutes becomes 480.
		final int tzOffset = tz.getStandardOffset(System.currentTimeMillis()) / 60000 * -1;
		// Integer division truncates toward zero, so the hours keep the sign. For example, India
		// at +330 minutes gives -330, which yields -5 hours.
		final int tzHours = tzOffset / 60;
		// The minutes are taken as an absolute value so the sign appears only once; -330 % 60 is
		// -30, which becomes 30.
		final int tzMinutes = Math.abs(tzOffset % 60);
		
		String posix;
		
		// Whole-hour offsets leave out the minutes, giving for example "STD8" for Los Angeles.
		if (tzMinutes == 0) {
			posix = abbr + tzHours; 
		} else {
			// This branch gives for example "STD-5:30"; the minutes are always padded to two
			// digits.
			posix = String.format("%s%d:%02d", abbr, tzHours, tzMinutes);
		}
		
		return posix;
	}
}
