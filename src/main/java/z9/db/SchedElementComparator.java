package z9.db;

import java.sql.Date;
import java.sql.Time;
import java.util.Comparator;
import java.util.Set;

import z9.obfuscation.Obfuscate;
import z9.om.sched.SchedCustomCycle;
import z9.om.sched.SchedDay;
import z9.om.sched.SchedElement;
import z9.util.Dates;
import z9.util.NullSafe;

/**
 * Compares two {@link SchedElement}s and orders them chronologically according to start time. In the event of a tie this will continue to check.
 *
 */
@Obfuscate
public class SchedElementComparator implements Comparator<SchedElement> {
  /**
   * Compares the schedule elements by their start, stop, plus days, holiday checkbox, sched days, level, holiday types,
   * custom cycle and unid.
   *
   * @param o1 object one to compare
   * @param o2 object two to compare
   *
   * @return a negative integer, zero or a positive integer as o1 is less than, equal to or greater than o2
   */
  @Override
  public int compare(SchedElement o1, SchedElement o2) {
    // Nulls sort first. The same rule applies to each nullable field below.
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o1 == null) {
      return -1;
    } else if (o2 == null) {
      return 1;
    }

    Time val1 = o1.getStart();
    Time val2 = o2.getStart();
    if (val1 == null && val2 == null) {
      // Two null starts tie on this field and the later fields decide. The same holds for null
      // stops, levels, custom cycles, cycle starts and periods.
    } else if (val1 == null) {
      return -1;
    } else if (val2 == null) {
      return 1;
    }
    int result = val1 == null ? 0 : Dates.compareSqlTimes(val1, val2);
    if (result != 0) return result;

    val1 = o1.getStop();
    val2 = o2.getStop();
    if (val1 == null && val2 == null) {
    } else if (val1 == null) {
      return -1;
    } else if (val2 == null) {
      return 1;
    }
    result = val1 == null ? 0 : Dates.compareSqlTimes(val1, val2);
    if (result != 0) return result;

    Integer i1 = o1.getPlusDays();
    Integer i2 = o2.getPlusDays();
    // plusDays is unboxed without a null check, so a null value throws NullPointerException.
    result = i1.compareTo(i2);
    if (result != 0) return result;

    i1 = o1.isHolidays() ? 1 : 0;
    i2 = o2.isHolidays() ? 1 : 0;
    result = i1.compareTo(i2);
    if (result != 0) return result;

    // Days are compared in enum order. The first day present in only one element decides, and the
    // element that has it sorts after.
    for (SchedDay schedDay : SchedDay.values()) {
      i1 = o1.getSchedDays() == null ? 0 : o1.getSchedDays().contains(schedDay) ? 1 : 0;
      i2 = o2.getSchedDays() == null ? 0 : o2.getSchedDays().contains(schedDay) ? 1 : 0;
      result = i1.compareTo(i2);
      if (result != 0) return result;
    }

    // The level can be null.
    i1 = o1.getLevel();
    i2 = o2.getLevel();
    if (i1 == null && i2 == null) {
    } else if (i1 == null) {
      return -1;
    } else if (i2 == null) {
      return 1;
    }
    result = i1 == null ? 0 : i1.compareTo(i2);
    if (result != 0) {
      return result;
    }
    
    // Holiday types are compared as sets of unids. The smallest unid present in only one set
    // decides, and the element that has it sorts after.
    Set<Integer> holTypeUnids1 = DbFacade.toUnidSet(o1.getHolTypes());
    Set<Integer> holTypeUnids2 = DbFacade.toUnidSet(o2.getHolTypes());
    Integer min1 = null;
    for (Integer i : holTypeUnids1) {
      if (!holTypeUnids2.contains(i) && (min1 == null || i < min1)) {
        min1 = i;
      }
    }
    Integer min2 = null;
    for (Integer i : holTypeUnids2) {
      if (!holTypeUnids1.contains(i) && (min2 == null || i < min2)) {
        min2 = i;
      }
    }
    if (min1 != null || min2 != null) {
      return (min2 == null || (min1 != null && min1 < min2)) ? 1 : -1;
    }

    SchedCustomCycle val3 = o1.getCustomCycle();
    SchedCustomCycle val4 = o2.getCustomCycle();
    if (val3 == null && val4 == null) {
      // Two absent cycles compare as two empty ones.
      val3 = val4 = new SchedCustomCycle();
    } else if (val3 == null) {
      return -1;
    } else if (val4 == null) {
      return 1;
    }

    // The boolean can be null.
    i1 = NullSafe.equals(val3.getEnabled(), true) ? 1 : 0;
    i2 = NullSafe.equals(val4.getEnabled(), true) ? 1 : 0;
    result = i1.compareTo(i2);
    if (result != 0) {
      return result;
    }

    Date d1 = val3.getStart();
    Date d2 = val4.getStart();
    if (d1 == null && d2 == null) {
    } else if (d1 == null) {
      return -1;
    } else if (d2 == null) {
      return 1;
    }
    result = d1 == null ? 0 : d1.compareTo(d2);
    if (result != 0) {
      return result;
    }

    i1 = val3.getPeriod();
    i2 = val4.getPeriod();
    if (i1 == null && i2 == null) {
    } else if (i1 == null) {
      return -1;
    } else if (i2 == null) {
      return 1;
    }
    result = i1 == null ? 0 : i1.compareTo(i2);
    if (result != 0) {
      return result;
    }

    // Loops up to o1's period, which equals o2's period by now; without a period there is no
    // loop. Each cycle day present only in o2 sorts o1 first.
    for (int i = 0; val3.getPeriod() != null && i < val3.getPeriod(); i++) {
      i1 = o1.getCustomCycleDays() == null ? 0 : o1.getCustomCycleDays().contains(i) ? 1 : 0;
      i2 = o2.getCustomCycleDays() == null ? 0 : o2.getCustomCycleDays().contains(i) ? 1 : 0;
      result = i1.compareTo(i2);
      if (result != 0) return result;
    }
    
    // order by unid
    i1 = o1.getUnid();
    i2 = o2.getUnid();
    if (i1 == null && i2 == null) {
      return 0;
    } else if (i1 == null) {
      return -1;
    } else if (i2 == null) {
      return 1;
    }
    result = i1.compareTo(i2);
    if (result != 0) {
      return result;
    }
    
    // A 0 here means every field matched, including unid.
    return 0;
  } // compare

} // SchedElementComparator
