/*
 * Converts a NodeConfig to and from java.util.Properties, with overloads that build on each other
 * from Properties to streams to files. It also loads a config from the classpath or a file and
 * declares and applies the node's command-line options. Reading overwrites only the fields whose
 * key is present, so values already in the target config stay when a key is missing. Writing
 * removes the key of every null field, so a reused Properties object keeps no stale entries. Apart
 * from the logger the class keeps no state, and every method works on the config it is given.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class NodeConfigIO {
    
    private static final Logger logger = LogManager.getLogger(NodeConfigIO.class);

    /**
     * Used as a resource name; loadFromResource puts "/" in front of it so the lookup starts at
     * the classpath root.
     */
    public static final String DEFAULT_CONFIGURATION_PATH = "z9.node.cfg.properties";
    public static final String DEFAULT_CONFIGURATION_FOLDER = "config";
    public static final String NODE_ID = "nodeId";
    static final String NODE_UUID = "nodeUuid";
    static final String NODE_NAME = "nodeName";
    public static final String SERVICE_TAG = "serviceTag";
    static final String DEFAULT_LOCALE_ID = "defaultLocaleId";
    static final String DEFAULT_FAHRENHEIT = "defaultFahrenheit";
    static final String PRODUCT_KEY = "productKey";
    static final String INSTALL_DATE = "installDate";
        
    /**
     * Only the node keys are touched. Any other entries already in the Properties object are left
     * alone.
     */
    public void writeProperties(@NonNull final NodeConfig config, @NonNull final Properties properties) {
        
        // The key is removed rather than left as it was, so a null field never reads back as an
        // old value.
        if (config.getNodeId() == null) {
            properties.remove(NODE_ID);
        } else {
            properties.setProperty(NODE_ID, Long.toString(config.getNodeId()));
        }
        
        if (config.getNodeUuid() == null) {
            properties.remove(NODE_UUID);
        } else {
            properties.setProperty(NODE_UUID, config.getNodeUuid());
        }
        
        if (config.getNodeName() == null) {
            properties.remove(NODE_NAME);
        } else {
            properties.setProperty(NODE_NAME, config.getNodeName());
        }
        
        if (config.getServiceTag() == null) {
            properties.remove(SERVICE_TAG);
        } else {
            properties.setProperty(SERVICE_TAG, config.getServiceTag());
        }
        
        if (config.getDefaultLocaleId() == null) {
            properties.remove(DEFAULT_LOCALE_ID);
        } else {
            properties.setProperty(DEFAULT_LOCALE_ID, config.getDefaultLocaleId());
        }
        
        // Always written, since the field is a primitive boolean and cannot be null.
        properties.setProperty(DEFAULT_FAHRENHEIT, Boolean.toString(config.isDefaultFahrenheit()));
        
        if (config.getProductKey() == null) {
            properties.remove(PRODUCT_KEY);
        } else {
            properties.setProperty(PRODUCT_KEY, config.getProductKey());
        }

        if (config.getInstallDate() == null) {
            properties.remove(INSTALL_DATE);
        } else {
            // The date is saved as epoch milliseconds in decimal text. For example, a Date of 1500
            // ms after the epoch is stored as "1500", and readProperties turns it back with
            // Long.parseLong.
            properties.setProperty(INSTALL_DATE, "" + config.getInstallDate().getTime());
        }
        
    }
    
    public void writeProperties(@NonNull final NodeConfig config, @NonNull final OutputStream os) throws IOException {
        final Properties properties = new Properties();
        writeProperties(config, properties);
        // Properties.store writes the simple class name "NodeConfig" as a comment header, followed
        // by a timestamp comment and the key=value lines.
        properties.store(os, NodeConfig.class.getSimpleName());
    }
    
    public void writeProperties(@NonNull final NodeConfig config, @NonNull final File f) throws IOException {
        // FileOutputStream replaces any existing content of the file, and try-with-resources
        // closes the stream even if writing fails.
        try (FileOutputStream fos = new FileOutputStream(f)) {
            writeProperties(config, fos);
        }
    }
    
    public void readProperties(@NonNull final NodeConfig config, @NonNull final Properties properties) throws IOException {

        final String nodeIdStr = properties.getProperty(NODE_ID);
        if (nodeIdStr != null) {
            try {
                final Long nodeId = Long.parseLong(nodeIdStr);
                config.setNodeId(nodeId);
            } catch (NumberFormatException e) {
                // A nodeId that is not a number is wrapped in IOException, so callers see it as a
                // read failure.
                throw new IOException(e);
            }
        }
        
        final String nodeUuid = properties.getProperty(NODE_UUID);
        if (nodeUuid != null) {
            config.setNodeUuid(nodeUuid);
        }

        final String nodeName = properties.getProperty(NODE_NAME);
        if (nodeName != null) {
            config.setNodeName(nodeName);
        }
        
        final String serviceTag = properties.getProperty(SERVICE_TAG);
        if (serviceTag != null) {
            config.setServiceTag(serviceTag);
        }
        
        final String defaultLocaleId = properties.getProperty(DEFAULT_LOCALE_ID);
        if (defaultLocaleId != null) {
            config.setDefaultLocaleId(defaultLocaleId);
        }
        
        final String defaultFahrenheitStr = properties.getProperty(DEFAULT_FAHRENHEIT);
        if (defaultFahrenheitStr != null) {
            // Units become Celsius only when the stored text equals "false". Any other value
            // present, such as "no" or "0", sets Fahrenheit.
            config.setDefaultFahrenheit(!NullSafe.equals(defaultFahrenheitStr, "false"));
        }
        
        final String productKey = properties.getProperty(PRODUCT_KEY);
        if (productKey != null) {
            config.setProductKey(productKey);
        }
    
        final String installDateStr = properties.getProperty(INSTALL_DATE);
        if (installDateStr != null) {
            // Unlike nodeId, a malformed date here throws NumberFormatException without wrapping.
            config.setInstallDate(new Date(Long.parseLong(installDateStr)));
        }
    
    }
    
    public void readProperties(@NonNull final NodeConfig config, @NonNull final InputStream is) throws IOException {
        final Properties properties = new Properties();
        // Properties.load on an InputStream reads the bytes as ISO-8859-1, so other characters
        // must be written as escapes.
        properties.load(is);
        readProperties(config, properties);
    }
    
    public void readProperties(@NonNull final NodeConfig config, @NonNull final File f) throws IOException {
        try (FileInputStream fis = new FileInputStream(f)) {
            readProperties(config, fis);
        }
    }
    
    @CheckForNull
    public NodeConfig loadFromResource() throws Exception {
        // The leading "/" makes Class.getResourceAsStream resolve from the classpath root instead
        // of from this class's package.
        return loadFromResource("/" + DEFAULT_CONFIGURATION_PATH);        
    }
    
    @CheckForNull
    NodeConfig loadFromResource(@NonNull final String resourcePath) throws Exception {

        InputStream is = NodeConfigIO.class.getResourceAsStream(resourcePath);
        if (is != null) {
            // The extra variable puts the stream under try-with-resources so it is closed. Reading
            // still uses is, which is the same object.
            try (InputStream stream = is) {
                final NodeConfig readConfig = loadFromInputStream(is);
                if (logger.isDebugEnabled()) {
                    logger.debug("Loaded NodeConfig from resource " + resourcePath);
                }
                return readConfig;
            } catch (Exception e) {
                // Failures are logged with the resource path and then rethrown unchanged.
                logger.error("Unable to load NodeConfig from resource " + resourcePath + ": " + e);
                throw e;
            }
        } else {
            logger.debug("No such resource: " + resourcePath);
            // A missing resource returns null instead of throwing. loadFromFile, by contrast,
            // fails with an exception when its file does not exist.
            return null;
        }

    }

    @NonNull
    public NodeConfig loadFromFile(@NonNull final File f) throws Exception {
        // A missing or unreadable file makes FileInputStream throw. The catch below logs and
        // rethrows that exception too.
        try (InputStream is = new FileInputStream(f)) {
            final NodeConfig readConfig = loadFromInputStream(is);
            if (logger.isDebugEnabled()) {
                logger.debug("Loaded NodeConfig from file " + f.getAbsolutePath());
            }
            return readConfig;
        } catch (Exception e) {
            logger.error("Unable to load NodeConfig from file " + f.getAbsolutePath() + ": " + e);
            throw e;
        }
    }

    @NonNull
    NodeConfig loadFromInputStream(final @NonNull InputStream is) throws Exception {
        try {
            // Reading into a fresh NodeConfig means any key missing from the input keeps that
            // class's default, for example Fahrenheit units.
            final NodeConfig readConfig = new NodeConfig();
            readProperties(readConfig, is);
            return readConfig;
        } catch (Exception e) {
            throw e;
        }
    }
        
    /**
     * Static, and has to be called on the Options before parsing, or applyCommandLine finds none
     * of these values.
     */
    public static void addNodeOptions(@NonNull final Options options) {
        options.addOption("nid", true, "Node Id");
        options.addOption("nuuid", true, "Node UUID");
        options.addOption("nname", true, "Node Name");
        options.addOption("stag", true, "Service Tag");
        options.addOption("loc", true, "Default locale");
        options.addOption("tempc", false, "Default temperature units: Celcius");
        options.addOption("tempf", false, "Default temperature units: Fahrenheit");
        options.addOption("prodkey", true, "Product Key");
        options.addOption("installdate", true, "Installation Date");
    }

    /**
     * Only options given on the command line are applied; all other fields of config keep their
     * current values.
     */
    public void applyCommandLine(final @NonNull CommandLine cmd, final @NonNull NodeConfig config) {
        final String nodeIdStr = cmd.getOptionValue("nid");
        if (nodeIdStr != null) {
            // A non-numeric -nid throws NumberFormatException directly, not wrapped in IOException
            // as readProperties does.
            config.setNodeId(Long.parseLong(nodeIdStr));
        }
        final String nodeUuidStr = cmd.getOptionValue("nuuid");
        if (nodeUuidStr != null) {
            config.setNodeUuid(nodeUuidStr);
        }
        final String nodeName = cmd.getOptionValue("nname");
        if (nodeName != null) {
            config.setNodeName(nodeName);
        }
        final String serviceTag = cmd.getOptionValue("stag");
        if (serviceTag != null) {
            config.setServiceTag(serviceTag);
        }
        if (cmd.hasOption("loc")) {
            config.setDefaultLocaleId(cmd.getOptionValue("loc"));
        }
        // The tempf check runs after this one, so when both -tempc and -tempf are given the
        // setting ends as Fahrenheit.
        if (cmd.hasOption("tempc")) {
            config.setDefaultFahrenheit(false);
        }
        if (cmd.hasOption("tempf")) {
            config.setDefaultFahrenheit(true);
        }
        final String productKeyStr = cmd.getOptionValue("prodkey");
        if (productKeyStr != null) {
            config.setProductKey(productKeyStr);
        }
        final String installDateStr = cmd.getOptionValue("installdate");
        if (installDateStr != null) {
            // The value must be epoch milliseconds, the same form writeProperties stores. For
            // example, -installdate 86400000 gives one day after the epoch.
            config.setInstallDate(new Date(Long.parseLong(installDateStr)));
        }
    }
    
}
