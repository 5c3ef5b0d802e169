/*
 * Holds the settings for one embedded web server and is stored both as a JPA entity and as XML
 * through JAXB, with each value reached through a getter and setter pair. Defaults come from the
 * field initializers, and the no-argument constructor also seeds the role list with the admin
 * role. The copy constructor gives the copy its own role list, privilege-role set and
 * KeystoreConfig, while the elements inside them are still shared with the source. Getters marked
 * @Transient are kept out of the database but still appear in XML, and logPrefix builds a
 * host:port tag for log lines.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationPath;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.IntUnique;
import z9.om.cred.priv.AppPrivRole;
import z9.util.NullSafe;

/**
 * Configuration for running embedded web server.
 */
@ApiDocumentation("Configuration to run an embedded web server.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "WebServerConfig", namespace = "minotro.com", propOrder = {
        "unid", "listenPort", "listenHost", "useHttps", "useAuthorization", "roles", "realmProperties",
        "keystoreConfig", "maxThreadPoolSize",
        "allowCors", "corsAllowedOrigins",
        "enableRequestLogging", "requestLogName",
        "tempFolder", "apiSessionExpirationInterval", "maxApiSessions",
        "enabled", "restrictAppPrivRoles", "appPrivRoles",
        "hardApiSessionExpirationInterval", "noDOSFilter", "noStrictTransportSecurity",
        "noEnforceRemoteAddrConsistency",
        "serviceUnavailableRetries", "serviceUnavailableDelayBetweenRetries", "serviceUnavailableMaxRetrySecs",
        "longRequestWarningSecs",
        "maxDynamicSessions", "maxConcurrentDynamicSessionLongPollingCalls"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public final class WebServerConfig implements IntUnique {

    // This is 600,000 ms, or ten minutes, and it initialises apiSessionExpirationInterval.
    public static final long DEFAULT_API_SESSION_EXPIRATION_INTERVAL = 600_000L;

    // A boxed Integer so it can stay null until the persistence layer generates a value or setUnid
    // assigns one.
    private Integer unid;
    private int listenPort;
    // A null or empty value is shown as "*" by logPrefix.
    private String listenHost; // allow flexible IP or hostname
    private boolean useHttps = true;
    private boolean useAuthorization = true;
    // Starts empty, but the no-argument constructor adds ADMIN_ROLE, so a new instance holds
    // ["admin"].
    private List<String> roles = new ArrayList<>();
    private String realmProperties = "config/jetty.realm.properties";
    private KeystoreConfig keystoreConfig = new KeystoreConfig(null, "password");
    // Defaults to 100, and setMaxThreadPoolSize accepts any int because MIN_MAX_THREAD_POOL_SIZE
    // is not applied anywhere in this class.
    private int maxThreadPoolSize = 100;
    // This and the other Boolean and Integer wrapper fields below with no initialiser start as
    // null, a third state apart from false or zero that readers must handle before unboxing.
    private Boolean allowCors;
    private String corsAllowedOrigins;
    private Boolean enableRequestLogging;
    private String requestLogName;
    private String tempFolder = "temp";
    private long apiSessionExpirationInterval = DEFAULT_API_SESSION_EXPIRATION_INTERVAL;
    private int maxApiSessions = 200;
    private int maxDynamicSessions = 200;
    // Left null by default; defaultMaxConcurrentDynamicSessionLongPollingCalls gives a value
    // derived from the thread pool size, but nothing in this class calls it to fill this field.
    private Integer maxConcurrentDynamicSessionLongPollingCalls;
    // Initialised to true and false, but as Boolean wrappers they can still be set to null through
    // their setters.
    private Boolean enabled = true;
    private Boolean restrictAppPrivRoles = false;
    private Set<AppPrivRole> appPrivRoles = new HashSet<>();
    // Defaults to -1, unlike the positive default of the soft interval, and the copy constructor
    // carries it over unchanged.
    private long hardApiSessionExpirationInterval = -1;
    private Boolean noDOSFilter;
    private Boolean noStrictTransportSecurity;
    private Boolean noEnforceRemoteAddrConsistency;
    private Integer serviceUnavailableRetries;
    private Integer serviceUnavailableDelayBetweenRetries;
    private Integer serviceUnavailableMaxRetrySecs;
    private Integer longRequestWarningSecs;

    public static final String ADMIN_ROLE = "admin";

    /**
     * Minimum value for max thread pool size.
     */
    public static final int MIN_MAX_THREAD_POOL_SIZE = 5;

    // Simply a null reference whose static type is WebServerConfig.
    public static final WebServerConfig NULL = null;

    // Needed by JPA and JAXB to build instances; a later call to setRoles replaces the seeded
    // ["admin"] list entirely instead of adding to it.
    public WebServerConfig() {
        roles.add(ADMIN_ROLE);
    }

    /**
     * Copy constructor.
     *
     * @param src Source object to copy. Must be non-null.
     */
    public WebServerConfig(@NonNull WebServerConfig src) {
        // Copies every field one by one, so a field added to the class must also be added here or
        // copies will silently fall back to the field's default.
        unid = src.unid;
        listenPort = src.listenPort;
        listenHost = src.listenHost;
        useHttps = src.useHttps;
        useAuthorization = src.useAuthorization;
        // Gives the copy its own ArrayList so adding or removing roles on one object does not
        // touch the other; a null list stays null.
        roles = src.roles == null ? null : new ArrayList<>(src.roles);
        realmProperties = src.realmProperties;
        // Uses KeystoreConfig's copy constructor so the two configs do not share one keystore
        // object, and a null source stays null.
        keystoreConfig = src.keystoreConfig == null ? null : new KeystoreConfig(
                src.keystoreConfig);
        maxThreadPoolSize = src.maxThreadPoolSize;
        allowCors = src.allowCors;
        corsAllowedOrigins = src.corsAllowedOrigins;
        enableRequestLogging = src.enableRequestLogging;
        requestLogName = src.requestLogName;
        tempFolder = src.tempFolder;
        apiSessionExpirationInterval = src.apiSessionExpirationInterval;
        hardApiSessionExpirationInterval = src.hardApiSessionExpirationInterval;
        maxApiSessions = src.maxApiSessions;
        maxDynamicSessions = src.maxDynamicSessions;
        maxConcurrentDynamicSessionLongPollingCalls = src.maxConcurrentDynamicSessionLongPollingCalls;
        enabled = src.enabled;
        restrictAppPrivRoles = src.restrictAppPrivRoles;
        // Unlike roles, a null source set becomes an empty set here, so a copy never has null
        // appPrivRoles; the AppPrivRole elements themselves are shared, not copied.
        appPrivRoles = new HashSet<>();
        if (src.getAppPrivRoles() != null) {
            appPrivRoles.addAll(src.getAppPrivRoles());
        }
        noDOSFilter = src.noDOSFilter;
        noStrictTransportSecurity = src.noStrictTransportSecurity;
        noEnforceRemoteAddrConsistency = src.noEnforceRemoteAddrConsistency;
        serviceUnavailableRetries = src.serviceUnavailableRetries;
        serviceUnavailableDelayBetweenRetries = src.serviceUnavailableDelayBetweenRetries;
        serviceUnavailableMaxRetrySecs = src.serviceUnavailableMaxRetrySecs;
        longRequestWarningSecs = src.longRequestWarningSecs;
    }

    // Generated by the persistence provider (AUTO strategy) and written as an XML attribute, not
    // an element.
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Which port to listen on.")
    @XmlAttribute
    public int getListenPort() {
        return listenPort;
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }

    @ApiDocumentation("Which host (interface) to listen on, null for all interfaces.")
    @XmlAttribute
    public String getListenHost() {
        return listenHost;
    }

    public void setListenHost(String listenHost) {
        this.listenHost = listenHost;
    }

    @ApiDocumentation("Whether to use HTTPS or not (default is true).")
    @XmlAttribute
    public boolean isUseHttps() {
        return useHttps;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    @ApiDocumentation("Whether to require authorization or not (default is true).")
    @XmlAttribute
    public boolean isUseAuthorization() {
        return useAuthorization;
    }

    public void setUseAuthorization(boolean useAuthorization) {
        this.useAuthorization = useAuthorization;
    }

    // Stored as a JPA element collection; the live list is returned, so changes made by the caller
    // go straight into this config.
    @ElementCollection
    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    @ApiDocumentation("Path to Jetty realm properties.")
    @XmlAttribute
    public String getRealmProperties() {
        return realmProperties;
    }

    public void setRealmProperties(String realmProperties) {
        this.realmProperties = realmProperties;
    }

    // Stored as a reference to a separate KeystoreConfig entity rather than as columns of this
    // table.
    @ManyToOne
    public KeystoreConfig getKeystoreConfig() {
        return this.keystoreConfig;
    }

    public void setKeystoreConfig(KeystoreConfig keystoreConfig) {
        this.keystoreConfig = keystoreConfig;
    }

    @ApiDocumentation("Maximum number of threads in connection pool for incoming web app connections.")
    @XmlAttribute
    public int getMaxThreadPoolSize() {
        return this.maxThreadPoolSize;
    }

    public void setMaxThreadPoolSize(int maxThreadPoolSize) {
        this.maxThreadPoolSize = maxThreadPoolSize;
    }

    @ApiDocumentation("Allows CORS to bypass browsers' single origin policies.")
    @XmlAttribute
    public Boolean getAllowCors() {
        return this.allowCors;
    }

    public void setAllowCors(Boolean allowCors) {
        this.allowCors = allowCors;
    }

    @ApiDocumentation("Restricts CORS origins; wildcards and regex usable.")
    @XmlAttribute
    public String getCorsAllowedOrigins() {
        return this.corsAllowedOrigins;
    }

    public void setCorsAllowedOrigins(String corsAllowedOrigins) {
        this.corsAllowedOrigins = corsAllowedOrigins;
    }

    @ApiDocumentation("Whether to enable request logging to a separate file.")
    @XmlAttribute
    public Boolean getEnableRequestLogging() {
        return this.enableRequestLogging;
    }

    public void setEnableRequestLogging(Boolean enableRequestLogging) {
        this.enableRequestLogging = enableRequestLogging;
    }

    // The requirement to set this when logging is enabled is not checked by the setter or anywhere
    // else in this class.
    @ApiDocumentation("Log file name fragment/prefix. Required if enableRequestLogging is true.")
    @XmlAttribute
    public String getRequestLogName() {
        return this.requestLogName;
    }

    public void setRequestLogName(String requestLogName) {
        this.requestLogName = requestLogName;
    }

    @ApiDocumentation("Temporary folder path.")
    @XmlAttribute
    @SerializationPath
    public String getTempFolder() {
        return tempFolder;
    }

    public void setTempFolder(String tempFolder) {
        this.tempFolder = tempFolder;
    }

    @ApiDocumentation("API session expiration interval in milliseconds.")
    @XmlAttribute
    public long getApiSessionExpirationInterval() {
        return apiSessionExpirationInterval;
    }

    public void setApiSessionExpirationInterval(long apiSessionExpirationInterval) {
        this.apiSessionExpirationInterval = apiSessionExpirationInterval;
    }

    @ApiDocumentation("Maximum number of API sessions.")
    @XmlAttribute
    public int getMaxApiSessions() {
        return maxApiSessions;
    }

    public void setMaxApiSessions(int maxApiSessions) {
        this.maxApiSessions = maxApiSessions;
    }

    @ApiDocumentation("Whether this web server is enabled.")
    @XmlAttribute
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @ApiDocumentation("Whether access should be restricted by AppPrivRole.")
    @XmlAttribute
    public Boolean getRestrictAppPrivRoles() {
        return restrictAppPrivRoles;
    }

    public void setRestrictAppPrivRoles(Boolean restrictAppPrivRoles) {
        this.restrictAppPrivRoles = restrictAppPrivRoles;
    }

    // Returns the live set, so callers can add or remove roles without calling the setter.
    @ElementCollection
    public Set<AppPrivRole> getAppPrivRoles() {
        return appPrivRoles;
    }

    public void setAppPrivRoles(Set<AppPrivRole> appPrivRoles) {
        this.appPrivRoles = appPrivRoles;
    }

    @ApiDocumentation("Hard API session expiration interval in milliseconds.")
    @XmlAttribute
    public long getHardApiSessionExpirationInterval() {
        return hardApiSessionExpirationInterval;
    }

    public void setHardApiSessionExpirationInterval(long hardApiSessionExpirationInterval) {
        this.hardApiSessionExpirationInterval = hardApiSessionExpirationInterval;
    }

    @ApiDocumentation("If true, no denial-of-service (DOS) filtering.")
    @XmlAttribute
    public Boolean getNoDOSFilter() {
        return noDOSFilter;
    }

    public void setNoDOSFilter(Boolean noDOSFilter) {
        this.noDOSFilter = noDOSFilter;
    }

    @ApiDocumentation("If true, no strict transport security filter.")
    @XmlAttribute
    public Boolean getNoStrictTransportSecurity() {
        return noStrictTransportSecurity;
    }

    public void setNoStrictTransportSecurity(Boolean noStrictTransportSecurity) {
        this.noStrictTransportSecurity = noStrictTransportSecurity;
    }

    // This and the @Transient getters that follow are not stored by JPA, so their values survive
    // an XML round trip but are lost when the entity is saved and reloaded from the database.
    @XmlAttribute
    @Transient
    public Boolean getNoEnforceRemoteAddrConsistency() {
        return noEnforceRemoteAddrConsistency;
    }

    public void setNoEnforceRemoteAddrConsistency(Boolean noEnforceRemoteAddrConsistency) {
        this.noEnforceRemoteAddrConsistency = noEnforceRemoteAddrConsistency;
    }

    @XmlAttribute
    @Transient
    public Integer getServiceUnavailableRetries() {
        return serviceUnavailableRetries;
    }

    public void setServiceUnavailableRetries(Integer serviceUnavailableRetries) {
        this.serviceUnavailableRetries = serviceUnavailableRetries;
    }

    @XmlAttribute
    @Transient
    public Integer getServiceUnavailableDelayBetweenRetries() {
        return serviceUnavailableDelayBetweenRetries;
    }

    public void setServiceUnavailableDelayBetweenRetries(Integer serviceUnavailableDelayBetweenRetries) {
        this.serviceUnavailableDelayBetweenRetries = serviceUnavailableDelayBetweenRetries;
    }

    @XmlAttribute
    @Transient
    public Integer getServiceUnavailableMaxRetrySecs() {
        return serviceUnavailableMaxRetrySecs;
    }

    public void setServiceUnavailableMaxRetrySecs(Integer serviceUnavailableMaxRetrySecs) {
        this.serviceUnavailableMaxRetrySecs = serviceUnavailableMaxRetrySecs;
    }

    @XmlAttribute
    @Transient
    public Integer getLongRequestWarningSecs() {
        return longRequestWarningSecs;
    }

    public void setLongRequestWarningSecs(Integer longRequestWarningSecs) {
        this.longRequestWarningSecs = longRequestWarningSecs;
    }

    // Defaults to 200, the same as maxApiSessions, but unlike that field it is not persisted.
    @XmlAttribute
    @Transient
    public int getMaxDynamicSessions() {
        return maxDynamicSessions;
    }

    public void setMaxDynamicSessions(int maxDynamicSessions) {
        this.maxDynamicSessions = maxDynamicSessions;
    }

    @XmlAttribute
    @Transient
    public Integer getMaxConcurrentDynamicSessionLongPollingCalls() {
        return maxConcurrentDynamicSessionLongPollingCalls;
    }

    public void setMaxConcurrentDynamicSessionLongPollingCalls(Integer maxConcurrentDynamicSessionLongPollingCalls) {
        this.maxConcurrentDynamicSessionLongPollingCalls = maxConcurrentDynamicSessionLongPollingCalls;
    }

    // Uses integer division, so 100 gives 50, 5 gives 2 and 1 gives 0; a caller passing a pool
    // size below 2 gets zero allowed calls.
    public static int defaultMaxConcurrentDynamicSessionLongPollingCalls(int maxThreadPoolSize) {
        return maxThreadPoolSize / 2;
    }

    public String logPrefix() {
        final StringBuilder b = new StringBuilder();
        b.append("[");
        if (NullSafe.isNullOrEmpty(getListenHost())) {
            b.append("*");
        } else {
            b.append(getListenHost());
        }
        b.append(":").append(getListenPort());
        b.append("] ");
        return b.toString();
    }

}
