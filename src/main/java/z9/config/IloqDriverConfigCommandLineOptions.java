/*
 * Registers three command-line options for this driver. When an option is supplied, its value is
 * copied into the driver config held by the daemon config. Options that are absent leave the value
 * that was already configured.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class IloqDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    @Override
    public void addOptions(@NonNull Options options) {
        // The second argument true means each option takes one value. These option names must
        // match the strings that applyCommandLine reads.
        options.addOption("iloqManagerServerUrl",true,"iLOQ manager server URL");
        options.addOption("iloqApiKey",true,"iLOQ x-api-key (fallback default; per-controller EncryptionKeyRef takes precedence)");
        options.addOption("iloqNumExecutorThreads",true,"iLOQ number of executor threads");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        if (cmd.hasOption("iloqManagerServerUrl")) {
            config.getIloqDriverConfig().setManagerServerUrl(cmd.getOptionValue("iloqManagerServerUrl"));
        }
        if (cmd.hasOption("iloqApiKey")) {
            config.getIloqDriverConfig().setApiKey(cmd.getOptionValue("iloqApiKey"));
        }
        if (cmd.hasOption("iloqNumExecutorThreads")) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException, which
            // propagates out of applyCommandLine. By then the URL and key have already been
            // applied.
            config.getIloqDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("iloqNumExecutorThreads")));
        }
    }
}
