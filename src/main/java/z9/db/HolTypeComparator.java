package z9.db;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.sched.HolType;

/**
 * Orders {@link HolType}s by name, ignoring case, then by unid; null names sort first.
 */
@Obfuscate
public class HolTypeComparator implements Comparator<HolType> {

  private static final Comparator<String> NAMES = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);
  private static final Comparator<HolType> UNIDS = new IntUniqueComparator<>();

  @Override
  public int compare(HolType o1, HolType o2) {
    int result = NAMES.compare(o1.getName(), o2.getName());
    // Names equal but for case, e.g. "Public" and "public", are then told apart by unid, so a
    // sorted set keeps both.
    if (result == 0) result = UNIDS.compare(o1, o2);
    return result;
  }

} // HolTypeComparator
