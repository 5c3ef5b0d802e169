/*
 * Holds the callback web-app publisher settings: the executor thread count, an embedded web
 * server, and the callback URL used to register the webhook. It is a cached JPA entity and a JAXB
 * type. The constructor presets the web server to listen on DEFAULT_LISTEN_PORT.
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

@ApiDocumentation("Configuration for the dormakaba EVO Callback Web App Publisher (DormakabaEvoCallbackPublisher).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="DormakabaEvoCallbackPublisherConfig", namespace="minotro.com", propOrder={"numExecutorThreads", "webServerConfig", "callbackUrl"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class DormakabaEvoCallbackPublisherConfig extends DriverConfig 
{
    private Integer		    numExecutorThreads;
    private WebServerConfig webServerConfig;
	private String			callbackUrl;
	
    /**
     * By default, we listen on port 7220.
     */
    public static final int DEFAULT_LISTEN_PORT = 7220;

	/**
     * Public constructor.
     */
    public DormakabaEvoCallbackPublisherConfig()
    {
        super();
        webServerConfig = new WebServerConfig();
        // Only the port is preset. Unlike the diagnostics config, enabled is not set here, so it
        // keeps whatever value a new WebServerConfig starts with.
        webServerConfig.setListenPort(DEFAULT_LISTEN_PORT);
    }

    // @Transient, so the value is written as an XML attribute but JPA does not map it. It stays
    // null until set.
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

	@Transient
	public WebServerConfig getWebServerConfig() {
		return webServerConfig;
	}

	public void setWebServerConfig(WebServerConfig webServerConfig) {
		this.webServerConfig = webServerConfig;
	}

	@ApiDocumentation("For the purposes of registering the webhook callback URL.")
	@SerializationTransient
	@XmlAttribute
	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String publicUrl) {
		this.callbackUrl = publicUrl;
	}
}
