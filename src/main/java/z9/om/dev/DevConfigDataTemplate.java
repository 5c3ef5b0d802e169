/*
 * Abstract mapped superclass for a template of device settings that mirrors some DevConfig
 * properties and pairs each with a Boolean apply flag saying whether that value is to be used.
 * Subclasses tie it to a template of type T through getDev and setDev. A value and its flag are
 * separate fields, so a value can be stored while its flag is false or null, and nothing here
 * makes them change together. Only username, password, devInitiatesConnection, keyValuePairs,
 * language and devActionsDisabled are mirrored. The key, encryption, architecture and embedded
 * settings have no counterpart here.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.KeyValuePair;
import z9.om.Versioned;
import z9.validation.ValidLanguage;

/**
 * Holds data template information from a DevConfig, with a flag per property
 * telling whether that property is applied.
 */
@ApiDocumentation("Configuration for a DevDataTemplate.")
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@MappedSuperclass
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "DevConfigDataTemplate", namespace = "minotro.com", propOrder = {
    "version",
    "username",
    "applyUsername",
    "password",
    "applyPassword",
    "devInitiatesConnection",
    "applyDevInitiatesConnection",
    "keyValuePairs",
    "applyKeyValuePairs",
    "language",
    "applyLanguage",
    "devActionsDisabled",
    "applyDevActionsDisabled",
})
public abstract class DevConfigDataTemplate<T extends DevDataTemplate> implements Versioned, IntUnique
{
  // Provides optimistic locking as in DevConfig, but it carries no Community or property-filter
  // annotations.
  @Override
  @ApiDocumentation("Version (for optimistic locking)")
  @Version
  @XmlAttribute
  public Integer getVersion() { return this.version; }
  @Override
  public void setVersion(final Integer v) { this.version = v; }
  private Integer version;


  // Only the 255-character limit is checked here. DevConfig also rejects leading or trailing
  // whitespace, so a copied value meets that rule only on the DevConfig side.
  @ApiDocumentation("Template property corresponding to DevConfig property: username.")
  @XmlAttribute
  @Size(min = 0, max = 255)
  public String getUsername() { return username; }
  public void setUsername(final String username) { this.username = username; }
  private String username;

  // Flagged for password handling during serialization and limited to 255 characters.
  @ApiDocumentation("Template property corresponding to DevConfig property: password.")
  @XmlAttribute
  @Size(min = 0, max = 255)
  @SerializationPassword
  public String getPassword() { return password; }
  public void setPassword(final String password) { this.password = password; }
  private String password;

  @ApiDocumentation("Template property corresponding to DevConfig property: devInitiatesConnection.")
  @XmlAttribute
  public Boolean getDevInitiatesConnection() { return devInitiatesConnection; }
  public void setDevInitiatesConnection(final Boolean devInitiatesConnection) { this.devInitiatesConnection = devInitiatesConnection; }
  private Boolean devInitiatesConnection;

  // This has no BatchSize, so each template's collection loads on its own.
  @ApiDocumentation("Template property corresponding to DevConfig property: keyValuePairs.")
  @ElementCollection
  public Set<KeyValuePair> getKeyValuePairs() { return keyValuePairs; }
  public void setKeyValuePairs(final Set<KeyValuePair> keyValuePairs) { this.keyValuePairs = keyValuePairs; }
  // Starts as an empty set, and a single applyKeyValuePairs flag covers it, so the set is
  // templated as a whole rather than pair by pair.
  private Set<KeyValuePair> keyValuePairs = new HashSet<KeyValuePair>();

  @ApiDocumentation("Template property corresponding to DevConfig property: language.")
  @XmlAttribute
  @Size(min = 0, max = 255)
  @ValidLanguage
  public String getLanguage() { return language; }
  public void setLanguage(final String language) { this.language = language; }
  private String language;


  /* ---------- Apply Properties ----------- */
  @ApiDocumentation("Whether to apply the template property: username.")
  @XmlAttribute
  public Boolean getApplyUsername() { return applyUsername; }
  // Each apply flag is a boxed Boolean, so null is possible and distinct from false, and the code
  // applying the template must decide what null means.
  public void setApplyUsername(final Boolean applyUsername) { this.applyUsername = applyUsername; }
  private Boolean applyUsername;

  @ApiDocumentation("Whether to apply the template property: password.")
  @XmlAttribute
  public Boolean getApplyPassword() { return applyPassword; }
  public void setApplyPassword(final Boolean applyPassword) { this.applyPassword = applyPassword; }
  private Boolean applyPassword;

  @ApiDocumentation("Whether to apply the template property: devInitiatesConnection.")
  @XmlAttribute
  public Boolean getApplyDevInitiatesConnection() { return applyDevInitiatesConnection; }
  public void setApplyDevInitiatesConnection(final Boolean applyDevInitiatesConnection) { this.applyDevInitiatesConnection = applyDevInitiatesConnection; }
  private Boolean applyDevInitiatesConnection;

  @ApiDocumentation("Whether to apply the template property: keyValuePairs.")
  @XmlAttribute
  public Boolean getApplyKeyValuePairs() { return applyKeyValuePairs; }
  public void setApplyKeyValuePairs(final Boolean applyKeyValuePairs) { this.applyKeyValuePairs = applyKeyValuePairs; }
  private Boolean applyKeyValuePairs;

  @ApiDocumentation("Whether to apply the template property: language.")
  @XmlAttribute
  public Boolean getApplyLanguage() { return applyLanguage; }
  public void setApplyLanguage(final Boolean applyLanguage) { this.applyLanguage = applyLanguage; }
  private Boolean applyLanguage;


  // Declared after the apply block, but XML output follows propOrder, which places this value just
  // before its applyDevActionsDisabled flag.
  @ApiDocumentation("Template property corresponding to DevConfig property: devActionsDisabled.")
  @XmlAttribute
  public Boolean getDevActionsDisabled() { return devActionsDisabled; }
  public void setDevActionsDisabled(final Boolean devActionsDisabled) { this.devActionsDisabled = devActionsDisabled; }
  private Boolean devActionsDisabled;

  @ApiDocumentation("Whether to apply the template property: devActionsDisabled.")
  @XmlAttribute
  public Boolean getApplyDevActionsDisabled() { return applyDevActionsDisabled; }
  public void setApplyDevActionsDisabled(final Boolean applyDevActionsDisabled) { this.applyDevActionsDisabled = applyDevActionsDisabled; }
  private Boolean applyDevActionsDisabled;


  // Each subclass supplies the link to its template of type T, and the annotations keep this
  // back-reference out of the mapping and all serialized output.
  @Transient
  @XmlTransient
  @SerializationTransient
  public abstract T getDev();
  public abstract void setDev(T dev);
}
