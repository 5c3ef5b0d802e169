/*
 * Parses update file names of the form prefix-yyyy-MM-dd-HHmmss.extension into a SoftwareUpdate,
 * setting its version time and then its version number. parse checks the extension, then matches
 * the whole name against BUILD_TIMESTAMP_IN_FILENAME_PATTERN. The shared helper
 * parseBuildTimestampFromMatcher turns the four date groups into a Date read as New York time. The
 * prefix before the timestamp is then searched for a trailing version, with DEFAULT_VERSION_NUMBER
 * used when none is found. parseBuildTimestamp and formatBuildTimestampString convert a bare
 * timestamp string to and from a Date in the same zone.
 */
package z9.platform.minotro;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import z9.om.softwareupdate.SoftwareUpdate;
import z9.platform.SoftwareUpdateFilenameParser;

public class Z9SoftwareUpdateFilenameParser implements SoftwareUpdateFilenameParser {
    private static final Logger logger = LogManager.getLogger(Z9SoftwareUpdateFilenameParser.class);

    // santa_gaucho-zim100l-pre_v0.0(.151)-2015-03-26-081733.upgrade
    static final Pattern BUILD_TIMESTAMP_IN_FILENAME_PATTERN = Pattern.compile("(.*)[-_]([0-9]{4})-([0-9]{2})-([0-9]{2})-([0-9]{6})\\.(upgrade|app|img|tar|tgz|deb|hex)");
    /**
     * Matches a bare timestamp such as 2015-03-26-081733, with its four parts in groups 1 to 4.
     * Groups 2 to 5 of the filename pattern have the same layout, which is why the shared helper
     * takes a starting group offset.
     */
    static final Pattern BUILD_TIMESTAMP_ALONE_PATTERN = Pattern.compile("([0-9][0-9][0-9][0-9])-([0-9][0-9])-([0-9][0-9])-([0-9][0-9][0-9][0-9][0-9][0-9])");

    /**
     * Zone in which build timestamps in file names are read and written: 2015-03-31-185744 means
     * 18:57:44 in New York, which is 22:57:44 UTC on that date.
     */
    public static final String Z9_BUILD_TIME_ZONE = "America/New_York";
    /**
     * Selects the build zone over the JVM default when parsing; formatting uses the build zone in
     * either case.
     */
    static final boolean USE_Z9_BUILD_TIME_ZONE = true;

    // santa_gaucho-zim100l-pre_v0.1.96-2015-03-31-185744.upgrade
    // r6_v1.0.0-i686-2012-10-24-151424.img
    // r6-v2.0.0-i686-2016-08-30-155234.img
    // r6_v1.1-i686-2013-03-20-122240.img
    // r6_v1.2.1_rc1-i686-2014-11-20-192559.img
    // r6_hotfix_20140708-i686-2014-07-09-145347.img
    // r6_v1.2.0-u14-i686-2014-09-15-183648.img
    // pf-v0.1.1-i686-2017-06-28-171936.img
    // border_intrusion_gaucho-zim10-pre_v5.1-2013-10-03-174902
    // border_intrusion_gaucho-zim10-v5.0-2013-10-01-132646
    // border_intrusion_gaucho-zim10-v5.1.1-2013-10-16-190236
    static final Pattern VERSION_NUMBER_PATTERN = Pattern.compile("(.*)[-_]v?(([0-9]+)\\.([0-9]+)(\\.([0-9]+))?)");

    /**
     * Version stored when the prefix has no trailing version.
     */
    static final String DEFAULT_VERSION_NUMBER = "2.0";

    @Override
    public void parse(String filename, SoftwareUpdate result) throws ParseException {
        // The filename pattern accepts the same seven extensions, so this check only gives a
        // clearer message. A name such as border_intrusion_gaucho-zim10-v5.0-2013-10-01-132646,
        // which has no extension, is rejected here.
        if (!filename.endsWith(".upgrade") && !filename.endsWith(".app") && !filename.endsWith(".tar") &&
            !filename.endsWith(".tgz") && !filename.endsWith(".img") && !filename.endsWith(".deb") && !filename.endsWith(".hex")) {
            throw new ParseException("filename does not end with valid upgrade extension: " + filename, -1);
        }
        // matches() must cover the whole name, so the timestamp has to sit directly before the
        // extension. In santa_gaucho-zim100l-pre_v0.1.96-2015-03-31-185744.upgrade, group 1 is
        // santa_gaucho-zim100l-pre_v0.1.96 and groups 2 to 5 are 2015, 03, 31 and 185744.
        Matcher m = BUILD_TIMESTAMP_IN_FILENAME_PATTERN.matcher(filename);
        if (!m.matches()) {
            throw new ParseException("could not parse build timestamp: " + filename, -1);
        }
        // Any out-of-range date part throws here, before result has been changed.
        result.setVersionTime(parseBuildTimestampFromMatcher(m, 2));

        String beforeTimestampStr = m.group(1);
        if (logger.isTraceEnabled()) {
            logger.trace("beforeTimestampStr: " + beforeTimestampStr);
        }
        // The version, optionally led by "v", must be the last dash- or underscore-separated
        // piece, so r6_v1.0.0-i686 fails (ends in i686) and falls back to the default, while
        // border_intrusion_gaucho-zim10-v5.0 gives 5.0 and santa_gaucho-zim100l-pre_v0.1.96 gives
        // 0.1.96.
        Matcher m1 = VERSION_NUMBER_PATTERN.matcher(beforeTimestampStr);
        if (!m1.matches()) {
            if (logger.isDebugEnabled()) {
                logger.debug("could not parse version: " + beforeTimestampStr + " using: " + DEFAULT_VERSION_NUMBER);
            }
            result.setVersionNumber(DEFAULT_VERSION_NUMBER);
        } else {
            // Group 2 is the whole dotted version with two or three numeric parts and without the
            // leading v, for example 5.1.1.
            String version = m1.group(2);
            if (logger.isTraceEnabled()) {
                logger.trace("version: " + version);
            }
            result.setVersionNumber(version);
        }
    }

    /**
     * The timestamp must be exactly yyyy-MM-dd-HHmmss with no surrounding text, for example
     * 2015-03-26-081733.
     */
    public static Date parseBuildTimestamp(String timestamp) throws ParseException {
        Matcher m = BUILD_TIMESTAMP_ALONE_PATTERN.matcher(timestamp);
        if (!m.matches()) {
            throw new ParseException("could not parse build timestamp: " + timestamp, -1);
        }
        return parseBuildTimestampFromMatcher(m, 1);
    }

    // Reads year, month, day and HHmmss from consecutive groups starting at groupOffset
    static Date parseBuildTimestampFromMatcher(@NonNull Matcher m, int groupOffset) throws ParseException {
        // groupOffset is advanced after each read, so the four groups are taken in the order year,
        // month, day, time. Both patterns allow only digits in these groups, so parseInt gets only
        // digit strings.
        int year = Integer.parseInt(m.group(groupOffset++));
        int month = Integer.parseInt(m.group(groupOffset++));
        int day = Integer.parseInt(m.group(groupOffset++));
        // The upper bound moves with the clock: build years up to one past the current year, read
        // in the JVM default zone, pass, and any year before 2011 throws.
        final int currentYear = new DateTime().getYear();
        if (year < 2011 || year > currentYear + 1) {
            throw new ParseException("year out of range: " + year, -1);
        }
        if (month < 1 || month > 12) {
            throw new ParseException("month out of range: " + month, -1);
        }
        if (day < 1 || day > 31) {
            throw new ParseException("day out of range: " + day, -1);
        }
        String timeStr = m.group(groupOffset++);
        // The time group is always six digits, so characters 0-2, 2-4 and 4-6 give hour, minute
        // and second: 081733 becomes 08:17:33.
        int hour = Integer.parseInt(timeStr.substring(0, 2));
        int minute = Integer.parseInt(timeStr.substring(2, 4));
        int second = Integer.parseInt(timeStr.substring(4, 6));
        if (hour < 0 || hour > 23) {
            throw new ParseException("hour out of range: " + hour, -1);
        }
        if (minute < 0 || minute > 59) {
            throw new ParseException("minute out of range: " + minute, -1);
        }
        if (second < 0 || second > 59) {
            throw new ParseException("second out of range: " + second, -1);
        }
        if (logger.isTraceEnabled()) {
            logger.trace("year=" + year + " month=" + month + " day=" + day + " hour=" + hour + " minute=" + minute + " second=" + second);
        }
        // Millis are zero, so the result is exact to the second. With the flag set, the fields are
        // read as New York local time whatever the JVM zone is.
        DateTime dt = new DateTime(year, month, day, hour, minute, second, 0,
                                   USE_Z9_BUILD_TIME_ZONE ? DateTimeZone.forID(Z9_BUILD_TIME_ZONE) : DateTimeZone.getDefault());
        return dt.toDate();
    }

    // 2015-03-29-100334
    @NonNull
    public static String formatBuildTimestampString(@NonNull Date timestampAsDate) {
        // Prints in the build zone whatever the JVM zone is: a Date at 14:03:34 UTC on 2015-03-29
        // prints as 2015-03-29-100334, New York then being four hours behind UTC.
        DateTime vdt = new DateTime(timestampAsDate, DateTimeZone.forID(Z9_BUILD_TIME_ZONE));
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd-HHmmss");
        return dateTimeFormatter.print(vdt);
    }
}
