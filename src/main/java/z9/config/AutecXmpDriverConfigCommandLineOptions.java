/*
 * Registers two XMP switches and writes the value of each one present on the command line into the
 * daemon's AutecXmpDriverConfig. A switch that is missing leaves the existing value in place.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class AutecXmpDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    @Override
    public void addOptions(@NonNull Options options)
    {
        options.addOption("xmp_NumExecutorThreads", true, "Autec XMP number of executor threads");
        options.addOption("xmp_tunnelServiceUrl", true, "Autec XMP z9-proxy-tunnel cloud service base URL");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config)
    {
        if (cmd.hasOption("xmp_NumExecutorThreads"))
        {
            // Integer.parseInt throws NumberFormatException for text that is not a number. The
            // exception leaves this method, so the tunnel URL switch below is then not applied.
            config.getAutecXmpDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("xmp_NumExecutorThreads")));
        }
        if (cmd.hasOption("xmp_tunnelServiceUrl"))
        {
            // The URL is stored exactly as given, with no format check.
            config.getAutecXmpDriverConfig().setTunnelServiceUrl(cmd.getOptionValue("xmp_tunnelServiceUrl"));
        }
    }
}
