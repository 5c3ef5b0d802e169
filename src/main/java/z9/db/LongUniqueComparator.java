/*
 * Orders LongUnique objects on their Long id alone, with two null checks: the objects first, then
 * their ids.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.LongUnique;

/**
 * Orders {@link LongUnique}s by unid; null objects and null unids sort first.
 */
@Obfuscate
public class LongUniqueComparator<T extends LongUnique> implements Comparator<T> {

  @Override
  public int compare(@CheckForNull T o1, @CheckForNull T o2) {
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o1 == null) {
      return -1;
    } else if (o2 == null) {
      return 1;
    }

    // Objects with equal unids compare as 0 whatever else differs, so a sorted set using this
    // comparator keeps only one of them.
    final Long l1 = o1.getUnid();
    final Long l2 = o2.getUnid();
    if (l1 == null && l2 == null) {
      return 0;
    } else if (l1 == null) {
      return -1;
    } else if (l2 == null) {
      return 1;
    }
    // Long.compareTo compares numerically, so no subtraction overflow can occur.
    return l1.compareTo(l2);
  }

}
