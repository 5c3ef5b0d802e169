/*
 * Registers nine options with Apache Commons CLI, each taking a value. applyCommandLine copies
 * every option that is present into the driver config taken from the Z9DaemonConfig. An absent
 * option leaves the matching field unchanged, so on a new config it stays null. This class
 * supplies none of the defaults its help text mentions.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Command-line options for the Dormakaba ePlex driver.
 *
 * The API options configure the shared (driver-level) connection
 * (see {@link DormakabaEPlexDriverConfig}).
 */
@Obfuscate
public class DormakabaEPlexDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {

	@Override
	public void addOptions(@NonNull Options options) {
		// Each option is registered with hasArg true, so a value must follow every flag.
		options.addOption("dormakabaEPlexApiUrl", true,
				"dormakaba ePlex OEM API base URL, for the shared (driver-level) connection; its host is also the MQTT broker host");
		options.addOption("dormakabaEPlexApiClientId", true,
				"dormakaba ePlex OEM API client ID, for the shared (driver-level) connection");
		options.addOption("dormakabaEPlexApiClientSecret", true,
				"dormakaba ePlex OEM API client secret, for the shared (driver-level) connection");
		options.addOption("dormakabaEPlexMqttBrokerPort", true,
				"dormakaba ePlex MQTT broker port (default 8883)");
		options.addOption("dormakabaEPlexMqttClientId", true,
				"dormakaba ePlex MQTT client ID base (default derived from the node UUID and host name)");
		options.addOption("dormakabaEPlexMqttUseSsl", true,
				"dormakaba ePlex MQTT over TLS (true/false, default true)");
		options.addOption("dormakabaEPlexNumExecutorThreads", true,
				"dormakaba ePlex number of executor threads");
		options.addOption("dormakabaEPlexTunnelServiceUrl", true,
				"dormakaba ePlex z9-proxy-tunnel tunnel-service base URL, for controllers addressed host@gateway-id");
		options.addOption("dormakabaEPlexTunnelStreamProxy", true,
				"dormakaba ePlex z9-proxy-tunnel stream (CONNECT) listener host:port, for the MQTT broker of controllers addressed host@gateway-id");
	}

	@Override
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config) {
		// Fetched once and reused. The Z9DaemonConfig must already hold this driver config,
		// because every present option writes to it.
		DormakabaEPlexDriverConfig driverConfig = config.getDormakabaEPlexDriverConfig();
		if (cmd.hasOption("dormakabaEPlexApiUrl")) {
			driverConfig.setApiUrl(cmd.getOptionValue("dormakabaEPlexApiUrl"));
		}
		if (cmd.hasOption("dormakabaEPlexApiClientId")) {
			driverConfig.setApiClientId(cmd.getOptionValue("dormakabaEPlexApiClientId"));
		}
		if (cmd.hasOption("dormakabaEPlexApiClientSecret")) {
			driverConfig.setApiClientSecret(cmd.getOptionValue("dormakabaEPlexApiClientSecret"));
		}
		if (cmd.hasOption("dormakabaEPlexMqttBrokerPort")) {
			// Integer.parseInt throws NumberFormatException for text such as 8883x. The URL and
			// credential options handled above stay applied, and the options below are skipped.
			driverConfig.setMqttBrokerPort(Integer.parseInt(cmd.getOptionValue("dormakabaEPlexMqttBrokerPort")));
		}
		if (cmd.hasOption("dormakabaEPlexMqttClientId")) {
			driverConfig.setMqttClientId(cmd.getOptionValue("dormakabaEPlexMqttClientId"));
		}
		if (cmd.hasOption("dormakabaEPlexMqttUseSsl")) {
			// Boolean.parseBoolean returns true only for "true" in any letter case. So "yes" or
			// "1" turn TLS off instead of causing an error.
			driverConfig.setMqttUseSsl(Boolean.parseBoolean(cmd.getOptionValue("dormakabaEPlexMqttUseSsl")));
		}
		if (cmd.hasOption("dormakabaEPlexNumExecutorThreads")) {
			driverConfig.setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("dormakabaEPlexNumExecutorThreads")));
		}
		if (cmd.hasOption("dormakabaEPlexTunnelServiceUrl")) {
			driverConfig.setTunnelServiceUrl(cmd.getOptionValue("dormakabaEPlexTunnelServiceUrl"));
		}
		if (cmd.hasOption("dormakabaEPlexTunnelStreamProxy")) {
			driverConfig.setTunnelStreamProxy(cmd.getOptionValue("dormakabaEPlexTunnelStreamProxy"));
		}
	}

}
