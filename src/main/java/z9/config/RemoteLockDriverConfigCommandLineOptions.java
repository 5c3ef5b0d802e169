/*
 * Lets the daemon command line override RemoteLock driver settings. addOptions registers four
 * options with Commons CLI, and after parsing, applyCommandLine copies each option that is present
 * into the RemoteLock section of the daemon config. Any option that is left out keeps the value
 * the config already holds.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Command-line option extensions for the RemoteLock driver.
 */
@Obfuscate
public class RemoteLockDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

  /**
   * Option names here must match the strings tested in applyCommandLine exactly, or the setting is
   * silently ignored.
   */
  @Override
  public void addOptions(final @NonNull Options options) {
    // Base URL for the RemoteLock Connector Hub API.
    options.addOption("remotelock_apiUrl", true, "RemoteLock Connector Hub API URL (default: https://connector-hub-api.remotelock.com)");
    options.addOption("remotelock_numExecutorThreads", true, "RemoteLock number of executor threads");
    options.addOption("remotelock_disableSslValidation", false, "RemoteLock disable SSL validation (for testing only)");
    options.addOption("remotelock_useCbSsoSyncFlow", false, "RemoteLock route Bearer ops (getLocations, addLock) through cb SSO UI instead of headless driver (Z9-5455)");
  }

  @Override
  public void applyCommandLine(final @NonNull CommandLine cmd, final @NonNull Z9DaemonConfig config) {
    if (cmd.hasOption("remotelock_apiUrl")) {
      config.getRemoteLockDriverConfig().setApiUrl(cmd.getOptionValue("remotelock_apiUrl"));
    }
    if (cmd.hasOption("remotelock_numExecutorThreads")) {
      // Integer.parseInt throws NumberFormatException for a non-numeric value such as "four", so
      // the steps after this one do not run.
      config.getRemoteLockDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("remotelock_numExecutorThreads")));
    }
    // The last two options are flags that take no argument. Their presence sets true, and their
    // absence never resets a value that is already true.
    if (cmd.hasOption("remotelock_disableSslValidation")) {
      config.getRemoteLockDriverConfig().setDisableSslValidation(true);
    }
    if (cmd.hasOption("remotelock_useCbSsoSyncFlow")) {
      config.getRemoteLockDriverConfig().setUseCbSsoSyncFlow(true);
    }
  }
}
