/*
 * Embeddable set of optional device lookup keys: numeric id, name, tag, uuid and external id. A
 * nameLike flag tells whether the name is matched exactly or as a SQL LIKE pattern. Each field is
 * stored in a column prefixed lookupDev, and tag, uuid and external id are limited to 36
 * characters. isEmpty reports whether any key is present. It is kept out of the database and of
 * XML.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;

@ApiDocumentation(value = "Restriction by lookup of various properties on Dev(s).  Intended to make strict or fuzzy search by name on Dev possible, among other things.")
@XmlType(name = "LookupDevRestriction", namespace = "minotro.com", propOrder = {
    "name",
    "tag",
    "uuid",
    "unid",
    "nameLike",
    "externalId"
})
@Embeddable
public class LookupDevRestriction {
  private Integer unid;
  private String name;
  private String tag;
  private String uuid;
  // Nullable. This flag only changes how name is matched and is not itself a lookup key, so
  // isEmpty ignores it.
  private Boolean nameLike;
  private String externalId;
  
  public LookupDevRestriction() {}
  
  // Reads the source's fields directly. Every value is an immutable wrapper or String, so the copy
  // shares nothing that can change.
  public LookupDevRestriction(@NonNull LookupDevRestriction src) {
    unid = src.unid;
    name = src.name;
    tag = src.tag;
    uuid = src.uuid;
    nameLike = src.nameLike;
    externalId = src.externalId;
  }

  @ApiDocumentation("Lookup device by: unid")
  @Column(name="lookupDevUnid")
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }
  public void setUnid(Integer val) {
    unid = val;
  }

  @ApiDocumentation("Lookup device by: name")
  @Column(name = "lookupDevName")
  @XmlAttribute
  public String getName() {
    return name;
  }
  public void setName(String val) {
    name = val;
  }

  @ApiDocumentation("Lookup device by: tag")
  @Column(name = "lookupDevTag", length = 36)
  @XmlAttribute
  @Size(max=36)
  public String getTag() {
    return tag;
  }
  public void setTag(String val) {
    tag = val;
  }

  @ApiDocumentation("Lookup device by: uuid")
  @Column(name="lookupDevUuid", length = 36)
  @XmlAttribute
  @Size(max=36)
  public String getUuid() {
    return uuid;
  }
  public void setUuid(String val) {
    uuid = val;
  }
  
  @ApiDocumentation("if true, \"name\" is used as a SQL \"LIKE\" expression, rather than an exact match (=).  This means that the percent character (%) is used as a \"wildcard\".")
  @Column(name="lookupDevNameLike")
  @XmlAttribute
  public Boolean getNameLike() {
    return nameLike;
  }
  public void setNameLike(Boolean val) {
    nameLike = val;
  }
  
  @ApiDocumentation("Lookup device by: externalId")
  @Column(name = "lookupDevExternalId", length = 36)
  @XmlAttribute
  @Size(max = 36)
  public String getExternalId() {
    return externalId;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  // Transient, XmlTransient and SerializationTransient keep this derived value out of the
  // database, XML and the other serialization, so it cannot be mistaken for a stored property. It
  // returns true only when all five keys are null. An empty string counts as present, so name ""
  // with everything else null gives false. A restriction holding only nameLike=true still counts
  // as empty.
  @Transient
  @XmlTransient
  @SerializationTransient
  public boolean isEmpty() {
    return unid == null && name == null && tag == null && uuid == null && externalId == null;
  }

  
}
