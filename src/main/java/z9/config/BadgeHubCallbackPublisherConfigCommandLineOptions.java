/*
 * Registers the Badge Hub callback publisher's own options, prefixed badgehubwh_, plus a set of
 * web server options, then applies any that were given to the daemon config's publisher section.
 * The web server options are handled by a WebServerCommandLineOptions built with the badgehubws
 * string.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Command line Argument options for BadgeHubCallbackPublisherConfig
 */
@Obfuscate
public class BadgeHubCallbackPublisherConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
	/**
	 * The same instance serves both addOptions and applyCommandLine.
	 */
	final WebServerCommandLineOptions webServerCommandLineOptions = new WebServerCommandLineOptions(
			"badgehubws",
			"Badge Hub API Publisher");

	@Override
	public void addOptions(@NonNull final Options options)
	{
		options.addOption("badgehubwh_numExecutorThreads", true, "Badge Hub Callback Publisher: number of executor threads");
		options.addOption("badgehubwh_apiClientSecret", true, "Badge Hub Callback Publisher: API Client Secret for webhook authentication");
		this.webServerCommandLineOptions.addOptions(options, 1);
	}

	@Override
	public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config)
	{
		// A non-numeric value throws here, so neither the secret nor the web server settings below
		// are applied.
		if(cmd.hasOption("badgehubwh_numExecutorThreads")) { // NON-NLS
			config.getBadgeHubCallbackPublisherConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("badgehubwh_numExecutorThreads"))); // NON-NLS
		}
		if(cmd.hasOption("badgehubwh_apiClientSecret")) { // NON-NLS
			// The secret is stored exactly as typed.
			config.getBadgeHubCallbackPublisherConfig().setApiClientSecret(cmd.getOptionValue("badgehubwh_apiClientSecret")); // NON-NLS
		}

		// Runs last and writes into the WebServerConfig held by the publisher config, whose listen
		// port defaults to 7700.
		this.webServerCommandLineOptions.applyCommandLine(cmd, config.getBadgeHubCallbackPublisherConfig().getWebServerConfig());
	}
}
