/*
 * Registers the Allegion ENGAGE command-line options and copies any that were given into the
 * daemon configuration's Allegion ENGAGE driver settings. addOptions must have added these options
 * to the Options used to parse cmd before applyCommandLine runs. Options not given leave the
 * existing values untouched. Setting the register-site host address also fills the SP core
 * embedded firmware update host when that is blank, using the address without its http or https
 * scheme.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class AllegionEngageDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
	/**
	 * Used only to report the firmware host that is derived automatically.
	 */
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(AllegionEngageDriverConfigCommandLineOptions.class, "z9.config", "AllegionEngageDriverConfigCommandLineOptions");

	@Override
	public void addOptions(@NonNull final Options options) {
		// Fifteen options are registered; each takes a value except engageSamSim, which is a bare
		// flag.
		options.addOption("engageSiteKey", true, "Allegion ENGAGE site key");
		options.addOption("engageSiteSoftwareKey", true, "Allegion ENGAGE site software key");
		options.addOption("engageRegisterSiteDefaultHostAddress", true, "Allegion ENGAGE default host address, when registering a site");
		options.addOption("engageUseVirtualControllers", true, "Allegion ENGAGE use virtual controllers");
		options.addOption("engageMaxDevicesPerVirtualController", true, "Allegion ENGAGE max devices per virtual controller");
		options.addOption("engageSamApiHost", true, "Allegion ENGAGE SAM API host");
		options.addOption("engageSamApiPort", true, "Allegion ENGAGE SAM API port");
		options.addOption("engageSamApiUseHttps", true, "Allegion ENGAGE SAM API use HTTPS (true/false)");
		options.addOption("engageSamServerSyncIntervalSeconds", true, "Allegion ENGAGE SAM sync interval (seconds)");
		options.addOption("engageAutoCreateVirtualControllers", true, "Allegion ENGAGE auto-create virtual controllers (true/false)");
		options.addOption("engageNumDataLayoutsToApplyWhenUnspecified", true, "Allegion ENGAGE number of card formats to apply when unspecified by the credential");
		options.addOption("engageSamSim", false, "Allegion ENGAGE run embedded SAM simulator");
		options.addOption("engageFirmwareUpdateHost", true, "Allegion ENGAGE firmware update host");
		options.addOption("engageNumExecutorThreads", true, "Allegion ENGAGE number of executor threads");
		options.addOption("engageClearPasswordAfterUnauthorizedSeconds", true, "Allegion ENGAGE clear the SAM password after this many seconds of nothing but 401 responses (0 = never, the default)");
	}

	@Override
	public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config) {
		// Each branch fetches the driver config from config again, so
		// config.getAllegionEngageDriverConfig() must not return null whenever any option is
		// given. The branches run in order, so a parse failure in one leaves earlier options
		// applied and later ones unapplied.
		if (cmd.hasOption("engageSiteKey")) {
			config.getAllegionEngageDriverConfig().setSiteKey(cmd.getOptionValue("engageSiteKey"));
		}
		if (cmd.hasOption("engageSiteSoftwareKey")) {
			config.getAllegionEngageDriverConfig().setSiteSoftwareKey(cmd.getOptionValue("engageSiteSoftwareKey"));
		}
		if (cmd.hasOption("engageRegisterSiteDefaultHostAddress")) {
			config.getAllegionEngageDriverConfig().setRegisterSiteDefaultHostAddress(cmd.getOptionValue("engageRegisterSiteDefaultHostAddress"));

			// Set the firmware host for the Allegion Engage readers to the same base address.
			if (NullSafe.isNullOrBlank(config.getSpCoreDriverConfig().getEmbeddedConfig().getAllegionEngageFirmwareUpdateHost())) {
				// Reads back the value stored just above, which is the raw command-line text.
				String registerSiteDefaultHostAddress = config.getAllegionEngageDriverConfig().getRegisterSiteDefaultHostAddress();
				if (registerSiteDefaultHostAddress.startsWith("https://")) {
					registerSiteDefaultHostAddress = registerSiteDefaultHostAddress.substring("https://".length());
				} else if (registerSiteDefaultHostAddress.startsWith("http://")) {
					registerSiteDefaultHostAddress = registerSiteDefaultHostAddress.substring("http://".length());
				}

				logger.info("Automatically setting SpCoreDriverConfig.embeddedConfig.allegionEngageFirmwareUpdateHost to: " + registerSiteDefaultHostAddress);

				// This writes the SP core embedded config, not this driver's own
				// firmwareUpdateHost, which only the engageFirmwareUpdateHost option sets.
				config.getSpCoreDriverConfig().getEmbeddedConfig().setAllegionEngageFirmwareUpdateHost(registerSiteDefaultHostAddress);
			}
		}
		if (cmd.hasOption("engageUseVirtualControllers")) {
			// Boolean.parseBoolean yields true only for "true" in any letter case; "yes", "1" or
			// an empty value all give false rather than an error.
			config.getAllegionEngageDriverConfig().setUseVirtualControllers((Boolean.parseBoolean(cmd.getOptionValue("engageUseVirtualControllers"))));
		}
		if (cmd.hasOption("engageMaxDevicesPerVirtualController")) {
			// Integer.parseInt throws NumberFormatException on text such as "ten" or on a value
			// beyond the int range, which stops the remaining branches.
			config.getAllegionEngageDriverConfig().setMaxDevicesPerVirtualController(Integer.parseInt(cmd.getOptionValue("engageMaxDevicesPerVirtualController")));
		}
		if (cmd.hasOption("engageSamApiHost")) {
			config.getAllegionEngageDriverConfig().setSamApiHost(cmd.getOptionValue("engageSamApiHost"));
		}
		if (cmd.hasOption("engageSamApiPort")) {
			config.getAllegionEngageDriverConfig().setSamApiPort(Integer.parseInt(cmd.getOptionValue("engageSamApiPort")));
		}
		if (cmd.hasOption("engageSamApiUseHttps")) {
			config.getAllegionEngageDriverConfig().setSamApiUseHttps((Boolean.parseBoolean(cmd.getOptionValue("engageSamApiUseHttps"))));
		}
		if (cmd.hasOption("engageSamServerSyncIntervalSeconds")) {
			config.getAllegionEngageDriverConfig().setSamServerSyncIntervalSeconds((Integer.parseInt(cmd.getOptionValue("engageSamServerSyncIntervalSeconds"))));
		}
		if (cmd.hasOption("engageAutoCreateVirtualControllers")) {
			config.getAllegionEngageDriverConfig().setAutoCreateVirtualControllers((Boolean.parseBoolean(cmd.getOptionValue("engageAutoCreateVirtualControllers"))));
		}
		if (cmd.hasOption("engageNumDataLayoutsToApplyWhenUnspecified")) {
			config.getAllegionEngageDriverConfig().setNumDataLayoutsToApplyWhenUnspecified(Integer.parseInt(cmd.getOptionValue("engageNumDataLayoutsToApplyWhenUnspecified")));
		}
		// A flag with no value: its presence turns the simulator on, and nothing here can turn it
		// off.
		if (cmd.hasOption("engageSamSim")) {
			config.getAllegionEngageDriverConfig().setSamSim(true);
		}
		if (cmd.hasOption("engageFirmwareUpdateHost")) {
			config.getAllegionEngageDriverConfig().setFirmwareUpdateHost(cmd.getOptionValue("engageFirmwareUpdateHost"));
		}
		if (cmd.hasOption("engageNumExecutorThreads")) {
			config.getAllegionEngageDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("engageNumExecutorThreads")));
		}
		if (cmd.hasOption("engageClearPasswordAfterUnauthorizedSeconds")) {
			// Parsed the same way as the other counts; a negative number is stored as given, since
			// nothing here checks the range.
			config.getAllegionEngageDriverConfig().setClearPasswordAfterUnauthorizedSeconds(Integer.parseInt(cmd.getOptionValue("engageClearPasswordAfterUnauthorizedSeconds")));
		}
	}
}
