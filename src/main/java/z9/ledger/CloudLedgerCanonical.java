package z9.ledger;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import z9.om.audit.Audit;
import z9.om.audit.AuditDetail;
import z9.om.audit.DbChangeAudit;
import z9.om.audit.DbChangeAuditObjRef;
import z9.om.audit.DevActionAudit;
import z9.om.audit.DevActionAuditParams;
import z9.om.audit.MailAudit;
import z9.om.evt.Evt;

/**
 * Byte-for-byte canonical encoding of cloud-ledger payloads. Each payload
 * starts with a domain prefix naming its kind and version.
 *
 * <ol>
 *   <li>String = 4-byte big-endian uint32 byte length + UTF-8 bytes.</li>
 *   <li>Timestamp = 8-byte BE int64 of milliseconds (hw time truncated to
 *       the second plus the separate millis value).</li>
 *   <li>Enum = Java ordinal as 4-byte BE uint32 — never {@code name()}.</li>
 *   <li>Nullable field = 1 presence byte (0x00 absent / 0x01 present)
 *       followed by the value; absent values contribute no further bytes.</li>
 * </ol>
 *
 * <p>{@link #canonicalEncodeEvtV1} encodes {@link Evt} records and
 * {@link #canonicalEncodeAuditV1} encodes {@link Audit} records, each with
 * its own domain prefix.
 */
public final class CloudLedgerCanonical {

    /**
     * The current (v1) canonical version.
     */
    public static final int CANONICAL_VERSION_V1 = 1;

    /**
     * Fixed to UTF-8 so the encoded bytes do not depend on the platform default charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Domain prefix of the v1 {@link Evt} encoding.
     */
    private static final byte[] DOMAIN_PREFIX =
            "Z9-CLOUD-LEDGER-EVT-v1".getBytes(UTF8);

    /**
     * Domain prefix of the v1 CONFIRM record body, which encodes:
     *
     * <ol>
     *   <li>{@code edgeControllerUuid}: opt-string</li>
     *   <li>{@code edgeChainIndex}: int64 (BE), always present</li>
     *   <li>{@code edgeRecordHash}: opt-string</li>
     *   <li>{@code verificationStatus}: opt-int32 (ordinal)</li>
     * </ol>
     */
    private static final byte[] CONFIRM_DOMAIN_PREFIX =
            "Z9-CLOUD-LEDGER-CONFIRM-v1".getBytes(UTF8);

    /**
     * Domain prefix of the v1 {@link Audit} encoding, which encodes:
     *
     * <ol>
     *   <li>{@code uuid}: opt-string</li>
     *   <li>{@code type}: opt-int32 (ordinal)</li>
     *   <li>{@code hwTime} truncated to second + {@code hwTimeMillis} as int64
     *       (same rule as {@link #canonicalEncodeEvtV1})</li>
     *   <li>{@code hwTimeZone}: opt-string</li>
     *   <li>{@code evtCredRef}, {@code evtCredHolderRef}, {@code evtNodeRef},
     *       {@code evtPartitionRef}, {@code evtAccountRef}: each opt-string of
     *       the ref's uuid; a null ref encodes as absent.</li>
     *   <li>{@code apiClientType}: opt-int32 (ordinal)</li>
     *   <li>{@code auditDetail}: opt-string = {@link AuditDetail#getDeltaJson}</li>
     *   <li>Subclass discriminator byte + per-subclass fields:
     *     <ul>
     *       <li>1 {@link DbChangeAudit}: {@code changeType} opt-int32,
     *           {@code objRef.uuid} opt-string, {@code objRef.objType}
     *           opt-int32 (ordinal).</li>
     *       <li>2 {@link DevActionAudit}: {@code devActionType}
     *           opt-int32, {@code evtDevRef.uuid} opt-string,
     *           {@code params.doorModeType} opt-int32 (ordinal).</li>
     *       <li>3 {@link MailAudit}: {@code mailAuditCode} opt-int32,
     *           {@code mailTo} as presence-byte + uint32-count + N x string,
     *           {@code subject} opt-string, {@code failureMessage}
     *           opt-string.</li>
     *       <li>0 any other {@link Audit} subtype: discriminator only
     *           (no further payload).</li>
     *     </ul>
     *   </li>
     * </ol>
     */
    private static final byte[] AUDIT_DOMAIN_PREFIX =
            "Z9-CLOUD-LEDGER-AUDIT-v1".getBytes(UTF8);

    /**
     * Only static encoders; never instantiated.
     */
    private CloudLedgerCanonical() {
        // utility
    }

    /**
     * Canonical v1 bytes of a CONFIRM record's content.
     */
    public static byte[] canonicalEncodeConfirmationV1(
            @CheckForNull String edgeControllerUuid,
            long edgeChainIndex,
            @CheckForNull String edgeRecordHash,
            @CheckForNull Integer verificationStatusOrdinal) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(CONFIRM_DOMAIN_PREFIX, 0, CONFIRM_DOMAIN_PREFIX.length);

        appendOptString(out, edgeControllerUuid);
        appendOptI64(out, true, edgeChainIndex);
        appendOptString(out, edgeRecordHash);
        appendOptI32(out, verificationStatusOrdinal);

        return out.toByteArray();
    }

    /**
     * Field order and the subclass discriminators (1, 2, 3, 0) are part of the format; reordering
     * fields or enum constants changes every hash built on these bytes.
     */
    public static byte[] canonicalEncodeAuditV1(@NonNull Audit a) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(AUDIT_DOMAIN_PREFIX, 0, AUDIT_DOMAIN_PREFIX.length);

        appendOptString(out, a.getUuid());
        // Enums are encoded by ordinal, so inserting an enum constant anywhere but the end changes
        // the bytes of existing records.
        appendOptI32(out, a.getType() == null ? null : a.getType().ordinal());

        // hw_time truncated to the second plus the separate millis column.
        // Same rule as the EVT canonical.
        java.util.Date hw = a.getHwTime();
        if (hw != null) {
            var ms = a.getHwTimeMillis();
            long millisTail = (ms == null) ? 0L : ms.longValue();
            // Drops any sub-second part of the Date, then adds the separate millis column, e.g.
            // 1700000000987 with millis 250 gives 1700000000250. A null millis counts as 0.
            long hwMillis = (hw.getTime() / 1000L) * 1000L + millisTail;
            appendOptI64(out, true, hwMillis);
        } else {
            // Absent time writes only the 0x00 flag, with no placeholder bytes.
            appendOptI64(out, false, 0L);
        }
        appendOptString(out, a.getHwTimeZone());

        appendOptString(out, a.getEvtCredRef() == null ? null : a.getEvtCredRef().getUuid());
        appendOptString(out, a.getEvtCredHolderRef() == null ? null : a.getEvtCredHolderRef().getUuid());
        appendOptString(out, a.getEvtNodeRef() == null ? null : a.getEvtNodeRef().getUuid());
        appendOptString(out, a.getEvtPartitionRef() == null ? null : a.getEvtPartitionRef().getUuid());
        appendOptString(out, a.getEvtAccountRef() == null ? null : a.getEvtAccountRef().getUuid());

        var apiClientType = a.getApiClientType();
        appendOptI32(out, apiClientType == null ? null : apiClientType.ordinal());

        AuditDetail detail = a.getAuditDetail();
        appendOptString(out, detail == null ? null : detail.getDeltaJson());

        // Subclass checks run in this order, so a subtype of more than one listed class gets the
        // first matching tag.
        if (a instanceof DbChangeAudit dca) {
            appendU8(out, 1);
            appendOptI32(out, dca.getChangeType() == null ? null : dca.getChangeType().ordinal());
            DbChangeAuditObjRef objRef = dca.getObjRef();
            appendOptString(out, objRef == null ? null : objRef.getUuid());
            appendOptI32(out, (objRef == null || objRef.getObjType() == null)
                    ? null : objRef.getObjType().ordinal());
        } else if (a instanceof DevActionAudit daa) {
            appendU8(out, 2);
            appendOptI32(out, daa.getDevActionType() == null ? null : daa.getDevActionType().ordinal());
            appendOptString(out, daa.getEvtDevRef() == null ? null : daa.getEvtDevRef().getUuid());
            DevActionAuditParams params = daa.getParams();
            appendOptI32(out, (params == null || params.getDoorModeType() == null)
                    ? null : params.getDoorModeType().ordinal());
        } else if (a instanceof MailAudit ma) {
            appendU8(out, 3);
            appendOptI32(out, ma.getMailAuditCode() == null ? null : ma.getMailAuditCode().ordinal());
            List<String> to = ma.getMailTo();
            // A null list gets a single 0x00 flag. An empty list gets 0x01 and a count of 0, so
            // the two encode differently.
            if (to == null) {
                appendOptI32(out, null);
            } else {
                appendOptI32(out, to.size());
                for (int i = 0; i < to.size(); i++) {
                    // Each address carries its own presence byte, so null entries are encoded, not
                    // skipped.
                    appendOptString(out, to.get(i));
                }
            }
            appendOptString(out, ma.getSubject());
            appendOptString(out, ma.getFailureMessage());
        } else {
            // Unknown audit subtype: discriminator-only marker (0).
            appendU8(out, 0);
        }
        return out.toByteArray();
    }

    /**
     * Same primitives as the audit encoding, but there is no subclass tag and the field order
     * differs; any change here alters the hashes of existing records.
     */
    public static byte[] canonicalEncodeEvtV1(@NonNull Evt e) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(DOMAIN_PREFIX, 0, DOMAIN_PREFIX.length);

        appendOptString(out, e.getUuid());

        // hw_time truncated to the second plus the separate millis column.
        Date hw = e.getHwTime();
        if (hw != null) {
            var ms = e.getHwTimeMillis();
            long millisTail = (ms == null) ? 0L : ms.longValue();
            long hwMillis = (hw.getTime() / 1000L) * 1000L + millisTail;
            appendOptI64(out, true, hwMillis);
        } else {
            appendOptI64(out, false, 0L);
        }
        appendOptString(out, e.getHwTimeZone());

        appendOptI32(out, e.getEvtCode() == null ? null : e.getEvtCode().ordinal());
        appendOptI32(out, e.getEvtSubCode() == null ? null : e.getEvtSubCode().ordinal());
        appendOptString(out, e.getData());
        appendOptString(out, e.getExternalId());
        appendOptString(out, e.getEvtDevRef() == null ? null : e.getEvtDevRef().getUuid());
        appendOptString(out, e.getEvtControllerRef() == null ? null : e.getEvtControllerRef().getUuid());
        appendOptString(out, e.getEvtCredRef() == null ? null : e.getEvtCredRef().getUuid());
        appendOptString(out, e.getEvtCredHolderRef() == null ? null : e.getEvtCredHolderRef().getUuid());
        appendOptString(out, e.getEvtLocRef() == null ? null : e.getEvtLocRef().getUuid());
        appendOptString(out, e.getEvtNodeRef() == null ? null : e.getEvtNodeRef().getUuid());

        return out.toByteArray();
    }

    // ====================================================================
    // Primitives
    // ====================================================================

    private static void appendOptString(ByteArrayOutputStream out, @CheckForNull String s) {
        if (s == null) {
            appendU8(out, 0);
            return;
        }
        appendU8(out, 1);
        // The length is counted in UTF-8 bytes, not chars: "é" encodes as flag 01, length 00 00 00
        // 02, then C3 A9.
        byte[] b = s.getBytes(UTF8);
        appendU32BE(out, b.length);
        out.write(b, 0, b.length);
    }

    private static void appendOptI32(ByteArrayOutputStream out, @CheckForNull Integer v) {
        if (v == null) {
            appendU8(out, 0);
            return;
        }
        appendU8(out, 1);
        // Negative values are written as their two's-complement 32 bits, e.g. -1 becomes FF FF FF
        // FF.
        appendU32BE(out, v.intValue());
    }

    private static void appendOptI64(ByteArrayOutputStream out, boolean present, long v) {
        if (!present) {
            appendU8(out, 0);
            return;
        }
        appendU8(out, 1);
        // Big-endian from the most significant byte: 1 becomes 01 then 00 00 00 00 00 00 00 01.
        for (int shift = 56; shift >= 0; shift -= 8) {
            appendU8(out, (int) ((v >> shift) & 0xFFL));
        }
    }

    private static void appendU8(ByteArrayOutputStream out, int v) {
        // Only the low 8 bits are kept; ByteArrayOutputStream.write(int) ignores the rest anyway.
        out.write(v & 0xFF);
    }

    private static void appendU32BE(ByteArrayOutputStream out, int v) {
        appendU8(out, (v >> 24) & 0xFF);
        appendU8(out, (v >> 16) & 0xFF);
        appendU8(out, (v >> 8) & 0xFF);
        appendU8(out, v & 0xFF);
    }
}
