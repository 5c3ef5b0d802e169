/*
 * Command-line tool that copies one backup file to the remote location described by the backup
 * section of the daemon config. It loads the default config from a resource, parses options, lets
 * command-line values override the config, raises the JCE crypto policy, and then hands the file
 * to a RemoteMirror built from that backup config. The file option is required, and pruning of old
 * backups defaults to on. Any failure is logged as fatal and ends the process with exit status 1,
 * while the help option prints usage and returns normally.
 */
package z9.tools;

import java.io.File;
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
import z9.config.DbMaintenanceDriverConfigCommandLineOptions;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.drivers.dbmaint.RemoteMirror;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;

/**
 * Mirrors a backup file to the remote location given by the backup config.
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public class Z9Backup_RemoteMirror {

    private static final Logger logger = LogManager.getLogger(Z9Backup_RemoteMirror.class);
    private static final String APP_NAME = "Z9Backup_RemoteMirror";


    public static void main(String[] args) throws Exception {
        try {
            Logging.redirectJulLogging();

            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            long start = System.currentTimeMillis();

            Logging.banner(logger, Z9Backup_RemoteMirror.class.getSimpleName());
            BrandedHooksSingleton.initInstance();

            SoftwareVersion.log(logger);

            // Parse Z9 default config

            final Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            final Z9DaemonConfig config = configIO.loadFromResource();
            // Defaults to true, so old backups are pruned unless the option explicitly turns
            // pruning off.
            boolean deleteOldBackupsAccordingToConfig = true;

            // Command-line options

            final Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            Z9DaemonConfigIO.addDbConfigOptions(options);
            Z9DaemonConfigIO.addNodeConfigOptions(options);
            new DbMaintenanceDriverConfigCommandLineOptions().addOptions(options);
            // Both tool-specific options take an argument; they sit beside the shared help,
            // database, node and maintenance-driver options in one Options set.
            options.addOption("file", true, "Backup file path (source)");
            options.addOption("deleteOldBackupsAccordingToConfig", true, "Delete old backups according to config (true/false)");

            final CommandLineParser parser = new GnuParser();
            CommandLine cmd;

            try {
                cmd = parser.parse(options, args);

            } catch (UnrecognizedOptionException e) {
                new HelpFormatter().printHelp(APP_NAME, options);
                // Rethrown after printing usage so the outer handler logs it and exits with status
                // 1.
                throw e;
            }

            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            // Apply command-line overrides to config

            configIO.applyCommandLine(cmd, config);

            // Must be set before the first Cipher use so AES keys longer than 128 bits are
            // allowed; getMaxAllowedKeyLength then reports Integer.MAX_VALUE, which is logged as
            // unlimited, and otherwise the numeric cap such as 128 is logged.
            Security.setProperty("crypto.policy", "unlimited");
            int maxLen = Cipher.getMaxAllowedKeyLength("AES");
            logger.info("Max encryption key length: " + (maxLen >= Integer.MAX_VALUE ? "unlimited" : maxLen));

            String file = null;

            if (cmd.hasOption("file")) {
                file = cmd.getOptionValue("file");
            }

            if (file == null)
                throw new Exception("No file specified");

            if (cmd.hasOption("deleteOldBackupsAccordingToConfig")) {
                // parseBoolean yields true only for "true" in any letter case, so a value such as
                // "yes" or "1" turns pruning off.
                deleteOldBackupsAccordingToConfig = Boolean.parseBoolean(cmd.getOptionValue("deleteOldBackupsAccordingToConfig"));
            }

            logger.info("Mirror starting for " + file + ", deleteOldBackupsAccordingToConfig=" + deleteOldBackupsAccordingToConfig);

            RemoteMirror.forBackupConfig(config.getDbMaintenanceDriverConfig().getBackupConfig())
                    .mirrorBackup(new File(file), deleteOldBackupsAccordingToConfig);

            logger.info(String.format("Mirror complete in %s.", Logging.formatElapsedTime(start)));

        } catch (final Throwable e) {
            logger.fatal(e, e);
            System.exit(1);
        }
    }

}
