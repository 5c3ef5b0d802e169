/*
 * Plugs the two iSTAR driver settings into command-line parsing with Apache Commons CLI:
 * addOptions registers both options as taking a value, and applyCommandLine, given the parsed
 * command line, writes each supplied value into the daemon config's iSTAR driver section.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class SoftwareHouseIStarOpenDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

	@Override
	public void addOptions(@NonNull Options options) {
		options.addOption("iStarBrokerUrl", true, "iSTAR broker URL");
		options.addOption("iStarClientId", true, "iSTAR client ID");
	}

	@Override
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
		// An option left off the command line keeps whatever value the config already holds.
		if (cmd.hasOption("iStarBrokerUrl")) {
			config.getSoftwareHouseIStarOpenDriverConfig().setBrokerUrl(cmd.getOptionValue("iStarBrokerUrl"));
		}
		if (cmd.hasOption("iStarClientId")) {
			config.getSoftwareHouseIStarOpenDriverConfig().setClientId(cmd.getOptionValue("iStarClientId"));
		}
	}
}
