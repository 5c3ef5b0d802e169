/*
 * Holds outbound mail settings: server, port, login, sender, default recipients, TLS options,
 * retry policy and signature. It is embedded in the policy driver configuration. It implements
 * EnableDisable, so generic code can toggle it through getEnabled and setEnabled, and it starts
 * disabled. The whole type drops out of serialization under NO_MAIL.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.EnableDisable;
import z9.presentation.SoftwareVersion;
import z9.validation.InternetMailFromAddress;

@SerializationConditional(exclude="NO_MAIL")
@Embeddable
@XmlType(name="SpCoreMailServerConfig", namespace="minotro.com", propOrder={
        "enabled",
        "server",
        "port",
        "username",
        "password",
        "from",
        "defaultTo",
        "tls",
        "retries",
        "delayBetweenRetries",
        "signature",
        "implicitTls"
        })
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class SpCoreMailServerConfig implements EnableDisable {

    private boolean enabled = false;
    private String server;
    private Integer port;
    private String username;
    // The getter carries @SerializationPassword, so serializers that honour that annotation can
    // treat it apart from plain attributes. This class stores the value as given.
    private String password;
    // The sender starts as the default from SoftwareVersion. Its getter carries
    // @InternetMailFromAddress validation, which also applies to values set later.
    public static final String DEFAULT_FROM = SoftwareVersion.DEFAULT_EMAIL_FROM;
    private String from = DEFAULT_FROM;
    // Starts as an empty, mutable list, and the getter returns this same list, so changes made by
    // callers act on the config directly. As an @ElementCollection, JPA keeps it in a separate
    // collection table.
    private List<String> defaultTo = new ArrayList<String>();
    private boolean tls = false;
    // The retry count and delay are primitive ints, so they always hold a value: 3 retries and
    // 5000 for the delay unless they are changed.
    private int retries = 3;
    private int delayBetweenRetries = 5000;
    private String signature = null;
    // Unlike tls, this is a Boolean and may be null, which means unset.
    private Boolean implicitTls;

    @XmlAttribute
    @Override
    public boolean getEnabled() {
        return enabled;
    }
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @XmlAttribute
    public String getServer() {
        return server;
    }
    public void setServer(String server) {
        this.server = server;
    }
    @XmlAttribute
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    @XmlAttribute
    public Integer getPort() {
        return port;
    }
    public void setPort(Integer port) {
        this.port = port;
    }
    @XmlAttribute
    @SerializationPassword
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    // Mapped to the column fromAddr instead of from, which is an SQL keyword.
    @InternetMailFromAddress
    @XmlAttribute
    @Column(name = "fromAddr")
    public String getFrom() {
        return from;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    @ElementCollection
    public List<String> getDefaultTo() {
        return defaultTo;
    }
    public void setDefaultTo(List<String> defaultTo) {
        this.defaultTo = defaultTo;
    }
    @XmlAttribute
    public boolean isTls() {
        return tls;
    }
    public void setTls(boolean tls) {
        this.tls = tls;
    }
    @XmlAttribute
    public Boolean getImplicitTls() {
        return implicitTls;
    }
    public void setImplicitTls(Boolean implicitTls) {
        this.implicitTls = implicitTls;
    }
    @XmlAttribute
    public int getRetries() {
        return retries;
    }
    public void setRetries(int retries) {
        this.retries = retries;
    }
    @XmlAttribute
    public int getDelayBetweenRetries() {
        return delayBetweenRetries;
    }
    public void setDelayBetweenRetries(int delayBetweenRetries) {
        this.delayBetweenRetries = delayBetweenRetries;
    }
    // Written as an XML element rather than an attribute, unlike the other settings. It is null by
    // default.
    @XmlElement
    public String getSignature() {
        return signature;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }

}
