/*
 * Command-line tool that imports data into the configured database and then exports table
 * groupings to files named on the command line. Daemon settings from the bundled resource are
 * overridden by command-line options for help, database, import, and the per-grouping export
 * options that Z9Export defines. If no export file is named, the tool warns, prints help and stops
 * before any DbMgr is created. Import runs first and export second, both through one DbMgr, which
 * is closed only after both succeed. Any Throwable is logged as fatal and exits with status 1.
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
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AllObjectModelClasses;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;

/**
 * Command line import/export tool
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public final class Z9ImportExport {
	@SuppressWarnings("unused")
	private static final Logger logger = LogManager.getLogger(Z9ImportExport.class);

	private final static String APP_NAME = "z9importexport";
	private Z9ImportExport() {
	}
	
	public static void main(String[] args) throws Exception {
		try {
			Logging.redirectJulLogging();

			BrandedHooksSingleton.initInstance();
			SoftwareVersion.log(logger);
			
			Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
			Z9DaemonConfig config = configIO.loadFromResource();

			Options options = new Options();
			Z9DaemonConfigIO.addHelpOptions(options);
			Z9DaemonConfigIO.addDbConfigOptions(options);
			Z9DaemonConfigIO.addImportOptions(options);
			Z9Export.addExportOptions(options);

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
			
			//count the number of export files specified
			int numFilesSpecified = 0;
			// Each table grouping ID has its own export-file option; for example, naming files for
			// two groupings gives a count of 2.
			for (String tableGroupingId : AllObjectModelClasses.ALL_IDS) {
				String exportPath = cmd.getOptionValue(Z9Export.fileExportOption(tableGroupingId));
				if (exportPath!=null) numFilesSpecified++;
			}
			if (numFilesSpecified==0) {
				logger.warn("No export files specified.");
				new HelpFormatter().printHelp(APP_NAME, options);
				return;
			}

			DbMgr dbMgr = new DbMgr(config.getDbConfig());
			
			Z9Import i = new Z9Import(dbMgr);
			i.importAccordingToConfig(config);

			Z9Export export = new Z9Export(dbMgr);
			export.exportAccordingToCommandLine(cmd);
			
			// Skipped if import or export throws; the catch block exits the process instead.
			dbMgr.close();
			
		} catch (Throwable e) {
			logger.fatal(e,e);
			System.exit(1);
		}
	}
}
