/*
 * Registers and applies the command-line options for the web service publisher config. Listener
 * options go through a WebServerCommandLineOptions with the "engagews" prefix, which edits the
 * publisher's listener list. Four further options map to its scalar settings. addOptions must run
 * before parsing so the parser knows these names, and applyCommandLine then runs on the parsed
 * result.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class AllegionEngageWebServicePublisherConfigCommandLineOptions
		implements DriverSpecificCommandLineOptions
{
	/**
	 * The same instance serves both addOptions and applyCommandLine, so the names it registers are
	 * the ones it later reads back.
	 */
	final WebServerCommandLineOptions webServerCommandLineOptions= new WebServerCommandLineOptions("engagews", "Allegion ENGAGE Web Service");

	@Override
	public void addOptions(@NonNull Options options)
	{
		webServerCommandLineOptions.addOptions(options);
		options.addOption("engagews_overrideDbDownloadIntervalMinutes", true, "Allegion ENGAGE Web Service: overrideDbDownloadIntervalMinutes");
		options.addOption("engagews_allowNonHttpsRequests", true, "Allegion ENGAGE Web Service: allowNonHttpsRequests (true/false)");
		options.addOption("engagews_obtainCertFromHostAddress", true, "Allegion ENGAGE Web Service: obtainCertFromHostAddress");
		options.addOption("engagews_rootCaDerFolder", true, "Allegion ENGAGE Web Service: root CA DER folder (not persisted)");
	}

	@Override
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config)
	{
		webServerCommandLineOptions.applyCommandLine(cmd, config.getAllegionEngageWebServicePublisherConfig().getWebServerConfigs());

		// Each setting changes only when its option is present. Integer.parseInt throws
		// NumberFormatException on non-numeric text, and the settings after the failing one are
		// then never applied. Boolean.parseBoolean turns anything other than a case-insensitive
		// "true" into false.
		if (cmd.hasOption("engagews_overrideDbDownloadIntervalMinutes")) {
			config.getAllegionEngageWebServicePublisherConfig().setOverrideDbDownloadIntervalMinutes(Integer.parseInt(cmd.getOptionValue("engagews_overrideDbDownloadIntervalMinutes")));
		}
		if (cmd.hasOption("engagews_allowNonHttpsRequests")) {
			config.getAllegionEngageWebServicePublisherConfig().setAllowNonHttpsRequests(Boolean.parseBoolean(cmd.getOptionValue("engagews_allowNonHttpsRequests")));
		}
		if (cmd.hasOption("engagews_obtainCertFromHostAddress")) {
			config.getAllegionEngageWebServicePublisherConfig().setObtainCertFromHostAddress(cmd.getOptionValue("engagews_obtainCertFromHostAddress"));
		}
		if (cmd.hasOption("engagews_rootCaDerFolder")) {
			config.getAllegionEngageWebServicePublisherConfig().setRootCaDerFolder(cmd.getOptionValue("engagews_rootCaDerFolder"));
		}
	}
}
