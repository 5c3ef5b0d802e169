/*
 * Abstract base that maps version, creation and modification metadata, tag and UUID into each
 * subclass's table; as a @MappedSuperclass it has no table of its own. Subclasses add partition,
 * account and node links on top of it. The four change-tracking properties and the version are
 * left out of serialized output under the IDENTITY, MINIMAL, SUMMARY and HIERARCHY property
 * filters. Tag and UUID stay in output under those filters.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Version;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;

/**
 * Base class for versioned objects.
 */
@MappedSuperclass
@XmlType(name = "Versioned_ChangeTracked", propOrder = {
  "version",
  "created",
  "createdBy",
  "lastModified",
  "lastModifiedBy",
  "tag",
  "uuid"
})
public abstract class Versioned_ChangeTracked
        implements Versioned, ChangeTracked, Taggable, Uuidable {

  /**
   * Version (for optimistic locking).
   */
  private Integer version;
  // Creation timestamp; nothing in this class sets it.
  private Date created;
  // Username string of the creator.
  private String createdBy;
  private Date lastModified;
  private String lastModifiedBy;
  // Free-form tag, at most 36 characters.
  private String tag;
  // At most 36 characters, the length of a canonical hyphenated UUID string.
  private String uuid;

  // Because of @Version, the persistence provider increments this value on each update and
  // compares it in the update's WHERE clause. An update from a stale copy therefore fails with an
  // optimistic-lock error instead of silently overwriting newer data.
  @ApiDocumentation("Version (for optimistic locking)")
  @Community
  @Version
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY,
    PropertyFilter.MINIMAL,
    PropertyFilter.SUMMARY,
    PropertyFilter.HIERARCHY})
  @Override
  public Integer getVersion() {
    return version;
  }

  // Overwriting the version on a detached object changes which version the next merge is compared
  // against.
  @Override
  public void setVersion(Integer val) {
    version = val;
  }

  @ApiDocumentation("When this object was created.")
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY,
    PropertyFilter.MINIMAL,
    PropertyFilter.SUMMARY,
    PropertyFilter.HIERARCHY})
  @Override
  public Date getCreated() {
    return created;
  }

  @Override
  public void setCreated(Date created) {
    this.created = created;
  }

  @ApiDocumentation("Who created this object (username).")
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY,
    PropertyFilter.MINIMAL,
    PropertyFilter.SUMMARY,
    PropertyFilter.HIERARCHY})
  @Override
  public String getCreatedBy() {
    return createdBy;
  }

  @Override
  public void setCreatedBy(String createdBy) {
    this.createdBy = createdBy;
  }

  @ApiDocumentation("When this object was last modified.")
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY,
    PropertyFilter.MINIMAL,
    PropertyFilter.SUMMARY,
    PropertyFilter.HIERARCHY})
  @Override
  public Date getLastModified() {
    return lastModified;
  }

  @Override
  public void setLastModified(Date lastModified) {
    this.lastModified = lastModified;
  }

  @ApiDocumentation("Who last modified this object (username).")
  @XmlAttribute
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY,
    PropertyFilter.MINIMAL,
    PropertyFilter.SUMMARY,
    PropertyFilter.HIERARCHY})
  @Override
  public String getLastModifiedBy() {
    return lastModifiedBy;
  }

  @Override
  public void setLastModifiedBy(String lastModifiedBy) {
    this.lastModifiedBy = lastModifiedBy;
  }

  // The column length and @Size both cap the tag at 36, so a longer value fails validation before
  // the insert.
  @ApiDocumentation("tag.")
  @Community
  @Column(length = 36)
  @XmlAttribute
  @Size(min = 0, max = 36)
  @Override
  public String getTag() {
    return tag;
  }

  @Override
  public void setTag(String tag) {
    this.tag = tag;
  }

  @ApiDocumentation("UUID.")
  @Community
  @Column(length = 36)
  @XmlAttribute
  @Size(min = 0, max = 36)
  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
