/*
 * Registers two ledger_ command-line options and copies any that are present into the ledger
 * writer settings of a Z9DaemonConfig. addOptions must run on the Options used to parse, before
 * applyCommandLine reads the resulting CommandLine.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Command-line options for the LedgerWriterDriver.
 */
public class LedgerWriterDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

  @Override
  public void addOptions(@NonNull Options options) {
    options.addOption("ledger_sweepIntervalSeconds", true,
        "LedgerWriterDriver: reconciliation sweep interval, seconds (default 10)");

    options.addOption("ledger_batchSize", true,
        "LedgerWriterDriver: max rows chained per source per account per pass (default 500)");
  }

  /**
   * Absent options leave existing values alone. Integer.parseInt throws NumberFormatException on
   * text such as "ten" and accepts 0 or negatives. getLedgerWriterDriverConfig must return
   * non-null.
   */
  @Override
  public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
    if (cmd.hasOption("ledger_sweepIntervalSeconds")) {
      config.getLedgerWriterDriverConfig().setSweepIntervalSeconds(
          Integer.parseInt(cmd.getOptionValue("ledger_sweepIntervalSeconds")));
    }
    if (cmd.hasOption("ledger_batchSize")) {
      config.getLedgerWriterDriverConfig().setBatchSize(
          Integer.parseInt(cmd.getOptionValue("ledger_batchSize")));
    }
  }
}
