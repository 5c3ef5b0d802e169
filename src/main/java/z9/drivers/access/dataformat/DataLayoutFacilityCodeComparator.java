package z9.drivers.access.dataformat;

import java.util.Comparator;

import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;

/**
 * Allows {@link DataLayout} objects to be <em>soft sorted</em>, ensuring ones
 * that support a {@link DataFormatField#FACILITY_CODE} are tested first. This
 * isn't a <i>comprehensive</i> sort ordering - if neither {@link DataLayout}
 * extends/contains a {@link DataFormatField#FACILITY_CODE}, they're equal from
 * the perspective of this {@link Comparator}.
 * 
 * @see DataFormatFacilityCodeComparator
 */
@Obfuscate
public class DataLayoutFacilityCodeComparator implements Comparator<DataLayout> {
    @Override
    public int compare(DataLayout o1, DataLayout o2) {
        // Basic layouts first
        if (o1.getLayoutType() != o2.getLayoutType()) {
            if (o1.getLayoutType() == DataLayoutType.BASIC) {
                return -1;
            }
            if (o2.getLayoutType() == DataLayoutType.BASIC) {
                return 1;
            }
        }

        // Only the two basic layouts are compared further; any other pair of types ties.
        if (o1.getLayoutType() != DataLayoutType.BASIC) {
            return 0;
        }

        final BasicDataLayout b1 = ObjectModel.proxySafeCast(o1, BasicDataLayout.class);
        final BasicDataLayout b2 = ObjectModel.proxySafeCast(o2, BasicDataLayout.class);

        final DataFormat d1 = b1.getDataFormat();
        final DataFormat d2 = b2.getDataFormat();

        // When both layouts are basic, they are ordered by whether their data formats carry a
        // facility code.
        return new DataFormatFacilityCodeComparator().compare(d1, d2);
    }
}
