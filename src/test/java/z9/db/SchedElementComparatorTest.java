/*
 * Checks two properties of the comparator. Two elements that differ only in their holiday types
 * compare as unequal, and swapping them flips the sign. Elements with no times set are still
 * ordered by their unids.
 */
package z9.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.sql.Time;
import java.util.Set;

import org.junit.jupiter.api.Test;

import z9.om.sched.HolType;
import z9.om.sched.SchedElement;

/**
 * The order PolicyDriver sorts schedule elements in before it pairs two schedules element by element.
 */
class SchedElementComparatorTest {

    /**
     * Each element gets start 08:00, stop 17:00, zero plus days and level 1, so two elements
     * differ only in the unid of their single holiday type.
     */
    private static SchedElement element(int holTypeUnid) {
        SchedElement e = new SchedElement();
        e.setStart(Time.valueOf("08:00:00"));
        e.setStop(Time.valueOf("17:00:00"));
        e.setPlusDays(0);
        e.setLevel(1);
        HolType holType = new HolType();
        holType.setUnid(holTypeUnid);
        e.setHolTypes(Set.of(holType));
        return e;
    }

    @Test
    void elementsDifferingOnlyInHolidayTypesOrderOneWay() {
        SchedElementComparator c = new SchedElementComparator();
        SchedElement x = element(1), y = element(2);
        assertNotEquals(0, c.compare(x, y));
        // Swapping the arguments must flip the sign of the result.
        assertEquals(-Integer.signum(c.compare(x, y)), Integer.signum(c.compare(y, x)));
    }

    @Test
    void elementsWithoutTimesAreStillOrderedByTheirUnids() {
        // Bare elements have no start or stop, so unid 1 against 2 must give a negative result.
        SchedElement x = new SchedElement(), y = new SchedElement();
        x.setUnid(1);
        y.setUnid(2);
        assertEquals(-1, Integer.signum(new SchedElementComparator().compare(x, y)));
    }
}
