/*
 * Orders data formats so that those whose element list contains a facility-code field sort before
 * those without, and leaves all other pairs tied. compare reduces each format to a boolean with
 * hasFacilityCode. That method casts BCD and binary formats with ObjectModel.proxySafeCast and
 * scans their elements, while smart and other types count as having no facility code.
 */
package z9.drivers.access.dataformat;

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

/**
 * Allows {@link DataFormat} objects to be <em>soft sorted</em>, ensuring ones
 * that support a {@link DataFormatField#FACILITY_CODE} are tested first. This
 * isn't a <i>comprehensive</i> sort ordering - if neither {@link DataFormat}
 * extends/contains a {@link DataFormatField#FACILITY_CODE}, they're equal from
 * the perspective of this {@link Comparator}.
 */
@Obfuscate
public class DataFormatFacilityCodeComparator implements
        Comparator<DataFormat> {
    @Override
    public int compare(DataFormat o1, DataFormat o2) {
        final boolean f1 = hasFacilityCode(o1);
        final boolean f2 = hasFacilityCode(o2);
        // Example: a binary format with a facility-code field compared against a smart format
        // gives -1, so the binary one sorts first; the reversed call gives 1.
        if (f1 && !f2) {
            return -1;
        }
        if (f2 && !f1) {
            return 1;
        }
        // When both or neither have the field the result is 0, so a stable sort keeps their
        // existing order.
        return 0;
    }

    /* package */static boolean hasFacilityCode(DataFormat f) {
        // Dispatches on the format type to the matching overload; a null format fails with
        // NullPointerException at the type lookup.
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

    /* package */static boolean hasFacilityCode(AnsiIsoBcdFormat f) {
        // Returns on the first facility-code field found; an empty element list gives false.
        for (final BcdElement e : f.getElements()) {
            if (e.getType() == BcdElementType.FIELD) {
                final FieldBcdElement fbe = (FieldBcdElement) e;
                if (fbe.getField() == DataFormatField.FACILITY_CODE) {
                    return true;
                }
            }
        }
        return false;
    }

    /* package */static boolean hasFacilityCode(BinaryFormat f) {
        // Same scan as the BCD overload, over binary elements: only FIELD elements are cast and
        // checked.
        for (final BinaryElement e : f.getElements()) {
            if (e.getType() == BinaryElementType.FIELD) {
                final FieldBinaryElement fbe = (FieldBinaryElement) e;
                if (fbe.getField() == DataFormatField.FACILITY_CODE) {
                    return true;
                }
            }
        }
        return false;
    }
}
