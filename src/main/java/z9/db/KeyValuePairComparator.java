/*
 * Gives key-value pairs a total order in two levels. The string key is compared first, and the
 * string value only breaks ties. Both use case-sensitive natural String order with a null-safe
 * helper.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;

/**
 * Orders {@link KeyValuePair}s by key, then by value; nulls sort first.
 */
@Obfuscate
public class KeyValuePairComparator implements Comparator<KeyValuePair> {

  @Override
  public int compare(@CheckForNull KeyValuePair o1, @CheckForNull KeyValuePair o2) {
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o1 == null) {
      return -1;
    } else if (o2 == null) {
      return 1;
    }

    // Example: ("a","z") sorts before ("b","a") because the keys decide. Values are compared only
    // when the keys are equal or both null.
    final int result = compareStrings(o1.getKeyStr(), o2.getKeyStr());
    if (result != 0) {
      return result;
    }
    return compareStrings(o1.getValueStr(), o2.getValueStr());
  }

  /**
   * Two nulls compare as equal, so pairs whose keys are both null fall through to the value
   * comparison.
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
