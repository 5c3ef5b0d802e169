/*
 * Holds the settings for carrying SP-Core over MQTT as a JPA embeddable value that is also bound
 * to XML. Every setting is a nullable wrapper or String, so null means not configured. Values come
 * in through the no-arg constructor plus setters, which is the path JPA and JAXB take, or through
 * the copy constructor. The getters hand back the stored field unchanged, so none of the DEFAULT_
 * constants is substituted here and any caller that wants a fallback has to apply it. Each getter
 * is both @XmlAttribute and @Transient, so the values are written as XML attributes while JPA does
 * not map those properties.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * SP-Core over MQTT transport configuration. When enabled the SP-Core protocol
 * is carried over an MQTT broker (external, or embedded when no broker URL is
 * set) instead of TCP.
 */
@Embeddable
@XmlType(name = "SpCoreMqttConfig", namespace = "minotro.com",
        propOrder = {"enabled", "brokerUrl", "embeddedBrokerHost", "embeddedBrokerPort",
                "qos", "hubUsername", "hubPassword", "switchAfterPairing",
                "embeddedBrokerSslPort", "tlsKeystorePath", "tlsKeystorePassword", "tlsKeystoreType"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class SpCoreMqttConfig {

    // Fallback values for the matching fields below; 1883 and 8883 are the registered ports for
    // plain MQTT and for MQTT over TLS.
    public static final String DEFAULT_EMBEDDED_BROKER_HOST = "127.0.0.1";
    public static final int DEFAULT_EMBEDDED_BROKER_PORT = 1883;
    // QoS 1 is MQTT's at-least-once level: a publish is resent until it is acknowledged, so a
    // receiver may see duplicates.
    public static final int DEFAULT_QOS = 1;
    public static final String DEFAULT_HUB_USERNAME = "z9-spcore-server";
    public static final int DEFAULT_EMBEDDED_BROKER_SSL_PORT = 8883;
    // A keystore type name in the form that java.security.KeyStore.getInstance accepts.
    public static final String DEFAULT_TLS_KEYSTORE_TYPE = "JKS";

    // Boolean rather than boolean, so an absent attribute stays null and can be told apart from an
    // explicit false; the same holds for every wrapper field below.
    private Boolean enabled;
    private String brokerUrl;
    private String embeddedBrokerHost;
    private Integer embeddedBrokerPort;
    private Integer qos;
    private String hubUsername;
    private String hubPassword;
    private Boolean switchAfterPairing;
    private Integer embeddedBrokerSslPort;
    private String tlsKeystorePath;
    private String tlsKeystorePassword;
    private String tlsKeystoreType;

    // Leaves all twelve fields null; JPA and JAXB both need a no-arg constructor to build the
    // object before filling it through the setters.
    public SpCoreMqttConfig() {
    }

    // Copies all twelve fields by reading src's getters, and because String, Integer and Boolean
    // are immutable the copy shares no mutable state with src. A null src throws
    // NullPointerException at the first getter call. A field added later must also be copied here,
    // or copies will carry null for it.
    public SpCoreMqttConfig(SpCoreMqttConfig src) {
        this.enabled = src.getEnabled();
        this.brokerUrl = src.getBrokerUrl();
        this.embeddedBrokerHost = src.getEmbeddedBrokerHost();
        this.embeddedBrokerPort = src.getEmbeddedBrokerPort();
        this.qos = src.getQos();
        this.hubUsername = src.getHubUsername();
        this.hubPassword = src.getHubPassword();
        this.switchAfterPairing = src.getSwitchAfterPairing();
        this.embeddedBrokerSslPort = src.getEmbeddedBrokerSslPort();
        this.tlsKeystorePath = src.getTlsKeystorePath();
        this.tlsKeystorePassword = src.getTlsKeystorePassword();
        this.tlsKeystoreType = src.getTlsKeystoreType();
    }

    @ApiDocumentation("Whether the SP-Core protocol is carried over MQTT instead of TCP.")
    @XmlAttribute
    @Transient
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @ApiDocumentation("External MQTT broker URL. Blank => the driver hosts an embedded broker.")
    @XmlAttribute
    @Transient
    public String getBrokerUrl() {
        return brokerUrl;
    }

    public void setBrokerUrl(String brokerUrl) {
        this.brokerUrl = brokerUrl;
    }

    @ApiDocumentation("Host the embedded MQTT broker binds to.")
    @XmlAttribute
    @Transient
    public String getEmbeddedBrokerHost() {
        return embeddedBrokerHost;
    }

    public void setEmbeddedBrokerHost(String embeddedBrokerHost) {
        this.embeddedBrokerHost = embeddedBrokerHost;
    }

    @ApiDocumentation("TCP port the embedded MQTT broker binds to.")
    @XmlAttribute
    @Transient
    public Integer getEmbeddedBrokerPort() {
        return embeddedBrokerPort;
    }

    // Stores any Integer as given, including null, zero or numbers outside the 1 to 65535 TCP port
    // range.
    public void setEmbeddedBrokerPort(Integer embeddedBrokerPort) {
        this.embeddedBrokerPort = embeddedBrokerPort;
    }

    @ApiDocumentation("MQTT QoS for SP-Core publishes. Null uses the default (1).")
    @XmlAttribute
    @Transient
    public Integer getQos() {
        return qos;
    }

    // Stores the value unchecked; MQTT itself defines only QoS levels 0, 1 and 2.
    public void setQos(Integer qos) {
        this.qos = qos;
    }

    @ApiDocumentation("Username the server's shared MQTT broker connection authenticates with.")
    @XmlAttribute
    @Transient
    public String getHubUsername() {
        return hubUsername;
    }

    public void setHubUsername(String hubUsername) {
        this.hubUsername = hubUsername;
    }

    @ApiDocumentation("Password the server's shared MQTT broker connection authenticates with.")
    @XmlAttribute
    @Transient
    public String getHubPassword() {
        return hubPassword;
    }

    public void setHubPassword(String hubPassword) {
        this.hubPassword = hubPassword;
    }

    @ApiDocumentation("Switch controllers from TCP to the MQTT transport after they pair over TCP, "
            + "rather than dialing the broker directly.")
    @XmlAttribute
    @Transient
    public Boolean getSwitchAfterPairing() {
        return switchAfterPairing;
    }

    public void setSwitchAfterPairing(Boolean switchAfterPairing) {
        this.switchAfterPairing = switchAfterPairing;
    }

    @ApiDocumentation("TLS port the embedded MQTT broker's controller-facing listener binds to (cloud). "
            + "Only used when a keystore is configured.")
    @XmlAttribute
    @Transient
    public Integer getEmbeddedBrokerSslPort() {
        return embeddedBrokerSslPort;
    }

    public void setEmbeddedBrokerSslPort(Integer embeddedBrokerSslPort) {
        this.embeddedBrokerSslPort = embeddedBrokerSslPort;
    }

    @ApiDocumentation("Path to the keystore backing the embedded MQTT broker's TLS listener. "
            + "Blank => no TLS listener.")
    @XmlAttribute
    @Transient
    public String getTlsKeystorePath() {
        return tlsKeystorePath;
    }

    public void setTlsKeystorePath(String tlsKeystorePath) {
        this.tlsKeystorePath = tlsKeystorePath;
    }

    @ApiDocumentation("Password for the embedded MQTT broker's TLS keystore.")
    @XmlAttribute
    @Transient
    public String getTlsKeystorePassword() {
        return tlsKeystorePassword;
    }

    public void setTlsKeystorePassword(String tlsKeystorePassword) {
        this.tlsKeystorePassword = tlsKeystorePassword;
    }

    @ApiDocumentation("Keystore type (JKS or PKCS12) for the embedded MQTT broker's TLS keystore.")
    @XmlAttribute
    @Transient
    public String getTlsKeystoreType() {
        return tlsKeystoreType;
    }

    public void setTlsKeystoreType(String tlsKeystoreType) {
        this.tlsKeystoreType = tlsKeystoreType;
    }
}
