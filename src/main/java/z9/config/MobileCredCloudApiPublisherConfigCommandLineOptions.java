/*
 * Registers the publisher's thread-count option plus web-server options built with the "mobilews"
 * prefix, then applies both to the publisher config taken from the daemon config.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class MobileCredCloudApiPublisherConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
  
  // Command line options
  final WebServerCommandLineOptions webServerCommandLineOptions = new WebServerCommandLineOptions("mobilews", "Mobile Cred Cloud API Publisher");

  @Override
  public void addOptions(final @NonNull Options options) {
      options.addOption("mca_numExecutorThreads", true, "Mobile Cred Cloud API Publisher number of executor threads");
      // The web-server option names come from the WebServerCommandLineOptions created with the
      // "mobilews" prefix.
      webServerCommandLineOptions.addOptions(options, 1);
  }

  @Override
  public void applyCommandLine(final @NonNull CommandLine cmd, final @NonNull Z9DaemonConfig config) {
    if (cmd.hasOption("mca_numExecutorThreads")) {
      config.getMobileCredCloudApiPublisherConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("mca_numExecutorThreads")));
    }
    // The options are applied to the WebServerConfig the publisher config holds at call time. By
    // default that is the instance created with listen port 7000.
    webServerCommandLineOptions.applyCommandLine(cmd, config.getMobileCredCloudApiPublisherConfig().getWebServerConfig());
  }

}
