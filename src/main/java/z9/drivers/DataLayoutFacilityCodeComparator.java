/*
 * Orders data layouts so that BASIC layouts come before every other layout type. Between two BASIC
 * layouts it defers to DataFormatFacilityCodeComparator on their data formats, which puts a format
 * with a facility code first.
 */
package z9.drivers;

import java.util.Comparator;

import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;

@Obfuscate
public class DataLayoutFacilityCodeComparator implements Comparator<DataLayout> {

	@Override
	public int compare(DataLayout o1, DataLayout o2) {
		if (o1.getLayoutType() != o2.getLayoutType()) {
			if (o1.getLayoutType() == DataLayoutType.BASIC) {
				return -1;
			}
			else if (o2.getLayoutType() == DataLayoutType.BASIC) {
				return 1;
			}
		}
		// Reaching here with o1 not BASIC means o2 is not BASIC either, because a BASIC o2 would
		// already have returned 1. So any two non-BASIC layouts compare equal, whether or not
		// their types match.
		if (o1.getLayoutType() != DataLayoutType.BASIC) {
			return 0;
		}
		BasicDataLayout b1 = ObjectModel.proxySafeCast(o1, BasicDataLayout.class);
		BasicDataLayout b2 = ObjectModel.proxySafeCast(o2, BasicDataLayout.class);
		DataFormat d1 = b1.getDataFormat();
		DataFormat d2 = b2.getDataFormat();
		return new DataFormatFacilityCodeComparator().compare(d1, d2);
	}

}
