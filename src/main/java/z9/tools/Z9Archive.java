package z9.tools;

import au.com.bytecode.opencsv.CSVWriter;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import z9.brand.BrandedHooksSingleton;
import z9.config.ArchiveConfig;
import z9.config.DbMaintenanceDriverConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.db.admindialect.AdminDialect;
import z9.db.admindialect.SqlSetting;
import z9.license.Quantifiable;
import z9.meta.CsvObjectModelProjection;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;
import z9.om.audit.Audit;
import z9.om.evt.Evt;
import z9.om.incident.Incident;
import z9.om.report.ReportRun;
import z9.om.sync.SyncEvt;
import z9.presentation.DateStringFormat;
import z9.presentation.SoftwareVersion;
import z9.presentation.StringFormatter;
import z9.presentation.csv.CommentSkippingCSVReader;
import z9.report.ReportContentArchive;
import z9.util.Logging;

@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public class Z9Archive {
    private static final Logger logger = LogManager.getLogger("z9.drivers.dbmaint.Z9Archive");
    private static final String APP_NAME = "z9archive";

    /**
     * This constant is not read anywhere in this class.
     */
    private static final boolean NIO_FILE_MOVE = true;

    /**
     * Maximum number of rows removed by a single delete call. Overridable with the
     * {@code z9.archive.deleteBatchSize} system property. Values below 1 are rejected with an
     * {@link IllegalArgumentException} by {@link #deleteInBatches}.
     */
    static final int DELETE_BATCH_SIZE = Integer.getInteger("z9.archive.deleteBatchSize", 100);

    /**
     * How many extra attempts a delete gets after losing a lock contest, before the rows are carried over to the
     * next archive pass instead. Overridable with the {@code z9.archive.deleteRetries} system property (0 disables
     * retrying).
     */
    static final int DELETE_RETRIES = Integer.getInteger("z9.archive.deleteRetries", 3);

    /**
     * The pause before the first delete retry; attempt {@code n} waits {@code n} times this. Overridable with the
     * {@code z9.archive.deleteRetryDelayMs} system property.
     */
    static final int DELETE_RETRY_DELAY_MILLIS = Integer.getInteger("z9.archive.deleteRetryDelayMs", 250);

    private final UndeletedRows undeletedRows;
    private final DbMaintenanceDriverConfig config;
    private final DbFacade dbFacade;
    private final Z9Export export;
    private final StringFormatter stringFormatter;
    private final String language;

    private static final String FILENAME_DATE_TIME_FORMAT = "yyyy-MM-dd-HHmmss";
    private static final String UNKNOWN_DATE_TIME_STR = "0000-00-00-000000";
    private static final String FIRST_LAST_SEPARATOR = "_to_";


    public static void main(String[] args) throws Exception {
        try {
            Logging.redirectJulLogging();
            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }
            long start = System.currentTimeMillis();
            BrandedHooksSingleton.initInstance();
            SoftwareVersion.log(logger);
            logger.info("Archive Starting...");
            Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            Z9DaemonConfig daemonConfig = configIO.loadFromResource();
            Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            Z9DaemonConfigIO.addDbConfigOptions(options);
            options.addOption("all", false, "Archive all events, not just those over threshold");

            CommandLineParser parser = new GnuParser();
            CommandLine cmd;
            try {
                cmd = parser.parse(options, args);
            } catch (UnrecognizedOptionException e) {
                new HelpFormatter().printHelp(APP_NAME, options);
                throw e;
            }
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }
            configIO.applyCommandLine(cmd, daemonConfig);
            boolean forceArchiveAll = cmd.hasOption("all");

            DbMgr dbMgr = new DbMgr(daemonConfig.getDbConfig());
            dbMgr.init();
            dbMgr.configure();
            configIO.applyFromDb(dbMgr, daemonConfig);
            // The command line is applied a second time because applyFromDb may replace values the
            // first application set.
            configIO.applyCommandLine(cmd, daemonConfig); // apply again so the command line overrides settings from the db

            StringFormatter stringFormatter = StringFormatter.INSTANCE;
            String language = null;

            Z9Archive archive = new Z9Archive(daemonConfig.getDbMaintenanceDriverConfig(), new DbFacade(logger, dbMgr), stringFormatter, language);
            // A fresh AtomicBoolean is never set, so the loops run until a batch archives nothing.
            // Only events are archived from this entry point.
            archive.archiveEvts(new AtomicBoolean(), forceArchiveAll);
            dbMgr.close();
            logger.info(String.format("Archive complete in %s.", Logging.formatElapsedTime(start)));
        } catch (Throwable e) {
            // Any Throwable, including errors, is logged as fatal and ends the process with status
            // 1.
            logger.fatal(e, e);
            System.exit(1);
        }
    }


    public Z9Archive(DbMaintenanceDriverConfig config, DbFacade dbFacade, StringFormatter stringFormatter, String language) {
        this(config, dbFacade, stringFormatter, language, new UndeletedRows());
    }

    /**
     * @param undeletedRows the rows an earlier pass's delete call failed to remove (see {@link #deleteInBatches}),
     *                      carried between passes so a pass that can't delete never abandons the rows it already
     *                      wrote to the archive file.
     */
    public Z9Archive(DbMaintenanceDriverConfig config, DbFacade dbFacade, StringFormatter stringFormatter, String language, UndeletedRows undeletedRows) {
        this.undeletedRows = undeletedRows;
        this.config = config;
        this.dbFacade = dbFacade;
        this.export = new Z9Export(dbFacade.getDbMgr());
        this.stringFormatter = stringFormatter;
        this.language = language;
    }


    /// There can be more than one AccountLicense for an account; a later license's override replaces an earlier one's.
    static Map<Integer, Integer> loadEventRetentionOverrides(Session session, @CheckForNull Integer globalMaxRetentionDays) {
        Map<Integer, Integer> result = new HashMap<>();
        Criteria criteria = session.createCriteria(AccountLicense.class);
        List<AccountLicense> licenses = criteria.list();
        for (AccountLicense license : licenses) {
            Integer days = (Integer) license.getLicensedQuantities().get(Quantifiable.EVENT_RETENTION_DAYS);
            if (days == null || license.getAccount() == null) {
                continue;
            }
            if (days <= 0) {
                // A non-positive count is meaningless: log it and keep the global retention for the account.
                logger.warn("loadEventRetentionOverrides: ignoring non-positive EVENT_RETENTION_DAYS=" + days
                        + " on account unid " + license.getAccount().getUnid()
                        + ", using the global retention for it instead.");
                continue;
            }
            // An override equal to the global value is dropped, so that account is archived in the
            // global pass instead of a pass of its own.
            if (globalMaxRetentionDays != null && days.intValue() == globalMaxRetentionDays.intValue()) {
                continue; // same as the global retention, no override needed
            }
            // When one account has several licenses, the license listed later wins. The list has
            // no order set, so which one that is depends on the database.
            result.put(license.getAccount().getUnid(), days);
        }
        if (!result.isEmpty()) {
            logger.info("loadEventRetentionOverrides: found " + result.size() + " account(s) with EVENT_RETENTION_DAYS overrides: " + result);
        }
        return result;
    }

    /// Archives events. Without per-account retention overrides this is the standard archive loop.
    /// With overrides it runs in passes:
    /// - the global retention for every account without an override
    /// - one pass per distinct override retention, for the accounts that have it, longest retention first
    public void archiveEvts(AtomicBoolean stopping, boolean forceArchiveAll) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("archiveEvts forceArchiveAll=%b", forceArchiveAll));
        }
        // The overrides are loaded in a session of their own, closed before archiving starts.
        Map<Integer, Integer> overrides;
        Session session = dbFacade.openSession();
        try {
            ArchiveConfig evtArchiveConfig = config.getEvtArchiveConfig();
            overrides = loadEventRetentionOverrides(session, evtArchiveConfig == null ? null : evtArchiveConfig.getMaxRetentionDays());
        } finally {
            dbFacade.closeSession(session);
        }
        if (overrides.isEmpty()) {
            // Common case - just use the default path.
            while (!stopping.get()) {
                int count = archiveEvtBatch(forceArchiveAll);
                if (count != 0) {
                    logger.info(String.format("archiveEvts: archiveEvtBatch archived %d events, processing next batch.", count));
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("archiveEvts: archiveEvtBatch archived no events, archive complete.");
                    }
                    break;
                }
            }
            return;
        }

        // First Pass: global retention days with all the override accounts excluded
        Set<Integer> allOverrideAccountUnids = overrides.keySet();
        logger.info("archiveEvts: Pass 1 - global default retention, excluding " + allOverrideAccountUnids.size() + " override account(s)");
        while (!stopping.get()) {
            int count = archiveEvtBatch(forceArchiveAll, null, allOverrideAccountUnids, null);
            if (count == 0) {
                break;
            }
            logger.info(String.format("archiveEvts: global pass archived %d events, processing next batch.", count));
        }

        // Remaining passes: one per distinct override value, biggest number of days first.
        List<Integer> tiers = overrides.values().stream()
                .distinct()
                .sorted(Comparator.reverseOrder())
                .collect(Collectors.toList());
        for (int tierDays : tiers) {
            Set<Integer> accountsAtTier = overrides.entrySet().stream()
                    .filter(e -> e.getValue() == tierDays)
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toSet());
            logger.info(String.format("archiveEvts: Per-account pass - %d day retention for %d account(s): %s", tierDays, accountsAtTier.size(), accountsAtTier));

            while (!stopping.get()) {
                int count = archiveEvtBatch(forceArchiveAll, tierDays, null, accountsAtTier);
                if (count == 0) {
                    break;
                }
                logger.info(String.format("archiveEvts: tier %d-day pass archived %d events, processing next batch.", tierDays, count));
            }
        }
    }

    public void archiveAudits(AtomicBoolean stopping, boolean forceArchiveAll) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("archiveAudits forceArchiveAll=%b", forceArchiveAll));
        }
        while (!stopping.get()) {
            int count = archiveAuditBatch(forceArchiveAll);
            if (count != 0) {
                logger.info(String.format("archiveAudits: archiveAuditBatch archived %d audits, processing next batch.", count));
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("archiveAudits: archiveAuditBatch archived no audits, archive complete.");
                }
                break;
            }
        }
    }

    public void archiveIncidents(AtomicBoolean stopping, boolean forceArchiveAll) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("archiveIncidents forceArchiveAll=%b", forceArchiveAll));
        }
        while (!stopping.get()) {
            int count = archiveIncidentBatch(forceArchiveAll);
            if (count != 0) {
                logger.info(String.format("archiveIncidents: archiveIncidentBatch archived %d Incidents, processing next batch.", count));
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("archiveIncidents: archiveIncidentBatch archived no Incidents, archive complete.");
                }
                break;
            }
        }
    }

    /**
     * Deletes stale {@link SyncEvt} rows. Unlike the Evt/Audit/Incident archives there is no
     * CSV archive file - this is a pure retention purge.
     *
     * @param forceArchiveAll true to purge even if no maxRetentionDays is configured
     * @throws Exception on failure
     */
    public void archiveSyncEvts(AtomicBoolean stopping, boolean forceArchiveAll) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("archiveSyncEvts forceArchiveAll=%b", forceArchiveAll));
        }
        ArchiveConfig archiveConfig = config.getSyncEvtArchiveConfig();
        if (archiveConfig == null) {
            logger.info("archiveSyncEvts: no syncEvtArchiveConfig, skipping");
            return;
        }
        Integer maxRetentionDays = archiveConfig.getMaxRetentionDays();
        if (!forceArchiveAll && (maxRetentionDays == null || maxRetentionDays <= 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("archiveSyncEvts: no maxRetentionDays configured (and not forceArchiveAll), skipping");
            }
            return;
        }
        // A non-positive configured batch size falls back to 1000 rows.
        int batchSize = (archiveConfig.getBatchSize() > 0)
                ? archiveConfig.getBatchSize()
                : 1000;
        while (!stopping.get()) {
            int count = archiveSyncEvtBatch(forceArchiveAll, maxRetentionDays, batchSize);
            if (count != 0) {
                logger.info(String.format("archiveSyncEvts: deleted %d SyncEvt rows, processing next batch.", count));
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("archiveSyncEvts: archiveSyncEvtBatch deleted no rows, archive complete.");
                }
                break;
            }
        }
    }

    /**
     * Deletes stale {@link ReportRun} rows together with their stored content. Like SyncEvt, there is no CSV
     * archive file.
     *
     * @param forceArchiveAll true to purge even if no maxRetentionDays is configured
     */
    public void archiveReportRuns(AtomicBoolean stopping, boolean forceArchiveAll) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("archiveReportRuns forceArchiveAll=%b", forceArchiveAll));
        }
        ArchiveConfig archiveConfig = config.getReportRunArchiveConfig();
        if (archiveConfig == null) {
            logger.info("archiveReportRuns: no reportRunArchiveConfig, skipping");
            return;
        }
        Integer maxRetentionDays = archiveConfig.getMaxRetentionDays();
        if (!forceArchiveAll && (maxRetentionDays == null || maxRetentionDays <= 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("archiveReportRuns: no maxRetentionDays configured (and not forceArchiveAll), skipping");
            }
            return;
        }
        int batchSize = (archiveConfig.getBatchSize() > 0)
                ? archiveConfig.getBatchSize()
                : 1000;
        while (!stopping.get()) {
            int count = archiveReportRunBatch(forceArchiveAll, maxRetentionDays, batchSize);
            if (count != 0) {
                logger.info(String.format("archiveReportRuns: deleted %d ReportRun rows, processing next batch.", count));
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("archiveReportRuns: archiveReportRunBatch deleted no rows, archive complete.");
                }
                break;
            }
        }
    }

    int archiveReportRunBatch(boolean forceArchiveAll, Integer maxRetentionDays, int batchSize) throws Exception {
        Session session = dbFacade.openSession();
        try {
            Criteria criteria = session.createCriteria(ReportRun.class);
            // With forceArchiveAll, or without a positive retention, there is no age filter and
            // every row is purged, 1000 or batchSize at a time in unid order.
            if (!forceArchiveAll && maxRetentionDays != null && maxRetentionDays > 0) {
                DateTime cutoff = new DateTime().minusDays(maxRetentionDays);
                criteria.add(Restrictions.lt("runAt", cutoff.toDate()));
            }
            criteria.addOrder(Order.asc("unid"));
            criteria.setMaxResults(batchSize);
            List<ReportRun> batch = criteria.list();
            if (batch.isEmpty()) {
                return 0;
            }
            // Delete each row's stored content before the row itself.
            ArchiveConfig reportRunArchiveConfig = config.getReportRunArchiveConfig();
            if (reportRunArchiveConfig != null) {
                for (ReportRun row : batch) {
                    if (row.getContentLocation() != null) {
                        ReportContentArchive.deleteQuietly(reportRunArchiveConfig, row.getContentLocation());
                    }
                }
            }
            dbFacade.deleteReportRuns(session, batch, "archiveReportRuns: ");
            return batch.size();
        } finally {
            dbFacade.closeSession(session);
        }
    }


    abstract static class GenericArchiveHandler<T> {
        public final ArchiveConfig archiveConfig;
        public final Class<T> clazz;
        public final int dateTimeColumn;
        public final String hwTimeColumnName;

        abstract public void delete(Session session, List<T> list, String functionPrefix);

        abstract public void outputCSV(List<T> list, OutputStream fos, boolean withHeaderRow) throws IOException;

        protected GenericArchiveHandler(ArchiveConfig archiveConfig, Class<T> clazz, int dateTimeColumn, String hwTimeColumnName) {
            this.archiveConfig = archiveConfig;
            this.clazz = clazz;
            this.dateTimeColumn = dateTimeColumn;
            this.hwTimeColumnName = hwTimeColumnName;
        }
    }

    /**
     * Deletes the given rows in chunks of {@link #DELETE_BATCH_SIZE}.
     *
     * A chunk whose delete loses a lock contest on every attempt (see {@link DbFacade#isTransientLockFailure})
     * does not fail the pass: it ends the pass early and hands the rows not yet deleted back to the caller, so a
     * later pass (via {@link Z9Archive#undeletedRows}) picks them up. Any other failure propagates.
     *
     * @return the rows that were not deleted (empty when the pass got through all of them).
     */
    static <T> List<T> deleteInBatches(GenericArchiveHandler<T> handler, Session session, List<T> list, int deleteBatchSize, String functionPrefix) {
        return deleteInBatches(handler, session, list, deleteBatchSize, functionPrefix, DELETE_RETRIES, DELETE_RETRY_DELAY_MILLIS);
    }

    static <T> List<T> deleteInBatches(GenericArchiveHandler<T> handler, Session session, List<T> list, int deleteBatchSize, String functionPrefix, int retries, long retryDelayMillis) {
        if (deleteBatchSize < 1) {
            // A zero batch size would make the loop below spin forever, so fail here instead of hanging.
            throw new IllegalArgumentException("deleteBatchSize must be >= 1: " + deleteBatchSize);
        }
        // Chunks are taken in list order. If one fails, earlier chunks stay deleted and the
        // failing chunk plus everything after it is returned. Example: 250 rows in chunks of 100
        // with the second chunk failing returns rows 100 through 249.
        for (int from = 0; from < list.size(); from += deleteBatchSize) {
            List<T> subBatch = list.subList(from, Math.min(from + deleteBatchSize, list.size()));
            if (!deleteWithRetry(handler, session, subBatch, functionPrefix, retries, retryDelayMillis)) {
                // What is already deleted stays deleted; this chunk and the rest are left for a later pass.
                return new ArrayList<>(list.subList(from, list.size()));
            }
        }
        return Collections.emptyList();
    }

    /**
     * Runs one chunk's delete, backing off and trying again while it only loses transient lock contests.
     *
     * @return whether the chunk was deleted (false means every attempt lost its lock contest and this pass should
     *         end and leave the chunk to the next pass; on anything but a transient lock contest this propagates).
     */
    private static <T> boolean deleteWithRetry(GenericArchiveHandler<T> handler, Session session, List<T> subBatch, String functionPrefix, int retries, long retryDelayMillis) {
        return retryLostLockContest(session, handler.clazz.getSimpleName(), functionPrefix, subBatch.size(), retries, retryDelayMillis,
                () -> handler.delete(session, subBatch, functionPrefix));
    }


    /// Runs `delete`, trying it again (after a pause that grows with each attempt) while each attempt
    /// loses a lock contest ({@link DbFacade#isTransientLockFailure}). After a lost contest the active
    /// transaction is rolled back so the next attempt starts clean.
    /// Shared by the standard archive deletes and the SyncEvt purge.
    /// @return `true` when the delete went through,
    /// `false` when every attempt lost a lock contest (logged with `logPrefix`, naming the rows as `what`)
    static boolean retryLostLockContest(Session session, String what, String logPrefix, int rowCount,
                                  int retries, long retryDelayMillis, Runnable delete) {
        // Attempt numbering starts at 1, so retries=3 allows 4 runs in total. The pauses grow
        // linearly: 1x, 2x and 3x the delay, which is 250, 500 and 750 ms at the default.
        for (int attempt = 1; ; attempt++) {
            try {
                delete.run();
                return true;
            } catch (RuntimeException e) {
                // Only lock contests are retried. Any other RuntimeException is rethrown at once,
                // before rollback, so the caller sees the original failure.
                if (!DbFacade.isTransientLockFailure(e)) {
                    throw e;
                }
                // roll back the active transaction so the next attempt does not reuse it
                if ((session != null) && DbFacade.transactionActive(session)) {
                    session.getTransaction().rollback();
                }
                // Once attempt exceeds retries, false is returned and the caller decides whether
                // to carry the rows over or throw.
                if (attempt > retries) {
                    logger.error(logPrefix + String.format("delete of %d %s rows lost a lock contest on every one of %d attempts; leaving them for the next pass: %s",
                            rowCount, what, attempt, e.toString()));
                    return false;
                }
                logger.warn(logPrefix + String.format("delete of %d %s rows lost a lock contest (attempt %d of %d), retrying in %d ms: %s",
                        rowCount, what, attempt, retries + 1, retryDelayMillis * attempt, e.toString()));
                try {
                    Thread.sleep(retryDelayMillis * attempt);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    // On interrupt, the interrupt flag is restored and the lock exception itself
                    // is rethrown, so the caller sees a failure instead of a false return.
                    throw e;
                }
            }
        }
    }


    /**
     * Rows a delete call failed to remove. They are carried to the next pass, which deletes them first (see
     * {@link #deleteCarriedOver}) instead of archiving them again, so rows already written to the archive file
     * are never abandoned.
     */
    public static final class UndeletedRows {
        private final Map<Class<?>, List<Object>> byClass = new HashMap<>();

        public synchronized <T> void remember(Class<T> clazz, List<T> rows) {
            if (rows.isEmpty()) {
                return;
            }
            // Repeated failures for the same class add to one list in order, so nothing already
            // carried is overwritten.
            List<Object> carried = byClass.get(clazz);
            if (carried == null) {
                byClass.put(clazz, carried = new ArrayList<>());
            }
            carried.addAll(rows);
        }

        /**
         * @return the rows remembered for the given table (empty when none), forgetting them in the process.
         */
        @SuppressWarnings("unchecked")
        public synchronized <T> List<T> take(Class<T> clazz) {
            List<Object> l = byClass.remove(clazz);
            // An unknown class gives a fresh mutable list rather than a shared empty one.
            return (l == null) ? new ArrayList<>() : (List) l;
        }

        public synchronized int size(Class<?> clazz) {
            List<Object> l = byClass.get(clazz);
            return (l == null) ? 0 : l.size();
        }
    }


    /**
     * Deletes the rows of the handler's table that an earlier pass already archived but failed to delete, see
     * {@link Z9Archive#undeletedRows}. Throws when some of them still cannot be deleted, so no more rows are
     * archived until they are.
     */
    static <T> void deleteCarriedOver(UndeletedRows undeletedRows, GenericArchiveHandler<T> handler, Session session, String functionPrefix) throws Exception {
        // take() removes the rows from the map. Any that still fail are put back just below, so
        // the map is never left holding stale entries.
        List<T> carried = undeletedRows.take(handler.clazz);
        if (carried.isEmpty()) {
            return;
        }
        logger.info(functionPrefix + String.format("deleting %d %s rows archived by an earlier pass whose delete failed", carried.size(), handler.clazz.getSimpleName()));
        List<T> still = deleteInBatches(handler, session, carried, DELETE_BATCH_SIZE, functionPrefix);
        if (!still.isEmpty()) {
            undeletedRows.remember(handler.clazz, still);
            throw new Exception(String.format("%d %s rows archived by an earlier pass still cannot be deleted; not archiving more until they are",
                    still.size(), handler.clazz.getSimpleName()));
        }
    }


    /**
     * The database's admin dialect, or null when there is no DbMgr.
     */
    @CheckForNull
    private AdminDialect adminDialect() {
        return dbFacade.getDbMgr() == null ? null : dbFacade.getDbMgr().getAdminDialect();
    }


    /**
     * Limits how the archive session competes for locks: a low deadlock priority where the dialect offers one,
     * otherwise a short session lock timeout. {@link ArchiveLockPolicy#close} resets it so the pooled connection
     * does not keep it.
     */
    public static final class ArchiveLockPolicy implements AutoCloseable {
        /**
         * The cap on a single lock wait, in milliseconds.
         */
        static final int LOCK_TIMEOUT_MILLIS = 2000;

        private final Session session;
        private final @CheckForNull String resetStatement;

        private ArchiveLockPolicy(Session session, @CheckForNull String resetStatement) {
            this.session = session;
            this.resetStatement = resetStatement;
        }

        /**
         * The setting applied to the archive session: {@link AdminDialect#getLowDeadlockPriority} when the dialect
         * has one, otherwise {@link AdminDialect#getSessionLockTimeout}. {@link SqlSetting#NONE} when the dialect
         * is unknown.
         */
        @NonNull
        static SqlSetting setting(@CheckForNull AdminDialect adminDialect) {
            if (adminDialect == null) {
                return SqlSetting.NONE;
            }
            SqlSetting lowDeadlockPriority = adminDialect.getLowDeadlockPriority();
            // The low deadlock priority is preferred. The lock timeout is used only when the
            // dialect has no such priority.
            if (!lowDeadlockPriority.isNone()) {
                return lowDeadlockPriority;
            }
            return adminDialect.getSessionLockTimeout(LOCK_TIMEOUT_MILLIS);
        }

        /**
         * Applies the policy to the session; closing the returned object resets it.
         */
        public static ArchiveLockPolicy apply(Session session, @CheckForNull AdminDialect adminDialect) {
            SqlSetting setting = setting(adminDialect);
            if (setting.isNone()) {
                return new ArchiveLockPolicy(session, null);
            }
            // The setting is committed at once, so it holds for the session's later transactions
            // until close resets it.
            DbFacade.executeStatementAndCommit(session, setting.getApplyStatement());
            return new ArchiveLockPolicy(session, setting.getResetStatement());
        }

        /**
         * Resets the setting so the pooled connection's next user does not inherit it. A failure is only logged.
         */
        @Override
        public void close() {
            if (resetStatement == null) {
                return;
            }
            try {
                // roll back whatever might still be open before the reset
                if (DbFacade.transactionActive(session)) {
                    session.getTransaction().rollback();
                }
                DbFacade.executeStatementAndCommit(session, resetStatement);
            }
            catch (RuntimeException e) {
                logger.warn("Unable to reset the archive session's lock policy (" + resetStatement + "); the pooled connection may keep it: " + e);
            }
        }
    }


    class EvtArchiveHandler extends GenericArchiveHandler<Evt> {
        public EvtArchiveHandler() {
            // Column 3 of the presentation CSV holds the timestamp used to name rolled files. Age
            // selection uses hwTime.
            super(config.getEvtArchiveConfig(), Evt.class, 3, "hwTime");
        }

        @Override
        public void delete(Session session, List<Evt> list, String functionPrefix) {
            dbFacade.deleteEvts(session, list, functionPrefix);
        }

        @Override
        public void outputCSV(List<Evt> list, OutputStream fos, boolean withHeaderRow) throws IOException {
            outputCSV_Evt(list, fos, withHeaderRow);
        }
    }

    class AuditArchiveHandler extends GenericArchiveHandler<Audit> {
        public AuditArchiveHandler() {
            super(config.getAuditArchiveConfig(), Audit.class, 3, "hwTime");
        }

        @Override
        public void delete(Session session, List<Audit> list, String functionPrefix) {
            dbFacade.deleteAudits(session, list, functionPrefix);
        }

        @Override
        public void outputCSV(List<Audit> list, OutputStream fos, boolean withHeaderRow) throws IOException {
            outputCSV_Audit(list, fos, withHeaderRow);
        }
    }

    class IncidentArchiveHandler extends GenericArchiveHandler<Incident> {
        public IncidentArchiveHandler() {
            // Incidents are aged by dbTime rather than hwTime.
            super(config.getIncidentArchiveConfig(), Incident.class, 3, "dbTime");
        }

        @Override
        public void delete(Session session, List<Incident> list, String functionPrefix) {
            dbFacade.deleteIncidents(session, list, functionPrefix);
        }

        @Override
        public void outputCSV(List<Incident> list, OutputStream fos, boolean withHeaderRow) throws IOException {
            outputCSV_Incident(list, fos, withHeaderRow);
        }
    }


    <T> int archiveGenericBatch(boolean forceArchiveAll, GenericArchiveHandler<T> handler) throws Exception {
        return archiveGenericBatch(forceArchiveAll, handler, null, null, null);
    }


    <T> int archiveGenericBatch(boolean forceArchiveAll, GenericArchiveHandler<T> handler, @CheckForNull Integer overrideMaxRetentionDays, @CheckForNull Set<Integer> excludeAccountUnids, @CheckForNull Set<Integer> includeOnlyAccountUnids) throws Exception {

        Class clazz = handler.clazz;
        ArchiveConfig archiveConfig = handler.archiveConfig;
        String functionPrefix = "archive" + clazz.getSimpleName() + "Batch: ";
        if (logger.isDebugEnabled()) {
            logger.debug(functionPrefix + "forceArchiveAll=" + forceArchiveAll);
        }

        // An override replaces the configured retention.
        Integer effectiveMaxRetentionDays = (overrideMaxRetentionDays != null)
                ? overrideMaxRetentionDays
                : archiveConfig.getMaxRetentionDays();

        // The session holds its connection so the lock policy applies to every statement of this batch.
        Session session = dbFacade.openSessionHoldingConnection();
        try (ArchiveLockPolicy lockPolicy = ArchiveLockPolicy.apply(session, adminDialect())) {
            // Rows left undeleted by an earlier pass are deleted before anything new is selected.
            // If they still cannot be deleted this throws, so no row is written to the archive
            // file twice.
            deleteCarriedOver(undeletedRows, handler, session, functionPrefix);
            List<T> list = new ArrayList<>();
            // A null retention skips the age query entirely, leaving only the count-based limit
            // below.
            if (effectiveMaxRetentionDays != null) {
                Date archiveDateThreshold = new DateTime().minusDays(effectiveMaxRetentionDays).toDate();
                int batchSize = archiveConfig.getBatchSize();
                logger.info(functionPrefix + String.format("effectiveMaxRetentionDays=%d, archiveConfig.archiveBatchSize=%d, archiveDateThreshold=%s", effectiveMaxRetentionDays, batchSize, archiveDateThreshold));
                Criteria criteria = session.createCriteria(clazz);
                // Rows are taken strictly older than now minus the retention days, oldest first.
                // Example: 30 days run at noon selects rows before noon 30 days earlier.
                criteria.add(Restrictions.lt(handler.hwTimeColumnName, archiveDateThreshold));
                addAccountRestrictions(criteria, excludeAccountUnids, includeOnlyAccountUnids);
                criteria.setMaxResults(batchSize);
                criteria.addOrder(Property.forName(handler.hwTimeColumnName).asc());
                if (logger.isDebugEnabled()) {
                    logger.debug(functionPrefix + "archiveDateThreshold=" + archiveDateThreshold + " criteria=" + criteria);
                }
                list = criteria.list();
                if (list.isEmpty()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(functionPrefix + String.format("No records found before: archiveDateThreshold=%s", archiveDateThreshold));
                    }
                } else {
                    logger.info(functionPrefix + String.format("Found %d records before: archiveDateThreshold=%s", list.size(), archiveDateThreshold));
                }
            }

            // The count-based limit runs only when the retention query found nothing and no
            // per-account override is in force. This keeps an override pass from archiving other
            // accounts' rows just because the table is over maxCount. A negative maxCount disables
            // the count limit.
            if (list.isEmpty() && archiveConfig.getMaxCount() >= 0 && (overrideMaxRetentionDays == null)) {
                long totalCount = dbFacade.rowCount(session, clazz);
                long numToArchive;
                // forceArchiveAll selects every row as the count to archive, but each call still
                // takes at most batchSize rows in unid order. The outer loop then repeats until a
                // call returns 0.
                if (forceArchiveAll) {
                    numToArchive = totalCount;
                } else if (totalCount <= archiveConfig.getMaxCount()) {
                    numToArchive = 0;
                } else {
                    numToArchive = totalCount - archiveConfig.getMaxCount();
                }
                if (numToArchive <= 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(functionPrefix + String.format("Nothing to do: totalCount=%d, archiveConfig.maxCount=%d, numToArchive=%d", totalCount, archiveConfig.getMaxCount(), numToArchive));
                    }
                } else {
                    // The batch is capped at the excess. Example: totalCount=10500,
                    // maxCount=10000, batchSize=1000 gives numToArchive=500 and a batch of 500.
                    int batchSize =
                            (numToArchive > archiveConfig.getBatchSize())
                                    ? archiveConfig.getBatchSize()
                                    : (int) numToArchive;

                    logger.info(functionPrefix + String.format(
                            "totalCount=%d, archiveConfig.maxCount=%d, numToArchive=%d, archiveConfig.archiveBatchSize=%d, batchSize=%d",
                            totalCount,
                            archiveConfig.getMaxCount(),
                            numToArchive,
                            archiveConfig.getBatchSize(),
                            batchSize));
                    Criteria criteria = session.createCriteria(clazz);
                    criteria.setMaxResults(batchSize);
                    criteria.addOrder(Property.forName("unid").asc());
                    list = criteria.list();
                }
            }
            if (!list.isEmpty()) {
                // Rows whose delete failed are carried over and deleted at the start of the next pass.
                undeletedRows.remember(handler.clazz, writeArchiveAndDelete(handler, session, list, functionPrefix));
            }
            // The returned count includes rows whose delete was deferred, so the caller keeps
            // looping. The next call then throws in deleteCarriedOver if they still cannot be
            // deleted.
            return list.size();
        } finally {
            dbFacade.closeSession(session);
        }
    }



    static <T> List<T> writeArchiveAndDelete(GenericArchiveHandler<T> handler, Session session, List<T> list, String functionPrefix) throws IOException {
        ArchiveConfig archiveConfig = handler.archiveConfig;

        // maxFilesToKeep <= 0 keeps no archive: drop any existing archive files and just delete the rows.
        if (archiveConfig.getMaxFilesToKeep() <= 0) {
            deleteArchiveFiles(archiveConfig);
            logger.info(functionPrefix + String.format("maxFilesToKeep=%d: deleting %d %s without writing an archive file",
                    archiveConfig.getMaxFilesToKeep(), list.size(), handler.clazz.getSimpleName()));
            return deleteInBatches(handler, session, list, DELETE_BATCH_SIZE, functionPrefix);
        }

        // The file is written and flushed before any delete. If a delete fails, the rows are
        // already in the file and are carried over rather than lost. If writing fails, nothing is
        // deleted.
        @NonNull ArchiveOutput archiveOutput = openArchiveOutput(archiveConfig, handler.dateTimeColumn);
        try {
            handler.outputCSV(list, archiveOutput.fos, archiveOutput.withHeaderRow);
            logger.info(functionPrefix + String.format("wrote %d %s to: %s", list.size(), handler.clazz.getSimpleName(), archiveOutput.f.getAbsolutePath()));

            return deleteInBatches(handler, session, list, DELETE_BATCH_SIZE, functionPrefix);
        } finally {
            try {
                if (archiveOutput.fos != null) {
                    logger.info(functionPrefix + String.format("closing file: %s", archiveOutput.f.getAbsolutePath()));
                    archiveOutput.fos.close();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }


    /**
     * Rolled archive files found in the {@link ArchiveConfig#getFolder()}: files named by
     * {@link ArchiveConfig#getFilenameFormat_Rolling()} (no matter what range they're covering), never the
     * {@link ArchiveConfig#getFilename_Current()} one.
     *
     * @return an empty list when no (or a never-matching) {@link ArchiveConfig#getFilenameFormat_Rolling()} is
     * configured.
     */
    @NonNull
    static List<File> listRolledArchiveFiles(@NonNull ArchiveConfig archiveConfig) {
        List<File> result = new ArrayList<>();
        String rolling = archiveConfig.getFilenameFormat_Rolling();
        int percent = (rolling == null) ? -1 : rolling.indexOf('%');
        // A percent at index 0 or missing means there is no literal prefix, and then every file in
        // the folder would match. Returning nothing avoids deleting unrelated files.
        if (percent <= 0) {
            // Without a literal prefix before the parameter the rolled files can't be told apart from other files in the archive folder.
            return result;
        }
        String prefix = rolling.substring(0, percent);
        File[] filesInFolder = new File(archiveConfig.getFolder()).listFiles();
        if (filesInFolder == null) {
            return result;
        }
        for (File fileInFolder : filesInFolder) {
            if (fileInFolder.isFile()
                    && !fileInFolder.getName().equals(archiveConfig.getFilename_Current())
                    && fileInFolder.getName().startsWith(prefix)) {
                result.add(fileInFolder);
            }
        }
        return result;
    }


    /**
     * Deletes the current and every rolled archive file. A file that cannot be deleted is only logged.
     */
    static void deleteArchiveFiles(@NonNull ArchiveConfig archiveConfig) {
        List<File> toDelete = listRolledArchiveFiles(archiveConfig);
        // The current file is added here because listRolledArchiveFiles excludes it by name.
        toDelete.add(new File(archiveConfig.getFolder(), archiveConfig.getFilename_Current()));
        for (File f : toDelete) {
            if (!f.exists()) {
                continue;
            }
            logger.info("deleteArchiveFiles: deleting " + f.getAbsolutePath());
            if (!f.delete()) {
                logger.warn("deleteArchiveFiles: failed to delete " + f.getAbsolutePath());
            }
        }
    }

    private static void addAccountRestrictions(Criteria criteria, @CheckForNull Set<Integer> excludeAccountUnids, @CheckForNull Set<Integer> includeOnlyAccountUnids) {
        if (excludeAccountUnids != null && !excludeAccountUnids.isEmpty()) {
            // Exclusion also keeps rows with no account. A plain NOT IN would drop rows whose
            // account unid is null, because the comparison with null is not true, and the global
            // pass would then never archive them.
            criteria.add(Restrictions.or(
                    Restrictions.isNull("evtAccountRef.unid"),
                    Restrictions.not(Restrictions.in("evtAccountRef.unid", excludeAccountUnids))
            ));
        }
        if (includeOnlyAccountUnids != null && !includeOnlyAccountUnids.isEmpty()) {
            criteria.add(Restrictions.in("evtAccountRef.unid", includeOnlyAccountUnids));
        }
    }


    int archiveEvtBatch(boolean forceArchiveAll) throws Exception {
        return archiveGenericBatch(forceArchiveAll, new EvtArchiveHandler());
    }

    int archiveEvtBatch(boolean forceArchiveAll, @CheckForNull Integer overrideMaxRetentionDays, @CheckForNull Set<Integer> excludeAccountUnids, @CheckForNull Set<Integer> includeOnlyAccountUnids) throws Exception {
        return archiveGenericBatch(forceArchiveAll, new EvtArchiveHandler(), overrideMaxRetentionDays, excludeAccountUnids, includeOnlyAccountUnids);
    }

    int archiveAuditBatch(boolean forceArchiveAll) throws Exception {
        return archiveGenericBatch(forceArchiveAll, new AuditArchiveHandler());
    }

    int archiveIncidentBatch(boolean forceArchiveAll) throws Exception {
        return archiveGenericBatch(forceArchiveAll, new IncidentArchiveHandler());
    }


    static class ArchiveOutput {
        public final boolean withHeaderRow;
        public final File f;
        public final FileOutputStream fos;

        public ArchiveOutput(boolean withHeaderRow, File f, FileOutputStream fos) {
            this.withHeaderRow = withHeaderRow;
            this.f = f;
            this.fos = fos;
        }
    }


    int archiveSyncEvtBatch(boolean forceArchiveAll, Integer maxRetentionDays, int batchSize) throws Exception {
        // Runs under the ArchiveLockPolicy like archiveGenericBatch's batches.
        Session session = dbFacade.openSessionHoldingConnection();
        try (ArchiveLockPolicy lockPolicy = ArchiveLockPolicy.apply(session, adminDialect())) {
            Criteria criteria = session.createCriteria(SyncEvt.class);
            if (!forceArchiveAll && maxRetentionDays != null && maxRetentionDays > 0) {
                DateTime cutoff = new DateTime().minusDays(maxRetentionDays);
                criteria.add(Restrictions.lt("syncTime", cutoff.toDate()));
            }
            criteria.addOrder(Order.asc("unid"));
            criteria.setMaxResults(batchSize);
            List<SyncEvt> batch = criteria.list();
            if (batch.isEmpty()) {
                return 0;
            }
            // Deleted with the same lock contest retries as the standard archive deletes.
            if (!retryLostLockContest(session, "SyncEvt", "archiveSyncEvts: ", batch.size(), DELETE_RETRIES, DELETE_RETRY_DELAY_MILLIS,
                    () -> dbFacade.deleteSyncEvts(session, batch, "archiveSyncEvts: "))) {
                // This purge writes no archive file, so there is nothing to carry over. Throwing
                // stops the pass, and the rows stay eligible for the next run.
                throw new Exception(String.format("delete of %d SyncEvt rows lost a lock contest on every attempt; the pass stops and the next one retries them",
                        batch.size()));
            }
            return batch.size();
        }
        finally {
            dbFacade.closeSession(session);
        }
    }


    /**
     * Opens the current archive file for append or, once it has reached maxFileSize, rolls it over (or discards
     * it when maxFilesToKeep <= 1) and opens it as a new file.
     *
     * @throws RuntimeException when a file that has to go cannot be deleted, or the current file disappears
     */
    @NonNull
    static ArchiveOutput openArchiveOutput(@NonNull ArchiveConfig archiveConfig, int dateTimeColumn) throws IOException {
        boolean withHeaderRow;
        File folder = new File(archiveConfig.getFolder());
        if (!folder.exists()) {
            if (!folder.mkdir()) {
                logger.warn(String.format("openArchiveOutput: failed to create folder: %s", folder.getAbsolutePath()));
            }
        }
        String filename = archiveConfig.getFilename_Current();
        FileOutputStream fos;
        File f = new File(folder, filename);
        if (!f.exists()) {
            logger.info(String.format("openArchiveOutput: opening as a new file: %s", f.getAbsolutePath()));
            fos = new FileOutputStream(f);
            withHeaderRow = true;
        } else { // current file exists

            long length = f.length();
            logger.info(String.format("openArchiveOutput: Current archive file has length %d (archiveConfig.maxFileSize=%d): %s",
                    length, archiveConfig.getMaxFileSize(), f.getAbsolutePath()));
            // The size check happens only when the file is opened, so one batch can grow the file
            // past maxFileSize. The rollover then happens at the start of the next batch.
            if (length >= archiveConfig.getMaxFileSize()) {
                logger.info(String.format("openArchiveOutput: length >= archiveConfig.maxFileSize: Current archive file has length %d (archiveConfig.maxFileSize=%d): %s", length, archiveConfig.getMaxFileSize(), f.getAbsolutePath()));
                // With one file or fewer allowed there is no room for a rolled copy, so the full
                // file and any rolled leftovers are deleted and a fresh current file is started.
                if (archiveConfig.getMaxFilesToKeep() <= 1) {
                    logger.info(String.format("openArchiveOutput: archiveConfig.maxFilesToKeep=%d, discarding full archive file instead of rolling it", archiveConfig.getMaxFilesToKeep()));
                    deleteArchiveFiles(archiveConfig);
                } else {
                    // A "%s" format takes a date-range name. Any other format is filled with an
                    // integer slot number in the branch below, so the format must contain a
                    // parameter that matches one of these two forms.
                    if (archiveConfig.getFilenameFormat_Rolling().contains("%s")) {
                        // roll the current file to a name carrying its date/time range, keeping at most maxFilesToKeep files
                        String prefix = archiveConfig.getFilenameFormat_Rolling().substring(0, archiveConfig.getFilenameFormat_Rolling().indexOf("%s"));
                        List<File> previouslyRolledFiles = new ArrayList<>();
                        File[] filesInFolder = folder.listFiles();
                        if (filesInFolder == null) {
                            filesInFolder = new File[0];
                        }
                        for (File fileInFolder : filesInFolder) {
                            if (fileInFolder.isDirectory()) {
                                continue;
                            }
                            if (fileInFolder.isFile()
                                    && !fileInFolder.getName().equals(f.getName())
                                    && fileInFolder.getName().startsWith(prefix)) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("openArchiveOutput: file in folder (previously rolled): " + fileInFolder.getName());
                                }
                                previouslyRolledFiles.add(fileInFolder);
                            }
                        }
                        // Rolled names embed their first timestamp in yyyy-MM-dd-HHmmss form, so
                        // sorting by name ascending puts the oldest files first and the loop below
                        // deletes from the front.
                        if (1 + previouslyRolledFiles.size() >= archiveConfig.getMaxFilesToKeep()) {
                            logger.info("openArchiveOutput: 1 + previouslyRolledFiles.size() >= archiveConfig.getMaxFilesToKeep()");
                            // if at limit, delete the oldest one or more
                            int numFilesToDelete = 1 + (1 + previouslyRolledFiles.size() - archiveConfig.getMaxFilesToKeep()); // +1 for the extra file
                            Collections.sort(previouslyRolledFiles, new JavaFileComparator_ByName(true));
                            for (int i = 0; i < numFilesToDelete; i++) {
                                File f_Deletable = previouslyRolledFiles.get(i);
                                logger.info("openArchiveOutput: deleting: " + f_Deletable.getAbsolutePath());
                                if (!f_Deletable.delete()) {
                                    throw new RuntimeException(String.format("openArchiveOutput: failed to delete %s", f_Deletable.getAbsolutePath()));
                                }
                            }
                        }
                        DateTimeRange dateTimeRange = null;
                        try {
                            // The range is read from the file before it is moved, using the
                            // handler's dateTimeColumn. Lines whose cell does not parse are
                            // skipped, so a file with no parsable dates yields a null first and
                            // last.
                            dateTimeRange = extractDateTimeRange(f, dateTimeColumn);
                        } catch (Exception e) {
                            logger.error("openArchiveOutput: extractDateTimeRange failed for file " + f.getAbsolutePath() + ": " + e, e);
                            // Fall through with the null/null range - the filename timestamps
                            // then take fallback values. Better a useless name than losing the rollover.
                        }
                        // Name by the range of timestamps the file actually holds, not by the date the
                        // rollover happened to run.
                        DateFormat filenameDateFormat = new SimpleDateFormat(FILENAME_DATE_TIME_FORMAT);
                        String firstStr;
                        // When no first date is found, the current time is used. That makes the
                        // name reflect when the rollover ran rather than the contents.
                        if (dateTimeRange == null || dateTimeRange.first == null) {
                            logger.warn("openArchiveOutput: no first date, using current date for filename");
                            firstStr = filenameDateFormat.format(new Date());
                        } else {
                            firstStr = filenameDateFormat.format(dateTimeRange.first.toDate());
                        }
                        String lastStr;
                        if (dateTimeRange == null || dateTimeRange.last == null) {
                            // This fallback is taken when the last date is missing; the log
                            // message says "first" but the code tests last.
                            logger.warn("openArchiveOutput: no first date, using " + UNKNOWN_DATE_TIME_STR + " for filename");
                            lastStr = UNKNOWN_DATE_TIME_STR;
                        } else {
                            lastStr = filenameDateFormat.format(dateTimeRange.last.toDate());
                        }
                        // Files whose range starts and ends at the same timestamp would get the same name;
                        // a running counter tells them apart.
                        String disambiguatorStr = (!firstStr.equals(lastStr)) ? "" : "." + String.format("%03d", dateDisambiguator++);
                        String filenameRollTo = String.format(archiveConfig.getFilenameFormat_Rolling(), firstStr + FIRST_LAST_SEPARATOR + lastStr + disambiguatorStr);
                        File fRollTo = new File(folder, filenameRollTo);
                        // A target that already exists is deleted before the move, and a failed
                        // delete aborts the rollover with a RuntimeException rather than
                        // overwriting silently.
                        if (fRollTo.exists()) {
                            logger.warn(String.format("openArchiveOutput: deleting %s", fRollTo.getAbsolutePath()));
                            if (!fRollTo.delete()) {
                                throw new RuntimeException(String.format("openArchiveOutput: failed to delete %s", fRollTo.getAbsolutePath()));
                            }
                        }
                        if (f.exists()) {
                            Files.move(f.toPath(), fRollTo.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            if (logger.isDebugEnabled()) {
                                logger.debug(String.format("openArchiveOutput: renamed %s to %s", f.getAbsolutePath(), fRollTo.getAbsolutePath()));
                            }
                        } else {
                            throw new RuntimeException(String.format("openArchiveOutput: does not exist: %s", f.getAbsolutePath()));
                        }
                    } else {

                        // have a rolling slot for every file
                        String filenameDeletable = String.format(archiveConfig.getFilenameFormat_Rolling(), archiveConfig.getMaxFilesToKeep() - 1);
                        File fDeletable = new File(folder, filenameDeletable);
                        if (fDeletable.exists()) {
                            // delete first
                            logger.info(String.format("openArchiveOutput: deleting %s", fDeletable.getAbsolutePath()));
                            if (!fDeletable.delete()) {
                                throw new RuntimeException(String.format("openArchiveOutput: failed to delete %s", fDeletable.getAbsolutePath()));
                            }
                        }
                        // The loop walks down from the highest slot so every rename lands on a
                        // slot that was just emptied. Counting upward would overwrite files that
                        // have not been moved yet.
                        for (int i = archiveConfig.getMaxFilesToKeep() - 2; i >= 0; i--) {
                            // Index 0 stands for the current file itself, which keeps its own name
                            // instead of a formatted slot name.
                            String filenameRollable = (i == 0) ? filename : String.format(archiveConfig.getFilenameFormat_Rolling(), i);
                            File fRollable = (i == 0) ? f : new File(folder, filenameRollable);
                            String filenameNextRollable = String.format(archiveConfig.getFilenameFormat_Rolling(), i + 1);
                            File fNextRollable = new File(folder, filenameNextRollable);

                            if (fRollable.exists()) {
                                logger.info(String.format("openArchiveOutput: renaming %s to %s", fRollable.getAbsolutePath(), fNextRollable.getAbsolutePath()));
                                if (fNextRollable.exists()) {
                                    logger.warn("openArchiveOutput: already exists: " + fNextRollable.getAbsolutePath());
                                }
                                Files.move(fRollable.toPath(), fNextRollable.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                if (logger.isDebugEnabled()) {
                                    logger.debug(String.format("openArchiveOutput: renamed %s to %s", fRollable.getAbsolutePath(), fNextRollable.getAbsolutePath()));
                                }
                            }
                        }
                    }
                }
                // open a new file, after rolling or deleting the full one
                logger.info(String.format("openArchiveOutput: opening as a new file: %s", f.getAbsolutePath()));
                fos = new FileOutputStream(f);
                withHeaderRow = true;

            } else {
                // write to existing file
                logger.info(String.format("openArchiveOutput: opening for append: %s", f.getAbsolutePath()));
                fos = new FileOutputStream(f, true);
                withHeaderRow = false;
            }
        }
        return new ArchiveOutput(withHeaderRow, f, fos);
    }

    // counter appended (as %03d) to rolled filenames whose range is a single timestamp
    static int dateDisambiguator = 0;

    void outputCSV_Evt(List<Evt> evts, OutputStream fos, boolean withHeaderRow) throws IOException {
        PrintWriter pw = null;
        CSVWriter writer = null;
        try {
            ArchiveConfig archiveConfig = config.getEvtArchiveConfig();
            pw = new PrintWriter(fos);
            writer = CsvObjectModelProjection.createCSVWriter(pw);

            // The flag is only warned about; the output is always presentation CSV.
            if (!archiveConfig.isUsePresentationFormat()) {
                // archive files are always written in presentation format
                logger.warn("outputCSV_Evt: ignoring archiveConfig.isUsePresentationFormat()=" + archiveConfig.isUsePresentationFormat());
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Exporting to presentation CSV");
            }
            Z9Export.exportToPresentationCSV(
                    evts,
                    writer,
                    ObjectModelRestrictionEnforcer.NULL,
                    BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(stringFormatter, language, null, null).buildCsvFormat_Evt(),
                    withHeaderRow);
            // The writer, print writer and stream are flushed in that order, from the outermost
            // wrapper inward. Closing the writers afterwards also closes fos, which the caller
            // closes again in its finally block.
            writer.flush();
            pw.flush();
            if (pw.checkError()) {
                throw new IOException("outputCSV_Evt: error writing archive CSV");
            }
            fos.flush();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
            try {
                if (pw != null) {
                    pw.close();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }


    void outputCSV_Audit(List<Audit> audits, OutputStream fos, boolean withHeaderRow) throws IOException {
        PrintWriter pw = null;
        CSVWriter writer = null;
        try {
            ArchiveConfig archiveConfig = config.getAuditArchiveConfig();

            pw = new PrintWriter(fos);
            writer = CsvObjectModelProjection.createCSVWriter(pw);

            if (!archiveConfig.isUsePresentationFormat()) {
                // archive files are always written in presentation format
                logger.warn("outputCSV_Audit: ignoring archiveConfig.isUsePresentationFormat()=" + archiveConfig.isUsePresentationFormat());
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Exporting to presentation CSV");
            }
            Z9Export.exportToPresentationCSV(
                    audits,
                    writer,
                    ObjectModelRestrictionEnforcer.NULL,
                    BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(stringFormatter, language, null, null).buildCsvFormat_Audit(),
                    withHeaderRow);
            writer.flush();
            pw.flush();
            if (pw.checkError()) {
                throw new IOException("outputCSV_Audit: error writing archive CSV");
            }
            fos.flush();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
            try {
                if (pw != null) {
                    pw.close();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    } // outputCSV_Audit


    void outputCSV_Incident(List<Incident> incidents, OutputStream fos, boolean withHeaderRow) throws IOException {
        PrintWriter pw = null;
        CSVWriter writer = null;
        try {
            ArchiveConfig archiveConfig = config.getIncidentArchiveConfig();

            pw = new PrintWriter(fos);
            writer = CsvObjectModelProjection.createCSVWriter(pw);

            if (!archiveConfig.isUsePresentationFormat()) {
                // archive files are always written in presentation format
                logger.warn("outputCSV_Incident: ignoring archiveConfig.isUsePresentationFormat()=" + archiveConfig.isUsePresentationFormat());
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Exporting to presentation CSV");
            }
            Z9Export.exportToPresentationCSV(
                    incidents,
                    writer,
                    ObjectModelRestrictionEnforcer.NULL,
                    BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(stringFormatter, language, null, null).buildCsvFormat_Incident(),
                    withHeaderRow);
            writer.flush();
            pw.flush();
            if (pw.checkError()) {
                throw new IOException("outputCSV_Incident: error writing archive CSV");
            }
            fos.flush();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
            try {
                if (pw != null) {
                    pw.close();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }


    public static class DateTimeRange {
        public DateTime first;
        public DateTime last;
    }


    /**
     * Reads every row and returns the earliest and latest parsable timestamps in the given column.
     * Both stay null when no cell parses.
     */
    public static DateTimeRange extractDateTimeRange(File f, int column) throws Exception {
        CommentSkippingCSVReader reader = null;
        try {
            DateTimeRange result = new DateTimeRange();
            StringFormatter stringFormatter = StringFormatter.INSTANCE;
            DateTimeFormatter dateTimeFormatter = stringFormatter.dateTimeFormatter(DateStringFormat.DATE_TIME_CSV);
            reader = new CommentSkippingCSVReader(new FileReader(f));
            while (true) {
                String[] line = reader.readNext();
                if (line == null) {
                    break;
                }
                // Rows too short to have the column are skipped. The header row's cell fails to
                // parse and is only logged.
                if (column < line.length) {
                    String dateTimeStr = line[column];
                    try {
                        DateTime dateTime = dateTimeFormatter.parseDateTime(dateTimeStr);
                        if (result.first == null || dateTime.isBefore(result.first)) {
                            result.first = dateTime;
                        }
                        if (result.last == null || dateTime.isAfter(result.last)) {
                            result.last = dateTime;
                        }
                    } catch (Exception e) {
                        logger.info("extractDateTimeRange: offending line: " + Arrays.toString(line));
                        logger.info("extractDateTimeRange: " + e);
                    }
                }
            }
            return result;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }


    /// Orders files by name; null files and names sort first when ascending.
    public static class JavaFileComparator_ByName implements Comparator<File> {
        private final boolean ascending;

        public JavaFileComparator_ByName() {
            this(true);
        }

        public JavaFileComparator_ByName(boolean ascending) {
            this.ascending = ascending;
        }

        @SuppressFBWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
        @Override
        public int compare(File o1, File o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                // The sign flip puts nulls first when ascending and last when descending.
                return -1 * ((ascending) ? 1 : -1);
            }
            if (o2 == null) {
                return 1 * ((ascending) ? 1 : -1);
            }
            String s1 = o1.getName();
            String s2 = o2.getName();
            if (s1 == null && s2 == null) {
                return 0;
            }
            if (s1 == null) {
                return -1 * ((ascending) ? 1 : -1);
            }
            if (s2 == null) {
                return 1 * ((ascending) ? 1 : -1);
            }
            return s1.compareTo(s2) * ((ascending) ? 1 : -1);
        }
    }
}
