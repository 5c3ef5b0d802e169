/*
 * Configures a callback web-app publisher. The executor thread count and the embedded web server
 * config are excluded from persistence, while the callback URL is persisted and bound as an XML
 * attribute. The web server config starts with its listen port set to DEFAULT_LISTEN_PORT.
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

@ApiDocumentation("Configuration for the KoreLock Callback Web App Publisher (KoreLockCallbackPublisher).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "KoreLockCallbackPublisherConfig", namespace = "minotro.com", propOrder = {
        "numExecutorThreads",
        "webServerConfig",
        "callbackUrl"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class KoreLockCallbackPublisherConfig extends DriverConfig {

    private Integer numExecutorThreads;
    // Created eagerly, so getWebServerConfig returns non-null unless setWebServerConfig(null) is
    // called.
    private WebServerConfig webServerConfig = new WebServerConfig();
    private String callbackUrl;
    public static final int DEFAULT_LISTEN_PORT = 7200;

    // Seeds the port with 7200. A later XML value or setter call on the web server config replaces
    // it, and setWebServerConfig discards it along with the whole object.
    public KoreLockCallbackPublisherConfig() {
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

    /**
     * Configuration for the publisher's web server.
     * @return the web server configuration
     */
    @Transient
    public WebServerConfig getWebServerConfig() {
        return webServerConfig;
    }

    public void setWebServerConfig(WebServerConfig webServerConfig) {
        this.webServerConfig = webServerConfig;
    }

    @ApiDocumentation("For the purposes of registering the webhook callback URL.")
    @XmlAttribute
    @SerializationTransient
    public String getCallbackUrl() {
        return callbackUrl;
    }

    // Despite the parameter name, the value is stored as the callback URL.
    public void setCallbackUrl(String publicUrl) {
        this.callbackUrl = publicUrl;
    }
}
