/*
 * Command-line check that the database named by the daemon config is reachable. It loads the
 * default config, applies command-line overrides, and runs the license checks but only warns when
 * they fail. It then builds an AdminDialect from the Hibernate config path and override properties
 * and asks it whether it can connect. A failed connection or any other error is logged as fatal
 * and ends the process with exit status 1, and success logs a message and returns normally.
 */
package z9.tools;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.BrandedHooksSingleton;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbMgr;
import z9.db.admindialect.AdminDialect;
import z9.db.admindialect.AdminDialectMgr;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;

/**
 * Checks that the configured database can be connected to.
 */
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public final class Z9DbConnectionTest {

    private static final Logger logger = LogManager.getLogger(Z9DbConnectionTest.class);

    private static final String APP_NAME = "z9dbconnectiontest";

    private final DbMgr dbMgr;


    private Z9DbConnectionTest(final DbMgr dbMgr) {
        this.dbMgr = dbMgr;
    }


    /**
     * Entry point.
     *
     * @param args command-line arguments from the user
     * @throws Exception thrown on error
     */
    public static void main(final String[] args) throws Exception {
        try {
            Logging.redirectJulLogging();

            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            Logging.banner(logger, Z9DbConnectionTest.class.getSimpleName());
            BrandedHooksSingleton.initInstance();

            SoftwareVersion.log(logger);

            // Parse Z9 default config

            final Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            final Z9DaemonConfig config = configIO.loadFromResource();

            // Command-line options

            final Options options = new Options();
            Z9DaemonConfigIO.addHelpOptions(options);
            Z9DaemonConfigIO.addDbConfigOptions(options);
            Z9DaemonConfigIO.addNodeConfigOptions(options);

            final CommandLineParser parser = new GnuParser();
            CommandLine cmd;

            try {
                cmd = parser.parse(options, args);

            } catch (final UnrecognizedOptionException e) {
                new HelpFormatter().printHelp(APP_NAME, options);
                // Rethrown after printing usage so the outer catch logs it and exits with status
                // 1.
                throw e;
            }

            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            // Apply command-line overrides to config

            configIO.applyCommandLine(cmd, config);

            // Initialize license - Note that we will just warn here, and proceed anyway

            try {
                // The checks run in order: initialize from the license config and node UUID, then
                // check brand, node quantity and node id. The first LicenseException skips the
                // rest and is only logged, while any other exception reaches the fatal handler.
                LicenseFacade.initialize(config.getLicenseConfig(), config.getNodeConfig().getNodeUuid());
                LicenseFacade.verifyBrand();
                LicenseFacade.verify(Quantifiable.IS_NODE);
                LicenseFacade.verifyNodeId(config.getNodeConfig().getNodeId());
            } catch (LicenseException e) {
                logger.warn("Unlicensed, but will proceed anyway: " + e);
            }

            // The dialect is chosen from the Hibernate config path and override properties after
            // command-line overrides have been applied to the config.
            final AdminDialect adminDialect = AdminDialectMgr.forDialect(config.getDbConfig().getHibernateConfigPath(), config.getDbConfig().getHibernateConfigOverrideProperties());

            // A false result is turned into an exception so the connection failure follows the
            // same fatal path and exit status as other errors.
            final boolean connected = adminDialect.canConnect(true);

            if (!connected) {
                throw new Exception("Unable to connect");
            }

            logger.info("Success.");

        } catch (final Throwable e) {
            // Catching Throwable means Errors as well as Exceptions end with exit status 1.
            logger.fatal(e, e);
            System.exit(1);
        }
    }

}
