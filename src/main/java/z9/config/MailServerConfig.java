/*
 * Holds the outgoing mail settings as one JPA entity: SMTP host, port, credentials, sender,
 * default recipients, TLS mode, retry policy and signature. The entity is also bound to XML and
 * checked by two class-level validators. The mapping annotations sit on the getters, so the
 * persistence provider reads and writes state through the accessors rather than the fields. One
 * constructor takes every persisted field, and the other clones another instance except for its
 * ID.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.KeyValuePair;
import z9.presentation.SoftwareVersion;
import z9.validation.InternetMailFromAddress;
import z9.validation.MailServerConfig_FromValid;
import z9.validation.MailServerConfig_ServerValid;
import z9.validation.SafeHtml;

/**
 * Mail server configuration.
 */

@ApiDocumentation("Mail server configuration.")
@MailServerConfig_ServerValid
@MailServerConfig_FromValid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "MailServerConfig", namespace= "minotro.com", propOrder = {"unid", "enabled", "server", "port", "username", "password", "from", "defaultTo", "tls", "retries", "delayBetweenRetries", "signature", "implicitTls", "keyValuePairs"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)

public class MailServerConfig implements IntUnique, EnableDisable {

    // Primary key, generated on persist. It stays null for unsaved instances, including copies
    // made by the copy constructor.
    private Integer unid;

    private boolean enabled = false;

    private String server;

    private Integer port;

    private String username;

    private String password;

    // Shared default sender taken from SoftwareVersion. New instances start with it, but the full
    // constructor overwrites it with whatever is passed, null included.
    public static final String DEFAULT_FROM = SoftwareVersion.DEFAULT_EMAIL_FROM;

    private String from = DEFAULT_FROM;

    // Starts as an empty mutable list so the copy constructor can add to it directly.
    private List<String> defaultTo = new ArrayList<>();

    private boolean tls = false;

    // Defaults to three retries, 5000 ms (five seconds) apart.
    private int retries = 3;
    private int delayBetweenRetries = 5000;

    private String signature = null;

    // Boxed, so it is null until set, unlike the primitive tls flag, which defaults to false.
    private Boolean implicitTls;

    // Extra settings kept only in memory; see getKeyValuePairs for why they are neither stored nor
    // serialized.
    private Set<KeyValuePair> keyValuePairs = new HashSet<>();

    public MailServerConfig() {
    }

    // Assigns each argument as given. The defaultTo list is kept by reference, not copied, and
    // keyValuePairs stays an empty set because it is not a parameter.
    public MailServerConfig(Integer unid, boolean enabled, String server, Integer port, String username, String password, String from, List<String> defaultTo, boolean tls, int retries, int delayBetweenRetries, String signature, Boolean implicitTls) {
        this.unid = unid;
        this.enabled = enabled;
        this.server = server;
        this.port = port;
        this.username = username;
        this.password = password;
        this.from = from;
        this.defaultTo = defaultTo;
        this.tls = tls;
        this.retries = retries;
        this.delayBetweenRetries = delayBetweenRetries;
        this.signature = signature;
        this.implicitTls = implicitTls;
    }

    // Copies every setting except unid, so the result has no identity until one is generated.
    public MailServerConfig( @NonNull MailServerConfig src) {
        setEnabled(src.getEnabled());
        setServer(src.getServer());
        setPort(src.getPort());
        setUsername(src.getUsername());
        setPassword(src.getPassword());
        setFrom(src.getFrom());
        // Names are added to this instance's own fresh list, so later edits to the source list
        // don't reach the copy. A null source list leaves the copy with an empty list.
        if (src.getDefaultTo() != null) {
            defaultTo.addAll(src.getDefaultTo());
        }
        setTls(src.isTls());
        setRetries(src.getRetries());
        setDelayBetweenRetries(src.getDelayBetweenRetries());
        setSignature(src.getSignature());
        setImplicitTls(src.getImplicitTls());
        // Unlike defaultTo, the key/value set is passed by reference, so changes made to it
        // through either object are seen by both.
        setKeyValuePairs(src.getKeyValuePairs());
    }

    // Placing @Id on this getter puts the entity in property access mode, so the provider uses
    // these getters and setters rather than the fields.
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("True if SMTP enabled, false for cloud mailer.")
    @XmlAttribute
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @ApiDocumentation("Mail server hostname.")
    @SafeHtml
    @XmlAttribute
    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    @ApiDocumentation("Mail server username. Null for no auth.")
    @SafeHtml
    @XmlAttribute
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @ApiDocumentation("Mail server port. Null for default.")
    @XmlAttribute
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    @ApiDocumentation("Mail server password. Null for no auth.")
    @XmlAttribute
    @SerializationPassword
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    // Stored in column fromAddr, since a column named from would collide with the SQL keyword
    // FROM.
    @ApiDocumentation("The 'from' email address.")
    @InternetMailFromAddress
    @Column(name = "fromAddr")
    @XmlAttribute
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    // Persisted in its own collection table through @ElementCollection. Without an XmlAttribute
    // annotation, it is bound as repeated XML elements.
    @ElementCollection
    public List<String> getDefaultTo() {
        return defaultTo;
    }

    public void setDefaultTo(List<String> defaultTo) {
        this.defaultTo = defaultTo;
    }

    @ApiDocumentation("Whether to use STARTTLS.")
     @XmlAttribute
    public boolean isTls() {
        return tls;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }

    @ApiDocumentation("Number of retries when failing to send mail.")
    @XmlAttribute
    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    @ApiDocumentation("Delay in milliseconds between retries.")
    @XmlAttribute
    public int getDelayBetweenRetries() {
        return delayBetweenRetries;
    }

    public void setDelayBetweenRetries(int delayBetweenRetries) {
        this.delayBetweenRetries = delayBetweenRetries;
    }

    // Bound as an XML element rather than an attribute, so line breaks in a multi-line signature
    // are not normalized away.
    @ApiDocumentation("Signature line at end of email.")
    @XmlElement
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @ApiDocumentation("Use implicit TLS (not STARTTLS).")
    @XmlAttribute
    public Boolean getImplicitTls() {
        return implicitTls;
    }

    public void setImplicitTls(Boolean implicitTls) {
        this.implicitTls = implicitTls;
    }

    // Transient for both JPA and the serializer, so these pairs live only in memory and are lost
    // after a reload or a serialization round trip.
    @Transient
    @SerializationTransient
    public Set<KeyValuePair> getKeyValuePairs() {
        return keyValuePairs;
    }

    // Replaces the set reference itself; passing null makes getKeyValuePairs return null.
    public void setKeyValuePairs(Set<KeyValuePair> keyValuePairs) {
        this.keyValuePairs = keyValuePairs;
    }
}
