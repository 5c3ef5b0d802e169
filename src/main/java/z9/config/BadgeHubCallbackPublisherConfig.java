package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration for the Badge Hub Callback Publisher (BadgeHubCallbackPublisher).
 */
@ApiDocumentation("Configuration for the Badge Hub Callback Publisher (BadgeHubCallbackPublisher).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "BadgeHubCallbackPublisherConfig", // NON-NLS
		namespace = "minotro.com", // NON-NLS
		propOrder = {"numExecutorThreads", "webServerConfig", "apiClientSecret"}) // NON-NLS
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class BadgeHubCallbackPublisherConfig extends DriverConfig
{
	private Integer numExecutorThreads;
	// Created eagerly so the default port can be set in the constructor and callers get a non-null
	// object unless it is replaced through the setter.
	private WebServerConfig webServerConfig = new WebServerConfig();
	private String apiClientSecret;

	// Used only by the no-argument constructor; replacing webServerConfig through the setter drops
	// this port.
	public static final int DEFAULT_LISTEN_PORT = 7700;

	/** Default constructor */
	public BadgeHubCallbackPublisherConfig()
	{
		// There is no copy constructor here, unlike the sibling config classes.
		this.webServerConfig.setListenPort(DEFAULT_LISTEN_PORT);
	}

	/** @return the web server configuration */
	@Transient
	public WebServerConfig getWebServerConfig()
	{
		return this.webServerConfig;
	}

	/** @param webServerConfig the web server configuration */
	public void setWebServerConfig(final WebServerConfig webServerConfig)
	{
		// Accepts null, which would break the command-line code that calls getWebServerConfig()
		// and then uses the result.
		this.webServerConfig = webServerConfig;
	}

	/** @return the number of worker threads to use in the Badge Hub Callback Publisher executor thread pool */
	@XmlAttribute
	@Transient
	public Integer getNumExecutorThreads()
	{
		return this.numExecutorThreads;
	}

	/** @param numExecutorThreads the number of worker threads in the Badge Hub Callback Publisher executor thread pool */
	public void setNumExecutorThreads(final Integer numExecutorThreads)
	{
		this.numExecutorThreads = numExecutorThreads;
	}

	/** @return the API Client Secret to use for webhook authentication with BadgeHub */
	@ApiDocumentation("BadgeHub API Client Secret for webhook authentication")
	@XmlAttribute
	@SerializationPassword
	public String getApiClientSecret()
	{
		// Not @Transient, unlike the other getters, so it is also part of the persisted entity
		// state.
		return this.apiClientSecret;
	}

	/** @param apiClientSecret the API Client Secret to use for webhook authentication with BadgeHub */
	public void setApiClientSecret(final String apiClientSecret)
	{
		this.apiClientSecret = apiClientSecret;
	}
}
