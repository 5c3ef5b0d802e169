/*
 * Registers the single option doordeck_numExecutorThreads. If that option is present on the parsed
 * command line, its value is copied into the driver config.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class DoordeckDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

	@Override
	public void addOptions(@NonNull Options options) {
		options.addOption("doordeck_numExecutorThreads", true, "Doordeck number of executor threads");
	}

	@Override
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
		// Integer.parseInt throws NumberFormatException for a non-numeric value. Without the
		// option, the thread count keeps its prior value, which is null on a new config.
		if(cmd.hasOption("doordeck_numExecutorThreads"))
			config.getDoordeckDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("doordeck_numExecutorThreads")));
	}

}
