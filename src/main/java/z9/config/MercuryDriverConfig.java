/*
 * Holds the settings of the Mercury driver as a JPA entity that is also the JAXB root element for
 * XML, on top of the shared fields of DriverConfig. Each setting is a private field behind a
 * getter and setter, and the annotations on the getter decide whether it is stored in the
 * database, written as an XML attribute, or neither. simulation, numCards, binPath, logPath,
 * doorUseTracking and credReaderLanguages start with values, and every other field starts as null,
 * meaning unset. The DEFAULT_ constants are never assigned to a field in this class, so code
 * reading the config must fall back to them itself. The copy constructor carries every field
 * across, including ones that XML and the database drop.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.drivers.access.DoorStateMachine;
import z9.drivers.mercury.om.MercuryScpEncryptionType;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationPath;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.DoorUseTracking;
import z9.windows.Windows;

@ApiDocumentation("Configuration for the Mercury Driver.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "MercuryDriverConfig", namespace = "minotro.com")
@XmlType(name = "MercuryDriverConfig", namespace = "minotro.com", propOrder = {
        "simulation", "binPath", "logPath", "numCards", "doorUseTracking", "incomingConnectionsEnabled",
        "incomingConnectionPort", "incomingConnectionEncryptionType", "debugLevel", "credReaderLanguages",
        "dataLayoutsInsteadOfCredTemplates", "supportDevModFilterOnDataLayout", "assignAllCardFormatsToDoorsWithNoDataLayouts",
        "enableCert", "certIssuedTo", "verifyControllerCert", "noOutboundConnections",
        "scpDebugMaxFileSize", "scpDebugMaxFiles", "useGrpcBridge",
        "tcpProxyEnabled", "tcpProxyPort", "tcpProxyLogDir", "tcpProxyMaxConnLogs", "tcpProxyMaxLogAgeDays", "tcpProxyPlain",
        "maxScps", "scpCapacityWarnThreshold", "scpDebugPerInstanceDir", "scpDebugKeepInstanceDirs", "scpDebugInstanceDirMaxAgeDays", "numExecutorThreads"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class MercuryDriverConfig extends DriverConfig {
    // Primitive, so it is false rather than null when never set, and isSimulation always has a
    // value to write.
    private boolean simulation = false;

    // Built once when the class loads. On 64-bit Windows it ends in "win64", on 64-bit non-Windows
    // in "64", and on 32-bit Windows in "win32". It is not the default for binPath; the production
    // path is.
    public final static String MERCURY_PATH_DEVELOPMENT = "../z9-platform-mercury/src/main/dist/mercury/" + (Windows.isWindows() ? "win" : "") + (is64Bit() ? "64" : "32");
    public final static String MERCURY_PATH_PRODUCTION = "./bin";
    public final static String LOG_PATH = "log";
    /**
     * Filename of the Mercury SCP debug log.
     */
    public final static String SCPDEBUG_FILENAME = "scpdebug.txt";

    /**
     * Prefix for per-instance Mercury SCP debug-log directories under the log
     * path; see {@link #getScpDebugPerInstanceDir()}.
     */
    public final static String SCPDEBUG_INSTANCE_DIR_PREFIX = "scpdebug-";

    /**
     * Default number of per-instance Mercury SCP debug-log directories of
     * stopped instances to keep when {@link #getScpDebugPerInstanceDir()} is
     * enabled.
     */
    public final static int DEFAULT_SCPDEBUG_KEEP_INSTANCE_DIRS = 10;

    /**
     * Default age cap, in days, for a stopped instance's per-instance Mercury
     * SCP debug-log directory when {@link #getScpDebugPerInstanceDir()} is
     * enabled.
     */
    public final static int DEFAULT_SCPDEBUG_INSTANCE_DIR_MAX_AGE_DAYS = 30;

    public static final String MPL_DRV = "mpl_drv";

    public final static int NUM_CARDS = 5000;

    // Any os.arch value containing "64" counts as 64-bit: "amd64" and "aarch64" give true, "x86"
    // gives false. It is static so that the static initializer of MERCURY_PATH_DEVELOPMENT can
    // call it.
    static final boolean is64Bit() {
        String arch = System.getProperty("os.arch");
        boolean is64Bit = arch.contains("64");
        return is64Bit;
    }

    // Primitive, so it always holds a number: 5000 until set.
    private int numCards = NUM_CARDS;
    public final static DoorUseTracking DOOR_USE_TRACKING = DoorStateMachine.DEFAULT_ACCESS_GRANTED_DOOR_USE_TRACKING;
    // Defaults to the production path "./bin". The development path has to be set explicitly.
    private String binPath = MERCURY_PATH_PRODUCTION;
    private String logPath = LOG_PATH;
    // Null until set, so a caller must handle an unset level.
    private Integer debugLevel;
    private DoorUseTracking doorUseTracking = DOOR_USE_TRACKING;

    // The DEFAULT_ constants describe the value to assume while the matching boxed field is null.
    // Nothing in this class writes them into the fields.
    public static final boolean DEFAULT_INCOMING_CONNECTIONS_ENABLED = false;
    public static final boolean DEFAULT_ENABLECERT = false;
    public static final boolean DEFAULT_VERIFY_CONTROLLER_CERT = false;
    public static final MercuryScpEncryptionType DEFAULT_ENCRYPTION = MercuryScpEncryptionType.TLS_REQUIRED;
    // Boxed so that null, meaning never configured, stays distinct from an explicit false.
    private Boolean incomingConnectionsEnabled;
    public static final int DEFAULT_INCOMING_CONNECTION_PORT = 3001;
    public static final int DEFAULT_TCP_PROXY_PORT = 3002;
    public static final String DEFAULT_TCP_PROXY_LOG_DIR = "log/tcpproxy";
    public static final int DEFAULT_TCP_PROXY_MAX_CONN_LOGS = 100;
    public static final int DEFAULT_TCP_PROXY_MAX_LOG_AGE_DAYS = 30;
    private Integer incomingConnectionPort;
    private MercuryScpEncryptionType incomingConnectionEncryptionType;
    // Starts as an empty list, but the setter can replace it with any list, including null.
    private List<String> credReaderLanguages = new ArrayList<String>();

    private Boolean dataLayoutsInsteadOfCredTemplates;
    private Boolean supportDevModFilterOnDataLayout;
    private Boolean assignAllCardFormatsToDoorsWithNoDataLayouts;

    private Boolean enableCert;
    private String certIssuedTo;
    private Boolean verifyControllerCert;

    private Boolean noOutboundConnections;

    private Boolean tcpProxyEnabled;
    private Integer tcpProxyPort;
    private String tcpProxyLogDir;
    private Integer tcpProxyMaxConnLogs;
    private Integer tcpProxyMaxLogAgeDays;
    private Boolean tcpProxyPlain;
    // The only field with no XML attribute and no database column, so the copy constructor is the
    // only path that carries it from one instance to another.
    private Boolean aeroMode;

    private Boolean useGrpcBridge;
    private Integer maxScps;
    private Integer scpCapacityWarnThreshold;
    private Integer numExecutorThreads;

    private Integer scpDebugMaxFileSize;
    private Integer scpDebugMaxFiles;
    private Boolean scpDebugPerInstanceDir;
    private Integer scpDebugKeepInstanceDirs;
    private Integer scpDebugInstanceDirMaxAgeDays;

    // JPA and JAXB both create instances through a no-argument constructor. Every field keeps its
    // initializer value or null.
    public MercuryDriverConfig() {
    }

    // Copies the base fields through super, then each field of this class through its getter.
    // References such as strings and enums are shared, while the language list is copied into this
    // instance's own list. A field added to this class must also be added here, or copies silently
    // lose it.
    public MercuryDriverConfig(@NonNull MercuryDriverConfig src) {
        super(src);
        this.simulation = src.isSimulation();
        this.numCards = src.getNumCards();
        this.binPath = src.getBinPath();
        this.logPath = src.getLogPath();
        this.debugLevel = src.getDebugLevel();
        this.doorUseTracking = src.getDoorUseTracking();
        this.incomingConnectionsEnabled = src.getIncomingConnectionsEnabled();
        this.incomingConnectionPort = src.getIncomingConnectionPort();
        this.incomingConnectionEncryptionType = src.getIncomingConnectionEncryptionType();
        // If src holds a null list, the copy keeps its own empty list rather than null. Otherwise
        // later changes to src's list do not show in the copy.
        if (src.getCredReaderLanguages() != null)
            this.credReaderLanguages.addAll(src.getCredReaderLanguages());
        this.dataLayoutsInsteadOfCredTemplates = src.getDataLayoutsInsteadOfCredTemplates();
        this.supportDevModFilterOnDataLayout = src.getSupportDevModFilterOnDataLayout();
        this.assignAllCardFormatsToDoorsWithNoDataLayouts = src.getAssignAllCardFormatsToDoorsWithNoDataLayouts();
        this.enableCert = src.getEnableCert();
        this.certIssuedTo = src.getCertIssuedTo();
        this.verifyControllerCert = src.getVerifyControllerCert();
        this.noOutboundConnections = src.getNoOutboundConnections();
        this.tcpProxyEnabled = src.getTcpProxyEnabled();
        this.tcpProxyPort = src.getTcpProxyPort();
        this.tcpProxyLogDir = src.getTcpProxyLogDir();
        this.tcpProxyMaxConnLogs = src.getTcpProxyMaxConnLogs();
        this.tcpProxyMaxLogAgeDays = src.getTcpProxyMaxLogAgeDays();
        this.tcpProxyPlain = src.getTcpProxyPlain();
        this.aeroMode = src.getAeroMode();
        this.useGrpcBridge = src.getUseGrpcBridge();
        this.maxScps = src.getMaxScps();
        this.scpCapacityWarnThreshold = src.getScpCapacityWarnThreshold();
        this.numExecutorThreads = src.getNumExecutorThreads();
        this.scpDebugMaxFileSize = src.getScpDebugMaxFileSize();
        this.scpDebugMaxFiles = src.getScpDebugMaxFiles();
        this.scpDebugPerInstanceDir = src.getScpDebugPerInstanceDir();
        this.scpDebugKeepInstanceDirs = src.getScpDebugKeepInstanceDirs();
        this.scpDebugInstanceDirMaxAgeDays = src.getScpDebugInstanceDirMaxAgeDays();
    }

    @ApiDocumentation("Whether to run in simulation mode.")
    @XmlAttribute
    public boolean isSimulation() {
        return simulation;
    }

    public void setSimulation(boolean simulation) {
        this.simulation = simulation;
    }

    // Defaults to MERCURY_PATH_PRODUCTION.
    @ApiDocumentation("Path to native mercury library.")
    @XmlAttribute
    @SerializationPath
    public String getBinPath() {
        return binPath;
    }

    public void setBinPath(String binPath) {
        this.binPath = binPath;
    }

    // Defaults to LOG_PATH, "log". The per-instance debug directories named with
    // SCPDEBUG_INSTANCE_DIR_PREFIX go under this path.
    @ApiDocumentation("Path to Mercury debug log directory.")
    @XmlAttribute
    @SerializationPath
    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    @ApiDocumentation("Numeric debug level for Mercury logging.")
    @XmlAttribute
    public Integer getDebugLevel() {
        return debugLevel;
    }

    public void setDebugLevel(Integer debugLevel) {
        this.debugLevel = debugLevel;
    }

    @ApiDocumentation("Not currently being used.")
    @XmlAttribute
    public int getNumCards() {
        return numCards;
    }

    public void setNumCards(int numCards) {
        this.numCards = numCards;
    }

    // Defaults to DOOR_USE_TRACKING, taken from DoorStateMachine.
    @ApiDocumentation("Default door use tracking.")
    @XmlAttribute
    public DoorUseTracking getDoorUseTracking() {
        return doorUseTracking;
    }

    public void setDoorUseTracking(DoorUseTracking doorUseTracking) {
        this.doorUseTracking = doorUseTracking;
    }

    @ApiDocumentation("Whether incoming connections are enabled.")
    @XmlAttribute
    public Boolean getIncomingConnectionsEnabled() {
        return incomingConnectionsEnabled;
    }

    public void setIncomingConnectionsEnabled(Boolean incomingConnectionsEnabled) {
        this.incomingConnectionsEnabled = incomingConnectionsEnabled;
    }

    // Null when unset. DEFAULT_INCOMING_CONNECTION_PORT, 3001, is the value to assume then.
    @ApiDocumentation("Incoming connection port to listen on.")
    @XmlAttribute
    public Integer getIncomingConnectionPort() {
        return incomingConnectionPort;
    }

    public void setIncomingConnectionPort(Integer incomingConnectionPort) {
        this.incomingConnectionPort = incomingConnectionPort;
    }

    // Null when unset. DEFAULT_ENCRYPTION, TLS_REQUIRED, is the value to assume then.
    @ApiDocumentation("Encryption type for incoming connections.")
    @XmlAttribute
    public MercuryScpEncryptionType getIncomingConnectionEncryptionType() {
        return incomingConnectionEncryptionType;
    }

    public void setIncomingConnectionEncryptionType(MercuryScpEncryptionType incomingConnectionEncryptionType) {
        this.incomingConnectionEncryptionType = incomingConnectionEncryptionType;
    }

    // @ElementCollection makes JPA store the strings in a separate collection table. The getter
    // returns the live list, not a copy, so changes to it change this config. Without
    // @XmlAttribute it does not appear as an attribute.
    @ElementCollection
    public List<String> getCredReaderLanguages() {
        return this.credReaderLanguages;
    }

    // Stores the caller's list reference as given, null included. Later changes to that list
    // therefore show through getCredReaderLanguages.
    public void setCredReaderLanguages(List<String> credReaderLanguages) {
        this.credReaderLanguages = credReaderLanguages;
    }

    @ApiDocumentation("Use DataLayout instead of CredTemplate for card formats.")
    @XmlAttribute
    public Boolean getDataLayoutsInsteadOfCredTemplates() {
        return dataLayoutsInsteadOfCredTemplates;
    }

    public void setDataLayoutsInsteadOfCredTemplates(Boolean dataLayoutsInsteadOfCredTemplates) {
        this.dataLayoutsInsteadOfCredTemplates = dataLayoutsInsteadOfCredTemplates;
    }

    @ApiDocumentation("Support data layouts filtered by DevMod.")
    @XmlAttribute
    public Boolean getSupportDevModFilterOnDataLayout() {
        return supportDevModFilterOnDataLayout;
    }

    public void setSupportDevModFilterOnDataLayout(Boolean supportDevModFilterOnDataLayout) {
        this.supportDevModFilterOnDataLayout = supportDevModFilterOnDataLayout;
    }

    @ApiDocumentation("Assign all card formats to doors with no DataLayout.")
    @XmlAttribute
    public Boolean getAssignAllCardFormatsToDoorsWithNoDataLayouts() {
        return assignAllCardFormatsToDoorsWithNoDataLayouts;
    }

    public void setAssignAllCardFormatsToDoorsWithNoDataLayouts(Boolean assignAllCardFormatsToDoorsWithNoDataLayouts) {
        this.assignAllCardFormatsToDoorsWithNoDataLayouts = assignAllCardFormatsToDoorsWithNoDataLayouts;
    }

    // Null when unset. DEFAULT_ENABLECERT, false, is the value to assume then.
    @ApiDocumentation("Enable peer certificate (Mercury Command 017).")
    @XmlAttribute
    public Boolean getEnableCert() {
        return enableCert;
    }

    public void setEnableCert(Boolean enableCert) {
        this.enableCert = enableCert;
    }

    @ApiDocumentation("Peer certificate 'issued to' value.")
    @XmlAttribute
    public String getCertIssuedTo() {
        return certIssuedTo;
    }

    public void setCertIssuedTo(String certIssuedTo) {
        this.certIssuedTo = certIssuedTo;
    }

    // Null when unset. DEFAULT_VERIFY_CONTROLLER_CERT, false, is the value to assume then.
    @ApiDocumentation("Whether to verify controller certificate.")
    @XmlAttribute
    public Boolean getVerifyControllerCert() {
        return verifyControllerCert;
    }

    public void setVerifyControllerCert(Boolean verifyControllerCert) {
        this.verifyControllerCert = verifyControllerCert;
    }

    @ApiDocumentation("If true, do not make outbound connections.")
    @XmlAttribute
    public Boolean getNoOutboundConnections() {
        return noOutboundConnections;
    }

    public void setNoOutboundConnections(Boolean noOutboundConnections) {
        this.noOutboundConnections = noOutboundConnections;
    }

    // Integrated TCP proxy settings. All @Transient: local runtime settings for this
    // driver instance, not persisted.
    @Transient
    @XmlAttribute
    public Boolean getTcpProxyEnabled() { return tcpProxyEnabled; }
    public void setTcpProxyEnabled(Boolean tcpProxyEnabled) { this.tcpProxyEnabled = tcpProxyEnabled; }

    @Transient
    @XmlAttribute
    public Integer getTcpProxyPort() { return tcpProxyPort; }
    // Null when unset. DEFAULT_TCP_PROXY_PORT, 3002, is one above the default incoming port, so
    // both defaults can be used together.
    public void setTcpProxyPort(Integer tcpProxyPort) { this.tcpProxyPort = tcpProxyPort; }

    @Transient
    @XmlAttribute
    public String getTcpProxyLogDir() { return tcpProxyLogDir; }
    // Null when unset. DEFAULT_TCP_PROXY_LOG_DIR, "log/tcpproxy", sits under the default log path.
    public void setTcpProxyLogDir(String tcpProxyLogDir) { this.tcpProxyLogDir = tcpProxyLogDir; }

    @Transient
    @XmlAttribute
    public Integer getTcpProxyMaxConnLogs() { return tcpProxyMaxConnLogs; }
    // Null when unset. DEFAULT_TCP_PROXY_MAX_CONN_LOGS, 100, is the value to assume then.
    public void setTcpProxyMaxConnLogs(Integer tcpProxyMaxConnLogs) { this.tcpProxyMaxConnLogs = tcpProxyMaxConnLogs; }

    @Transient
    @XmlAttribute
    public Integer getTcpProxyMaxLogAgeDays() { return tcpProxyMaxLogAgeDays; }
    // Null when unset. DEFAULT_TCP_PROXY_MAX_LOG_AGE_DAYS, 30, is the value to assume then.
    public void setTcpProxyMaxLogAgeDays(Integer tcpProxyMaxLogAgeDays) { this.tcpProxyMaxLogAgeDays = tcpProxyMaxLogAgeDays; }

    @Transient
    @XmlAttribute
    public Boolean getTcpProxyPlain() { return tcpProxyPlain; }
    public void setTcpProxyPlain(Boolean tcpProxyPlain) { this.tcpProxyPlain = tcpProxyPlain; }

    // Runtime-only: neither persisted nor serialized to XML.
    @Transient
    @XmlTransient
    public Boolean getAeroMode() { return aeroMode; }
    // Since XML drops this value, a config read back from XML always has aeroMode null.
    public void setAeroMode(Boolean aeroMode) { this.aeroMode = aeroMode; }

    // Route Mercury traffic through the gRPC bridge. Not persisted.
    @Transient
    @XmlAttribute
    public Boolean getUseGrpcBridge() { return useGrpcBridge; }
    // Although @Transient keeps it out of the database, it is still written to XML, so it survives
    // an XML round trip but not a reload from the database.
    public void setUseGrpcBridge(Boolean useGrpcBridge) { this.useGrpcBridge = useGrpcBridge; }

    @ApiDocumentation("Maximum number of Mercury SCPs (controllers) to allocate (Command 011 nScps). If unset, the driver default (255) is used. Valid range 1-1024.")
    @Transient
    @XmlAttribute
    public Integer getMaxScps() { return maxScps; }
    // Stores whatever is given, null or any number outside 1-1024 alike. This class applies no
    // default or range.
    public void setMaxScps(Integer maxScps) { this.maxScps = maxScps; }

    @ApiDocumentation("SCP capacity warn threshold: when the number of Mercury SCPs (controllers) in use reaches this count, the driver logs an ERROR so capacity can be raised before the nScps limit. If unset, no threshold warning is emitted.")
    @Transient
    @XmlAttribute
    public Integer getScpCapacityWarnThreshold() { return scpCapacityWarnThreshold; }
    // Stores whatever is given. For example, 200 with maxScps 255 means the warning fires when 200
    // controllers are in use. A threshold above maxScps could never be reached.
    public void setScpCapacityWarnThreshold(Integer scpCapacityWarnThreshold) { this.scpCapacityWarnThreshold = scpCapacityWarnThreshold; }

    @ApiDocumentation("Number of Mercury driver executor threads. One thread is reserved for the driver health check; the others are shared by the controllers, with each controller's work always on one thread. If unset, the driver default (2) is used; values below 2 are raised to 2 and values above 32 are lowered to 32.")
    @Transient
    @XmlAttribute
    public Integer getNumExecutorThreads() { return numExecutorThreads; }
    // Stores the raw value. A setting of 40 reads back as 40 here, and it becomes 32 only where
    // the driver applies its limits.
    public void setNumExecutorThreads(Integer numExecutorThreads) { this.numExecutorThreads = numExecutorThreads; }

    // Mercury debug-log rollover limits.
    @Transient
    @XmlAttribute
    public Integer getScpDebugMaxFileSize() { return scpDebugMaxFileSize; }
    // Both rollover limits are null when unset, and this class supplies no default for either.
    public void setScpDebugMaxFileSize(Integer scpDebugMaxFileSize) { this.scpDebugMaxFileSize = scpDebugMaxFileSize; }

    @Transient
    @XmlAttribute
    public Integer getScpDebugMaxFiles() { return scpDebugMaxFiles; }
    public void setScpDebugMaxFiles(Integer scpDebugMaxFiles) { this.scpDebugMaxFiles = scpDebugMaxFiles; }

    @ApiDocumentation("Write the Mercury debug log to a per-instance subdirectory of the log path, for driver instances that share one log path. Directories of stopped instances are pruned.")
    @Transient
    @XmlAttribute
    public Boolean getScpDebugPerInstanceDir() { return scpDebugPerInstanceDir; }
    // Null when unset. Like the other per-instance settings below, it is written to XML but not to
    // the database.
    public void setScpDebugPerInstanceDir(Boolean scpDebugPerInstanceDir) { this.scpDebugPerInstanceDir = scpDebugPerInstanceDir; }

    @ApiDocumentation("With per-instance Mercury debug log directories: how many directories of stopped instances to keep.")
    @Transient
    @XmlAttribute
    public Integer getScpDebugKeepInstanceDirs() { return scpDebugKeepInstanceDirs; }
    // Null when unset. DEFAULT_SCPDEBUG_KEEP_INSTANCE_DIRS, 10, is the value to assume then.
    public void setScpDebugKeepInstanceDirs(Integer scpDebugKeepInstanceDirs) { this.scpDebugKeepInstanceDirs = scpDebugKeepInstanceDirs; }

    @ApiDocumentation("With per-instance Mercury debug log directories: age cap in days for a directory of a stopped instance. 0 disables the age cap.")
    @Transient
    @XmlAttribute
    public Integer getScpDebugInstanceDirMaxAgeDays() { return scpDebugInstanceDirMaxAgeDays; }
    // Null when unset. DEFAULT_SCPDEBUG_INSTANCE_DIR_MAX_AGE_DAYS, 30, is the value to assume
    // then. An explicit 0 is distinct from null: it turns the age cap off rather than falling back
    // to 30.
    public void setScpDebugInstanceDirMaxAgeDays(Integer scpDebugInstanceDirMaxAgeDays) { this.scpDebugInstanceDirMaxAgeDays = scpDebugInstanceDirMaxAgeDays; }
}
