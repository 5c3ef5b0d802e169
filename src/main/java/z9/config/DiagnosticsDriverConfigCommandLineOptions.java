/*
 * Links the diagnostics settings to Apache Commons CLI. addOptions registers one diag_-prefixed
 * option per setting plus the web-server options. applyCommandLine, given the parsed CommandLine,
 * copies each option that is present into the Z9DaemonConfig. An absent option leaves the existing
 * value untouched, so a default such as publishToLog=true survives unless diag_publishToLog is
 * given. One WebServerCommandLineOptions instance handles both steps, so the web-server options it
 * registers are the same ones it later reads.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class DiagnosticsDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    /**
     * Kept as a field because the same instance must both register the web-server options and
     * later apply them.
     */
    final WebServerCommandLineOptions webServerCommandLineOptions = new WebServerCommandLineOptions("diagws", "Diagnostics Web Service Publisher");

	@Override
	public void addOptions(@NonNull Options options) {
		// Each option is registered with hasArg true, so a value must follow every flag.
		// applyCommandLine parses these strings, so a malformed value fails there, not here.
		options.addOption("diag_gcBeforeStats", true,"Diagnostics: gcBeforeStats");
		options.addOption("diag_logStatsIntervalMinutes", true,"Diagnostics: logStatsIntervalMinutes");
		options.addOption("diag_jstatExecutablePath", true,"Diagnostics: jstatExecutablePath");
		options.addOption("diag_noJstat", true,"Diagnostics: noJstat");
		options.addOption("diag_publishToLog", true,"Diagnostics: publishToLog");
		options.addOption("diag_publishToCloudWatch", true,"Diagnostics: publishToCloudWatch");
		options.addOption("diag_cloudWatchNamespace", true,"Diagnostics: cloudWatchNamespace");
		options.addOption("diag_cloudWatchServiceName", true,"Diagnostics: cloudWatchServiceName (value for the Service dimension on published metrics)");
		options.addOption("diag_heapDumpPath", true,"Diagnostics: heapDumpPath");
		options.addOption("diag_addLogFolder", true,"Diagnostics: comma-separated additional log folders to include in /diagnostics zip");
		webServerCommandLineOptions.addOptions(options, 1);
	}

	@Override
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
		if(cmd.hasOption("diag_gcBeforeStats"))
		{
			// Boolean.parseBoolean never throws and returns true only for "true" in any letter
			// case. For example, -diag_gcBeforeStats yes sets false.
			config.getDiagnosticsDriverConfig().setGcBeforeStats(Boolean.parseBoolean(cmd.getOptionValue("diag_gcBeforeStats")));
		}
		if(cmd.hasOption("diag_logStatsIntervalMinutes"))
		{
			// Integer.parseInt throws NumberFormatException on text such as 5m. That stops the
			// rest of applyCommandLine, but the options handled above have already been applied.
			config.getDiagnosticsDriverConfig().setLogStatsIntervalMinutes(Integer.parseInt(cmd.getOptionValue("diag_logStatsIntervalMinutes")));
		}
		if(cmd.hasOption("diag_jstatExecutablePath"))
		{
			config.getDiagnosticsDriverConfig().setJstatExecutablePath(cmd.getOptionValue("diag_jstatExecutablePath"));
		}
		if(cmd.hasOption("diag_noJstat"))
		{
			config.getDiagnosticsDriverConfig().setNoJstat(Boolean.parseBoolean(cmd.getOptionValue("diag_noJstat")));
		}
		if(cmd.hasOption("diag_publishToLog"))
		{
			config.getDiagnosticsDriverConfig().setPublishToLog(Boolean.parseBoolean(cmd.getOptionValue("diag_publishToLog")));
		}
		if(cmd.hasOption("diag_publishToCloudWatch"))
		{
			config.getDiagnosticsDriverConfig().setPublishToCloudWatch(Boolean.parseBoolean(cmd.getOptionValue("diag_publishToCloudWatch")));
		}
		if(cmd.hasOption("diag_cloudWatchNamespace"))
		{
			config.getDiagnosticsDriverConfig().setCloudWatchNamespace(cmd.getOptionValue("diag_cloudWatchNamespace"));
		}
		if(cmd.hasOption("diag_cloudWatchServiceName"))
		{
			config.getDiagnosticsDriverConfig().setCloudWatchServiceName(cmd.getOptionValue("diag_cloudWatchServiceName"));
		}
		if(cmd.hasOption("diag_heapDumpPath"))
		{
			config.getDiagnosticsDriverConfig().setHeapDumpPath(cmd.getOptionValue("diag_heapDumpPath"));
		}
		// -diag_addLogFolder <comma-separated paths> appends each non-blank path to getAdditionalLogFolders(),
		// the folders included in the /diagnostics zip.
		if(cmd.hasOption("diag_addLogFolder"))
		{
			// Example: "a,, b ,c" splits into a, an empty piece, " b " and c. The empty piece is
			// skipped and " b " is trimmed, so a, b and c are added. The list belongs to
			// getDiagnosticsConfig, not to the diagnostics driver config.
			for(String f : cmd.getOptionValue("diag_addLogFolder").split(","))
			{
				if(!f.trim().isEmpty())
					config.getDiagnosticsConfig().getAdditionalLogFolders().add(f.trim());
			}
		}
		// Runs last and writes into the WebServerConfig held by the diagnostics driver config.
		// That object starts at port 7300 and disabled unless it was replaced through
		// setWebServerConfig.
		webServerCommandLineOptions.applyCommandLine(cmd, config.getDiagnosticsDriverConfig().getWebServerConfig());
	}
}
