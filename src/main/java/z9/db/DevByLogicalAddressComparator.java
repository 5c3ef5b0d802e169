/*
 * Orders Dev objects by logical address with nulls first: a null Dev sorts before any Dev and a
 * Dev with no address before one with an address. Equal addresses, or two missing addresses, are
 * settled by IntUniqueComparator.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;

/** Sort in non-decreasing order by logical address. */
@Obfuscate
public class DevByLogicalAddressComparator
    implements Comparator<Dev> {

    @Override
    public int compare(
        @CheckForNull final Dev o1,
        @CheckForNull final Dev o2) {
        if ((o1 == null)&&(o2 == null)) {
            return 0;
        }

        if (o1 == null) {
            return -1;
        }

        if (o2 == null) {
            return 1;
        }

        final Integer i1 = o1.getLogicalAddress();
        final Integer i2 = o2.getLogicalAddress();

        if ((i1 == null)&&(i2 == null)) {
            return (new IntUniqueComparator()).compare(o1, o2);
        }

        if (i1 == null) {
            return -1;
        }

        if (i2 == null) {
            return 1;
        }

        // Addresses 3 and 7 give a negative result, so the Dev at 3 sorts first.
        final int result = i1.compareTo(i2);

        if (result == 0) {
            return (new IntUniqueComparator()).compare(o1, o2);
        } else {
            return result;
        }
    }

} // class DevByLogicalAddressComparator
