/*
 * Registers per-interface web server command-line options with Apache Commons CLI and later copies
 * any that were given onto WebServerConfig objects. Each interface gets the same set of option
 * names: the prefix, then a qualifier, then a suffix. The qualifier is empty for the first
 * interface and is its 1-based number for the others, so addOptions and applyCommandLine must
 * build names the same way. addOptions declares the options before parsing. applyCommandLine then
 * runs on the parsed CommandLine and changes only the settings whose options are present, leaving
 * the rest of each config as it was.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.om.cred.priv.AppPrivRole;

class WebServerCommandLineOptions
{
	/**
	 * prefix starts every option name this instance declares or reads; app is put before each help
	 * description so options of different instances can be told apart in usage output.
	 */
	private final String prefix, app;
	
	/**
	 * Number of interfaces declared by the one-argument addOptions.
	 */
	public static final int MAX_WEB_SERVERS = 3;
	
	/**
	 * One appPrivRole slot per AppPrivRole constant, so every role can be listed once; slots are
	 * numbered from 0 to this value minus 1.
	 */
	static final int MAX_WEB_APP_RESTRICTED_APP_PRIV_ROLES = AppPrivRole.values().length;
	
	public WebServerCommandLineOptions(String prefix, String app)
	{
		this.prefix = prefix;
		this.app = app;
	}
	
	public void addOptions(@NonNull Options options)
	{
		addOptions(options, MAX_WEB_SERVERS);
	}
	
	public void addOptions(@NonNull Options options, int maxWebServers)
	{
		// Index i maps to interface i+1. With prefix "ws", i=0 gives qualifier "" and options such
		// as wsport, i=1 gives "2" and ws2port, and i=2 gives ws3port.
		for (int i=0; i<maxWebServers; i++)
		{
			String qualifier = i == 0 ? "" : "" + (i + 1);
			
			// The first interface gets no "Interface N: " tag in its descriptions.
			String descriptionPrefix = i == 0 ? "" : "Interface " + (i + 1) + ": ";
			
			String appPrefix = app + ": ";
			
			// The second argument of addOption says whether the option takes a value; options
			// declared with false are plain flags that applyCommandLine only tests with hasOption.
			options.addOption(prefix + qualifier + "s", false, appPrefix + descriptionPrefix + "Use HTTPS (SSL/TLS)");
			options.addOption(prefix + qualifier + "sx", false, appPrefix + descriptionPrefix + "Don't use HTTPS (SSL/TLS) " +
					"(NOT RECOMMENDED for production use)");
			options.addOption(prefix + qualifier + "ax", false, appPrefix + descriptionPrefix + "Don't require authorization " +
					"(NOT RECOMMENDED for production use)");
			options.addOption(prefix + qualifier + "port", true, appPrefix + descriptionPrefix + "Port");
			options.addOption(prefix + qualifier + "host", true, appPrefix + descriptionPrefix + "Host (interface)");
			options.addOption(prefix + qualifier + "ks", true, appPrefix + descriptionPrefix + "Keystore");
			options.addOption(prefix + qualifier + "kspass", true, appPrefix + descriptionPrefix + "Keystore password");
			options.addOption(prefix + qualifier + "cors", false, appPrefix + descriptionPrefix + "Allow CORS");
			options.addOption(prefix + qualifier + "corsorig", true, appPrefix + descriptionPrefix + "CORS allowed origins");
			options.addOption(prefix + qualifier + "sessexp", true, appPrefix + descriptionPrefix + "Session expiration interval (ms)");
			options.addOption(prefix + qualifier + "hsessexp", true, appPrefix + descriptionPrefix + "Hard session expiration interval (ms)");
			options.addOption(prefix + qualifier + "sessmax", true, appPrefix + descriptionPrefix + "Maximum API sessions");
			options.addOption(prefix + qualifier + "maxDynamicSessions", true, appPrefix + descriptionPrefix + "Maximum dynamic (long-polling) sessions");
			options.addOption(prefix + qualifier + "maxConcurrentDynamicSessionLongPollingCalls", true, appPrefix + descriptionPrefix + "Maximum concurrent dynamic long-polling calls");
			
			// For prefix "wa" the disable flag always carries the 1-based number, so its names are
			// wa1x, wa2x and wa3x; applyCommandLine reads wa1x for the first interface to match.
			if (prefix.equals("wa"))
				options.addOption(prefix + (i+1) + "x", false, appPrefix + descriptionPrefix + "Don't enable");
			else
				options.addOption(prefix + qualifier + "x", false, appPrefix + descriptionPrefix + "Don't enable");

			options.addOption(prefix + qualifier + "y", false, appPrefix + descriptionPrefix + "Enable");
			options.addOption(prefix + qualifier + "restrictAppPrivRoles", false, appPrefix + descriptionPrefix + "Restrict AppPrivRoles");
			options.addOption(prefix + qualifier + "noEnforceRemoteAddrConsistency", false, appPrefix + descriptionPrefix + "noEnforceRemoteAddrConsistency");
			options.addOption(prefix + qualifier + "serviceUnavailableRetries", true, appPrefix + descriptionPrefix + "serviceUnavailableRetries");
			options.addOption(prefix + qualifier + "serviceUnavailableDelayBetweenRetries", true, appPrefix + descriptionPrefix + "serviceUnavailableDelayBetweenRetries");
			options.addOption(prefix + qualifier + "serviceUnavailableMaxRetrySecs", true, appPrefix + descriptionPrefix + "serviceUnavailableMaxRetrySecs");
			options.addOption(prefix + qualifier + "longRequestWarningSecs", true, appPrefix + descriptionPrefix + "longRequestWarningSecs");
			// noDOSFilter and noStrictTransportSecurity take a value, which applyCommandLine reads
			// with Boolean.parseBoolean, so presence alone does not set them to true.
			options.addOption(prefix + qualifier + "noDOSFilter", true, appPrefix + descriptionPrefix + "noDOSFilter");
			options.addOption(prefix + qualifier + "noStrictTransportSecurity", true, appPrefix + descriptionPrefix + "noStrictTransportSecurity");
			options.addOption(prefix + qualifier + "maxThreadPoolSize", true, appPrefix + descriptionPrefix + "maxThreadPoolSize");
			
			// Declares appPrivRole0, appPrivRole1 and so on, each taking one role name; they are
			// read only when restrictAppPrivRoles is also given.
			for (int j=0; j<MAX_WEB_APP_RESTRICTED_APP_PRIV_ROLES; j++)
			{
				String key = prefix + qualifier + "appPrivRole" + j;
				options.addOption(key, true, appPrefix + descriptionPrefix + "AppPrivRole " + j);
			}
			
			options.addOption(prefix + qualifier + "tempFolder", true, appPrefix + descriptionPrefix + "Temp folder");
		}
	}
	
	/**
	 * Wraps the single config in a list so it is treated as the first interface, whose option
	 * names carry no number.
	 */
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull WebServerConfig webServerConfig)
	{
		List<WebServerConfig> webServerConfigs = new ArrayList<>();
		webServerConfigs.add(webServerConfig);
		
		applyCommandLine(cmd, webServerConfigs);
	}
	
	public void applyCommandLine(@NonNull CommandLine cmd, @NonNull List<WebServerConfig> webServerConfigs)
	{
		// The list index decides which qualifier is read, so list order must match interface
		// numbering: element 0 reads the unnumbered options, element 1 the ones with 2, and so on.
		for (int i=0; i<webServerConfigs.size(); i++)
		{
			String qualifier = i == 0 ? "" : "" + (i + 1);
			
			WebServerConfig webServerConfig = webServerConfigs.get(i);
			
			applyCommandLine(cmd, webServerConfig, prefix, qualifier);
		}
	}
	
	private static void applyCommandLine(@NonNull CommandLine cmd, @NonNull WebServerConfig webServerConfig, @NonNull String prefix, @NonNull String qualifier)
	{
		// Numeric values go through Integer.parseInt, so a non-numeric or out-of-range value
		// throws NumberFormatException and stops processing of the remaining options for this and
		// any later configs.
		if (cmd.hasOption(prefix + qualifier + "port"))
			webServerConfig.setListenPort(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "port")));
		
		if (cmd.hasOption(prefix + qualifier + "host"))
			webServerConfig.setListenHost(cmd.getOptionValue(prefix + qualifier + "host"));
		
		if (cmd.hasOption(prefix + qualifier + "s"))
			webServerConfig.setUseHttps(true);
		
		// sx is checked after s, so if both are given HTTPS ends up off.
		if (cmd.hasOption(prefix + qualifier + "sx"))
			webServerConfig.setUseHttps(false);
		
		// Only turns authorization off; with ax absent the config keeps whatever value it already
		// had.
		if (cmd.hasOption(prefix + qualifier + "ax"))
			webServerConfig.setUseAuthorization(false);
		
		if (cmd.hasOption(prefix + qualifier + "ks"))
			webServerConfig.getKeystoreConfig().setKeystore(cmd.getOptionValue(prefix + qualifier + "ks"));
		
		if (cmd.hasOption(prefix + qualifier + "kspass"))
			webServerConfig.getKeystoreConfig().setKeystorePassword(cmd.getOptionValue(prefix + qualifier + "kspass"));
		
		if (cmd.hasOption(prefix + qualifier + "cors"))
			webServerConfig.setAllowCors(true);
		
		if (cmd.hasOption(prefix + qualifier + "corsorig"))
		{
			String corsAllowedOrigins = cmd.getOptionValue(prefix + qualifier + "corsorig");
			
			// The literal word ASTERISK is turned into the * wildcard; any other value is stored
			// as given.
			if (corsAllowedOrigins.equals("ASTERISK"))
				corsAllowedOrigins = "*";
			
			webServerConfig.setCorsAllowedOrigins(corsAllowedOrigins);
		}
		
		if (cmd.hasOption(prefix + qualifier + "sessexp"))
			webServerConfig.setApiSessionExpirationInterval(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "sessexp")));
		
		if (cmd.hasOption(prefix + qualifier + "hsessexp"))
			webServerConfig.setHardApiSessionExpirationInterval(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "hsessexp")));
		
		if (cmd.hasOption(prefix + qualifier + "sessmax"))
			webServerConfig.setMaxApiSessions(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "sessmax")));
		
		if (cmd.hasOption(prefix + qualifier + "maxDynamicSessions"))
			webServerConfig.setMaxDynamicSessions(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "maxDynamicSessions")));
		
		if (cmd.hasOption(prefix + qualifier + "maxConcurrentDynamicSessionLongPollingCalls"))
			webServerConfig.setMaxConcurrentDynamicSessionLongPollingCalls(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "maxConcurrentDynamicSessionLongPollingCalls")));
		
		// For prefix wa the first interface is disabled by wa1x, matching the names addOptions
		// declares for that prefix; other prefixes and later interfaces use the qualifier followed
		// by x.
		if (prefix.equals("wa") && qualifier.isEmpty())
		{
			if (cmd.hasOption(prefix + "1x"))
				webServerConfig.setEnabled(false);
		}
		else if (cmd.hasOption(prefix + qualifier + "x"))
			webServerConfig.setEnabled(false);
		
		if (cmd.hasOption(prefix + qualifier + "x"))
			webServerConfig.setEnabled(false);
		
		// y is checked after the disable checks, so giving both a disable and the enable flag
		// leaves the interface enabled.
		if (cmd.hasOption(prefix + qualifier + "y"))
			webServerConfig.setEnabled(true);
		
		// The role list is cleared before being rebuilt, so it holds only the roles given on this
		// command line; with no appPrivRole options it ends up empty while restriction is on.
		if (cmd.hasOption(prefix + qualifier + "restrictAppPrivRoles"))
		{
			webServerConfig.setRestrictAppPrivRoles(true);
			webServerConfig.getAppPrivRoles().clear();
			
			for (int i=0; i<MAX_WEB_APP_RESTRICTED_APP_PRIV_ROLES; i++)
			{
				// Each slot is checked on its own, so gaps are allowed: appPrivRole0 and
				// appPrivRole2 without appPrivRole1 still add two roles.
				String key = prefix + qualifier + "appPrivRole" + i;
				
				if (cmd.hasOption(key))
				{
					String value = cmd.getOptionValue(key);
					// valueOf needs the exact constant name and throws IllegalArgumentException
					// for any other text, including a name in different letter case.
					AppPrivRole appPrivRole = AppPrivRole.valueOf(value);
					webServerConfig.getAppPrivRoles().add(appPrivRole);
				}
			}
		}
		
		if (cmd.hasOption(prefix + qualifier + "noEnforceRemoteAddrConsistency"))
			webServerConfig.setNoEnforceRemoteAddrConsistency(true);
		
		if (cmd.hasOption(prefix + qualifier + "serviceUnavailableRetries"))
			webServerConfig.setServiceUnavailableRetries(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "serviceUnavailableRetries")));
		
		if (cmd.hasOption(prefix + qualifier + "serviceUnavailableDelayBetweenRetries"))
			webServerConfig.setServiceUnavailableDelayBetweenRetries(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "serviceUnavailableDelayBetweenRetries")));
		
		if (cmd.hasOption(prefix + qualifier + "serviceUnavailableMaxRetrySecs"))
			webServerConfig.setServiceUnavailableMaxRetrySecs(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "serviceUnavailableMaxRetrySecs")));
		
		if (cmd.hasOption(prefix + qualifier + "longRequestWarningSecs"))
			webServerConfig.setLongRequestWarningSecs(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "longRequestWarningSecs")));
		
		// parseBoolean gives true only for "true" in any letter case; any other value, including a
		// misspelling, sets false.
		if (cmd.hasOption(prefix + qualifier + "noDOSFilter"))
			webServerConfig.setNoDOSFilter(Boolean.parseBoolean(cmd.getOptionValue(prefix + qualifier + "noDOSFilter")));
		
		if (cmd.hasOption(prefix + qualifier + "noStrictTransportSecurity"))
			webServerConfig.setNoStrictTransportSecurity(Boolean.parseBoolean(cmd.getOptionValue(prefix + qualifier + "noStrictTransportSecurity")));
		
		if (cmd.hasOption(prefix + qualifier + "maxThreadPoolSize"))
			webServerConfig.setMaxThreadPoolSize(Integer.parseInt(cmd.getOptionValue(prefix + qualifier + "maxThreadPoolSize")));
		
		// The path string is passed to the config unchanged.
		if (cmd.hasOption(prefix + qualifier + "tempFolder"))
			webServerConfig.setTempFolder(cmd.getOptionValue(prefix + qualifier + "tempFolder"));
	}
}
