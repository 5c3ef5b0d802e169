/*
 * Adds the driver's executor thread count option and the web server options, then writes parsed
 * values into the daemon's config for this driver. One helper instance handles the web server part
 * in both steps.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class ZkOmniDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {


    final WebServerCommandLineOptions webServerCommandLineOptions = new WebServerCommandLineOptions("omniws", "ZKTeco Omni API Publisher");

    @Override public void addOptions( @NonNull Options options ) {
        options.addOption("omni_numExecutorThreads", true, "ZKTeco Omni Driver: number of executor threads");
        webServerCommandLineOptions.addOptions( options , 1 );
    }

    @Override public void applyCommandLine( @NonNull CommandLine cmd, @NonNull Z9DaemonConfig config ) {

        // Follows the same parse rules as the JWT option: non-numeric text throws
        // NumberFormatException, and any integer is accepted.
        if (cmd.hasOption("omni_numExecutorThreads"))
            config.getZkOmniDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("omni_numExecutorThreads")));

        // Hands the helper the WebServerConfig the driver holds right now, so the values land
        // there even if that object was replaced earlier.
        webServerCommandLineOptions.applyCommandLine( cmd, config.getZkOmniDriverConfig().getWebServerConfig() );
    }

}
