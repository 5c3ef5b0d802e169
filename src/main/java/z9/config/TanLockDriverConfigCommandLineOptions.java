/*
 * Registers two TANlock driver command-line options and copies any that were given into the daemon
 * configuration's TANlock driver settings. addOptions must register them on the Options used for
 * parsing before applyCommandLine reads the parsed CommandLine. An option that is not given leaves
 * the configured value unchanged.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class TanLockDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
	public TanLockDriverConfigCommandLineOptions() {
	}
	
    @Override
    public void addOptions(@NonNull Options options) {
		options.addOption("tanlock_numExecutorThreads",true,"TANlock number of executor threads");
		options.addOption("tanlock_tunnelServiceUrl",true,"TANlock z9-proxy-tunnel cloud service base URL");
	}
	
    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
        if (cmd.hasOption("tanlock_numExecutorThreads")) {
            // Integer.parseInt throws NumberFormatException on non-numeric text such as "four", so
            // a bad thread count makes this call fail instead of falling back to a default.
            config.getTanLockDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("tanlock_numExecutorThreads")));
        }
        if (cmd.hasOption("tanlock_tunnelServiceUrl")) {
            config.getTanLockDriverConfig().setTunnelServiceUrl(cmd.getOptionValue("tanlock_tunnelServiceUrl"));
        }
	}
}
