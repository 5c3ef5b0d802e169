/*
 * Persists and serializes a logo image for a Partition as a JPA entity, stored in the
 * PartitionLogo table and held in Hibernate's second-level cache with nonstrict read-write. It is
 * also bound to XML under the ns.example namespace, with attributes and elements in propOrder. The
 * mapping annotations sit on the getters, so JPA uses property access and reads and writes state
 * through these accessors rather than through the fields. The image is an embedded value, so it
 * shares the row. The partition and account are lazy references to other entities.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Version;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.xml.AccountRefAdapter;
import z9.xml.PartitionRefAdapter;

@ApiDocumentation("Logo (Image) associated with a Partition.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Table(name = "`PartitionLogo`")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "PartitionLogo", namespace = "ns.example")
@XmlType(name = "PartitionLogo", namespace = "ns.example",
    propOrder = { "unid", "tag", "uuid", "version", "image", "partition", "account" })
public class PartitionLogo implements IntUnique, Versioned, Taggable, Uuidable, ImageContainer, Partitioned, AccountLinked {

  // Null on a new instance until the persistence provider assigns a value under
  // GenerationType.AUTO when the row is inserted.
  private Integer unid;
  private String tag;
  private String uuid;
  // Managed by JPA: each update checks and increments it, so a stale copy's update fails with an
  // optimistic locking error instead of overwriting newer data.
  private Integer version;
  // Starts as a new Image, so a freshly built logo has an embedded value to fill in. It is null
  // only if setImage(null) is called.
  private Image image = new Image();
  private Partition partition;
  private Account account;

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

  // Capped at 36 characters both by the column length and by bean validation. Under Bean
  // Validation, @Size passes a null value, and min = 0 also allows an empty string.
  @Override
  @ApiDocumentation("tag")
  @Column(length = 36)
  @XmlAttribute
  @Size(min = 0, max = 36)
  public String getTag() {
    return tag;
  }

  @Override
  public void setTag(String tag) {
    this.tag = tag;
  }

  // Same 36-character limit as tag. Nothing here generates or checks the format of the value.
  @Override
  @ApiDocumentation("UUID")
  @Column(length = 36)
  @XmlAttribute
  @Size(min = 0, max = 36)
  public String getUuid() {
    return uuid;
  }

  @Override
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  @ApiDocumentation("Version (for optimistic locking)")
  @Version
  @XmlAttribute
  public Integer getVersion() {
    return version;
  }

  @Override
  public void setVersion(Integer version) {
    this.version = version;
  }

  @Override
  @ApiDocumentation("Image")
  @Embedded
  public Image getImage() {
    return image;
  }

  @Override
  public void setImage(Image image) {
    this.image = image;
  }

  // Lazily loaded one-to-one link to the owning Partition. Touching it outside an open persistence
  // session may fail to initialise. Its XML form goes through PartitionRefAdapter.
  @Override
  @ApiDocumentation("Partition -- the owning Partition; one logo per Partition.")
  @OneToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(PartitionRefAdapter.class)
  public Partition getPartition() {
    return partition;
  }

  @Override
  public void setPartition(Partition partition) {
    this.partition = partition;
  }

  // Many-to-one, so several logos may point at the same Account. It is loaded lazily, and its XML
  // form goes through AccountRefAdapter.
  @Override
  @ApiDocumentation("Account")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(AccountRefAdapter.class)
  public Account getAccount() {
    return account;
  }

  @Override
  public void setAccount(Account account) {
    this.account = account;
  }

}
