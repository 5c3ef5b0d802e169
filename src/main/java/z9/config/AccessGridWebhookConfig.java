/*
 * Holds the AccessGrid webhook driver settings, as a cached JPA entity and an XML type: an
 * executor thread count, an embedded web server configuration and the callback URL used when
 * registering the webhook. The no-argument constructor is the only place a default is applied.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the AccessGrid Webhook Driver (AccessGridWebhookDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "AccessGridWebhookConfig", namespace = "minotro.com", propOrder = {"numExecutorThreads", "webServerConfig", "callbackUrl"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class AccessGridWebhookConfig extends DriverConfig {
	private Integer numExecutorThreads;
	private WebServerConfig webServerConfig;
	private String callbackUrl;

	/** This is the default listen port. */
	public static final int DEFAULT_LISTEN_PORT = 7210;

	// Each instance gets its own WebServerConfig listening on port 7210, so getWebServerConfig
	// returns non-null until setWebServerConfig is passed null.
	public AccessGridWebhookConfig() {
		webServerConfig = new WebServerConfig();
		webServerConfig.setListenPort(DEFAULT_LISTEN_PORT);
	}

	@XmlAttribute
	@Transient
	public Integer getNumExecutorThreads() {
		return this.numExecutorThreads;
	}

	public void setNumExecutorThreads(final Integer numExecutorThreads) {
		this.numExecutorThreads = numExecutorThreads;
	}

	// A nested object rather than a single value, so it carries no @XmlAttribute.
	@Transient
	public WebServerConfig getWebServerConfig() {
		return this.webServerConfig;
	}

	public void setWebServerConfig(final WebServerConfig webServerConfig) {
		this.webServerConfig = webServerConfig;
	}

	// Unlike the other properties this one is marked @SerializationTransient, while it remains an
	// XML attribute.
	@ApiDocumentation("For the purposes of registering the webhook callback URL.")
	@XmlAttribute
	@SerializationTransient
	public String getCallbackUrl() {
		return this.callbackUrl;
	}

	// The parameter is named publicUrl but is stored as the callback URL.
	public void setCallbackUrl(final String publicUrl) {
		this.callbackUrl = publicUrl;
	}
}
