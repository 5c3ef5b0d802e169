/*
 * Persists a Site, a grouping of devices on one hardware platform that share an encryption key
 * reference. It adds comments, an external ID, an external account, a time zone, a street address
 * and an integer ossSiteId to the name, version, change-tracking and partition state inherited
 * from Named_Versioned_ChangeTracked_Partitioned. It is a JPA entity held in Hibernate's
 * second-level cache with nonstrict read-write. It is also serialized to XML in propOrder. The
 * class-level SiteExternalIdUnique constraint is applied during bean validation. The devs
 * collection is the inverse side of Dev's site link. It is excluded from XML and serialization,
 * and deleting a Site cascades the delete to its devices.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.loc.StreetAddr;
import z9.om.loc.TimeZoneLocated;
import z9.validation.SafeHtml;
import z9.validation.SiteExternalIdUnique;
import z9.xml.EncryptionKeyRefRefAdapter;
import z9.xml.ExternalAccountRefAdapter;

@ApiDocumentation("A Site is an organizational concept for devices, primarily wireless locks, where a group of them all in one site share a common site id and common encryption.  A number of wireless lock vendors support this concept.  The generalization of this is it is an organizational grouping of hardware with semantics for the hardware platform.")
@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
@Entity
@SiteExternalIdUnique
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "Site", namespace = "ns.example")
@XmlType(name = "Site", namespace = "ns.example",
    propOrder = { "unid", "devPlatform", "comments", "externalId", "encryptionKeyRef", "externalAccount", "timeZone", "streetAddr", "ossSiteId" })
public class Site extends Named_Versioned_ChangeTracked_Partitioned implements IntUnique, Commented, ExternallyIdentified, ExternalAccountLinked, TimeZoneLocated {

  // Null until the persistence provider assigns it under GenerationType.AUTO on insert.
  private Integer unid;
  private DevPlatform devPlatform;
  private String comments;
  private String externalId;
  private EncryptionKeyRef encryptionKeyRef;
  private ExternalAccount externalAccount;
  private String timeZone;
  private StreetAddr streetAddr;
  // Boxed Integer, so a Site may have no value here. It is written as an XML attribute.
  private Integer ossSiteId;

  // Initialised empty so a new Site can be iterated without a null check. It is loaded from the
  // database only when first accessed.
  private Set<Dev> devs = new HashSet<>();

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

  // Pins the column name to ossSiteId rather than leaving the provider's naming strategy to derive
  // it.
  @Column(name = "ossSiteId")
  @XmlAttribute
  public Integer getOssSiteId() {
    return ossSiteId;
  }

  public void setOssSiteId(Integer ossSiteId) {
    this.ossSiteId = ossSiteId;
  }

  @ApiDocumentation("Device (hardware) platform.")
  @XmlAttribute
  public DevPlatform getDevPlatform() {
    return devPlatform;
  }

  public void setDevPlatform(DevPlatform devPlatform) {
    this.devPlatform = devPlatform;
  }

  // Column length and @Size both stop at 500, so bean validation rejects an overlong value before
  // the database sees it. The SafeHtml constraint is checked on the same value.
  @Override
  @ApiDocumentation("Comments.")
  @SafeHtml
  @XmlAttribute
  @Size(min = 0, max = 500)
  @Column(length = 500)
  public String getComments() {
    return comments;
  }

  @Override
  public void setComments(String comments) {
    this.comments = comments;
  }

  // Limited to 36 characters. Uniqueness is checked by the class-level SiteExternalIdUnique
  // constraint, not by this column's mapping.
  @Override
  @ApiDocumentation("External ID.")
  @Column(length = 36)
  @XmlAttribute
  @Size(min = 0, max = 36)
  public String getExternalId() {
    return externalId;
  }

  @Override
  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  // Lazy many-to-one, so several sites can share one EncryptionKeyRef. Its XML form goes through
  // EncryptionKeyRefRefAdapter.
  @ApiDocumentation("Encryption key reference.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
  public EncryptionKeyRef getEncryptionKeyRef() {
    return encryptionKeyRef;
  }

  public void setEncryptionKeyRef(EncryptionKeyRef encryptionKeyRef) {
    this.encryptionKeyRef = encryptionKeyRef;
  }

  // Lazy many-to-one, so several sites can share one ExternalAccount. Its XML form goes through
  // ExternalAccountRefAdapter.
  @Override
  @ApiDocumentation("External account.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(ExternalAccountRefAdapter.class)
  public ExternalAccount getExternalAccount() {
    return externalAccount;
  }

  @Override
  public void setExternalAccount(ExternalAccount externalAccount) {
    this.externalAccount = externalAccount;
  }

  // A free string of up to 255 characters, which matches JPA's default column length. The shown
  // code does not check that it names a real time zone.
  @Override
  @ApiDocumentation("Time zone the Site is (primarily) in, e.g. \"America/New_York\".")
  @XmlAttribute
  @Size(min = 0, max = 255)
  public String getTimeZone() {
    return timeZone;
  }

  @Override
  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  // Embedded address stored in this Site's own row. Hibernate loads an embedded value whose
  // columns are all null as null, so callers may get null here.
  @ApiDocumentation("Street address (or mailing address).")
  @Embedded
  public StreetAddr getStreetAddr() {
    return streetAddr;
  }

  public void setStreetAddr(StreetAddr streetAddr) {
    this.streetAddr = streetAddr;
  }

  // mappedBy site means Dev holds the foreign key. Adding to or removing from this set alone does
  // not change the link in the database; Dev.site must be set. CascadeType.REMOVE deletes every
  // linked Dev when the Site is deleted.
  @OneToMany(mappedBy = "site", fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
  @XmlTransient
  @SerializationTransient
  public Set<Dev> getDevs() {
    return devs;
  }

  public void setDevs(Set<Dev> devs) {
    this.devs = devs;
  }
}
