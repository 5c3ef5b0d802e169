/*
 * Settings for a publisher that receives iLOQ webhook callbacks: an executor thread count, one
 * web-server listener, the callback URL to register and a signing key. The thread count and
 * listener getters are @Transient, so JPA does not store them. The URL and key getters carry no
 * such mark.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the iLOQ Callback Publisher (IloqCallbackPublisher).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@SuppressWarnings("serial")
@XmlType(
        name = "IloqCallbackPublisherConfig",
        namespace = "minotro.com",
        propOrder = {
                "numExecutorThreads",
                "webServerConfig",
                "callbackUrl",
                "signKey"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class IloqCallbackPublisherConfig extends DriverConfig {

    private Integer numExecutorThreads;
    // Created with the object, so getWebServerConfig returns a listener even when no options were
    // given, unless the setter later replaces it with null.
    private WebServerConfig webServerConfig = new WebServerConfig();
    private String callbackUrl;
    private String signKey;

    public static final int DEFAULT_LISTEN_PORT = 7230;

    // Moves the listener to port 7230, overriding whatever port WebServerConfig starts with.
    public IloqCallbackPublisherConfig() {
        webServerConfig.setListenPort(DEFAULT_LISTEN_PORT);
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(final Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    @Transient
    public WebServerConfig getWebServerConfig() {
        return webServerConfig;
    }

    public void setWebServerConfig(final WebServerConfig webServerConfig) {
        this.webServerConfig = webServerConfig;
    }

    @ApiDocumentation("For the purposes of registering the webhook callback URL.")
    @XmlAttribute
    @SerializationTransient
    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(final String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @ApiDocumentation("HMAC-SHA256 signing key for webhook signature verification.")
    @XmlAttribute
    @SerializationTransient
    @SerializationPassword
    public String getSignKey() {
        return signKey;
    }

    // IloqCallbackPublisherConfigCommandLineOptions fills this from the ILOQ_SIGN_KEY environment
    // variable.
    public void setSignKey(final String signKey) {
        this.signKey = signKey;
    }
}
