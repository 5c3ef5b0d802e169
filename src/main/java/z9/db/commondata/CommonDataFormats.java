package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.bcd.FieldBcdElement;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.BinaryFormatScrambleType;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.dataformat.binary.ParityBinaryElement;
import z9.om.cred.dataformat.binary.StaticBinaryElement;
import z9.presentation.Messages;
import z9.util.NullSafe;

/**
 * This is a collection of common/known {@link BinaryFormat} settings.
 */
@SuppressWarnings("PMD.TooManyMethods")
@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public final class CommonDataFormats {

    private CommonDataFormats() {
    }

    /** Tag assigned to the _66_BIT_QR_CODE format */
    public static final String _66_BIT_QR_CODE_TAG = "66_BIT_QR_CODE";

    /** 26 Bit Wiegand */
    public static BinaryFormat _26_BIT_WIEGAND_RAW() {
        // Bit 0 is even parity over bits 1-12, and bit 25 is odd parity over bits 13-24. Together
        // they cover the 24-bit credential number exactly.
        return new BinaryFormat(Messages.getString("CommonDataFormats._26_BIT_WIEGAND_RAW"), 26, 26,  //$NON-NLS-1$
            new FieldBinaryElement(1, 24, DataFormatField.CRED_NUM),
            new ParityBinaryElement(0, false, 1, 12),
            new ParityBinaryElement(25, true, 13, 12));
    }

    /** 26 Bit Wiegand without parity bits */
    public static BinaryFormat _26_BIT_WIEGAND_RAW_NO_PARITY() {
        return new BinaryFormat(Messages.getString("CommonDataFormats._26_BIT_WIEGAND_RAW_NO_PARITY"), 26, 26,  //$NON-NLS-1$
            new FieldBinaryElement(0, 26, DataFormatField.CRED_NUM));
    }

    /** 26 Bit Wiegand including parity bits in Cred Num */
    public static BinaryFormat _26_BIT_WIEGAND_RAW_PARITY_IN_CRED_NUM() {
        // The credential number spans all 26 bits, so the parity bits become part of its value
        // while parity is still checked.
        return new BinaryFormat(Messages.getString("CommonDataFormats._26_BIT_WIEGAND_RAW_PARITY_IN_CRED_NUM"), 26, 26,  //$NON-NLS-1$
            new FieldBinaryElement(0, 26, DataFormatField.CRED_NUM),
            new ParityBinaryElement(0, false, 1, 12),
            new ParityBinaryElement(25, true, 13, 12));
    }

    /** Returns a 26 Bit Wiegand format, without a fixed facility code value */
    public static BinaryFormat _26_BIT_WIEGAND_WITH_FACILITY_CODE() {
        return _26_BIT_WIEGAND_WITH_FACILITY_CODE(null);
    }

    /** Returns a 26 Bit Wiegand format, with the facility code set to the given value (or not, if null) */
    public static BinaryFormat _26_BIT_WIEGAND_WITH_FACILITY_CODE(@CheckForNull Integer facilityCode) {
        return new BinaryFormat(Messages.getString("CommonDataFormats._26_BIT_WIEGAND_WITH_FACILITY_CODE"), 26, 26,  //$NON-NLS-1$
                new FieldBinaryElement(1, 8, DataFormatField.FACILITY_CODE, null, null, null, facilityCode == null ? null : BigInteger.valueOf(facilityCode)),
                new FieldBinaryElement(9, 16, DataFormatField.CRED_NUM),
                new ParityBinaryElement(0, false, 1, 12),
                new ParityBinaryElement(25, true, 13, 12));
    }

    /** 40 Bit RAW */
    public static BinaryFormat _40_BIT_RAW() {
        return new BinaryFormat(Messages.getString("CommonDataFormats._40_BIT_RAW"), 40, 40,  //$NON-NLS-1$
            new FieldBinaryElement(0, 40, DataFormatField.CRED_NUM));
    }

    /** 32 Bit RAW */
    public static BinaryFormat _32_BIT_RAW() {
        return new BinaryFormat(Messages.getString("CommonDataFormats._32_BIT_RAW"), 32, 32,  //$NON-NLS-1$
            new FieldBinaryElement(0, 32, DataFormatField.CRED_NUM));
    }

    /** 56 Bit RAW */
    public static BinaryFormat _56_BIT_RAW() {
        return new BinaryFormat(Messages.getString("CommonDataFormats._56_BIT_RAW"), 56, 56,  //$NON-NLS-1$
            new FieldBinaryElement(0, 56, DataFormatField.CRED_NUM));
    }

    /** 64 Bit RAW */
    public static BinaryFormat _64_BIT_RAW() {
        return new BinaryFormat(Messages.getString("CommonDataFormats._64_BIT_RAW"), 64, 64,  //$NON-NLS-1$
            new FieldBinaryElement(0, 64, DataFormatField.CRED_NUM));
    }

    /** 37 Bit Wiegand */
    public static BinaryFormat _37_BIT_WIEGAND_RAW() {
        // The two parity ranges, 1-18 and 18-35, overlap at bit 18, which counts toward both
        // parity bits.
        return new BinaryFormat(Messages.getString("CommonDataFormats._37_BIT_WIEGAND_RAW"), 37, 37,  //$NON-NLS-1$
            new FieldBinaryElement(1, 35, DataFormatField.CRED_NUM),
            new ParityBinaryElement(0, false, 1, 18),
            new ParityBinaryElement(36, true, 18, 18));
    }

    /** 37 Bit Wiegand with facility code */
    public static BinaryFormat _37_BIT_WIEGAND_WITH_FACILITY_CODE() {
        // Facility code bits 1-16 plus credential number bits 17-35 fill the 35 data bits between
        // the parity bits.
        return new BinaryFormat(Messages.getString("CommonDataFormats._37_BIT_WIEGAND_WITH_FACILITY_CODE"), 37, 37,  //$NON-NLS-1$
            new FieldBinaryElement(1, 16, DataFormatField.FACILITY_CODE),
            new FieldBinaryElement(17, 19, DataFormatField.CRED_NUM),
            new ParityBinaryElement(0, false, 1, 18),
            new ParityBinaryElement(36, true, 18, 18));
    }

    /** Corporate 1000 with facility code */
    public static BinaryFormat _48_BIT_CORPORATE_1000_WITH_FACILITY_CODE() {
        // Layout: bit 0 is odd parity over bits 1-47, bit 1 is even parity over masked bits 3-46,
        // bit 47 is odd parity over masked bits 2-45. The facility code takes bits 2-23 and the
        // credential number bits 24-46.
        return new BinaryFormat(Messages.getString("CommonDataFormats._48_BIT_CORPORATE_1000_WITH_FACILITY_CODE"), 48, 48,  //$NON-NLS-1$
                new FieldBinaryElement(2, 22, DataFormatField.FACILITY_CODE),
                new FieldBinaryElement(24, 23, DataFormatField.CRED_NUM),
                new ParityBinaryElement(1, false, 3, 44, "11011011011011011011011011011011011011011011"),
                new ParityBinaryElement(47, true, 2, 44, "11011011011011011011011011011011011011011011"),
                new ParityBinaryElement(0, true, 1, 47));
    }

    /** Corporate 1000 with facility code */
    public static BinaryFormat _48_BIT_CORPORATE_1000_WITH_FACILITY_CODE(@CheckForNull Integer facilityCode) {
        boolean noFacilityCode = facilityCode == null;
        if (noFacilityCode) {
            return _48_BIT_CORPORATE_1000_WITH_FACILITY_CODE();
        }
        return new BinaryFormat(Messages.getString("CommonDataFormats._48_BIT_CORPORATE_1000_WITH_FACILITY_CODE"), 48, 48,  //$NON-NLS-1$
                new FieldBinaryElement(2, 22, DataFormatField.FACILITY_CODE, null, null, null, BigInteger.valueOf(facilityCode)),
                new FieldBinaryElement(24, 23, DataFormatField.CRED_NUM),
                new ParityBinaryElement(1, false, 3, 44, "11011011011011011011011011011011011011011011"),
                new ParityBinaryElement(47, true, 2, 44, "11011011011011011011011011011011011011011011"),
                new ParityBinaryElement(0, true, 1, 47));
    }

    /** Corporate 1000 with no facility code */
    public static BinaryFormat _48_BIT_CORPORATE_1000_RAW() {
        return new BinaryFormat(Messages.getString("CommonDataFormats._48_BIT_CORPORATE_1000_RAW"), 48, 48,  //$NON-NLS-1$
                new FieldBinaryElement(2, 45, DataFormatField.CRED_NUM),
                new ParityBinaryElement(1, false, 3, 44, "11011011011011011011011011011011011011011011"),
                new ParityBinaryElement(47, true, 2, 44, "11011011011011011011011011011011011011011011"),
                new ParityBinaryElement(0, true, 1, 47));
    }

    /** Corporate 1000 with no facility code */
    public static BinaryFormat _35_BIT_CORPORATE_1000_RAW() {
        // Here the credential number spans bits 2-33, all 32 bits between the two leading parity
        // bits and the trailing one.
        return new BinaryFormat(Messages.getString("CommonDataFormats._35_BIT_CORPORATE_1000_RAW"), 35, 35,  //$NON-NLS-1$
                new FieldBinaryElement(2, 32, DataFormatField.CRED_NUM),
                new ParityBinaryElement(1, false, 2, 32, "11011011011011011011011011011011"),
                new ParityBinaryElement(34, true, 1, 33, "110110110110110110110110110110110"),
                new ParityBinaryElement(0, true, 1, 34));
    }

    /** Corporate 1000 with facility code */
    public static BinaryFormat _35_BIT_CORPORATE_1000_WITH_FACILITY_CODE() {
        // Facility code bits 2-13 plus credential number bits 14-33 fill the same 32 bits as the
        // raw 35-bit credential number.
        return new BinaryFormat(Messages.getString("CommonDataFormats._35_BIT_CORPORATE_1000_WITH_FACILITY_CODE"), 35, 35,  //$NON-NLS-1$
                new FieldBinaryElement(2, 12, DataFormatField.FACILITY_CODE),
                new FieldBinaryElement(14, 20, DataFormatField.CRED_NUM),
                new ParityBinaryElement(1, false, 2, 32, "11011011011011011011011011011011"),
                new ParityBinaryElement(34, true, 1, 33, "110110110110110110110110110110110"),
                new ParityBinaryElement(0, true, 1, 34));
    }

    /** Corporate 1000 with facility code set to the given value (or not, if null) */
    public static BinaryFormat _35_BIT_CORPORATE_1000_WITH_FACILITY_CODE(@CheckForNull Integer facilityCode) {
        boolean noFacilityCode = facilityCode == null;
        if (noFacilityCode) {
            return _35_BIT_CORPORATE_1000_WITH_FACILITY_CODE();
        }
        return new BinaryFormat(Messages.getString("CommonDataFormats._35_BIT_CORPORATE_1000_WITH_FACILITY_CODE"), 35, 35,  //$NON-NLS-1$
                new FieldBinaryElement(2, 12, DataFormatField.FACILITY_CODE, null, null, null, BigInteger.valueOf(facilityCode)),
                new FieldBinaryElement(14, 20, DataFormatField.CRED_NUM),
                new ParityBinaryElement(1, false, 2, 32, "11011011011011011011011011011011"),
                new ParityBinaryElement(34, true, 1, 33, "110110110110110110110110110110110"),
                new ParityBinaryElement(0, true, 1, 34));
    }

    /** A commonly used set of data formats.
     * This list does not include the ANSI/ISO BCD layout
     * This list does not include QR Code layout
     */
    @NonNull
    public static List<BinaryFormat> typicalFormatsCreatedDisabled() {
        // Arrays.asList returns a fixed-size list. Every call builds new format instances, so
        // callers may modify the returned formats.
        return Arrays.asList(
            _26_BIT_WIEGAND_WITH_FACILITY_CODE(),
            _34_BIT_WIEGAND_RAW(),
            _34_BIT_WIEGAND_WITH_FACILITY_CODE(),
            _35_BIT_CORPORATE_1000_WITH_FACILITY_CODE(),
            _37_BIT_WIEGAND_RAW(),
            _37_BIT_WIEGAND_WITH_FACILITY_CODE(),
            _48_BIT_CORPORATE_1000_WITH_FACILITY_CODE(),
            _50_BIT_WIEGAND_WITH_FACILITY_CODE());
    }

    /** 50 Bit Wiegand */
    public static BinaryFormat _50_BIT_WIEGAND_WITH_FACILITY_CODE() {
        return new BinaryFormat(Messages.getString("CommonDataFormats._50_BIT_WIEGAND_WITH_FACILITY_CODE"), 50, 50,  //$NON-NLS-1$
            new FieldBinaryElement(1, 16, DataFormatField.FACILITY_CODE),
            new FieldBinaryElement(17, 32, DataFormatField.CRED_NUM),
            new ParityBinaryElement(0, false, 1, 24),
            new ParityBinaryElement(49, true, 25, 24));
    }

    /** 34 Bit Wiegand */
    public static BinaryFormat _34_BIT_WIEGAND_RAW() {
        return new BinaryFormat(Messages.getString("CommonDataFormats._34_BIT_WIEGAND_RAW"), 34, 34,  //$NON-NLS-1$
            new FieldBinaryElement(1, 32, DataFormatField.CRED_NUM),
            new ParityBinaryElement(0, false, 1, 16),
            new ParityBinaryElement(33, true, 17, 16));
    }

    /** 34 Bit Wiegand with facility code */
    public static BinaryFormat _34_BIT_WIEGAND_WITH_FACILITY_CODE() {
        return new BinaryFormat(Messages.getString("CommonDataFormats._34_BIT_WIEGAND_WITH_FACILITY_CODE"), 34, 34,  //$NON-NLS-1$
            new FieldBinaryElement(1, 16, DataFormatField.FACILITY_CODE),
            new FieldBinaryElement(17, 16, DataFormatField.CRED_NUM),
            new ParityBinaryElement(0, false, 1, 16),
            new ParityBinaryElement(33, true, 17, 16));
    }

    /** This is the format for the QR code credential support:
     *   1 - 16    Credential Number
     *  17 - 32    Monotonic Counter
     *  33 - 48    Device ID Hash
     *  49 - 64    All Fields Plus Auth Hash
     *  Front Parity Bit
     *  Back Parity Bit
     *
     *  This format requires scramble type z9.om.cred.dataformat.binary.BinaryFormatScrambleType.QR_CODE
     */
    public static BinaryFormat _66_BIT_QR_CODE() {
        // Bits 1-64 hold four 16-bit fields. Bit 0 is even parity over bits 1-32, and bit 65 is
        // odd parity over bits 33-64.
        BinaryFormat result = new BinaryFormat(Messages.getString("CommonDataFormats._66_BIT_QR_CODE"), 66, 66,  //$NON-NLS-1$
            new FieldBinaryElement(1, 16, DataFormatField.CRED_NUM),
            new FieldBinaryElement(17, 16, DataFormatField.MONOTONIC_COUNTER),
            new FieldBinaryElement(33, 16, DataFormatField.DEVICE_ID_HASH),
            new FieldBinaryElement(49, 16, DataFormatField.ALL_FIELDS_PLUS_AUTH_HASH),
            new ParityBinaryElement(0, false, 1, 32),
            new ParityBinaryElement(65, true, 33, 32));
        // Without the QR_CODE scramble type this layout is not a valid QR code format, as noted
        // above.
        result.setScrambleType(BinaryFormatScrambleType.QR_CODE);
        // The tag marks this format so that it can be recognized later; forDataFormat copies it
        // onto the layout.
        result.setTag(_66_BIT_QR_CODE_TAG);
        return result;
    }

    /** Returns a recommended ANSI/ISO BCD Credential format with a variable number of digits */
    public static AnsiIsoBcdFormat ANSI_ISO_BCD_FORMAT() {
        // A length of -1 lets the credential number take a variable number of digits, from 1 to
        // 32.
        return new AnsiIsoBcdFormat(Messages.getString("CommonDataFormats.ANSI_ISO_BCD_FORMAT"), 1, 32,  //$NON-NLS-1$
            new FieldBcdElement(0, -1, DataFormatField.CRED_NUM));
    }

    /** Returns an ANSI/ISO BCD Credential format.  This is meant for 10 digit legacy ANSI/ISO credentials */
    public static AnsiIsoBcdFormat ANSI_ISO_BCD_FORMAT_10() {
        return new AnsiIsoBcdFormat(Messages.getString("CommonDataFormats.ANSI_ISO_BCD_FORMAT_10"), 10, 10,  //$NON-NLS-1$
            new FieldBcdElement(0, 10, DataFormatField.CRED_NUM));
    }

    /** Returns an ANSI/ISO BCD Credential format.  This is meant for 11 digit legacy ANSI/ISO credentials */
    public static AnsiIsoBcdFormat ANSI_ISO_BCD_FORMAT_11() {
        return new AnsiIsoBcdFormat(Messages.getString("CommonDataFormats.ANSI_ISO_BCD_FORMAT_11"), 11, 11,  //$NON-NLS-1$
            new FieldBcdElement(0, 11, DataFormatField.CRED_NUM));
    }

    /** Returns an ANSI/ISO BCD Credential format.  This is meant for 13 digit legacy ANSI/ISO credentials */
    public static AnsiIsoBcdFormat ANSI_ISO_BCD_FORMAT_13() {
        return new AnsiIsoBcdFormat(Messages.getString("CommonDataFormats.ANSI_ISO_BCD_FORMAT_13"), 13, 13,  //$NON-NLS-1$
            new FieldBcdElement(0, 13, DataFormatField.CRED_NUM));
    }

    /** Compare two data formats - returns true if they are equivalent in every aspect except them having different creation/update audit infos.
     * Only binary formats are compared; other format types are never considered equivalent. */
    public static boolean equivalent(@NonNull DataFormat a, @NonNull DataFormat b) {
        // Formats of different types are never equivalent, even when their other settings match.
        if (a.getDataFormatType() != b.getDataFormatType()) {
            return false;
        }
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (a.getDataFormatType()) {
            case BINARY:
                return equivalent(ObjectModel.proxySafeCast(a, BinaryFormat.class), ObjectModel.proxySafeCast(b, BinaryFormat.class));
        }
        // Any type other than BINARY, including ANSI/ISO BCD, is reported as not equivalent.
        return false;
    }

    /** Compare two binary formats - returns true if they are equivalent in every aspect except them having different creation/update audit infos */
    public static boolean equivalent(@NonNull BinaryFormat a, @NonNull BinaryFormat b) {
        if (a.getMinBits() != b.getMinBits()) {
            return false;
        }
        if (a.getMaxBits() != b.getMaxBits()) {
            return false;
        }
        // Compared as decoding sees them: a null scrambleType means NONE, and a null reverseBytes
        // means false.
        if ((a.getScrambleType() == null ? BinaryFormatScrambleType.NONE : a.getScrambleType()) != (b.getScrambleType() == null ? BinaryFormatScrambleType.NONE : b.getScrambleType())) {
            return false;
        }
        if (Boolean.TRUE.equals(a.getReverseBytes()) != Boolean.TRUE.equals(b.getReverseBytes())) {
            return false;
        }
        if (a.isSupportReverseRead() != b.isSupportReverseRead()) {
            return false;
        }
        // Elements are compared by position, so the same elements in a different order are not
        // equivalent.
        if (a.getElements().size() != b.getElements().size()) {
            return false;
        }
        for (int i = 0; i < a.getElements().size(); i++) {
            BinaryElement elementA = a.getElements().get(i);
            BinaryElement elementB = b.getElements().get(i);
            if (!equivalent(elementA, elementB)) {
                return false;
            }
        }
        return true;
    }

    /** Compare two binary format elements - returns true if they are equivalent
     *
     * @param a binary element to compare
     * @param b binary element to compare
     * @return boolean result of comparison between two binary element - no modifications are made to either argument
     */
    static boolean equivalent(@NonNull BinaryElement a, @NonNull BinaryElement b) {
        if (a.getType() != b.getType()) {
            return false;
        }
        switch (a.getType()) {
            case STATIC:
                return equivalent(ObjectModel.proxySafeCast(a, StaticBinaryElement.class), ObjectModel.proxySafeCast(b, StaticBinaryElement.class));
            case PARITY:
                return equivalent(ObjectModel.proxySafeCast(a, ParityBinaryElement.class), ObjectModel.proxySafeCast(b, ParityBinaryElement.class));
            case FIELD:
                return equivalent(ObjectModel.proxySafeCast(a, FieldBinaryElement.class), ObjectModel.proxySafeCast(b, FieldBinaryElement.class));
        }
        // Reached only for an element type that the switch does not handle.
        throw new IllegalArgumentException();
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    static boolean equivalent(@NonNull StaticBinaryElement a, @NonNull StaticBinaryElement b) {
        if (a.getStart() != b.getStart()) {
            return false;
        }
        if (a.getLen() != b.getLen()) {
            return false;
        }
        if (!NullSafe.equals(a.getValue(), b.getValue())) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    static boolean equivalent(@NonNull ParityBinaryElement a, @NonNull ParityBinaryElement b) {
        if (a.getStart() != b.getStart()) {
            return false;
        }
        if (a.getLen() != b.getLen()) {
            return false;
        }
        if (a.isOdd() != b.isOdd()) {
            return false;
        }
        if (a.getSrcStart() != b.getSrcStart()) {
            return false;
        }
        if (a.getSrcLen() != b.getSrcLen()) {
            return false;
        }
        if (!NullSafe.equals(a.getMask(), b.getMask())) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    static boolean equivalent(@NonNull FieldBinaryElement a, @NonNull FieldBinaryElement b) {
        if (a.getStart() != b.getStart()) {
            return false;
        }
        if (a.getLen() != b.getLen()) {
            return false;
        }
        if (!NullSafe.equals(a.getField(), b.getField())) {
            return false;
        }
        if (!NullSafe.equals(a.getAdd(), b.getAdd())) {
            return false;
        }
        if (!NullSafe.equals(a.getMultiply(), b.getMultiply())) {
            return false;
        }
        if (!NullSafe.equals(a.getShift(), b.getShift())) {
            return false;
        }
        if (!NullSafe.equals(a.getStaticValue(), b.getStaticValue())) {
            return false;
        }
        return true;
    }

    /** Duplicate a binary format layout (and all of its elements) */
    @SuppressWarnings({"PMD.UnnecessaryConstructor", "CopyConstructorMissesField"})
    @NonNull
    public static BinaryFormat duplicateBinaryFormat(@NonNull BinaryFormat src) {
        // The tag is not copied, so the duplicate has no tag even when the source has one.
        BinaryFormat result = new BinaryFormat();
        makeEquivalent(src, result);
        return result;
    }

    /** Duplicates a BinaryFormat over another BinaryFormat.
     *
     * This does not copy the Tag field.
     *
     * This does do a deep copy of the elements.
     *
     * @param src Source BinaryFormat. Copied FROM this argument. Not updated by this method.
     * @param dst Destination BinaryFormat. Copied TO this argument. Only updated by this method.
     */
    public static void makeEquivalent(@NonNull BinaryFormat src, @NonNull BinaryFormat dst) {
        dst.setName(src.getName());
        dst.setMinBits(src.getMinBits());
        dst.setMaxBits(src.getMaxBits());
        dst.setSupportReverseRead(src.isSupportReverseRead());
        dst.setReverseBytes(src.getReverseBytes());
        dst.setScrambleType(src.getScrambleType());
        // Clearing first makes dst end up with exactly the elements of src, whatever it held
        // before.
        dst.getElements().clear();
        for (BinaryElement e : src.getElements()) {
            dst.getElements().add(duplicateBinaryElement(e));
        }
    }

    /** Duplicate a binary format element */
    static BinaryElement duplicateBinaryElement(BinaryElement e) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (e.getType()) {
            case STATIC:
                // A plain cast is used here, unlike the proxySafeCast used in the equivalent
                // methods.
                return new StaticBinaryElement((StaticBinaryElement) e);
            case PARITY:
                return new ParityBinaryElement((ParityBinaryElement) e);
            case FIELD:
                return new FieldBinaryElement((FieldBinaryElement) e);
        }
        // Reached only for an element type that the switch does not handle.
        throw new IllegalArgumentException("Unknown/unsupported BinaryElementType: " + e.getType()); //$NON-NLS-1$
    }

}
