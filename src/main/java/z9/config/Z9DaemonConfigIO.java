/*
 * Loads the daemon's XML configuration with JAXB, lays node settings from a properties source over
 * it, registers Commons CLI options, and applies parsed option values onto the config in place. It
 * also replaces driver config sections with rows loaded from the database. A typical path is read
 * or loadFromResource to build a Z9DaemonConfig, then applyCommandLine to mutate it, then
 * applyFromDb to swap in database-backed driver configs. Before each swap, transient XML-only
 * values are copied onto the database object so they are kept. The add* registration methods and
 * applyCommandLine build option names the same way, through shared helpers such as importOption
 * and the driver suffix constants, so both sides must be changed together.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.persistence.Transient;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;

import z9.config.video.VideoDriverConfigs;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.meta.ObjectModel;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.meta.intermediate.EmptyConstruction_ObjRefResolver;
import z9.meta.intermediate.ObjRef;
import z9.meta.intermediate.Session_ObjRefResolver;
import z9.meta.intermediate.UnresolvableObjRefException;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.obfuscation.Obfuscate;
import z9.om.AllObjectModelClasses;
import z9.om.KeyValuePair;
import z9.om.cred.priv.AppPrivRole;
import z9.platform.DevPlatformInfo;
import z9.platform.DevPlatformMgr;
import z9.platform.DriverInfo;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;

/**
 * Methods to help complete the process of creating a configuration object
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class Z9DaemonConfigIO {

    /**
     * Shared by the static and instance methods; most messages are guarded by level checks so
     * their strings are only formatted when that level is on.
     */
    private static final Logger logger = LogManager.getLogger(Z9DaemonConfigIO.class);

    /**
     * Classpath resource name; loadFromResource() prefixes it with "/" so the lookup starts at the
     * classpath root rather than this class's package.
     */
    public static final String DEFAULT_CONFIGURATION_PATH = "z9.daemon.cfg.xml";



    /**
     * Bound used by both the registration loop and the apply loop for ldapRoleMapN options, so the
     * valid names run from ldapRoleMap0 to ldapRoleMap31.
     */
    static final int MAX_LDAP_ROLES = 32;



    /**
     * Per-instance helper for node properties; the instance methods pass it into the static
     * readNodeConfig so node values are parsed the same way whether they come from a file or a
     * stream.
     */
    private final NodeConfigIO nodeConfigIO = new NodeConfigIO();

    /**
     * Built once during class initialisation; every JAXBContext in this class is created from this
     * array, so a config class not listed here cannot be read or written.
     */
    private static final Class[] ALL_XML_CLASSES = buildAllClasses();

    /**
     * Concatenates three class lists in a fixed order: daemon config classes not stored in the
     * database, database-backed daemon config classes, then video driver config classes.
     * Duplicates are not removed before the array is returned.
     */
    static Class[] buildAllClasses() {
        List<Class> result = new ArrayList<>();
        result.addAll(Arrays.asList(AllObjectModelClasses.DAEMON_CONFIG_NON_DB));
        result.addAll(Arrays.asList(AllObjectModelClasses.DAEMON_CONFIG));
        result.addAll(Arrays.asList(VideoDriverConfigs.ALL_VIDEO_DRIVER_CONFIG_CLASSES));
        return result.toArray(new Class[0]);
    }

    /**
     * A new context is created on every call, so each read and write pays the cost of building it
     * from ALL_XML_CLASSES.
     */
    private static JAXBContext buildJAXBContext() throws JAXBException {
        return JAXBContext.newInstance(ALL_XML_CLASSES);
    }

    /**
     * Passes no node config file, so node settings stay as they were unmarshalled from the XML.
     */
    public Z9DaemonConfig read(@NonNull File f) throws JAXBException, IOException {
        return read(f, null);
    }

    /**
     * The XML is read first and the node properties file second, so values from nodeConfigFile
     * override node values taken from the XML. try-with-resources closes the stream even when
     * unmarshalling throws.
     */
    public Z9DaemonConfig read(@NonNull File f, @CheckForNull File nodeConfigFile) throws JAXBException, IOException {
        try(FileInputStream fis = new FileInputStream(f)) {
            // This inner read also calls readNodeConfig, but with a null stream and a null file,
            // which leaves the node config unchanged.
            Z9DaemonConfig result = read(fis);
            readNodeConfig(nodeConfigIO, result.getNodeConfig(), nodeConfigFile, null);
            return result;
        }
    }

    /**
     * Fills nodeConfig in place from at most one source. A non-null stream wins over the file, and
     * if both are null nothing happens. A file that does not exist only logs a warning, leaving
     * nodeConfig as it was, while read errors from an existing file propagate as IOException.
     */
    public static void readNodeConfig(@NonNull NodeConfigIO nodeConfigIO, @NonNull NodeConfig nodeConfig, @CheckForNull File nodeConfigFile,
            @CheckForNull  InputStream nodeConfigInputStream) throws IOException {
        if (nodeConfigInputStream != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Using NodeConfig from explicit stream");
            }
            nodeConfigIO.readProperties(nodeConfig, nodeConfigInputStream);
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Used NodeConfig from explicit stream, nodeId=%s nodeUuid=%s nodeName=%s",
                        nodeConfig.getNodeId(), nodeConfig.getNodeUuid(), nodeConfig.getNodeName()));
            }
        } else  if (nodeConfigFile != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Using NodeConfig from: " + nodeConfigFile.getAbsolutePath());
            }
            // Only existence is checked here; a file that exists but cannot be read still fails
            // inside readProperties.
            if (!nodeConfigFile.exists()) {
                logger.warn("Does not exist: " + nodeConfigFile.getAbsolutePath());
            } else {
                nodeConfigIO.readProperties(nodeConfig, nodeConfigFile);
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Used NodeConfig from file %s, nodeId=%s nodeUuid=%s nodeName=%s",
                            nodeConfigFile.getAbsolutePath(), nodeConfig.getNodeId(), nodeConfig.getNodeUuid(), nodeConfig.getNodeName()));
                }
            }
        }
    }

    public Z9DaemonConfig read(InputStream is) throws JAXBException, IOException {
        return read(is, null);
    }

    /**
     * The cast throws ClassCastException when the XML root element maps to a class other than
     * Z9DaemonConfig. getNodeConfig() must return non-null for the node overlay that follows.
     */
    public Z9DaemonConfig read(@NonNull InputStream is, @CheckForNull  InputStream nodeConfigInputStream)  throws JAXBException, IOException {
        JAXBContext jaxbContext = buildJAXBContext();
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        Z9DaemonConfig unmarshalled = (Z9DaemonConfig) unmarshaller.unmarshal(is);
        readNodeConfig(nodeConfigIO, unmarshalled.getNodeConfig(), null, nodeConfigInputStream);
        return unmarshalled;
    }

    /**
     * Output is indented for readability. The stream is neither flushed nor closed here, so the
     * caller owns it.
     */
    public void write(@NonNull Z9DaemonConfig daemonConfig, @NonNull OutputStream os) throws JAXBException {
        JAXBContext jaxbContext = buildJAXBContext();
        Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(daemonConfig, os);
    }

    /**
     * Both options are flags without arguments; handling them is left to the caller.
     */
    public static void addHelpAndVersionOptions(@NonNull Options options) {
        options.addOption("help", false, "Output command-line options, and exit");
        options.addOption("version", false, "Output software version, and exit");
    }



















    /**
     * Registers -hb and one option per HIBERNATE_PROPERTY_KEYS entry. The option name drops the
     * "hibernate." prefix and turns dots into underscores: "hibernate.connection.url" becomes
     * "hb_connection_url", and "hibernate.c3p0.max_size" becomes "hb_c3p0_max_size".
     */
    public static void addDbConfigOptions(Options options) {
        options.addOption("hb", true, "Hibernate XML configuration file name");

        for (String key : HIBERNATE_PROPERTY_KEYS) {
            // This derivation is repeated in applyCommandLine(CommandLine, DbConfig); the two must
            // stay identical or a registered option is never read.
            String argKey = "hb_" + key.replace("hibernate.", "").replace('.', '_');
            options.addOption(argKey, true, "Hibernate configuration property: " + key);
        }

        options.addOption("noAudits", false, "Do not create audits");
        options.addOption("noIncidents", false, "Do not create incidents");
        options.addOption("noNotifications", false, "Do not create notifications");
        options.addOption("noVideoClips", false, "Video clips not used (in db)");
        options.addOption("noUpgradeSchema", false, "Do not upgrade Db Schema");
        options.addOption("noDevStateRecordCache", false, "Do not use DevStateRecord cache");
        options.addOption("noClearAllDevStateRecords", false, "Do not clear all DevStateRecords on startup");
        options.addOption("noStartupEvt", false, "Do not record a Daemon Startup event");
        options.addOption("noDropOrCreateDatabase", false, "Do not drop or create database");
    }
    /**
     * Only options that are present change dbConfig; flags are set to true and never reset to
     * false. Hibernate overrides are appended as KeyValuePairs, so calling this twice on one
     * DbConfig adds each override twice.
     */
    public static void applyCommandLine(@NonNull CommandLine cmd, @NonNull DbConfig dbConfig) {
        String cfgPath = cmd.getOptionValue("hb");
        if (cfgPath != null) {
            dbConfig.setHibernateConfigPath(cfgPath);
        }
        for (String key : HIBERNATE_PROPERTY_KEYS) {
            String argKey = "hb_" + key.replace("hibernate.", "").replace('.', '_');
            if (cmd.hasOption(argKey)) {
                String value = cmd.getOptionValue(argKey);
                // A literal empty argument is hard to pass on many shells, so the marker value
                // stands in for it and lets a Hibernate property be overridden with "".
                if (value.equals(HIBERNATE_PROPERTY_VALUE_BLANK)) {
                    value = "";
                }
                // Each override keeps the full "hibernate." key, not the shortened option name.
                dbConfig.getHibernateConfigOverrideProperties().add(new KeyValuePair(key, value));
            }
        }

        if (cmd.hasOption("noAudits")) { dbConfig.setNoAudits(true); }
        if (cmd.hasOption("noIncidents")) { dbConfig.setNoIncidents(true); }
        if (cmd.hasOption("noNotifications")) { dbConfig.setNoNotifications(true); }
        if (cmd.hasOption("noVideoClips")) { dbConfig.setNoVideoClips(true); }
        if (cmd.hasOption("noUpgradeSchema")) { dbConfig.setNoUpgradeSchema(true); }
        if (cmd.hasOption("noDevStateRecordCache")) { dbConfig.setNoDevStateRecordCache(true); }
        if (cmd.hasOption("noClearAllDevStateRecords")) { dbConfig.setNoClearAllDevStateRecords(true); }
        if (cmd.hasOption("noStartupEvt")) { dbConfig.setNoStartupEvt(true); }
        if (cmd.hasOption("noDropOrCreateDatabase")) { dbConfig.setNoDropOrCreateDatabase(true); }
    }

    /**
     * Uses the same "help" name as addHelpAndVersionOptions; when both run on one Options, the
     * later registration replaces the earlier description.
     */
    public static void addHelpOptions(Options options) {
        options.addOption("help", false, "Help with options");
    }
    public static boolean hasHelpOption(CommandLine cmd) {
        return cmd.hasOption("help");
    }
    /**
     * Bundles every daemon option group. addWebServerOptions and addImportOptions are not part of
     * it and must be added separately by callers that need them.
     */
    public static void addDaemonOptions(Options options) {
        addNodeConfigOptions(options);
        addGeneralOptions(options);
        addLdapAuthenticationConfigOptions(options);
        addLicenseOptions(options);
        addDevPlatformOptions(options);
        addDriverRunOptions(options);
        addDriverSpecificOptions(options);
        addDeprecatedOptions(options);
    }
    public static void addNodeConfigOptions(Options options) {
        NodeConfigIO.addNodeOptions(options);
    }
    public static void addGeneralOptions(Options options) {
        options.addOption("useServiceMessageThread", false, "use service message thread");
        options.addOption("i",  false, "Import database anew");
        options.addOption("im",  false, "Import database if missing");
        options.addOption("resetAdminPassword",  false, "reset admin password to default");
        // Software update options are registered by their own helper class, and applyCommandLine
        // later uses a fresh instance of that class to read them back.
        new SoftwareUpdateConfigCommandLineOptions().addOptions(options);
        options.addOption("identity_ks",  true,   "IdentityConfig: Keystore");
        options.addOption("identity_kspass", true, "IdentityConfig: Keystore password");
    }
    /**
     * Each platform gets an argument-taking option named "dp" plus the platform's string form.
     * Entries whose platform is null are skipped, because the name and the description both depend
     * on it.
     */
    public static void addDevPlatformOptions(Options options) {
        for (DevPlatformInfo p : DevPlatformMgr.ALL_WITH_CORE) {
            if (p.platform == null) {
                continue;
            }
            options.addOption("dp" + p.platform, true, "Load Device Platform " + StringFormatter.INSTANCE.devPlatformToStr(p.platform) + " (true/false)");
        }
    }
    /**
     * Walks the drivers of every platform, including the core one, and registers four run-control
     * options for each.
     */
    public static void addDriverRunOptions(Options options) {
        for (DevPlatformInfo p : DevPlatformMgr.ALL_WITH_CORE) {
            DriverInfo[] driverInfos = DevPlatformMgr.driverInfos(p);
            for (DriverInfo i : driverInfos) {
                addDriverRunOptions(i, options);
            }
        }
    }
    /**
     * Registers four options per driver; for an abbreviation "abc" they are "abc", "abcx",
     * "abc_critical" and "abc_exclusive". An abbreviation containing "." is rejected with a
     * RuntimeException before any of them is added.
     */
    public static void addDriverRunOptions(DriverInfo i, Options options) {
        if (i.commandLineAbbreviation.contains(".")) {
            throw new RuntimeException("Invalid command line abbreviation: " + i.commandLineAbbreviation);
        }

        options.addOption(i.commandLineAbbreviation, false, "Run " + i.driverName);
        options.addOption(i.commandLineAbbreviation + DRIVER_DONT_RUN_SUFFIX, false, "Don't run " + i.driverName);
        options.addOption(i.commandLineAbbreviation + DRIVER_RUN_CRITICAL_SUFFIX, false, "Run " + i.driverName + ", and fail daemon on fail (critical driver)");
        options.addOption(i.commandLineAbbreviation + DRIVER_RUN_EXCLUSIVE_SUFFIX, false, "Run " + i.driverName + ", exclusively");
    }
    /**
     * Suffixes shared between registration and applyCommandLine; changing one changes the option
     * names users must type.
     */
    static final String DRIVER_DONT_RUN_SUFFIX = "x";
    static final String DRIVER_RUN_CRITICAL_SUFFIX = "_critical";
    static final String DRIVER_RUN_EXCLUSIVE_SUFFIX = "_exclusive";
    public static void addDriverSpecificOptions(Options options) {
        for (DevPlatformInfo p : DevPlatformMgr.ALL_WITH_CORE) {
            DriverInfo[] driverInfos = DevPlatformMgr.driverInfos(p);
            for (DriverInfo i : driverInfos) {
                addDriverSpecificOptions(i, options);
            }
        }
    }
    /**
     * Drivers without a driver-specific options object add nothing.
     */
    public static void addDriverSpecificOptions(DriverInfo i, Options options) {
        if (i.driverSpecificCommandLineOptions != null) {
            i.driverSpecificCommandLineOptions.addOptions(options);
        }
    }
    /**
     * Kept so older web service arguments still parse; applyDeprecatedOptions reads them back.
     */
    public static void addDeprecatedOptions(Options options) {
        options.addOption("wssx", false, "Don't use HTTPS (SSL/TLS) for Web Service (NOT RECOMMENDED for production use)");
        options.addOption("wsport", true, "Web service publish port");
        options.addOption("wshost", true, "Web service publish listen host");
    }
    /**
     * Runs last in applyCommandLine, so these values override anything set earlier for the web
     * service config. A non-numeric wsport makes Integer.parseInt throw NumberFormatException.
     */
    void applyDeprecatedOptions(CommandLine cmd, Z9DaemonConfig config) {
        //old command-line args for Web Service config
        String portStr = cmd.getOptionValue("wsport");
        if (portStr != null) {
            config.getWebServicePublisherConfig().getWebServiceConfig().setListenPort(Integer.parseInt(portStr));
        }

        //"*" clears the listen host
        String listenHost = cmd.getOptionValue("wshost");
        if (listenHost != null) {
            if (listenHost.equals("*")) {
                config.getWebServicePublisherConfig().getWebServiceConfig().setListenHost(null);
            } else {
                config.getWebServicePublisherConfig().getWebServiceConfig().setListenHost(listenHost);
            }
        }

        //support SSL or not
        if (cmd.hasOption("wssx")) {
            config.getWebServicePublisherConfig().getWebServiceConfig().setHttps(false);
        }

    }





















    /**
     * Registers 11 fixed LDAP options, MAX_LDAP_ROLES numbered role-map options (ldapRoleMap0 to
     * ldapRoleMap31), then 6 more fixed options.
     */
    public static void addLdapAuthenticationConfigOptions(Options options) {
        options.addOption("ldapEnabled", true, "LDAP Authentication: enabled");
        options.addOption("ldapHost", true, "LDAP Authentication: host");
        options.addOption("ldapPort", true, "LDAP Authentication: port");
        options.addOption("ldapPrincipal", true, "LDAP Authentication: principal");
        options.addOption("ldapCredentials", true, "LDAP Authentication: credentials");
        options.addOption("ldapRoot", true, "LDAP Authentication: root");
        options.addOption("ldapUseSSL", true, "LDAP Authentication: use SSL");
        options.addOption("ldapUseLDAPS", true, "LDAP Authentication: use LDAPS");
        options.addOption("ldapks", true, "LDAP Authentication: Keystore");
        options.addOption("ldapkspass", true, "LDAP Authentication: Keystore password");
        options.addOption("ldapTimeout", true, "LDAP Authentication: timeout");
        for(int i = 0; i < MAX_LDAP_ROLES; ++i) {
            options.addOption("ldapRoleMap" + i, true, "LDAP Authentication: role mapping " + i + ".  Next argument in the form of ldapRole=AppPrivRole, for example mgr=ADMIN");
        }
        options.addOption("ldapDefaultLoginDomain", true, "LDAP Authentication: defaultLoginDomain");
        options.addOption("ldapUsernameType", true, "LDAP Authentication: usernameType");
        options.addOption("ldapDnTemplate", true, "LDAP Authentication: dnTemplate");
        options.addOption("ldapCustomUsernameQueryProperty", true, "LDAP Authentication: customUsernameQueryProperty");
        options.addOption("ldapUseDnFromSearchResult", true, "LDAP Authentication: useDnFromSearchResult (true/false)");
        options.addOption("ldapDebugRetrieveAllAttributes", true, "LDAP Authentication: debugRetrieveAllAttributes (true/false)");
    }
    public static void addLicenseOptions(Options options) {
        options.addOption("licFolder", true, "License: folder");
        options.addOption("licFilename", true, "License: filename");
        options.addOption("licNoRes", false, "License: do not load from resource");
    }
    /**
     * Not called from addDaemonOptions; each web application registers its own options with a
     * prefix.
     */
    public static void addWebServerOptions(Options options, String prefix, String app) {
        new WebServerCommandLineOptions(prefix, app).addOptions(options);
    }

    /**
     * Array order sets the order in which the hb_ options are registered and in which their
     * overrides are appended.
     */
    static final String[] HIBERNATE_PROPERTY_KEYS = {
        "hibernate.dialect",
        "hibernate.connection.driver_class",
        "hibernate.connection.url",
        "hibernate.connection.username",
        "hibernate.connection.password",
        "hibernate.c3p0.max_size",
        "hibernate.c3p0.testConnectionOnCheckout",
        "hibernate.c3p0.preferredTestQuery",
    };
    //marker to allow setting properties to blank "" from command-line
    static final String HIBERNATE_PROPERTY_VALUE_BLANK = "__BLANK";



    /**
     * Mutates config in place in a fixed order: node config, db config, platforms and drivers, the
     * exclusive-driver pass, import settings, LDAP, license, software update, identity, and
     * deprecated web service options. The order matters: the exclusive pass needs every driver's
     * flags already set, and the deprecated options come last so they win.
     */
    public void applyCommandLine(CommandLine cmd, Z9DaemonConfig config) {

        {
            // Node values are applied first; the trace below shows the resulting id, name, uuid
            // and service tag.
            nodeConfigIO.applyCommandLine(cmd, config.getNodeConfig());
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("NodeConfig after applying command line: nodeId=%s nodeName=%s nodeUuid=%s serviceTag=%s",
                        config.getNodeConfig().getNodeId(), config.getNodeConfig().getNodeName(), config.getNodeConfig().getNodeUuid(),
                        config.getNodeConfig().getServiceTag()));
            }
        }

        // Calls the static overload with the db config section.
        applyCommandLine(cmd, config.getDbConfig());

        for (DevPlatformInfo p : DevPlatformMgr.ALL_WITH_CORE) {
            if (logger.isTraceEnabled()) {
                logger.trace("Processing command line options for platform: " + p.platform);
            }

            // Boolean.parseBoolean treats only "true" (in any case) as true, so a value such as
            // "yes" or "1" removes the platform from the list.
            if (cmd.hasOption("dp" + p.platform)) {
                boolean load = Boolean.parseBoolean(cmd.getOptionValue("dp" + p.platform));
                if (load) {
                    config.getDevPlatformConfig().getDevPlatforms().add(p.platform);
                } else {
                    config.getDevPlatformConfig().getDevPlatforms().remove(p.platform);
                }
            }

            DriverInfo[] driverInfos = DevPlatformMgr.driverInfos(p);
            for (DriverInfo i : driverInfos) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Processing command line options for driver: " + i.driverName);
                }

                // The driver config is fetched only when at least one of the four run-control
                // options is present for this driver.
                if (cmd.hasOption(i.commandLineAbbreviation) || cmd.hasOption(i.commandLineAbbreviation + DRIVER_DONT_RUN_SUFFIX)
                        || cmd.hasOption(i.commandLineAbbreviation + DRIVER_RUN_CRITICAL_SUFFIX)
                        || cmd.hasOption(i.commandLineAbbreviation + DRIVER_RUN_EXCLUSIVE_SUFFIX)) {
                    DriverConfig driverConfig = config.getDriverConfig(i.driverClassName);
                    //assume driver will run if -XXX added to command-line
                    if (cmd.hasOption(i.commandLineAbbreviation)) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(i.commandLineAbbreviation + " -> Driver will run: " + i.driverName);
                        }
                        // The plain option, the critical option and the exclusive option each set
                        // run to true; critical and exclusive also set their own extra flag.
                        driverConfig.setRun(true);
                    }
                    if (cmd.hasOption(i.commandLineAbbreviation + DRIVER_RUN_CRITICAL_SUFFIX)) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(i.commandLineAbbreviation + DRIVER_RUN_CRITICAL_SUFFIX + " -> Driver will run, critical: " + i.driverName);
                        }
                        driverConfig.setRun(true);
                        driverConfig.setFailDaemonOnFail(true);
                    }
                    if (cmd.hasOption(i.commandLineAbbreviation + DRIVER_RUN_EXCLUSIVE_SUFFIX)) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(i.commandLineAbbreviation + DRIVER_RUN_EXCLUSIVE_SUFFIX + " -> Driver will run, exclusively: " + i.driverName);
                        }
                        driverConfig.setRun(true);
                        driverConfig.setExclusive(true);
                    }


                    //if -XXXx added to command-line, assume driver will not run
                    if (cmd.hasOption(i.commandLineAbbreviation + DRIVER_DONT_RUN_SUFFIX)) {
                        // These checks only run when the don't-run option is given. "abc" together
                        // with "abcx" alone is allowed, and the don't-run option still wins
                        // because it is applied last.
                        if (cmd.hasOption(i.commandLineAbbreviation) && cmd.hasOption(i.commandLineAbbreviation + DRIVER_RUN_CRITICAL_SUFFIX)) {
                            throw new IllegalArgumentException("Cannot specify both " + i.commandLineAbbreviation + " and " + i.commandLineAbbreviation + DRIVER_RUN_CRITICAL_SUFFIX);
                        }
                        if (cmd.hasOption(i.commandLineAbbreviation) && cmd.hasOption(i.commandLineAbbreviation + DRIVER_RUN_EXCLUSIVE_SUFFIX)) {
                            throw new IllegalArgumentException("Cannot specify both " + i.commandLineAbbreviation + " and " + i.commandLineAbbreviation + DRIVER_RUN_EXCLUSIVE_SUFFIX);
                        }

                        if (logger.isTraceEnabled()) {
                            logger.trace(i.commandLineAbbreviation + DRIVER_DONT_RUN_SUFFIX + " -> Driver will not run: " + i.driverName);
                        }
                        // Only run is cleared. For example, "-abcx -abc_critical" without "-abc"
                        // ends with run false while failDaemonOnFail stays true.
                        driverConfig.setRun(false);
                    }
                }

                // Driver-specific options are applied for every driver, whether or not any of its
                // run-control options were given.
                if (i.driverSpecificCommandLineOptions != null) {
                    i.driverSpecificCommandLineOptions.applyCommandLine(cmd, config);
                }
            }
        }

        //if any are exclusive, turn off all others
        boolean anyDriverExclusive = false;
        // A separate pass after all drivers are processed, so an exclusive flag set in the XML
        // counts as well as one set from the command line. getExclusive() may return null, which
        // NullSafe.equals treats as not exclusive.
        for (DevPlatformInfo p : DevPlatformMgr.ALL_WITH_CORE) {
            DriverInfo[] driverInfos = DevPlatformMgr.driverInfos(p);
            for (DriverInfo i : driverInfos) {
                DriverConfig driverConfig = config.getDriverConfig(i.driverClassName);
                if (NullSafe.equals(driverConfig.getExclusive(), Boolean.TRUE)) {
                    anyDriverExclusive = true;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Driver is exclusive: " + i.driverName);
                    }
                }
            }
        }
        if (anyDriverExclusive) {
            for (DevPlatformInfo p : DevPlatformMgr.ALL_WITH_CORE) {
                DriverInfo[] driverInfos = DevPlatformMgr.driverInfos(p);
                for (DriverInfo i : driverInfos) {
                    DriverConfig driverConfig = config.getDriverConfig(i.driverClassName);
                    // For example, with driver A exclusive and driver B set to run, B ends with
                    // run and failDaemonOnFail both false. Drivers that are already not running
                    // are left untouched.
                    if (!NullSafe.equals(driverConfig.getExclusive(), Boolean.TRUE)) {
                        if (driverConfig.isRun()) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Driver is not exclusive, will not run: " + i.driverName);
                            }
                            driverConfig.setRun(false);
                            driverConfig.setFailDaemonOnFail(false);
                        }
                    }
                }
            }
        }

        if (cmd.hasOption("i")) {
            config.getImportConfig().setImportDbAnew(true);
        }

        if (cmd.hasOption("im")) {
            config.getImportConfig().setImportDbIfMissing(true);
        }

        if (cmd.hasOption("resetAdminPassword")) {
            config.getImportConfig().setResetAdminPassword(true);
        }

        // Walks ALL_IDS, while addImportOptions registers only IMPORTABLE_IDS_IN_ORDER; for an
        // unregistered name getOptionValue yields null, so those ids are skipped.
        for (String tableGroupingId : AllObjectModelClasses.ALL_IDS) {
            String importPath = cmd.getOptionValue(importOption(tableGroupingId));
            if (importPath != null) {
                ImportFileItem item = new ImportFileItem(tableGroupingId, importPath);
                // The file item list is created lazily, and items are appended to any that came
                // from the XML.
                if (config.getImportConfig().getFileItems() == null) {
                    config.getImportConfig().setFileItems(new ArrayList<>());
                }
                config.getImportConfig().getFileItems().add(item);
            }
        }

        //import data, if specified
        if (cmd.hasOption("demodata")) {
            config.getImportConfig().setDemoDataClass(cmd.getOptionValue("demodata"));
        }

        //do not import data
        if (cmd.hasOption("nodemodata")) {
            // Checked after demodata, so "nodemodata" wins when both options are given.
            config.getImportConfig().setDemoDataClass(null);
        }

        if (cmd.hasOption("novalidation")) {
            config.getImportConfig().setSkipXsdValidation(true);
        }

        if (cmd.hasOption("demoDataPropertiesPath")) {
            config.getImportConfig().setDemoDataPropertiesPath(cmd.getOptionValue("demoDataPropertiesPath"));
        }





        //LDAP (Authentication) options
        {
            // Only the options that are present change the LDAP settings; absent options keep the
            // values from the XML.
            LdapAuthenticationConfig ldapAuthenticationConfig = config.getAuthenticationConfig().getLdapAuthenticationConfig();
            if (cmd.hasOption("ldapEnabled")) {
                // Enabling LDAP also turns on the authentication section's run flag. A value other
                // than "true" leaves both flags as they were instead of clearing them.
                if (Boolean.parseBoolean(cmd.getOptionValue("ldapEnabled"))) {
                    config.getAuthenticationConfig().setRun(true);
                    ldapAuthenticationConfig.setEnabled(true);
                }
            }
            if (cmd.hasOption("ldapHost")) {
                ldapAuthenticationConfig.setHost(cmd.getOptionValue("ldapHost"));
            }
            if (cmd.hasOption("ldapPort")) {
                // A non-numeric port or timeout makes Integer.parseInt throw
                // NumberFormatException.
                ldapAuthenticationConfig.setPort(Integer.parseInt(cmd.getOptionValue("ldapPort")));
            }
            if (cmd.hasOption("ldapRoot")) {
                ldapAuthenticationConfig.setRoot(cmd.getOptionValue("ldapRoot"));
            }
            if (cmd.hasOption("ldapPrincipal")) {
                ldapAuthenticationConfig.setPrincipal(cmd.getOptionValue("ldapPrincipal"));
            }
            if (cmd.hasOption("ldapCredentials")) {
                ldapAuthenticationConfig.setCredentials(cmd.getOptionValue("ldapCredentials"));
            }
            if (cmd.hasOption("ldapUseSSL")) {
                ldapAuthenticationConfig.setUseSSL(Boolean.parseBoolean(cmd.getOptionValue("ldapUseSSL")));
            }
            if (cmd.hasOption("ldapUseLDAPS")) {
                ldapAuthenticationConfig.setUseLDAPS(Boolean.parseBoolean(cmd.getOptionValue("ldapUseLDAPS")));
            }
            if (cmd.hasOption("ldapks")) {
                // The LDAP keystore options write to the authentication section's keystore config,
                // not to the LDAP config object itself.
                config.getAuthenticationConfig().getKeystoreConfig().setKeystore(cmd.getOptionValue("ldapks"));
            }
            if (cmd.hasOption("ldapkspass")) {
                config.getAuthenticationConfig().getKeystoreConfig().setKeystorePassword(cmd.getOptionValue("ldapkspass"));
            }
            if (cmd.hasOption("ldapTimeout")) {
                ldapAuthenticationConfig.setTimeout(Integer.parseInt(cmd.getOptionValue("ldapTimeout")));
            }
            //remove existing roles if any are added as command-line args
            {
                // Any single ldapRoleMapN option clears the whole map first, so role mappings
                // given on the command line replace those from the XML instead of merging with
                // them.
                for(int i = 0; i < MAX_LDAP_ROLES; ++i) {
                    String key = "ldapRoleMap" + i;
                    if (cmd.hasOption(key)) {
                        ldapAuthenticationConfig.getRoleMap().clear();
                        break;
                    }
                }
            }
            for(int i = 0; i < MAX_LDAP_ROLES; ++i) {
                String key = "ldapRoleMap" + i;
                if (cmd.hasOption(key)) {
                    String value = cmd.getOptionValue(key);
                    // The value is split at the first "=": "mgr=ADMIN" gives ldapRole "mgr" and
                    // "ADMIN"; "a=b=c" gives "a" and "b=c". A later index with the same ldapRole
                    // overwrites the earlier entry.
                    int split = value.indexOf("=");
                    if (split < 0) {
                        throw new IllegalArgumentException("Expected " + key + " value to contain '=': " + value);
                    }
                    String ldapRole = value.substring(0, split);
                    String appPrivRoleStr = value.substring(split + 1);
                    if (logger.isDebugEnabled()) {
                        logger.debug(key + ": ldapRole: " + ldapRole);
                        logger.debug(key + ": appPrivRoleStr: " + appPrivRoleStr);
                    }
                    // The role may be given by constant name or by ordinal; anything else throws
                    // IllegalArgumentException.
                    AppPrivRole appPrivRole = fromEnumStr(AppPrivRole.class, appPrivRoleStr);
                    ldapAuthenticationConfig.getRoleMap().put(ldapRole, appPrivRole);
                }
            }
            if (cmd.hasOption("ldapDefaultLoginDomain")) {
                ldapAuthenticationConfig.setDefaultLoginDomain(cmd.getOptionValue("ldapDefaultLoginDomain"));
            }
            if (cmd.hasOption("ldapUsernameType")) {
                // Enum.valueOf needs the exact constant name; unlike role maps there is no ordinal
                // fallback.
                ldapAuthenticationConfig.setUsernameType(LdapUsernameType.valueOf(cmd.getOptionValue("ldapUsernameType")));
            }
            if (cmd.hasOption("ldapDnTemplate")) {
                ldapAuthenticationConfig.setDnTemplate(cmd.getOptionValue("ldapDnTemplate"));
            }
            if (cmd.hasOption("ldapCustomUsernameQueryProperty")) {
                ldapAuthenticationConfig.setCustomUsernameQueryProperty(cmd.getOptionValue("ldapCustomUsernameQueryProperty"));
            }
            if (cmd.hasOption("ldapUseDnFromSearchResult")) {
                ldapAuthenticationConfig.setUseDnFromSearchResult(Boolean.parseBoolean(cmd.getOptionValue("ldapUseDnFromSearchResult")));
            }
            if (cmd.hasOption("ldapDebugRetrieveAllAttributes")) {
                ldapAuthenticationConfig.setDebugRetrieveAllAttributes(Boolean.parseBoolean(cmd.getOptionValue("ldapDebugRetrieveAllAttributes")));
            }
        }

        if (cmd.hasOption("licFolder")) {
            config.getLicenseConfig().setLicenseFolder(cmd.getOptionValue("licFolder"));
        }
        if (cmd.hasOption("licFilename")) {
            config.getLicenseConfig().setLicenseFilename(cmd.getOptionValue("licFilename"));
        }
        if (cmd.hasOption("licNoRes")) {
            config.getLicenseConfig().setDoNotLoadAsResource(true);
        }
        // Read only when the option is present in the parsed command line.
        if (cmd.hasOption("licAlternateNetworkInterface")) {
            config.getLicenseConfig().setAlternateNetworkInterface(cmd.getOptionValue("licAlternateNetworkInterface"));
        }

        //(Software Update)
        new SoftwareUpdateConfigCommandLineOptions().applyCommandLine(cmd, config);

        //Identity
        if (cmd.hasOption("identity_ks")) {
            config.getIdentityConfig().getKeystoreConfig().setKeystore(cmd.getOptionValue("identity_ks"));
        }
        if (cmd.hasOption("identity_kspass")) {
            config.getIdentityConfig().getKeystoreConfig().setKeystorePassword(cmd.getOptionValue("identity_kspass"));
        }

        // Runs last so the older web service options override earlier settings.
        applyDeprecatedOptions(cmd, config);
    }

    /**
     * Builds the per-table import option name, for example "Door" becomes "Idoor". toLowerCase()
     * uses the default locale.
     */
    private static String importOption(String tableGroupingId) {
        return String.format("I%s", tableGroupingId.toLowerCase());
    }

    /**
     * nid and nuuid are added only when absent, so this can be combined with node options that may
     * already register those names without replacing their descriptions.
     */
    public static void addImportOptions(Options options) {
        if (!options.hasOption("nid")) {
            options.addOption("nid", true, "Node Id");
        }
        if (!options.hasOption("nuuid")) {
            options.addOption("nuuid", true, "Node UUID");
        }

        //import data, if specified
        options.addOption("demodata", true, "Import demodata/install data by full package and class name");

        //do not import data
        options.addOption("nodemodata", false, "Import no demodata/install data");


        options.addOption("demoDataPropertiesPath", true, "path to demodata/install data properties file");

        // Registers one argument-taking option per importable id, in import order, named through
        // importOption so applyCommandLine finds it.
        for (String tableGroupingId : AllObjectModelClasses.IMPORTABLE_IDS_IN_ORDER) {
            options.addOption(importOption(tableGroupingId), true, String.format("Import %s from file", tableGroupingId));
        }

        options.addOption("novalidation", false, "Skip XSD validation");

    }

    /**
     * A smaller set than addImportOptions: only the demo data class and its properties path.
     */
    public static void addDbUpgradeOptions(Options options) {
        //import data, if specified
        options.addOption("demodata", true, "Import demodata/install data by full package and class name");

        options.addOption("demoDataPropertiesPath", true, "path to demodata/install data properties file");
    }








    /**
     * Loads the daemon XML from the classpath (or defaults if it is absent), then replaces the
     * whole NodeConfig object when nodeConfigIO finds a node config resource.
     */
    public Z9DaemonConfig loadFromResource() throws Exception {
        Z9DaemonConfig result = loadFromResource("/" + Z9DaemonConfigIO.DEFAULT_CONFIGURATION_PATH);

        { //load node config
            NodeConfig explicitNodeConfig = nodeConfigIO.loadFromResource();
            if (explicitNodeConfig != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Using NodeConfig from default resource, nodeId=%s nodeUuid=%s nodeName=%s serviceTag=%s",
                            explicitNodeConfig.getNodeId(), explicitNodeConfig.getNodeUuid(), explicitNodeConfig.getNodeName(), explicitNodeConfig.getServiceTag()));
                }
                result.setNodeConfig(explicitNodeConfig);
            }
        }

        return result;
    }

    /**
     * A missing resource is not an error: it logs a warning and returns a default Z9DaemonConfig.
     * Parse failures are logged and rethrown, and the stream is closed in every case where it was
     * opened.
     */
    @NonNull
    Z9DaemonConfig loadFromResource(String resourcePath) throws Exception {
        InputStream is = Z9DaemonConfigIO.class.getResourceAsStream(resourcePath);
        if (is != null) {
            try {
                Z9DaemonConfig result = read(is);
                if (logger.isTraceEnabled()) {
                    logger.trace("Loaded configuration from resource " + resourcePath);
                }
                return result;
            } catch (Exception e) {
                logger.error("Unable to load configuration from resource " + resourcePath + ": " + e);
                throw e;
            }
            finally {
                try { is.close(); } catch (Exception e) { logger.warn(e,e); }
            }
        } else {
            logger.warn("Unable to load configuration from resource " + resourcePath + "; using defaults");
            return new Z9DaemonConfig();
        }
    }

    /**
     * Unlike loadFromResource, a missing file is an error: the FileNotFoundException is logged and
     * rethrown. is stays null in that case, which is why close is guarded.
     */
    @NonNull
    Z9DaemonConfig loadFromFile(File file) throws Exception {
        InputStream is = null;

        try {
            is = new FileInputStream(file);
            Z9DaemonConfig result = read(is);
            if (logger.isTraceEnabled()) {
                logger.trace("Loaded configuration from file " + file.getAbsolutePath());
            }
            return result;
        } catch (Exception e) {
            logger.error("Unable to load configuration from file " + file.getAbsolutePath() + ": " + e);
            throw e;
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) { logger.warn(e, e); }
        }
    }



    public static List importable(Z9DaemonConfig config) {
        List list = new ArrayList();

        return list;
    }

    /**
     * Uses one session for all seven lookups and closes it in finally. For each section, a
     * database row replaces the XML object after its transient XML-only values are copied across;
     * with no row, the XML object is kept. The lookup filters by config's node id, so node config
     * must already be applied.
     */
    public void applyFromDb(DbMgr dbMgr, Z9DaemonConfig config) {
        Session session = DbFacade.openSession(logger, dbMgr);
        try {
            { //policy driver
                PolicyDriverConfig policyDriverConfig = fullyLoadDriverConfigFromDb(config, dbMgr.getObjectModel(), session, PolicyDriverConfig.class);
                if (policyDriverConfig != null) {
                    overlayTransientXmlAttributes(config.getPolicyDriverConfig(), policyDriverConfig);
                    config.setPolicyDriverConfig(policyDriverConfig);
                }
            }
            { //db maintenance driver
                DbMaintenanceDriverConfig dbMaintenanceDriverConfig = fullyLoadDriverConfigFromDb(config, dbMgr.getObjectModel(), session, DbMaintenanceDriverConfig.class);
                if (dbMaintenanceDriverConfig != null) {
                    overlayTransientXmlAttributes(config.getDbMaintenanceDriverConfig(), dbMaintenanceDriverConfig);
                    config.setDbMaintenanceDriverConfig(dbMaintenanceDriverConfig);
                }
            }
            { //mercury driver
                MercuryDriverConfig mercuryDriverConfig = fullyLoadDriverConfigFromDb(config, dbMgr.getObjectModel(), session, MercuryDriverConfig.class);
                if (mercuryDriverConfig != null) {
                    overlayTransientXmlAttributes(config.getMercuryDriverConfig(), mercuryDriverConfig);
                    config.setMercuryDriverConfig(mercuryDriverConfig);
                }
            }
            { //psia web service publisher
                PsiaWebServicePublisherConfig psiaWebServicePublisherConfig = fullyLoadDriverConfigFromDb(config, dbMgr.getObjectModel(), session, PsiaWebServicePublisherConfig.class);
                if (psiaWebServicePublisherConfig != null) {
                    overlayTransientXmlAttributes(config.getPsiaWebServicePublisherConfig(), psiaWebServicePublisherConfig);
                    config.setPsiaWebServicePublisherConfig(psiaWebServicePublisherConfig);
                }
            }
            { //web service publisher
                WebServicePublisherConfig webServicePublisherConfig = fullyLoadDriverConfigFromDb(config, dbMgr.getObjectModel(), session, WebServicePublisherConfig.class);
                if (webServicePublisherConfig != null) {
                    overlayTransientXmlAttributes(config.getWebServicePublisherConfig(), webServicePublisherConfig);
                    config.setWebServicePublisherConfig(webServicePublisherConfig);
                }
            }
            { //authentication
                AuthenticationConfig authenticationConfig = fullyLoadDriverConfigFromDb(config, dbMgr.getObjectModel(), session, AuthenticationConfig.class);
                if (authenticationConfig != null) {
                    overlayTransientXmlAttributes(config.getAuthenticationConfig(), authenticationConfig);
                    config.setAuthenticationConfig(authenticationConfig);
                }
            }
            { //s&p core
                SpCoreDriverConfig spCoreDriverConfig = fullyLoadDriverConfigFromDb(config, dbMgr.getObjectModel(), session, SpCoreDriverConfig.class);
                if (spCoreDriverConfig != null) {
                    overlayTransientXmlAttributes(config.getSpCoreDriverConfig(), spCoreDriverConfig);
                    config.setSpCoreDriverConfig(spCoreDriverConfig);
                }
            }
        }
        finally {
            DbFacade.closeSession(logger, session);
        }
    }


    /**
     * Returns the database config when one exists, otherwise the in-memory one from daemonConfig.
     * With a command line, the database object is cloned and the whole command line is applied to
     * a throwaway Z9DaemonConfig holding the clone, so the session's persistent object is never
     * modified.
     */
    public static <T extends DriverConfig> T getDriverConfig(Z9DaemonConfig daemonConfig, @CheckForNull CommandLine commandLine, @NonNull ObjectModel om, Session session, Class<T> clazz) {
        T config = fullyLoadDriverConfigFromDb(daemonConfig, om, session, clazz);
        if (config == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("No " + clazz.getSimpleName() + " in db, using from DaemonGlobals.daemonConfig");
            }
            config = (T) daemonConfig.getByConfigClass(clazz);
        } else {
            if (commandLine != null) {
                //clone, to apply changes from command line, without storing
                Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
                {
                    // Every other section of the temporary config holds defaults; command-line
                    // changes to them are thrown away with it.
                    Z9DaemonConfig tempDaemonConfig = new Z9DaemonConfig();
                    // The fresh HashMap is the clone's identity map for this call, and the
                    // resolver decides how referenced objects are produced in the copy.
                    T configClone = (T) om.clone(config, new HashMap(), new DriverConfig_Cloning_ObjRefResolver(new  Session_ObjRefResolver(session)), ObjectModelRestrictionEnforcer.NULL);
                    // Transient XML-only values from the live config are copied onto the clone
                    // before the command line is applied, matching what applyFromDb does.
                    overlayTransientXmlAttributes((T) daemonConfig.getByConfigClass(clazz), configClone);
                    tempDaemonConfig.setByConfigClass(clazz, configClone);

                    configIO.applyCommandLine(commandLine, tempDaemonConfig);

                    // The slot is cleared before returning, so the clone is only reachable through
                    // the return value.
                    tempDaemonConfig.setByConfigClass(clazz, null);

                    return configClone;
                }

            }
        }
        return config;
    }
    /**
     * Resolves references while cloning a driver config: KeystoreConfig references are loaded
     * through the session and copied with KeystoreConfig's copy constructor; all other references
     * go to the superclass.
     */
    @Obfuscate
    private static class DriverConfig_Cloning_ObjRefResolver extends EmptyConstruction_ObjRefResolver {
        private final Session_ObjRefResolver session_ObjRefResolver;
        public DriverConfig_Cloning_ObjRefResolver(Session_ObjRefResolver session_ObjRefResolver) {
            this.session_ObjRefResolver = session_ObjRefResolver;
        }

        @Override
        public Object resolve(ObjectModel om, ObjRef ref) throws UnresolvableObjRefException {
            // Matches only the exact class; a subclass of KeystoreConfig falls through to the
            // superclass.
            if (ref.clazz == KeystoreConfig.class) {
                KeystoreConfig resolved = (KeystoreConfig) session_ObjRefResolver.resolve(om, ref);
                //don't clone entries
                return new KeystoreConfig(resolved);
            }

            return super.resolve(om, ref);
        }




    }




    /**
     * Copies only bean properties that have both a getter and a setter, whose getter has the JPA
     * Transient annotation and a JAXB XmlAttribute or XmlElement annotation, and only when from's
     * value is non-null and to's value is null. For example, from.port 8443 and to.port null gives
     * to.port 8443; to.port 443 stays 443.
     */
    static <T extends DriverConfig> void overlayTransientXmlAttributes(@CheckForNull T from, @NonNull T to) {
        // A null source, such as an absent XML section, makes the overlay a no-op.
        if (from == null) { return; }
        BeanInfo beanInfo;
        try {
            beanInfo = Introspector.getBeanInfo(to.getClass());
        } catch (IntrospectionException e) {
            logger.warn("overlayTransientXmlAttributes: introspection failed for " + to.getClass().getName(), e);
            // Introspection failure skips the whole overlay instead of throwing, leaving to
            // unchanged.
            return;
        }
        for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
            Method getter = pd.getReadMethod();
            Method setter = pd.getWriteMethod();
            if (getter == null || setter == null) {
                continue;
            }
            // Annotations are read from the getter only, so a property annotated on its field is
            // skipped.
            if (getter.getAnnotation(Transient.class) == null) {
                continue;
            }
            if (getter.getAnnotation(XmlAttribute.class) == null && getter.getAnnotation(XmlElement.class) == null) {
                continue;
            }
            // copy override value from XML config object to DB config object (if XML value non-null)
            try {
                Object xmlValue = getter.invoke(from);
                if (xmlValue != null) {
                    Object dbValue = getter.invoke(to);
                    if (dbValue == null) {
                        setter.invoke(to, xmlValue);
                        if (logger.isDebugEnabled()) {
                            logger.debug(String.format("overlayTransientXmlAttributes: %s.%s <- %s (from XML)",
                                    to.getClass().getSimpleName(), pd.getName(), xmlValue));
                        }
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failure on one property is logged and the loop continues with the rest.
                logger.warn(String.format("overlayTransientXmlAttributes: failed to copy %s on %s",
                        pd.getName(), to.getClass().getName()), e);
            }
        }
    }











    /**
     * Queries rows of clazz linked to this node's id, ordered by unid ascending, and reduces the
     * list to one object or null through DbFacade.getSingleResult. A found object is fully loaded
     * so its associations are usable after the session closes.
     */
    @CheckForNull
    public static <T extends DriverConfig> T fullyLoadDriverConfigFromDb(Z9DaemonConfig config, ObjectModel om, Session session, Class<T> clazz) {
        Criteria criteria = session.createCriteria(clazz);
        // The node id comes from config, so the node config must already be read or applied before
        // this lookup.
        Long nodeId = config.getNodeConfig().getNodeId();
        DbFacade.softNodeLinkedCriteria(criteria, nodeId);
        DbFacade.orderByUnidAsc(criteria);
        List<T> list = criteria.list();
        T result = (T) DbFacade.getSingleResult(list, clazz, logger);
        if (result != null) {
            om.fullyLoad(result);

            if (logger.isTraceEnabled()) {
                logger.trace(String.format("fullyLoadDriverConfigFromDb: loaded %s from db", clazz.getSimpleName()));
            }
        }

        return result;
    }



    /**
     * Tries the constant name first, then the ordinal: for AppPrivRole, "ADMIN" matches by name
     * and "0" gives the first constant. A non-numeric string or an out-of-range index, negative
     * included, is rethrown as IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    static <T extends Object> T fromEnumStr(Class<T> enumClass, String str) throws IllegalArgumentException {
        Enum enumValue;
        try {
            enumValue = Enum.valueOf((Class<Enum>) enumClass, str);
        } catch (IllegalArgumentException e) {
            try {
                enumValue = ((Class<Enum>) enumClass).getEnumConstants()[Integer.parseInt(str)];
            } catch (Exception e2) {
                // Intentionally ignore the more informative exception thrown by
                // Integer.parseInt() here since we're throwing an exception anyway.
                throw new IllegalArgumentException("Not able to convert to " + enumClass + " as string or ordinal: " + str);
            }
        }
        return (T) enumValue;
    }













}
