package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import z9.obfuscation.Obfuscate;
import z9.om.sched.HolCal;
import z9.om.sched.SchedRestriction;

/**
 * An {@link SchedRestrictionEvaluator} implementation which uses a delegate
 * {@link SchedRestrictionEvaluator} object with a set {@link DateTimeZone} for
 * {@link #passesSchedRestriction(DateTime, SchedRestriction, HolCal)}.
 * {@link #passesSchedRestriction(DateTime, SchedRestriction, HolCal, DateTimeZone)}
 * is passed through.</p>
 * <p>
 * Access zones normally have their own time zones. This makes the normal access
 * zone time zone universal if the multi-zone capability of SchedRestrictionEval
 * is not needed.
 */
@Obfuscate
public final class ZonedSchedRestrictionEvaluator implements
        SchedRestrictionEvaluator {
    @NonNull
    private final SchedRestrictionEvaluator delegate;
    @NonNull
    private final DateTimeZone timeZone;

    /**
     * Constructs a new {@link ZonedSchedRestrictionEvaluator} object from a
     * delegate {@link SchedRestrictionEvaluator} object and a target
     * {@link DateTimeZone}.
     */
    public ZonedSchedRestrictionEvaluator(
            @NonNull SchedRestrictionEvaluator delegate,
            @NonNull DateTimeZone timeZone) {
        // Neither argument is checked here; a null only surfaces when an evaluation call reaches
        // the delegate.
        this.delegate = delegate;
        this.timeZone = timeZone;
    }

    /**
     * Returns the target time zone that this {@link ZonedSchedRestrictionEvaluator}
     * matches {@link DateTime} objects against with
     * {@link #passesSchedRestriction(DateTime, SchedRestriction, HolCal)}.
     */
    @NonNull
    public DateTimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public boolean passesSchedRestriction(@NonNull DateTime dateTime,
            @CheckForNull SchedRestriction schedRestriction,
            @CheckForNull HolCal holCal) {
        // The three-argument form always applies this evaluator's fixed zone, so callers that hold
        // only this interface get the access zone's time zone without passing it.
        return delegate.passesSchedRestriction(dateTime, schedRestriction,
                holCal, timeZone);
    }

    @Override
    public boolean passesSchedRestriction(@NonNull DateTime dateTime,
            @CheckForNull SchedRestriction schedRestriction,
            @CheckForNull HolCal holCal,
            @NonNull DateTimeZone definingTimeZone) {
        // An explicit defining zone wins over the fixed one; the stored zone is ignored here.
        return delegate.passesSchedRestriction(dateTime, schedRestriction,
                holCal, definingTimeZone);
    }
}
