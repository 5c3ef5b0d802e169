package z9.messaging;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.om.audit.MailAudit;
import z9.om.audit.MailAuditCode;
import z9.om.evt.EvtNodeRef;
import z9.tools.Z9SendMail;
import z9.util.Threads;

/**
 * Sends mail from a single-thread executor (so it doesn't block the caller)
 * and records each attempt as a {@link MailAudit}.
 *
 * <p>The default transport is {@link Z9SendMail} with the daemon's config.
 * Tests can inject a {@link MailTransport} to capture sent messages without
 * a real mail server.</p>
 */
public final class AsyncMailSender {

    private static final Logger logger = LogManager.getLogger(AsyncMailSender.class);

    private final Z9DaemonGlobals daemonGlobals;
    private final DbFacade dbFacade;
    private final MailTransport transport;
    private final ScheduledExecutorService executor;

    /** Production constructor: mail goes via z9.tools.Z9SendMail. */
    public AsyncMailSender(DbFacade dbFacade, ThreadGroup threadGroup) {
        this(dbFacade, threadGroup, null);
    }

    /** Test/override constructor. {@code transport} null -> the default z9.tools.Z9SendMail transport. */
    public AsyncMailSender(DbFacade dbFacade, ThreadGroup threadGroup, @CheckForNull MailTransport transport) {
        this.dbFacade = dbFacade;
        this.daemonGlobals = dbFacade.getDaemonGlobals();
        // Captured into a local so the default transport lambda reads the globals fetched at
        // construction.
        Z9DaemonGlobals dg = this.daemonGlobals;
        // A null transport selects the default, which sends through Z9SendMail with the daemon
        // config and a null last argument.
        this.transport = (transport != null) ? transport
                : (to, subject, body) -> Z9SendMail.sendMail(dg.daemonConfig, to, subject, body, null);
        // One worker thread, so queued sends run one at a time in submission order.
        this.executor = Threads.newScheduledExecutorService(threadGroup, "<AsyncMailSender>", 1);
    }

    /**
     * Executes send + audit on the executor and returns immediately. The
     * audit row is recorded after the send completes (success or failure).
     * Null or empty {@code to} is a no-op.
     *
     * @param to       recipient email addresses
     * @param subject  email subject
     * @param body     email body
     * @param evtNodeRef the EvtNodeRef to associate the MailAudit row with.
     *                   If null, falls back to
     *                   {@link z9.daemon.Z9DaemonGlobals#getEvtNodeRef()}.
     */
    public void send(List<String> to, String subject, String body, @CheckForNull EvtNodeRef evtNodeRef) {
        // Returns before anything is queued, so no send is attempted and no MailAudit row is
        // written for an empty recipient list.
        if (to == null || to.isEmpty()) { return; }
        // Defensive copy so caller mutations don't race the executor task.
        final List<String> toCopy = new ArrayList<>(to);
        try {
            // Exceptions inside the task are caught in sendNow and recordAudit, so a failing send
            // does not end up only in the discarded Future.
            executor.submit(() -> {
                sendNow(toCopy, subject, body, evtNodeRef);
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // Executor has been shut down: log and drop the send rather than throw.
            logger.warn("AsyncMailSender: send rejected (executor shutting down?) for '"
                    + subject + "' to " + toCopy + ": " + e);
        }
    }

    /**
     * Runs the send + audit synchronously on the calling thread, bypassing
     * the executor.
     */
    void sendNow(List<String> to, String subject, String body, @CheckForNull EvtNodeRef evtNodeRef) {
        // Stays false unless transport.send returns normally; that flag alone picks SENT or FAILED
        // for the audit.
        boolean sent = false;
        String failureMessage = null;
        try {
            transport.send(to, subject, body);
            sent = true;
            logger.info("AsyncMailSender: sent '" + subject + "' to " + to);
        } catch (Exception e) {
            // Only the message text is stored on the audit row, and it may be null for exceptions
            // without one.
            failureMessage = e.getMessage();
            logger.warn("AsyncMailSender: failed to send '" + subject + "' to " + to + ": " + e);
        }
        // Runs after both success and failure, so every attempt that reaches the transport gets an
        // audit attempt.
        recordAudit(sent, to, subject, failureMessage, evtNodeRef);
    }

    private void recordAudit(boolean sent, List<String> to, String subject,
                             @CheckForNull String failureMessage,
                             @CheckForNull EvtNodeRef evtNodeRef) {
        // Each audit uses its own holder, closed in the finally block, so no session is shared
        // between executor tasks.
        SessionHolder sessionHolder = new SessionHolder(dbFacade, false);
        try {
            MailAuditCode code = sent ? MailAuditCode.SENT : MailAuditCode.FAILED;
            // The caller's ref takes precedence; the daemon-wide ref is the fallback.
            EvtNodeRef ref = (evtNodeRef != null) ? evtNodeRef : daemonGlobals.getEvtNodeRef();
            MailAudit audit = DbFacade.buildMailAudit(daemonGlobals.dbMgr.getObjectModel(),
                    new DateTime(), code, to, subject, failureMessage, ref);
            // A null audit from buildMailAudit skips the save and never opens a session.
            if (audit != null) {
                Session session = sessionHolder.getOrOpenSession();
                DbFacade.beginTransactionIfNotActive(session);
                session.save(audit);
            }
            // Only flush+commit if a session was actually opened with an active transaction.
            if (sessionHolder.getSession() != null
                    && DbFacade.transactionActive(sessionHolder.getSession())) {
                DbFacade.flushAndCommit(sessionHolder.getSession());
            }
        } catch (Exception e) {
            // The mail attempt has already happened; failing to audit it is only logged.
            logger.warn("AsyncMailSender: failed to record MailAudit for '" + subject + "' to " + to + ": " + e);
        } finally {
            // Runs on success and on any caught exception, so a failed commit still releases the
            // session.
            sessionHolder.closeSession();
        }
    }

    /** Stops the executor without waiting. Pending tasks are abandoned. */
    public void shutdown() {
        // Queued sends are discarded and never audited; a running send is interrupted.
        executor.shutdownNow();
    }

    /**
     * Stops the executor and waits up to {@code timeoutMs} for in-flight tasks.
     */
    public boolean shutdownAndAwait(long timeoutMs) throws InterruptedException {
        // Already-queued sends still run; further send calls are rejected and logged.
        executor.shutdown();
        // Returns false if tasks were still running when the timeout elapsed.
        return executor.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Transport abstraction for the mail send. Tests inject a stub that captures sends. */
    public interface MailTransport {
        /**
         * Any exception thrown here is recorded as a FAILED audit rather than propagated.
         */
        void send(List<String> to, String subject, String body) throws Exception;
    }
}
