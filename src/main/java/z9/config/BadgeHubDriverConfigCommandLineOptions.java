/*
 * Registers one Badge Hub driver option on the command line and, when the parsed command line
 * carries it, stores its value as the executor thread count in the daemon config.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Command line options for the Badge Hub driver
 */
@Obfuscate
public class BadgeHubDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
    @Override
    public void addOptions(@NonNull Options options) {
        options.addOption("badgehub_numExecutorThreads", true, "Badge Hub Driver: number of executor threads");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        if (cmd.hasOption("badgehub_numExecutorThreads")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value, so a bad
            // argument stops the apply step rather than being skipped.
            config.getBadgeHubDriverConfig().setNumExecutorThreads(
                    Integer.parseInt(cmd.getOptionValue("badgehub_numExecutorThreads")));
        }
    }
}
