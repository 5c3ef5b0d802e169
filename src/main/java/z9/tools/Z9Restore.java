/*
 * Command-line tool that restores the database from a backup file through a database-specific
 * AdminDialect. main parses options, requires -f, raises the JCE key-length policy, and builds the
 * dialect from the Hibernate config. It then works out an optional system fingerprint and clone
 * config and calls restore. restore checks the file, prepares, optionally drops and recreates the
 * database, and restores. It then empties the sync-state tables and applies Liquibase change sets
 * when the dialect supports them and the caller asked for it.
 */
package z9.tools;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;

import javax.crypto.Cipher;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.BrandedHooksSingleton;
import z9.config.CloneConfig;
import z9.config.CloneConfigIO;
import z9.config.DbMaintenanceDriverConfigCommandLineOptions;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbMgr;
import z9.db.admindialect.AdminDialect;
import z9.db.admindialect.AdminDialectMgr;
import z9.db.upgrade.LiquibaseFacade;
import z9.license.SystemFingerprint;
import z9.license.SystemFingerprintReader;
import z9.license.SystemFingerprinter;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.Bytes;
import z9.util.Logging;

@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public class Z9Restore {
    private static final Logger logger = LogManager.getLogger(Z9Restore.class);
    private static final String APP_NAME = "z9restore";

    private static final boolean DROP_TABLES = false;

    private final Z9DaemonConfig daemonConfig;
    private final DbMgr dbMgr;
    /**
     * All database work in restore and validatePreRestore goes through this dialect.
     */
    private final AdminDialect adminDialect;

    /**
     * Exit code is 1 for any failure, including a missing -f or an unrecognized option. A help
     * request prints usage and returns without touching the database.
     */
    public static void main(String[] args) throws Exception {
        try {
            Logging.redirectJulLogging();
            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            long start = System.currentTimeMillis();

            Logging.banner(logger, Z9Restore.class.getSimpleName());

            BrandedHooksSingleton.initInstance();

            SoftwareVersion.log(logger);

            Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            Z9DaemonConfig config = configIO.loadFromResource();

            Options options = new Options();

            Z9DaemonConfigIO.addHelpOptions(options);

            Z9DaemonConfigIO.addDbConfigOptions(options);

            Z9DaemonConfigIO.addNodeConfigOptions(options);

            new DbMaintenanceDriverConfigCommandLineOptions().addOptions(options);

            options.addOption("noApplyChangeLog", false, "Do not apply change log (do not upgrade restored schema to current version)");
            // A fingerprint given here takes precedence over one read from this node.
            options.addOption("systemFingerprint", true, "System fingerprint (hex)");
            options.addOption("f", true, "Backup file name");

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

            configIO.applyCommandLine(cmd, config);

            String systemFingerprintHex = null;
            if (cmd.hasOption("systemFingerprint")) {
                systemFingerprintHex = cmd.getOptionValue("systemFingerprint");
            }

            if (!cmd.hasOption("f")) {
                new HelpFormatter().printHelp(APP_NAME, options);
                throw new Exception("Required option: -f [backup file]");
            }
            String filename = cmd.getOptionValue("f");

            // Set before querying Cipher so the reported AES limit reflects the unlimited policy.
            // A limit of Integer.MAX_VALUE is logged as "unlimited".
            Security.setProperty("crypto.policy", "unlimited");
            int maxKeyLen = Cipher.getMaxAllowedKeyLength("AES");
            logger.info("Max encryption key length: " + (maxKeyLen >= Integer.MAX_VALUE ? "unlimited" : maxKeyLen));

            // The dialect is built straight from the Hibernate config path and overrides, so
            // restore never goes through a DbMgr here.
            AdminDialect adminDialect = AdminDialectMgr.forDialect(
                    config.getDbConfig().getHibernateConfigPath(),
                    config.getDbConfig().getHibernateConfigOverrideProperties());
            DbMgr dbMgr = null;

            Z9Restore z9Restore = new Z9Restore(config, adminDialect, dbMgr);

                logger.info("Restore Starting...");
                System.out.println("Restore Starting...");

                // Fingerprint choice: the hex option if given. Otherwise the node's own
                // fingerprint, read only when backups are configured as encrypted. Otherwise null.
                SystemFingerprint systemFingerprint = null;
                if (systemFingerprintHex != null) {
                    systemFingerprint = new SystemFingerprintReader()
                        .readFromByteArray(Bytes.fromHexString(systemFingerprintHex));

                } else {
                    if (config.getDbMaintenanceDriverConfig().getBackupConfig().isEncryptBackups()) {
                        systemFingerprint = SystemFingerprinter.read(
                                null,
                                config.getNodeConfig().getNodeUuid(),
                                BrandedHooksSingleton.INSTANCE.getLicenseHandler());
                    }
                }

                // Clone config is optional. A null default path skips it, and a missing file is
                // logged and leaves it null rather than failing.
                CloneConfig cloneConfig = null;
                String configPath = CloneConfigIO.getDefaultConfigurationPath(config.getCloneConfigPathConfig());
                if (configPath != null) {
                    try {
                        cloneConfig = CloneConfigIO.read(new File(configPath));
                    } catch (FileNotFoundException fe) {
                        logger.info("No clone configuration on this unit at: " + configPath);
                    }
                }

                // Whether the backup is treated as encrypted comes from the backup config, not
                // from any command-line option.
                z9Restore.restore(filename,
                        config.getDbMaintenanceDriverConfig().getBackupConfig().isEncryptBackups(),
                        !cmd.hasOption("noApplyChangeLog"),
                        systemFingerprint,
                        cloneConfig);

            if (dbMgr != null) {
                dbMgr.close();
            }

            // The elapsed time is measured from the start captured before option parsing, so it
            // includes setup as well as the restore itself.
            logger.info(String.format("Restore complete in %s.", Logging.formatElapsedTime(start)));
            System.out.println(String.format("Restore complete in %s.", Logging.formatElapsedTime(start)));

        } catch (Throwable e) {
            logger.fatal(e, e);
            System.exit(1);
        }
    }

    public Z9Restore(Z9DaemonConfig daemonConfig, AdminDialect adminDialect) {
        this.daemonConfig = daemonConfig;
        this.adminDialect = adminDialect;
        this.dbMgr = null;
    }

    /**
     * Takes the dialect from the given DbMgr, so the manager must be non-null.
     */
    public Z9Restore(Z9DaemonConfig daemonConfig, DbMgr dbMgr) {
        this.daemonConfig = daemonConfig;
        this.adminDialect = dbMgr.getAdminDialect();
        this.dbMgr = dbMgr;
    }

    public Z9Restore(Z9DaemonConfig daemonConfig,
                     AdminDialect adminDialect,
                     DbMgr dbMgr) {
        this.daemonConfig = daemonConfig;
        this.adminDialect = adminDialect;
        this.dbMgr = dbMgr;
    }

    /**
     * Runs the same file checks and dialect pre-restore step as restore, without dropping,
     * restoring or changing any data.
     */
    public void validatePreRestore(
            @NonNull String filename,
            boolean encrypted,
            SystemFingerprint baseFingerprint,
            @CheckForNull CloneConfig cloneConfig) throws Exception {
        File path = validateRestoreFileIsReadable(filename);
        adminDialect.preRestoreDatabase(path.getAbsolutePath(), encrypted, baseFingerprint, cloneConfig);
    }

    /**
     * Resolves the name: absolute paths and names starting with "." are used as given, and
     * anything else is taken inside the configured backup folder. Example: "nightly.bak" becomes
     * <backupFolder>/nightly.bak, while "./nightly.bak" is relative to the working directory. The
     * file must exist and be non-empty.
     */
    private File validateRestoreFileIsReadable(@NonNull String filename) throws Exception {
        File folder = new File(daemonConfig.getDbMaintenanceDriverConfig().getBackupConfig().getBackupFolder());

        File path;
        if (new File(filename).isAbsolute() || filename.startsWith(".")) {
            path = new File(filename);
        } else {
            path = new File(folder, filename);
        }

        if (!path.exists()) {
            throw new Exception("Backup file does not exist: " + path.getAbsolutePath());
        } else if (path.length() == 0) {
            throw new Exception("Backup file has length zero: " + path.getAbsolutePath());
        }

        // Read a single byte to confirm the file is actually readable
        InputStream inputStream = null;
        try {
            // A one-byte buffer and a single read() show the file can be opened and read without
            // loading it. Any IOException is wrapped with a clearer message.
            inputStream = new BufferedInputStream(new FileInputStream(path), 1);
            inputStream.read();
        } catch (IOException e) {
            throw new Exception("Cannot read backup file", e);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        logger.info("Restore will be from: " + path.getAbsolutePath());
        return path;
    }

    /**
     * Unlike main, this overload never applies the change log.
     */
    public void restore(
            @NonNull String filename,
            boolean encrypted,
            SystemFingerprint baseFingerprint,
            @CheckForNull CloneConfig cloneConfig) throws Exception {
        restore(filename, encrypted, false, baseFingerprint, cloneConfig);
    }

    public void restore(
            @NonNull String filename,
            boolean encrypted,
            boolean applyChangeLog,
            SystemFingerprint baseFingerprint,
            @CheckForNull CloneConfig cloneConfig) throws Exception {

        File path = validateRestoreFileIsReadable(filename);

        // The pre-restore step runs before any drop, so it sees the existing database while still
        // in place.
        adminDialect.preRestoreDatabase(path.getAbsolutePath(), encrypted, baseFingerprint, cloneConfig);

        // The dialect decides whether the restore needs an empty database first.
        if (adminDialect.dropAndCreateDatabaseBeforeRestore()) {
            logger.info("Dropping database");
            adminDialect.dropDatabase();
            logger.info("Dropped database");
            logger.info("Creating database");
            adminDialect.createDatabase();
            logger.info("Created database");

        } else {
            logger.info("Skipping drop and create before restore");
        }

        logger.info("Restoring from: " + path.getAbsolutePath());
        
        
        adminDialect.restoreDatabase(path.getAbsolutePath(), encrypted, baseFingerprint, cloneConfig);
        
        logger.info("Restored from: " + path.getAbsolutePath());

        logger.info("Deleting SyncState");
        
        // Clears both sync-state tables on the restored database, so no sync state carried in the
        // backup survives the restore.
        adminDialect.executeSQL(
                adminDialect.getUrl(),
                "delete from SyncStateElement",
                "delete from SyncState");
        
        logger.info("Deleted SyncState");

        // Dialects without Liquibase support override the caller's request, and the restored
        // schema is left at the backup's version.
        if (!LiquibaseFacade.supported(adminDialect)) {
            logger.info(String.format(
                    "restore: Non-production database %s: not using Liquibase",
                    adminDialect.getLabel()));
            applyChangeLog = false;
        }

        if (applyChangeLog) {
            logger.info("Applying change log");
            LiquibaseFacade liquibaseFacade = new LiquibaseFacade(adminDialect);
            // Change-log tracking tables are brought up to date before update runs. The facade is
            // closed in finally even when either step fails.
            try {
                liquibaseFacade.updateChangeLogTablesIfNeeded();
                liquibaseFacade.update();
            } finally {
                liquibaseFacade.close();
            }
            logger.info("Applied change log");
        } else {
            logger.warn("Not applying change log");
        }

    }
}
