/*
 * Registers the su_softwareUpdatePath option, which takes a value, and when it appears on a parsed
 * command line copies that value into the daemon config's software update settings; otherwise the
 * path already set stays.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class SoftwareUpdateConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

	@Override
	public void addOptions(@NonNull Options options) {
		options.addOption("su_softwareUpdatePath", true, "Software update path");
	}

	@Override
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
		if (cmd.hasOption("su_softwareUpdatePath")) {
			config.getSoftwareUpdateConfig().setSoftwareUpdatePath(cmd.getOptionValue("su_softwareUpdatePath"));
		}
	}
}
