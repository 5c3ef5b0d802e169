/*
 * Adds SALTO Spaces command-line options for the ID windows and the executor thread count, and
 * copies each option given into the daemon config's SALTO Spaces section. Every option takes an
 * integer value parsed with Integer.parseInt. The poll intervals have no option here.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class SaltoSpacesDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
  @Override
  public void addOptions(@NonNull final Options options) {
    // The slot ranges in the help text are guidance for the operator. applyCommandLine stores the
    // parsed number without checking it, so a base of 1000 with a count of 100 passes through as
    // given.
    options.addOption("saltoSpacesTimezoneTableIdBase", true,
                      "First SALTO TimezoneTableID slot (1..1024) that Z9 claims for Z9-pushed Schedules");
    options.addOption("saltoSpacesTimezoneTableIdCount", true,
                      "Number of SALTO TimezoneTableID slots Z9 claims");
    options.addOption("saltoSpacesCalendarIdBase", true,
                      "First SALTO CalendarID slot (0..1023) that Z9 claims for Z9-pushed HolCals");
    options.addOption("saltoSpacesCalendarIdCount", true,
                      "Number of SALTO CalendarID slots Z9 claims");
    options.addOption("saltoSpacesNumExecutorThreads", true,
                      "SALTO Spaces driver number of executor threads");
  }

  @Override
  public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config) {
    // Each test is independent. A NumberFormatException from a malformed value stops the steps
    // after it, while the options before it are already applied.
    if (cmd.hasOption("saltoSpacesTimezoneTableIdBase")) {
      config.getSaltoSpacesDriverConfig().setTimezoneTableIdBase(Integer.parseInt(cmd.getOptionValue("saltoSpacesTimezoneTableIdBase")));
    }
    if (cmd.hasOption("saltoSpacesTimezoneTableIdCount")) {
      config.getSaltoSpacesDriverConfig().setTimezoneTableIdCount(Integer.parseInt(cmd.getOptionValue("saltoSpacesTimezoneTableIdCount")));
    }
    if (cmd.hasOption("saltoSpacesCalendarIdBase")) {
      config.getSaltoSpacesDriverConfig().setCalendarIdBase(Integer.parseInt(cmd.getOptionValue("saltoSpacesCalendarIdBase")));
    }
    if (cmd.hasOption("saltoSpacesCalendarIdCount")) {
      config.getSaltoSpacesDriverConfig().setCalendarIdCount(Integer.parseInt(cmd.getOptionValue("saltoSpacesCalendarIdCount")));
    }
    if (cmd.hasOption("saltoSpacesNumExecutorThreads")) {
      config.getSaltoSpacesDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("saltoSpacesNumExecutorThreads")));
    }
  }
}
