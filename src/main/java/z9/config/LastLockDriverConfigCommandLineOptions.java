/*
 * Adds one option for this driver's executor thread count. When it is given, the value is parsed
 * into the driver config held by the daemon config; otherwise that config is left alone.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class LastLockDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    @Override
    public void addOptions(@NonNull Options options) {
        options.addOption("lastlock_NumExecutorThreads",true,"Last Lock number of executor threads");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        if (cmd.hasOption("lastlock_NumExecutorThreads")) {
            // A non-integer value makes Integer.parseInt throw NumberFormatException out of
            // applyCommandLine. Zero and negative values pass through unchecked.
            config.getLastLockDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("lastlock_NumExecutorThreads")));
        }
    }
}
