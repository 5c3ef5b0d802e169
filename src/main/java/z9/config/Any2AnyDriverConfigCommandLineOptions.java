/*
 * Maps five Any2Any command-line options onto the Any2AnyDriverConfig inside Z9DaemonConfig,
 * setting each field only when its option appears. Option names do not all match field names; for
 * example, any2AnyUrl sets apiUrl.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

public class Any2AnyDriverConfigCommandLineOptions
		implements DriverSpecificCommandLineOptions
{

	@Override
	public void addOptions(@NonNull Options options)
	{
		options.addOption("any2AnyNumExecutorThreads", true, "Any2Any Loop number of executor threads");
		options.addOption("any2AnyApiKey", true, "Any2Any Loop API key");
		options.addOption("any2AnyUrl", true, "Any2Any Loop URL");
		options.addOption("any2AnyMobileAppId", true, "Any2Any Loop Mobile App ID");
		options.addOption("any2AnySiteName", true, "Any2Any Loop Site Name");
	}

	@Override
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config)
	{
		// Integer.parseInt throws NumberFormatException on non-numeric text, and because this
		// check runs first, the later options are then never applied.
		if (cmd.hasOption("any2AnyNumExecutorThreads"))
		{
			// Each branch fetches the driver config again, so getAny2AnyDriverConfig must return a
			// non-null object whenever any option is present.
			config.getAny2AnyDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("any2AnyNumExecutorThreads")));
		}

		if (cmd.hasOption("any2AnyApiKey"))
		{
			config.getAny2AnyDriverConfig().setApiKey(cmd.getOptionValue("any2AnyApiKey"));
		}

		if (cmd.hasOption("any2AnyUrl"))
		{
			config.getAny2AnyDriverConfig().setApiUrl(cmd.getOptionValue("any2AnyUrl"));
		}

		// the registered mobile app id option carries the customer id
		if (cmd.hasOption("any2AnyMobileAppId"))
		{
			config.getAny2AnyDriverConfig().setCustomerId(cmd.getOptionValue("any2AnyMobileAppId"));
		}

		if (cmd.hasOption("any2AnySiteName"))
		{
			config.getAny2AnyDriverConfig().setSiteName(cmd.getOptionValue("any2AnySiteName"));
		}

	}
}
