package z9.db;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import z9.obfuscation.Obfuscate;

/**
 * Applies the given comparators in order; the first one that does not return 0 decides.
 */
@Obfuscate
public class CompoundComparator<T> implements Comparator<T> {

  private final List<Comparator<? super T>> comparators;

  @SafeVarargs
  public CompoundComparator(Comparator<? super T>... comparators) {
    // Arrays.asList wraps the varargs array without copying it, so an array passed in directly
    // stays shared with the caller.
    this.comparators = Arrays.asList(comparators);
  }

  @Override
  public int compare(T o1, T o2) {
    for (Comparator<? super T> comparator : comparators) {
      final int result = comparator.compare(o1, o2);
      if (result != 0) {
        return result;
      }
    }
    // Also the result when no comparators were given: every pair then compares equal.
    return 0;
  }

}
