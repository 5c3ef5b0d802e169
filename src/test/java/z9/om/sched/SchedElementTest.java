/*
 * Checks that the SchedElement copy constructor gives the copy its own custom and calendar cycle
 * objects, so setting period and interval on the copy leaves the source unchanged.
 */
package z9.om.sched;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Independence of a copied schedule element from its source.
 */
class SchedElementTest {

    @Test
    void changingCopiedCyclesLeavesSourceUnchanged() {
        SchedElement src = new SchedElement();
        src.getCustomCycle().setPeriod(3);
        src.getCalendarCycle().setInterval(2);

        SchedElement copy = new SchedElement(src);
        copy.getCustomCycle().setPeriod(5);
        copy.getCalendarCycle().setInterval(4);

        // Had the copy shared cycle objects with the source, these would read 5 and 4.
        assertEquals(3, src.getCustomCycle().getPeriod());
        assertEquals(2, src.getCalendarCycle().getInterval());
        assertEquals(5, copy.getCustomCycle().getPeriod());
    }
}
