/*
 * Command-line backup tool. main loads the daemon configuration from a resource, applies
 * command-line options, and resolves the database admin dialect from the Hibernate config. It then
 * calls backup, which picks a timestamped file name in the configured folder and hands that path
 * to the dialect to write. When encryption is configured, a system fingerprint for the node is
 * read and passed along; otherwise null is passed. deleteBackup removes a backup file, or a backup
 * folder together with its direct children.
 */
package z9.tools;

import java.io.File;
import java.security.Security;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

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
import z9.config.BackupConfig;
import z9.config.DbMaintenanceDriverConfigCommandLineOptions;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.admindialect.AdminDialect;
import z9.db.admindialect.AdminDialectMgr;
import z9.license.SystemFingerprint;
import z9.license.SystemFingerprinter;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;

@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public class Z9Backup
{
    private static final Logger logger = LogManager.getLogger("z9.drivers.dbmaint.Z9Backup");

    private static final String APP_NAME = "z9backup"; 

    private final Z9DaemonConfig daemonConfig;
    private final AdminDialect adminDialect;

    /**
     * Number of file names tried before backup gives up; names repeat only when the formatted
     * current time is unchanged, hence the one-second wait between tries.
     */
    private static final int MAX_UNIQUE_DATE_ATTEMPTS = 5;

    @SuppressWarnings("nls")
    public static void main(final String[] args) throws Exception
    {
        try
        {
            Logging.redirectJulLogging();

            if (args.length > 0)
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));

            final long start = System.currentTimeMillis();

            Logging.banner(logger, Z9Backup.class.getSimpleName());

            BrandedHooksSingleton.initInstance();
            SoftwareVersion.log(logger);

            final Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            final Z9DaemonConfig config = configIO.loadFromResource();

            final Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            Z9DaemonConfigIO.addDbConfigOptions(options);
            Z9DaemonConfigIO.addNodeConfigOptions(options);
            new DbMaintenanceDriverConfigCommandLineOptions().addOptions(options);

            final CommandLineParser parser = new GnuParser();
            final CommandLine cmd;
            try
            {
                // An unrecognized option prints usage before being rethrown, so main logs it as
                // fatal and exits with status 1.
                cmd = parser.parse(options, args);
            }
            catch (final UnrecognizedOptionException e)
            {
                new HelpFormatter().printHelp(APP_NAME, options);
                throw e;
            }

            // Help is handled before the config is changed or anything is backed up, and the
            // process exits normally.
            if (Z9DaemonConfigIO.hasHelpOption(cmd))
            {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            configIO.applyCommandLine(cmd, config);

            // This property must be set before the Cipher query below so the reported AES limit
            // reflects the unlimited policy; Integer.MAX_VALUE means there is no limit.
            Security.setProperty("crypto.policy", "unlimited"); 
            final int maxKeyLen = Cipher.getMaxAllowedKeyLength("AES"); 
            logger.info("Max encryption key length: " + (maxKeyLen == Integer.MAX_VALUE ? "unlimited" : maxKeyLen)); 

            final AdminDialect adminDialect = AdminDialectMgr.forDialect(config.getDbConfig().getHibernateConfigPath(), config.getDbConfig().getHibernateConfigOverrideProperties());

            final Z9Backup b = new Z9Backup(config, adminDialect);
            logger.info("Backup Starting..."); 
            System.out.println("Backup Starting..."); 
            // The fingerprint is read only when encryption is enabled; with encryption off, backup
            // receives false and null.
            final File f = b.backup(
                    config.getDbMaintenanceDriverConfig().getBackupConfig().isEncryptBackups(),
                    config.getDbMaintenanceDriverConfig().getBackupConfig().isEncryptBackups()
                            ? SystemFingerprinter.read(
                                    null,
                                    config.getNodeConfig().getNodeUuid(),
                                    BrandedHooksSingleton.INSTANCE.getLicenseHandler()
                                    )
                            : null);
            System.out.println("Backed up to: " + f.getAbsolutePath()); 
            logger.info(String.format("Backup complete in %s.", Logging.formatElapsedTime(start))); 
            System.out.printf("Backup complete in %s.%n", Logging.formatElapsedTime(start)); 
        }
        catch (final Throwable e)
        {
            logger.fatal(e, e);
            // Any failure, errors included, ends the process with exit status 1 after it is
            // logged.
            System.exit(1);
        }
    }

    public Z9Backup(final Z9DaemonConfig daemonConfig, final AdminDialect adminDialect)
    {
        this.daemonConfig = daemonConfig;
        this.adminDialect = adminDialect;
    }

    @SuppressWarnings("nls")
    public File backup(final boolean encrypt, final SystemFingerprint fingerprint) throws Exception
    {
        final BackupConfig backupConfig = daemonConfig.getDbMaintenanceDriverConfig().getBackupConfig();

        // File names come only from the configured SimpleDateFormat pattern and the current time,
        // so two backups within the pattern's resolution collide.
        final DateFormat backupFilenameFormat = new SimpleDateFormat(backupConfig.getBackupFilenameFormat());
        final File folder = new File(backupConfig.getBackupFolder());
        File path = null;

        // Each try formats the current time, and an existing file triggers a one-second sleep,
        // including after the fifth try. The loop always runs at least once, so path is non-null
        // afterwards.
        for (int i = 0; i < MAX_UNIQUE_DATE_ATTEMPTS; i++)
        {
            final String filename = backupFilenameFormat.format(new Date());

            path = new File(folder, filename);
            if (!path.exists())
                break; 
            logger.warn(String.format("Backup file exists, sleeping 1 second (attempt %d of %d): " + path.getAbsolutePath(), i + 1, MAX_UNIQUE_DATE_ATTEMPTS));
            Thread.sleep(1000);
        }

        // If the name from the final try still exists, backup fails rather than overwrite it.
        if (path.exists())
            throw new Exception("Backup file exists: " + path.getAbsolutePath());

        // The folder is created only after the name is chosen; a failed mkdirs is only logged and
        // the backup still proceeds.
        if (!folder.exists())
        {
            if (!folder.mkdirs())
                logger.warn("Failed to create folder: " + folder.getAbsolutePath());
        }

        logger.info("Backing up to: " + path.getAbsolutePath());
        adminDialect.backupDatabase(path.getAbsolutePath(), encrypt, fingerprint);
        logger.info("Backed up to: " + path.getAbsolutePath());
        return path;
    }

    /**
     * filename is resolved relative to the configured backup folder.
     */
    public void deleteBackup(final String filename) throws Exception
    {
        final BackupConfig backupConfig = daemonConfig.getDbMaintenanceDriverConfig().getBackupConfig();

        final File folder = new File(backupConfig.getBackupFolder());
        final File path = new File(folder, filename);
        deleteBackup(path);
    }

    /**
     * A directory is emptied one level deep before it is removed, so a child that is itself a
     * non-empty directory fails to delete and throws. Any failed delete throws, which can leave a
     * partial removal behind.
     */
    public static void deleteBackup(final File f) throws Exception
    {
        if (f.isDirectory())
        {
            final File[] files = f.listFiles();
            if (files != null && files.length > 0)
            {
                logger.debug("Deleting all files in " + f.getAbsolutePath());
                for (final File fChild : files)
                {
                    logger.debug("Deleting: " + fChild.getAbsolutePath());
                    if (!fChild.delete())
                        throw new Exception("Failed to delete: " + fChild.getAbsolutePath());
                }
            }
        }

        logger.info("Deleting: " + f.getAbsolutePath());
        if (!f.delete())
            throw new Exception("Failed to delete: " + f.getAbsolutePath());
        logger.info("Deleted: " + f.getAbsolutePath());
    }
}
