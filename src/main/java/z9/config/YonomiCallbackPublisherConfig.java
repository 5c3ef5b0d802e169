/*
 * A DriverConfig entity for a callback publisher that holds an executor thread count, a
 * WebServerConfig and a callback URL. The constructor creates the web server config with listen
 * port 7400 in place of its default of zero. The thread count and web server config are marked
 * @Transient, so JPA does not store them and they only reach the object through XML or code. The
 * callback URL, by contrast, is stored by JPA but marked @SerializationTransient.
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

@ApiDocumentation("Configuration for the Yonomi Callback Web App Publisher (YonomiCallbackPublisher).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "YonomiCallbackPublisherConfig", namespace = "minotro.com", propOrder = {
        "numExecutorThreads",
        "webServerConfig",
        "callbackUrl",
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class YonomiCallbackPublisherConfig extends DriverConfig {

    // Left null unless set, so readers must check for null before unboxing.
    private Integer numExecutorThreads;
    private WebServerConfig webServerConfig;
    private String callbackUrl;

    // Replaces the zero listen port that a new WebServerConfig would otherwise have.
    public static final int DEFAULT_LISTEN_PORT = 7400;

    public YonomiCallbackPublisherConfig() {
        // Besides the port, the new config keeps every WebServerConfig default, including the
        // admin role and HTTPS turned on.
        this.webServerConfig = new WebServerConfig();
        this.webServerConfig.setListenPort(DEFAULT_LISTEN_PORT);
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return this.numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    // Not stored by JPA, so a config loaded from the database gets a fresh default WebServerConfig
    // from the constructor, not any saved settings.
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

    // The parameter is named publicUrl, but it is stored in callbackUrl.
    public void setCallbackUrl(String publicUrl) {
        this.callbackUrl = publicUrl;
    }

}
