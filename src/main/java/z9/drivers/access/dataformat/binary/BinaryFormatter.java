/*
 * Converts between a card's raw bit buffer and a DecodedRead of field values, following the
 * element list of one BinaryFormat. decode and encode walk the same elements in opposite orders,
 * and each step applies one of byte reversal, parity, scrambling or field transforms. The static
 * helpers form inverse pairs: get with set, and toFinalValue with toRawValue. checkRange guards
 * the bit ranges that get, set and parity touch. The fields are final and set at construction, and
 * each call works on the buffer it is given.
 */
package z9.drivers.access.dataformat.binary;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;

import org.apache.logging.log4j.Logger;

import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DataFormatter;
import z9.drivers.access.dataformat.DataFormatterException;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryElementType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.BinaryFormatScrambleType;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.dataformat.binary.ParityBinaryElement;
import z9.om.cred.dataformat.binary.StaticBinaryElement;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Implement the {@link BinaryFormat} type CredentialDataFormat (Prox/Wiegand card formats).
 * <p>
 * Bit 0 is the first bit read. A field or static value occupies len bits from its start, most
 * significant bit first. A field's bits give its final value by adding "add", then multiplying by
 * "multiply", then shifting left by "shift", each where not null.
 * <p>
 * Decoding takes these steps: reverse the bytes (reverseBytes), check the parity bits, unscramble
 * (scrambleType), check static values and read the fields. Encoding takes them in reverse order.
 * With supportReverseRead, a read that does not decode is decoded again with its bits reversed.
 */
@Obfuscate
public class BinaryFormatter extends DataFormatter {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(BinaryFormatter.class, "z9.drivers.access.dataformat.binary", "BinaryFormatter");

    /**
     * Configuration details for the format
     */
    private final BinaryFormat format;
    /**
     * When true, decode skips the parity check; encode still computes and writes every parity bit.
     */
    private final boolean suppressParityChecking;
    @CheckForNull
    private final BinaryFormatterScrambler scrambler;

    public BinaryFormatter(@NonNull BinaryFormat format) {
        this(format, false);
    }

    public BinaryFormatter(@NonNull BinaryFormat format, boolean suppressParityChecking) {
        this.format = format;
        this.suppressParityChecking = suppressParityChecking;
        // Only the QR_CODE scramble type gets a scrambler; for any other type this stays null, and
        // both decode and encode leave the bits where they are.
        this.scrambler = format.getScrambleType() == BinaryFormatScrambleType.QR_CODE ? new QrCodeBinaryFormatterScrambler(format) : null;
    }

    @Override
    public DecodedRead decode(BitBuffer bb) throws DataFormatterException {
        try {
            return decodeOneWay(bb);
        } catch (DataFormatterException e) {
            // Without supportReverseRead the first failure is final; with it, the reversed bits
            // get exactly one more try, and a failure of that try reaches the caller instead of
            // this one.
            if (!format.isSupportReverseRead()) {
                throw e;
            }
            if (logger.isTraceEnabled())
                logger.trace("decode: trying reversed bits after: " + e.getMessage());
            return decodeOneWay(bb.reverse());
        }
    }

    DecodedRead decodeOneWay(@NonNull BitBuffer src) throws DataFormatterException {
        // The size is checked before any other step, so a read outside minBits..maxBits fails even
        // when its bits would otherwise decode.
        checkSize(src.getSize());
        // A null reverseBytes counts as false; every position below is taken from the reversed
        // buffer, which undoes the last step of encode.
        BitBuffer bb = Boolean.TRUE.equals(format.getReverseBytes()) ? src.reverseBytes() : src;
        if (!suppressParityChecking) {
            for (BinaryElement element : format.getElements()) {
                if (element.getType() == BinaryElementType.PARITY) {
                    ParityBinaryElement parityElement = ObjectModel.proxySafeCast(element, ParityBinaryElement.class);
                    checkRange(bb, parityElement.getStart(), 1);
                    // Parity is checked before unscrambling because encode computes parity after
                    // scrambling, over the bits as sent.
                    if (bb.get(parityElement.getStart()) != parity(bb, parityElement))
                        throw new DataFormatterException("Parity mismatch at bit " + parityElement.getStart());
                }
            }
        }
        if (scrambler != null) {
            bb = scrambler.unscramble(bb);
        }
        DecodedRead result = new DecodedRead();
        for (BinaryElement element : format.getElements()) {
            if (element.getType() == BinaryElementType.FIELD) {
                FieldBinaryElement fieldElement = ObjectModel.proxySafeCast(element, FieldBinaryElement.class);
                // Raw bits are transformed first, so a field's staticValue is compared with the
                // final value and not with the raw bits; bits 101 with add 1 give 6, so
                // staticValue 6 passes.
                BigInteger value = toFinalValue(fieldElement, get(bb, fieldElement.getStart(), fieldElement.getLen()));
                if (fieldElement.getStaticValue() != null && fieldElement.getStaticValue().compareTo(value) != 0)
                    throw new DataFormatterException("Expected " + fieldElement.getField() + " (" + fieldElement.getStaticValue() + "), actual: " + value);
                result.getElements().add(new DecodedReadElement(fieldElement.getField(), value));
            } else if (element.getType() == BinaryElementType.STATIC) {
                StaticBinaryElement staticElement = ObjectModel.proxySafeCast(element, StaticBinaryElement.class);
                BigInteger value = get(bb, staticElement.getStart(), staticElement.getLen());
                // Static elements are only checked and are never added to the result.
                if (staticElement.getValue().compareTo(value) != 0)
                    throw new DataFormatterException("Expected static value (" + staticElement.getValue() + ") at bit " + staticElement.getStart() + ", actual: " + value);
            }
        }
        return result;
    }

    @Override
    public void encode(BitBuffer bb, DecodedRead value) throws DataFormatterException {
        checkSize(bb.getSize());
        for (BinaryElement element : format.getElements()) {
            if (element.getType() == BinaryElementType.FIELD) {
                FieldBinaryElement fieldElement = ObjectModel.proxySafeCast(element, FieldBinaryElement.class);
                // A field's staticValue overrides any value the caller supplies for that field.
                BigInteger finalValue = fieldElement.getStaticValue();
                if (finalValue == null) {
                    for (DecodedReadElement candidate : value.getElements()) {
                        // The first element for the field wins.
                        if (candidate.getField() == fieldElement.getField()) {
                            finalValue = candidate.getValue();
                            break;
                        }
                    }
                }
                // Every field must resolve to a value, either from staticValue or from the read;
                // read elements for fields that are not in the format are ignored.
                if (finalValue == null)
                    throw new DataFormatterException(String.format("Missing field in %s: %s", value.getClass().getSimpleName(), fieldElement.getField()));
                set(bb, fieldElement.getStart(), fieldElement.getLen(), toRawValue(fieldElement, finalValue));
            } else if (element.getType() == BinaryElementType.STATIC) {
                StaticBinaryElement staticElement = ObjectModel.proxySafeCast(element, StaticBinaryElement.class);
                set(bb, staticElement.getStart(), staticElement.getLen(), staticElement.getValue());
            }
        }
        // Scrambling runs after fields and statics are written and before parity, mirroring
        // decode, which checks parity first and unscrambles afterwards.
        if (scrambler != null) {
            scrambler.scramble(bb);
        }
        // Parity bits are set last, over the bits as they are sent.
        for (BinaryElement element : format.getElements()) {
            if (element.getType() == BinaryElementType.PARITY) {
                ParityBinaryElement parityElement = ObjectModel.proxySafeCast(element, ParityBinaryElement.class);
                checkRange(bb, parityElement.getStart(), 1);
                bb.set(parityElement.getStart(), parity(bb, parityElement));
            }
        }
        // The reversed bits are copied back over all bb.getSize() bits, so the caller's buffer
        // holds the final encoding.
        if (Boolean.TRUE.equals(format.getReverseBytes())) {
            BitBuffer reversed = bb.reverseBytes();
            bb.copyFrom(reversed, 0, 0, bb.getSize());
        }
        if (logger.isTraceEnabled())
            logger.trace("encode: " + bb.toBinaryString());
    }

    /**
     * Both bounds are inclusive: a size equal to minBits or to maxBits passes.
     */
    void checkSize(int numBits) throws DataFormatterException {
        if (numBits < format.getMinBits())
            throw new DataFormatterException("Num bits (" + numBits + ") is less than minimum (" + format.getMinBits() + ")");
        if (numBits > format.getMaxBits())
            throw new DataFormatterException("Num bits (" + numBits + ") is greater than maximum (" + format.getMaxBits() + ")");
    }

    static void checkRange(@NonNull BitBuffer bb, int start, int len) throws DataFormatterException {
        // A zero len is accepted at any start up to the buffer size.
        if (start < 0 || len < 0 || start + len > bb.getSize())
            throw new DataFormatterException("Bits " + start + ".." + (start + len - 1) + " outside of " + bb.getSize() + " bits");
    }

    /**
     * The value of the parity bit: with odd parity the source bits and the parity bit together
     * hold an odd number of ones, with even parity an even number. Only source bits whose mask
     * character is '1' count; a null mask counts them all.
     */
    static boolean parity(@NonNull BitBuffer bb, @NonNull ParityBinaryElement element) throws DataFormatterException {
        checkRange(bb, element.getSrcStart(), element.getSrcLen());
        String mask = element.getMask();
        boolean ones = false;
        for (int i = 0; i < element.getSrcLen(); i++) {
            // With a mask, source bits past the end of the mask are skipped as well; mask "101"
            // over four source bits counts only bits 0 and 2.
            if (mask != null && (i >= mask.length() || mask.charAt(i) != '1'))
                continue;
            if (bb.get(element.getSrcStart() + i))
                ones = !ones;
        }
        // ones is true when the counted bits hold an odd number of ones; counted bits 1,1,0 leave
        // it false, so even parity gives bit 0 and odd parity gives bit 1, which makes three ones
        // in total.
        return element.isOdd() ? !ones : ones;
    }

    static BigInteger get(@NonNull BitBuffer bb, int start, int len) throws DataFormatterException {
        checkRange(bb, start, len);
        BigInteger result = BigInteger.ZERO;
        for (int i = 0; i < len; i++) {
            // Bits are shifted in most significant first, so bits 1,0,1 from start give 5.
            result = result.shiftLeft(1);
            if (bb.get(start + i))
                result = result.setBit(0);
        }
        return result;
    }

    static void set(@NonNull BitBuffer bb, int start, int len, @NonNull BigInteger value) throws DataFormatterException {
        checkRange(bb, start, len);
        // Negative values and values wider than len are rejected rather than truncated; 16 needs 5
        // bits and fails for len 4, and toRawValue yields a negative value when finalValue is
        // below add.
        if (value.signum() < 0 || value.bitLength() > len)
            throw new DataFormatterException("Value " + value + " does not fit in " + len + " bits at bit " + start);
        for (int i = 0; i < len; i++) {
            // Bit start receives the value's highest bit, so 5 in 4 bits writes 0,1,0,1, which get
            // reads back as 5.
            bb.set(start + i, value.testBit(len - 1 - i));
        }
    }

    /**
     * Raw 5 with add 1, multiply 3 and shift 2 gives ((5 + 1) * 3) << 2 = 72.
     */
    static BigInteger toFinalValue(@NonNull FieldBinaryElement element, @NonNull BigInteger raw) {
        BigInteger result = raw;
        if (element.getAdd() != null)
            result = result.add(element.getAdd());
        if (element.getMultiply() != null)
            result = result.multiply(element.getMultiply());
        if (element.getShift() != null)
            result = result.shiftLeft(element.getShift());
        return result;
    }

    /**
     * Undoes toFinalValue in reverse order: 72 shifts right by 2 to 18, divides by 3 to 6, and
     * subtracting 1 gives 5.
     */
    static BigInteger toRawValue(@NonNull FieldBinaryElement element, @NonNull BigInteger finalValue) throws DataFormatterException {
        BigInteger result = finalValue;
        if (element.getShift() != null) {
            BigInteger shifted = result.shiftRight(element.getShift());
            // Shifting back and comparing detects low bits that the shift would drop, so 73 with
            // shift 2 is rejected.
            if (shifted.shiftLeft(element.getShift()).compareTo(result) != 0)
                throw new DataFormatterException(element.getField() + " value " + finalValue + " is not a multiple of 2^" + element.getShift());
            result = shifted;
        }
        if (element.getMultiply() != null) {
            BigInteger[] quotientAndRemainder = result.divideAndRemainder(element.getMultiply());
            // A non-zero remainder means no raw value maps to this final value, so the value is
            // rejected rather than rounded.
            if (quotientAndRemainder[1].signum() != 0)
                throw new DataFormatterException(element.getField() + " value " + finalValue + " is not a multiple of " + element.getMultiply());
            result = quotientAndRemainder[0];
        }
        if (element.getAdd() != null)
            result = result.subtract(element.getAdd());
        return result;
    }
}
