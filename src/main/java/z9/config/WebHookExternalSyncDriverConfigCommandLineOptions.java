/*
 * Registers the xwh_numExecutorThreads option and, when it is given, parses it into the web-hook
 * external sync driver's thread count. Leaving it out keeps the configured value.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class WebHookExternalSyncDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {


    @Override
    public void addOptions(@NonNull Options options) {
        options.addOption("xwh_numExecutorThreads",true,"WebHook Driver number of executor threads");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        if (cmd.hasOption("xwh_numExecutorThreads")) {
            // Integer.parseInt accepts zero and negative values without a check, so "-1" is stored
            // as -1. Non-numeric text throws NumberFormatException.
            config.getWebHookExternalSyncDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("xwh_numExecutorThreads")));
        }

    }
}
