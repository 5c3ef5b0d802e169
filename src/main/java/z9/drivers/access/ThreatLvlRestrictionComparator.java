/*
 * Orders ThreatLvlRestriction objects: null first, then empty ones, then non-empty ones compared
 * by the threat levels each effectively covers, with containment flipped when invert is set.
 * Levels are checked in ThreatLvl.values() order, and the first level covered by only one
 * restriction decides, putting that restriction first.
 */
package z9.drivers.access;

import java.util.Comparator;

import z9.db.IntUniqueComparator;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.dev.state.ThreatLvlRestriction;

/**
 * Comparator ordering ThreatLvlRestriction elements.
 *
 *The order follows the threat levels covered by each restriction.
 *Null and "empty" restrictions are put first.
 */
@Obfuscate
class ThreatLvlRestrictionComparator implements Comparator<ThreatLvlRestriction> {

    private final IntUniqueComparator intUniqueComparator = new IntUniqueComparator();

    @Override
    public int compare(ThreatLvlRestriction o1, ThreatLvlRestriction o2) {
        if ((o1 == null) && (o2 == null)) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        } else if (((o1 == null) || o1.isEmpty()) &&
                ((o2 == null) || o2.isEmpty())) {
            return 0;
        } else if ((o1 == null) || o1.isEmpty()) {
            return -1;
        } else if ((o2 == null) || o2.isEmpty()) {
            return 1;
        }
        //OK, both restriction elements are non-null and non-empty.
        for (ThreatLvl threatLvl : ThreatLvl.values()) {
            boolean b1 = o1.getThreatLvls().contains(threatLvl);
            if (o1.getInvert()) {
                b1 = !b1;
            }
            boolean b2 = o2.getThreatLvls().contains(threatLvl);
            if (o2.getInvert()) {
                b2 = !b2;
            }
            // Example: if o1 covers only the second level and o2 only the third, the first level
            // matches neither, the second is covered by o1 alone, so this returns -1.
            if (b1 && !b2) {
                return -1;
            }
            if (!b1 && b2) {
                return 1;
            }
        }
        // Restrictions covering the same levels compare equal, even when their level sets and
        // invert flags differ.
        return 0;
    }
}
