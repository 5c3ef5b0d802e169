package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedRestriction;

/**
 * A SchedRestrictionEvaluator that evaluates sched restrictions without any
 * dynamic state of the environment.
 */
@Obfuscate
public class StaticSchedRestrictionEvaluator implements SchedRestrictionEvaluator {

    @Override
    public boolean passesSchedRestriction(@NonNull DateTime dateTime,
                                          @CheckForNull SchedRestriction schedRestriction,
                                          @CheckForNull HolCal holCal) {
        // A missing restriction always passes.
        if (schedRestriction == null) {
            //no restriction
            return true;
        }

        //evaluate the sched at the level held in the restriction
        Sched sched = schedRestriction.getSched();
        // The holiday calendar and the restriction's level decide whether dateTime falls inside
        // the sched.
        boolean match = RestrictionEvaluator.inSched(dateTime, sched, holCal, schedRestriction
                .getLevel(),
                null);

        // XOR with invert: for example, inside the sched with invert true gives false.
        match = (match != schedRestriction.getInvert());
        return match;
    }

}
