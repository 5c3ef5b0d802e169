/*
 * Abstract mapped superclass holding the per-device connection and security settings that concrete
 * subclasses persist with their own columns, and that they tie to a device of type T through
 * getDev and setDev. All persistence, XML binding, validation and property-filter rules sit on the
 * getters, so each one is a bean property rather than a field mapping. XML elements come out in
 * the propOrder sequence, and JAXB requires every bound property to be named in that list. The
 * version supports optimistic locking, and two key references let a new encryption key be staged
 * before it becomes the current one.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.KeyValuePair;
import z9.om.Versioned;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.util.EncryptedStringConverter;
import z9.validation.NoLeadingOrTrailingWhitespace;
import z9.validation.ValidLanguage;
import z9.xml.EncryptionKeyRefRefAdapter;

/**
 * Holds device-specific configuration for a single device, such as
 * which encryption keys are used.
 */
@ApiDocumentation("Configuration for a Dev - base class.")
@MappedSuperclass
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "DevConfig", namespace = "minotro.com", propOrder = {
    "version",
    "username",
    "password",
    "devInitiatesConnection",
    "keyValuePairs",
    "language",
    "devActionsDisabled",
    "devCreationTemplateType",
    "encryptionKeyRef",
    "encryptionKeyRefNext",
    "disableEncryption",
    "authenticationType",
    "arch",
    "bacnetDevConfig",
    "ossDevConfig"
})
public abstract class DevConfig<T extends Dev> implements Versioned, IntUnique
{
  // The persistence provider checks and increments this on each update, so saving a stale copy
  // fails instead of overwriting newer data. It is hidden from the identity, minimal, summary and
  // hierarchy filtered views.
  @Override
  @ApiDocumentation("Version (for optimistic locking)")
  @Community
  @Version
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public Integer getVersion() { return this.version; }
  @Override
  public void setVersion(final Integer val) { this.version = val; }
  // The persistence provider assigns this when the entity is first persisted if it is still null.
  private Integer version;

  // Validation caps this at 255 characters and rejects leading or trailing whitespace, while an
  // empty string passes both checks.
  @ApiDocumentation("username to connect to the device.")
  @Community
  @XmlAttribute
  @NoLeadingOrTrailingWhitespace
  @Size(min = 0, max = 255)
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public String getUsername() { return username; }
  public void setUsername(final String username) { this.username = username; }
  private String username;

  // Written to the database through EncryptedStringConverter and flagged for password handling by
  // the serializer. The size and whitespace checks apply to the value held in memory, not to the
  // converted column value.
  @ApiDocumentation("password to connect to the device.")
  @Community
  @XmlAttribute
  @NoLeadingOrTrailingWhitespace
  @Size(min = 0, max = 255)
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  @SerializationPassword
  @Convert(converter = EncryptedStringConverter.class)
  public String getPassword() { return password; }
  public void setPassword(final String password) { this.password = password; }
  private String password;

  // This is a boxed Boolean, so null means unset and differs from false, and callers must check
  // for null before unboxing.
  @ApiDocumentation("Used for communications where connection initiation " +
                    "direction is configurable.  Most commonly used for TCP connections, " +
                    "where the Dev may be either the \"client\" or \"server\" end of " +
                    "the socket.")
  @Community
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public Boolean getDevInitiatesConnection() { return devInitiatesConnection; }
  public void setDevInitiatesConnection(final Boolean devInitiatesConnection) { this.devInitiatesConnection = devInitiatesConnection; }
  private Boolean devInitiatesConnection;

  // BatchSize lets Hibernate load the pair collections of up to 64 configs in one query instead of
  // one query per config.
  @ApiDocumentation("Key-value pairs for arbitrary vendor-specific configuration")
  @ElementCollection
  @BatchSize(size=64)
  @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public Set<KeyValuePair> getKeyValuePairs() { return keyValuePairs; }
  public void setKeyValuePairs(final Set<KeyValuePair> keyValuePairs) { this.keyValuePairs = keyValuePairs; }
  // Starts as an empty HashSet so a new config returns no null here, but the setter accepts any
  // set, including null. Duplicate pairs collapse according to KeyValuePair equality.
  private Set<KeyValuePair> keyValuePairs = new HashSet<KeyValuePair>();

  // Checked by ValidLanguage and capped at 255 characters, and null passes the size check.
  @ApiDocumentation("The (default) language associated with the device, e.g. 'en' for English.")
  @XmlAttribute
  @Size(min = 0, max = 255)
  @ValidLanguage
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public String getLanguage() { return language; }
  public void setLanguage(final String language) { this.language = language; }
  private String language;

  // It is excluded only from the identity and minimal views, so unlike most properties here it
  // still appears in summary and hierarchy output.
  @ApiDocumentation("True if device actions are disabled for this device.")
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
  public Boolean getDevActionsDisabled() { return devActionsDisabled; }
  public void setDevActionsDisabled(final Boolean devActionsDisabled) { this.devActionsDisabled = devActionsDisabled; }
  private Boolean devActionsDisabled;

  @ApiDocumentation("The DevCreationTemplateType with which the device was created.  If modified using a wizard, this may be updated.")
  @XmlAttribute
  @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public DevCreationTemplateType getDevCreationTemplateType() { return devCreationTemplateType; }
  public void setDevCreationTemplateType(final DevCreationTemplateType devCreationTemplateType) { this.devCreationTemplateType = devCreationTemplateType; }
  private DevCreationTemplateType devCreationTemplateType;

  // Loaded lazily as a many-to-one reference, so reading it from a detached config outside an open
  // session can raise a lazy-initialization error. For XML it is converted by
  // EncryptionKeyRefRefAdapter rather than nested inline.
  @ApiDocumentation("Current EncryptionKeyRef used to encrypt communications.")
  @Community
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
  public EncryptionKeyRef getEncryptionKeyRef() { return this.encryptionKeyRef; }
  public void setEncryptionKeyRef(final EncryptionKeyRef encryptionKeyRef) { this.encryptionKeyRef = encryptionKeyRef; }
  private EncryptionKeyRef encryptionKeyRef;

  // The current and next references can point at different keys at the same time. Nothing in this
  // class moves the next key into the current slot or clears it, so callers own that step and its
  // order relative to updating the device.
  @ApiDocumentation("For changing keys, the next EncryptionKeyRef.  " +
                    "This allows us to update encryptionKeyRef only after the keys have " +
                    "been updated on the device.  And also, if anything goes wrong, we " +
                    "have both keys.")
  @Community
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
  public EncryptionKeyRef getEncryptionKeyRefNext() { return this.encryptionKeyRefNext; }
  public void setEncryptionKeyRefNext(final EncryptionKeyRef val) { this.encryptionKeyRefNext = val; }
  private EncryptionKeyRef encryptionKeyRefNext;

  // Boxed like the other flags, so null leaves the choice unset and the reading code decides how
  // to treat it.
  @ApiDocumentation("Disable encryption, generally for OSDP readers/subcontrollers " +
                    "that would otherwise be using Secure Channel.  Intended to be used " +
                    "for diagnostics only, not recommended for production.")
  @Community
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public Boolean getDisableEncryption() { return this.disableEncryption; }
  public void setDisableEncryption(final Boolean disableEncryption) { this.disableEncryption = disableEncryption; }
  private Boolean disableEncryption;

  // Selects how the username and password above are used, and it is null when unset.
  @ApiDocumentation("How username/password are used to authenticate with this device.")
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public DevAuthenticationType getAuthenticationType() { return authenticationType; }
  public void setAuthenticationType(final DevAuthenticationType ty) { this.authenticationType = ty; }
  private DevAuthenticationType authenticationType;

  // It carries neither a Size limit nor an ExcludedByPropertyFilter annotation, unlike most string
  // properties here.
  @ApiDocumentation("The architecture code for the device.  This is used to determine " +
                    "which architecture for software updates, for example, mips, arm, etc - " +
                    "for device models that support multiple architectures.")
  @XmlAttribute
  public String getArch() { return arch; }
  public void setArch(final String arch) { this.arch = arch; }
  private String arch;

  // Being embedded, its fields become columns of the owning config's table, and Hibernate may load
  // a row whose embedded columns are all null back as a null object.
  @ApiDocumentation("Per-device BACnet exposure configuration (read/write enable + BACnet instance).")
  @Embedded
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public BacnetDevConfig getBacnetDevConfig() { return bacnetDevConfig; }
  public void setBacnetDevConfig(final BacnetDevConfig bacnetDevConfig) { this.bacnetDevConfig = bacnetDevConfig; }
  private BacnetDevConfig bacnetDevConfig;

  // Mapped the same way as bacnetDevConfig, as embedded columns with the same filter exclusions.
  @Embedded
  @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
  public OssDevConfig getOssDevConfig() { return ossDevConfig; }
  public void setOssDevConfig(final OssDevConfig ossDevConfig) { this.ossDevConfig = ossDevConfig; }
  private OssDevConfig ossDevConfig;

  // Each subclass supplies the link to its device of type T, and these annotations keep that
  // back-reference out of the column mapping, the XML and other serialized output.
  @Transient
  @XmlTransient
  @SerializationTransient
  public abstract T getDev();
  public abstract void setDev(T dev);
}
