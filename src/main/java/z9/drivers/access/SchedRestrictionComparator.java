package z9.drivers.access;

import java.util.Comparator;

import z9.db.IntUniqueComparator;
import z9.obfuscation.Obfuscate;
import z9.om.sched.SchedRestriction;

/**
 * <ul>
 * <li>if SchedRestriction1 == SchedRestriction2, return 0</li>
 * <li>if Sched1 &lt; Sched2, return -1</li>
 * <li>if Sched1 > Sched2, return 1</li>
 * <li>if Level1 &lt; Level2, return -1</li>
 * <li>if Level1 > Level2, return 1</li>
 * <li>return 0</li>
 * </ul>
 */
@Obfuscate
class SchedRestrictionComparator implements Comparator<SchedRestriction> {
  private final IntUniqueComparator intUniqueComparator;
  private final SchedLevelComparator schedLevelComparator;
  
  public SchedRestrictionComparator() {
    intUniqueComparator = new IntUniqueComparator();
    schedLevelComparator = new SchedLevelComparator();
  }
  
  @Override
  public int compare(SchedRestriction o1, SchedRestriction o2) {
    if ( null == o1 && null == o2 ) {
      return 0;
    }
    if ( null == o1 ) {
      return -1;
    }
    if ( null == o2 ) {
      return 1;
    }
    // The null checks here can never be true after the checks above, so only isEmpty decides. An
    // empty restriction sorts before any non-empty one.
    if ( (null == o1 || o1.isEmpty()) && (null == o2 || o2.isEmpty()) ) {
      return 0;
    }
    if ( (null == o1 || o1.isEmpty()) ) {
      return -1;
    }
    if ( (null == o2 || o2.isEmpty() )) {
      return 1;
    }
    if ( o1.isNever() && o2.isNever() ) {
      return 0;
    }
    // A "never" restriction sorts after every other non-empty restriction.
    if ( o2.isNever() ) {
      return -1;
    }
    if ( o1.isNever() ) {
      return 1;
    }

    int result;
    // Among ordinary restrictions, the schedule decides first and the level breaks ties.
    result = intUniqueComparator.compare(o1.getSched(), o2.getSched());
    if ( 0 != result ) {
      return result;
    }
    result = schedLevelComparator.compare(o1.getLevel(), o2.getLevel());
    if ( 0 != result ) {
      return result;
    }
    return 0;
  }


}
