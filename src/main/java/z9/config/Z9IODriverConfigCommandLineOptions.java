/*
 * Registers the I/O driver's two command-line switches and copies any that were given into the
 * daemon's driver config. addOptions must run on the Options before parsing so that the parser
 * recognises them.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

//region class Z9IODriverConfigCommandLineOptions
public class Z9IODriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

    @Override public void addOptions(@NonNull Options options) {
        options.addOption("sim", false, "Z9 I/O Driver simulation mode");
        options.addOption("simclass", true, "Z9 I/O Driver simulation class name");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd,
                                 @NonNull Z9DaemonConfig config) {
        // Sets a value only when the option is present, so the flag can turn simulation on but
        // never off, and an absent option keeps the existing value.
        if (cmd.hasOption("sim"))
            config.getZ9IODriverConfig().setSimulation(true);
        if (cmd.hasOption("simclass"))
            config.getZ9IODriverConfig().setSimulationClassName(cmd.getOptionValue("simclass"));
    }
}
//endregion class Z9IODriverConfigCommandLineOptions
