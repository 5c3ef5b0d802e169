/*
 * Holds the settings of a callback publisher: an executor thread count, a nested WebServerConfig
 * and a callback URL. It is a Hibernate entity with a second-level cache and is also mapped by
 * JAXB. The constructor sets the nested server's listen port, so a new instance listens on 7211
 * until a setter replaces either the port or the whole WebServerConfig.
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

@ApiDocumentation("Configuration for the RemoteLock Callback Web App Publisher (RemoteLockConnectorApiPublisher).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "RemoteLockConnectorApiPublisherConfig", namespace = "minotro.com", propOrder={
        "numExecutorThreads",
        "webServerConfig",
        "callbackUrl",
})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class RemoteLockConnectorApiPublisherConfig extends DriverConfig {

    private Integer numExecutorThreads;
    private WebServerConfig webServerConfig = new WebServerConfig();
    private String callbackUrl;

    public RemoteLockConnectorApiPublisherConfig() {
        // Can use DEFAULT_LISTEN_PORT although it is declared further down, because a static
        // constant is initialised before any instance is constructed.
        webServerConfig.setListenPort(DEFAULT_LISTEN_PORT);
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    @Transient
    public WebServerConfig getWebServerConfig() {
        return webServerConfig;
    }

    // Replacing the nested config discards the 7211 listen port set by the constructor, and
    // passing null leaves getWebServerConfig returning null.
    public void setWebServerConfig(WebServerConfig webServerConfig) {
        this.webServerConfig = webServerConfig;
    }

    @ApiDocumentation("For the purposes of registering the webhook callback URL.")
    @XmlAttribute
    @SerializationTransient
    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String publicUrl) {
        this.callbackUrl = publicUrl;
    }

    public static final int DEFAULT_LISTEN_PORT = 7211;
}
