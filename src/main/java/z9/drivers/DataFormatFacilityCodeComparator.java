/*
 * Orders credential data formats so that formats containing a facility-code field come before
 * formats without one. Formats that agree on that point compare equal, so a stable sort keeps
 * their order. compare asks hasFacilityCode about each side, which picks the BCD or binary
 * overload by format type and scans its elements for a FIELD element whose field is FACILITY_CODE.
 * Smart and any other format types never count as having one.
 */
package z9.drivers;

import java.util.Comparator;

import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.bcd.BcdElement;
import z9.om.cred.dataformat.bcd.BcdElementType;
import z9.om.cred.dataformat.bcd.FieldBcdElement;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryElementType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;

@Obfuscate
public class DataFormatFacilityCodeComparator implements Comparator<DataFormat> {

	@Override
	public int compare(DataFormat o1, DataFormat o2) {
		boolean f1 = hasFacilityCode(o1);
		boolean f2 = hasFacilityCode(o2);
		// Example: o1 has a facility code and o2 has none, so the result is -1 and o1 sorts first;
		// both or neither gives 0.
		if (f1 && !f2) {
			return -1;
		}
		else if (f2 && !f1) {
			return 1;
		}
		else {
			return 0;
		}
	}
	
	static boolean hasFacilityCode(DataFormat f) {
		switch (f.getDataFormatType()) {
			case ANSI_ISO_BCD:
				return hasFacilityCode(ObjectModel.proxySafeCast(f, AnsiIsoBcdFormat.class));
			case BINARY:
				return hasFacilityCode(ObjectModel.proxySafeCast(f, BinaryFormat.class));
			case SMART:
				return false;
			default:
				return false;
		}
	}
	
	static boolean hasFacilityCode(AnsiIsoBcdFormat f) {
		for (BcdElement e : f.getElements()) {
			if (e.getType() == BcdElementType.FIELD) {
				// This cast relies on every FIELD-typed BCD element being a FieldBcdElement; the
				// binary overload below makes the same assumption.
				FieldBcdElement fbe = (FieldBcdElement)e;
				if (fbe.getField() == DataFormatField.FACILITY_CODE) {
					return true;
				}
			}
		}
		return false;
	}
	
	static boolean hasFacilityCode(BinaryFormat f) {
		for (BinaryElement e : f.getElements()) {
			if (e.getType() == BinaryElementType.FIELD) {
				FieldBinaryElement fbe = (FieldBinaryElement)e;
				if (fbe.getField() == DataFormatField.FACILITY_CODE) {
					return true;
				}
			}
		}
		return false;
	}

}
