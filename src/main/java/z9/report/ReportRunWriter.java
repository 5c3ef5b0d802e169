package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtReportRef;
import z9.om.report.Report;
import z9.om.report.ReportOutputFormat;
import z9.om.report.ReportRun;
import z9.om.report.ReportRunStatus;
import z9.om.report.ReportRunTriggerType;

/**
 *
 * Single chokepoint for {@link ReportRun} ledger writes. Owns the
 * start-of-run / end-of-run write discipline so individual callers
 * cannot drift out of sync.
 *
 * <p>Lifecycle:
 *
 *   <ol>
 *     <li>{@link #start} builds a {@link ReportRun} with status
 *         {@link ReportRunStatus#IN_PROGRESS}, snapshots a JSON copy of
 *         {@link z9.om.report.Report#getParams()} into
 *         {@code paramsSnapshotJson} plus a text summary,
 *         flushes, and returns the persisted row so callers can pass it
 *         to the render path. The flush establishes a real PK which any
 *         content-artifact helper (e.g. {@code z9.report.ReportContentArchive})
 *         can use to set the on-disk file location.
 *     <li>{@link #succeed} transitions to {@link ReportRunStatus#SUCCESS},
 *         sets {@code numRows}, and flushes.
 *     <li>{@link #fail} transitions to {@link ReportRunStatus#FAILURE},
 *         persists {@code error.getMessage()} (or the exception's simple
 *         class name, capped at 500 characters), and flushes.
 *         <b>No rethrow</b> - failure handling is the caller's responsibility.
 *   </ol>
 *
 * All writes use {@code session.flush()}. Transactions
 * are opened lazily inside each lifecycle method via
 * {@link DbFacade#beginTransactionIfNotActive}, so the writer keeps no
 * per-call transaction state.
 */
public class ReportRunWriter {

    private static final Logger logger =
      LogManager.getLogger(ReportRunWriter.class);

    private final ObjectModel objectModel;

    /** Cap for the human-readable params snapshot text. Truncation is silent. */
    private static final int SNAPSHOT_TEXT_MAX = 2000;

    /**
     * Truncation is by UTF-16 units and may split a surrogate pair at the cut.
     */
    private static String trim(String s, int max) {
        if (s != null && s.length() > max) {
            return s.substring(0, max);
        }
        return s;
    }

    public ReportRunWriter(@NonNull ObjectModel objectModel) {
        super();
        this.objectModel = objectModel;
    }

    /**
     * Persists a new {@link ReportRun} in {@code IN_PROGRESS} state, snapshots
     * {@link Report#getParams()} into {@code paramsSnapshotJson}, and flushes
     * so the returned row has a real PK for downstream artifact writes.
     *
     * @param session    open Hibernate session
     * @param report     originating report
     * @param runBy      user that triggered the run, or null
     * @param account    account scope for the run, or null when none
     * @param triggerType how the run was launched
     * @param outputFormat requested output format, or null
     * @return the persisted {@link ReportRun} (id populated by the flush)
     */
    public ReportRun start(
      @NonNull Session session,
      @NonNull Report report,
      @CheckForNull EvtCredRef runBy,
      @CheckForNull EvtAccountRef account,
      @NonNull ReportRunTriggerType triggerType,
      @CheckForNull ReportOutputFormat outputFormat
    ) {
        final ReportRun row = buildStartRow(report, runBy, account, triggerType, outputFormat);

        DbFacade.beginTransactionIfNotActive(session);
        // Flush here so the row gets its unid before content is written under that name.
        session.save(row);
        session.flush();
        return row;
    }

    /**
     * Marks {@code row} as {@link ReportRunStatus#SUCCESS},
     * records the produced row count, and flushes.
     */
    public void succeed(@NonNull Session session, @NonNull ReportRun row, int numRows) {
        // Status is changed in memory before any session work.
        applySuccess(row, numRows);
        DbFacade.beginTransactionIfNotActive(session);
        session.update(row);
        session.flush();
    }

    /**
     * Marks {@code row} as {@link ReportRunStatus#FAILURE}, persists the
     * error message (capped), and flushes.
     *
     * <p><b>Flush failures are logged, not re-thrown.</b> The status
     * transition to {@code FAILURE} lives in memory regardless; if the flush
     * fails, the row stays {@code IN_PROGRESS} until the next daemon
     * boot's {@link ReportRunStartupSweeper} reconciles it.
     *
     * <p>Only {@link Exception}s are caught - JVM-level
     * {@link Error}s unwind normally.
     */
    public void fail(@NonNull Session session, @NonNull ReportRun row, @NonNull Throwable error) {
        // The in-memory row is FAILURE even if the flush below fails.
        applyFailure(row, error);
        try {
            DbFacade.beginTransactionIfNotActive(session);
            session.update(row);
            session.flush();
        } catch (Exception flushError) {
            logger.error(
              "ReportRunWriter.fail: could not flush FAILURE row " +
              row.getUnid() + "; zombie-sweep will reconcile",
              flushError
            );
        }
    }

    // -------------------------------------------------------------
    // Mutators (no session use; testable without Hibernate)
    // -------------------------------------------------------------

    /**
     * Builds a fresh {@link ReportRun} for a new lifecycle. Status is
     * {@link ReportRunStatus#IN_PROGRESS}; the params snapshot is taken
     * as JSON and a parallel human-readable text summary is derived.
     */
    ReportRun buildStartRow(
      @NonNull Report report,
      @CheckForNull EvtCredRef runBy,
      @CheckForNull EvtAccountRef account,
      @NonNull ReportRunTriggerType triggerType,
      @CheckForNull ReportOutputFormat outputFormat
    ) {
        final ReportRun row = new ReportRun();
        // The report is stored by reference wrapper, not by the entity itself.
        row.setReport(new EvtReportRef(report));
        row.setAccount(account);
        // runAt is the build time, taken before save and flush.
        row.setRunAt(new Date());
        row.setRunBy(runBy);
        row.setTriggerType(triggerType);
        row.setStatus(ReportRunStatus.IN_PROGRESS);
        row.setOutputFormat(outputFormat);
        snapshotParams(report, row);
        return row;
    }

    static void applySuccess(@NonNull ReportRun row, int numRows) {
        row.setStatus(ReportRunStatus.SUCCESS);
        row.setNumRows(numRows);
    }

    private static final int ERROR_MESSAGE_MAX = 500;

    static void applyFailure(@NonNull ReportRun row, @NonNull Throwable error) {
        row.setStatus(ReportRunStatus.FAILURE);
        String msg = error.getMessage();
        if (msg == null) {
            // Messages from exceptions with no message fall back to the class name, e.g.
            // "NullPointerException".
            msg = error.getClass().getSimpleName();
        }
        // Example: a 600-character message keeps only its first 500 characters.
        if (msg.length() > ERROR_MESSAGE_MAX) {
            msg = msg.substring(0, ERROR_MESSAGE_MAX);
        }
        row.setErrorMessage(msg);
    }

    private void snapshotParams(
      @NonNull Report report,
      @NonNull ReportRun row
    ) {
        try {
            // With no params both snapshot fields stay null.
            if (report.getParams() != null) {
                row.setParamsSnapshotJson(
                  objectModel.json().toJSONString(
                    report.getParams(),
                    false,
                    null
                  )
                );
                // If JSON serialisation throws, the text snapshot is skipped too; if only the text
                // fails, JSON is kept.
                row.setParamsSnapshotText(
                  trim(
                    ReportParamsSnapshotTextFormatter.format(report.getParams()),
                    SNAPSHOT_TEXT_MAX
                  )
                );
            }
        } catch (Exception e) {
            // Snapshot is best-effort; never block the run on a serialization concern.
            logger.warn(
              "ReportRunWriter.start: params snapshot failed for report unid=" +
              report.getUnid() + "; continuing with empty snapshot",
              e
            );
        }
    }
}
