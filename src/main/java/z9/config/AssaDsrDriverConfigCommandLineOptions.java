/*
 * Registers four DSR driver switches, each of which takes a value, and copies the ones present on
 * the command line into the daemon's AssaDsrDriverConfig. A switch that is absent leaves the
 * existing value unchanged. Options are checked in a fixed order, so a parse failure stops the
 * ones after it from being applied.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class AssaDsrDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    @Override
    public void addOptions(@NonNull Options options)
    {
        options.addOption("dsrAutoConfirm", true, "Assa Abloy DSR: auto-confirm access points");
        options.addOption("dsrAutoRemove", true, "Assa Abloy DSR: remove confirmed access points from DSR when deleted/not present locally");
        options.addOption("dsrNumDataLayoutsToApplyWhenUnspecified", true, "Assa Abloy DSR: number of card formats to apply when unspecified by the credential");
        options.addOption("dsrParallelSoapThreads", true, "Assa Abloy DSR: number of parallel threads for SOAP API calls (null or 1 = sequential)");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config)
    {
        // Boolean.parseBoolean returns true only for "true", in any letter case. Any other text,
        // such as "yes" or "1", sets false instead of failing.
        if (cmd.hasOption("dsrAutoConfirm"))
            config.getAssaDsrDriverConfig().setAutoConfirm(Boolean.parseBoolean(cmd.getOptionValue("dsrAutoConfirm")));

        if (cmd.hasOption("dsrAutoRemove"))
            config.getAssaDsrDriverConfig().setAutoRemove(Boolean.parseBoolean(cmd.getOptionValue("dsrAutoRemove")));

        // Integer.parseInt throws NumberFormatException on text such as "two". The exception
        // leaves this method, so the dsrParallelSoapThreads switch below is then not applied.
        if (cmd.hasOption("dsrNumDataLayoutsToApplyWhenUnspecified"))
            config.getAssaDsrDriverConfig().setNumDataLayoutsToApplyWhenUnspecified(Integer.parseInt(cmd.getOptionValue("dsrNumDataLayoutsToApplyWhenUnspecified")));

        if (cmd.hasOption("dsrParallelSoapThreads"))
            config.getAssaDsrDriverConfig().setParallelSoapThreads(Integer.parseInt(cmd.getOptionValue("dsrParallelSoapThreads")));
    }
}
