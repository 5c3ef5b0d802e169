package z9.ledger;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import z9.util.Bytes;

/**
 * Byte-for-byte chain entry of a {@link z9.om.ledger.ChainRecord}, which is what is signed, and
 * the record hash (SHA-256 of the entry, lower-case hex) that the next record carries as its
 * prevHash. Primitives as in {@link CloudLedgerCanonical}: ints are big-endian, strings are a
 * 4-byte big-endian UTF-8 byte length followed by the bytes, the record type is its ordinal.
 */
public final class LedgerChainCodec {

    /**
     * Domain prefix of a chain entry; the canonical version follows it.
     */
    private static final byte[] DOMAIN_PREFIX = "Z9-LEDGER-CHAIN-ENTRY".getBytes(StandardCharsets.UTF_8);

    /**
     * Length in bytes of a SHA-256 hash.
     */
    private static final int HASH_LENGTH = 32;

    private LedgerChainCodec() {
        // utility
    }

    /**
     * The prevHash of the first record of a chain: an all-zero hash.
     */
    @NonNull
    public static String genesisPrevHashHex() {
        // 32 zero bytes give 64 '0' characters.
        return toHex(new byte[HASH_LENGTH]);
    }

    /**
     * The chain entry: domain prefix, canonicalVersion (uint32), chainIndex (int64),
     * recordTypeOrdinal (uint32), then recordUuid, contentHashHex and prevHashHex as strings.
     */
    @NonNull
    public static byte[] chainEntry(int canonicalVersion, long chainIndex, int recordTypeOrdinal,
            @NonNull String recordUuid, @NonNull String contentHashHex, @NonNull String prevHashHex) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The field order and widths here must stay fixed. Any change alters the entry bytes, and
        // so every signature and record hash already in a chain.
        out.write(DOMAIN_PREFIX, 0, DOMAIN_PREFIX.length);
        // The int arguments are widened to long, and only their low 4 bytes are written, e.g. -1
        // becomes FF FF FF FF.
        appendLong(out, canonicalVersion, 4);
        appendLong(out, chainIndex, 8);
        appendLong(out, recordTypeOrdinal, 4);
        appendString(out, recordUuid);
        appendString(out, contentHashHex);
        appendString(out, prevHashHex);
        return out.toByteArray();
    }

    /**
     * The hash of a record, as hex, rebuilt from its fields: SHA-256 of its {@link #chainEntry}.
     */
    @NonNull
    public static String recordHashHexFromFields(int canonicalVersion, long chainIndex, int recordTypeOrdinal,
            @NonNull String recordUuid, @NonNull String contentHashHex, @NonNull String prevHashHex) {
        byte[] entry = chainEntry(canonicalVersion, chainIndex, recordTypeOrdinal, recordUuid, contentHashHex, prevHashHex);
        try {
            // A new MessageDigest per call means no digest state is shared between callers.
            return toHex(MessageDigest.getInstance("SHA-256").digest(entry));
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm of every Java platform.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex of bytes, two characters per byte.
     */
    @NonNull
    public static String toHex(@NonNull byte[] bytes) {
        return Bytes.toHexString(bytes);
    }

    private static void appendString(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // The prefix is the UTF-8 byte count, not s.length(), e.g. "é" is 1 char but 2 bytes.
        appendLong(out, b.length, 4);
        out.write(b, 0, b.length);
    }

    /**
     * Writes the low numBytes bytes of v, most significant first.
     */
    private static void appendLong(ByteArrayOutputStream out, long v, int numBytes) {
        // Writes the most significant byte first, e.g. numBytes 4 writes bits 31-24 first. Bytes
        // of v above numBytes are dropped.
        for (int shift = 8 * (numBytes - 1); shift >= 0; shift -= 8) {
            out.write((int) ((v >> shift) & 0xFFL));
        }
    }
}
