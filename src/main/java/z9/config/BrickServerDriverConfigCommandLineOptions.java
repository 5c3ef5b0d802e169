/*
 * Exposes the Brick server's web server settings as command line options. It hands both
 * registration and application to one WebServerCommandLineOptions built with "brickws" and "Brick
 * Server". Parsed values are applied to the web server list of the daemon config's Brick server
 * driver config.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class BrickServerDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
    final WebServerCommandLineOptions webServerCommandLineOptions =
            new WebServerCommandLineOptions(
                    "brickws",
                    "Brick Server");

    @Override
    public void addOptions(@NonNull Options options) {
        this.webServerCommandLineOptions.addOptions(options);
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        this.webServerCommandLineOptions.applyCommandLine(
                cmd,
                config.getBrickServerDriverConfig().getWebServerConfigs());
    }
}
