/*
 * Adds two options for the HTTP publisher. When an option is present, its value is written into
 * the publisher config held by the daemon config; an absent option leaves that config as it was.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class IpcHttpPublisherConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
    @Override
    public void addOptions(@NonNull Options options) {
        options.addOption("ipchttp_port", true, "IpcHttpPublisher: listen port (default 9000)");
        options.addOption("ipchttp_advertiseHost", true,
                "IpcHttpPublisher: host this service advertises via Redis (default: ECS task metadata, then InetAddress)");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        if (cmd.hasOption("ipchttp_port")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric port. It checks no
            // range, so a value such as -1 is stored as given.
            config.getIpcHttpPublisherConfig().setPort(Integer.parseInt(cmd.getOptionValue("ipchttp_port")));
        }
        if (cmd.hasOption("ipchttp_advertiseHost")) {
            config.getIpcHttpPublisherConfig().setAdvertiseHost(cmd.getOptionValue("ipchttp_advertiseHost"));
        }
    }
}
