package z9.drivers.access.dataformat.bcd;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;

import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DataFormatter;
import z9.drivers.access.dataformat.DataFormatterException;
import z9.drivers.access.dataformat.DecodedRead;
import z9.drivers.access.dataformat.DecodedReadElement;
import z9.drivers.access.dataformat.NybbleBuffer;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.bcd.BcdElement;
import z9.om.cred.dataformat.bcd.BcdElementType;
import z9.om.cred.dataformat.bcd.FieldBcdElement;
import z9.om.cred.dataformat.bcd.StaticBcdElement;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Implement the {@link z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat} type CredentialDataFormat.
 */
@Obfuscate
public class AnsiIsoBcdFormatter extends DataFormatter {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(AnsiIsoBcdFormatter.class, "z9.drivers.access.dataformat.bcd", "AnsiIsoBcdFormatter");

    /**
     * Low-order BCD nybble for [ 1011 ] used to indicate the starting of the content
     */
    public static final byte START_SENTINEL = 11;
    /**
     * Low-order BCD nybble for [ 1101 ] used to separate output fields
     */
    public static final byte FIELD_SEPARATOR = 13;
    /**
     * Low-order BCD nybble for [ 1111 ] used to indicate the end of the content
     */
    public static final byte END_SENTINEL = 15;

    /**
     * BCD nybble index (from 0) at which the output content begins
     */
    public static final int PRE_CONTENT = 1;
    /**
     * Number of BCD nybbles (the END_SENTINEL and the LRC) at the end of the nybble buffer, not part of the BCD content
     */
    public static final int POST_CONTENT = 2;
    /**
     * Number of BCD nybbles (Size of START_SENTINEL + Size of END_SENTINEL + Size of LRC) in a nybble buffer, that do not represent output content
     */
    public static final int NON_CONTENT = PRE_CONTENT + POST_CONTENT;

    /**
     * Configuration details for the format
     */
    private final AnsiIsoBcdFormat format;

    public AnsiIsoBcdFormatter(AnsiIsoBcdFormat format) {
        this.format = format;
    }

    /**
     * Outbound transform
     *
     * @param nybble a 4-bit nybble stored in the low-order bits of a byte
     * @return True if the most-significant bit of the nybble should be set for an odd parity on the input; False otherwise
     */
    static boolean nybbleOddParity(byte nybble) {
        // Starts true and flips once per set bit, so a nybble with an even number of ones needs
        // the parity bit. For example, 0 gives true and 1 gives false, so every quintet ends up
        // with an odd count of ones.
        boolean result = true;
        for (int i = 0; i < 4; i++)
            if ((nybble & (1 << i)) != 0)
                result = !result;
        return result;
    }

    /**
     * Inbound transform
     *
     * @param quintet a byte encoded with a MSB parity bit and 4 BCD nybble bits
     * @return the encoded parity bit, which indicates odd parity from the encoded quintet
     */
    static boolean encodedQuintetParity(byte quintet) {
        // Bit 4 is the fifth, most significant bit of a quintet read MSB first.
        return (quintet & 0b10000) != 0;
    }

    /**
     * A longitudinal redundancy check represents the XOR-reduction of all BCD nybbles in an input sequence.
     *
     * @param bytes A buffer with valid BCD nybbles in the low-order bits of each byte
     * @param offset The first index where BCD nybbles begin
     * @param len Number of BCD nybbles to be XOR-reduced to form the result
     * @return the LRC for the input
     */
    static byte lrc(byte[] bytes, int offset, int len) {
        // The XOR of zero bytes is 0, so len 0 yields 0.
        byte result = 0;
        for (int i = 0; i < len; i++)
            result ^= bytes[offset + i];
        return result;
    }

    static boolean isValidBcdDigit(byte nybble) {
        return (nybble >= 0 && nybble <= 9);
    }


    /**
     * Decodes a BitBuffer of ANSI/ISO BCD quintets into a nybble buffer.
     * Leading zero bits are skipped and decoding stops at the LRC quintet that follows the end sentinel.
     *
     * @param inputBuffer a BitBuffer containing quintets of (MSB parity, 4-bit nybble)
     * @return a NybbleBuffer containing the decoded BCD nybbles, including the start sentinel, the end sentinel and the LRC
     * @throws AnsiIsoBcdFormatterException if the input data lacks a start sentinel, an end sentinel, or an LRC; if there is a parity or LRC mismatch
     */
    public static NybbleBuffer decodeToNybbleBuffer(BitBuffer inputBuffer) throws AnsiIsoBcdFormatterException {
        // Sized at a quarter of the bit count plus one, which is always at least one nybble per
        // five-bit quintet that can be read.
        NybbleBuffer result = new NybbleBuffer(inputBuffer.getSize() / 4 + 1); //overcapacity
        int index;

        //skip leading zero bits
        for (index = 0; index < inputBuffer.getSize() && !inputBuffer.get(index); index++) {}

        // One slot per full quintet plus one. A trailing fragment shorter than five bits is never
        // read, so this cannot overflow.
        byte[] quintets = new byte[inputBuffer.getSize() / 5 + 1]; //overcapacity
        int numQuintets = 0;

        // A partial quintet left at the end of the input is dropped silently.
        while (index + 5 <= inputBuffer.getSize()) {
            byte b = (byte) inputBuffer.get(index, 5, true);
            quintets[numQuintets++] = b;
            index += 5;
        }

        int endSentinelIndex = -1;

        for (int q = 0; q < numQuintets; q++) {
            byte quintet = quintets[q];
            byte nybble = (byte) (quintet & (byte) 0xf);

            // The first quintet read after the leading zeros must be the start sentinel. An input
            // with no quintets at all passes this check and fails later as a missing end sentinel.
            if ((q == 0) && (nybble != START_SENTINEL))
                throw new AnsiIsoBcdFormatterException("Expected start sentinel at quintet index 0");
            // Only the first end-sentinel nybble after the start counts. Later 15s are taken as
            // content or trailing data.
            if (q > 0) {
                if (endSentinelIndex == -1 && nybble == END_SENTINEL)
                    endSentinelIndex = q;
            }

            // Parity is checked on every quintet up to and including the LRC, so a parity error in
            // the LRC quintet is also rejected.
            boolean calculatedParity = nybbleOddParity(nybble);
            boolean encodedParity = encodedQuintetParity(quintet);
            if (calculatedParity != encodedParity)
                throw new AnsiIsoBcdFormatterException("Parity mismatch at quintet index " + q);

            result.append(nybble);
            if (endSentinelIndex != -1 && q == endSentinelIndex + 1) { //stop after the LRC quintet that follows the end sentinel
                break;
            }
        }

        if (endSentinelIndex == -1)
            throw new AnsiIsoBcdFormatterException("Missing end sentinel");

        // The end sentinel is the last whole quintet, so no LRC follows it.
        if (endSentinelIndex == numQuintets - 1)
            throw new AnsiIsoBcdFormatterException("Missing LRC");

        // The LRC covers the start sentinel through the end sentinel. Parity bits are included in
        // the XOR and then masked off, which gives the same low nybble as XORing bare nybbles.
        byte calculatedLRC = (byte) (lrc(quintets, 0, endSentinelIndex + 1) & 0xf);
        byte encodedLRC = (byte) (quintets[endSentinelIndex + 1] & 0xf); //all the quintets that come after the LRC are ignored

        if (calculatedLRC != encodedLRC)
            throw new AnsiIsoBcdFormatterException("Expected LRC: " + calculatedLRC + " instead of " + encodedLRC);

        if (logger.isTraceEnabled())
            logger.trace("decodeToNybbleBuffer: " + result.toHexString());
        return result;
    }

    /**
     * Create a quintet by setting the MSB parity bit of a BCD value so that the quintet has odd parity
     *
     * @param nybble a 4-bit nybble stored in the low-order bits of a byte
     * @return the nybble with the parity bit set when required
     */
    static byte withParity(byte nybble) {
        boolean calculatedParity = nybbleOddParity(nybble);
        if (calculatedParity) {
            return (byte) (nybble | 0b10000);
        } else {
            return nybble;
        }
    }

    /**
     * <ol>
     * <li>Prepends START_SENTINEL</li>
     * <li>Append END_SENTINEL</li>
     * <li>Append LRC</li>
     * </ol>
     *
     * @param nb a BCD nybble buffer that will be strobed into the BitBuffer, a quintet at a time (MSB parity bit, 4 BCD nybble bits)
     * @param bb the BitBuffer receiving the encoded quintets
     * @throws AnsiIsoBcdFormatterException if the BitBuffer is too small
     */
    static void encodeToBitBuffer(@NonNull NybbleBuffer nb, @NonNull BitBuffer bb) throws AnsiIsoBcdFormatterException {

        //calculate number of quintets required
        if (bb.getCapacity() < (nb.getSize() + NON_CONTENT) * 5) //(each quintet is 5 bits)
            throw new AnsiIsoBcdFormatterException("BitBuffer too small: bb.getCapacity()=" + bb.getCapacity() + " nb.getSize()=" + nb.getSize() + " (nb.getSize() + NON_CONTENT) * 5=" + ((nb.getSize() + NON_CONTENT) * 5));
        // The size is exactly one quintet per content nybble, plus the start sentinel, the end
        // sentinel and the LRC. For example, 10 content nybbles give (10+3)*5 = 65 bits.
        bb.setSize((nb.getSize() + NON_CONTENT) * 5);

        // The LRC itself is not stored in this array, so the XOR below covers only the sentinels
        // and the content.
        byte[] quintets = new byte[nb.getSize() + 2]; //start sentinel, content and end sentinel, used for the LRC

        int bitIndex = 0;
        int quintetIndex = 0;

        byte quintet = withParity(START_SENTINEL);
        quintets[quintetIndex] = quintet;
        bb.set(bitIndex, 5, quintet, true);
        quintetIndex++;
        bitIndex += 5;

        for (int i = 0; i < nb.getSize(); i++) {
            byte encodedQuintet = withParity(nb.get(i));
            quintets[quintetIndex] = encodedQuintet;
            bb.set(bitIndex, 5, encodedQuintet, true);
            quintetIndex++;
            bitIndex += 5;
        }

        byte endQuintet = withParity(END_SENTINEL);
        quintets[quintetIndex] = endQuintet;
        bb.set(bitIndex, 5, endQuintet, true);
        quintetIndex++;
        bitIndex += 5;

        // The LRC is a 4-bit value. It gets its own parity bit like any other quintet.
        byte calculatedLRC = (byte) (lrc(quintets, 0, quintets.length) & 0xf);

        if (logger.isTraceEnabled())
            logger.trace("encode: calculatedLRC=" + calculatedLRC);

        bb.set(bitIndex, 5, withParity(calculatedLRC), true); //MSB parity bit, rest BCD nybble

        bitIndex += 5;
    }

    @Override
    public DecodedRead decode(BitBuffer bb) throws AnsiIsoBcdFormatterException {
        NybbleBuffer nb = decodeToNybbleBuffer(bb);
        int numNybbles = nb.getSize();
        // The start sentinel, end sentinel and LRC are excluded from the content count. For
        // example, 13 decoded nybbles give 10 content nybbles.
        int numContentNybbles = numNybbles - NON_CONTENT;
        if (numContentNybbles < format.getMinContentNybbles())
            throw new AnsiIsoBcdFormatterException("Num BCD content nybbles (" + numContentNybbles + ") is less than minimum (" + format.getMinContentNybbles() + ")");
        if (numContentNybbles > format.getMaxContentNybbles())
            throw new AnsiIsoBcdFormatterException("Num BCD content nybbles (" + numContentNybbles + ") is greater than maximum (" + format.getMaxContentNybbles() + ")");
        //Truncate everything outside the content in the buffer
        int nbContentsCapacity = nb.getSize() - NON_CONTENT;
        // The buffer holds only content, so element start indexes are relative to the first nybble
        // after the start sentinel.
        NybbleBuffer nbContents = new NybbleBuffer(nbContentsCapacity, nbContentsCapacity);
        for (int i = 0; i < nb.getSize() - NON_CONTENT; i++) { //skip the start sentinel in the nybble buffer
            nbContents.set(i, nb.get(PRE_CONTENT + i));
        }
        DecodedRead result = new DecodedRead();
        // Static elements are checked and add nothing to the result. Only field elements yield
        // entries.
        for (BcdElement bcdElement : format.getElements()) {
            DecodedReadElement decodedReadElement = decodeElement(nbContents, bcdElement);
            if (decodedReadElement != null) {
                result.getElements().add(decodedReadElement);
            }
        }
        return result;
    }

    @Override
    public void encode(BitBuffer bb, DecodedRead value) throws DataFormatterException {
        int numBits = bb.getSize();
        // Limits are in bits, with three non-content quintets added to the nybble bounds.
        int minBits = (format.getMinContentNybbles() + NON_CONTENT) * 5;
        int maxBits = (format.getMaxContentNybbles() + NON_CONTENT) * 5;
        if (numBits < minBits)
            throw new AnsiIsoBcdFormatterException("Num bits (" + numBits + ") is less than minimum (" + minBits + ")");
        if (numBits > maxBits)
            throw new AnsiIsoBcdFormatterException("Num bits (" + numBits + ") is greater than maximum (" + maxBits + ")");
        // Elements are written in list order. Where element ranges overlap, a later element
        // overwrites an earlier one.
        NybbleBuffer nb = new NybbleBuffer(format.getMaxContentNybbles(), format.getMinContentNybbles());
        for (BcdElement bcdElement : format.getElements()) {
            DecodedReadElement decodedReadElement = null;
            if (bcdElement.getType() == BcdElementType.FIELD) {
                FieldBcdElement fieldBcdElement = ObjectModel.proxySafeCast(bcdElement, FieldBcdElement.class);
                for (DecodedReadElement candidateDecodedReadElement: value.getElements()) {
                    // Fields are matched by reference identity, not by equals. The first matching
                    // element wins.
                    if (fieldBcdElement.getField() == candidateDecodedReadElement.getField()) {
                        decodedReadElement = candidateDecodedReadElement;
                        break;
                    }
                }
                if (decodedReadElement == null)
                    throw new AnsiIsoBcdFormatterException(String.format("Missing field in %s: %s", value.getClass().getSimpleName(), fieldBcdElement.getField()));
            }
            encodeElement(nb, bcdElement, decodedReadElement);
        }
        if (logger.isTraceEnabled())
            logger.trace("encode: nb=" + nb.toHexString());
        encodeToBitBuffer(nb, bb);
    }

    static DecodedReadElement decodeElement(@NonNull NybbleBuffer nb, @NonNull BcdElement element) throws AnsiIsoBcdFormatterException {
        if (element == null)
            throw new NullPointerException("element");
        if (element.getType() == BcdElementType.FIELD) {
            return decodeFieldBcdElement(nb, ObjectModel.proxySafeCast(element, FieldBcdElement.class));
        } else if (element.getType() == BcdElementType.STATIC) {
            decodeStaticBcdElement(nb, ObjectModel.proxySafeCast(element, StaticBcdElement.class));
            return null;
        } else {
            throw new IllegalArgumentException("Unknown or unsupported BcdElementType: " + element.getType());
        }
    }

    static void encodeElement(NybbleBuffer nb, BcdElement element, DecodedReadElement value) throws AnsiIsoBcdFormatterException {
        if (element.getType() == BcdElementType.FIELD) {
            encodeFieldBcdElement(nb, ObjectModel.proxySafeCast(element, FieldBcdElement.class), value);
        } else if (element.getType() == BcdElementType.STATIC) {
            encodeStaticBcdElement(nb, ObjectModel.proxySafeCast(element, StaticBcdElement.class));
        } else {
            throw new IllegalArgumentException("Unknown or unsupported BcdElementType: " + element.getType());
        }
    }

    static BigInteger toBigInteger(NybbleBuffer nb, int start, int len) throws AnsiIsoBcdFormatterException {
        try {
            BigInteger val = BigInteger.valueOf(0);
            for (int i = 0; i < len; i++) {
                val = val.multiply(BigInteger.TEN);
                byte nybble = nb.get(start + i);
                // Nybbles 10 to 15, such as a separator inside the content, are rejected rather
                // than summed.
                if (!isValidBcdDigit(nybble))
                    throw new AnsiIsoBcdFormatterException("Expected BCD digit: " + nybble);
                val = val.add(BigInteger.valueOf(nybble));
            }
            return val;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new AnsiIsoBcdFormatterException(e);
        }
    }

    static void encodeBigInteger(BigInteger val, NybbleBuffer nb, int start, int len) throws AnsiIsoBcdFormatterException {
        // This compares bitLength, a binary width, against len, a count of decimal nybbles, so the
        // message is only a debug hint. No truncation happens here.
        if (val.bitLength() > len && logger.isDebugEnabled())
            logger.debug(String.format("BigInteger %x has bit length %d, which cannot be encoded into %d bits: truncating", val, val.bitLength(), len));
        if (logger.isTraceEnabled())
            logger.trace("encodeBigInteger: val=" + val + " start=" + start + " len=" + len);
        // A len of -1 means variable length, running from start to the end of the data.
        int maxLen = (len == -1 ? nb.getCapacity() - start: len);
        List<Byte> nybbles = new ArrayList<>();
        while (val.compareTo(BigInteger.ZERO) != 0) {
            byte nybble = val.mod(BigInteger.TEN).byteValue();
            // Prepending builds the digits most significant first. For example, 405 becomes
            // [4,0,5].
            nybbles.add(0, nybble);
            val = val.divide(BigInteger.TEN);
        }
        // Zero has no digits from the loop, so it is written as a single 0 nybble.
        if (nybbles.isEmpty()) {
            nybbles.add((byte) 0);
        }
        if (len != -1) {
            // Left-pads with zeros to a fixed len. For example, 7 with len 3 becomes [0,0,7]. A
            // value with more digits than len is not trimmed, so writing runs past len.
            while (nybbles.size() < len) {
                nybbles.add(0, (byte) 0);
            }
        }
        for (int i = 0; i < nybbles.size(); i++) {
            byte nybble = nybbles.get(i);
            try {
                // For variable-length elements the buffer grows one nybble at a time as needed.
                if ((start + i) >= nb.getSize() && len == -1)
                    nb.setSize(start + i + 1); //going to leave gaps, if they exist, to be filled with 0 nybbles
                nb.set(start + i, nybble);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new AnsiIsoBcdFormatterException(String.valueOf(start + (len - 1) - i), e);
            }
        }
    }

    static void encodeFieldBcdElement(NybbleBuffer nb, FieldBcdElement element, DecodedReadElement value) throws AnsiIsoBcdFormatterException {

        BigInteger val = value.getValue();

        if (element.getField() != value.getField())
            throw new IllegalArgumentException(String.format("Incompatible fields: %s %s", element.getField(), value.getField()));

        if (logger.isTraceEnabled())
            logger.trace("encodeFieldBcdElement: val=" + val);

        encodeBigInteger(val, nb, element.getStart(), element.getLen());
    }

    static DecodedReadElement decodeFieldBcdElement(NybbleBuffer nb, FieldBcdElement element) throws AnsiIsoBcdFormatterException {

        BigInteger val;

        int len = element.getLen();
        // A variable-length field takes every remaining content nybble from its start.
        if (len == -1)
            len = nb.getSize() - element.getStart();

        val = toBigInteger(nb, element.getStart(), len);

        DecodedReadElement result = new DecodedReadElement();
        result.setField(element.getField());
        result.setValue(val);
        return result;
    }

    static void encodeStaticBcdElement(NybbleBuffer nb, StaticBcdElement element) throws AnsiIsoBcdFormatterException {
        encodeBigInteger(element.getValue(), nb, element.getStart(), element.getLen());
    }

    static void decodeStaticBcdElement(NybbleBuffer nb, StaticBcdElement element) throws AnsiIsoBcdFormatterException {

        BigInteger val;

        int len = element.getLen();
        if (len == -1)
            len = nb.getSize() - element.getStart();

        val = toBigInteger(nb, element.getStart(), len);

        // Compared numerically, so leading zeros in the content do not matter.
        if (element.getValue().compareTo(val) != 0)
            throw new AnsiIsoBcdFormatterException("Expected static value (" + element.getValue() + "), actual: " + val);
    }
}
