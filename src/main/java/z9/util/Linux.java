/*
 * Runs Linux command-line tools through Processes, and keeps the operating-system clock and time
 * zone in line with the JVM's Joda and JDK default zones. setDateTimeZone changes the native zone
 * first, either with timedatectl or by relinking /etc/localtime and rewriting /etc/timezone, and
 * only then the Java defaults. If a native step throws, the JVM zones are left as they were.
 * Reading the zone back compares the bytes of /etc/localtime with every zone file, and
 * jodaRefinedId and bestEquivalentId narrow several identical files down to one ID. The file paths
 * and the timedatectl switch come from system properties read once, when the class loads.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Linux-specific capabilities.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Linux {
  
  public static final boolean ALLOW_TESTS_TO_PASS_ON_NON_LINUX = true;
  
  private static final Logger logger = LogManager.getLogger(Linux.class);
  
  private static final String logPrefix = "";
  
  public static final String DEVICES_PATH = "/dev";
  
  public static final int EXIT_CODE_SIGKILL = 128 + 9; // 137 = 128 + 9 (SIGKILL)
  public static final int EXIT_CODE_SIGPIPE = 128 + 13; // 141 = 128 + 13 (SIGPIPE)
  public static final int EXIT_CODE_SIGTERM = 128 + 15; // 143 = 128 + 15 (SIGTERM)
  
  /**
   * Private constructor to prevent instantiation.
   */
  private Linux() {}
  
  /**
   * A quick "pgrep"; this only finds exact matches.
   * In cases where you want all matches, just use
   * {@link Processes#executeProcessStringResult(String, Logger, String)} .
   */
  public static List<Integer> pgrep(@NonNull final String processName) throws Exception {
    try {
      // pgrep -x matches the whole process name, so "java" does not match "javac". The output has
      // one PID per line, and each line is parsed as an int.
      final String stringResult = Processes.executeProcessStringResult(String.format("pgrep -x %s", processName), logger, logPrefix);
      final String[] lines = stringResult.split("\n");
      final List<Integer> result = new ArrayList<Integer>(lines.length);
      for (final String line : lines) {
        result.add(Integer.parseInt(line));
      }
      return result;
    }
    catch (final Processes.ExitCodeException e) {
      // pgrep exits with 1 when no process matched. That case becomes an empty list; any other
      // exit code is rethrown to the caller.
      if (e.getExitCode() == 1) {
        return new ArrayList<Integer>(); // No results
      }
      throw e;
    }
  }
  
  /**
   * Equivalent to "kill -9 pid".
   */
  public static void kill9(@NonNull final Integer pid) throws Exception {
    // Rejects null before a command string such as "kill -9 null" can be built.
    if (pid == null) { throw new IllegalArgumentException(); }
    Processes.executeProcess(String.format("kill -9 %d", pid), logger, logPrefix);
  }
  
  /**
   * Use system property to determine if the current operating system is Linux.
   * @return Is the O/S Linux?
   */
  public static boolean isLinux() {
    final String os = System.getProperty("os.name");
    // Only the exact os.name value "Linux" passes, so any other value returns false.
    if (NullSafe.equals(os, "Linux")) {
      return true;
    }
    if (logger.isTraceEnabled()) {
      logger.trace("Not Linux: " + os);
    }
    return false;
  }
  
  /**
   * Require that current operating system is Linux, throw exception if not.
   */
  public static void requireLinux() {
    requireLinux(null);
  }
  
  /**
   * Require that current operating system is Linux, throw exception if not.
   * @param message Prefix text for exception.
   */
  public static void requireLinux(final String message) {
    if (!isLinux()) {
      // With message "sync" this throws "sync: Linux required: <os.name>". With a null message the
      // prefix and its ": " are both left out.
      throw new RuntimeException((message == null ? "" : message + ": ") + "Linux required: " + System.getProperty("os.name"));
    }
  }
  
  /**
   * Bounce networking.
   */
  public static void networkingRestart() throws Exception {
    requireLinux();
    // The Linux check runs first, so the init script is never started on another OS.
    Processes.executeProcess("/etc/init.d/networking restart", logger, logPrefix);
  }
  
  /**
   * Construct CLI for setting date/time.
   */
  static String[] setDateTimeCommand(@NonNull final DateTime dateTime) {
    // Joda prints in the DateTime's own zone, and toUpperCase capitalises the month abbreviation.
    // The result is passed as a single argument after "-s", so its spaces need no quoting.
    final String dateTimeStr = DateTimeFormat
                                             .forPattern("d MMM yyyy HH:mm:ss")
                                             .print(dateTime)
                                             .toUpperCase();
    return new String[] { "date", "-s", dateTimeStr };
  }
  
  /**
   * Set O/S date/time.
   * @throws Exception An error condition.
   */
  public static void setDateTime(@NonNull final DateTime dateTime) throws Exception {
    final String[] cmdArray = setDateTimeCommand(dateTime);
    logger.info("Setting date/time: " + Strings.arrayToString(cmdArray));
    // Runs the array form, so the date text is not split into separate words.
    Processes.executeProcess(cmdArray, logger, logPrefix);
    // Logs the JVM's view of the clock right after the change, so it can be compared with the time
    // that was requested.
    logger.info("Java date/time after set: " + new DateTime());
  }
  
  @NonNull
  public static File dateTimeZoneFile(@NonNull final DateTimeZone dateTimeZone) {
    return dateTimeZoneFile(dateTimeZone.getID());
  }
  
  @NonNull
  public static String dateTimeZonePath(@NonNull final DateTimeZone dateTimeZone) {
    return dateTimeZonePath(dateTimeZone.getID());
  }
  
  /**
   * Zone files are looked up under this directory. For example, the ID "Europe/Vaduz" resolves to
   * /usr/share/zoneinfo/Europe/Vaduz unless the system property overrides the base.
   */
  private static final String DATE_TIME_ZONE_BASE_PATH =
    System.getProperty("DATE_TIME_ZONE_BASE_PATH", "/usr/share/zoneinfo");
  
  /**
   * Both paths can be overridden through system properties, so the read and write methods can work
   * on other files. The overloads that take a File serve the same purpose.
   */
  public static final String LOCALTIME_PATH = System.getProperty("LOCALTIME_PATH", "/etc/localtime");
  public static final String TIMEZONE_PATH = System.getProperty("TIMEZONE_PATH", "/etc/timezone");
  
  @NonNull
  public static File dateTimeZoneFile(@NonNull final String id) {
    // Builds the path with the File(parent, child) constructor, while dateTimeZonePath joins the
    // same parts with a literal "/". Both give the same location.
    return new File(DATE_TIME_ZONE_BASE_PATH, id);
  }
  
  @NonNull
  public static String dateTimeZonePath(@NonNull final String id) {
    return DATE_TIME_ZONE_BASE_PATH + "/" + id;
  }
  
  /**
   * Read once at class load. Only the exact property value "true" turns on timedatectl; any other
   * value, or none, uses the two file-based setters.
   */
  static final boolean USE_TIMEDATECTL =
    NullSafe.equals(System.getProperty("USE_TIMEDATECTL", "false"), "true");
  
  /**
   * Set Joda date-time zone, Java date-time zone, and native date-time zone
   * (via O/S). Does not check to see if Linux or super user - may be the
   * responsibility of caller.
   */
  public static void setDateTimeZone(@NonNull final DateTimeZone dateTimeZone) throws Exception {
    // Fails before any log line or native change is made.
    if (dateTimeZone == null) { throw new NullPointerException(); }
    logger.info("setDateTimeZone: " + dateTimeZone.getID());
    
    if (USE_TIMEDATECTL) {
      setNativeDateTimeZone_Timedatectl(dateTimeZone);
    }
    else {
      setNativeDateTimeZone_EtcLocaltime(dateTimeZone);
      setNativeDateTimeZone_EtcTimezone(dateTimeZone);
    }
    
    // The Java defaults are set last. If a native step throws, this line is never reached and the
    // JVM zones stay unchanged.
    setDateTimeZone_Java(dateTimeZone);
  }
  
  static void setDateTimeZone_Java(@NonNull final DateTimeZone dateTimeZone) throws Exception {
    logger.info("setDateTimeZone_Java: Setting Java time zone to " + dateTimeZone.getID());
    
    // Sets both the JDK and the Joda defaults. TimeZone.getTimeZone returns GMT for an ID it does
    // not know, so the two "after" logs below show whether the two defaults agree.
    TimeZone.setDefault(TimeZone.getTimeZone(dateTimeZone.getID()));
    DateTimeZone.setDefault(dateTimeZone);
    
    logger.info("setDateTimeZone_Java: Joda time zone after set: " + DateTimeZone.getDefault().getID());
    logger.info("setDateTimeZone_Java: Java time zone after set: " + TimeZone.getDefault().getID());
  }
  
  /**
   * Set native date-time zone, via O/S only (not Java or Joda).
   * Does not check to see if Linux or super user - may be the
   * responsibility of caller.
   */
  static void setNativeDateTimeZone_EtcLocaltime(@NonNull final DateTimeZone dateTimeZone) throws Exception {
    if (dateTimeZone == null) { throw new NullPointerException(); }
    logger.info("setNativeDateTimeZone_EtcLocaltime: " + dateTimeZone.getID());
    
    // Checks the target zone file before touching /etc/localtime, so a bad ID cannot leave the
    // system without a localtime file.
    final File f = dateTimeZoneFile(dateTimeZone);
    if (!f.exists()) { throw new IllegalArgumentException("Does not exist: " + f.getAbsolutePath()); }
    logger.info("setNativeDateTimeZone_EtcLocaltime: Using date time zone file: " + f.getAbsolutePath());
    
    final File localtimeFile = new File(LOCALTIME_PATH);
    if (localtimeFile.exists()) {
      final String backupPath = LOCALTIME_PATH + ".bak";
      try {
        logger.info("setNativeDateTimeZone_EtcLocaltime: " + String.format("Backing up %s to %s", LOCALTIME_PATH, backupPath));
        // mv -f replaces any older .bak file. Moving rather than copying clears the path for the
        // symlink below.
        Processes.executeProcess(String.format("mv -f %s %s", LOCALTIME_PATH, backupPath), logger, "[setDateTimeZone mv] ");
      }
      catch (final Exception e) {
        logger.warn("Unable to back up " + LOCALTIME_PATH + " to " + backupPath + ": " + e);
        logger.warn("Deleting: " + localtimeFile.getPath());
        try {
          // This is the fallback when the move fails. A failed delete is only logged, and the ln
          // step still runs.
          if (!localtimeFile.delete()) {
            throw new Exception("delete returned false");
          }
        }
        catch (final Exception e2) {
          logger.warn("unable to delete: " + localtimeFile.getPath() + ": " + e2);
        }
      }
    }
    else {
      logger.warn("Does not exist: " + LOCALTIME_PATH);
    }
    
    logger.info("setNativeDateTimeZone_EtcLocaltime: " + String.format("Linking %s to %s", LOCALTIME_PATH, f.getAbsolutePath()));
    // ln -s without -f needs LOCALTIME_PATH to be free, which is why the old file is moved or
    // deleted first. The link points at the absolute path of the zone file.
    Processes.executeProcess(String.format("ln -s %s %s", f.getAbsolutePath(), LOCALTIME_PATH), logger, "[setDateTimeZone ln] ");
  }
  
  /**
   * Determine time zone of native O/S.
   */
  @NonNull
  public static DateTimeZone getNativeDateTimeZone_EtcLocaltime() throws Exception {
    return getNativeDateTimeZone_EtcLocaltime(new File(LOCALTIME_PATH));
  }
  
  /**
   * Determine time zone of native O/S.
   * Warning: slow! (File I/O)
   */
  @NonNull
  static DateTimeZone getNativeDateTimeZone_EtcLocaltime(
    @NonNull final File localtimeFile
    ) throws Exception {
    if (!localtimeFile.exists()) {
      throw new IOException("getNativeDateTimeZone_EtcLocaltime: Does not exist: " + localtimeFile.getAbsolutePath());
    }
    // The localtime file is read once here and then compared with every zone file. That is one
    // full read per Joda ID, which is why this method is slow.
    final byte[] localTimeFileBytes = Streams.readAllFromFile(localtimeFile);
    final Set<String> matchingIds = new HashSet<String>();
    for (final String id : DateTimeZone.getAvailableIDs()) {
      if (logger.isTraceEnabled()) {
        logger.trace("getNativeDateTimeZone_EtcLocaltime: Checking id: " + id);
      }
      final File f = dateTimeZoneFile(id);
      // Joda may know IDs that have no file under the base path. Those IDs are skipped with a
      // warning instead of failing the whole scan.
      if (!f.exists()) {
        logger.warn("Does not exist: " + f.getAbsolutePath());
        continue;
      }
      final byte[] bytes = Streams.readAllFromFile(f);
      // Only the file bytes are compared, so several IDs whose zone files are identical can all
      // match.
      if (Bytes.equivalent(bytes, localTimeFileBytes)) {
        if (logger.isDebugEnabled()) {
          logger.debug(String.format("getNativeDateTimeZone_EtcLocaltime: Same bytes: %s %s",
            localtimeFile.getAbsolutePath(), f.getAbsolutePath()));
        }
        matchingIds.add(id);
      }
    }
    if (matchingIds.isEmpty()) {
      // Throws when no zone file has the same bytes, for example when localtime was written by
      // hand.
      throw new Exception(String.format("getNativeDateTimeZone_EtcLocaltime: No matching files in %s for %s",
        DATE_TIME_ZONE_BASE_PATH, localtimeFile.getAbsolutePath()));
    }
    
    if (matchingIds.size() > 1) {
      if (logger.isDebugEnabled()) {
        logger.debug(String.format("getNativeDateTimeZone_EtcLocaltime: Multiple matching files in %s for %s: %s",
          DATE_TIME_ZONE_BASE_PATH, localtimeFile.getAbsolutePath(), Strings.collectionToString(matchingIds)));
      }
      
      final Set<String> refinedMatchingIds = new HashSet<String>();
      for (final String id : matchingIds) {
        // Several matching IDs can share one refined ID. Adding them to a set keeps each refined
        // ID only once, and the set is never empty because matchingIds had at least two entries.
        final String refinedId = jodaRefinedId(id);
        if (!id.equals(refinedId) && logger.isDebugEnabled()) {
          logger.debug(String.format("getNativeDateTimeZone_EtcLocaltime: refining %s -> %s", id, refinedId));
        }
        refinedMatchingIds.add(refinedId);
      }
      if (refinedMatchingIds.size() > 1 && logger.isDebugEnabled()) {
        logger.debug(String.format("getNativeDateTimeZone_EtcLocaltime: Multiple matching (refined) files in %s for %s: %s",
          DATE_TIME_ZONE_BASE_PATH, localtimeFile.getAbsolutePath(), Strings.collectionToString(refinedMatchingIds)));
      }
      
      // If more than one refined ID is left, the shortest one wins, with ties broken
      // alphabetically.
      final String matchingId = bestEquivalentId(refinedMatchingIds);
      if (logger.isDebugEnabled()) {
        logger.debug("getNativeDateTimeZone_EtcLocaltime: Matching (refined) time zone: " + matchingId);
      }
      return DateTimeZone.forID(matchingId);
    }
    
    // The set holds exactly one ID here, so the iterator returns it.
    final String matchingId = matchingIds.iterator().next();
    if (logger.isDebugEnabled()) {
      logger.debug("getNativeDateTimeZone_EtcLocaltime: Matching time zone: " + matchingId);
    }
    return DateTimeZone.forID(matchingId);
  }

  /**
   * Read native (system) time zone, default path.
   */
  @NonNull
  public static DateTimeZone getNativeDateTimeZone_EtcTimezone() throws Exception {
    return getNativeDateTimeZone_EtcTimezone(new File(TIMEZONE_PATH));
  }
  
  /**
   * Read native (system) time zone.
   */
  @NonNull
  public static DateTimeZone getNativeDateTimeZone_EtcTimezone(
    @NonNull final File timezoneFile
    ) throws Exception {
    if (!timezoneFile.exists()) {
      throw new IOException("getNativeDateTimeZone_EtcTimezone: Does not exist: " + timezoneFile.getAbsolutePath());
    }
    // The text is trimmed because the setter writes the ID followed by a newline. new String uses
    // the platform default charset.
    final String content = new String(Streams.readAllFromFile(timezoneFile)).trim();
    if (logger.isDebugEnabled()) {
      logger.debug(String.format("getNativeDateTimeZone_EtcTimezone: read contents of %s: %s",
        timezoneFile.getAbsolutePath(), content));
    }
    // Joda throws IllegalArgumentException if the file holds an ID it does not recognise.
    final DateTimeZone result = DateTimeZone.forID(content);
    if (logger.isDebugEnabled()) {
      logger.debug("getNativeDateTimeZone_EtcTimezone result: " + result.getID());
    }
    return result;
  }

  /**
   * Write native (system) time zone, default path.
   */
  static void setNativeDateTimeZone_EtcTimezone(@NonNull final DateTimeZone dateTimeZone) throws Exception {
    setNativeDateTimeZone_EtcTimezone(dateTimeZone, new File(TIMEZONE_PATH));
  }
  
  /**
   * Write native (system) time zone.
   */
  static void setNativeDateTimeZone_EtcTimezone(
    @NonNull final DateTimeZone dateTimeZone,
    @NonNull final File timezoneFile
    ) throws Exception {
    if (dateTimeZone == null) { throw new NullPointerException(); }
    logger.info("setNativeDateTimeZone_EtcTimezone: " + dateTimeZone.getID());
    // The file must already exist; this method never creates it.
    if (!timezoneFile.exists()) {
      throw new IOException("setNativeDateTimeZone_EtcTimezone: Does not exist: " + timezoneFile.getAbsolutePath());
    }
    // Writes the ID followed by a newline, the format the reader above trims back to the bare ID.
    final String content = dateTimeZone.getID() + "\n";
    Streams.writeToFile(timezoneFile, content.getBytes());
    logger.info(String.format("setNativeDateTimeZone_EtcTimezone: Wrote to %s: %s",
      timezoneFile.getAbsolutePath(), content.trim()));
  }

  /**
   * Set native date-time zone, via O/S only (not Java or Joda).
   * Does not check to see if Linux or super user - may be the
   * responsibility of caller.
   */
  static void setNativeDateTimeZone_Timedatectl(@NonNull final DateTimeZone dateTimeZone) throws Exception {
    if (dateTimeZone == null) { throw new NullPointerException(); }
    logger.info("setNativeDateTimeZone_Timedatectl: " + dateTimeZone.getID());
    // The zone ID is passed as an argument to set-timezone, and this path does not touch
    // /etc/localtime or /etc/timezone directly.
    Processes.executeProcess(String.format("timedatectl set-timezone %s", dateTimeZone.getID()),
      logger, "[setDateTimeZone timedatectl] ");
  }
  
  /**
   * @return Most Joda DateTimeZone refined ID. Needed as some IDs map to the
   * same Joda ID. These are important to detect for debugging; to avoid
   * this, we "refine" them. Ugh!
   */
  static String jodaRefinedId(@NonNull String id) {
    // Joda's forID maps an alias to its own canonical ID, and the checks below then collapse
    // canonical IDs whose zone files have the same bytes. For example, if a lookup yields
    // "Pacific/Honolulu", the result is "HST". An ID unknown to Joda makes forID throw
    // IllegalArgumentException.
    final String result = DateTimeZone.forID(id).getID();
    
    //  /debian/zoneinfo/Etc/UTC;/debian/zoneinfo/UTC
    if (result.equals("Etc/UTC")) {
      return "UTC";
    }
    
    if (result.equals("Pacific/Johnston") || result.equals("Pacific/Honolulu")) {
      return "HST";
    }
    
    //  /debian/zoneinfo/America/Anguilla;/debian/zoneinfo/America/Antigua;/debian/zoneinfo/America/Dominica;/debian/zoneinfo/America/Grenada;/debian/zoneinfo/America/Guadeloupe;/debian/zoneinfo/America/Montserrat;/debian/zoneinfo/America/Port_of_Spain;/debian/zoneinfo/America/St_Kitts;/debian/zoneinfo/America/St_Lucia;/debian/zoneinfo/America/St_Thomas;/debian/zoneinfo/America/St_Vincent;/debian/zoneinfo/America/Tortola;/debian/zoneinfo/US/Virgin
    if (result.equals("America/Anguilla") ||
        result.equals("America/Dominica") ||
        result.equals("America/Guadeloupe") ||
        result.equals("America/Montserrat") ||
        result.equals("America/Port_of_Spain") ||
        result.equals("America/St_Kitts") ||
        result.equals("America/St_Lucia") ||
        result.equals("America/St_Thomas") ||
        result.equals("America/St_Vincent") ||
        result.equals("America/Tortola") ||
        result.equals("America/St_Thomas")
        ) {
      return "America/Grenada";
    }
    
    // /debian/zoneinfo/America/Aruba;/debian/zoneinfo/America/Curacao
    if (result.equals("America/Curacao")) {
      return "America/Aruba";
    }
    
    // /debian/zoneinfo/Antarctica/McMurdo;/debian/zoneinfo/Pacific/Auckland;/debian/zoneinfo/Pacific/McMurdo
    if (result.equals("Antarctica/McMurdo")) {
      return "Pacific/Auckland";
    }
    
    // /debian/zoneinfo/Europe/Vaduz;/debian/zoneinfo/Europe/Zurich
    if (result.equals("Europe/Zurich")) {
      return "Europe/Vaduz";
    }
    
    // Any ID not listed above is returned in Joda's canonical form.
    return result;
  }
  
  /**
   * Take a set of "equivalent" IDs and find the best matching ID.
   * This just finds the shortest ID, ties broken by alphabet.
   */
  static String bestEquivalentId(final Set<String> ids) {
    // Copies the set into a list so it can be sorted. An empty set would make get(0) throw, so
    // callers must pass at least one ID.
    final List<String> sorted = new ArrayList<String>(ids);
    // This finds shortest ID.
    Collections.sort(sorted, new ChainedComparator(new StringLengthComparator(), new StringComparator()));
    if (logger.isTraceEnabled()) {
      for (int i = 0; i < sorted.size(); i++) {
        logger.trace(String.format("Sorted: %d: %s", i, sorted.get(i)));
      }
    }
    // Example: for {"B/xx", "A/yy", "UTC"}, "UTC" is sorted first because it has only three
    // characters. Between "A/yy" and "B/xx", alphabetical order would put "A/yy" ahead.
    return sorted.get(0);
  }
  
  static class StringLengthComparator implements Comparator<String> {
    @Override
    public int compare(final String o1, final String o2) {
      // Orders strings by length, shorter first. Strings of equal length compare as 0 and are
      // passed on to the next comparator in the chain.
      return Integer.compare(o1.length(), o2.length());
    }
  }
  
  static class StringComparator implements Comparator<String> {
    @Override
    public int compare(final String o1, final String o2) {
      // Natural String order, used to break ties between strings of the same length.
      return o1.compareTo(o2);
    }
  }
  
  /**
   * Applies its comparators in the order they were given to the constructor. The first nonzero
   * result decides, so later comparators only break ties.
   */
  static class ChainedComparator implements Comparator<String> {
    final List<Comparator<String>> comparators = new ArrayList<Comparator<String>>();
    public ChainedComparator(final Comparator<String>... comparators) {
      for (final Comparator<String> c : comparators) {
        this.comparators.add(c);
      }
    }
    
    @Override
    public int compare(final String o1, final String o2) {
      for (final Comparator<String> c : comparators) {
        final int result = c.compare(o1, o2);
        if (result != 0) {
          return result;
        }
      }
      // All comparators found the two strings equal.
      return 0;
    }
  }
  
  /**
   * Execute "date".
   * Does not use Joda or any Java date/time; purely an understanding of the
   * native O/S date/time - useful during synchronization if Java and O/S
   * are out of synch or otherwise unreliable.
   */
  public static String nativeDateStr() throws Exception {
    // trim removes the trailing newline from the command's output.
    return Processes.executeProcessStringResult("date", logger, "[date] ").trim();
  }
  
  /**
   * Correct Java and Joda time zones based on native O/S.
   */
  public static void correctTimeZoneFromNative() throws Exception {
    final DateTimeZone nativeDateTimeZone_EtcLocaltime = getNativeDateTimeZone_EtcLocaltime();
    final DateTimeZone nativeDateTimeZone_EtcTimezone = getNativeDateTimeZone_EtcTimezone();
    // The two native sources are compared after refining, so equivalent aliases do not count as a
    // mismatch. A mismatch here only logs a warning and changes nothing.
    if (!jodaRefinedId(nativeDateTimeZone_EtcTimezone.getID())
          .equals(jodaRefinedId(nativeDateTimeZone_EtcLocaltime.getID()))) {
      logger.warn(String.format("correctTimeZoneFromNative: /etc/timezone and /etc/localtime time zones do not match: %s %s",
        nativeDateTimeZone_EtcTimezone.getID(), nativeDateTimeZone_EtcLocaltime.getID()));
    }
    final DateTimeZone jodaDateTimeZone = DateTimeZone.getDefault();
    // /etc/timezone is treated as the authority. The Joda default is compared with it, not with
    // /etc/localtime.
    if (!jodaRefinedId(jodaDateTimeZone.getID()).equals(jodaRefinedId(nativeDateTimeZone_EtcTimezone.getID()))) {
      logger.warn(String.format("correctTimeZoneFromNative: Native (/etc/timezone) and Joda time zones do not match: %s %s, correcting Joda/Java time zone to be %s",
        nativeDateTimeZone_EtcTimezone.getID(), jodaDateTimeZone.getID(), nativeDateTimeZone_EtcTimezone.getID()));
      // Sets Joda first and then the JDK default, so both take the same ID as in
      // setDateTimeZone_Java.
      DateTimeZone.setDefault(nativeDateTimeZone_EtcTimezone);
      TimeZone.setDefault(TimeZone.getTimeZone(nativeDateTimeZone_EtcTimezone.getID()));
      logger.warn(String.format("Set Java/Joda time zones to: " + nativeDateTimeZone_EtcTimezone.getID()));
    }
    else {
      logger.info("correctTimeZoneFromNative: Native and Joda time zones match: " + jodaDateTimeZone.getID());
    }
  }
  
  /**
   * Invokes correctTimeZoneFromNative().
   * Does not throw exception, safe.
   * Is a no-op if not linux.
   */
  public static void safeCorrectTimeZoneFromNative() {
    try {
      // Off Linux the native files are not read at all, so a missing /etc/timezone elsewhere
      // causes no error.
      if (!Linux.isLinux()) {
        logger.info("safeCorrectTimeZoneFromNative: not linux, skipping");
        return;
      }
      correctTimeZoneFromNative();
    }
    catch (final Exception e) {
      // Any failure, such as a missing file or no matching zone, is logged here and never thrown
      // to the caller.
      logger.error(e, e);
    }
  }
  
  /**
   * Invoke 'ntpdate' CLI to update date/time from remote source.
   */
  public static void ntpDate() throws Exception {
    requireLinux();
    // requireLinux runs first; the command itself sets the clock from a remote time source.
    Processes.executeProcess("ntpdate-debian", logger, logPrefix);
  }
  
  /**
   * Results of "lsb_release -r", cleaned up a bit.
   */
  @CheckForNull
  public static String lsbReleaseRelease() {
    try {
      String lsbReleaseRelease = Processes.executeProcessStringResult("lsb_release -r", logger, logPrefix);
      // Output such as "Release:\tX" becomes "X". Output without that prefix is returned as it is,
      // untrimmed.
      if (lsbReleaseRelease.startsWith("Release:")) {
        lsbReleaseRelease = lsbReleaseRelease.substring("Release:".length()).trim();
      }
      return lsbReleaseRelease;      
    }
    catch (final Exception e) {
      logger.warn(e);
      // Any failure to run or read the command gives null instead of an exception.
      return null;
    }
  }
  
  public static void dpkgInstall(@NonNull final File debFile) throws Exception {
    if (debFile == null) { throw new IllegalArgumentException(); }
    logger.info("dpkgInstall: " + debFile.getAbsolutePath());
    // dpkg -i installs the package at the absolute path of the file.
    Processes.executeProcess(String.format("dpkg -i %s", debFile.getAbsolutePath()), logger, logPrefix);
  }
  
  public static void dpkgInfo(@NonNull final File debFile) throws Exception {
    if (debFile == null) { throw new IllegalArgumentException(); }
    // dpkg -I only prints the package's control information; nothing is installed.
    Processes.executeProcess(String.format("dpkg -I %s", debFile.getAbsolutePath()), logger, logPrefix);
  }
  
  public static boolean isSerialPort(@CheckForNull final String address) {
    if (address == null) return false;
    // The test is purely on the text: any address that begins with the DEVICES_PATH text counts,
    // and the device is never opened.
    return address.startsWith(DEVICES_PATH);
  }
  
  public static boolean isExecutable(String filePath) {
    Path path = Paths.get(filePath);
    try {
        // Only the owner's execute bit is checked; group and other bits are ignored.
        Set<PosixFilePermission> permissions = java.nio.file.Files.getPosixFilePermissions(path);
        return permissions.contains(PosixFilePermission.OWNER_EXECUTE);
    } catch (Exception e) {
        logger.warn("Failed to read permissions for " + filePath + ": " + e);
        // A missing file, or a file system without POSIX permissions, makes the call throw. That
        // is logged and reported as not executable.
        return false;
    }
  }
  
}
