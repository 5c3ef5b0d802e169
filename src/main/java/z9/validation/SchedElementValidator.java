/*
 * Checks one schedule element in two stages: first the time window, then the calendar-cycle rules
 * in isCalendarCycleValid. Each failing rule logs its reason at info level and returns false at
 * once, so only the first broken rule is reported. The DISABLE system property skips both stages.
 */
package z9.validation;

import java.sql.Time;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.SchedCalendarCycle;
import z9.om.sched.SchedElement;
import z9.om.sched.SchedFreq;
import z9.util.Dates;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class SchedElementValidator implements ConstraintValidator<SchedElementValid, SchedElement> {

  private static final Logger logger = LogManager.getLogger(SchedElementValidator.class);

  private static final boolean DISABLE = NullSafe.equals(System.getProperty("SchedElementValidator.DISABLE"), "true");

  public SchedElementValidator() {
  }

  @Override
  public void initialize(SchedElementValid constraintAnnotation) {
  }

  @Override
  public boolean isValid(SchedElement value, ConstraintValidatorContext constraintValidatorContext) {

    if (DISABLE) {
      if(logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
      return true;
    }

    Time start = value.getStart();
    Time stop = value.getStop();

    // With both times set and plusDays 0, stop must be strictly later than start: 09:00 to 17:00
    // passes, 09:00 to 09:00 fails as '=', and 17:00 to 09:00 fails as '>'. Any non-zero plusDays
    // skips this ordering check.
    if (stop != null && start != null) {
      if (value.getPlusDays() == 0) {
        int result = Dates.compareSqlTimes(start, stop);
        if (result >= 0) {
          logger.info(String.format(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false: plusDays = %d and start %s stop: %s %s", value.getPlusDays(), result > 0 ? ">" : "=", start, stop));
          return false;
        }
      }
    }

    if (!isCalendarCycleValid(value)) {
      return false;
    }

    return true;
  }

  /**
   * Applies its rules in a fixed order and returns at the first failure. Later rules can rely on
   * the earlier ones having passed, for example on a non-null freq and calendarCycle.
   */
  private boolean isCalendarCycleValid(SchedElement value) {
    SchedCalendarCycle calendarCycle = value.getCalendarCycle();
    SchedFreq freq = calendarCycle == null ? null : calendarCycle.getFreq();
    boolean hasMonthDays = value.getMonthDays() != null && !value.getMonthDays().isEmpty();

    // With no calendar cycle or no freq, the only rule is that monthDays must be empty.
    if (freq == null) {
      if (hasMonthDays) {
        logger.info(Logging.logPrefix(value) + "isCalendarCycleValid(" + Logging.toRefString(value) + "): false: monthDays set without a calendarCycle freq");
        return false;
      }
      return true;
    }

    // A calendar cycle with a freq cannot coexist with a custom cycle whose enabled flag equals
    // true; a custom cycle that is present but disabled is allowed.
    if (value.getCustomCycle() != null && NullSafe.equals(value.getCustomCycle().getEnabled(), true)) {
      logger.info(Logging.logPrefix(value) + "isCalendarCycleValid(" + Logging.toRefString(value) + "): false: calendarCycle and an enabled customCycle are mutually exclusive");
      return false;
    }

    boolean monthlyOrYearly = freq == SchedFreq.MONTHLY || freq == SchedFreq.YEARLY;

    // Example: an ordinal with MONTHLY freq but an empty schedDays set fails here, and so does an
    // ordinal with any freq other than MONTHLY or YEARLY.
    if (calendarCycle.getOrdinal() != null && (!monthlyOrYearly || value.getSchedDays() == null || value.getSchedDays().isEmpty())) {
      logger.info(Logging.logPrefix(value) + "isCalendarCycleValid(" + Logging.toRefString(value) + "): false: ordinal requires a MONTHLY/YEARLY freq and at least one schedDay");
      return false;
    }

    if (hasMonthDays) {
      if (!monthlyOrYearly) {
        logger.info(Logging.logPrefix(value) + "isCalendarCycleValid(" + Logging.toRefString(value) + "): false: monthDays require a MONTHLY/YEARLY freq");
        return false;
      }
      for (Integer monthDay : value.getMonthDays()) {
        // Valid month days are 1 to 31 and -31 to -1. So 31 and -31 pass, while 0, 32 and null
        // fail.
        if (monthDay == null || monthDay == 0 || monthDay < -31 || monthDay > 31) {
          logger.info(String.format(Logging.logPrefix(value) + "isCalendarCycleValid(" + Logging.toRefString(value) + "): false: monthDay out of range: %s", monthDay));
          return false;
        }
      }
    }

    if (freq == SchedFreq.YEARLY && calendarCycle.getMonth() == null) {
      logger.info(Logging.logPrefix(value) + "isCalendarCycleValid(" + Logging.toRefString(value) + "): false: YEARLY freq requires an anchor month");
      return false;
    }

    return true;
  }
}
