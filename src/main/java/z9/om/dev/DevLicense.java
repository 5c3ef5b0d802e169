/*
 * JPA entity that stores one license as raw bytes for a device, with a generated integer id and a
 * reference to the owning Dev. The class-level DevLicenseValid constraint validates the entity as
 * a whole, and the named index on ownerDev supports lookups by owner.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.validation.DevLicenseValid;
import z9.xml.DevRefAdapter;

/**
 * License stored on server to be sent to a Dev (e.g. SP-Core controller).
 */
@ApiDocumentation("License stored on server to be sent to a Dev (e.g. SP-Core controller).")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@DevLicenseValid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DevLicense", namespace = "minotro.com")
@XmlType(name = "DevLicense", namespace = "minotro.com", propOrder = {
    "unid",
    "rawLicenseBytes",
    "ownerDev"
})
public class DevLicense implements IntUnique
{
  // The persistence provider assigns this on first persist using the AUTO strategy, so it is null
  // before then and new licenses should leave it unset.
  @Override
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() { return unid; }
  @Override
  public void setUnid(final Integer u) { this.unid = u; }
  private Integer unid;

  // The column holds at most 1024 bytes. NotNull rejects a null value at validation time and
  // nullable=false rejects it in the schema.
  @ApiDocumentation("Binary bytes of the license.")
  @Column(length = 1024, nullable = false)
  @NotNull
  @XmlElement
  public byte[] getRawLicenseBytes() { return rawLicenseBytes; }
  // The getter and setter pass the array itself, so changing the array after setting it changes
  // the stored license.
  public void setRawLicenseBytes(final byte[] raw) { this.rawLicenseBytes = raw; }
  private byte[] rawLicenseBytes;

  // A many-to-one is fetched eagerly by JPA default, so loading a license also loads its device,
  // and the owner may be null because no NotNull is declared.
  @ManyToOne
  @Index(name = "IX__DevLicense_ownerDev")
  @XmlJavaTypeAdapter(DevRefAdapter.class)
  public Dev getOwnerDev() { return ownerDev; }
  public void setOwnerDev(final Dev d) { this.ownerDev = d; }
  private Dev ownerDev;
}
