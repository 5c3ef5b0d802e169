package z9.db;

import java.sql.Date;
import java.time.MonthDay;
import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.sched.Hol;

/**
 * Like {@link HolComparator}, but the dates are compared by month and day only, so holidays of
 * different years are ordered as within one year.
 */
@Obfuscate
public class HolComparator_IgnoreYear extends HolComparator {

  /**
   * MonthDay keeps 29 February, so it sorts between 28 February and 1 March whatever the year.
   */
  private static final Comparator<Date> MONTH_DAYS =
      Comparator.nullsFirst(Comparator.comparing((Date d) -> MonthDay.from(d.toLocalDate())));

  @Override
  protected int compareDates(Date d1, Date d2) {
    return MONTH_DAYS.compare(d1, d2);
  }

} // HolComparator_IgnoreYear
