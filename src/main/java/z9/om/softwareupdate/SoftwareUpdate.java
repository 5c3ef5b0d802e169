/*
 * Holds the metadata for one software or firmware update file, stored as a cached JPA entity and
 * exposed as XML attributes. The file is located by path and filename. The intended target is
 * narrowed by the device platform, type and model enums, plus an optional architecture code. When
 * path is null, the static getDefaultPath builds a folder name from the ordinals of those three
 * enums. The derived location therefore depends on those fields and on enum declaration order. Two
 * class-level constraints validate the object as a whole, alongside the per-property limits on
 * name, comments, paths, size and hash.
 */
package z9.om.softwareupdate;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.File;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Max;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Versioned_ChangeTracked;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.validation.NonAbsoluteNonBacktrackingPath;
import z9.validation.SafeHtml;
import z9.validation.SoftwareUpdateFileSizeValid;
import z9.validation.SoftwareUpdateFilenameValid;

/**
 * SoftwareUpdate represents the metadata for a (binary) software/firmware update, either for the service itself or for a managed device, for example, a controller, subcontroller, reader, door, lock...
 */
@ApiDocumentation("The metadata for a software/firmware update, either for the Z9/Flex service itself, or some device it manages, for example, a controller, subcontroller, reader, door/lock.")
@SerializationConditional(exclude = {"NO_DATA_SOFTWARE_UPDATE"})
@SoftwareUpdateFilenameValid
@SoftwareUpdateFileSizeValid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "SoftwareUpdate", namespace = "minotro.com")
@XmlType(name = "SoftwareUpdate", namespace = "minotro.com", propOrder = {"unid", "name", "devPlatform", "devType", "devMod", "versionNumber", "versionTime", "path", "filename", "fileSize", "comments", "arch", "contentHash"})
@SerializationOrder(propOrder = {"unid", "name", "devPlatform", "devType", "devMod", "versionNumber", "versionTime", "path", "filename", "fileSize", "comments", "created", "createdBy", "lastModified", "lastModifiedBy", "tag", "uuid", "version", "arch", "contentHash"})
public class SoftwareUpdate extends Versioned_ChangeTracked implements IntUnique, Named, Commented {

  //region members
  private Integer unid;
  // Optional, limited to 255 characters, and checked by @SafeHtml.
  private String name;
  private DevPlatform devPlatform;
  private DevType devType;
  private DevMod devMod;
  // A free-form text release label. It is separate from the optimistic-locking version inherited
  // from the superclass, so changing one never affects the other.
  private String versionNumber;
  private Date versionTime;
  // A relative folder checked by @NonAbsoluteNonBacktrackingPath; null means the folder comes from
  // getDefaultPath.
  private String path;
  private String filename;
  // Nullable, since the size may be unknown; when set, it must not exceed ABSOLUTE_MAX_FILE_SIZE.
  private Long fileSize; //when known
  private String comments;
  private String arch;
  // A hex SHA-256 digest is exactly 64 characters, which matches the @Size max and column length
  // of 64 on the getter.
  private String contentHash; // hex SHA-256 of file content, server-computed at upload; null if not yet computed
  //endregion members


  //region Unid Prop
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
  //endregion Unid Prop

  //region Name Prop
  @Override
  @ApiDocumentation("A descriptive name for the update.")
  @SafeHtml
  @XmlAttribute
  @Size(min = 0, max = 255)
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }
  //endregion Name Prop

  @ApiDocumentation("The DevPlatform for which the update is intended.")
  @XmlAttribute
  public DevPlatform getDevPlatform() {
    return devPlatform;
  }

  public void setDevPlatform(DevPlatform devPlatform) {
    this.devPlatform = devPlatform;
  }

  @ApiDocumentation("The DevType for which the update is intended.")
  @XmlAttribute
  public DevType getDevType() {
    return devType;
  }

  public void setDevType(DevType devType) {
    this.devType = devType;
  }

  @ApiDocumentation("The DevMod for which the update is intended.")
  @XmlAttribute
  public DevMod getDevMod() {
    return devMod;
  }

  public void setDevMod(DevMod devMod) {
    this.devMod = devMod;
  }

  @ApiDocumentation("The version number of the software update.  Not to be confused with the \"version\" property which is for optimistic locking.")
  @XmlAttribute
  public String getVersionNumber() {
    return versionNumber;
  }

  public void setVersionNumber(String versionNumber) {
    this.versionNumber = versionNumber;
  }

  @ApiDocumentation("The date/time associated with the software update.  That is, the release date/time of the update.")
  @XmlAttribute
  public Date getVersionTime() {
    return versionTime;
  }

  public void setVersionTime(Date versionTime) {
    this.versionTime = versionTime;
  }

  // Filename and path carry the same relative-path constraint, so neither may be absolute or step
  // upward.
  @ApiDocumentation("The filename (without folder path) of the software update.")
  @XmlAttribute
  @NonAbsoluteNonBacktrackingPath
  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  @ApiDocumentation("The folder path where the file is located.  Null for the default path.")
  @XmlAttribute
  @NonAbsoluteNonBacktrackingPath
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @ApiDocumentation("Default path, in case path is null/blank.")
  public static String getDefaultPath(@NonNull SoftwareUpdate softwareUpdate) {
    return String.valueOf((softwareUpdate.getDevPlatform() == null ? "NONE" : softwareUpdate.getDevPlatform().ordinal())) + File.separator +
        (softwareUpdate.getDevType() == null ? "NONE" : softwareUpdate.getDevType().ordinal()) + File.separator +
        (softwareUpdate.getDevMod() == null ? "NONE" : softwareUpdate.getDevMod().ordinal());
  }

  /**
   * The maximum size of an update file allowed by default.
   */
  public static final long DEFAULT_MAX_FILE_SIZE = 50000000;
  // The hard cap enforced by @Max on getFileSize below is 250,000,000, five times
  // DEFAULT_MAX_FILE_SIZE. Values above it fail validation whatever else is configured.
  public static final long ABSOLUTE_MAX_FILE_SIZE = 250000000;
  @ApiDocumentation("The file size of the update file, if known.")
  @XmlAttribute
  @Max(ABSOLUTE_MAX_FILE_SIZE)
  //absolute upper bound for validation
  public Long getFileSize() {
    return fileSize;
  }

  public void setFileSize(Long fileSize) {
    this.fileSize = fileSize;
  }

  //region Comments Prop
  @Override
  @ApiDocumentation("Comments.")
  @SafeHtml
  @XmlAttribute
  @Size(min = 0, max = 500)
  @Column(length = 500)
  public String getComments() {
    return comments;
  }

  // Comments are optional, limited to 500 characters by both @Size and the column length, and must
  // pass @SafeHtml.
  @Override
  public void setComments(String comments) {
    this.comments = comments;
  }
  //endregion Comments Prop

  @ApiDocumentation("The architecture code for the update.  This is used to determine which architecture the update is for, for example, mips, arm, etc - for device models that support multiple architectures.")
  @XmlAttribute
  public String getArch() {
    // Optional and unconstrained. When null, the update is not tied to a specific architecture by
    // this field.
    return arch;
  }

  public void setArch(String arch) {
    this.arch = arch;
  }

  @ApiDocumentation("SHA-256 content hash (hex) of the update file, computed server-side at upload, for at-rest integrity and audit.  Null if not yet computed.")
  @XmlAttribute
  @Size(min = 0, max = 64)
  @Column(length = 64)
  public String getContentHash() {
    return contentHash;
  }

  public void setContentHash(String contentHash) {
    this.contentHash = contentHash;
  }

}
