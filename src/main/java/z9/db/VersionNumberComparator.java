package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;

/**
 * Orders dotted version numbers part by part, numerically where both parts are digits, so that
 * "1.10.0" comes after "1.9.2". A part that is not all digits is compared as text and sorts after
 * a numeric part; when one version is a prefix of the other, the shorter one sorts first.
 */
@Obfuscate
public class VersionNumberComparator implements Comparator<String> {

  /**
   * @return true when s is one or more dot-separated parts made of decimal digits only, e.g.
   *         "2.31.5"
   */
  public static boolean isParseable(@CheckForNull String s) {
    if (s == null) {
      return false;
    }
    // Limit -1 keeps trailing empty parts, so "1.2." and "" are not parseable: an empty part is
    // not numeric.
    for (String part : s.split("\\.", -1)) {
      if (!isNumeric(part)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int compare(@NonNull String o1, @NonNull String o2) {
    // With limit -1, "1.2." has three parts, the last one empty; that empty part counts as text
    // and sorts after any numeric part.
    final String[] parts1 = o1.split("\\.", -1);
    final String[] parts2 = o2.split("\\.", -1);
    for (int i = 0; i < parts1.length && i < parts2.length; i++) {
      final int result = comparePart(parts1[i], parts2[i]);
      if (result != 0) {
        return result;
      }
    }
    // All shared parts compare equal: the version with more parts is later, e.g. "1.2" before
    // "1.2.0".
    return Integer.compare(parts1.length, parts2.length);
  }

  private static int comparePart(@NonNull String p1, @NonNull String p2) {
    final boolean numeric1 = isNumeric(p1);
    final boolean numeric2 = isNumeric(p2);
    if (numeric1 && numeric2) {
      // Compared as digit strings without leading zeros, so no part is too long to compare.
      final String d1 = stripLeadingZeros(p1);
      final String d2 = stripLeadingZeros(p2);
      // With leading zeros gone, the longer digit string is the larger number: "10" after "9",
      // although as text "10" comes first. "1.07" and "1.7" compare as 0.
      if (d1.length() != d2.length()) {
        return Integer.compare(d1.length(), d2.length());
      }
      return d1.compareTo(d2);
    } else if (numeric1) {
      // A number sorts before text in the same position, e.g. "1.2" before "1.beta".
      return -1;
    } else if (numeric2) {
      return 1;
    }
    return p1.compareTo(p2);
  }

  private static boolean isNumeric(@NonNull String part) {
    if (part.isEmpty()) {
      return false;
    }
    for (int i = 0; i < part.length(); i++) {
      final char c = part.charAt(i);
      // Only ASCII digits count; digits of other scripts make the part text.
      if (c < '0' || c > '9') {
        return false;
      }
    }
    return true;
  }

  @NonNull
  private static String stripLeadingZeros(@NonNull String digits) {
    int i = 0;
    // Stops one short of the end so that "000" becomes "0" and never an empty string.
    while (i < digits.length() - 1 && digits.charAt(i) == '0') {
      i++;
    }
    return digits.substring(i);
  }

}
