/*
 * Turns a report-params object into a short multi-line text summary. format unwraps any Hibernate
 * proxy, picks a per-type overload from the params' type field, and each overload passes one or
 * two restrictions through RestrictionStringFormatter. Composite overloads collect non-empty
 * results through add, optionally label every line of one restriction through prefix, and join
 * them with newlines, so blank restrictions never leave empty lines. Every method is static and
 * the class keeps no state.
 */
package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;

import z9.om.report.AccountStatusReportParams;
import z9.om.report.AuditReportParams;
import z9.om.report.CredHolderMusterReportParams;
import z9.om.report.CredHolderReportParams;
import z9.om.report.CredMusterReportParams;
import z9.om.report.CredReportParams;
import z9.om.report.DevCredReportParams;
import z9.om.report.DevReportParams;
import z9.om.report.DevStateReportParams;
import z9.om.report.EvtReportParams;
import z9.om.report.IncidentReportParams;
import z9.om.report.PrivReportParams;
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.om.report.StorageLockerUsageReportParams;
import z9.om.report.SystemStatusReportParams;

/**
 *
 * Subclass-dispatched formatter that renders a {@link ReportParams} instance
 * as the human-readable {@code paramsSnapshotText} string persisted on
 * {@link z9.om.report.ReportRun}.
 *
 * <p>Each report-params subclass has a matching private {@code format}
 * overload. The public {@link #format(ReportParams)} dispatches on
 * {@link ReportParams#getType()}.
 *
 * <p>Output is multi-line text:
 *
 *   <ul>
 *     <li>Single-restriction types: the formatted restriction.
 *     <li>Composite types: one entry per non-blank restriction, with an
 *         optional label prefix (e.g. <b>Area ...</b> or <b>Hardware ...</b>).
 *   </ul>
 *
 *
 * @see z9.om.report.ReportRun#getParamsSnapshotText()
 */
public final class ReportParamsSnapshotTextFormatter {

    private ReportParamsSnapshotTextFormatter() {
        // utility
    }

    /**
     * Renders a human-readable, possibly multi-line summary of the given params.
     * Returns empty string for null input, a null type, or unrecognized types.
     */
    public static String format(@CheckForNull ReportParams params) {
        if (params == null) {
            return "";
        }
        // Unproxying must happen before the casts below: a lazily loaded proxy extends only the
        // declared ReportParams type, so casting it to a concrete subclass such as EvtReportParams
        // would throw ClassCastException.
        final ReportParams p = (ReportParams) Hibernate.unproxy(params);
        final ReportParamsType type = p.getType();
        // Params with no type cannot be dispatched, so they yield an empty summary rather than an
        // exception.
        if (type == null) {
            return "";
        }
        // Dispatch relies on the type field alone: if it disagrees with the object's real class,
        // the cast throws ClassCastException, which this method does not catch
        // (ReportRunWriter.snapshotParams catches and logs it).
        switch (type) {
            case EVT:           return format((EvtReportParams) p);
            case DEV:           return format((DevReportParams) p);
            case CRED:          return format((CredReportParams) p);
            case CRED_HOLDER:   return format((CredHolderReportParams) p);
            case AUDIT:         return format((AuditReportParams) p);
            case DEV_CRED:      return format((DevCredReportParams) p);
            case CRED_MUSTER:   return format((CredMusterReportParams) p);
            case CRED_HOLDER_MUSTER:
                                return format((CredHolderMusterReportParams) p);
            case SYSTEM_STATUS: return format((SystemStatusReportParams) p);
            case INCIDENT:      return format((IncidentReportParams) p);
            case PRIV:          return format((PrivReportParams) p);
            case STORAGE_LOCKER_USAGE:
                                return format((StorageLockerUsageReportParams) p);
            case DEV_STATE:     return format((DevStateReportParams) p);
            case ACCOUNT_STATUS:
                                return format((AccountStatusReportParams) p);
            // Any enum constant not listed above yields an empty summary instead of failing.
            default:            return "";
        }
    }

    private static String format(EvtReportParams p) {
        return RestrictionStringFormatter.format(p.getEvtRestriction());
    }

    private static String format(DevReportParams p) {
        return RestrictionStringFormatter.format(p.getGeneralDevRestriction());
    }

    private static String format(CredReportParams p) {
        return RestrictionStringFormatter.format(p.getGeneralCredRestriction());
    }

    private static String format(CredHolderReportParams p) {
        return RestrictionStringFormatter.format(p.getGeneralCredHolderRestriction());
    }

    private static String format(AuditReportParams p) {
        return RestrictionStringFormatter.format(p.getAuditRestriction());
    }

    /**
     * Device lines come before credential lines, neither labelled; if the credential text is
     * empty, the result is just the device text with no trailing newline, because add drops the
     * empty entry.
     */
    private static String format(DevCredReportParams p) {
        final List<String> lines = new ArrayList<>();
        add(lines, RestrictionStringFormatter.format(p.getGeneralDevRestriction()));
        add(lines, RestrictionStringFormatter.format(p.getGeneralCredRestriction()));
        return String.join("\n", lines);
    }

    private static String format(CredMusterReportParams p) {
        final List<String> lines = new ArrayList<>();
        add(lines, RestrictionStringFormatter.format(p.getGeneralCredRestriction()));
        // Only the area restriction is labelled; prefix returns an empty string for empty input,
        // so add drops it and no bare "Area " line appears.
        add(lines, prefix("Area ", RestrictionStringFormatter.format(p.getControlledAreaRestriction())));
        return String.join("\n", lines);
    }

    private static String format(CredHolderMusterReportParams p) {
        final List<String> lines = new ArrayList<>();
        add(lines, RestrictionStringFormatter.format(p.getGeneralCredHolderRestriction()));
        add(lines, prefix("Area ", RestrictionStringFormatter.format(p.getControlledAreaRestriction())));
        return String.join("\n", lines);
    }

    private static String format(SystemStatusReportParams p) {
        final List<String> lines = new ArrayList<>();
        // Account lines come before partition lines and neither is labelled, so the two blocks are
        // told apart only by their content.
        add(lines, RestrictionStringFormatter.format(p.getAccountRestriction()));
        add(lines, RestrictionStringFormatter.format(p.getPartitionRestriction()));
        return String.join("\n", lines);
    }

    private static String format(IncidentReportParams p) {
        return RestrictionStringFormatter.format(p.getIncidentRestriction());
    }

    private static String format(PrivReportParams p) {
        return RestrictionStringFormatter.format(p.getGeneralPrivRestriction());
    }

    private static String format(StorageLockerUsageReportParams p) {
        final List<String> lines = new ArrayList<>();
        add(lines, RestrictionStringFormatter.format(p.getGeneralDevRestriction()));
        // Hardware-time lines get the "Hardware " label so they stand apart from the device lines
        // above them.
        add(lines, prefix("Hardware ", RestrictionStringFormatter.format(p.getHwTimeRestriction())));
        return String.join("\n", lines);
    }

    private static String format(DevStateReportParams p) {
        final List<String> lines = new ArrayList<>();
        add(lines, RestrictionStringFormatter.format(p.getGeneralDevRestriction()));
        add(lines, RestrictionStringFormatter.format(p.getCompoundDevStateRestriction()));
        return String.join("\n", lines);
    }

    private static String format(AccountStatusReportParams p) {
        return RestrictionStringFormatter.format(p.getAccountRestriction());
    }

    private static void add(List<String> lines, @CheckForNull String s) {
        // Skips null and empty strings so String.join never yields blank lines or a stray leading
        // or trailing newline; a string of only spaces is still kept.
        if (s != null && !s.isEmpty()) {
            lines.add(s);
        }
    }

    /**
     * Prefixes every line in {@code text} with {@code prefix}. Used for
     * composite types so each line of a restriction is labeled when
     * lines get joined (e.g. <b>Area ...</b>).
     */
    private static String prefix(String prefix, @CheckForNull String text) {
        // Returning an empty string, not the bare prefix, lets add discard restrictions that
        // produced no text.
        if (text == null || text.isEmpty()) {
            return "";
        }
        // String.split drops trailing empty parts, so "x\ny\n" gives two parts and the final
        // newline is lost; an empty middle line is kept and becomes just the prefix. With prefix
        // "Area " and text "x\ny" the result is "Area x\nArea y".
        final String[] parts = text.split("\n");
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(prefix).append(parts[i]);
        }
        return sb.toString();
    }
}
