/*
 * Adds and applies the PSIA web service's web server command-line options through a shared
 * WebServerCommandLineOptions with the prefix "psiaws" and the label "PSIA Web Service". The
 * options are registered before parsing and are then applied to the publisher config's endpoint
 * list in place.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class PsiaWebServicePublisherConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    final WebServerCommandLineOptions webServerCommandLineOptions =
            new WebServerCommandLineOptions("psiaws", "PSIA Web Service");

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
        webServerCommandLineOptions.applyCommandLine(cmd, config.getPsiaWebServicePublisherConfig().getWebServerConfigs());
    }
}
