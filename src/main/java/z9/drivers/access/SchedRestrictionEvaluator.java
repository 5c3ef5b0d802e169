package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import z9.obfuscation.Obfuscate;
import z9.om.sched.HolCal;
import z9.om.sched.SchedRestriction;

/**
 * Evaluates whether a time passes a schedule restriction.
 */
@Obfuscate
public interface SchedRestrictionEvaluator {

  /**
   * @param dateTime the time to evaluate
   */
  boolean passesSchedRestriction(
    @NonNull DateTime dateTime,
    @CheckForNull SchedRestriction schedRestriction,
    @CheckForNull HolCal systemHolidayCalendar);

  /**
   * Sets the date-time zone prior to calculation.
   * @param zone the zone the dateTime is converted to before evaluation
   */
  default boolean passesSchedRestriction(
    @NonNull DateTime dateTime,
    @CheckForNull SchedRestriction schedRestriction,
    @CheckForNull HolCal systemHolidayCalendar,
    @NonNull DateTimeZone zone) {
    // Converting the zone keeps the same instant but changes its local fields, so schedule times
    // are read as wall-clock times in the given zone.
    return passesSchedRestriction(dateTime.withZone(zone), schedRestriction, systemHolidayCalendar);
  }
}
