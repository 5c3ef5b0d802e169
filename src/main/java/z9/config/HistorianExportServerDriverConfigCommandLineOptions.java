/*
 * Puts the historian export server's listener options on the command line by delegating to a
 * WebServerCommandLineOptions with the prefix "historianws". The same object registers the options
 * and later applies parsed values to the historian config's listener list.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class HistorianExportServerDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    final WebServerCommandLineOptions webServerCommandLineOptions = new WebServerCommandLineOptions("historianws", "Historian Export Server");

    @Override
    public void addOptions(@NonNull final Options options) {
        webServerCommandLineOptions.addOptions(options);
    }

    @Override
    public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config) {
        // The whole listener list is passed, as the Haystack options do, whereas the iLOQ
        // publisher passes a single listener.
        webServerCommandLineOptions.applyCommandLine(cmd, config.getHistorianExportServerDriverConfig().getWebServerConfigs());
    }
}
