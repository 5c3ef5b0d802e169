/*
 * Adds one value-taking option to the shared Options and, once the line is parsed, stores its
 * integer value as the AccessGrid driver's executor thread count; addOptions must run before
 * parsing so the option is known.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class AccessGridDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
	@Override
	public void addOptions(@NonNull final Options options) {
		options.addOption("accessgrid_NumExecutorThreads", true, "AccessGrid number of executor threads");
	}

	@Override
	public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config) {
		if (cmd.hasOption("accessgrid_NumExecutorThreads")) {
			// Integer.parseInt throws NumberFormatException on a non-number; without the option
			// the stored count is left as it was.
			config.getAccessGridDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("accessgrid_NumExecutorThreads")));
		}
	}
}
