/*
 * Ranks time zones in three stages, each consulted only when the earlier ones tie. Zones that
 * share a standard offset therefore come out sorted by name in case-sensitive order.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.api.TimeZone;

/**
 * Orders {@link TimeZone}s by standard offset, then by display name, then by ID; nulls sort first.
 */
@Obfuscate
public class TimeZoneComparator implements Comparator<TimeZone> {

  @Override
  public int compare(@CheckForNull TimeZone o1, @CheckForNull TimeZone o2) {
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o1 == null) {
      return -1;
    } else if (o2 == null) {
      return 1;
    }

    // Integer.compare is used instead of subtracting offsets, which avoids int overflow.
    int result = Integer.compare(o1.getStandardOffset(), o2.getStandardOffset());
    if (result != 0) {
      return result;
    }
    result = compareStrings(o1.getName(), o2.getName());
    if (result != 0) {
      return result;
    }
    // getUnid is a String here and is the last tie-breaker. Two zones compare as 0 only when
    // offset, name and unid all match.
    return compareStrings(o1.getUnid(), o2.getUnid());
  }

  /**
   * Two nulls compare as equal, so a pair of nameless zones falls through to the unid comparison.
   */
  private static int compareStrings(@CheckForNull String s1, @CheckForNull String s2) {
    if (s1 == null && s2 == null) {
      return 0;
    } else if (s1 == null) {
      return -1;
    } else if (s2 == null) {
      return 1;
    }
    return s1.compareTo(s2);
  }

}
