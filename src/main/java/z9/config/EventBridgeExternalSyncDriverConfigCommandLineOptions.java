/*
 * Registers one command-line option for the EventBridge driver's executor thread count and copies
 * its parsed value into the daemon config when present. addOptions must be applied to the Options
 * used to parse cmd, or hasOption never sees the flag.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class EventBridgeExternalSyncDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
    @Override
    public void addOptions(@NonNull final Options options) {
        options.addOption("xeb_numExecutorThreads", true, "EventBridge Driver number of executor threads");
    }

    @Override
    public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config) {
        if (cmd.hasOption("xeb_numExecutorThreads")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value such as "four".
            // An absent option leaves the existing value untouched.
            config.getEventBridgeExternalSyncDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("xeb_numExecutorThreads")));
        }
    }
}
