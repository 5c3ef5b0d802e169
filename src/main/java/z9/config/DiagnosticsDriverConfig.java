/*
 * Holds the diagnostics driver settings as a cached JPA entity and as a JAXB type whose scalar
 * settings are XML attributes. DiagnosticsDriverConfigCommandLineOptions writes command-line
 * values into it through the setters. A new instance starts with several presets: run is set,
 * publishToLog is on, publishToCloudWatch is off, and an embedded web server is set to
 * DEFAULT_LISTEN_PORT but left disabled. Every other Boolean, Integer and String setting stays
 * null until set, so code that reads them must treat null as not configured.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="DiagnosticsDriverConfig", namespace="minotro.com", propOrder={"gcBeforeStats", "logStatsIntervalMinutes","jstatExecutablePath","noJstat","publishToLog","publishToCloudWatch","cloudWatchNamespace","cloudWatchServiceName","heapDumpPath","webServerConfig"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class DiagnosticsDriverConfig extends DriverConfig
{
    // Null until set, because the constructor gives it no value, unlike publishToLog and
    // publishToCloudWatch.
    private Boolean               gcBeforeStats;
    private Integer               logStatsIntervalMinutes;
    private String                jstatExecutablePath;
    private Boolean               noJstat;
    // With publishToLog true and publishToCloudWatch false, a new config publishes only to the log
    // until the command line or stored configuration changes either flag.
    private Boolean               publishToLog              = true;
    private Boolean               publishToCloudWatch       = false;
    private String                cloudWatchNamespace;
    private String                cloudWatchServiceName;
    private String                heapDumpPath;
    // Created by the constructor. Its getter is @Transient, so JPA does not map it, while JAXB
    // still writes it as an element listed in propOrder.
    private WebServerConfig       webServerConfig;
    
    /**
     * By default, we listen on port 7300.
     */
    public static final int       DEFAULT_LISTEN_PORT = 7300;

    /**
     * Constructor.
     * @see DriverConfig#DriverConfig()
     */
    public DiagnosticsDriverConfig()
    {
        super();
        // Sets the inherited run flag to true on every new instance.
        setRun(true);
        webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(DEFAULT_LISTEN_PORT);
        // Port 7300 is preset, but the web server stays disabled until its enabled setting is
        // changed.
        webServerConfig.setEnabled(false);
    }

	@XmlAttribute
	public Boolean getGcBeforeStats() {
		return gcBeforeStats;
	}

	public void setGcBeforeStats(Boolean gcBeforeStats) {
		this.gcBeforeStats = gcBeforeStats;
	}

	@XmlAttribute
	public Integer getLogStatsIntervalMinutes() {
		return logStatsIntervalMinutes;
	}

	public void setLogStatsIntervalMinutes(Integer logStatsIntervalMinutes) {
		this.logStatsIntervalMinutes = logStatsIntervalMinutes;
	}
	
	@XmlAttribute
	public String getJstatExecutablePath() {
		return jstatExecutablePath;
	}

	public void setJstatExecutablePath(String jstatExecutablePath) {
		this.jstatExecutablePath = jstatExecutablePath;
	}

	@XmlAttribute
	public Boolean getNoJstat() {
		return noJstat;
	}

	public void setNoJstat(Boolean noJstat) {
		this.noJstat = noJstat;
	}
	
	@XmlAttribute
	public Boolean getPublishToLog() {
		return publishToLog;
	}

	public void setPublishToLog(Boolean publishToLog) {
		this.publishToLog = publishToLog;
	}
	
	@XmlAttribute
	public Boolean getPublishToCloudWatch() {
		return publishToCloudWatch;
	}

	public void setPublishToCloudWatch(Boolean publishToCloudWatch) {
		this.publishToCloudWatch = publishToCloudWatch;
	}
	
	@XmlAttribute
	public String getCloudWatchNamespace() {
		return cloudWatchNamespace;
	}

	public void setCloudWatchNamespace(String cloudWatchNamespace) {
		this.cloudWatchNamespace = cloudWatchNamespace;
	}
	/** Value used for the {@code Service} CloudWatch dimension on Diagnostics-published metrics. */
	@XmlAttribute
	public String getCloudWatchServiceName() {
		return cloudWatchServiceName;
	}

	public void setCloudWatchServiceName(String cloudWatchServiceName) {
		this.cloudWatchServiceName = cloudWatchServiceName;
	}

	@XmlAttribute
	public String getHeapDumpPath() {
		return heapDumpPath;
	}

	public void setHeapDumpPath(String heapDumpPath) {
		this.heapDumpPath = heapDumpPath;
	}

	@Transient
	public WebServerConfig getWebServerConfig() {
		return webServerConfig;
	}

	// Replacing the object discards the preset port 7300 and the disabled state. The diagws
	// command-line options then write into whatever object was set here.
	public void setWebServerConfig(WebServerConfig webServerConfig) {
		this.webServerConfig = webServerConfig;
	}
}
