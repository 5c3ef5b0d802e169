package z9.db;

import java.sql.Date;
import java.sql.Time;
import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.sched.Hol;
import z9.util.Dates;

/**
 * Orders {@link Hol}s chronologically by date, then start and stop time, then unid. A null date or
 * start sorts first; a null stop means the end of the day and sorts last.
 */
@Obfuscate
public class HolComparator implements Comparator<Hol> {

  private static final Comparator<Date> DATES = Comparator.nullsFirst(Dates::compareSqlDates);
  private static final Comparator<Time> STARTS = Comparator.nullsFirst(Dates::compareSqlTimes);
  /**
   * Unlike the start, a null stop sorts after every time, because it stands for the end of the
   * day.
   */
  private static final Comparator<Time> STOPS = Comparator.nullsLast(Dates::compareSqlTimes);
  private static final Comparator<Hol> UNIDS = new IntUniqueComparator<>();

  @Override
  public int compare(Hol o1, Hol o2) {
    // The date step goes through compareDates so a subclass can change only how dates compare and
    // keep the time and unid tie-breaks.
    int result = compareDates(o1.getDate(), o2.getDate());
    if (result == 0) result = STARTS.compare(o1.getStart(), o2.getStart());
    if (result == 0) result = STOPS.compare(o1.getStop(), o2.getStop());
    // Unid last, so two holidays with the same date and times compare as 0 only if their unids
    // also compare equal.
    if (result == 0) result = UNIDS.compare(o1, o2);
    return result;
  }

  /** Compares the dates of two holidays; nulls first. */
  protected int compareDates(Date d1, Date d2) {
    return DATES.compare(d1, d2);
  }

} // HolComparator
