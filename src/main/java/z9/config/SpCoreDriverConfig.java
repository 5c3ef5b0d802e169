package z9.config;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.drivers.spcore.om.DefaultControllerConfig;
import z9.drivers.spcore.om.DefaultSpCoreControllerDevModConfig;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationPath;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.types.Controller;

/**
 * SP-Core specific global configuration.
 */
@ApiDocumentation("Configuration for SP-Core (Z9/Open) driver.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "SpCoreDriverConfig", namespace = "minotro.com")
@XmlType(
        name = "SpCoreDriverConfig",
        namespace = "minotro.com",
        propOrder = {
                "listenPort", "keystoreConfig", "socketReadTimeout", "embeddedRun", "embeddedCmd",
                "embeddedDir", "embeddedDbFileDelete", "embeddedConfig", "z9ioSim", "hostGrantConfig",
                "z9ioSimClassName", "useSSL", "secondaryTakeoverUseHTTPS", "secondaryConnectToAddress",
                "defaultControllerConfig", "defaultDevModConfig", "secondaryTakeoverValidateCert",
                "videoClipUploadDir", "secondaryConnectToAddress_Secondary", "noOutboundConnections",
                "noTakeover", "noDownloadPII", "strictFirmwareVersionSecurity", "autoAddUnknown",
                "backupUploadDir", "strictFirmwareVersionSecurity_IdentificationChallenge",
                "identificationChallengeResponseTimeoutSecs", "numExecutorThreads",
                "longProcessingWarningSecs", "identificationFailureHangupDelaySecs", "mqttConfig"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class SpCoreDriverConfig extends DriverConfig {
    /** The Constant logger. */
    private static final Logger logger = LogManager.getLogger(SpCoreDriverConfig.class);

    /** The default listen port. */
    public static final int DEFAULT_LISTEN_PORT = 9723;
    // Nothing in this class reads it; it exists alongside DEFAULT_LISTEN_PORT, and the two ports
    // must stay different values.
    public static final int DEFAULT_OUTBOUND_PORT = 9730;

    /** The listen port. */
    private int listenPort = DEFAULT_LISTEN_PORT;

    /** The keystore config. */
    private KeystoreConfig keystoreConfig = new KeystoreConfig("keys/z9.spcore.self-signed.jks", "password");

    /** The socket read timeout. */
    private int socketReadTimeout = 20000;

    /** The embedded run. */
    private boolean embeddedRun = false;

    /** Command to run the local virtual panel. */
    private String embeddedCmd = null;

    /** Working directory for the embedded command. */
    private String embeddedDir = null;
    // Primitive boolean, so unlike the Boolean wrapper fields this one has no "unset" state and
    // defaults to false.
    private boolean embeddedDbFileDelete = false;

    // Created eagerly so getEmbeddedConfig is non-null for a freshly built config; it can still
    // become null through the setter or the copy constructor.
    private SpCoreEmbeddedConfig embeddedConfig = new SpCoreEmbeddedConfig();

    // The simulator class named by z9ioSimClassName is relevant only when this flag is true.
    private boolean z9ioSim = false;
    // Holds a fully qualified Java class name; it is not checked here, so a wrong name only fails
    // where it is used.
    private String z9ioSimClassName;

    /** The host grant config. */
    private HostGrantConfig hostGrantConfig = new HostGrantConfig();

    /** Whether to use SSL or not. */
    private Boolean useSSL;

    /** Whether to use secure HTTP when taking over secondary panels. */
    private Boolean secondaryTakeoverUseHTTPS;

    /** If supplied, this is the address that secondary controllers connect to when taken over. */
    private String secondaryConnectToAddress;

    /** The default controller config. */
    private DefaultControllerConfig defaultControllerConfig = new DefaultControllerConfig();

    /** The default sp core controller dev mod config. */
    private DefaultSpCoreControllerDevModConfig defaultDevModConfig = new DefaultSpCoreControllerDevModConfig();

    /** Whether to validate the panel certificate when taking over secondary panels. */
    private Boolean secondaryTakeoverValidateCert;

    /** path on disk to store video clip uploads */
    private String videoClipUploadDir = "motionupload";

    /** If supplied, this is the secondary address that secondary controllers connect to when taken over. */
    private String secondaryConnectToAddress_Secondary;

    /** If true, no outbound connections are made to the panels. */
    private Boolean noOutboundConnections;

    /** If true, secondary controllers are not taken over. */
    private Boolean noTakeover;

    /** If true, do not download any Personally Identifiable Information to the panels */
    public static final boolean DEFAULT_NO_DOWNLOAD_PII = true;
    // Left null by default; DEFAULT_NO_DOWNLOAD_PII is the value to use when this is unset, so a
    // null here should be read as true rather than false.
    private Boolean noDownloadPII;

    /** If true, the controller's firmware version must support security features (identification password) or the connect is banned */
    private Boolean strictFirmwareVersionSecurity;

    /** If true, the controller's firmware version must support the identification challenge in order to connect */
    private Boolean strictFirmwareVersionSecurity_IdentificationChallenge;

    /** If true, unknown controllers that match a DevClaim are added automatically. */
    private Boolean autoAddUnknown;

    /** Upload directory used to store data files that are collected during backups. */
    private String backupUploadDir;

    /** The default directory name used for backup uploads. */
    public static final String DEFAULT_BACKUP_UPLOAD_DIR = "backups_controller";

    /** Timeout (in seconds) that we will wait for a response to sent identification challenge. */
    private Integer identificationChallengeResponseTimeoutSecs;

    /** Number of executor threads for processing controller messages. */
    private Integer numExecutorThreads;

    /** If processing a message and it takes longer than this many seconds, log a warning. */
    private Integer longProcessingWarningSecs;

    /**
     * Delay (in seconds) before closing the incoming controller socket on a failed identification
     * authentication. {@code null} uses the default (5 seconds); {@code 0} disables the delay.
     */
    private Integer identificationFailureHangupDelaySecs;

    // Eagerly created like the other nested configs, with the same caveat that the setter and the
    // copy constructor can leave it null.
    private SpCoreMqttConfig mqttConfig = new SpCoreMqttConfig();

    /**
     * Instantiates a new sp core driver config.
     */
    public SpCoreDriverConfig() {
    }

    /**
     * Copy constructor; nested config objects are copied as well.
     *
     * @param src the src
     */
    public SpCoreDriverConfig(@NonNull final SpCoreDriverConfig src) {
        // The superclass copy runs first so the fields inherited from DriverConfig are in place
        // before the SP-Core fields are copied.
        super(src);

        this.listenPort = src.getListenPort();
        // Nested config objects are copied through their own copy constructors so the copy and the
        // source never share mutable state; a null in the source stays null in the copy instead of
        // falling back to the field initializer's default.
        this.keystoreConfig = src.getKeystoreConfig() == null ? null : new KeystoreConfig(src.getKeystoreConfig());
        this.socketReadTimeout = src.getSocketReadTimeout();
        this.embeddedRun = src.isEmbeddedRun();
        this.embeddedCmd = src.getEmbeddedCmd();
        this.embeddedDir = src.getEmbeddedDir();
        this.embeddedDbFileDelete = src.isEmbeddedDbFileDelete();
        this.embeddedConfig = src.getEmbeddedConfig() == null ? null : new SpCoreEmbeddedConfig(src.getEmbeddedConfig());
        this.z9ioSim = src.isZ9ioSim();
        this.z9ioSimClassName = src.getZ9ioSimClassName();
        this.hostGrantConfig = src.getHostGrantConfig() == null ? null : new HostGrantConfig(src.getHostGrantConfig());
        // Boolean and Integer wrappers are copied as they are, so null ("not set, use the runtime
        // default") survives the copy and is not turned into false or 0.
        this.useSSL = src.getUseSSL();
        this.secondaryTakeoverUseHTTPS = src.getSecondaryTakeoverUseHTTPS();
        this.secondaryTakeoverValidateCert = src.getSecondaryTakeoverValidateCert();
        this.secondaryConnectToAddress = src.getSecondaryConnectToAddress();
        this.defaultControllerConfig = src.getDefaultControllerConfig() == null ? null : new DefaultControllerConfig(src.getDefaultControllerConfig());
        this.defaultDevModConfig = src.getDefaultDevModConfig() == null ? null : new DefaultSpCoreControllerDevModConfig(src.getDefaultDevModConfig());
        this.videoClipUploadDir = src.getVideoClipUploadDir();
        this.noOutboundConnections = src.getNoOutboundConnections();
        this.noTakeover = src.getNoTakeover();
        // Copied without applying DEFAULT_NO_DOWNLOAD_PII, so an unset value stays unset in the
        // copy.
        this.noDownloadPII = src.getNoDownloadPII();
        this.strictFirmwareVersionSecurity = src.getStrictFirmwareVersionSecurity();
        this.strictFirmwareVersionSecurity_IdentificationChallenge = src.getStrictFirmwareVersionSecurity_IdentificationChallenge();
        this.autoAddUnknown = src.getAutoAddUnknown();
        this.backupUploadDir = src.getBackupUploadDir();
        this.identificationChallengeResponseTimeoutSecs = src.getIdentificationChallengeResponseTimeoutSecs();
        this.numExecutorThreads = src.getNumExecutorThreads();
        this.longProcessingWarningSecs = src.getLongProcessingWarningSecs();
        this.identificationFailureHangupDelaySecs = src.getIdentificationFailureHangupDelaySecs();
        // The MQTT config follows the same rule as the other nested objects: a fresh copy when
        // present, null when the source has none.
        this.mqttConfig = src.getMqttConfig() == null ? null : new SpCoreMqttConfig(src.getMqttConfig());
    }

    /**
     * Gets the listen port.
     *
     * @return the listen port
     */
    @ApiDocumentation("TCP port for incoming panel connections.")
    @XmlAttribute
    public int getListenPort() {
        return listenPort;
    }

    /**
     * Sets the listen port.
     *
     * @param listenPort the new listen port
     */
    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }

    /**
     * Gets the keystore config.
     *
     * @return the keystore config
     */
    @ApiDocumentation("Keystore configuration.")
    @ManyToOne
    public KeystoreConfig getKeystoreConfig() {
        return keystoreConfig;
    }

    /**
     * Sets the keystore config.
     *
     * @param keystoreConfig the new keystore config
     */
    public void setKeystoreConfig(KeystoreConfig keystoreConfig) {
        this.keystoreConfig = keystoreConfig;
    }

    /**
     * Gets the socket read timeout.
     *
     * @return the socket read timeout
     */
    @ApiDocumentation("Socket read timeout in milliseconds.")
    @XmlAttribute
    public int getSocketReadTimeout() {
        // The value is in milliseconds; the field initializer sets 20000, which is 20 seconds.
        return socketReadTimeout;
    }

    /**
     * Sets the socket read timeout.
     *
     * @param socketReadTimeout the new socket read timeout
     */
    public void setSocketReadTimeout(int socketReadTimeout) {
        this.socketReadTimeout = socketReadTimeout;
    }

    /**
     * Checks if is embedded run.
     *
     * @return true, if is embedded run
     */
    @ApiDocumentation("Whether to run a local virtual panel (embedded).")
    @XmlAttribute
    public boolean isEmbeddedRun() {
        return embeddedRun;
    }

    /**
     * Sets the embedded run.
     *
     * @param embeddedRun the new embedded run
     */
    public void setEmbeddedRun(boolean embeddedRun) {
        this.embeddedRun = embeddedRun;
    }

    /**
     * Gets command used to run the local virtual panel.
     *
     * @return embedded command
     */
    @ApiDocumentation("Command to run local virtual panel (if embeddedRun is true).")
    @XmlAttribute
    public String getEmbeddedCmd() {
        return embeddedCmd;
    }

    /**
     * Sets command used to run the local virtual panel.
     *
     * @param embeddedCmd embedded command
     */
    public void setEmbeddedCmd(String embeddedCmd) {
        this.embeddedCmd = embeddedCmd;
    }

    /**
     * Gets working directory used to run the local virtual panel.
     *
     * @return embedded directory
     */
    @ApiDocumentation("Working directory for embeddedCmd (if embeddedRun is true).")
    @XmlAttribute
    @SerializationPath
    public String getEmbeddedDir() {
        // @SerializationPath marks this as a filesystem path for serialization, the same as
        // backupUploadDir.
        return embeddedDir;
    }

    /**
     * Sets working directory used to run the local virtual panel.
     *
     * @param embeddedDir embedded directory
     */
    public void setEmbeddedDir(String embeddedDir) {
        this.embeddedDir = embeddedDir;
    }

    /**
     * if embedded run = true then any configuration values specific to running the embedded process
     * are in this object.
     *
     *@return configuration for embedded process
     */
    @ApiDocumentation("Config parameters for embedded spcore process (if embeddedRun is true).")
    @Embedded
    public SpCoreEmbeddedConfig getEmbeddedConfig() {
        return embeddedConfig;
    }

    /**
     * if embedded run then the embeddedCmd will be run along with configuration settings
     *
     * @param embeddedConfig config values for embedded process
     */
    public void setEmbeddedConfig(SpCoreEmbeddedConfig embeddedConfig) {
        this.embeddedConfig = embeddedConfig;
    }

    /**
     * true == run embedded Z9IO subcontroller sim
     * @return whether the simulator is run
     */
    @ApiDocumentation("Whether to run a local embedded Z9IO subcontroller simulator.")
    @XmlAttribute
    public boolean isZ9ioSim() {
        return z9ioSim;
    }

    /**
     * true == run embedded Z9IO subcontroller sim
     * @param z9ioSim whether the simulator is run
     */
    public void setZ9ioSim(boolean z9ioSim) {
        this.z9ioSim = z9ioSim;
    }

    // Only meaningful when isZ9ioSim is true.
    @ApiDocumentation("Full Java class name of the simulator (if z9ioSim is true).")
    @XmlAttribute
    public String getZ9ioSimClassName() {
        return z9ioSimClassName;
    }

    public void setZ9ioSimClassName(String z9ioSimClassName) {
        this.z9ioSimClassName = z9ioSimClassName;
    }

    // Only meaningful for embedded runs; when true, the embedded process database file is deleted
    // before the process starts.
    @ApiDocumentation("Whether to delete embedded process database file before running.")
    @XmlAttribute
    public boolean isEmbeddedDbFileDelete() {
        return embeddedDbFileDelete;
    }

    public void setEmbeddedDbFileDelete(boolean embeddedDbFileDelete) {
        this.embeddedDbFileDelete = embeddedDbFileDelete;
    }

    /**
     * Gets the host grant config.
     *
     * @return the host grant config
     */
    @ApiDocumentation("Host grant configuration for upstream authority requests.")
    @Embedded
    public HostGrantConfig getHostGrantConfig() {
        return hostGrantConfig;
    }

    /**
     * Sets the host grant config.
     *
     * @param hostGrantConfig the new host grant config
     */
    public void setHostGrantConfig(HostGrantConfig hostGrantConfig) {
        this.hostGrantConfig = hostGrantConfig;
    }

    /**
     * true if SSL should be used.
     *
     * @return whether SSL is used
     */
    @ApiDocumentation("Whether to use SSL for TCP connections to panels.")
    @XmlAttribute
    public java.lang.Boolean getUseSSL() {
        return useSSL;
    }

    /**
     * true if SSL should be used.
     *
     * @param useSSL whether SSL is used
     */
    public void setUseSSL(java.lang.Boolean useSSL) {
        this.useSSL = useSSL;
    }

    /**
     * true == use secure HTTP when taking over secondary panels.
     *
     * @return whether HTTPS is used
     */
    @ApiDocumentation("Whether to use HTTPS when taking over secondary panels.")
    @Column(name = "slaveTakeoverUseHTTPS")
    @XmlAttribute
    public Boolean getSecondaryTakeoverUseHTTPS() {
        return secondaryTakeoverUseHTTPS;
    }

    /**
     * true == use secure HTTP when taking over secondary panels.
     *
     * @param secondaryTakeoverUseHTTPS whether HTTPS is used
     */
    public void setSecondaryTakeoverUseHTTPS(Boolean secondaryTakeoverUseHTTPS) {
        this.secondaryTakeoverUseHTTPS = secondaryTakeoverUseHTTPS;
    }

    /**
     * true == validate the panel cert when taking over secondary panels.
     *
     * @return whether the cert is validated
     */
    @ApiDocumentation("Whether to validate panel cert during secondary takeover.")
    @Column(name = "slaveTakeoverValidateCert")
    @XmlAttribute
    public Boolean getSecondaryTakeoverValidateCert() {
        return secondaryTakeoverValidateCert;
    }

    /**
     * true == validate the panel cert when taking over secondary panels.
     *
     * @param secondaryTakeoverValidateCert whether the cert is validated
     */
    public void setSecondaryTakeoverValidateCert(Boolean secondaryTakeoverValidateCert) {
        this.secondaryTakeoverValidateCert = secondaryTakeoverValidateCert;
    }

    /**
     * Address for secondary controllers to connect to after takeover.
     *
     * @return the connect-to address
     */
    @ApiDocumentation("Address for secondary controllers to connect to after takeover.")
    @Column(name = "slaveConnectToAddress")
    @XmlAttribute
    public String getSecondaryConnectToAddress() {
        return secondaryConnectToAddress;
    }

    /**
     * Address for secondary controllers to connect to after takeover.
     *
     * @param secondaryConnectToAddress the connect-to address
     */
    public void setSecondaryConnectToAddress(String secondaryConnectToAddress) {
        this.secondaryConnectToAddress = secondaryConnectToAddress;
    }

    /**
     * Gets the default controller config.
     *
     * @return the default controller config
     */
    @ApiDocumentation("Default controller configuration for controllers that do not override.")
    @Embedded
    public DefaultControllerConfig getDefaultControllerConfig() {
        return defaultControllerConfig;
    }

    /**
     * Sets the default controller config.
     *
     * @param defaultControllerConfig the new default controller config
     */
    public void setDefaultControllerConfig(DefaultControllerConfig defaultControllerConfig) {
        this.defaultControllerConfig = defaultControllerConfig;
    }

    /**
     * Gets the default dev mod config.
     *
     * @return the default dev mod config
     */
    @ApiDocumentation("Default SpCore controller DevMod config for controllers that do not override.")
    @Embedded
    public DefaultSpCoreControllerDevModConfig getDefaultDevModConfig() {
        return defaultDevModConfig;
    }

    /**
     * Sets the default dev mod config.
     *
     * @param defaultDevModConfig the new default dev mod config
     */
    public void setDefaultDevModConfig(DefaultSpCoreControllerDevModConfig defaultDevModConfig) {
        this.defaultDevModConfig = defaultDevModConfig;
    }

    // Defaults to the relative name "motionupload", so it resolves against the working directory
    // unless an absolute path is configured.
    @ApiDocumentation("Directory for video clip uploads from controllers.")
    @XmlAttribute
    public String getVideoClipUploadDir() {
        return videoClipUploadDir;
    }

    public void setVideoClipUploadDir(String videoClipUploadDir) {
        this.videoClipUploadDir = videoClipUploadDir;
    }

    // null and false both mean outbound connections are allowed only if readers treat null as
    // false; this getter returns the raw wrapper.
    @ApiDocumentation("If true, do not make outbound connections to panels.")
    @XmlAttribute
    public Boolean getNoOutboundConnections() {
        return noOutboundConnections;
    }

    public void setNoOutboundConnections(Boolean noOutboundConnections) {
        this.noOutboundConnections = noOutboundConnections;
    }

    @ApiDocumentation("If true, do not take over secondary controllers.")
    @XmlAttribute
    public Boolean getNoTakeover() {
        return noTakeover;
    }

    public void setNoTakeover(Boolean noTakeover) {
        this.noTakeover = noTakeover;
    }

    @ApiDocumentation("Secondary address for secondary controllers to connect to after takeover.")
    @Column(name = "slaveConnectToAddress_Secondary")
    @XmlAttribute
    public String getSecondaryConnectToAddress_Secondary() {
        return secondaryConnectToAddress_Secondary;
    }

    public void setSecondaryConnectToAddress_Secondary(String secondaryConnectToAddress_Secondary) {
        this.secondaryConnectToAddress_Secondary = secondaryConnectToAddress_Secondary;
    }

    @ApiDocumentation("If true, do not download personally identifiable information to panels.")
    @XmlAttribute
    public Boolean getNoDownloadPII() {
        return noDownloadPII;
    }

    public void setNoDownloadPII(Boolean noDownloadPII) {
        this.noDownloadPII = noDownloadPII;
    }

    @ApiDocumentation("If true, reject connections from older firmware without identification password.")
    @XmlAttribute
    public Boolean getStrictFirmwareVersionSecurity() {
        return strictFirmwareVersionSecurity;
    }

    public void setStrictFirmwareVersionSecurity(Boolean strictFirmwareVersionSecurity) {
        this.strictFirmwareVersionSecurity = strictFirmwareVersionSecurity;
    }

    // Marked @Transient, unlike strictFirmwareVersionSecurity, so this flag is never persisted to
    // the database.
    @ApiDocumentation("If true, reject connections from firmware without identification challenge.")
    @XmlAttribute
    @Transient
    public Boolean getStrictFirmwareVersionSecurity_IdentificationChallenge() {
        return strictFirmwareVersionSecurity_IdentificationChallenge;
    }

    public void setStrictFirmwareVersionSecurity_IdentificationChallenge(Boolean strictFirmwareVersionSecurity_IdentificationChallenge) {
        this.strictFirmwareVersionSecurity_IdentificationChallenge = strictFirmwareVersionSecurity_IdentificationChallenge;
    }

    // Applies only to unknown controllers that match a DevClaim; null is returned as-is, leaving
    // the default to the reader.
    @ApiDocumentation("If true, auto-add unknown controllers matching a DevClaim.")
    @XmlAttribute
    public Boolean getAutoAddUnknown() {
        return autoAddUnknown;
    }

    public void setAutoAddUnknown(Boolean autoAddUnknown) {
        this.autoAddUnknown = autoAddUnknown;
    }

    /**
     * Gets the directory used to store data files that are collected during backups.
     *
     * @return the directory for uploads used for backups.
     */
    @ApiDocumentation("Directory for controller backup uploads.")
    @XmlAttribute
    @SerializationPath
    public String getBackupUploadDir() {
        // May be null; DEFAULT_BACKUP_UPLOAD_DIR is the directory name to use in that case, and
        // the getter does not substitute it.
        return backupUploadDir;
    }

    /**
     * Sets the directory used to store data files that are collected during backups.
     *
     * @param backupUploadDir the directory for uploads used for backups.
     */
    public void setBackupUploadDir(String backupUploadDir) {
        this.backupUploadDir = backupUploadDir;
    }

    // The @Transient getters below (this one through getIdentificationFailureHangupDelaySecs, plus
    // the identification challenge flag) are not stored in the database, so their values come only
    // from XML and are lost on a round trip through the entity store.
    @ApiDocumentation("Timeout in seconds for identification challenge response.")
    @XmlAttribute
    @Transient
    public Integer getIdentificationChallengeResponseTimeoutSecs() {
        return identificationChallengeResponseTimeoutSecs;
    }

    public void setIdentificationChallengeResponseTimeoutSecs(Integer identificationChallengeResponseTimeoutSecs) {
        this.identificationChallengeResponseTimeoutSecs = identificationChallengeResponseTimeoutSecs;
    }

    // A null value means no thread count has been configured; the getter returns the raw wrapper
    // and leaves the choice of default to the code that reads it.
    @ApiDocumentation("Number of executor threads for processing controller messages.")
    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    @ApiDocumentation("Log a warning if processing takes longer than this many seconds.")
    @XmlAttribute
    @Transient
    public Integer getLongProcessingWarningSecs() {
        return longProcessingWarningSecs;
    }

    public void setLongProcessingWarningSecs(Integer longProcessingWarningSecs) {
        this.longProcessingWarningSecs = longProcessingWarningSecs;
    }

    // Three states matter here: null means the 5 second default, 0 disables the delay, and any
    // positive value is the delay in seconds. A caller that unboxes this without a null check
    // throws instead of using the default.
    @ApiDocumentation("Delay in seconds before closing the socket on failed incoming identification. Null uses default (5 seconds). 0 disables.")
    @XmlAttribute
    @Transient
    public Integer getIdentificationFailureHangupDelaySecs() {
        return identificationFailureHangupDelaySecs;
    }

    public void setIdentificationFailureHangupDelaySecs(Integer identificationFailureHangupDelaySecs) {
        this.identificationFailureHangupDelaySecs = identificationFailureHangupDelaySecs;
    }

    @ApiDocumentation("MQTT transport configuration for the SP-Core driver.")
    @Embedded
    public SpCoreMqttConfig getMqttConfig() {
        return mqttConfig;
    }

    public void setMqttConfig(SpCoreMqttConfig mqttConfig) {
        this.mqttConfig = mqttConfig;
    }

    /**
     * Apply defaults.
     *
     * @param controller the controller
     */
    public void applyDefaults(@CheckForNull Controller controller) {
        // A null controller is accepted and is a no-op, so callers can pass a lookup result
        // without checking it first.
        if (controller == null) {
            return;
        }

        // Controller config defaults are applied before DevMod defaults; each block is skipped on
        // its own when its default object has been set to null, so one missing default does not
        // block the other.
        if (this.getDefaultControllerConfig() != null) {
            this.getDefaultControllerConfig().applyDefaults(controller.getControllerConfig());
        }

        if (this.getDefaultDevModConfig() != null) {
            if (controller.getDevModConfig() == null) {
                // Only a warning is logged here; a missing DevModConfig does not stop the defaults
                // from being applied, which keeps the controller-config defaults above in effect.
                logger.warn("applyDefaults: No DevModConfig!");
            }
            // Called even after the warning above, so the default DevMod config's applyDefaults
            // receives null when the controller has none; that method has to cope with a null
            // argument or this throws.
            this.getDefaultDevModConfig().applyDefaults(controller.getDevModConfig());
        }
    }
}
