/*
 * Puts the Haystack server's listener options on the command line by delegating to a
 * WebServerCommandLineOptions with the prefix "haystackws". addOptions registers the options, and
 * applyCommandLine writes the parsed values into the Haystack config's listener list.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class HaystackServerDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    /**
     * Both methods share one instance, so the same prefix is used when registering options and
     * when reading them.
     */
    final WebServerCommandLineOptions webServerCommandLineOptions = new WebServerCommandLineOptions("haystackws", "Haystack REST Server");

    @Override
    public void addOptions(@NonNull final Options options) {
        webServerCommandLineOptions.addOptions(options);
    }

    @Override
    public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config) {
        webServerCommandLineOptions.applyCommandLine(cmd, config.getHaystackServerDriverConfig().getWebServerConfigs());
    }
}
