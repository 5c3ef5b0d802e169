/*
 * Implements the schedule-restriction check as an unconditional denial. Every call logs a warning
 * and returns false, whatever the time, restriction or holiday calendar, including null ones.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.sched.HolCal;
import z9.om.sched.SchedRestriction;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Evaluator that never passes a schedule restriction.
 */
@Obfuscate
public class NeverSchedRestrictionEvaluator implements SchedRestrictionEvaluator {

  private static final Logger logger =
    UnobfuscatedLoggerFactory.getLogger(NeverSchedRestrictionEvaluator.class,
      "z9.drivers.access", "NeverSchedRestrictionEvaluator");
  
  @Override
  public boolean passesSchedRestriction(
    @NonNull DateTime now, @CheckForNull SchedRestriction schedRestriction, @CheckForNull HolCal holCal) {
    // Logged on every call, so each denial this evaluator makes shows up in the log.
    logger.warn("passesSchedRestriction: returning false");
    return false;
  }

}
