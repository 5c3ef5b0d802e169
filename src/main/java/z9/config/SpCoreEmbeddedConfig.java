/*
 * Holds a flat set of settings (remote server connection, host driver endpoints and passwords,
 * local database file names, two web app endpoints, per-driver run switches, license paths and
 * timeouts) as a JPA embeddable whose properties are also mapped to XML attributes through JAXB.
 * Static helpers read the operating system and the USE_NATIVE_WINDOWS_SPCORE and
 * USE_NATIVE_MACOS_SPCORE system properties to decide whether a native build applies.
 * USE_DOCKER_BY_DEFAULT is true only on a non-Linux host where neither native case holds, and the
 * two license helpers turn that boolean into relative paths. Instances have no behavior beyond
 * getters and setters, and wrapper-typed fields stay null until set, so callers can tell an unset
 * value from false or zero.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.macos.MacOS;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationPath;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.presentation.SoftwareVersion;
import z9.util.Linux;
import z9.util.NullSafe;
import z9.windows.Windows;

@Embeddable
@XmlType(name="SpCoreEmbeddedConfig", namespace="minotro.com", propOrder={
	
	"remoteHost", "remotePort", "remoteUsername", "remotePassword",
	"hostAddress", "hostPort", "id", "logFileDir", "spCoreDevMod", "spCoreDevUse", 
	"secondaryDriverRun", "secondaryDriverListenPort", 
	"deleteDb", "dbFilename", "dbFilename_Evt", "dbFilename_Notification", "dbFilename_Incident", "dbFilename_VideoClip",
	"webAppRun", "webAppHost", "webAppPort", 
	"webAppDir", "webAppHelpDocDir", "webAppNoAuth",
	"noUnitTests", "archiveEvtMaxCount", "archiveEvtTolerance", "networkInterfacesPath",
	"aperioDriverRun", "aperioDriverUseSSL", "aperioDriverAutoAdd",
	"noDevCreationTemplateType",
	"hidRs485DriverRun", "license", "licenseFile", "z9ioDriverRun", "hostDriverListenPort", "licenseFolder", 
	"hostDriverListenUseSSL", "webApp2Host", "webApp2Port", "webApp2NoAuth", "webAppUseHttps", "webApp2UseHttps",
	"webAppKeysSubDir", "configFile", "keysDir", "noLogToStdOut", "allegionEngageOverrideDbDownloadIntervalMinutes",
	"hostDriverListenIncomingPasswordAlternate", "hostDriverListenIncomingPassword", "allegionEngageFirmwareUpdateHost",
	"z9LockIODriverRun", "z9LockIODriverListenPort", "z9LockIODriverAutoAddUnknown", "z9LockIODriverUseSSL", 
	"allegionEngageNumDataLayoutsToApplyWhenUnspecified", "hostDriverUseSSL", "webAppMaxThreads", 
	"suppressSchedEvts", "noPolicyDriverRun", "videoHanwhaDriverRun", "zkOmniDriverRun", "peerDriverListenPort", "hostDriverUseMqtt", 
	"hostDriverMqttBrokerUrl", "hostDriverMqttPassword", "hostDriverOutgoingPassword",
	"zkOmniMultiCardUserMode", "zkOmniSyncBioToSecondary", "autoUnidBase", "zkOmniVlBioPushMode", "encryptDatabase", "offlinePinEnabled",
	"directiveConsultTimeoutMs", "directiveHttpTimeoutMs", "directiveModel", "directiveModelUrl"
	})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class SpCoreEmbeddedConfig {
	
	// Constants
	//
	private static final Logger logger = LogManager.getLogger(SpCoreEmbeddedConfig.class);
	// Evaluated once when the class loads, so setting the system property later in the run has no
	// effect on it. On Windows with the property unset, the default "true" is compared against
	// "false" and the flag is true. Launching with -DUSE_NATIVE_WINDOWS_SPCORE=false makes it
	// false. On any other operating system it is false whatever the property says.
	public static final boolean USE_NATIVE_WINDOWS_SPCORE =
			Windows.isWindows() && !NullSafe.equals(System.getProperty("USE_NATIVE_WINDOWS_SPCORE", "true"), "false");
	// These defaults are public for callers to apply. The class does not use them to initialise
	// webAppPort, id or logFileDir, so those fields stay null on a new instance until a setter or
	// the copy constructor fills them.
	public static final int DEFAULT_WEB_APP_PORT = 8055;
	public static final String DEFAULT_ID = "00:00:00:00:00:00";
	public static final String DEFAULT_LOG_FILE_DIR = "log";
	// Unlike the Windows flag, this reads the system property on every call, so a property change
	// made during the run shows up at the next call. Off macOS it returns false before looking at
	// devMod or the property.
	public static final boolean USE_NATIVE_MACOS_SPCORE(DevMod devMod) {
		if (!MacOS.isMacOS()) {
			if (logger.isDebugEnabled()) logger.debug("USE_NATIVE_MACOS_SPCORE: !MacOS.isMacOS(), returning false");
			return false;
		}
		
		// On macOS, devMod must not be null, because switching on a null enum throws
		// NullPointerException. Off macOS a null is never reached, since the early return comes
		// first.
		switch (devMod) {
		case IO_CONTROLLER_Z9_SPCORE:
		case IO_CONTROLLER_Z9_SPCORE_ASCEND:
			// For the two listed models the default is opt-out: unset gives "true", which is not
			// "false", so the result is true unless the property is explicitly "false". The
			// variable declared here is visible in the default branch too, because all cases share
			// the switch block's scope.
			boolean result = !NullSafe.equals(System.getProperty("USE_NATIVE_MACOS_SPCORE", "true"), "false");
			if (logger.isDebugEnabled()) logger.debug("USE_NATIVE_MACOS_SPCORE: devMod=" + devMod + ", returning " + result);
			return result;
		default:
			// For every other model the default is opt-in: unset gives "false", so the result is
			// false. Setting the property to any value other than "false", for example "true",
			// makes it true.
			result = !NullSafe.equals(System.getProperty("USE_NATIVE_MACOS_SPCORE", "false"), "false");
			if (logger.isDebugEnabled()) logger.debug("USE_NATIVE_MACOS_SPCORE: devMod=" + devMod + ", returning " + result);
			return result;	
		}
	}
	
	// Each native clause pairs the flag with a not-that-OS test; since each flag is already false
	// off its own OS, the pair reduces to the flag itself. The && chain short-circuits, so the
	// macOS helper and its debug logging are reached only after the Linux and Windows clauses
	// pass. Traces: Linux gives false. Windows with defaults gives false, while Windows with the
	// property set to false gives true. macOS with IO_CONTROLLER_Z9_SPCORE and defaults gives
	// false, while macOS with another model and defaults gives true.
	public static final boolean USE_DOCKER_BY_DEFAULT(DevMod devMod) {
		return 		!Linux.isLinux()
				&&	(!USE_NATIVE_WINDOWS_SPCORE || !Windows.isWindows())
				&&	(!USE_NATIVE_MACOS_SPCORE(devMod) || !MacOS.isMacOS());
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	// State -- Remote z9.spcore server
	//
	private String remoteHost;
	// Wrapper-typed fields (Integer, Boolean) start as null and may be set back to null, so code
	// reading them must handle an unset value separately from 0 or false before unboxing.
	private Integer remotePort;
	private String remoteUsername;
	private String remotePassword;
	
	// hostAddress and hostPort are independent of remoteHost and remotePort above. Each pair is
	// read and written only through its own accessors.
	private String hostAddress;
	private Integer hostPort;
	private Boolean hostDriverUseSSL;
	
	private Boolean hostDriverUseMqtt;
	private String hostDriverMqttBrokerUrl;
	private String hostDriverMqttPassword;
	private String hostDriverOutgoingPassword;
	// hostDriverListenPort and hostDriverListenUseSSL configure the listening side of the host
	// driver, while hostDriverUseSSL and the MQTT fields above are kept as separate properties.
	private Integer hostDriverListenPort;
	private Boolean hostDriverListenUseSSL;
	private String hostDriverListenIncomingPasswordAlternate;		// incoming
	private String hostDriverListenIncomingPassword;				// incoming

		
	// id is not defaulted to DEFAULT_ID here. It stays null until set.
	private String id;
	private String logFileDir;
	private DevMod spCoreDevMod;
	private DevUse spCoreDevUse;

	
	
	////////////////////////////////////////////////////////////////////////////
	// State -- Local secondary _spCoreDriver
	// 
	private Boolean secondaryDriverRun;
	// These two secondary-driver properties are stored under the column names given by @Column on
	// their getters, not under the field names.
	private Integer secondaryDriverListenPort;
	private Integer peerDriverListenPort;

	////////////////////////////////////////////////////////////////////////////
	// State -- DB file names
	//	
	private boolean deleteDb;
	// All database file names start null, and deleteDb above is a primitive that starts false.
	// Nothing here derives one file name from another.
	private String dbFilename;
	private String dbFilename_Evt;
	private String dbFilename_Notification;
	private String dbFilename_Incident;
	private String dbFilename_VideoClip;
	
	////////////////////////////////////////////////////////////////////////////
	// State -- Web app
	//
	private boolean webAppRun = true;
	// webAppRun above is a primitive that starts true, so a new instance has the web app switched
	// on unless a setter or copy turns it off.
	private String webAppHost;
	private Integer webAppPort;
	private String webApp2Host;										// allows a 2nd web-app listening endpoint
	private Integer webApp2Port;
	// Both directory defaults are relative paths. Anything resolving them as files resolves them
	// against the process working directory.
	private String webAppDir = "../z9.webapp/dist";
	// Built from SoftwareVersion.BRAND when each instance is constructed. The copy constructor
	// then overwrites it with the source's value, so a copy keeps whatever the source held.
	private String webAppHelpDocDir = "../z9.webapp/help/brand/"+SoftwareVersion.BRAND;
	// webAppNoAuth is a primitive and cannot be null. webApp2NoAuth is a Boolean that starts false
	// but can be set to null through its setter, and the copy constructor then copies that null.
	private boolean webAppNoAuth = false;
	private Boolean webApp2NoAuth = false;
	// Both HTTPS flags start false rather than null, so a new instance reports plain HTTP for both
	// endpoints until set.
	private Boolean webAppUseHttps = false;
	private Boolean webApp2UseHttps = false;
	private String webAppKeysSubDir;
	
	////////////////////////////////////////////////////////////////////////////
	// State -- ZK Omnitech Driver
	//
	private Boolean zkOmniDriverRun;
	// This driver group is made up entirely of wrappers, so each setting is null until configured.
	// offlinePinEnabled is marked @Transient on its getter.
	private Boolean offlinePinEnabled;
	private Boolean zkOmniMultiCardUserMode;
	private Boolean zkOmniSyncBioToSecondary;
	private Integer autoUnidBase;
	private Integer zkOmniVlBioPushMode;
	
	////////////////////////////////////////////////////////////////////////////
	// State -- Aperio Driver
	//
	private boolean aperioDriverRun = false;
	// aperioDriverRun above is a primitive starting false. Its SSL and auto-add settings are
	// wrappers and stay null until set.
	private Boolean aperioDriverUseSSL;
	private Boolean aperioDriverAutoAdd;

	////////////////////////////////////////////////////////////////////////////
	// State -- All Drivers 
	//
	private boolean hidRs485DriverRun = false;
	// Run-switch defaults differ by field: z9ioDriverRun starts true and hidRs485DriverRun starts
	// false. Both are primitives, so they are always written to XML.
	private boolean z9ioDriverRun = true;
	// noUnitTests and noDevCreationTemplateType both start true, so their negated meaning is on by
	// default.
	private boolean noUnitTests = true;
	private Integer archiveEvtMaxCount;
	private Integer archiveEvtTolerance;
	private String networkInterfacesPath;
	private boolean noDevCreationTemplateType = true;
	private String license;
	// licenseFile and licenseFolder start null. Their path defaults come from the static helpers
	// below, which the class never applies to these fields itself.
	private String licenseFile = null;
	private String licenseFolder = null;
	private String configFile;
	private String keysDir;
	private Boolean noLogToStdOut;
	private Integer allegionEngageOverrideDbDownloadIntervalMinutes;
	private String allegionEngageFirmwareUpdateHost;
	private Integer allegionEngageNumDataLayoutsToApplyWhenUnspecified;
	private Boolean z9LockIODriverRun;
	private Integer z9LockIODriverListenPort;
	private Boolean z9LockIODriverAutoAddUnknown;
	private Boolean z9LockIODriverUseSSL;
	private Integer webAppMaxThreads;
	private Boolean suppressSchedEvts;
	private Boolean noPolicyDriverRun;

	// Dynamic default for licenseFile
	//
	public static String DEFAULT_LICENSE_FILE(boolean useDocker) {
		// The file path is always the folder path from DEFAULT_LICENSE_FOLDER plus
		// "/product.license", for either value of useDocker. Change both helpers together to keep
		// that pairing. Example: true gives "config/product.license", false gives
		// "../z9.spcore/z9.spcore/config/product.license".
		return useDocker  ?  "config/product.license"  :  "../z9.spcore/z9.spcore/config/product.license";
	}
	// Returns only the folder part of the paths above: "config" when useDocker is true, otherwise
	// the relative sibling-project path.
	public static String DEFAULT_LICENSE_FOLDER(boolean useDocker) {
		return useDocker  ?  "config"  :  "../z9.spcore/z9.spcore/config";
	}
	
	////////////////////////////////////////////////////////////////////////////
	// State -- Video Driver
	//
	private boolean videoHanwhaDriverRun = false;
	
	////////////////////////////////////////////////////////////////////////////
	// State -- Directive
	//
	private String directiveModelUrl;
	// The directive settings are all wrappers that start null, and their getters are @Transient.
	// The two timeout fields hold milliseconds as their names state, with no range check on set.
	private String directiveModel;
	private Integer directiveConsultTimeoutMs;
	private Integer directiveHttpTimeoutMs;
	
	////////////////////////////////////////////////////////////////////////////
	// State -- Encrypt dB.
	// 
	private Boolean encryptDatabase;
	
	////////////////////////////////////////////////////////////////////////////
	// Ctor
	//
	public SpCoreEmbeddedConfig() {
	}

	// Copy Ctor
	//
	public SpCoreEmbeddedConfig(@NonNull SpCoreEmbeddedConfig src) {
		// Copies every field of src through its getter, so overridden getters in a subclass of src
		// would supply the copied values. The fields are Strings, wrapper numbers and booleans,
		// and enums, all immutable, so sharing the references keeps the copy independent of later
		// changes to src. A field added to the class must also be added here, or copies keep its
		// field default instead. A null src fails at the first getter call with
		// NullPointerException.
		remoteHost = src.getRemoteHost();
		remotePort = src.getRemotePort();
		remoteUsername = src.getRemoteUsername();
		remotePassword = src.getRemotePassword();
		
		hostAddress = src.getHostAddress();
		hostPort = src.getHostPort();
		hostDriverListenPort = src.getHostDriverListenPort();
		hostDriverListenUseSSL = src.getHostDriverListenUseSSL();
		
		id = src.getId();
		logFileDir = src.getLogFileDir();
		spCoreDevMod = src.getSpCoreDevMod();
		spCoreDevUse = src.getSpCoreDevUse();
		
		secondaryDriverRun = src.getSecondaryDriverRun();
		secondaryDriverListenPort = src.getSecondaryDriverListenPort();
		peerDriverListenPort = src.getPeerDriverListenPort();
		deleteDb = src.isDeleteDb();
		dbFilename = src.getDbFilename();
		dbFilename_Evt = src.getDbFilename_Evt();
		dbFilename_Notification = src.getDbFilename_Notification();
		dbFilename_Incident = src.getDbFilename_Incident();
		dbFilename_VideoClip = src.getDbFilename_VideoClip();
		
		// webAppRun is primitive on both sides, so the copy cannot receive null here. By contrast,
		// the wrapper fields copied below, such as webApp2NoAuth, carry over null exactly as the
		// source holds it.
		webAppRun = src.isWebAppRun();
		webAppHost = src.getWebAppHost();
		webAppPort = src.getWebAppPort();
		webApp2Host = src.getWebApp2Host();
		webApp2Port = src.getWebApp2Port();
		webAppDir = src.getWebAppDir();
		webAppHelpDocDir = src.getWebAppHelpDocDir();
		webAppNoAuth = src.isWebAppNoAuth();
		webApp2NoAuth = src.getWebApp2NoAuth();
		webAppUseHttps = src.getWebAppUseHttps();
		webApp2UseHttps = src.getWebApp2UseHttps();
		webAppKeysSubDir = src.getWebAppKeysSubDir();
		
		// The "is" getters for the zkOmni group and offlinePinEnabled return Boolean wrappers, so
		// these assignments may copy null.
		zkOmniDriverRun = src.isZkOmniDriverRun();
		offlinePinEnabled = src.isOfflinePinEnabled();
		zkOmniMultiCardUserMode = src.isZkOmniMultiCardUserMode();
		zkOmniSyncBioToSecondary = src.isZkOmniSyncBioToSecondary();
		autoUnidBase = src.getAutoUnidBase();
		zkOmniVlBioPushMode = src.getZkOmniVlBioPushMode();
		
		aperioDriverRun = src.isAperioDriverRun();
		aperioDriverUseSSL = src.getAperioDriverUseSSL();
		aperioDriverAutoAdd = src.getAperioDriverAutoAdd();
		
		hidRs485DriverRun = src.isHidRs485DriverRun();
		
		z9ioDriverRun = src.isZ9ioDriverRun();
		
		noUnitTests = src.isNoUnitTests();
		archiveEvtMaxCount = src.getArchiveEvtMaxCount();
		archiveEvtTolerance = src.getArchiveEvtTolerance();
		
		networkInterfacesPath = src.getNetworkInterfacesPath();
		
		noDevCreationTemplateType = src.isNoDevCreationTemplateType();
		
		license = src.getLicense();
		licenseFile = src.getLicenseFile();
		licenseFolder = src.getLicenseFolder();
		
		configFile = src.getConfigFile();
		keysDir = src.getKeysDir();
		
		noLogToStdOut = src.getNoLogToStdOut();
		allegionEngageOverrideDbDownloadIntervalMinutes = src.getAllegionEngageOverrideDbDownloadIntervalMinutes();
		
		allegionEngageFirmwareUpdateHost = src.getAllegionEngageFirmwareUpdateHost();
		allegionEngageNumDataLayoutsToApplyWhenUnspecified = src.getAllegionEngageNumDataLayoutsToApplyWhenUnspecified();
		
		hostDriverListenIncomingPasswordAlternate = src.getHostDriverListenIncomingPasswordAlternate();
		// Both incoming passwords are copied as they stand. The copy holds the same string
		// references as src.
		hostDriverListenIncomingPassword = src.getHostDriverListenIncomingPassword();	
		
		z9LockIODriverRun = src.getZ9LockIODriverRun();
		z9LockIODriverListenPort = src.getZ9LockIODriverListenPort();
		z9LockIODriverAutoAddUnknown = src.getZ9LockIODriverAutoAddUnknown();
		z9LockIODriverUseSSL = src.getZ9LockIODriverUseSSL();
		
		// hostDriverUseSSL is copied separately from the other host-driver fields above, but it
		// ends in the copy the same as if it had been grouped with them, since each assignment is
		// independent.
		hostDriverUseSSL = src.getHostDriverUseSSL();
		
		encryptDatabase = src.getEncryptDatabase();
		
		hostDriverUseMqtt = src.getHostDriverUseMqtt();
		hostDriverMqttBrokerUrl = src.getHostDriverMqttBrokerUrl();
		hostDriverMqttPassword = src.getHostDriverMqttPassword();
		hostDriverOutgoingPassword = src.getHostDriverOutgoingPassword();
		
		webAppMaxThreads = src.getWebAppMaxThreads();
		suppressSchedEvts = src.getSuppressSchedEvts();
		noPolicyDriverRun = src.getNoPolicyDriverRun();
		// videoHanwhaDriverRun is a primitive, so the copy always gets a definite true or false.
		videoHanwhaDriverRun = src.isVideoHanwhaDriverRun();
		
		// The directive group is copied last. The order of these assignments does not matter,
		// since none reads another field of this object.
		directiveModelUrl = src.getDirectiveModelUrl();
		directiveModel = src.getDirectiveModel();
		directiveConsultTimeoutMs = src.getDirectiveConsultTimeoutMs();
		directiveHttpTimeoutMs = src.getDirectiveHttpTimeoutMs();
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	// Properties
	//
	@XmlAttribute
	public String getRemoteHost() {
		return remoteHost;
	}
	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}
	
	// The accessors below are plain pass-throughs. Setters do no validation, so out-of-range ports
	// or null values are stored as given and reach XML and JPA unchanged.
	@XmlAttribute
	public Integer getRemotePort() {
		return remotePort;
	}
	public void setRemotePort(Integer remotePort) {
		this.remotePort = remotePort;
	}
	
	@XmlAttribute
	public String getRemoteUsername() {
		return remoteUsername;
	}
	public void setRemoteUsername(String remoteUsername) {
		this.remoteUsername = remoteUsername;
	}
	
	// Carries the project's SerializationPassword marker in addition to the JAXB mapping. The
	// getter and setter themselves do nothing special with the value.
	@XmlAttribute
	@SerializationPassword
	public String getRemotePassword() {
		return remotePassword;
	}
	public void setRemotePassword(String remotePassword) {
		this.remotePassword = remotePassword;
	}
	
	@XmlAttribute
	public String getHostAddress() {
		return hostAddress;
	}
	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}
	
	@XmlAttribute
	public Integer getHostPort() {
		return hostPort;
	}
	public void setHostPort(Integer hostPort) {
		this.hostPort = hostPort;
	}
	
	@XmlAttribute
	public Integer getHostDriverListenPort() {
		return hostDriverListenPort;
	}
	public void setHostDriverListenPort(Integer hostDriverListenPort) {
		this.hostDriverListenPort = hostDriverListenPort;
	}
	
	@XmlAttribute
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	// logFileDir, webAppDir, webAppHelpDocDir, networkInterfacesPath, licenseFolder,
	// webAppKeysSubDir and keysDir carry the project's SerializationPath marker. licenseFile and
	// configFile do not.
	@XmlAttribute
	@SerializationPath
	public String getLogFileDir() {
		return logFileDir;
	}
	public void setLogFileDir(String logFileDir) {
		this.logFileDir = logFileDir;
	}
	
	@XmlAttribute
	public DevMod getSpCoreDevMod() {
		return spCoreDevMod;
	}
	public void setSpCoreDevMod(DevMod spCoreDevMod) {
		this.spCoreDevMod = spCoreDevMod;
	}
	
	@XmlAttribute
	public DevUse getSpCoreDevUse() {
		return spCoreDevUse;
	}
	public void setSpCoreDevUse(DevUse spCoreDevUse) {
		this.spCoreDevUse = spCoreDevUse;
	}
	
	// @Column binds this property to the column slaveDriverRun. Renaming the Java property
	// therefore leaves the stored column unchanged, and changing the column name would detach
	// existing data.
	@XmlAttribute
	@Column(name="slaveDriverRun")
	public Boolean getSecondaryDriverRun() {
		return secondaryDriverRun;
	}
	public void setSecondaryDriverRun(Boolean secondaryDriverRun) {
		this.secondaryDriverRun = secondaryDriverRun;
	}
	
	// Same column remapping as the run flag above: the stored column is slaveDriverListenPort.
	@XmlAttribute
	@Column(name="slaveDriverListenPort")
	public Integer getSecondaryDriverListenPort() {
		return secondaryDriverListenPort;
	}
	public void setSecondaryDriverListenPort(Integer secondaryDriverListenPort) {
		this.secondaryDriverListenPort = secondaryDriverListenPort;
	}
	
	@XmlAttribute
	public Integer getPeerDriverListenPort() {
		return peerDriverListenPort;
	}
	public void setPeerDriverListenPort(Integer peerDriverListenPort) {
		this.peerDriverListenPort = peerDriverListenPort;
	}
	
	// Primitive boolean with an "is" getter, so it is always serialized and defaults to false on a
	// new instance.
	@XmlAttribute
	public boolean isDeleteDb() {
		return deleteDb;
	}
	public void setDeleteDb(boolean deleteDb) {
		this.deleteDb = deleteDb;
	}
	
	@XmlAttribute
	public String getDbFilename() {
		return dbFilename;
	}
	public void setDbFilename(String dbFilename) {
		this.dbFilename = dbFilename;
	}
	
	@XmlAttribute
	public String getDbFilename_Evt() {
		return dbFilename_Evt;
	}
	public void setDbFilename_Evt(String dbFilename_Evt) {
		this.dbFilename_Evt = dbFilename_Evt;
	}
	
	@XmlAttribute
	public String getDbFilename_Notification() {
		return dbFilename_Notification;
	}
	public void setDbFilename_Notification(String dbFilename_Notification) {
		this.dbFilename_Notification = dbFilename_Notification;
	}
	
	@XmlAttribute
	public String getDbFilename_Incident() {
		return dbFilename_Incident;
	}
	public void setDbFilename_Incident(String dbFilename_Incident) {
		this.dbFilename_Incident = dbFilename_Incident;
	}
	
	@XmlAttribute
	public String getDbFilename_VideoClip() {
		return dbFilename_VideoClip;
	}
	public void setDbFilename_VideoClip(String dbFilename_VideoClip) {
		this.dbFilename_VideoClip = dbFilename_VideoClip;
	}
	
	// Returns true on a fresh instance because of the field initializer, not because of DEFAULT
	// settings elsewhere.
	@XmlAttribute
	public boolean isWebAppRun() {
		return webAppRun;
	}
	public void setWebAppRun(boolean webAppRun) {
		this.webAppRun = webAppRun;
	}
	
	@XmlAttribute
	public String getWebAppHost() {
		return webAppHost;
	}
	public void setWebAppHost(String webAppHost) {
		this.webAppHost = webAppHost;
	}
	
	@XmlAttribute
	public Integer getWebAppPort() {
		return webAppPort;
	}
	// The parameter name differs from the field but the value goes straight into webAppPort.
	// DEFAULT_WEB_APP_PORT is not applied when null is passed.
	public void setWebAppPort(Integer webAppHostPort) {
		this.webAppPort = webAppHostPort;
	}
	
	@XmlAttribute
	@SerializationPath
	public String getWebAppDir() {
		return webAppDir;
	}
	public void setWebAppDir(String webAppDir) {
		this.webAppDir = webAppDir;
	}
	
	@XmlAttribute
	@SerializationPath
	public String getWebAppHelpDocDir() {
		return webAppHelpDocDir;
	}
	public void setWebAppHelpDocDir(String webAppHelpDocDir) {
		this.webAppHelpDocDir = webAppHelpDocDir;
	}
	
	@XmlAttribute
	public boolean isWebAppNoAuth() {
		return webAppNoAuth;
	}
	public void setWebAppNoAuth(boolean webAppNoAuth) {
		this.webAppNoAuth = webAppNoAuth;
	}
	
	@XmlAttribute
	public boolean isAperioDriverRun() {
		return aperioDriverRun;
	}
	public void setAperioDriverRun(boolean aperioDriverRun) {
		this.aperioDriverRun = aperioDriverRun;
	}
	
	// The "is" prefix here is paired with a Boolean wrapper rather than a primitive, so callers
	// must check for null before using the result in a condition.
	@XmlAttribute
	public Boolean isZkOmniDriverRun() {
		return zkOmniDriverRun;
	}
	public void setZkOmniDriverRun(Boolean zkOmniDriverRun) {
		this.zkOmniDriverRun = zkOmniDriverRun;
	}
	
	// @Transient marks this property as not persistent for JPA, while @XmlAttribute still maps it
	// to XML.
	@XmlAttribute
	@Transient
	public Boolean isOfflinePinEnabled() {
		return offlinePinEnabled;
	}
	public void setOfflinePinEnabled(Boolean offlinePinEnabled) {
		this.offlinePinEnabled = offlinePinEnabled;
	}
	
	@XmlAttribute
	public Boolean isZkOmniMultiCardUserMode() {
		return zkOmniMultiCardUserMode;
	}
	public void setZkOmniMultiCardUserMode(Boolean zkOmniMultiCardUserMode) {
		this.zkOmniMultiCardUserMode = zkOmniMultiCardUserMode;
	}
	
	@XmlAttribute
	public Boolean isZkOmniSyncBioToSecondary() {
		return zkOmniSyncBioToSecondary;
	}
	public void setZkOmniSyncBioToSecondary(Boolean zkOmniSyncBioToSecondary) {
		this.zkOmniSyncBioToSecondary = zkOmniSyncBioToSecondary;
	}
	
	@XmlAttribute
	public Integer getAutoUnidBase() {
		return autoUnidBase;
	}
	public void setAutoUnidBase(Integer autoUnidBase) {
		this.autoUnidBase = autoUnidBase;
	}
	
	@XmlAttribute
	public Integer getZkOmniVlBioPushMode() {
		return zkOmniVlBioPushMode;
	}
	public void setZkOmniVlBioPushMode(Integer zkOmniVlBioPushMode) {
		this.zkOmniVlBioPushMode = zkOmniVlBioPushMode;
	}
	
	@XmlAttribute
	public Boolean getAperioDriverUseSSL() {
		return aperioDriverUseSSL;
	}
	public void setAperioDriverUseSSL(Boolean aperioDriverUseSSL) {
		this.aperioDriverUseSSL = aperioDriverUseSSL;
	}
	
	@XmlAttribute
	public Boolean getAperioDriverAutoAdd() {
		return aperioDriverAutoAdd;
	}
	public void setAperioDriverAutoAdd(Boolean aperioDriverAutoAdd) {
		this.aperioDriverAutoAdd = aperioDriverAutoAdd;
	}
	
	@XmlAttribute
	public boolean isHidRs485DriverRun() {
		return hidRs485DriverRun;
	}
	public void setHidRs485DriverRun(boolean hidRs485DriverRun) {
		this.hidRs485DriverRun = hidRs485DriverRun;
	}
	
	@XmlAttribute
	public boolean isZ9ioDriverRun() {
		return z9ioDriverRun;
	}
	public void setZ9ioDriverRun(boolean z9ioDriverRun) {
		this.z9ioDriverRun = z9ioDriverRun;
	}
	
	@XmlAttribute
	public boolean isNoUnitTests() {
		return noUnitTests;
	}
	public void setNoUnitTests(boolean noUnitTests) {
		this.noUnitTests = noUnitTests;
	}
	
	@XmlAttribute
	public Integer getArchiveEvtMaxCount() {
		return archiveEvtMaxCount;
	}
	public void setArchiveEvtMaxCount(Integer archiveEvtMaxCount) {
		this.archiveEvtMaxCount = archiveEvtMaxCount;
	}
	
	@XmlAttribute
	public Integer getArchiveEvtTolerance() {
		return archiveEvtTolerance;
	}
	public void setArchiveEvtTolerance(Integer archiveEvtTolerance) {
		this.archiveEvtTolerance = archiveEvtTolerance;
	}
	
	@XmlAttribute
	@SerializationPath
	public String getNetworkInterfacesPath() {
		return networkInterfacesPath;
	}
	public void setNetworkInterfacesPath(String networkInterfacesPath) {
		this.networkInterfacesPath = networkInterfacesPath;
	}
	
	@XmlAttribute
	public boolean isNoDevCreationTemplateType() {
		return noDevCreationTemplateType;
	}
	public void setNoDevCreationTemplateType(boolean noDevCreationTemplateType) {
		this.noDevCreationTemplateType = noDevCreationTemplateType;
	}

	@XmlAttribute
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	
	@XmlAttribute
	public String getLicenseFile() {
		return licenseFile;
	}
	public void setLicenseFile(String licenseFile) {
		this.licenseFile = licenseFile;
	}

	@XmlAttribute
	@SerializationPath
	public String getLicenseFolder() {
		return licenseFolder;
	}
	public void setLicenseFolder(String licenseFolder) {
		this.licenseFolder = licenseFolder;
	}

	@XmlAttribute
	public Boolean getHostDriverListenUseSSL() {
		return hostDriverListenUseSSL;
	}
	public void setHostDriverListenUseSSL(Boolean hostDriverListenUseSSL) {
		this.hostDriverListenUseSSL = hostDriverListenUseSSL;
	}

	@XmlAttribute
	public String getWebApp2Host() {
		return webApp2Host;
	}
	public void setWebApp2Host(String webApp2Host) {
		this.webApp2Host = webApp2Host;
	}

	@XmlAttribute
	public Integer getWebApp2Port() {
		return webApp2Port;
	}
	public void setWebApp2Port(Integer webApp2Port) {
		this.webApp2Port = webApp2Port;
	}


	// Can return null if null was set, despite the field starting false. Treat null the same way
	// callers treat an unset flag.
	@XmlAttribute
	public Boolean getWebApp2NoAuth() {
		return webApp2NoAuth;
	}
	public void setWebApp2NoAuth(Boolean webApp2NoAuth) {
		this.webApp2NoAuth = webApp2NoAuth;
	}


	@XmlAttribute
	public Boolean getWebAppUseHttps() {
		return webAppUseHttps;
	}
	public void setWebAppUseHttps(Boolean webAppUseHttps) {
		this.webAppUseHttps = webAppUseHttps;
	}
	
	@XmlAttribute
	public Boolean getWebApp2UseHttps() {
		return webApp2UseHttps;
	}
	public void setWebApp2UseHttps(Boolean webApp2UseHttps) {
		this.webApp2UseHttps = webApp2UseHttps;
	}


	@XmlAttribute @SerializationPath
	public String getWebAppKeysSubDir() {
		return webAppKeysSubDir;
	}
	public void setWebAppKeysSubDir(String webAppKeysSubDir) {
		this.webAppKeysSubDir = webAppKeysSubDir;
	}


	@XmlAttribute
	public String getConfigFile() {
		return configFile;
	}
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}


	@XmlAttribute @SerializationPath
	public String getKeysDir() {
		return keysDir;
	}
	public void setKeysDir(String keysDir) {
		this.keysDir = keysDir;
	}


	@XmlAttribute
	public Boolean getNoLogToStdOut() {
		return noLogToStdOut;
	}
	public void setNoLogToStdOut(Boolean noLogToStdOut) {
		this.noLogToStdOut = noLogToStdOut;
	}


	// This getter and every getter below it carry @Transient next to @XmlAttribute, so these
	// properties are kept out of the JPA mapping while still being written to and read from XML.
	@XmlAttribute @Transient
	public Integer getAllegionEngageOverrideDbDownloadIntervalMinutes() {
		return allegionEngageOverrideDbDownloadIntervalMinutes;
	}
	public void setAllegionEngageOverrideDbDownloadIntervalMinutes(
			Integer allegionEngageOverrideDbDownloadIntervalMinutes) {
		this.allegionEngageOverrideDbDownloadIntervalMinutes = allegionEngageOverrideDbDownloadIntervalMinutes;
	}


	@XmlAttribute @Transient
	public String getAllegionEngageFirmwareUpdateHost() {
		return allegionEngageFirmwareUpdateHost;
	}
	public void setAllegionEngageFirmwareUpdateHost(String allegionEngageFirmwareUpdateHost) {
		this.allegionEngageFirmwareUpdateHost = allegionEngageFirmwareUpdateHost;
	}


	@XmlAttribute @Transient
	public Integer getAllegionEngageNumDataLayoutsToApplyWhenUnspecified() {
		return allegionEngageNumDataLayoutsToApplyWhenUnspecified;
	}
	public void setAllegionEngageNumDataLayoutsToApplyWhenUnspecified(
			Integer allegionEngageNumDataLayoutsToApplyWhenUnspecified) {
		this.allegionEngageNumDataLayoutsToApplyWhenUnspecified = allegionEngageNumDataLayoutsToApplyWhenUnspecified;
	}


	// The alternate and primary incoming passwords are two independent properties, and nothing
	// here checks one against the other.
	@XmlAttribute @Transient
	public String getHostDriverListenIncomingPasswordAlternate() {
		return hostDriverListenIncomingPasswordAlternate;
	}
	public void setHostDriverListenIncomingPasswordAlternate(String hostDriverListenIncomingPasswordAlternate) {
		this.hostDriverListenIncomingPasswordAlternate = hostDriverListenIncomingPasswordAlternate;
	}


	@XmlAttribute @Transient
	public String getHostDriverListenIncomingPassword() {
		return hostDriverListenIncomingPassword;
	}
	public void setHostDriverListenIncomingPassword(String hostDriverListenIncomingPassword) {
		this.hostDriverListenIncomingPassword = hostDriverListenIncomingPassword;
	}


	@XmlAttribute @Transient
	public Boolean getZ9LockIODriverRun() {
		return z9LockIODriverRun;
	}
	public void setZ9LockIODriverRun(Boolean z9LockIODriverRun) {
		this.z9LockIODriverRun = z9LockIODriverRun;
	}


	@XmlAttribute @Transient
	public Integer getZ9LockIODriverListenPort() {
		return z9LockIODriverListenPort;
	}
	public void setZ9LockIODriverListenPort(Integer z9LockIODriverListenPort) {
		this.z9LockIODriverListenPort = z9LockIODriverListenPort;
	}


	@XmlAttribute @Transient
	public Boolean getZ9LockIODriverAutoAddUnknown() {
		return z9LockIODriverAutoAddUnknown;
	}
	public void setZ9LockIODriverAutoAddUnknown(Boolean z9LockIODriverAutoAddUnknown) {
		this.z9LockIODriverAutoAddUnknown = z9LockIODriverAutoAddUnknown;
	}


	@XmlAttribute @Transient
	public Boolean getZ9LockIODriverUseSSL() {
		return z9LockIODriverUseSSL;
	}
	public void setZ9LockIODriverUseSSL(Boolean z9LockIODriverUseSSL) {
		this.z9LockIODriverUseSSL = z9LockIODriverUseSSL;
	}


	// Although declared with the host-driver fields at the top, this property is @Transient like
	// the later ones, unlike hostDriverListenUseSSL, which has no @Transient.
	@XmlAttribute @Transient
	public Boolean getHostDriverUseSSL() {
		return hostDriverUseSSL;
	}
	public void setHostDriverUseSSL(Boolean hostDriverUseSSL) {
		this.hostDriverUseSSL = hostDriverUseSSL;
	}


	// encryptDatabase is a wrapper starting null, so an unset value is distinct from an explicit
	// false.
	@XmlAttribute @Transient
	public Boolean getEncryptDatabase() {
		return encryptDatabase;
	}
	public void setEncryptDatabase(Boolean encryptDatabase) {
		this.encryptDatabase = encryptDatabase;
	}


	@XmlAttribute @Transient
	public Boolean getHostDriverUseMqtt() {
		return hostDriverUseMqtt;
	}
	public void setHostDriverUseMqtt(Boolean hostDriverUseMqtt) {
		this.hostDriverUseMqtt = hostDriverUseMqtt;
	}


	// The broker URL is stored as a plain string. It is not parsed or checked for format on set.
	@XmlAttribute @Transient
	public String getHostDriverMqttBrokerUrl() {
		return hostDriverMqttBrokerUrl;
	}
	public void setHostDriverMqttBrokerUrl(String hostDriverMqttBrokerUrl) {
		this.hostDriverMqttBrokerUrl = hostDriverMqttBrokerUrl;
	}


	@XmlAttribute @Transient
	public String getHostDriverMqttPassword() {
		return hostDriverMqttPassword;
	}
	public void setHostDriverMqttPassword(String hostDriverMqttPassword) {
		this.hostDriverMqttPassword = hostDriverMqttPassword;
	}


	@XmlAttribute @Transient
	public String getHostDriverOutgoingPassword() {
		return hostDriverOutgoingPassword;
	}
	public void setHostDriverOutgoingPassword(String hostDriverOutgoingPassword) {
		this.hostDriverOutgoingPassword = hostDriverOutgoingPassword;
	}


	@XmlAttribute @Transient
	public Integer getWebAppMaxThreads() {
		return webAppMaxThreads;
	}
	public void setWebAppMaxThreads(Integer webAppMaxThreads) {
		this.webAppMaxThreads = webAppMaxThreads;
	}


	@XmlAttribute @Transient
	public Boolean getSuppressSchedEvts() {
		return suppressSchedEvts;
	}
	public void setSuppressSchedEvts(Boolean suppressSchedEvts) {
		this.suppressSchedEvts = suppressSchedEvts;
	}


	@XmlAttribute @Transient
	public Boolean getNoPolicyDriverRun() {
		return noPolicyDriverRun;
	}
	public void setNoPolicyDriverRun(Boolean noPolicyDriverRun) {
		this.noPolicyDriverRun = noPolicyDriverRun;
	}


	// Primitive boolean starting false, so this driver switch is off on a new instance and always
	// present in XML.
	@XmlAttribute @Transient
	public boolean isVideoHanwhaDriverRun() {
		return videoHanwhaDriverRun;
	}
	public void setVideoHanwhaDriverRun(boolean videoHanwhaDriverRun) {
		this.videoHanwhaDriverRun = videoHanwhaDriverRun;
	}
	
	
	// The model URL and model name are separate strings. Neither setter checks for null or format.
	@XmlAttribute @Transient
	public String getDirectiveModelUrl() {
		return directiveModelUrl;
	}
	public void setDirectiveModelUrl(String directiveModelUrl) {
		this.directiveModelUrl = directiveModelUrl;
	}


	@XmlAttribute @Transient
	public String getDirectiveModel() {
		return directiveModel;
	}
	public void setDirectiveModel(String directiveModel) {
		this.directiveModel = directiveModel;
	}


	@XmlAttribute @Transient
	public Integer getDirectiveConsultTimeoutMs() {
		return directiveConsultTimeoutMs;
	}
	public void setDirectiveConsultTimeoutMs(Integer directiveConsultTimeoutMs) {
		this.directiveConsultTimeoutMs = directiveConsultTimeoutMs;
	}


	// The HTTP timeout is kept separate from the consult timeout above. Both are nullable and
	// taken as given by their setters.
	@XmlAttribute @Transient
	public Integer getDirectiveHttpTimeoutMs() {
		return directiveHttpTimeoutMs;
	}
	public void setDirectiveHttpTimeoutMs(Integer directiveHttpTimeoutMs) {
		this.directiveHttpTimeoutMs = directiveHttpTimeoutMs;
	};
	
	

	
}
