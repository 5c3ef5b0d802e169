/*
 * Registers the axisPacsNumExecutorThreads switch and, when it is present, parses its value as an
 * integer into the daemon's AxisPacsDriverConfig. Without the switch, the stored value is left
 * alone.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class AxisPacsDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    @Override
    public void addOptions(@NonNull Options options)
    {
        options.addOption("axisPacsNumExecutorThreads", true, "AXIS PACS number of executor threads");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config)
    {
        if (cmd.hasOption("axisPacsNumExecutorThreads"))
        {
            // Integer.parseInt rejects text that is not a number with a NumberFormatException,
            // which passes on to the caller; a value such as "4" sets a count of 4.
            config.getAxisPacsDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("axisPacsNumExecutorThreads")));
        }
    }
}
