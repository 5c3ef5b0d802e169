package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.dev.types.DoorModeType;
import z9.om.sched.SchedLevel;

/**
 * Orders {@link SchedLevel}s by door mode type, in the enum's declaration order; null levels and
 * null door mode types sort first.
 */
@Obfuscate
public class SchedLevelComparator implements Comparator<SchedLevel> {

  @Override
  public int compare(@CheckForNull SchedLevel o1, @CheckForNull SchedLevel o2) {
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o1 == null) {
      return -1;
    } else if (o2 == null) {
      return 1;
    }

    final DoorModeType t1 = o1.getDoorModeType();
    final DoorModeType t2 = o2.getDoorModeType();
    if (t1 == null && t2 == null) {
      return 0;
    } else if (t1 == null) {
      return -1;
    } else if (t2 == null) {
      return 1;
    }
    // Enum compareTo follows declaration order, so reordering the DoorModeType constants changes
    // this sort.
    return t1.compareTo(t2);
  }

}
