/*
 * Holds the read-only SNMPv3 agent settings as a JPA embeddable value. Its scalar properties are
 * stored as columns of whichever entity embeds it, and the notification targets go to a separate
 * element collection. Each scalar is also written as an XML attribute in the listed property
 * order, and both passphrases carry @SerializationPassword. The accessors only store and return
 * values: nothing here validates protocols, ports or target formats, or applies defaults.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration settings related to the SP Core read-only SNMPv3 agent.
 *
 */
@SerializationConditional(exclude = "NO_SNMP")
@Embeddable
@XmlType(name = "SpCoreSnmpConfig", namespace = "minotro.com", propOrder = { "enabled", "listenPort", "usmUser",
    "authProtocol", "authPassphrase", "privProtocol", "privPassphrase", "trapTargets" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class SpCoreSnmpConfig {

  // Boxed, so null stays distinct from false, and a row with no stored value reads back as null.
  private Boolean enabled;
  private Integer listenPort;
  private String usmUser;
  private String authProtocol;
  private String authPassphrase;
  private String privProtocol;
  private String privPassphrase;
  // Starts as an empty list, so a fresh instance has no targets rather than null; the setter can
  // still replace it with null.
  private List<String> trapTargets = new ArrayList<>();

  @ApiDocumentation("Enable the read-only SNMPv3 agent.")
  @XmlAttribute
  @Column(name = "snmpEnabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(final Boolean enabled) {
    this.enabled = enabled;
  }

  @ApiDocumentation("UDP port the SNMP agent listens on (null = 161).")
  @XmlAttribute
  @Column(name = "snmpListenPort")
  public Integer getListenPort() {
    // No default is applied here: an unset port stays null rather than becoming 161.
    return listenPort;
  }

  public void setListenPort(final Integer listenPort) {
    this.listenPort = listenPort;
  }

  @ApiDocumentation("SNMPv3 USM user name (read-only monitoring service account).")
  @XmlAttribute
  @Column(name = "snmpUsmUser")
  public String getUsmUser() {
    return usmUser;
  }

  public void setUsmUser(final String usmUser) {
    this.usmUser = usmUser;
  }

  // Stored as free text; nothing here rejects a value outside the documented list.
  @ApiDocumentation("USM authentication protocol: SHA-256, SHA-384, or SHA-512.")
  @XmlAttribute
  @Column(name = "snmpAuthProtocol")
  public String getAuthProtocol() {
    return authProtocol;
  }

  public void setAuthProtocol(final String authProtocol) {
    this.authProtocol = authProtocol;
  }

  @ApiDocumentation("USM authentication passphrase.")
  @XmlAttribute
  @SerializationPassword
  @Column(name = "snmpAuthPassphrase")
  public String getAuthPassphrase() {
    return authPassphrase;
  }

  public void setAuthPassphrase(final String authPassphrase) {
    this.authPassphrase = authPassphrase;
  }

  @ApiDocumentation("USM privacy protocol: AES-128, AES-192, or AES-256.")
  @XmlAttribute
  @Column(name = "snmpPrivProtocol")
  public String getPrivProtocol() {
    return privProtocol;
  }

  public void setPrivProtocol(final String privProtocol) {
    this.privProtocol = privProtocol;
  }

  @ApiDocumentation("USM privacy passphrase.")
  @XmlAttribute
  @SerializationPassword
  @Column(name = "snmpPrivPassphrase")
  public String getPrivPassphrase() {
    return privPassphrase;
  }

  public void setPrivPassphrase(final String privPassphrase) {
    this.privPassphrase = privPassphrase;
  }

  @ApiDocumentation("SNMP notification target sinks as host:port (v3 authPriv informs).")
  @ElementCollection
  public List<String> getTrapTargets() {
    // Returns the stored list itself, so a caller's additions or removals change this
    // configuration directly.
    return trapTargets;
  }

  public void setTrapTargets(final List<String> trapTargets) {
    // Keeps the caller's list reference without copying it.
    this.trapTargets = trapTargets;
  }

}
