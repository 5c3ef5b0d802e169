/*
 * Gathers the policy driver's settings: sub-configs for mail, GSM modem, URL actions, syslog
 * actions, SMS and embedded scripts, plus an executor thread count and a flag that suppresses
 * schedule events. The mail, GSM, URL and syslog sub-configs are stored one-to-one with full
 * cascade. The thread count, SMS and embedded script settings are marked @Transient, which keeps
 * them out of the database. The copy constructor builds new sub-config objects through their own
 * copy constructors, so a copy can be edited without touching its source.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the Policy Driver.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "PolicyDriverConfig", namespace = "minotro.com", propOrder = {
    "mailServerConfig",
    "gsmModemConfig",
    "urlPolicyActionConfig",
    "syslogPolicyActionConfig",
    "numExecutorThreads",
    "suppressSchedEvts",
    "smsProviderConfig",
    "embeddedScriptConfig"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class PolicyDriverConfig extends DriverConfig {

    private MailServerConfig mailServerConfig = new MailServerConfig();
    private GsmModemConfig gsmModemConfig = new GsmModemConfig();
    private UrlPolicyActionConfig urlPolicyActionConfig = new UrlPolicyActionConfig();
    private SyslogPolicyActionConfig syslogPolicyActionConfig = new SyslogPolicyActionConfig();
    private Integer numExecutorThreads;
    private Boolean suppressSchedEvts;
    private SmsProviderConfig smsProviderConfig = new SmsProviderConfig();
    private EmbeddedScriptConfig embeddedScriptConfig;
    
    public PolicyDriverConfig() {
        super();
        // A new policy config is set to run by default. Every sub-config except the embedded
        // script one starts as a fresh object, while the thread count and the suppression flag
        // start as null.
        setRun(true);
    }

    public PolicyDriverConfig(
            final @NonNull PolicyDriverConfig src) {
        super(src);
        // A null sub-config in the source is skipped, so the copy keeps the fresh default from its
        // field initializer; for example, a source with no GSM modem config gives a copy with a
        // new GsmModemConfig. The embedded script config has no initializer, so in that case it
        // stays null.
        if (src.getMailServerConfig() != null)
            setMailServerConfig(new MailServerConfig(src.getMailServerConfig()));
        if (src.getGsmModemConfig() != null)
            setGsmModemConfig(new GsmModemConfig(src.getGsmModemConfig()));
        if (src.getUrlPolicyActionConfig() != null)
            setUrlPolicyActionConfig(new UrlPolicyActionConfig(src.getUrlPolicyActionConfig()));
        if (src.getSyslogPolicyActionConfig() != null)
            setSyslogPolicyActionConfig(new SyslogPolicyActionConfig(src.getSyslogPolicyActionConfig()));
        // Integer and Boolean are immutable, so these values are shared by reference, and a null
        // in the source stays null.
        setNumExecutorThreads(src.getNumExecutorThreads());
        setSuppressSchedEvts(src.getSuppressSchedEvts());
        if (src.getSmsProviderConfig() != null)
            setSmsProviderConfig(new SmsProviderConfig(src.getSmsProviderConfig()));
        if (src.getEmbeddedScriptConfig() != null)
            setEmbeddedScriptConfig(new EmbeddedScriptConfig(src.getEmbeddedScriptConfig()));
    }

    // Cascade ALL saves and deletes the mail config together with this one; the GSM, URL and
    // syslog getters below are mapped the same way.
    @OneToOne(cascade=CascadeType.ALL)
    public MailServerConfig getMailServerConfig() {
        return mailServerConfig;
    }

    public void setMailServerConfig(MailServerConfig mailServerConfig) {
        this.mailServerConfig = mailServerConfig;
    }

    @OneToOne(cascade=CascadeType.ALL)
    public GsmModemConfig getGsmModemConfig() {
        return gsmModemConfig;
    }

    public void setGsmModemConfig(GsmModemConfig gsmModemConfig) {
        this.gsmModemConfig = gsmModemConfig;
    }

    @OneToOne(cascade=CascadeType.ALL)
    public UrlPolicyActionConfig getUrlPolicyActionConfig() {
        return urlPolicyActionConfig;
    }

    public void setUrlPolicyActionConfig(UrlPolicyActionConfig urlPolicyActionConfig) {
        this.urlPolicyActionConfig = urlPolicyActionConfig;
    }

    @OneToOne(cascade=CascadeType.ALL)
    public SyslogPolicyActionConfig getSyslogPolicyActionConfig() {
        return syslogPolicyActionConfig;
    }

    public void setSyslogPolicyActionConfig(SyslogPolicyActionConfig syslogPolicyActionConfig) {
        this.syslogPolicyActionConfig = syslogPolicyActionConfig;
    }

    // @Transient keeps this value out of the database, while @XmlAttribute still writes it to XML.
    @ApiDocumentation("Number of executor threads for policy processing.")
    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    @ApiDocumentation("If true, suppress schedule active/inactive events.")
    @XmlAttribute
    public Boolean getSuppressSchedEvts() {
        return suppressSchedEvts;
    }

    public void setSuppressSchedEvts(Boolean suppressSchedEvts) {
        this.suppressSchedEvts = suppressSchedEvts;
    }

    @Transient
    @SerializationTransient
    public SmsProviderConfig getSmsProviderConfig() {
        return smsProviderConfig;
    }

    public void setSmsProviderConfig(SmsProviderConfig smsProviderConfig) {
        this.smsProviderConfig = smsProviderConfig;
    }

    // @XmlElement writes this to XML as a child element even though JPA ignores it; it is null
    // unless it is set or copied.
    @ApiDocumentation("Embedded-script engine configuration for the policy driver (which scripting engines are " +
            "enabled, plus future per-engine options).")
    @XmlElement
    @Transient
    @SerializationTransient
    public EmbeddedScriptConfig getEmbeddedScriptConfig() {
        return embeddedScriptConfig;
    }

    public void setEmbeddedScriptConfig(final EmbeddedScriptConfig embeddedScriptConfig) {
        this.embeddedScriptConfig = embeddedScriptConfig;
    }

}
