package z9.report;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import z9.db.DbFacade;
import z9.om.report.ReportRun;
import z9.om.report.ReportRunStatus;

/**
 *
 * Stranded {@link ReportRun#getStatus() IN_PROGRESS} rows from a prior daemon
 * shutdown are flipped to {@link ReportRunStatus#FAILURE} on daemon boot.
 * Without this sweep, a daemon restart during a long-running report would
 * leave the row IN_PROGRESS forever - the originating thread is gone and
 * nothing else would reconcile the row.
 *
 * <p>The sweep is scoped only by status - any row still IN_PROGRESS at
 * daemon boot is treated as orphaned, regardless of {@code triggerType}.
 *
 * <p>The caller supplies the Session; this helper participates in its
 * (possibly inactive) transaction rather than opening its own session.
 *
 */
public class ReportRunStartupSweeper {

    private static final Logger logger =
      LogManager.getLogger(ReportRunStartupSweeper.class);

    /** Constant error message stamped on swept rows. */
    static final String ZOMBIE_MESSAGE = "daemon restart";

    /**
     * Scans for IN_PROGRESS rows in the given session's current schema.
     * Should be called in the context of the system schema.
     *
     * @return the number of rows flipped to FAILURE
     */
    @SuppressWarnings("unchecked")
    public int sweep(@NonNull Session session) {
        int flipped = 0;
        // Timestamp is only used in log lines.
        final Date now = new Date();

        // Joins the caller's transaction if one is active; commit and rollback below still act on
        // it.
        DbFacade.beginTransactionIfNotActive(session);
        boolean committed = false;
        try {
            final List<ReportRun> zombies =
              (List<ReportRun>) session.createCriteria(ReportRun.class)
                .add(Restrictions.eq("status", ReportRunStatus.IN_PROGRESS))
                .list();
            // Every IN_PROGRESS row is flipped, so this must run before any new report can start,
            // or live runs would be failed.
            for (ReportRun row : zombies) {
                row.setStatus(ReportRunStatus.FAILURE);
                row.setErrorMessage(ZOMBIE_MESSAGE);
                session.update(row);
                ++flipped;
                logger.info("ReportRunStartupSweeper: flipped IN_PROGRESS->FAILURE on ReportRun.unid=" + row.getUnid() + " (started " + (row.getRunAt() == null ? "(no runAt)" : row.getRunAt()) + ", now " + now + ")");
            }
            DbFacade.flushAndCommit(session);
            committed = true;
        } catch (Exception e) {
            // Don't crash daemon boot; the next boot will retry. No catch
            // (Throwable) - JVM errors propagate.
            logger.error("ReportRunStartupSweeper: sweep failed; orphans will remain IN_PROGRESS until the next daemon boot retries", e);
        } finally {
            // Rollback also discards the in-memory flips; the returned count can then be nonzero
            // though nothing was saved.
            if (!committed) {
                logger.warn("ReportRunStartupSweeper: rolling back transaction");
                session.getTransaction().rollback();
            }
        }

        if (flipped > 0) {
            logger.info("ReportRunStartupSweeper: flipped " + flipped + " orphaned IN_PROGRESS ReportRun row(s) to FAILURE");
        }
        return flipped;
    }
}
