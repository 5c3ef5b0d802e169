/*
 * Registers seven BACnet driver options with Apache Commons CLI and copies any that were given
 * onto the daemon config's BacnetDriverConfig. addOptions must run on the Options used for parsing
 * before applyCommandLine reads the resulting CommandLine. An option left off the command line
 * leaves that field as it was.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Command line Argument options for BacnetDriverConfig
 */
@Obfuscate
public class BacnetDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
	@Override
	public void addOptions(@NonNull final Options options)
	{
		// The true flag makes each option take a value; the defaults quoted here are help text
		// only, and no code in this class assigns them.
		options.addOption("bacnet_listenPort", true, "BACnet/IP UDP listen port (default 47808)");
		options.addOption("bacnet_bindAddress", true, "Local address the BACnet socket binds to (default 0.0.0.0)");
		options.addOption("bacnet_broadcastAddress", true, "BACnet/IP segment broadcast address for Who-Is (default 255.255.255.255)");
		options.addOption("bacnet_broadcastPort", true, "BACnet/IP broadcast port (default 47808)");
		options.addOption("bacnet_pollIntervalSeconds", true, "Seconds between BACnet sensor poll cycles (default 5)");
		options.addOption("bacnet_covLifetimeSeconds", true, "SubscribeCOV lifetime in seconds (default 300)");
		options.addOption("bacnet_numExecutorThreads", true, "BACnet driver executor thread count (default 2)");
	}

	@Override
	public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config)
	{
		// Every setter below writes to this one object taken from config.
		final BacnetDriverConfig bacnetConfig = config.getBacnetDriverConfig();

		// Integer.parseInt throws NumberFormatException on a value like "abc", so a bad
		// bacnet_broadcastPort stops the method after listenPort and both addresses are already
		// set.
		if(cmd.hasOption("bacnet_listenPort")) {
			bacnetConfig.setListenPort(Integer.parseInt(cmd.getOptionValue("bacnet_listenPort")));
		}
		if(cmd.hasOption("bacnet_bindAddress")) {
			// Address strings are stored as given, without parsing.
			bacnetConfig.setBindAddress(cmd.getOptionValue("bacnet_bindAddress"));
		}
		if(cmd.hasOption("bacnet_broadcastAddress")) {
			bacnetConfig.setBroadcastAddress(cmd.getOptionValue("bacnet_broadcastAddress"));
		}
		if(cmd.hasOption("bacnet_broadcastPort")) {
			bacnetConfig.setBroadcastPort(Integer.parseInt(cmd.getOptionValue("bacnet_broadcastPort")));
		}
		if(cmd.hasOption("bacnet_pollIntervalSeconds")) {
			bacnetConfig.setPollIntervalSeconds(Integer.parseInt(cmd.getOptionValue("bacnet_pollIntervalSeconds")));
		}
		if(cmd.hasOption("bacnet_covLifetimeSeconds")) {
			bacnetConfig.setCovLifetimeSeconds(Integer.parseInt(cmd.getOptionValue("bacnet_covLifetimeSeconds")));
		}
		// Any int, including 0 or a negative value, is stored unchanged.
		if(cmd.hasOption("bacnet_numExecutorThreads")) {
			bacnetConfig.setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("bacnet_numExecutorThreads")));
		}
	}
}
