/*
 * Carries the settings of a WebSocket driver as a DriverConfig subtype, read and written as XML
 * attributes. All fourteen fields are marked Transient, so this class stores none of them as
 * database columns. Values arrive through XML, the command-line class or the copy constructor.
 * Each field is boxed, and null means unset. For seven of the fields, a _NullSafe getter returns
 * the value or its DEFAULT_ constant, and these getters are XmlTransient, so the defaults never
 * appear in written XML.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the Allegion Engage WebSocket Driver (AllegionEngageWebSocketDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "AllegionEngageWebSocketDriverConfig", namespace = "minotro.com", propOrder = {
		"port",
		"useHttps",
		"credentialTtlSeconds",
		"keystorePath",
		"keystorePassword",
		"numExecutorThreads",
		"statusPollIntervalSeconds",
		"pingIntervalSeconds",
		"maxMissedPongs",
		"maxConnectionAgeSeconds",
		"controllerLoadTimeoutSeconds",
		"hostname",
		"gatewayTimeSyncIntervalMinutes",
		"lockTimeSyncIntervalMinutes"
})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class AllegionEngageWebSocketDriverConfig extends DriverConfig
{
	public static final int DEFAULT_PORT = 443;
	public static final int DEFAULT_CREDENTIAL_TTL_SECONDS = 86400; // 24 hours
	// Fallbacks used by the _NullSafe getters below when the matching field is null; for example,
	// a null maxMissedPongs reads as 3.
	public static final int DEFAULT_STATUS_POLL_INTERVAL_SECONDS = 60;
	public static final int DEFAULT_GATEWAY_TIME_SYNC_INTERVAL_MINUTES = 60; // 1 hour
	public static final int DEFAULT_LOCK_TIME_SYNC_INTERVAL_MINUTES = 1440; // 24 hours
	public static final int DEFAULT_PING_INTERVAL_SECONDS = 30;
	public static final int DEFAULT_MAX_MISSED_PONGS = 3;
	public static final int DEFAULT_WS_IDLE_TIMEOUT_SECONDS = 120;
	// This is one hour below DEFAULT_CREDENTIAL_TTL_SECONDS: 86400 − 82800 = 3600 seconds.
	public static final int DEFAULT_MAX_CONNECTION_AGE_SECONDS = 82800; // 23 hours
	public static final int DEFAULT_CONTROLLER_LOAD_TIMEOUT_SECONDS = 60;

	// Null in any of these means not configured. The plain getters return null unchanged, so
	// callers that need a number should use the _NullSafe variant where one exists.
	private Integer port;
	private Boolean useHttps;
	private Integer credentialTtlSeconds;
	private String keystorePath;
	private String keystorePassword;
	private Integer numExecutorThreads;
	private Integer statusPollIntervalSeconds;
	private Integer pingIntervalSeconds;
	private Integer maxMissedPongs;
	private Integer maxConnectionAgeSeconds;
	private Integer controllerLoadTimeoutSeconds;
	private String hostname;
	private Integer gatewayTimeSyncIntervalMinutes;
	private Integer lockTimeSyncIntervalMinutes;

	public AllegionEngageWebSocketDriverConfig()
	{
	}

	// Copies every field from src after super(src). The values are immutable Integer, Boolean and
	// String objects, so sharing them does not tie the two configs together.
	public AllegionEngageWebSocketDriverConfig(@NonNull AllegionEngageWebSocketDriverConfig src)
	{
		super(src);
		this.port = src.getPort();
		this.useHttps = src.getUseHttps();
		this.credentialTtlSeconds = src.getCredentialTtlSeconds();
		this.keystorePath = src.getKeystorePath();
		this.keystorePassword = src.getKeystorePassword();
		this.numExecutorThreads = src.getNumExecutorThreads();
		this.statusPollIntervalSeconds = src.getStatusPollIntervalSeconds();
		this.pingIntervalSeconds = src.getPingIntervalSeconds();
		this.maxMissedPongs = src.getMaxMissedPongs();
		this.maxConnectionAgeSeconds = src.getMaxConnectionAgeSeconds();
		this.controllerLoadTimeoutSeconds = src.getControllerLoadTimeoutSeconds();
		this.hostname = src.getHostname();
		this.gatewayTimeSyncIntervalMinutes = src.getGatewayTimeSyncIntervalMinutes();
		this.lockTimeSyncIntervalMinutes = src.getLockTimeSyncIntervalMinutes();
	}

	// Port, useHttps, credentialTtlSeconds, the keystore fields, numExecutorThreads and hostname
	// have no _NullSafe variant, so their getters can hand null to callers.
	@XmlAttribute
	@Transient
	public Integer getPort()
	{
		return port;
	}

	public void setPort(Integer port)
	{
		this.port = port;
	}

	@XmlAttribute
	@Transient
	public Boolean getUseHttps()
	{
		return useHttps;
	}

	public void setUseHttps(Boolean useHttps)
	{
		this.useHttps = useHttps;
	}

	@XmlAttribute
	@Transient
	public Integer getCredentialTtlSeconds()
	{
		return credentialTtlSeconds;
	}

	public void setCredentialTtlSeconds(Integer credentialTtlSeconds)
	{
		this.credentialTtlSeconds = credentialTtlSeconds;
	}

	@XmlAttribute
	@Transient
	public String getKeystorePath()
	{
		return keystorePath;
	}

	public void setKeystorePath(String keystorePath)
	{
		this.keystorePath = keystorePath;
	}

	@XmlAttribute
	@Transient
	public String getKeystorePassword()
	{
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword)
	{
		this.keystorePassword = keystorePassword;
	}

	@XmlAttribute
	@Transient
	public Integer getNumExecutorThreads()
	{
		return numExecutorThreads;
	}

	public void setNumExecutorThreads(Integer numExecutorThreads)
	{
		this.numExecutorThreads = numExecutorThreads;
	}

	@XmlAttribute
	@Transient
	public Integer getStatusPollIntervalSeconds()
	{
		return statusPollIntervalSeconds;
	}

	public void setStatusPollIntervalSeconds(Integer statusPollIntervalSeconds)
	{
		this.statusPollIntervalSeconds = statusPollIntervalSeconds;
	}

	// Returns the configured value, or 60 when it is null. A configured 0 comes back as 0, since
	// only null triggers the default. XmlTransient keeps this derived value out of XML.
	@XmlTransient
	@Transient
	public int getStatusPollIntervalSeconds_NullSafe()
	{
		return statusPollIntervalSeconds != null ? statusPollIntervalSeconds : DEFAULT_STATUS_POLL_INTERVAL_SECONDS;
	}

	@XmlAttribute
	@Transient
	public Integer getPingIntervalSeconds()
	{
		return pingIntervalSeconds;
	}

	public void setPingIntervalSeconds(Integer pingIntervalSeconds)
	{
		this.pingIntervalSeconds = pingIntervalSeconds;
	}

	@XmlTransient
	@Transient
	public int getPingIntervalSeconds_NullSafe()
	{
		// Same null fallback as above, giving 30 when unset.
		return pingIntervalSeconds != null ? pingIntervalSeconds : DEFAULT_PING_INTERVAL_SECONDS;
	}

	@XmlAttribute
	@Transient
	public Integer getMaxMissedPongs()
	{
		return maxMissedPongs;
	}

	public void setMaxMissedPongs(Integer maxMissedPongs)
	{
		this.maxMissedPongs = maxMissedPongs;
	}

	@XmlTransient
	@Transient
	public int getMaxMissedPongs_NullSafe()
	{
		// A null count reads as 3, and any set value, including 0 or a negative number, is
		// returned unchanged.
		return maxMissedPongs != null ? maxMissedPongs : DEFAULT_MAX_MISSED_PONGS;
	}

	@XmlAttribute
	@Transient
	public Integer getMaxConnectionAgeSeconds()
	{
		return maxConnectionAgeSeconds;
	}

	public void setMaxConnectionAgeSeconds(Integer maxConnectionAgeSeconds)
	{
		this.maxConnectionAgeSeconds = maxConnectionAgeSeconds;
	}

	@XmlTransient
	@Transient
	public int getMaxConnectionAgeSeconds_NullSafe()
	{
		// A null age reads as 82800. A set value is returned as is, even one above
		// DEFAULT_CREDENTIAL_TTL_SECONDS, since nothing here clamps it.
		return maxConnectionAgeSeconds != null ? maxConnectionAgeSeconds : DEFAULT_MAX_CONNECTION_AGE_SECONDS;
	}

	@XmlAttribute
	@Transient
	public Integer getControllerLoadTimeoutSeconds()
	{
		return controllerLoadTimeoutSeconds;
	}

	public void setControllerLoadTimeoutSeconds(Integer controllerLoadTimeoutSeconds)
	{
		this.controllerLoadTimeoutSeconds = controllerLoadTimeoutSeconds;
	}

	@XmlTransient
	@Transient
	public int getControllerLoadTimeoutSeconds_NullSafe()
	{
		// Null reads as 60 seconds, the same figure as the status-poll default.
		return controllerLoadTimeoutSeconds != null ? controllerLoadTimeoutSeconds : DEFAULT_CONTROLLER_LOAD_TIMEOUT_SECONDS;
	}

	@XmlAttribute
	@Transient
	public Integer getGatewayTimeSyncIntervalMinutes()
	{
		return gatewayTimeSyncIntervalMinutes;
	}

	public void setGatewayTimeSyncIntervalMinutes(Integer gatewayTimeSyncIntervalMinutes)
	{
		this.gatewayTimeSyncIntervalMinutes = gatewayTimeSyncIntervalMinutes;
	}

	@XmlTransient
	@Transient
	public int getGatewayTimeSyncIntervalMinutes_NullSafe()
	{
		// This counts minutes, not seconds: null reads as 60 minutes, which is 3600 seconds if a
		// caller converts it.
		return gatewayTimeSyncIntervalMinutes != null ? gatewayTimeSyncIntervalMinutes : DEFAULT_GATEWAY_TIME_SYNC_INTERVAL_MINUTES;
	}

	@XmlAttribute
	@Transient
	public Integer getLockTimeSyncIntervalMinutes()
	{
		return lockTimeSyncIntervalMinutes;
	}

	public void setLockTimeSyncIntervalMinutes(Integer lockTimeSyncIntervalMinutes)
	{
		this.lockTimeSyncIntervalMinutes = lockTimeSyncIntervalMinutes;
	}

	@XmlTransient
	@Transient
	public int getLockTimeSyncIntervalMinutes_NullSafe()
	{
		// Null reads as 1440 minutes, twenty-four times the gateway default of 60.
		return lockTimeSyncIntervalMinutes != null ? lockTimeSyncIntervalMinutes : DEFAULT_LOCK_TIME_SYNC_INTERVAL_MINUTES;
	}

	@XmlAttribute
	@Transient
	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}
}
