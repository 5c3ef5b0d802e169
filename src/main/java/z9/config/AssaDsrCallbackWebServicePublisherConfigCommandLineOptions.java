/*
 * Declares the command-line switches for the callback publisher and copies any values given into
 * the daemon configuration. The listener switches are delegated to a WebServerCommandLineOptions
 * helper with the "dsrws" prefix, which works on the publisher's existing listener list.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class AssaDsrCallbackWebServicePublisherConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    /**
     * The same helper instance is used by both addOptions and applyCommandLine, so the switches it
     * registers are the ones it later reads.
     */
    final WebServerCommandLineOptions webServerCommandLineOptions = new WebServerCommandLineOptions("dsrws", "Assa Abloy DSR Callback Web Service");

    @Override
    public void addOptions(@NonNull Options options)
    {
        options.addOption("dsrwsCallbackAddress", true, "Callback address of this server, for the DSR to call back to");

        webServerCommandLineOptions.addOptions(options);
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config)
    {
        // The address is overwritten only when the switch is present; otherwise the configured
        // value stays.
        if (cmd.hasOption("dsrwsCallbackAddress"))
        {
            config.getAssaDsrCallbackWebServicePublisherConfig().setCallbackAddress(cmd.getOptionValue("dsrwsCallbackAddress"));
        }

        webServerCommandLineOptions.applyCommandLine(cmd, config.getAssaDsrCallbackWebServicePublisherConfig().getWebServerConfigs());
    }
}
