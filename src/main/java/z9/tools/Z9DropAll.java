/*
 * Command-line entry point that drops the whole configured database. Daemon settings are loaded
 * from the bundled resource, and database options from the command line are applied over them. A
 * DbMgr is then built from the database part of the config, handed to a new instance, and dropAll
 * initializes it and drops the database through its admin dialect. The manager is closed only
 * after a successful drop. Any Throwable along the way is logged as fatal and ends the process
 * with status 1.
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
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;

/**
 * Z9DropAll: Drops the configured database.
 * Does not create a new schema or verify it.
 */
@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public class Z9DropAll {
	@SuppressWarnings("unused")
	private static final Logger logger = LogManager.getLogger(Z9DropAll.class);

	private final static String APP_NAME = "z9dropall";
	
	/**
	 * DROP_DATABASE is the negation of DROP_TABLES, so exactly one of them is true; with
	 * DROP_TABLES false, dropAll takes the database-drop branch.
	 */
	private static final boolean DROP_TABLES = false;
	private static final boolean DROP_DATABASE = !DROP_TABLES;
	
	private final Z9DaemonConfig daemonConfig;
	private final DbMgr dbMgr;
	
	/**
	 * @param args command-line arguments
	 */
	@SuppressWarnings("unused")
	public static void main(String[] args) throws Exception {
		try {
			long start = System.currentTimeMillis();
						
			BrandedHooksSingleton.initInstance();
			SoftwareVersion.log(logger);
			Logging.redirectJulLogging();

			Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
			// The resource config is loaded before the options are parsed, so values given on the
			// command line (applied below) override the resource values.
			Z9DaemonConfig config = configIO.loadFromResource();
					
			Options options = new Options();
			Z9DaemonConfigIO.addHelpOptions(options);
			Z9DaemonConfigIO.addDbConfigOptions(options);

			CommandLineParser parser = new GnuParser();
			CommandLine cmd;
			try {
				cmd = parser.parse(options, args);
			} catch (UnrecognizedOptionException e) {
				new HelpFormatter().printHelp(APP_NAME, options);
				// Rethrown after the help text so the outer catch logs it and exits with status 1.
				throw e;
			}

			if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
				new HelpFormatter().printHelp(APP_NAME, options);
				return;
			}

			configIO.applyCommandLine(cmd, config);

			DbMgr dbMgr = new DbMgr(config.getDbConfig());
			
			Z9DropAll r = new Z9DropAll(config, dbMgr);
			logger.info("Z9DropAll Starting...");
			r.dropAll();
			
			// Reached only when dropAll returns normally; on an exception the process exits from
			// the catch block instead.
			dbMgr.close();
			
			logger.info(String.format("Z9DropAll complete in %s.", Logging.formatElapsedTime(start)));

		} catch (Throwable e) {
			logger.fatal(e, e);
			System.exit(1);
		}
	}
	
	public Z9DropAll(Z9DaemonConfig daemonConfig, DbMgr dbMgr) {
		this.daemonConfig = daemonConfig;
		this.dbMgr = dbMgr;
	}

	/**
	 * Initializes the database manager and drops the database
	 */
	public void dropAll() throws Exception {
		logger.info("init");
		// init runs before the admin dialect is requested, so the drop goes through an initialized
		// manager.
		dbMgr.init();
		
		if (DROP_DATABASE) {
			logger.info("Dropping database");
			AdminDialect adminDialect = dbMgr.getAdminDialect();
			adminDialect.dropDatabase();
			logger.info("Dropped database");
		}
	}
}
