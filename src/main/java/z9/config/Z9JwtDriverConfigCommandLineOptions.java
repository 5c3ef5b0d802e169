/*
 * Adds one command-line option that carries an executor thread count and, when it is given, parses
 * it into the daemon's JWT driver config.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class Z9JwtDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    @Override public void addOptions(
            @NonNull Options options
    ) {
        options.addOption("z9jwt_numExecutorThreads", true, "Z9 JWT Driver: number of executor threads");
    }

    @Override public void applyCommandLine(
            @NonNull CommandLine cmd,
            @NonNull Z9DaemonConfig config
    ) {
        // Integer.parseInt throws NumberFormatException for a value like "four". No range check
        // follows, so "0" or "-2" is stored as is.
        if (cmd.hasOption("z9jwt_numExecutorThreads"))
            config.getZ9JwtDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("z9jwt_numExecutorThreads")));
    }
}
