package z9.drivers.access.dataformat;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.drivers.access.dataformat.bcd.AnsiIsoBcdFormatter;
import z9.drivers.access.dataformat.binary.BinaryFormatter;
import z9.drivers.access.dataformat.smart.KeyLookup;
import z9.drivers.access.dataformat.smart.SmartFormatter;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.smart.SmartFormat;

/**
 * An object which encodes and decodes {@link BitBuffer}s according to some
 * {@link DataFormat} definition.</p>
 * <p>
 * A new {@link DataFormatter} object must be constructed using the
 * {@link #forDataFormat(DataFormat)} and variants that take a
 * {@link DataFormat} object -- each object is specific to it's particular
 * {@link DataFormat} objects.
 *
 * @see BinaryFormatter BinaryFormatter
 * @see AnsiIsoBcdFormatter AnsiIsoBcdFormatter
 */
@Obfuscate
public abstract class DataFormatter {
    /**
     * Constructs and returns a new appropriate {@link DataFormatter} object
     * using {@link #forDataFormat(DataFormat, boolean, KeyLookup)}.
     *
     * @param dataFormat the {@link DataFormat} object to construct a
     *            {@link DataFormatter} object from.
     * @return an appropriate {@link DataFormatter} instance per the
     *         {@link DataFormat} object described {@link DataFormat#getDataFormatType()}.</p>
     * @throws IllegalArgumentException if {@link KeyLookup} is null and
     *             {@link DataFormatType#SMART} is used
     * @see #forDataFormat(DataFormat)
     */
    @NonNull
    public static DataFormatter forDataFormat(final DataFormat dataFormat) {
        // Uses parity checking with no key lookup, so a SMART format throws
        // IllegalArgumentException here.
        return forDataFormat(dataFormat, false, null);
    }

    @NonNull
    public static DataFormatter forDataFormat(DataFormat dataFormat,
            boolean suppressParityChecking) {
        // A SMART format also throws here, because no key lookup is passed.
        return forDataFormat(dataFormat, suppressParityChecking, null);
    }

    /**
     * Constructs and returns a new appropriate {@link DataFormatter} object
     * using {@link #forDataFormat(DataFormat, boolean, KeyLookup)}.
     *
     * @param dataFormat the {@link DataFormat} object to construct a
     *            {@link DataFormatter} object from.
     * @param keyLookup {@link KeyLookup} object for smart credential magic. If
     *            null, smart credential functionality is disabled.
     * @return an appropriate {@link DataFormatter} instance per the
     *         {@link DataFormat} object described by
     *         {@link DataFormat#getDataFormatType()}.
     * @throws IllegalArgumentException if {@link KeyLookup} is null and
     *             {@link DataFormatType#SMART} is used
     * @see #forDataFormat(DataFormat)
     */
    @NonNull
    public static DataFormatter forDataFormat(final DataFormat dataFormat,
            boolean suppressParityChecking, @CheckForNull KeyLookup keyLookup) {
        // The parity flag only reaches the binary formatter; BCD and smart formatters never see
        // it.
        if (dataFormat.getDataFormatType() == DataFormatType.BINARY) {
            return new BinaryFormatter(ObjectModel.proxySafeCast(dataFormat,
                    BinaryFormat.class), suppressParityChecking);
        }
        else if (dataFormat.getDataFormatType() == DataFormatType.ANSI_ISO_BCD) {
            return new AnsiIsoBcdFormatter(ObjectModel.proxySafeCast(dataFormat,
                    AnsiIsoBcdFormat.class));
        }
        else if (dataFormat.getDataFormatType() == DataFormatType.SMART) {
            // A smart format cannot be built without key lookup, so this fails early at
            // construction rather than on first decode.
            if (keyLookup == null) {
                throw new IllegalArgumentException("Null "
                        + KeyLookup.class.getSimpleName());
            }
            
            return new SmartFormatter(
                    ObjectModel.proxySafeCast(dataFormat, SmartFormat.class), keyLookup);
        }
        else {
            // Any type with no formatter above ends up here, including ones that may be added to
            // the enum later.
            throw new IllegalArgumentException(
                    "Unknown or unsupported data format: " + dataFormat);
        }
    }

    /**
     * Encodes a {@link BitBuffer bit array} for the given {@link DecodedRead
     * decoded read} data.
     *
     * @throws DataFormatterException if a necessary field is <em>missing</em> or<br/>
     *             the number of bits required to represent a field is
     *             <em>too narrow</em> (i.e. an "overflow")
     */
    public abstract void encode(BitBuffer src, DecodedRead dst)
            throws DataFormatterException;

    /**
     * Decodes a {@link BitBuffer bit array}.
     *
     * @throws DataFormatterException if a parity error is encountered when
     *             decoding a {@link BinaryFormat binary} field
     * @throws DataFormatterException if a parity error is encountered when
     *             decoding a {@link AnsiIsoBcdFormat ansi/iso bcd} field
     * @throws DataFormatterException if a valid key can not be constructed from
     *             a {@link SmartFormat smart} credential
     */
    public abstract DecodedRead decode(BitBuffer src)
            throws DataFormatterException;
}
