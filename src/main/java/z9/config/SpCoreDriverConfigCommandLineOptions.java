/*
 * Declares the SP-Core options on an Apache Commons CLI Options set, then copies the values found
 * in a parsed CommandLine into the daemon configuration. addOptions runs first and states, for
 * each name, whether it is a bare flag or needs a value. applyCommandLine then tests each name and
 * writes to one of three places: the SP-Core driver config, its keystore config, or its embedded
 * config. An option that is absent leaves its field as it was, so defaults must already be in the
 * config. Where two options write the same field, the one tested later wins.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Holds the command line options for SP-Core.
 */
public class SpCoreDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions {
    /**
     * Holds no state; both methods work only on the objects handed to them, so one instance can
     * serve any number of parses.
     */
    public SpCoreDriverConfigCommandLineOptions() {
    }

    /**
     * Registers every SP-Core option on the shared Options object so the parser accepts them. An
     * option missing here is not applied by applyCommandLine, because that method only sees names
     * the parser knew about.
     */
    @Override
    public void addOptions(@NonNull final Options options) {
        // The boolean argument to addOption is hasArg: false makes a bare flag whose presence
        // alone counts, true makes the parser demand a value after the name, such as
        // "-splistenport 9000".
        options.addOption("spsim", false, "SP-Core Z9 I/O simulation mode");
        // Paired with spsim as a pair of flags on one field; applyCommandLine tests spsim first,
        // so giving both ends with simulation off.
        options.addOption("spsimx", false, "Don't use SP-Core Z9 I/O simulation mode");
        // Takes a class name as text; it is stored as given and not checked or loaded here.
        options.addOption("spsimclass", true, "SP-Core Z9 I/O simulation class name");

        // The value is read with Integer.parseInt, so it must be a plain decimal integer such as
        // 9000 or parsing throws.
        options.addOption("splistenport", true, "SP-Core listen port");
        // Despite taking a value, this is read with Boolean.parseBoolean: "true" in any letter
        // case turns it on, and any other text, "yes" included, turns it off.
        options.addOption("spUseSSL", true,"SP-Core use SSL (true or false)");
        options.addOption("spSecondaryTakeoverUseHTTPS", true,"SP-Core use HTTPS to takeover secondary controllers (true or false)");
        // Declared without a value, so the parser gives no argument to read and applyCommandLine
        // falls back to "true" whenever the flag appears.
        options.addOption("spSecondaryTakeoverValidateCert", false,"SP-Core validate secondary Cert when takeover secondary controllers (true or false)");
        options.addOption("spSecondaryConnectToAddress", true,"SP-Core address for secondary controllers to connect back to after takeover");

        //deprecated
        options.addOption("spSlaveTakeoverUseHTTPS", true,"SP-Core use HTTPS to takeover secondary controllers (true or false) - deprecated, use spSecondaryTakeoverUseHTTPS");
        // These older names write the same fields as the spSecondary options above; they remain
        // accepted alongside the newer names.
        options.addOption("spSlaveTakeoverValidateCert", false,"SP-Core validate secondary Cert when takeover secondary controllers (true or false) - deprecated, use spSecondaryTakeoverValidateCert");
        options.addOption("spSlaveConnectToAddress", true,"SP-Core address for secondary controllers to connect back to after takeover - deprecated, use spSecondaryConnectToAddress");

        // The keystore path and its password go to the keystore settings nested inside the SP-Core
        // driver config, not to the driver config itself.
        options.addOption("spks", true, "SP-Core Authentication: Keystore");
        options.addOption("spkspass", true, "SP-Core Authentication: Keystore password");
        // Bare flags like this one can only switch a setting on; there is no command line form
        // that switches it back off.
        options.addOption("spNoOutboundConnections", false, "SP-Core: no outbound connections");
        options.addOption("spNoTakeover", false, "SP-Core: no takeover");
        // The stated default is not set here: when the option is absent, applyCommandLine leaves
        // the field with whatever value the config already holds.
        options.addOption("spNoDownloadPII", true, "SP-Core no download PII to controllers (true or false) - default is true");
        options.addOption("spStrictFirmwareVersionSecurity", true, "SP-Core strict firmware version security checking (true or false) - default is true");
        options.addOption("spAutoAddUnknown", true,
                          "SP-Core auto-add unknown controllers (true or false) - default is false");

        // Stored as a plain string; no check is made here that the directory exists.
        options.addOption("spBackupUploadDir", true,
                          "SP-Core backup upload directory");
        // Both this and the next option are read with Integer.parseInt, so values must be decimal
        // integers.
        options.addOption("spNumExecutorThreads", true, "SP-Core number of executor threads");
        options.addOption("spLongProcessingWarningSecs", true, "SP-Core log warning if " +
                "processing takes longer than this many seconds");
        //embedded command line options
        options.addOption("spembed", false, "SP-Core embedded mode");
        // Counterpart of spembed; spembedx is tested second, so giving both leaves embedded mode
        // off.
        options.addOption("spembedx", false, "Don't use SP-Core embedded mode");
        // This option and spembed_dir write straight to the SP-Core driver config; the spm_
        // options below all write to its nested embedded config.
        options.addOption("spembed_delete", false, "SP-Core: delete dbFilename");
        options.addOption("spembed_dir", true, "SP-Core: embedded execution dir");
        // The five database file name options each fill a separate field, so one can be set
        // without the others.
        options.addOption("spm_dbFilename", true, "SP-Core embedded parameter: dbFilename");
        options.addOption("spm_dbFilename_Evt", true, "SP-Core embedded parameter: dbFilename_Evt");
        options.addOption("spm_dbFilename_Notification", true, "SP-Core embedded parameter: dbFilename_Notification");
        options.addOption("spm_dbFilename_Incident", true, "SP-Core embedded parameter: dbFilename_Incident");
        options.addOption("spm_dbFilename_VideoClip", true, "SP-Core embedded parameter: dbFilename_VideoClip");
        options.addOption("spm_webAppHost", true, "SP-Core embedded parameter: webAppHost");
        // The port options in this group are read as integers; the host options are stored as
        // text.
        options.addOption("spm_webAppPort", true, "SP-Core embedded parameter: webAppHostPort");
        options.addOption("spm_webApp2Host", true, "SP-Core embedded parameter: webApp2Host");
        options.addOption("spm_webApp2Port", true, "SP-Core embedded parameter: webApp2HostPort");
        options.addOption("spm_webAppDir", true, "SP-Core embedded parameter: webAppDir");
        // These four webApp flags take no value; being present sets their field to true.
        options.addOption("spm_webAppNoAuth", false, "SP-Core embedded parameter: webAppNoAuth");
        options.addOption("spm_webApp2NoAuth", false, "SP-Core embedded parameter: webApp2NoAuth");
        options.addOption("spm_webAppUseHttps", false, "SP-Core embedded parameter: webAppUseHttps");
        options.addOption("spm_webApp2UseHttps", false, "SP-Core embedded parameter: webApp2UseHttps");
        options.addOption("spm_webAppKeysSubDir", true, "SP-Core embedded parameter: webAppKeysSubDir");
        // Parsed with Integer.parseInt; a value that is not a number stops the whole apply step.
        options.addOption("spm_webAppMaxThreads", true, "SP-Core embedded parameter: webAppMaxThreads");
        options.addOption("spm_hostAddress", true, "SP-Core embedded parameter: hostAddress");
        options.addOption("spm_remoteHost", true, "SP-Core remote embedded execution: host");
        options.addOption("spm_remotePort", true, "SP-Core remote embedded execution: port");
        options.addOption("spm_remoteUsername", true, "SP-Core remote embedded execution: username");
        // Stored as given, like the username; the value is visible to anything that can read the
        // process arguments.
        options.addOption("spm_remotePassword", true, "SP-Core remote embedded execution: password");
        options.addOption("spm_hostPort", true, "SP-Core embedded parameter: hostPort");
        options.addOption("spm_hostDriverUseSSL", true, "SP-Core embedded parameter: hostDriverUseSSL");
        options.addOption("spm_hostDriverListenPort", true, "SP-Core host driver listen port");
        options.addOption("spm_hostDriverListenUseSSL", true, "SP-Core embedded parameter: hostDriverListenUseSSL");
        options.addOption("spm_networkInterfacesPath", true, "SP-Core embedded parameter: networkInterfacesPath");
        // The aperio run and SSL options are bare flags, while aperioDriverAutoAdd on the line
        // after next takes a true/false value.
        options.addOption("spm_aperioDriverRun", false, "SP-Core embedded parameter: aperioDriverRun");
        options.addOption("spm_aperioDriverUseSSL", false, "SP-Core embedded parameter: aperioDriverUseSSL");
        options.addOption("spm_aperioDriverAutoAdd", true, "SP-Core embedded parameter: aperioDriverAutoAdd");
        options.addOption("spm_hidRs485DriverRun", false, "SP-Core embedded parameter: hidRs485DriverRun");
        options.addOption("spm_noUnitTests", false, "SP-Core embedded parameter: noUnitTests");
        // The value must exactly match the name of a DevMod constant, letter case included,
        // because it is converted with Enum.valueOf.
        options.addOption("spm_spCoreDevMod", true, "SP-Core embedded parameter: spCoreDevMod");
        options.addOption("spm_spCoreDevUse", true, "SP-Core embedded parameter: spCoreDevUse");
        // Takes a value read with Boolean.parseBoolean, so only "true" in any letter case sets the
        // field.
        options.addOption("spm_noDevCreationTemplateType", true, "SP-Core embedded parameter: noDevCreationTemplateType (if true)");
        options.addOption("spm_licenseFile", true, "SP-Core embedded parameter: licenseFile");
        options.addOption("spm_licenseFolder", true, "SP-Core embedded parameter: licenseFolder");
        options.addOption("spm_keysDir", true, "SP-Core embedded parameter: keysDir");
        options.addOption("spm_logFileDir", true, "SP-Core embedded parameter: logFileDir");
        options.addOption("spm_noLogToStdOut", false, "SP-Core embedded parameter: noLogToStdOut");
        // Each of the three allegionEngage options fills its own embedded-config field; the two
        // count and interval options are parsed as integers and the host is stored as text.
        options.addOption("spm_allegionEngageOverrideDbDownloadIntervalMinutes", true, "SP-Core embedded parameter: allegionEngageOverrideDbDownloadIntervalMinutes");
        options.addOption("spm_allegionEngageFirmwareUpdateHost", true, "SP-Core embedded parameter: allegionEngageFirmwareUpdateHost");
        options.addOption("spm_allegionEngageNumDataLayoutsToApplyWhenUnspecified", true, "SP-Core embedded parameter: allegionEngageNumDataLayoutsToApplyWhenUnspecified");
        // Stored as text in the embedded config and not otherwise handled here.
        options.addOption("spm_hostDriverListenIncomingPassword", true, "SP-Core embedded parameter: hostDriverListenIncomingPassword");
        options.addOption("spm_noPolicyDriverRun", false, "SP-Core embedded parameter: noPolicyDriverRun");
        options.addOption("spm_suppressSchedEvts", false, "SP-Core embedded parameter: suppressSchedEvts");
    }

    /**
     * Walks the known option names in a fixed order and, for each one present, converts its text
     * and calls the matching setter. An Integer.parseInt or Enum.valueOf failure throws out of the
     * method part way, so options already tested stay applied and later ones are skipped. Options
     * that are not present never touch the config.
     */
    @Override
    public void applyCommandLine(@NonNull final CommandLine cmd, @NonNull final Z9DaemonConfig config) {
        // The spsim check runs before spsimx, so passing both ends with setZ9ioSim(false);
        // swapping these two blocks would reverse that outcome.
        if (cmd.hasOption("spsim"))
            config.getSpCoreDriverConfig().setZ9ioSim(true);
        if (cmd.hasOption("spsimx"))
            config.getSpCoreDriverConfig().setZ9ioSim(false);
        // The class name is stored as text; nothing here checks that such a class exists.
        if (cmd.hasOption("spsimclass"))
            config.getSpCoreDriverConfig().setZ9ioSimClassName(cmd.getOptionValue("spsimclass"));
        // For example "-splistenport 8443" sets 8443, while "84x3" throws NumberFormatException
        // and nothing after this point is applied.
        if (cmd.hasOption("splistenport"))
            config.getSpCoreDriverConfig().setListenPort(Integer.parseInt(cmd.getOptionValue("splistenport")));
        // Boolean.parseBoolean never throws: "TRUE" gives true, but "1" or "on" silently give
        // false.
        if (cmd.hasOption("spUseSSL"))
            config.getSpCoreDriverConfig().setUseSSL(Boolean.parseBoolean(cmd.getOptionValue("spUseSSL")));

        // The deprecated spSlave names are applied before the spSecondary names, which share the
        // same setters. If both forms are given, for example spSlaveTakeoverUseHTTPS false and
        // spSecondaryTakeoverUseHTTPS true, the later spSecondary value, true, is what stays.
        if (cmd.hasOption("spSlaveTakeoverUseHTTPS"))
            config.getSpCoreDriverConfig().setSecondaryTakeoverUseHTTPS(Boolean.parseBoolean(
                    cmd.getOptionValue("spSlaveTakeoverUseHTTPS")));
        // the validate-cert options take no argument, so their presence means true
        if (cmd.hasOption("spSlaveTakeoverValidateCert"))
            config.getSpCoreDriverConfig().setSecondaryTakeoverValidateCert(Boolean.parseBoolean(
                    cmd.getOptionValue("spSlaveTakeoverValidateCert", "true")));
        // This address and the one from spSecondaryConnectToAddress go to the same setter; the
        // spSecondary value replaces it if both are given.
        if (cmd.hasOption("spSlaveConnectToAddress"))
            config.getSpCoreDriverConfig().setSecondaryConnectToAddress(cmd.getOptionValue("spSlaveConnectToAddress"));

        if (cmd.hasOption("spSecondaryTakeoverUseHTTPS"))
            config.getSpCoreDriverConfig().setSecondaryTakeoverUseHTTPS(Boolean.parseBoolean(
                    cmd.getOptionValue("spSecondaryTakeoverUseHTTPS")));
        // Declared without a value, so getOptionValue returns no text and the "true" default is
        // parsed; the flag can only turn validation on.
        if (cmd.hasOption("spSecondaryTakeoverValidateCert"))
            config.getSpCoreDriverConfig().setSecondaryTakeoverValidateCert(Boolean.parseBoolean(
                    cmd.getOptionValue("spSecondaryTakeoverValidateCert", "true")));
        if (cmd.hasOption("spSecondaryConnectToAddress"))
            config.getSpCoreDriverConfig().setSecondaryConnectToAddress(cmd.getOptionValue("spSecondaryConnectToAddress"));

        // The keystore and its password are set separately, so either can be given without the
        // other.
        if (cmd.hasOption("spks"))
            config.getSpCoreDriverConfig().getKeystoreConfig().setKeystore(cmd.getOptionValue("spks"));
        if (cmd.hasOption("spkspass"))
            config.getSpCoreDriverConfig().getKeystoreConfig().setKeystorePassword(cmd.getOptionValue("spkspass"));
        if (cmd.hasOption("spNoOutboundConnections"))
            config.getSpCoreDriverConfig().setNoOutboundConnections(true);
        if (cmd.hasOption("spNoTakeover"))
            config.getSpCoreDriverConfig().setNoTakeover(true);
        // The value is parsed, so "-spNoDownloadPII false" turns the setting off even though the
        // option is present.
        if (cmd.hasOption("spNoDownloadPII"))
            config.getSpCoreDriverConfig().setNoDownloadPII(Boolean.parseBoolean(cmd.getOptionValue("spNoDownloadPII")));
        if (cmd.hasOption("spStrictFirmwareVersionSecurity"))
            config.getSpCoreDriverConfig().setStrictFirmwareVersionSecurity(Boolean.parseBoolean(cmd.getOptionValue("spStrictFirmwareVersionSecurity")));
        if (cmd.hasOption("spAutoAddUnknown"))
            config.getSpCoreDriverConfig().setAutoAddUnknown(Boolean.parseBoolean(cmd.getOptionValue("spAutoAddUnknown")));
        if (cmd.hasOption("spBackupUploadDir"))
            config.getSpCoreDriverConfig().setBackupUploadDir(cmd.getOptionValue("spBackupUploadDir"));
        // The thread count is taken as parsed; zero or a negative number is passed to the setter
        // unchanged.
        if (cmd.hasOption("spNumExecutorThreads"))
            config.getSpCoreDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("spNumExecutorThreads")));
        if (cmd.hasOption("spLongProcessingWarningSecs"))
            config.getSpCoreDriverConfig().setLongProcessingWarningSecs(Integer.parseInt(cmd.getOptionValue("spLongProcessingWarningSecs")));

        //embedded command line options processing
        if (cmd.hasOption("spembed"))
            config.getSpCoreDriverConfig().setEmbeddedRun(true);
        // Tested after spembed, so giving both flags leaves embedded mode off.
        if (cmd.hasOption("spembedx"))
            config.getSpCoreDriverConfig().setEmbeddedRun(false);
        if (cmd.hasOption("spembed_delete"))
            config.getSpCoreDriverConfig().setEmbeddedDbFileDelete(true);
        // The directory is stored as text and is not checked here.
        if (cmd.hasOption("spembed_dir"))
            config.getSpCoreDriverConfig().setEmbeddedDir(cmd.getOptionValue("spembed_dir"));
        // The spm_ values from here on all go through getEmbeddedConfig(), which is fetched again
        // on every line rather than held in a local.
        if (cmd.hasOption("spm_dbFilename"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setDbFilename(cmd.getOptionValue("spm_dbFilename"));
        if (cmd.hasOption("spm_dbFilename_Evt"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setDbFilename_Evt(cmd.getOptionValue("spm_dbFilename_Evt"));
        if (cmd.hasOption("spm_dbFilename_Notification"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setDbFilename_Notification(cmd.getOptionValue("spm_dbFilename_Notification"));
        if (cmd.hasOption("spm_dbFilename_Incident"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setDbFilename_Incident(cmd.getOptionValue("spm_dbFilename_Incident"));
        if (cmd.hasOption("spm_dbFilename_VideoClip"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setDbFilename_VideoClip(cmd.getOptionValue("spm_dbFilename_VideoClip"));
        if (cmd.hasOption("spm_webAppHost"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebAppHost(cmd.getOptionValue("spm_webAppHost"));
        // The web app ports are parsed as integers and the hosts are stored as text.
        if (cmd.hasOption("spm_webAppPort"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebAppPort(Integer.parseInt(cmd.getOptionValue("spm_webAppPort")));
        if (cmd.hasOption("spm_webApp2Host"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebApp2Host(cmd.getOptionValue("spm_webApp2Host"));
        if (cmd.hasOption("spm_webApp2Port"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebApp2Port(Integer.parseInt(cmd.getOptionValue("spm_webApp2Port")));
        if (cmd.hasOption("spm_webAppDir"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebAppDir(cmd.getOptionValue("spm_webAppDir"));
        // Each flag in this run sets its field to true; without the flag the field keeps its prior
        // value.
        if (cmd.hasOption("spm_webAppNoAuth"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebAppNoAuth(true);
        if (cmd.hasOption("spm_webApp2NoAuth"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebApp2NoAuth(true);
        if (cmd.hasOption("spm_webAppUseHttps"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebAppUseHttps(true);
        if (cmd.hasOption("spm_webApp2UseHttps"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebApp2UseHttps(true);
        if (cmd.hasOption("spm_webAppKeysSubDir"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebAppKeysSubDir(cmd.getOptionValue("spm_webAppKeysSubDir"));
        if (cmd.hasOption("spm_webAppMaxThreads"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setWebAppMaxThreads(Integer.parseInt(cmd.getOptionValue("spm_webAppMaxThreads")));
        if (cmd.hasOption("spm_aperioDriverRun"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setAperioDriverRun(true);
        if (cmd.hasOption("spm_aperioDriverUseSSL"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setAperioDriverUseSSL(true);
        // Unlike the aperio run and SSL flags above, this one takes a value, so
        // "-spm_aperioDriverAutoAdd false" can turn it off.
        if (cmd.hasOption("spm_aperioDriverAutoAdd"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setAperioDriverAutoAdd(Boolean.parseBoolean(cmd.getOptionValue(
                    "spm_aperioDriverAutoAdd")));
        if (cmd.hasOption("spm_hidRs485DriverRun"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setHidRs485DriverRun(true);
        if (cmd.hasOption("spm_noUnitTests"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setNoUnitTests(true);

        //remote embedded processing
        if (cmd.hasOption("spm_hostAddress"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setHostAddress(cmd.getOptionValue("spm_hostAddress"));
        // The remote host, port, username and password are each stored separately; only the port
        // is parsed, as an integer.
        if (cmd.hasOption("spm_remoteHost"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setRemoteHost(cmd.getOptionValue("spm_remoteHost"));
        if (cmd.hasOption("spm_remotePort"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setRemotePort(Integer.parseInt(cmd.getOptionValue("spm_remotePort")));
        if (cmd.hasOption("spm_remoteUsername"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setRemoteUsername(cmd.getOptionValue("spm_remoteUsername"));
        if (cmd.hasOption("spm_remotePassword"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setRemotePassword(cmd.getOptionValue("spm_remotePassword"));
        if (cmd.hasOption("spm_hostPort"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setHostPort(Integer.parseInt(cmd.getOptionValue("spm_hostPort")));
        // Each SSL setting here is a parsed true/false value, not a bare flag, so it can be set
        // either way.
        if (cmd.hasOption("spm_hostDriverUseSSL"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setHostDriverUseSSL(Boolean.parseBoolean(
                    cmd.getOptionValue("spm_hostDriverUseSSL")));
        // Parsed as an integer, for example "-spm_hostDriverListenPort 7000" sets 7000.
        if (cmd.hasOption("spm_hostDriverListenPort"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setHostDriverListenPort(Integer.parseInt(
                    cmd.getOptionValue("spm_hostDriverListenPort")));
        if (cmd.hasOption("spm_hostDriverListenUseSSL"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setHostDriverListenUseSSL(Boolean.parseBoolean(
                    cmd.getOptionValue("spm_hostDriverListenUseSSL")));
        if (cmd.hasOption("spm_networkInterfacesPath"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setNetworkInterfacesPath(cmd.getOptionValue(
                    "spm_networkInterfacesPath"));
        
        // DevMod.valueOf and DevUse.valueOf need an exact constant name; a misspelled or
        // lower-case name throws IllegalArgumentException and the options after it are not
        // applied.
        if (cmd.hasOption("spm_spCoreDevMod"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setSpCoreDevMod(DevMod.valueOf(cmd.getOptionValue("spm_spCoreDevMod")));
        if (cmd.hasOption("spm_spCoreDevUse"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setSpCoreDevUse(DevUse.valueOf(cmd.getOptionValue("spm_spCoreDevUse")));
        
        // Parsed with Boolean.parseBoolean, so only "true" in any letter case sets the field to
        // true.
        if (cmd.hasOption("spm_noDevCreationTemplateType"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setNoDevCreationTemplateType(Boolean.parseBoolean(cmd.getOptionValue("spm_noDevCreationTemplateType")));
        
        // The license file and license folder are set independently; this code does not relate the
        // two.
        if (cmd.hasOption("spm_licenseFile"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setLicenseFile(cmd.getOptionValue("spm_licenseFile"));
        if (cmd.hasOption("spm_licenseFolder"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setLicenseFolder(cmd.getOptionValue("spm_licenseFolder"));

        if (cmd.hasOption("spm_keysDir"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setKeysDir(cmd.getOptionValue("spm_keysDir"));
        
        if (cmd.hasOption("spm_logFileDir"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setLogFileDir(cmd.getOptionValue("spm_logFileDir"));
        
        // Bare flag: being present sets noLogToStdOut to true.
        if (cmd.hasOption("spm_noLogToStdOut"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setNoLogToStdOut(true);
        
        // Parsed as an integer count of minutes, per the option name; a non-numeric value throws
        // here.
        if (cmd.hasOption("spm_allegionEngageOverrideDbDownloadIntervalMinutes"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setAllegionEngageOverrideDbDownloadIntervalMinutes(
                    Integer.parseInt(cmd.getOptionValue("spm_allegionEngageOverrideDbDownloadIntervalMinutes")));

        if (cmd.hasOption("spm_allegionEngageFirmwareUpdateHost"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setAllegionEngageFirmwareUpdateHost(
                    cmd.getOptionValue("spm_allegionEngageFirmwareUpdateHost"));
        
        // Parsed with Integer.parseInt, like the interval option above.
        if (cmd.hasOption("spm_allegionEngageNumDataLayoutsToApplyWhenUnspecified"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setAllegionEngageNumDataLayoutsToApplyWhenUnspecified(
                    Integer.parseInt(cmd.getOptionValue("spm_allegionEngageNumDataLayoutsToApplyWhenUnspecified")));

        if (cmd.hasOption("spm_hostDriverListenIncomingPassword"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setHostDriverListenIncomingPassword(cmd.getOptionValue(
                    "spm_hostDriverListenIncomingPassword"));

        // This flag and noPolicyDriverRun are applied last; each only sets its field to true.
        if (cmd.hasOption("spm_suppressSchedEvts"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setSuppressSchedEvts(true);

        if (cmd.hasOption("spm_noPolicyDriverRun"))
            config.getSpCoreDriverConfig().getEmbeddedConfig().setNoPolicyDriverRun(true);
    }
}
