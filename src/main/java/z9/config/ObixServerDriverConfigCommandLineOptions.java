/*
 * Adds and applies the oBIX server's web server command-line options through a shared
 * WebServerCommandLineOptions that uses the prefix "obixws" and the label "oBIX Server".
 * addOptions registers the options before parsing, and applyCommandLine then edits the oBIX
 * config's endpoint list in place.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class ObixServerDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    final WebServerCommandLineOptions webServerCommandLineOptions =
            new WebServerCommandLineOptions("obixws", "oBIX Server");

    @Override
    public void addOptions(
            final @NonNull Options options)
    {
        webServerCommandLineOptions.addOptions(options);
    }

    @Override
    public void applyCommandLine(
            final @NonNull CommandLine cmd,
            final @NonNull Z9DaemonConfig config)
    {
        webServerCommandLineOptions.applyCommandLine(cmd, config.getObixServerDriverConfig().getWebServerConfigs());
    }
}
