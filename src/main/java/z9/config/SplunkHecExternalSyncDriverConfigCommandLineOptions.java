/*
 * Registers xsh_numExecutorThreads and, only when that option appears on a parsed command line,
 * parses its value and stores it in the daemon's Splunk HEC driver config.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class SplunkHecExternalSyncDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    @Override
    public void addOptions(@NonNull Options options) {
        // The true argument tells Commons CLI that the option takes a value, as in
        // -xsh_numExecutorThreads 8.
        options.addOption("xsh_numExecutorThreads", true, "Splunk HEC Driver number of executor threads");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        // Text such as "8x" makes Integer.parseInt throw NumberFormatException before the setter
        // runs, leaving the stored setting unchanged.
        if (cmd.hasOption("xsh_numExecutorThreads")) {
            config.getSplunkHecExternalSyncDriverConfig()
                    .setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("xsh_numExecutorThreads")));
        }
    }

}
