/*
 * Runs scheduled and on-demand database housekeeping for the core platform as a daemon driver.
 * run() checks the platform, starts a singleton lease, and loads the config and language. It
 * creates the backup and archive folders, then sets up a one-thread scheduled executor where all
 * the real work runs. That work covers backups, restores, archiving, expiring creds and cred
 * holders, purging old priv bindings, trimming notification queues, applying encryption-key evts,
 * clearing orphaned sync states and warning about renewable licenses. The onDbChanges and onEvts
 * callbacks only queue tasks, and stop() then join() shut the executor down.
 */
package z9.drivers.dbmaint;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.exception.ConstraintViolationException;
import org.joda.time.DateTime;

import z9.brand.BrandedHooksSingleton;
import z9.config.ArchiveConfig;
import z9.config.BackupConfig;
import z9.config.BackupFrequency;
import z9.config.CloneConfig;
import z9.config.CloneConfigIO;
import z9.config.DbMaintenanceDriverConfig;
import z9.config.Z9DaemonConfigIO;
import z9.daemon.RestartDaemonTask;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbChange;
import z9.db.DbChangeOp;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.admindialect.AdminDialect;
import z9.db.admindialect.SqlSetting;
import z9.drivers.DriverBase;
import z9.drivers.DriverSingletonManager;
import z9.drivers.TrackingThreadFactory;
import z9.license.LicenseFacade;
import z9.license.SystemFingerprinter;
import z9.obfuscation.Obfuscate;
import z9.om.ObjPropertyAuto;
import z9.om.api.LicenseContent;
import z9.om.cred.Cred;
import z9.om.cred.CredDisabledReason;
import z9.om.cred.CredHolderDisabledReason;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.dev.Dev;
import z9.om.dev.DevConfig;
import z9.om.dev.DevPlatform;
import z9.om.evt.Evt;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.notification.Notification;
import z9.om.notification.NotificationQueue;
import z9.om.sync.SyncDestinationType;
import z9.platform.DevPlatformMgr;
import z9.presentation.StringFormatter;
import z9.tools.Z9Archive;
import z9.tools.Z9Restore;
import z9.util.Dates;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.validation.DeleteValidationSuppressor;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;
import z9.xml.DevRef;
import z9.xml.EncryptionKeyRefRef;

/**
 * Driver that holds the scheduling state for maintenance work. The volatile config is swapped
 * whole on reload. newEvtCount is guarded by this, and each pending expiry task is guarded by its
 * own lock object. Most task bodies first call shouldSkipWork(), so nothing runs once stop() has
 * been called or while another node holds the singleton lease. The config reload runnable and the
 * reschedule lambdas don't call it.
 */
@Obfuscate
public class DbMaintenanceDriver extends DriverBase {

    @SuppressWarnings({"LoggerInitializedWithForeignClass", "StaticNonFinalUsedInInitialization"})
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
            DbMaintenanceDriver.class, "z9.drivers.dbmaint", "DbMaintenanceDriver");


    /**
     * run() verifies this platform against both the license and the platform manager before it
     * builds anything else.
     */
    public static final DevPlatform PLATFORM = DevPlatform.CORE;
    public static final String NAME = "DB Maintenance Driver";

    /**
     * Key of the distributed-cache lease that makes one node the active instance. The lease lasts
     * 30 seconds and is renewed every 10, so a holder gets three renewal chances before its lease
     * can lapse.
     */
    private static final String SINGLETON_LEASE_KEY = "z9:driver:singleton:dbmaint";
    private static final int SINGLETON_LEASE_TIMEOUT_SECONDS = 30;
    private static final int SINGLETON_LEASE_RENEW_INTERVAL_SECONDS = 10;


    /**
     * Replaced wholesale when DbMaintenanceDriverConfigChangedRunnable reloads it. A task that
     * reads config more than once may therefore see two different instances if a reload lands in
     * between.
     */
    protected volatile DbMaintenanceDriverConfig                            config;
    /**
     * Taken from the db manager in run(). It does in-memory detection, backup, lock-timeout
     * settings and restore support.
     */
    private volatile AdminDialect adminDialect;
    private volatile ThreadGroup                           threadGroup;
    /**
     * Kept so healthCheck() can hand the factory that made the executor's thread to the base class
     * check.
     */
    private TrackingThreadFactory                          executorThreadFactory;
    /**
     * Single-threaded, so every submitted or scheduled task runs one at a time, in due order, on
     * the same thread.
     */
    private volatile ScheduledExecutorService              executor;
    /**
     * Flipped once by stop(). It is read by shouldSkipWork() and the reschedule decisions, and the
     * live object is passed into every Z9Archive call.
     */
    private final AtomicBoolean                            stopping          = new AtomicBoolean();

    /**
     * Null until run() creates it. isSingletonActive() treats null as active, so calls made before
     * run() are not skipped.
     */
    private volatile DriverSingletonManager                singletonManager;

    /**
     * Built once from the backup filename pattern. It names new backup files and parses existing
     * names back into dates for retention. SimpleDateFormat is not thread-safe, and here it is
     * used only from tasks on the one executor thread.
     */
    private volatile DateFormat backupFilenameFormat;

    private StringFormatter stringFormatter;
    private String language;


    /**
     * One shared instance handed to every Z9Archive. Each archive run builds a new Z9Archive, but
     * whatever this object holds carries over from run to run and across the evt, audit, incident,
     * sync and report kinds.
     */
    private final Z9Archive.UndeletedRows undeletedArchiveRows = new Z9Archive.UndeletedRows();

    /**
     * 1000 * 60 * 60 * 1 = 3,600,000 ms, so each archive kind is swept hourly with a fixed delay,
     * counted from the end of the previous run.
     */
    private static final int ARCHIVE_AUDITS_INTERVAL                        = 1000 * 60 * 60 * 1;
    private static final int ARCHIVE_INCIDENTS_INTERVAL                     = 1000 * 60 * 60 * 1;
    private static final int ARCHIVE_SYNC_EVTS_INTERVAL                     = 1000 * 60 * 60 * 1;
    private static final int ARCHIVE_REPORT_RUNS_INTERVAL                   = 1000 * 60 * 60 * 1;

    /**
     * Hourly fixed-delay sweeps that back up the date-driven one-off tasks from
     * rescheduleExpiryTask.
     */
    private static final int DISABLE_EXPIRED_CREDS_INTERVAL                 = 1000 * 60 * 60 * 1;
    private static final int DISABLE_EXPIRED_CRED_HOLDERS_INTERVAL          = 1000 * 60 * 60 * 1;
    /**
     * Floor for a one-off expiry task's delay. An expiry date already in the past still waits one
     * second, so a backlog is worked through in batches about a second apart instead of in a tight
     * loop.
     */
    private static final int MINIMUM_DISABLE_EXPIRED_CREDS_DELAY            = 1000;
    private static final int MINIMUM_DISABLE_EXPIRED_CRED_HOLDERS_DELAY     = 1000;

    /**
     * A single disable pass loads at most this many rows. Any leftovers still have past expiry
     * dates, so the next computed delay is the one-second minimum.
     */
    private static final int MAX_DISABLE_EXPIRED_CREDS_BATCH_SIZE           = 1000;
    private static final int MAX_DISABLE_EXPIRED_CRED_HOLDERS_BATCH_SIZE    = 1000;

    private static final int TRUNCATE_NOTIFICATION_QUEUES_INTERVAL          = 1000 * 60 * 60 * 1;

    /**
     * Daily sweep. 1000 * 60 * 60 * 24 = 86,400,000 ms still fits in an int.
     */
    private static final int DELETE_EXPIRED_PRIV_BINDINGS_INTERVAL          = 1000 * 60 * 60 * 24;
    /**
     * One year in ms. The 1000L forces long arithmetic, because 1000 * 60 * 60 * 24 * 365 =
     * 31,536,000,000 would overflow an int, whose maximum is 2,147,483,647.
     */
    private static final long MAX_EXPIRED_PRIV_BINDING_AGE                  = 1000L * 60 * 60 * 24 * 365;
    private static final int MAX_DELETE_EXPIRED_PRIV_BINDINGS_BATCH_SIZE    = 1000;

    /**
     * Lock wait applied to each sync-state transaction. A blocked delete gives up after 5 s
     * instead of stalling the single executor thread.
     */
    static final int CLEAR_SYNC_STATE_LOCK_TIMEOUT_MILLIS = 5000;
    /**
     * Retries of sync-state work are spaced 60 s apart. An attempt counter starting at 1 stops at
     * 3, giving at most two retries.
     */
    static final long CLEAR_SYNC_STATE_RETRY_DELAY_MILLIS = 60_000L;
    static final int CLEAR_SYNC_STATE_MAX_ATTEMPTS = 3;


    private static final long RENEWABLE_LICENSE_WARNING_THRESHOLD_DAYS = 30L;
    /**
     * 30 days = 2,592,000,000 ms, which also needs long arithmetic, hence the 1000L.
     */
    private static final long RENEWABLE_LICENSE_WARNING_THRESHOLD_MILLIS = 1000L * 60 * 60 * 24 * RENEWABLE_LICENSE_WARNING_THRESHOLD_DAYS;


    public DbMaintenanceDriver() {
        super(logger);
    }


    /**
     * Startup sequence. The config must be loaded before the executor exists, because the first
     * queued tasks read it straight away. Recurring and one-off tasks are registered only after
     * the executor is built.
     */
    @Override
    public void run(Z9DaemonGlobals daemonGlobals, ThreadGroup threadGroup) throws Exception {
        LicenseFacade.verifyDevPlatformForDriver(PLATFORM);
        DevPlatformMgr.verifyDevPlatformsContains(PLATFORM);

        this.daemonGlobals = daemonGlobals;
        dbFacade = new DbFacade(logger, daemonGlobals);
        adminDialect = daemonGlobals.dbMgr.getAdminDialect();

        this.threadGroup = threadGroup;

        // The manager decides whether this node does the work. Until it reports active,
        // shouldSkipWork() turns every callback and task into a no-op, so standby nodes keep their
        // schedules but touch nothing.
        singletonManager = new DriverSingletonManager(
                NAME,
                daemonGlobals.driverCoordinator.getDistributedCache(),
                SINGLETON_LEASE_KEY,
                SINGLETON_LEASE_TIMEOUT_SECONDS,
                SINGLETON_LEASE_RENEW_INTERVAL_SECONDS);
        singletonManager.start();

        long start = System.currentTimeMillis();
        logger.info(String.format("Starting %s", NAME));


        if (!isSingletonActive()) {
            logger.info("DB Maintenance Driver: singleton lease not yet acquired, starting in standby");
        }

        // The config and the language are read in one short session, which is always closed even
        // when loading throws.
        Session session = dbFacade.openSession();
        try {
            config = Z9DaemonConfigIO.getDriverConfig(
                    daemonGlobals.daemonConfig,
                    daemonGlobals.commandLine,
                    dbFacade.getDbMgr().getObjectModel(),
                    session,
                    DbMaintenanceDriverConfig.class);
            // A missing config aborts run() with an exception, so no executor or tasks are
            // created.
            if (config == null) {
                throw new NullPointerException("No DbMaintenanceDriverConfig");
            }
            language = dbFacade.getLanguage(session);
        } finally {
            dbFacade.closeSession(session);
        }
        // The formatter is built for the db language and passed to each Z9Archive, together with
        // the language.
        stringFormatter = StringFormatter.INSTANCE(language);


        logDbMaintenanceDriverConfig(config, Level.DEBUG);

        // Each configured folder that is non-blank and doesn't exist yet is created. A failed
        // mkdirs is only logged, so startup goes on; executeDbBackup tries mkdirs again before
        // each backup.
        if (config.getBackupConfig() != null) {
            if (!NullSafe.isNullOrBlank(config.getBackupConfig().getBackupFolder())) {
                File folder = new File(config.getBackupConfig().getBackupFolder());
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        logger.error("Error creating folder: " + folder.getAbsolutePath());
                    }
                }
            }
        }

        if (config.getEvtArchiveConfig() != null) {
            if (!NullSafe.isNullOrBlank(config.getEvtArchiveConfig().getFolder())) {
                File folder = new File(config.getEvtArchiveConfig().getFolder());
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        logger.error("Error creating folder: " + folder.getAbsolutePath());
                    }
                }
            }
        }

        if (config.getAuditArchiveConfig() != null) {
            if (!NullSafe.isNullOrBlank(config.getAuditArchiveConfig().getFolder())) {
                File folder = new File(config.getAuditArchiveConfig().getFolder());
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        logger.error("Error creating folder: " + folder.getAbsolutePath());
                    }
                }
            }
        }

        if (config.getIncidentArchiveConfig() != null) {
            if (!NullSafe.isNullOrBlank(config.getIncidentArchiveConfig().getFolder())) {
                File folder = new File(config.getIncidentArchiveConfig().getFolder());
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        logger.error("Error creating folder: " + folder.getAbsolutePath());
                    }
                }
            }
        }

        if (config.getReportRunArchiveConfig() != null) {
            if (!NullSafe.isNullOrBlank(config.getReportRunArchiveConfig().getFolder())) {
                File folder = new File(config.getReportRunArchiveConfig().getFolder());
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        logger.error("Error creating folder: " + folder.getAbsolutePath());
                    }
                }
            }
        }

        // Unlike the folder blocks above, this reads getBackupConfig() without a null check, so
        // run() requires a backup config here.
        backupFilenameFormat = new SimpleDateFormat(config.getBackupConfig().getBackupFilenameFormat());


        executorThreadFactory = new TrackingThreadFactory(threadGroup, "<" + NAME + ">");
        ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1, executorThreadFactory);
        // Removing cancelled tasks from the queue matters because rescheduleExpiryTask cancels and
        // replaces futures often. Without it, cancelled futures would stay queued until their
        // delay ran out.
        scheduledExecutor.setRemoveOnCancelPolicy(true);
        executor = scheduledExecutor;


        // -1 marks the evt count as unknown, so the first onEvts pass reads the full Evt row count
        // from the db.
        synchronized (this) {
            newEvtCount = -1;
        }


        // process any existing evts (will schedule task if necessary)
        onEvts(new ArrayList<Evt>());

        // Backup is scheduled unless the flag is explicitly FALSE, so a null flag counts as
        // enabled. Each backup task reschedules the next one from its finally block.
        if (!NullSafe.equals(config.getBackupConfig().isBackup(), Boolean.FALSE)) {
            scheduleNextDbBackupTask(config.getBackupConfig().getBackupTime(), config.getBackupConfig().getBackupFrequency(), true);
        }


        // Each recurring task waits one full interval before its first run. The immediate passes
        // come from the submitted lambdas and tasks below.
        executor.scheduleWithFixedDelay(new DisableExpiredCredsTask(),
                DISABLE_EXPIRED_CREDS_INTERVAL, DISABLE_EXPIRED_CREDS_INTERVAL, TimeUnit.MILLISECONDS);
        executor.scheduleWithFixedDelay(new DisableExpiredCredHoldersTask(),
                DISABLE_EXPIRED_CRED_HOLDERS_INTERVAL, DISABLE_EXPIRED_CRED_HOLDERS_INTERVAL, TimeUnit.MILLISECONDS);
        executor.scheduleWithFixedDelay(new DeleteExpiredPrivBindingsTask(),
                DELETE_EXPIRED_PRIV_BINDINGS_INTERVAL, DELETE_EXPIRED_PRIV_BINDINGS_INTERVAL, TimeUnit.MILLISECONDS);

        // Audit and incident archiving are registered only when the db config does not turn those
        // features off with an explicit TRUE.
        if (!NullSafe.equals(daemonGlobals.daemonConfig.getDbConfig().getNoAudits(), Boolean.TRUE)) {
            executor.scheduleWithFixedDelay(new AuditArchiveTask(),
                    ARCHIVE_AUDITS_INTERVAL, ARCHIVE_AUDITS_INTERVAL, TimeUnit.MILLISECONDS);
        }

        if (!NullSafe.equals(daemonGlobals.daemonConfig.getDbConfig().getNoIncidents(), Boolean.TRUE)) {
            executor.scheduleWithFixedDelay(new IncidentArchiveTask(),
                    ARCHIVE_INCIDENTS_INTERVAL, ARCHIVE_INCIDENTS_INTERVAL, TimeUnit.MILLISECONDS);
        }

        executor.scheduleWithFixedDelay(new SyncEvtArchiveTask(),
                ARCHIVE_SYNC_EVTS_INTERVAL, ARCHIVE_SYNC_EVTS_INTERVAL, TimeUnit.MILLISECONDS);

        executor.scheduleWithFixedDelay(new ReportRunArchiveTask(),
                ARCHIVE_REPORT_RUNS_INTERVAL, ARCHIVE_REPORT_RUNS_INTERVAL, TimeUnit.MILLISECONDS);

        if (!NullSafe.equals(daemonGlobals.daemonConfig.getDbConfig().getNoNotifications(), Boolean.TRUE)) {
            executor.scheduleWithFixedDelay(new TruncateNotificationQueuesTask(),
                    TRUNCATE_NOTIFICATION_QUEUES_INTERVAL, TRUNCATE_NOTIFICATION_QUEUES_INTERVAL, TimeUnit.MILLISECONDS);
        }

        // Submitted rather than called directly, so the first expiry queries and scheduling happen
        // on the executor thread. This is the thread that later reschedules, under the same locks.
        executor.submit(() -> {
            try {
                scheduleNextDisableExpiredCredsTask();
            } catch (Exception e) {
                logger.error(e, e);
            }
        });
        executor.submit(() -> {
            try {
                scheduleNextDisableExpiredCredHoldersTask();
            } catch (Exception e) {
                logger.error(e, e);
            }
        });


        // One sweep at startup for sync states whose Dev no longer exists. Sync states of Devs
        // deleted later are cleared through onDbChanges.
        try {
            executor.submit(new FindAndClearOrphanedSyncStatesTask());
        } catch (Exception e) {
            logger.error(e, e);
        }


        // The license check runs only if a renewable license is present now. Each check then
        // schedules the next one around midnight, for as long as the license stays renewable.
        try {
            if (hasRenewableLicense()) {
                logger.info("hasRenewableLicense, submitting CheckRenewableLicenseExpirationTask");
                executor.submit(new CheckRenewableLicenseExpirationTask());
            }
        } catch (Exception e) {
            logger.error(e, e);
        }


        logger.info(String.format("Started %s in %s", NAME, Logging.formatElapsedTime(start)));
    }

    /**
     * Runs on the caller's thread and only sorts the changes, then queues work on the executor.
     * Several changes of one kind in a batch produce a single task, and Dev deletes are gathered
     * into one set.
     */
    @Override
    public void onDbChanges(List<DbChange> changes) {
        if (shouldSkipWork())
            return;

        boolean dbMaintenanceDriverConfigChanged = false;
        boolean credChanged = false;
        boolean credHolderChanged = false;
        Set<Integer> deletedDevUnids = new HashSet<>();
        for (DbChange change : changes) {
            if (change.clazz == DbMaintenanceDriverConfig.class) {
                dbMaintenanceDriverConfigChanged = true;
            } else if (change.clazz == Cred.class) {
                credChanged = true;
            } else if (change.clazz == CredHolder.class) {
                credHolderChanged = true;
            } else if (Dev.class.isAssignableFrom(change.clazz)) {
                if (change.op == DbChangeOp.DELETE) {
                    deletedDevUnids.add(change.unid);
                }
            }
        }
        if (dbMaintenanceDriverConfigChanged) {
            logger.info("dbMaintenanceDriverConfigChanged");
            // The reload always runs on the executor, so it is ordered behind any backup or
            // archive task already queued.
            executor.submit(new DbMaintenanceDriverConfigChangedRunnable());
        }
        if (credChanged) {
            // The flag merges a burst of Cred changes into one queued reschedule. The lambda
            // clears the flag before it queries, so a change that arrives while it is running
            // queues a fresh pass and is not lost.
            if (disableExpiredCredsRescheduleQueued.compareAndSet(false, true)) {
                executor.submit(() -> {
                    disableExpiredCredsRescheduleQueued.set(false);
                    try {
                        scheduleNextDisableExpiredCredsTask();
                    } catch (Exception e) {
                        logger.error(e, e);
                    }
                });
            }
        }
        if (credHolderChanged) {
            if (disableExpiredCredHoldersRescheduleQueued.compareAndSet(false, true)) {
                executor.submit(() -> {
                    disableExpiredCredHoldersRescheduleQueued.set(false);
                    try {
                        scheduleNextDisableExpiredCredHoldersTask();
                    } catch (Exception e) {
                        logger.error(e, e);
                    }
                });
            }
        }
        if (!deletedDevUnids.isEmpty()) {
            if (logger.isDebugEnabled())
                logger.debug("!deletedDevUnids.isEmpty(), submitting ClearOrphanedSyncStatesTask");
            // The set built above is owned by this task and is not touched again here.
            executor.submit(new ClearOrphanedSyncStatesTask(deletedDevUnids));
        }
    }


    /**
     * Reloads the driver config from the db. It always triggers an evt archive pass, and
     * reschedules the backup only when the backup settings changed.
     */
    private final class DbMaintenanceDriverConfigChangedRunnable implements Runnable {
        @Override
        public void run() {
            // The old time and the effective enabled flag are captured before config is replaced.
            // Afterwards only the new values are readable.
            BackupConfig backupConfig = config.getBackupConfig();
            boolean prevBackup = !(NullSafe.equals(backupConfig.isBackup(), Boolean.FALSE));
            Time prevBackupTime = backupConfig.getBackupTime();
            Session session = dbFacade.openSession();
            try {
                logger.info("Reloading DbMaintenanceDriverConfig from db");
                config = Z9DaemonConfigIO.getDriverConfig(
                        daemonGlobals.daemonConfig,
                        daemonGlobals.commandLine,
                        dbFacade.getDbMgr().getObjectModel(),
                        session,
                        DbMaintenanceDriverConfig.class);
                if (config == null) {
                    throw new NullPointerException("No DbMaintenanceDriverConfig");
                }
                backupConfig = config.getBackupConfig();
                logDbMaintenanceDriverConfig(config, Level.INFO);
            } finally {
                dbFacade.closeSession(session);
            }

            // The archive pass runs after every reload, so new archive limits apply straight away
            // instead of waiting for the next batch threshold.
            scheduleEvtArchiveTask();

            // Backup is rescheduled only when the time or the effective enabled flag differs. An
            // already-pending DbBackupTask is not cancelled. When it fires, it compares its own
            // captured time with the config and returns without backing up if they no longer
            // match.
            if (prevBackupTime == backupConfig.getBackupTime() &&
                    NullSafe.equals(prevBackup, !(NullSafe.equals(config.getBackupConfig().isBackup(), Boolean.FALSE)))) {
                logger.info(String.format("prevBackupTime == config.getBackupTime() %s %s, not scheduling",
                        prevBackupTime, backupConfig.getBackupTime()));
            } else {
                logger.info(String.format("prevBackupTime != config.getBackupTime() %s %s, scheduling",
                        prevBackupTime, backupConfig.getBackupTime()));
                // Switching backup off schedules nothing new. Any pending task sees the FALSE flag
                // and returns without backing up.
                if (!NullSafe.equals(config.getBackupConfig().isBackup(), Boolean.FALSE)) {
                    scheduleNextDbBackupTask(backupConfig.getBackupTime(), backupConfig.getBackupFrequency(), true);
                }
            }
        }
    }


    /**
     * Static so that run() and the reload path can both dump the backup and evt-archive settings
     * at their own level. It returns early when that level is off, so the getters are not called
     * for nothing.
     */
    private static void logDbMaintenanceDriverConfig(DbMaintenanceDriverConfig config, Level level) {
        if (!logger.isEnabled(level))
            return;


        BackupConfig backupConfig = config.getBackupConfig();

        logger.log(level, "backup: " + backupConfig.isBackup());
        logger.log(level, "backupFrequency: " + backupConfig.getBackupFrequency());
        logger.log(level, "backupFolder: " + backupConfig.getBackupFolder());
        logger.log(level, "backupFilenameFormat: " + backupConfig.getBackupFilenameFormat());
        logger.log(level, "maxBackupsToKeep: " + backupConfig.getMaxBackupsToKeep());
        logger.log(level, "backupTime: " + backupConfig.getBackupTime());
        logger.log(level, "encryptBackups: " + backupConfig.isEncryptBackups());


        ArchiveConfig archiveConfig = config.getEvtArchiveConfig();

        // A negative max count is shown as no limit.
        logger.log(level, "archiveEvtMaxCount: " + archiveConfig.getMaxCount() +
                (archiveConfig.getMaxCount() < 0 ? " (no limit)" : ""));
        logger.log(level, "archiveEvtMaxRetentionDays: " + archiveConfig.getMaxRetentionDays());
        logger.log(level, "archiveFolder: " + archiveConfig.getFolder());
        logger.log(level, "maxArchiveFilesToKeep: " + archiveConfig.getMaxFilesToKeep());
        logger.log(level, "maxArchiveFileSize: " + archiveConfig.getMaxFileSize());
        logger.log(level, "archiveBatchSize: " + archiveConfig.getBatchSize());
        logger.log(level, "archiveFilename_Current: " + archiveConfig.getFilename_Current());
        logger.log(level, "archiveFilenameFormat_Rolling: " + archiveConfig.getFilenameFormat_Rolling());
        logger.log(level, "archiveInPresentationFormat: " + archiveConfig.isUsePresentationFormat());


    }


    /**
     * Treats a missing manager as active. That covers the window before run() creates it, and lets
     * other code paths use the driver without a lease.
     */
    private boolean isSingletonActive() {
        DriverSingletonManager manager = singletonManager;
        return manager == null || manager.isActive();
    }

    /**
     * This is the one gate the tasks call first: stopping wins, and otherwise work happens only
     * while this node holds the lease.
     */
    private boolean shouldSkipWork() {
        return stopping.get() || !isSingletonActive();
    }

    /**
     * The delay comes from Dates.millisUntil for the configured time of day and the current clock.
     * The new DbBackupTask is marked scheduled, so when it runs it applies the config,
     * enabled-flag and frequency checks.
     */
    void scheduleNextDbBackupTask(Time backupTime, BackupFrequency backupFrequency, boolean reschedule) {
        long millis = Dates.millisUntil(backupTime, System.currentTimeMillis(), 1000 * 60 * 1);
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Scheduling next %s for %d milliseconds from now",
                    DbBackupTask.class.getSimpleName(), millis));
        }
        executor.schedule(
                new DbBackupTask(backupTime, backupFrequency, reschedule, true),
                millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Zero-delay one-shot, used after a config reload and whenever the evt counter crosses the
     * batch size.
     */
    void scheduleEvtArchiveTask() {
        executor.schedule(
                new EvtArchiveTask(),
                0, TimeUnit.MILLISECONDS);
    }

    void scheduleSyncEvtArchiveTask() {
        executor.schedule(
                new SyncEvtArchiveTask(),
                0, TimeUnit.MILLISECONDS);
    }

    @Override
    @SuppressWarnings("StringConcatenationArgumentToLogCall")
    public void stop() {
        // getAndSet makes stop() idempotent. Only the first caller logs and shuts down, and later
        // calls return at once.
        if (stopping.getAndSet(true))
            return;

        long start = System.currentTimeMillis();
        logger.info(String.format("Stopping %s...", NAME));

        try {
            if (executor != null) {
                if (logger.isDebugEnabled())
                    logger.debug("shutting down scheduledExecutorService");
                // shutdownNow interrupts the running task and drops every queued and scheduled
                // one, so pending backups, expiry tasks and retries are discarded rather than run.
                executor.shutdownNow();
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }

        // The lease is released after the executor is shut down, so this node cannot start new
        // work after it has given the lease up.
        try {
            if (singletonManager != null) {
                singletonManager.stop();
            }
        } catch (Exception e) {
            logger.warn("Error stopping singleton manager: " + e, e);
        }

        logger.info(String.format("Stopped %s in %s.", NAME, Logging.formatElapsedTime(start)));
    }

    /**
     * Only valid after stop(). Otherwise it throws IllegalStateException, so the awaitTermination
     * below always waits on an executor that has already been shut down.
     */
    @Override
    @SuppressWarnings("StringConcatenationArgumentToLogCall")
    public void join(int millis) throws InterruptedException {
        if (!stopping.get()) {
            throw new IllegalStateException("Not stopping");
        }

        if (executor != null) {
            // A timeout of 0 is taken as 5000 ms, not as waiting forever. A false return only logs
            // a warning.
            if (!executor.awaitTermination((millis == 0 ? 5000 : millis), TimeUnit.MILLISECONDS)) {
                logger.warn(String.format("executor did not terminate in %d milliseconds", millis));
            }
        }
    }

    /**
     * On-demand backup with reschedule and scheduled both false. It skips the time, enabled-flag
     * and frequency checks and does not add anything to the daily schedule. The Future yields the
     * backup file.
     */
    public Future<File> backupDbNow() {
        logger.info("backupNow");

        return executor.submit(new DbBackupTask(null, null, false, false));
    }

    /**
     * The name is checked against the backup folder when the task runs. A failure comes back
     * through the Future as a RuntimeException.
     */
    public Future deleteDbBackup(String filename) {
        logger.info("deleteDbBackup");

        return executor.submit(new DeleteDbBackupTask(filename));
    }

    /**
     * The class argument is passed on to the driver coordinator when restore begins. A successful
     * restore ends by starting a daemon restart.
     */
    public Future restoreDbBackup(String filename, Class dontStopDriverClassSynchronously) {
        logger.info("restoreDbBackup");

        return executor.submit(new RestoreDbBackupTask(filename, dontStopDriverClassSynchronously));
    }


    /**
     * Callers get no feedback. The evts are handed to a queued OnEvtsRunnable, so counting and evt
     * handling happen on the executor thread in the order the calls arrived.
     */
    @Override
    public void onEvts(@NonNull List<Evt> evts) {
        if (shouldSkipWork())
            return;
        executor.submit(new OnEvtsRunnable(evts));
    }

    final class OnEvtsRunnable implements Runnable {
        @NonNull
        private final List<Evt> evts;

        public OnEvtsRunnable(List<Evt> evts) {
            this.evts = evts;
        }

        @Override
        public void run() {
            onEvts_CorrectThread(evts);
        }
    }

    /**
     * Evts seen since the last archive trigger. -1 means the initial db row count has not been
     * added yet, and 0 means a fresh count after a trigger.
     */
    @GuardedBy("this") private long newEvtCount = -1;

    /**
     * Adds the incoming evts to the counter and schedules an archive pass once the batch size is
     * reached, then applies the evt codes this driver acts on.
     */
    @SuppressWarnings("NonAtomicOperationOnVolatileField")
    private void onEvts_CorrectThread(@NonNull List<Evt> evts) {
        if (shouldSkipWork())
            return;

        if (logger.isTraceEnabled())
            logger.trace(String.format("onEvts(%d)", evts.size()));

        long initialEvtCount = 0;
        final boolean getInitialEvtCount;
        // The unknown-count check and the db read are kept apart, so the row-count query runs
        // without holding the monitor.
        synchronized (this) {
            getInitialEvtCount = newEvtCount < 0;
        }
        // The first pass adds the whole Evt table, so evts left from before startup count toward
        // the first batch. A query failure is rethrown and the counter stays at -1, so the next
        // call tries again.
        if (getInitialEvtCount) {
            Session session = dbFacade.openSession();
            try {
                initialEvtCount = dbFacade.rowCount(session, Evt.class);
                if (logger.isDebugEnabled())
                    logger.debug(String.format("onEvts(%d), initialEvtCount=%s", evts.size(), initialEvtCount));
            } catch (Exception e) {
                logger.error(String.format("onEvts(%d): %s", evts.size(), e), e);
                throw new RuntimeException(e);
            } finally {
                dbFacade.closeSession(session);
            }
        }

        boolean scheduleEvtArchiveTask = false;
        synchronized (this) {
            if (newEvtCount < 0) {
                newEvtCount = 0;
            }
            if (getInitialEvtCount) {
                newEvtCount += initialEvtCount;
            }
            newEvtCount += evts.size();

            // Example: with a batch size of 500, the first call reads 480 rows and gets 0 evts,
            // giving 480, so nothing happens. A later call with 30 evts gives 510, which is at
            // least 500, so the counter goes back to 0 and one archive task is queued.
            if (newEvtCount >= config.getEvtArchiveConfig().getBatchSize()) {
                if (logger.isDebugEnabled())
                    logger.debug(String.format(
                            "onEvts: newEvtCount >= config.archiveBatchSize: newEvtCount=%d, config.archiveBatchSize=%d: " +
                                    "scheduling %s",
                            newEvtCount,
                            config.getEvtArchiveConfig().getBatchSize(),
                            EvtArchiveTask.class.getSimpleName()
                    ));

                newEvtCount = 0;
                scheduleEvtArchiveTask = true;
            } else {
                if (logger.isTraceEnabled())
                    logger.trace(String.format(
                            "onEvts: newEvtCount < config.archiveBatchSize: newEvtCount=%d, config.archiveBatchSize=%d",
                            newEvtCount,
                            config.getEvtArchiveConfig().getBatchSize()
                    ));
            }
        }

        if (scheduleEvtArchiveTask) {
            scheduleEvtArchiveTask();
        }

        // Evt handling runs whether or not archiving was triggered, and one failing evt doesn't
        // stop the others.
        processSpecificEvts(evts);
    }


    /**
     * One backup run. Scheduled instances carry the time and frequency they were planned with and
     * may decide not to run. On-demand instances carry nulls and always run.
     */
    final class DbBackupTask implements Callable<File> {

        @CheckForNull
        private final Time            backupTime;
        @CheckForNull
        private final BackupFrequency backupFrequency;
        /**
         * When set, the finally block plans the next run with the same time and frequency, whether
         * this run backed up, returned early or threw.
         */
        private final boolean         reschedule;
        private final boolean         scheduled;

        @SuppressWarnings("NullableProblems")
        private DbBackupTask(@CheckForNull Time backupTime, @CheckForNull BackupFrequency backupFrequency,
                boolean reschedule, boolean scheduled)
        {
            this.backupTime = backupTime;
            this.reschedule = reschedule;
            this.backupFrequency = backupFrequency;
            this.scheduled = scheduled;
        }

        @Override
        public File call() throws Exception {
            try {
                if (shouldSkipWork())
                    return null;

                // A scheduled run returns without backing up when its captured time is not the
                // config's current one, or when backup is now explicitly FALSE.
                if (scheduled) {
                    if (backupTime != null && backupTime != config.getBackupConfig().getBackupTime()) {
                        logger.info(String.format(
                                "backupTime %s no longer matches config backup time %s, cancelling db backup",
                                backupTime, config.getBackupConfig().getBackupTime()));
                        return null;
                    }
                    if (NullSafe.equals(config.getBackupConfig().isBackup(), Boolean.FALSE)) {
                        logger.info("backup is false, cancelling db backup");
                        return null;
                    }

                    // Scheduled tasks fire every day at the set time, so WEEKLY and MONTHLY work
                    // by skipping the wrong days. WEEKLY runs only on ISO day 7, Sunday, and
                    // MONTHLY only on day 1. Other frequencies always go on.
                    if (backupFrequency != null) {
                        switch (backupFrequency) {
                            case WEEKLY: {
                                int dayOfWeek = new DateTime().getDayOfWeek();    // Monday == 1, Sunday == 7 (ISO)
                                if (dayOfWeek != 7) {
                                    logger.info("backupFrequency=" + backupFrequency +
                                            ", dayOfWeek=" + dayOfWeek + ", skipping db backup");
                                    return null;
                                }
                                break;
                            }
                            case MONTHLY: {
                                int dayOfMonth = new DateTime().getDayOfMonth();
                                if (dayOfMonth != 1) {
                                    logger.info("backupFrequency=" + backupFrequency +
                                            ", dayOfMonth=" + dayOfMonth + ", skipping db backup");
                                    return null;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }

                // Retention is applied both before and after the backup. The first pass trims old
                // files before the new one is written, and the second brings the count back to the
                // limit once the new file is there.
                executeDeleteOldDbBackups();
                File result = executeDbBackup();
                executeDeleteOldDbBackups();

                return result;
            } catch(DbInMemoryBackupException e) {
                logger.info(e);
                throw e;
            } catch (Exception e) {
                logger.error(e, e);
                throw new RuntimeException(e);
            } finally {
                // A shutdown that is already under way stops the chain of daily backups, so no
                // task is scheduled after stop().
                if (reschedule && !stopping.get()) {
                    scheduleNextDbBackupTask(backupTime, backupFrequency, reschedule);
                }
            }
        }
    }


    final class DeleteDbBackupTask implements Runnable {

        private final String filename;

        private DeleteDbBackupTask(String filename) {
            this.filename = filename;
        }

        @Override
        public void run() {
            try {
                // Rejected work throws instead of returning, so the caller's Future fails instead
                // of looking like a successful delete.
                if (shouldSkipWork())
                    throw new RuntimeException("stopping");

                executeDeleteDbBackup(filename);
            } catch (Exception e) {
                logger.error(e, e);
                throw new RuntimeException(e);
            }
        }
    }

    final class RestoreDbBackupTask implements Runnable {

        private final String filename;
        private final Class  dontStopDriverClassSynchronously;

        private RestoreDbBackupTask(String filename, Class dontStopDriverClassSynchronously) {
            this.filename = filename;
            this.dontStopDriverClassSynchronously = dontStopDriverClassSynchronously;
        }

        @Override
        public void run() {
            try {
                if (shouldSkipWork())
                    throw new RuntimeException("stopping");

                executeRestoreDbBackup(filename, dontStopDriverClassSynchronously);
            } catch (InvalidKeyException e) {
                logger.error(e);
                throw new RuntimeException(e);
            } catch (Exception e) {
                logger.error(e, e);
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Thrown when the database is in-memory only, so there is nothing on disk to back up.
     * DbBackupTask treats it as expected and logs it at info.
     */
    static class DbInMemoryBackupException extends Exception {
        public DbInMemoryBackupException() {
        }
    }

    /**
     * Writes one backup and records an Evt for the outcome. The file name is built from the
     * current time, so any failure evt still names the file that was attempted.
     */
    private File executeDbBackup() throws Exception {
        logger.info("executeDbBackup");


        BackupConfig backupConfig = config.getBackupConfig();
        File folder = new File(backupConfig.getBackupFolder());
        String filename = backupFilenameFormat.format(new Date());
        File path = new File(folder, filename);

        try {
            // The in-memory check sits inside the try, so it also saves a BACKUP_FAILED evt before
            // the exception goes up to DbBackupTask.
            if (adminDialect.isInMemoryOnly()) {
                throw new DbInMemoryBackupException();
            }

            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    logger.error("Error creating folder: " + folder.getAbsolutePath());
                }
            }

            logger.info("Backing up to: " + path.getAbsolutePath());
            // The fingerprint is read only when backups are encrypted. Otherwise the key argument
            // is null.
            adminDialect.backupDatabase(
                    path.getAbsolutePath(),
                    backupConfig.isEncryptBackups(),
                    backupConfig.isEncryptBackups() ?
                            SystemFingerprinter.read(null, daemonGlobals.daemonConfig.getNodeConfig().getNodeUuid(),
                                    BrandedHooksSingleton.INSTANCE.getLicenseHandler()) : null);
            logger.info("Backed up to: " + path.getAbsolutePath());
        } catch (Exception e) {
            // A failure to save the evt is logged and dropped, so the original backup exception is
            // the one that gets rethrown.
            try {
                dbFacade.saveEvt("", new EvtBuilder(EvtCode.BACKUP_FAILED)
                        .evtDevRef(daemonGlobals.getEvtDevRef())
                        .data(filename));
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
            throw e;
        }


        dbFacade.saveEvt("", new EvtBuilder(EvtCode.BACKUP)
                .evtDevRef(daemonGlobals.getEvtDevRef())
                .data(filename));


        // Mirroring runs only when the option is exactly TRUE. A failed mirror is recorded as its
        // own evt type, and the local backup still counts as done.
        if (NullSafe.equals(backupConfig.getEnableRemoteMirror(), true)) {
            boolean success = mirrorBackup_Remote(path);

            dbFacade.saveEvt("", new EvtBuilder(success ? EvtCode.MIRROR_BACKUP_REMOTE : EvtCode.MIRROR_BACKUP_REMOTE_FAILED)
                    .evtDevRef(daemonGlobals.getEvtDevRef())
                    .data(filename));
        }


        return path;
    }

    /**
     * Returns false instead of throwing, so a remote failure only decides which evt code
     * executeDbBackup saves.
     */
    private boolean mirrorBackup_Remote(@NonNull File path) {
        BackupConfig backupConfig = config.getBackupConfig();
        try {
            RemoteMirror.forBackupConfig(backupConfig).mirrorBackup(path, true);
        } catch (Exception e) {
            logger.warn(e, e);
            return false;
        }

        return true;
    }


    /**
     * Lists backup folder entries oldest first. Dates come from parsing each name with the backup
     * filename format. A missing folder or a plain file gives an empty list, so retention deletes
     * nothing.
     */
    private List<File> listBackupFilesByDate() {
        File folder = new File(config.getBackupConfig().getBackupFolder());
        if (!folder.exists()) {
            logger.warn(String.format("Folder does not exist: %s", folder.getAbsolutePath()));
            return new ArrayList<>();
        }
        if (!folder.isDirectory()) {
            logger.warn(String.format("Folder is not a folder: %s", folder.getAbsolutePath()));
            return new ArrayList<>();
        }

        final Map<File, Date> map = new HashMap<>();
        // listFiles returns null on an I/O error. That is treated as an empty folder.
        File[] files = folder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        for (File f : files) {
            String filename = f.getName();
            if (logger.isTraceEnabled())
                logger.trace("Unsorted backup file: " + filename);

            Date date;
            try {
                // Names that don't parse are skipped, so other files in the folder are never
                // counted or deleted by retention. DateFormat.parse(String) reads from the start
                // of the text and need not use all of it.
                date = backupFilenameFormat.parse(filename);
            } catch (ParseException e) {
                logger.warn(String.format("listBackupFilesByDate: Unable to parse backup filename %s: %s", filename, e));
                continue;
            }

            map.put(f, date);
        }

        List<File> backupFiles = new ArrayList<>(map.keySet());
        // Ascending date order puts the oldest backups at index 0, which is the end retention
        // deletes from.
        backupFiles.sort((o1, o2) -> {
            Date d1 = map.get(o1);
            Date d2 = map.get(o2);
            return d1.compareTo(d2);
        });

        if (logger.isDebugEnabled()) {
            for (File f : backupFiles) {
                String filename = f.getName();
                logger.debug("Sorted backup file: " + filename);
            }
        }

        return backupFiles;
    }

    /**
     * Keeps only the newest maxBackupsToKeep entries. Example: 9 parsed entries with a limit of 7
     * gives numToDelete = 2, so the 2 oldest are removed. Failures are logged and the rest go
     * ahead.
     */
    private void executeDeleteOldDbBackups() {
        logger.info("executeDeleteOldDbBackups");


        List<File> backupFiles = listBackupFilesByDate();
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("backupFiles.size=%d maxBackupsToKeep=%d",
                    backupFiles.size(), config.getBackupConfig().getMaxBackupsToKeep()));
        }

        if (backupFiles.size() > config.getBackupConfig().getMaxBackupsToKeep()) {
            int numToDelete = backupFiles.size() - config.getBackupConfig().getMaxBackupsToKeep();
            logger.info(String.format("Deleting %d backup files", numToDelete));
            for (int i = 0; i < numToDelete; i++) {
                File f = backupFiles.get(i);
                logger.info(String.format("Deleting %s", f.getName()));
                // Entries can be directories, which are deleted with their contents, or plain
                // files.
                if (f.isDirectory()) {
                    try {
                        deleteRecursively(f);
                        logger.info(String.format("Deleted directory %s", f.getName()));
                    } catch (Exception e) {
                        logger.warn(String.format("Unable to recursively delete directory: %s: %s", f.getName(), e));
                    }
                } else {
                    if (!f.delete()) {
                        logger.error(String.format("Unable to delete file: %s", f.getName()));
                    } else {
                        logger.info(String.format("Deleted file %s", f.getName()));
                    }
                }
            }
        } else {
            logger.info("Not deleting any backups");
        }
    }

    /**
     * Deletes depth first, children before their parent, because File.delete fails on a directory
     * that is not empty. The first failure throws an IOException naming the file.
     */
    private static void deleteRecursively(File file) throws IOException {
        if (file.isDirectory()) {
            File[] entries = file.listFiles();
            if (entries != null) {
                for (File entry : entries) {
                    deleteRecursively(entry);
                }
            }
        }
        if (!file.delete()) {
            throw new IOException("Failed to delete " + file);
        }
    }

    /**
     * The name is resolved against the backup folder and must stay inside it. Otherwise an
     * IOException is thrown and nothing is deleted.
     */
    private void executeDeleteDbBackup(String filename) throws Exception {
        logger.info("executeDeleteDbBackup: " + filename);

        File folder = new File(config.getBackupConfig().getBackupFolder());
        File path = new File(folder, filename);
        if (!isInsideFolder(folder, path)) {
            throw new IOException("Not in backup folder: " + filename);
        }

        logger.info("Deleting: " + path.getAbsolutePath());
        if (!path.delete()) {
            throw new Exception("Failed to delete: " + path.getAbsolutePath());
        }
        logger.info("Deleted: " + path.getAbsolutePath());
    }

    /**
     * Compares canonical paths with a trailing separator added to the base. Example: for the
     * folder /data/backups, the name ../x becomes /data/x and fails. The separator also stops
     * /data/backups2 from passing as inside /data/backups.
     */
    private static boolean isInsideFolder(File folder, File path) throws IOException {
        String base = new File(folder, ".").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return path.getCanonicalPath().startsWith(base);
    }

    /**
     * The steps run in order: read any clone config, validate the backup, warn the other drivers,
     * restore, then restart the daemon. A failed validation throws before other drivers hear about
     * the restore.
     */
    private void executeRestoreDbBackup(String filename,
            Class dontStopDriverClassSynchronously)
            throws Exception
    {
        logger.info("executeRestoreDbBackup: " + filename);


        Z9Restore restore = new Z9Restore(daemonGlobals.daemonConfig, adminDialect);

        // check if we have a cloneConfiguration to pass along when we call restore()
        CloneConfig cloneConfig = null;
        // A configured path with no file behind it is fine and leaves cloneConfig null. Other read
        // errors are thrown.
        String configPath = CloneConfigIO.getDefaultConfigurationPath(daemonGlobals.daemonConfig.getCloneConfigPathConfig());
        //noinspection VariableNotUsedInsideIf
        if (configPath != null) {
            try {
                cloneConfig = CloneConfigIO.read(new File(configPath));
            } catch (FileNotFoundException fe) {
                logger.info("No clone configuration on this unit at: " + configPath);
            }
        }

        // Get the SystemFingerprint if we're encrypted.
        restore.validatePreRestore(
                filename,
                config.getBackupConfig().isEncryptBackups(),
                config.getBackupConfig().isEncryptBackups() ?
                        SystemFingerprinter.read(true, false, null,
                                daemonGlobals.daemonConfig.getNodeConfig().getNodeUuid(),
                                BrandedHooksSingleton.INSTANCE.getLicenseHandler()) : null,
                cloneConfig
        );

        // Other drivers are told only after validation has passed. The class argument goes along
        // with this driver's own class.
        daemonGlobals.driverCoordinator.onPreDbRestore(DbMaintenanceDriver.class,
                dontStopDriverClassSynchronously);

        restore.restore(
                filename,
                config.getBackupConfig().isEncryptBackups(),
                config.getBackupConfig().isEncryptBackups() ?
                        SystemFingerprinter.read(null, daemonGlobals.daemonConfig.getNodeConfig().getNodeUuid(),
                                BrandedHooksSingleton.INSTANCE.getLicenseHandler()) : null,
                cloneConfig
        );

        // The restart runs on its own thread in the driver's thread group, not as an executor
        // task.
        new Thread(threadGroup, new RestartDaemonTask(daemonGlobals)).start();
    }


    /**
     * One-shot evt archive. It rethrows after logging, which only marks its own Future as failed
     * because it is never scheduled to repeat.
     */
    final class EvtArchiveTask implements Runnable {
        @Override
        public void run() {
            if (shouldSkipWork())
                return;

            try {
                archiveEvts();
            } catch (Exception e) {
                logger.error(e, e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The fixed-delay archive tasks catch everything. With scheduleWithFixedDelay, an exception
     * that escaped would cancel all later runs.
     */
    final class AuditArchiveTask implements Runnable {
        @Override
        public void run() {
            if (shouldSkipWork())
                return;

            try {
                archiveAudits();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    final class IncidentArchiveTask implements Runnable {
        @Override
        public void run() {
            if (shouldSkipWork())
                return;

            try {
                archiveIncidents();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    final class SyncEvtArchiveTask implements Runnable {
        @Override
        public void run() {
            if (shouldSkipWork())
                return;

            try {
                archiveSyncEvts();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    final class ReportRunArchiveTask implements Runnable {
        @Override
        public void run() {
            if (shouldSkipWork())
                return;

            try {
                archiveReportRuns();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Each archive kind builds a new Z9Archive from the current config and shares
     * undeletedArchiveRows and the live stopping flag. The false argument is the same for all five
     * kinds.
     */
    void archiveEvts() throws Exception {
        Z9Archive z9Archive = new Z9Archive(config, dbFacade, stringFormatter, language, undeletedArchiveRows);
        z9Archive.archiveEvts(stopping, false);
    }

    void archiveSyncEvts() throws Exception {
        Z9Archive z9Archive = new Z9Archive(config, dbFacade, stringFormatter, language, undeletedArchiveRows);
        z9Archive.archiveSyncEvts(stopping, false);
    }

    void archiveAudits() throws Exception {
        Z9Archive z9Archive = new Z9Archive(config, dbFacade, stringFormatter, language, undeletedArchiveRows);
        z9Archive.archiveAudits(stopping, false);
    }

    void archiveIncidents() throws Exception {
        Z9Archive z9Archive = new Z9Archive(config, dbFacade, stringFormatter, language, undeletedArchiveRows);
        z9Archive.archiveIncidents(stopping, false);
    }

    void archiveReportRuns() throws Exception {
        Z9Archive z9Archive = new Z9Archive(config, dbFacade, stringFormatter, language, undeletedArchiveRows);
        z9Archive.archiveReportRuns(stopping, false);
    }


    /**
     * Set while a reschedule lambda from onDbChanges is queued. They collapse bursts of Cred or
     * CredHolder changes into one pending expiry-date query.
     */
    private final AtomicBoolean disableExpiredCredsRescheduleQueued = new AtomicBoolean();
    private final AtomicBoolean disableExpiredCredHoldersRescheduleQueued = new AtomicBoolean();



    /**
     * Records the one-off expiry task that is pending: the runnable, whose identity lets a running
     * task see whether it is the current one, the expiry date it was planned for, and its Future
     * for cancelling.
     */
    static final class PendingExpiryTask {
        final Runnable task;
        final Date nextDate;
        final ScheduledFuture<?> future;

        PendingExpiryTask(Runnable task, Date nextDate, ScheduledFuture<?> future) {
            this.task = task;
            this.nextDate = nextDate;
            this.future = future;
        }
    }

    /**
     * Each pending expiry task has its own lock. Scheduling and the running task's is-this-mine
     * check are then atomic for that kind alone.
     */
    final Object nextDisableExpiredCredsTaskLock = new Object();
    @GuardedBy("nextDisableExpiredCredsTaskLock") PendingExpiryTask nextDisableExpiredCredsTask;

    final Object nextDisableExpiredCredHoldersTaskLock = new Object();
    @GuardedBy("nextDisableExpiredCredHoldersTaskLock") PendingExpiryTask nextDisableExpiredCredHoldersTask;



    static final boolean TRUNCATE_NOTIFICATION_Q_WITH_HQL = false;



    /**
     * The next expiry date is read from the db outside the lock, then swapped in under it through
     * rescheduleExpiryTask.
     */
    void scheduleNextDisableExpiredCredsTask() {
        Date nextDate = nextExpiredCredDate();

        synchronized (nextDisableExpiredCredsTaskLock) {
            nextDisableExpiredCredsTask = rescheduleExpiryTask(
                    nextDisableExpiredCredsTask, nextDate, MINIMUM_DISABLE_EXPIRED_CREDS_DELAY,
                    new DisableExpiredCredsTask(), "scheduleDisableExpiredCredsTask");
        }
    }

    void scheduleNextDisableExpiredCredHoldersTask() {
        Date nextDate = nextExpiredCredHolderDate();

        synchronized (nextDisableExpiredCredHoldersTaskLock) {
            nextDisableExpiredCredHoldersTask = rescheduleExpiryTask(
                    nextDisableExpiredCredHoldersTask, nextDate, MINIMUM_DISABLE_EXPIRED_CRED_HOLDERS_DELAY,
                    new DisableExpiredCredHoldersTask(), "scheduleDisableExpiredCredHoldersTask");
        }
    }

    /**
     * Decides whether to (re)schedule an expiry task. A pending task that is not done and has the same
     * expiry date is kept; otherwise it is cancelled and a new one is scheduled. A past expiry date gets
     * the minimum delay.
     *
     * @param pending the currently scheduled task, or null
     * @param nextDate the next expiry date, or null when nothing is to be expired
     * @param minimumDelay the delay used when nextDate is in the past or now
     * @param task the task to schedule
     * @param logName the method name, for logging
     * @return the pending task to keep, or null when nothing is scheduled
     */
    @CheckForNull
    private PendingExpiryTask rescheduleExpiryTask(
            @CheckForNull PendingExpiryTask pending, @CheckForNull Date nextDate,
            long minimumDelay, Runnable task, String logName)
    {
        // Example: the pending task is due at 10:00 and is not done, and the new query also
        // returns 10:00, so it is kept. If the query returns 09:30 or null, or the task has
        // already run, the old Future is cancelled and replaced or dropped.
        if (pending != null && !pending.future.isDone()
                && nextDate != null && nextDate.getTime() == pending.nextDate.getTime())
        {
            if (logger.isDebugEnabled())
                logger.debug(logName + ": nextDate=" + nextDate + " unchanged, keeping pending task");
            return pending;
        }

        if (pending != null) {
            // cancel(false) doesn't interrupt a task that is already running. It only stops one
            // that hasn't started.
            pending.future.cancel(false);
        }

        if (nextDate == null) {
            return null;
        }

        // Example: an expiry 5 minutes from now gives a delay of 300,000 ms. An expiry 2 hours ago
        // gives a negative delay, which is raised to the 1,000 ms minimum.
        long delay = nextDate.getTime() - System.currentTimeMillis();
        if (delay < minimumDelay) {
            delay = minimumDelay;
        }
        logger.info(logName + ": nextDate=" + nextDate + " scheduling with delay=" + delay);
        return new PendingExpiryTask(task, nextDate,
                executor.schedule(task, delay, TimeUnit.MILLISECONDS));
    }

    /**
     * Used both as the hourly fixed-delay sweep and as the date-driven one-off. After disabling
     * creds, only the current pending one-off, or any instance when nothing is pending, plans the
     * next expiry.
     */
    final class DisableExpiredCredsTask implements Runnable {
        public DisableExpiredCredsTask() {}

        @Override
        public void run() {
            if (shouldSkipWork())
                return;
            try {
                disableExpiredCreds();

                boolean reschedule = false;
                // An hourly sweep that runs while a different one-off is pending leaves that
                // one-off alone. The one-off itself clears its slot and plans the next date, which
                // keeps the chain going.
                synchronized (nextDisableExpiredCredsTaskLock) {
                    if (nextDisableExpiredCredsTask == null || nextDisableExpiredCredsTask.task == this) {
                        nextDisableExpiredCredsTask = null;
                        reschedule = true;
                    }
                }
                if (reschedule) {
                    scheduleNextDisableExpiredCredsTask();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    final class DisableExpiredCredHoldersTask implements Runnable {
        public DisableExpiredCredHoldersTask() {}

        @Override
        public void run() {
            if (shouldSkipWork())
                return;
            try {
                disableExpiredCredHolders();

                boolean reschedule = false;
                synchronized (nextDisableExpiredCredHoldersTaskLock) {
                    if (nextDisableExpiredCredHoldersTask == null || nextDisableExpiredCredHoldersTask.task == this) {
                        nextDisableExpiredCredHoldersTask = null;
                        reschedule = true;
                    }
                }
                if (reschedule) {
                    scheduleNextDisableExpiredCredHoldersTask();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Gets the next Credential expires date.
     */
    @SuppressWarnings("JpaQueryApiInspection")
    @CheckForNull
    Date nextExpiredCredDate() {
        Session session = dbFacade.openSession();
        try {
            // Takes the earliest non-null expires among enabled creds, with one row at most. The
            // date can be in the past when expired creds are still enabled.
            org.hibernate.Criteria criteria = session.createCriteria(Cred.class)
                    .add(Restrictions.and(
                            Restrictions.eq(ObjPropertyAuto.Cred.enabled.propertyName, true),
                            Restrictions.not(Restrictions.isNull(ObjPropertyAuto.Cred.expires.propertyName))));
            criteria.addOrder(Order.asc(ObjPropertyAuto.Cred.expires.propertyName));
            criteria.setMaxResults(1);
            List<Cred> list = criteria.list();
            if (list.isEmpty()) {
                return null;
            }
            return list.get(0).getExpires();
        } finally {
            dbFacade.closeSession(session);
        }
    }

    /**
     * Gets the next CredHolder expires date
     */
    @SuppressWarnings("JpaQueryApiInspection")
    @CheckForNull
    Date nextExpiredCredHolderDate() {
        Session session = dbFacade.openSession();
        try {
            org.hibernate.Criteria criteria = session.createCriteria(CredHolder.class)
                    .add(Restrictions.and(
                            Restrictions.eq(ObjPropertyAuto.CredHolder.enabled.propertyName, true),
                            Restrictions.not(Restrictions.isNull(ObjPropertyAuto.CredHolder.expires.propertyName))));
            criteria.addOrder(Order.asc(ObjPropertyAuto.CredHolder.expires.propertyName));
            criteria.setMaxResults(1);
            List<CredHolder> list = criteria.list();
            if (list.isEmpty()) {
                return null;
            }
            return list.get(0).getExpires();
        } finally {
            dbFacade.closeSession(session);
        }
    }



    /**
     * Loads up to 1,000 unids of enabled creds whose expires is before now in one read-only
     * session. It then disables each in its own session and transaction, so a failure skips only
     * that cred. Returns the number committed.
     */
    int disableExpiredCreds() {
        if (logger.isDebugEnabled())
            logger.debug("disableExpiredCreds");

        List<Integer> expiredUnids = new ArrayList<>();
        Session session = dbFacade.openSession();
        try {
            Date now = new Date();
            org.hibernate.Criteria criteria = session.createCriteria(Cred.class)
                    .add(Restrictions.and(
                            Restrictions.eq(ObjPropertyAuto.Cred.enabled.propertyName, true),
                            Restrictions.lt(ObjPropertyAuto.Cred.expires.propertyName, now)));
            criteria.setMaxResults(MAX_DISABLE_EXPIRED_CREDS_BATCH_SIZE);
            List<Cred> list = criteria.list();
            for (Cred cred : list) {
                expiredUnids.add(cred.getUnid());
            }
        } finally {
            dbFacade.closeSession(session);
        }

        int disabledCount = 0;
        for (Integer unid : expiredUnids) {
            Session session1 = dbFacade.openSession();
            boolean committed = false;
            try {
                dbFacade.beginTransactionIfNotActive(session1);

                // The cred is fetched again, because it may have been deleted or changed since the
                // unid list was read.
                Cred cred = session1.get(Cred.class, unid);
                if (cred == null) {
                    logger.info("disableExpiredCreds: Cred unid=" + unid + " no longer exists; skipping");
                    // continue still runs the finally block. committed is false, so an active
                    // transaction is rolled back, the suppressor is cleared and the session is
                    // closed.
                    continue;
                }

                logger.info(Logging.logPrefix(cred) + "disableExpiredCreds: Disabling expired Cred: " + new CredRef(cred));
                dbFacade.fullyLoad(cred);
                cred.setEnabled(false);
                cred.setDisabledReason(CredDisabledReason.EXPIRED);

                // Registered before the update, so delete validation is suppressed for this cred
                // during the flush. Every path that fails to commit clears the suppressor in the
                // finally block.
                DeleteValidationSuppressor.register(Cred.class, unid);
                session1.update(cred);
                dbFacade.flushAndCommit(session1);
                committed = true;
                disabledCount++;
            } catch (Exception e) {
                logger.error("disableExpiredCreds: failed to disable expired Cred unid=" + unid
                        + ": " + e.getMessage(), e);
            } finally {
                if (!committed) {
                    try {
                        if (dbFacade.transactionActive(session1)) {
                            session1.getTransaction().rollback();
                        }
                    } catch (Exception e) {
                        logger.warn("disableExpiredCreds: rollback failed for unid=" + unid
                                + ": " + e.getMessage(), e);
                    }
                    DeleteValidationSuppressor.clear();
                }
                dbFacade.closeSession(session1);
            }
        }
        return disabledCount;
    }

    /**
     * Unlike disableExpiredCreds, every matching cred holder, up to 1,000, is disabled in one
     * session and one transaction. Any exception aborts the whole batch. Returns how many were
     * found, not how many were committed.
     */
    int disableExpiredCredHolders() {
        if (logger.isDebugEnabled())
            logger.debug("disableExpiredCredHolders");

        Session session = dbFacade.openSession();
        try {
            Date now = new Date();
            org.hibernate.Criteria criteria = session.createCriteria(CredHolder.class)
                    .add(Restrictions.and(
                            Restrictions.eq(ObjPropertyAuto.CredHolder.enabled.propertyName, true),
                            Restrictions.lt(ObjPropertyAuto.CredHolder.expires.propertyName, now)));
            criteria.setMaxResults(MAX_DISABLE_EXPIRED_CRED_HOLDERS_BATCH_SIZE);
            List<CredHolder> list = criteria.list();

            if (!list.isEmpty()) {
                dbFacade.beginTransactionIfNotActive(session);

                for (CredHolder credHolder : list) {
                    logger.info(Logging.logPrefix(credHolder) + "disableExpiredCredHolders: Disabling expired CredHolder: " +
                            new CredHolderRef(credHolder));
                    dbFacade.fullyLoad(credHolder);
                    credHolder.setEnabled(false);
                    credHolder.setDisabledReason(CredHolderDisabledReason.EXPIRED);
                    session.update(credHolder);
                }

                dbFacade.flushAndCommit(session);
            }
            return list.size();
        } finally {
            dbFacade.closeSession(session);
        }
    }


    /**
     * Daily purge of priv bindings. The cred-holder and cred parts each catch their own errors, so
     * a failure in one doesn't stop the other.
     */
    final class DeleteExpiredPrivBindingsTask implements Runnable {
        public DeleteExpiredPrivBindingsTask() {}

        @Override
        public void run() {
            if (shouldSkipWork())
                return;
            try {
                deleteExpiredCredHolderPrivBindings();
            } catch (Exception e) {
                logger.error(e, e);
            }

            try {
                deleteExpiredCredPrivBindings();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }



    /**
     * Deletes up to 1,000 cred-holder priv bindings whose expires is more than a year in the past,
     * in one transaction.
     */
    private void deleteExpiredCredHolderPrivBindings() {
        if (logger.isDebugEnabled())
            logger.debug("disableExpiredCredHolders");

        Session session = dbFacade.openSession();
        try {
            Date now = new Date();
            // Example: a binding that expired 400 days ago is before now minus 365 days and is
            // deleted. One that expired 200 days ago is kept.
            Date threshold = new Date(now.getTime() - MAX_EXPIRED_PRIV_BINDING_AGE);
            org.hibernate.Criteria criteria = session.createCriteria(CredHolderPrivBinding.class)
                    .add(Restrictions.lt(ObjPropertyAuto.CredHolderPrivBinding.expires.propertyName, threshold));
            criteria.setMaxResults(MAX_DELETE_EXPIRED_PRIV_BINDINGS_BATCH_SIZE);
            List<CredHolderPrivBinding> list = criteria.list();
            if (!list.isEmpty()) {
                dbFacade.beginTransactionIfNotActive(session);

                for (CredHolderPrivBinding credHolderPrivBinding : list) {
                    // A binding with an owner is taken out of the owner's collection before it is
                    // deleted, and the owner is updated with delete validation suppressed. A
                    // binding with no owner is deleted on its own.
                    CredHolder credHolder = credHolderPrivBinding.getCredHolder();
                    if (credHolder != null) {
                        logger.info(Logging.logPrefix(credHolder) +
                                "disableExpiredCredHolders: Deleting expired PrivBinding for " +
                                new CredHolderRef(credHolder));
                        dbFacade.fullyLoad(credHolder);
                        credHolder.getPrivBindings().remove(credHolderPrivBinding);
                        session.delete(credHolderPrivBinding);

                        // Don't fail the delete if it doesn't pass validation.
                        DeleteValidationSuppressor.register(CredHolder.class, credHolder.getUnid());
                        session.update(credHolder);



                    } else {
                        logger.warn("disableExpiredCredHolders: CredHolderPrivBinding " +
                                credHolderPrivBinding.getUnid() + " has no CredHolder, deleting anyway");
                        session.delete(credHolderPrivBinding);
                    }
                }

                dbFacade.flushAndCommit(session);
            }
        } finally {
            dbFacade.closeSession(session);
        }
    }

    /**
     * The same purge for cred priv bindings. Here each binding's cred is used without a null
     * check.
     */
    private void deleteExpiredCredPrivBindings() {
        if (logger.isDebugEnabled())
            logger.debug("disableExpiredCreds");

        Session session = dbFacade.openSession();
        try {
            Date now = new Date();
            Date threshold = new Date(now.getTime() - MAX_EXPIRED_PRIV_BINDING_AGE);
            org.hibernate.Criteria criteria = session.createCriteria(CredPrivBinding.class)
                    .add(Restrictions.lt(ObjPropertyAuto.CredPrivBinding.expires.propertyName, threshold));
            criteria.setMaxResults(MAX_DELETE_EXPIRED_PRIV_BINDINGS_BATCH_SIZE);
            List<CredPrivBinding> list = criteria.list();
            if (!list.isEmpty()) {
                dbFacade.beginTransactionIfNotActive(session);

                for (CredPrivBinding credPrivBinding : list) {
                    Cred cred = credPrivBinding.getCred();
                    logger.info(Logging.logPrefix(cred) +
                            "disableExpiredCreds: Deleting expired PrivBinding for " +
                            new CredRef(cred));
                    dbFacade.fullyLoad(cred);
                    cred.getPrivBindings().remove(credPrivBinding);
                    session.delete(credPrivBinding);

                    // Don't fail the delete if it doesn't pass validation.
                    DeleteValidationSuppressor.register(Cred.class, cred.getUnid());
                    session.update(cred);


                }

                dbFacade.flushAndCommit(session);
            }
        } finally {
            dbFacade.closeSession(session);
        }
    }


    final class TruncateNotificationQueuesTask implements Runnable {
        public TruncateNotificationQueuesTask() {}

        @Override
        public void run() {
            if (shouldSkipWork())
                return;
            try {
                truncateNotificationQueues();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }


    /**
     * Trims every notification queue in one transaction. When the config gives no maximum, 250 is
     * used.
     */
    private void truncateNotificationQueues() {
        if (logger.isDebugEnabled())
            logger.debug("truncateNotificationQueues");

        int maxNotificationCount = config.getMaxNotificationCount() == null ?
                250 : config.getMaxNotificationCount();

        Session session  = dbFacade.openSession();
        try {
            org.hibernate.Criteria criteria = session.createCriteria(NotificationQueue.class);
            @SuppressWarnings("unchecked")
            List<NotificationQueue> queues = criteria.list();
            dbFacade.beginTransactionIfNotActive(session);
            for (NotificationQueue q : queues) {
                truncateNotificationQueue(session, q, maxNotificationCount);
            }
            dbFacade.flushAndCommit(session);
        } finally {
            dbFacade.closeSession(session);
        }
    }

    /**
     * Static and public, so it can run inside any caller's session. The deletes join that
     * session's transaction; this method neither begins nor commits.
     */
    @SuppressWarnings({"unchecked", "JpaQueryApiInspection"})
    public static void truncateNotificationQueue(Session session, NotificationQueue notificationQueue, int maxCount) {
        if (logger.isDebugEnabled())
            logger.debug("truncateNotificationQueue: maxCount=" + maxCount);
        org.hibernate.Criteria criteria = session.createCriteria(Notification.class);
        criteria.add(Restrictions.eq("queue.unid", notificationQueue.getUnid()));
        criteria.addOrder(Property.forName("unid").desc());
        // Rows are ordered newest first by descending unid, and every row from this offset on is
        // deleted. A maxCount of zero or below gives offset 0, which empties the whole queue.
        criteria.setFirstResult(maxCount > 0 ? maxCount - 1 : 0);
        List<Notification> toDelete = criteria.list();
        if (!toDelete.isEmpty()) {
            for (Notification n : toDelete) {
                session.delete(n);
            }
            int deleted = toDelete.size();

            if (logger.isDebugEnabled()) {
                logger.debug("truncateNotificationQueue: NotificationQueue unid=" +
                        notificationQueue.getUnid() + " ownerCred=" + notificationQueue.getOwnerCred() +
                        ": deleted " + deleted + " Notification");
            }
        } else {
            if (logger.isDebugEnabled())
                logger.debug("truncateNotificationQueue: nothing to delete");
        }
    }


    /**
     * Only the two encryption-key transfer codes are acted on, and other codes fall through. Each
     * evt has its own try, so one failure is logged and the rest are still handled.
     */
    void processSpecificEvts(List<Evt> evts) {
        for (Evt evt : evts) {
            try {
                //noinspection SwitchStatementWithoutDefaultBranch
                switch (evt.getEvtCode()) {
                    case ENCRYPTION_KEYS_TRANSFERRED:
                    case ENCRYPTION_KEYS_TRANSFER_FAILED:
                        processSpecificEvt_ENCRYPTION_KEYS(evt);
                        break;
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Finishes a key rotation on the Dev named by the evt. On success the next key becomes the
     * current key. On failure the next key is just cleared.
     */
    void processSpecificEvt_ENCRYPTION_KEYS(Evt evt) {
        boolean success;
        switch (evt.getEvtCode()) {
            case ENCRYPTION_KEYS_TRANSFERRED: success = true; break;
            case ENCRYPTION_KEYS_TRANSFER_FAILED: success = false; break;
            default:
                // shouldn't happen
                throw new IllegalArgumentException("" + evt.getEvtCode());
        }

        logger.info(Logging.logPrefix(evt) + "processSpecificEvt_ENCRYPTION_KEYS: " + Logging.evtToString(evt));

        // The evt data must hold the key identifier. It is compared with the Dev's pending next
        // key, so a stale or foreign evt changes nothing.
        String keyIdentifier = evt.getData();
        if (NullSafe.isNullOrBlank(keyIdentifier)) {
            // this shouldn't happen
            logger.info(Logging.logPrefix(evt) + "processSpecificEvt_ENCRYPTION_KEYS:  no keyIdentifier (data)");
            return;
        }

        Session session = dbFacade.openSession();
        try {
            dbFacade.beginTransactionIfNotActive(session);

            EvtDevRef evtDevRef = evt.getEvtDevRef();
            if (evtDevRef == null || evtDevRef.getUnid() == null) {
                // this shouldn't happen
                logger.info(Logging.logPrefix(evt) + "processSpecificEvt_ENCRYPTION_KEYS:  no EvtDevRef");
                return;
            }

            Dev dev = session.get(Dev.class, evtDevRef.getUnid());
            if (dev == null) {
                // this shouldn't happen
                logger.info(Logging.logPrefix(evt) + "processSpecificEvt_ENCRYPTION_KEYS:  no EvtDevRef");
                return;
            }

            DevConfig devConfig = dev.getDevConfig();

            // No pending next key means there is no rotation in progress for this Dev, so there is
            // nothing to finish.
            EncryptionKeyRef encryptionKeyRefNext = devConfig.getEncryptionKeyRefNext();
            if (encryptionKeyRefNext == null) {
                logger.info(Logging.logPrefix(evt) +
                        "processSpecificEvt_ENCRYPTION_KEYS:  device has no encryptionKeyRefNext: " +
                        new DevRef(dev));
                return;
            }

            if (!NullSafe.equals(encryptionKeyRefNext.getKeyIdentifier(), keyIdentifier)) {
                // this shouldn't happen
                logger.info(Logging.logPrefix(evt) +
                        "processSpecificEvt_ENCRYPTION_KEYS:  encryptionKeyRefNext does not match between Evt and Dev: " +
                        new DevRef(dev) + " " + encryptionKeyRefNext.getKeyIdentifier() + " " + keyIdentifier);
                return;
            }

            if (success) {
                logger.info(Logging.logPrefix(evt) +
                        "processSpecificEvt_ENCRYPTION_KEYS: " + evt.getEvtCode() +
                        ": clearing encryptionKeyRefNext and setting encryptionKeyRef for: " +
                                new DevRef(dev) +
                                " to: " + new EncryptionKeyRefRef(encryptionKeyRefNext)
                );
                devConfig.setEncryptionKeyRef(encryptionKeyRefNext);
                devConfig.setEncryptionKeyRefNext(null);
            } else {
                logger.info(Logging.logPrefix(evt) +
                        "processSpecificEvt_ENCRYPTION_KEYS: " + evt.getEvtCode() +
                        ": clearing encryptionKeyRefNext for: " +
                                new DevRef(dev)
                );
                devConfig.setEncryptionKeyRefNext(null);
            }
            // The Dev version goes up on each change, and a null version becomes 1, so holders of
            // older copies can see that the config changed.
            dev.setVersion(dev.getVersion() == null ? 1 : dev.getVersion() + 1);
            session.update(dev);

            dbFacade.flushAndCommit(session);
        } finally {
            dbFacade.closeSession(session);
        }
    }


    /**
     * Startup sweep for orphaned sync states. When the lookup fails on a lock timeout or deadlock,
     * it runs again 60 s later, up to three attempts in all. The Devs it finds are passed to a
     * ClearOrphanedSyncStatesTask.
     */
    final class FindAndClearOrphanedSyncStatesTask implements Runnable {

        private final int attempt;

        public FindAndClearOrphanedSyncStatesTask() {
            this(1);
        }

        FindAndClearOrphanedSyncStatesTask(int attempt) {
            this.attempt = attempt;
        }

        int getAttempt() {
            return attempt;
        }

        @Override
        public void run() {
            if (shouldSkipWork())
                return;
            try {
                findAndClearOrphanedSyncStates();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }

        void findAndClearOrphanedSyncStates() {
            if (logger.isDebugEnabled())
                logger.debug("findAndClearOrphanedSyncStates");

            Set<Integer> devUnids = findOrphanedSyncStateDevUnids(dbFacade, adminDialect, CLEAR_SYNC_STATE_LOCK_TIMEOUT_MILLIS);
            if (devUnids == null) {
                // A null result means the lookup hit a transient lock failure, unlike an empty
                // set, which means nothing is orphaned.
                scheduleRetry(executor);
                return;
            }

            logger.info("findAndClearOrphanedSyncStates: found " + devUnids.size() + " orphaned sync states");

            if (!devUnids.isEmpty()) {
                // Clears inline on the current thread and schedules retries for any Devs that were
                // not cleared.
                new ClearOrphanedSyncStatesTask(devUnids).clearAndScheduleRetry();
            }
            if (logger.isDebugEnabled())
                logger.debug("findAndClearOrphanedSyncStates: finished");
        }

        /**
         * Schedules another {@link FindAndClearOrphanedSyncStatesTask} with a fixed delay, up to
         * {@link #CLEAR_SYNC_STATE_MAX_ATTEMPTS} times in total.
         *
         * @param executor the executor the retry is scheduled on
         *
         * @return the retry task, or null if max attempts have already been reached
         */
        @CheckForNull
        FindAndClearOrphanedSyncStatesTask scheduleRetry(@NonNull ScheduledExecutorService executor) {
            // Example: attempt 1 schedules attempt 2, attempt 2 schedules attempt 3, and attempt 3
            // gives up with a warning.
            if (attempt >= CLEAR_SYNC_STATE_MAX_ATTEMPTS) {
                logger.warn("findAndClearOrphanedSyncStates: orphaned sync states not found after " +
                        attempt + " attempts; they wait for the sweep at the next core start");
                return null;
            }

            FindAndClearOrphanedSyncStatesTask retry = new FindAndClearOrphanedSyncStatesTask(attempt + 1);
            logger.warn("findAndClearOrphanedSyncStates: orphaned sync states not found, retrying in " +
                    CLEAR_SYNC_STATE_RETRY_DELAY_MILLIS + " ms (attempt " + retry.attempt + " of " +
                    CLEAR_SYNC_STATE_MAX_ATTEMPTS + ")");
            executor.schedule(retry, CLEAR_SYNC_STATE_RETRY_DELAY_MILLIS, TimeUnit.MILLISECONDS);
            return retry;
        }
    }


    /**
     * Clears the sync states of a given set of Dev unids. Each retry carries only the unids that
     * were left and a higher attempt number, up to CLEAR_SYNC_STATE_MAX_ATTEMPTS.
     */
    final class ClearOrphanedSyncStatesTask implements Runnable {

        @NonNull
        private final Set<Integer> devUnids;
        private final int attempt;

        public ClearOrphanedSyncStatesTask(@NonNull Set<Integer> devUnids) {
            this(devUnids, 1);
        }

        ClearOrphanedSyncStatesTask(@NonNull Set<Integer> devUnids, int attempt) {
            this.devUnids = devUnids;
            this.attempt = attempt;
        }

        Set<Integer> getDevUnids() {
            return devUnids;
        }

        int getAttempt() {
            return attempt;
        }

        @Override
        public void run() {
            if (shouldSkipWork())
                return;
            try {
                clearAndScheduleRetry();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }

        /**
         * Used both by run() and inline by the find task, so the retry rules are the same in both
         * cases.
         */
        void clearAndScheduleRetry() {
            scheduleRetry(
                    clearOrphanedSyncStates(dbFacade, adminDialect, devUnids, CLEAR_SYNC_STATE_LOCK_TIMEOUT_MILLIS),
                    executor
            );
        }

        /**
         * Schedules another {@link ClearOrphanedSyncStatesTask} for the devUnids that were not
         * cleared, after {@link #CLEAR_SYNC_STATE_RETRY_DELAY_MILLIS} milliseconds, up to
         * {@link #CLEAR_SYNC_STATE_MAX_ATTEMPTS} times in total.
         *
         * @param notCleared the devUnids that were not cleared by an attempt of this task
         * @param executor the executor the retry is scheduled on
         *
         * @return the retry task, or null if all sync states were cleared, or max attempts have
         *         already been reached
         */
        @CheckForNull
        ClearOrphanedSyncStatesTask scheduleRetry(@NonNull Set<Integer> notCleared, @NonNull ScheduledExecutorService executor) {
            if (notCleared.isEmpty()) {
                return null;
            }

            ClearOrphanedSyncStatesTask retry = retry(notCleared);
            if (retry == null) {
                logger.warn("clearOrphanedSyncStates: sync states for devUnids=" + notCleared +
                        " still not cleared after " + attempt + " attempts; they wait for the orphaned sync" +
                        " state sweep at the next core start");
                return null;
            }

            logger.warn("clearOrphanedSyncStates: sync states for devUnids=" + notCleared + " not cleared," +
                    " retrying in " + CLEAR_SYNC_STATE_RETRY_DELAY_MILLIS + " ms (attempt " + retry.attempt +
                    " of " + CLEAR_SYNC_STATE_MAX_ATTEMPTS + ")");
            executor.schedule(retry, CLEAR_SYNC_STATE_RETRY_DELAY_MILLIS, TimeUnit.MILLISECONDS);
            return retry;
        }

        /**
         * Builds the task to retry clearing the devUnids that were not cleared by an attempt of this
         * task, or null if max attempts have already been reached.
         *
         * @param notCleared the devUnids that were not cleared by an attempt of this task
         */
        @CheckForNull
        ClearOrphanedSyncStatesTask retry(@NonNull Set<Integer> notCleared) {
            if (attempt >= CLEAR_SYNC_STATE_MAX_ATTEMPTS) {
                return null;
            }
            return new ClearOrphanedSyncStatesTask(notCleared, attempt + 1);
        }
    }


    /**
     * Clears the orphaned sync states of the supplied Dev unids.
     *
     * <p>Each sync state is deleted in its own session and transaction.</p>
     *
     * @param dbFacade the facade to the database
     * @param adminDialect the admin dialect used to set the transaction lock timeout, may be null
     * @param devUnids the Dev unids of the sync states to clear, may be empty
     * @param lockTimeoutMillis the maximum time to wait for a lock on the sync state rows to be deleted
     *
     * @return the Dev unids whose sync state was not cleared, empty if all were cleared
     *
     * @throws RuntimeException if the failure was not a deadlock or lock timeout nor a constraint
     *                          violation
     */
    @NonNull
    public static Set<Integer> clearOrphanedSyncStates(@NonNull DbFacade dbFacade,
            @CheckForNull AdminDialect adminDialect, @NonNull Set<Integer> devUnids, int lockTimeoutMillis)
    {
        // An empty input returns a new empty set straight away, without opening a session.
        if (devUnids.isEmpty()) {
            return new LinkedHashSet<>();
        }
        if (logger.isDebugEnabled())
            logger.debug("clearOrphanedSyncStates: devUnids=" + devUnids);

        // Without a dialect, or when the dialect returns NONE, no lock-timeout statement is run
        // and the database's default wait applies.
        SqlSetting lockTimeout = adminDialect == null ? SqlSetting.NONE
                : adminDialect.getTransactionLockTimeout(lockTimeoutMillis);

        // Each unid gets its own session and transaction. A lock failure can then stop the loop
        // early and report exactly which unids are left.
        List<Integer> pending = new ArrayList<>(devUnids);
        for (int i = 0; i < pending.size(); i++) {
            int devUnid = pending.get(i);
            if (logger.isDebugEnabled())
                logger.debug("clearOrphanedSyncStates: clearing sync state for devUnid=" + devUnid);
            Session session = dbFacade.openSessionHoldingConnection();
            try {
                dbFacade.beginTransactionIfNotActive(session);
                if (!lockTimeout.isNone()) {
                    dbFacade.executeStatement(session, lockTimeout.getApplyStatement());
                }
                dbFacade.clearSyncState(session, SyncDestinationType.DEV, String.valueOf(devUnid));
                dbFacade.flushAndCommit(session);
            } catch (RuntimeException e) {
                // Example: for the unids [5, 7, 9], clearing 5 commits and 7 times out, so {7, 9}
                // are returned and 9 is never tried. The caller retries them later.
                if (dbFacade.isTransientLockFailure(e)) {
                    Set<Integer> notCleared = new LinkedHashSet<>(pending.subList(i, pending.size()));
                    logger.warn("clearOrphanedSyncStates: sync state for devUnid=" + devUnid +
                            " not cleared (lock timeout of " + lockTimeoutMillis + " ms or deadlock)," +
                            " stopping with devUnids=" + notCleared + " not cleared: " + e);
                    return notCleared;
                }
                // A constraint violation anywhere in the cause chain only skips this unid. Any
                // other RuntimeException ends the loop and goes up to the caller.
                if (!isConstraintViolation(e)) {
                    throw e;
                }
                // a constraint violation skips this devUnid and goes on with the rest
                logger.warn("clearOrphanedSyncStates: sync state for devUnid=" + devUnid +
                        " not cleared, left to the orphaned sync state sweep at the next core start: " + e);
            } finally {
                resetAndCloseSession(dbFacade, session, lockTimeout);
            }
        }
        if (logger.isDebugEnabled())
            logger.debug("clearOrphanedSyncStates: finished");
        return new LinkedHashSet<>();
    }

    /**
     * Rolls back any active transaction, resets the transaction lock timeout if the setting has a
     * reset statement, and closes the session.
     */
    private static void resetAndCloseSession(@NonNull DbFacade dbFacade, @NonNull Session session,
            @NonNull SqlSetting setting)
    {
        // Rolls back before the reset statement runs, so the reset doesn't commit leftover work. A
        // failure is only logged, and the session is always closed.
        try {
            if (dbFacade.transactionActive(session)) {
                session.getTransaction().rollback();
            }
            if (setting.getResetStatement() != null) {
                dbFacade.executeStatementAndCommit(session, setting.getResetStatement());
            }
        } catch (RuntimeException e) {
            logger.warn("Unable to reset " + setting + "; the pooled connection may keep it: " + e);
        } finally {
            dbFacade.closeSession(session);
        }
    }

    /**
     * Walks at most 20 levels of the cause chain, which also ends the walk on a cause cycle.
     * Returns false for null.
     */
    static boolean isConstraintViolation(@CheckForNull Throwable e) {
        int depth = 0;
        while (e != null && depth < 20) {
            if (e instanceof ConstraintViolationException) {
                return true;
            }
            e = e.getCause();
            depth++;
        }
        return false;
    }


    /**
     * Finds the orphaned sync states, listing the Dev unids without any Dev.
     *
     * @param dbFacade the facade to the database
     * @param adminDialect the admin dialect used to set the transaction lock timeout, may be null
     * @param lockTimeoutMillis the maximum time to wait for a lock on the sync state rows listed
     *
     * @return the Dev unids without any Dev, null if the listing failed on a deadlock or lock timeout
     */
    @CheckForNull
    public static Set<Integer> findOrphanedSyncStateDevUnids(@NonNull DbFacade dbFacade,
            @CheckForNull AdminDialect adminDialect, int lockTimeoutMillis)
    {
        // The same lock-timeout handling as clearOrphanedSyncStates, with the lookup done in one
        // transaction. Transient lock failures return null, and all other errors are rethrown.
        SqlSetting lockTimeout = adminDialect == null ? SqlSetting.NONE
                : adminDialect.getTransactionLockTimeout(lockTimeoutMillis);
        Session session = dbFacade.openSessionHoldingConnection();
        try {
            dbFacade.beginTransactionIfNotActive(session);
            if (!lockTimeout.isNone()) {
                dbFacade.executeStatement(session, lockTimeout.getApplyStatement());
            }
            Set<Integer> devUnids = dbFacade.findOrphanedSyncStateDevUnids(session);
            dbFacade.flushAndCommit(session);
            return devUnids;
        } catch (RuntimeException e) {
            if (!dbFacade.isTransientLockFailure(e)) {
                throw e;
            }
            logger.warn("findOrphanedSyncStateDevUnids: not finished (" +
                    "lock timeout of " + lockTimeoutMillis + " ms or deadlock): " + e);
            return null;
        } finally {
            resetAndCloseSession(dbFacade, session, lockTimeout);
        }
    }


    /**
     * Renewable means a trial expiration date is present and the renewal flag is exactly TRUE. Any
     * error reading the license gives false.
     */
    private boolean hasRenewableLicense() {
        try {
            LicenseContent licenseContent = LicenseFacade.getLicenseContent(null, null, null,
                    BrandedHooksSingleton.INSTANCE.getLicenseHandler());
            return licenseContent.getTrialExpirationDate() != null
                    && Boolean.TRUE.equals(licenseContent.getTrialExpirationDateIsRenewalDate());
        } catch (Exception e) {
            logger.error("Error checking for renewable license: " + e, e);
            return false;
        }
    }


    /**
     * The delay is computed with Dates.millisUntil for a midnight Time and the current clock, in
     * the same way as the backup schedule.
     */
    void scheduleNextRenewableLicenseCheckTask() {
        Time midnightTime = Time.valueOf("00:00:00");

        long millis = Dates.millisUntil(midnightTime, System.currentTimeMillis(), 1000 * 60 * 1);
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Scheduling next %s for %d milliseconds from now",
                    CheckRenewableLicenseExpirationTask.class.getSimpleName(), millis));
        }
        executor.schedule(
                new CheckRenewableLicenseExpirationTask(),
                millis, TimeUnit.MILLISECONDS);
    }


    /**
     * Checks the license and reschedules itself for the next midnight. The chain ends as soon as
     * the license is no longer renewable, when the driver is stopping, or when an exception is
     * thrown.
     */
    final class CheckRenewableLicenseExpirationTask implements Runnable {
        public CheckRenewableLicenseExpirationTask() {}

        @Override
        public void run() {
            if (shouldSkipWork())
                return;
            try {
                if (!hasRenewableLicense()) {
                    logger.info("CheckRenewableLicenseExpirationTask: !hasRenewableLicense, nothing to do.");
                    return;
                }

                checkRenewableLicenseExpiration();

                if (!stopping.get()) {
                    scheduleNextRenewableLicenseCheckTask();
                }
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }


    /**
     * Saves a RENEWABLE_LICENSE_EXPIRES_SOON evt only when the expiry is more than 0 and no more
     * than 30 days away. Past or distant expiries are just logged.
     */
    private void checkRenewableLicenseExpiration() {
        logger.info("checkRenewableLicenseExpiration");

        try {
            LicenseContent licenseContent = LicenseFacade.getLicenseContent(null, null, null,
                    BrandedHooksSingleton.INSTANCE.getLicenseHandler());

            if (licenseContent.getTrialExpirationDate() == null ||
                    !Boolean.TRUE.equals(licenseContent.getTrialExpirationDateIsRenewalDate())) {
                logger.info("No renewable license found, skipping check");
                return;
            }

            Date expirationDate = licenseContent.getTrialExpirationDate();
            long currentTime = System.currentTimeMillis();
            long expirationTime = expirationDate.getTime();
            long timeUntilExpiration = expirationTime - currentTime;

            if (timeUntilExpiration <= RENEWABLE_LICENSE_WARNING_THRESHOLD_MILLIS && timeUntilExpiration > 0) {
                // Whole days, rounded down. Example: 100 hours left is 360,000,000 ms, and
                // dividing by 86,400,000 gives 4, so the evt data is "4".
                long daysLeft = timeUntilExpiration / (1000L * 60 * 60 * 24);
                String daysLeftStr = String.valueOf(daysLeft);
                logger.info("Renewable license expires in " + daysLeft + " days, generating warning event");


                dbFacade.saveEvt("", new EvtBuilder(EvtCode.RENEWABLE_LICENSE_EXPIRES_SOON)
                        .evtDevRef(daemonGlobals.getEvtDevRef())
                        .data(daysLeftStr));
            } else {
                logger.info("Renewable license expires in " + (timeUntilExpiration / (1000L * 60 * 60 * 24)) + " days, no warning needed");
            }
        } catch (Exception e) {
            logger.error("Error checking renewable license expiration: " + e, e);
        }
    }


    /**
     * Runs the base class check first, then hands over the executor and its thread factory for the
     * base class's executor check.
     */
    @Override
    public void healthCheck() throws Exception {
        super.healthCheck();
        healthCheck(executor, executorThreadFactory);
    }
}
