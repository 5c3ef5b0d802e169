package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.IntUnique;

/**
 * Orders {@link IntUnique}s by unid; null objects and null unids sort first. Objects with equal
 * unids compare as 0, so a TreeSet built with it holds each unid once.
 */
@Obfuscate
public class IntUniqueComparator<T extends IntUnique> implements Comparator<T> {

  @Override
  public int compare(@CheckForNull T o1, @CheckForNull T o2) {
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o1 == null) {
      return -1;
    } else if (o2 == null) {
      return 1;
    }

    // Two objects that both have null unids compare as 0, so a TreeSet keeps only one of them.
    final Integer i1 = o1.getUnid();
    final Integer i2 = o2.getUnid();
    if (i1 == null && i2 == null) {
      return 0;
    } else if (i1 == null) {
      return -1;
    } else if (i2 == null) {
      return 1;
    }
    // Integer.compareTo rather than subtracting, which could overflow and reverse the order for
    // unids far apart.
    return i1.compareTo(i2);
  }

}
