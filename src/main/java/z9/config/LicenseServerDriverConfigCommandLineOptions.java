/*
 * Defines six licsrv_ command-line options for the license server driver and writes each one that
 * is present into the LicenseServerDriverConfig of a Z9DaemonConfig. addOptions registers them on
 * the Options used for parsing, and applyCommandLine later reads the parsed CommandLine, so it
 * must run after parsing. Options not given on the command line leave the current config values
 * untouched.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class LicenseServerDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

  /**
   * Each option is declared with true for hasArg, so a value must follow the option name.
   */
  @Override
  public void addOptions(@NonNull Options options) {
    options.addOption("licsrv_url", true, "LicenseServer: license server base URL");
    options.addOption("licsrv_serverCertPath", true, "LicenseServer: path to the license server's X.509 certificate (PEM)");
    options.addOption("licsrv_reportIntervalMinutes", true, "LicenseServer: how often to report, in minutes");
    options.addOption("licsrv_warnAfterUnreachableDays", true, "LicenseServer: days without a successful report before warning");
    options.addOption("licsrv_suspendAfterUnreachableDays", true, "LicenseServer: days without a successful report before suspension");
    options.addOption("licsrv_enforceLicenseStatus", true, "LicenseServer: whether SUSPENDED directives actually suspend the system (default false: report-only)");
  }

  /**
   * The three numeric options go through Integer.parseInt, which throws NumberFormatException on
   * non-numeric text and does no range check. getLicenseServerDriverConfig must return non-null.
   */
  @Override
  public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
    if (cmd.hasOption("licsrv_url")) {
      config.getLicenseServerDriverConfig().setLicenseServerUrl(cmd.getOptionValue("licsrv_url"));
    }
    if (cmd.hasOption("licsrv_serverCertPath")) {
      config.getLicenseServerDriverConfig().setServerCertPath(cmd.getOptionValue("licsrv_serverCertPath"));
    }
    if (cmd.hasOption("licsrv_reportIntervalMinutes")) {
      config.getLicenseServerDriverConfig().setReportIntervalMinutes(Integer.parseInt(cmd.getOptionValue("licsrv_reportIntervalMinutes")));
    }
    if (cmd.hasOption("licsrv_warnAfterUnreachableDays")) {
      config.getLicenseServerDriverConfig().setWarnAfterUnreachableDays(Integer.parseInt(cmd.getOptionValue("licsrv_warnAfterUnreachableDays")));
    }
    if (cmd.hasOption("licsrv_suspendAfterUnreachableDays")) {
      config.getLicenseServerDriverConfig().setSuspendAfterUnreachableDays(Integer.parseInt(cmd.getOptionValue("licsrv_suspendAfterUnreachableDays")));
    }
    // Boolean.parseBoolean never throws. Only "true", in any letter case, yields true, so "yes" or
    // "1" quietly set enforcement to false.
    if (cmd.hasOption("licsrv_enforceLicenseStatus")) {
      config.getLicenseServerDriverConfig().setEnforceLicenseStatus(Boolean.parseBoolean(cmd.getOptionValue("licsrv_enforceLicenseStatus")));
    }
  }
}
