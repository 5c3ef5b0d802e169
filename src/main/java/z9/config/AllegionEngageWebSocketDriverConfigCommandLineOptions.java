/*
 * Exposes seven WebSocket driver settings as "engagewsock_" command-line options and copies any
 * that were given into the WebSocket driver config held by Z9DaemonConfig. Options missing from
 * the command line leave the existing value, which may be null, untouched. The polling, ping,
 * pong, connection-age, controller-load and time-sync settings have no option here and keep
 * whatever the config already holds.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

@Obfuscate
public class AllegionEngageWebSocketDriverConfigCommandLineOptions
		implements DriverSpecificCommandLineOptions
{
	@Override
	public void addOptions(@NonNull Options options)
	{
		options.addOption("engagewsock_port", true, "Allegion Engage WebSocket server port");
		options.addOption("engagewsock_useHttps", true, "Allegion Engage WebSocket use HTTPS (true/false)");
		options.addOption("engagewsock_credentialTtlSeconds", true, "Allegion Engage WebSocket credential TTL in seconds");
		options.addOption("engagewsock_keystorePath", true, "Allegion Engage WebSocket SSL keystore path (should match Allegion ENGAGE Web Service keystore)");
		options.addOption("engagewsock_keystorePassword", true, "Allegion Engage WebSocket SSL keystore password");
		options.addOption("engagewsock_numExecutorThreads", true, "Allegion Engage WebSocket number of executor threads");
		options.addOption("engagewsock_hostname", true, "Allegion Engage WebSocket public hostname for TLS certificate CN matching");
	}

	@Override
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config)
	{
		// Fetched once and changed in place, so the daemon config must already hold a non-null
		// driver config before this runs.
		AllegionEngageWebSocketDriverConfig driverConfig = config.getAllegionEngageWebSocketDriverConfig();

		if (cmd.hasOption("engagewsock_port"))
		{
			// Integer.parseInt throws NumberFormatException for non-numeric text. Because port is
			// checked first, a bad value here stops every later option from being applied.
			driverConfig.setPort(Integer.parseInt(cmd.getOptionValue("engagewsock_port")));
		}
		if (cmd.hasOption("engagewsock_useHttps"))
		{
			// Boolean.parseBoolean returns true only for "true" in any letter case, so a value
			// such as "yes" sets false.
			driverConfig.setUseHttps(Boolean.parseBoolean(cmd.getOptionValue("engagewsock_useHttps")));
		}
		if (cmd.hasOption("engagewsock_credentialTtlSeconds"))
		{
			driverConfig.setCredentialTtlSeconds(Integer.parseInt(cmd.getOptionValue("engagewsock_credentialTtlSeconds")));
		}
		if (cmd.hasOption("engagewsock_keystorePath"))
		{
			driverConfig.setKeystorePath(cmd.getOptionValue("engagewsock_keystorePath"));
		}
		if (cmd.hasOption("engagewsock_keystorePassword"))
		{
			driverConfig.setKeystorePassword(cmd.getOptionValue("engagewsock_keystorePassword"));
		}
		if (cmd.hasOption("engagewsock_numExecutorThreads"))
		{
			// Parsed the same way as port: a non-numeric value throws, and hostname is then never
			// applied.
			driverConfig.setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("engagewsock_numExecutorThreads")));
		}
		if (cmd.hasOption("engagewsock_hostname"))
		{
			driverConfig.setHostname(cmd.getOptionValue("engagewsock_hostname"));
		}
	}
}
