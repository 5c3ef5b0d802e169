/*
 * Describes a file kept for transfer to devices as a cached JPA entity. It records the file's
 * name, target platform, type and model, an optional classification and protocol file-type code,
 * the stored filename, size, content hash, comments and owning Account. Validation annotations on
 * the getters bound the text lengths, constrain the filename and cap the size at
 * ABSOLUTE_MAX_FILE_SIZE. getDefaultPath derives the storage folder from the unid; for an entity
 * not yet given a unid, the folder ends in NONE.
 */
package z9.om.devicefile;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.File;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Max;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Versioned_ChangeTracked;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.validation.NonAbsoluteNonBacktrackingPath;
import z9.validation.SafeHtml;
import z9.xml.AccountRefAdapter;

@ApiDocumentation("The metadata for a generic file that can be transferred to a device (for example over OSDP file transfer). Not a software/firmware update.")
@SerializationConditional(exclude="NO_DATA_DEVICE_FILE")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(namespace="minotro.com", name = "DeviceFile")
@XmlType(namespace = "minotro.com", name = "DeviceFile", propOrder = {
	"unid",
	"name",
	"devPlatform",
	"devType",
	"devMod",
	"classification",
	"externalFileType",
	"filename",
	"fileSize",
	"contentHash",
	"comments",
	"account"
})
@SerializationOrder(propOrder = {
	"unid",
	"name",
	"devPlatform",
	"devType",
	"devMod",
	"classification",
	"externalFileType",
	"filename",
	"fileSize",
	"contentHash",
	"comments",
	"created",
	"createdBy",
	"lastModified",
	"lastModifiedBy",
	"tag",
	"uuid",
	"version"
})
public class DeviceFile extends Versioned_ChangeTracked implements IntUnique, Named, Commented, AccountLinked{

	// Null until the persistence provider assigns an id, which also changes what getDefaultPath
	// returns.
	private Integer unid;
	private String name;
	private DevPlatform devPlatform;
	private DevType devType;
	private DevMod devMod;
	private DeviceFileClassification classification;	// optional; null = unspecified
	private Integer externalFileType;	// optional protocol-level type code (OSDP ftType); null = driver default
	private String filename;
	private Long fileSize;
	private String contentHash;	// SHA-256 hex, computed at upload, for at-rest integrity/audit
	private String comments;
	private Account account;

	/** Absolute maximum file size for a DeviceFile (1MB). */
	public static final long ABSOLUTE_MAX_FILE_SIZE = 1048576L;

	@Override
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@ApiDocumentation("Unique ID.")
	@XmlAttribute
	public Integer getUnid() {
		return this.unid;
	}

	@Override
	public void setUnid(Integer unidArg) {
		this.unid = unidArg;
	}

	// Checked by the SafeHtml validator and limited to 255 characters; an empty name passes the
	// size rule.
	@ApiDocumentation("A descriptive name for the device file.")
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=255)
	@Override
	public String getName(){
		return name;
	}

	@Override
	public void setName(String nameArg){
		this.name = nameArg;
	}

	// Together with devType and devMod this records which devices the file targets; none of the
	// three is made required by any annotation here.
	@ApiDocumentation("The DevPlatform this file is intended for (coarse compatibility class).")
	@XmlAttribute
	public DevPlatform getDevPlatform() {
		return devPlatform;
	}

	public void setDevPlatform(DevPlatform devPlatform) {
		this.devPlatform = devPlatform;
	}

	@ApiDocumentation("The DevType this file is intended for.")
	@XmlAttribute
	public DevType getDevType() {
		return devType;
	}

	public void setDevType(DevType devType) {
		this.devType = devType;
	}

	@ApiDocumentation("The DevMod (model/family) this file is intended for.")
	@XmlAttribute
	public DevMod getDevMod() {
		return devMod;
	}

	public void setDevMod(DevMod devMod) {
		this.devMod = devMod;
	}

	// Null is allowed and means unspecified; otherwise the value is one of
	// DeviceFileClassification's three constants.
	@ApiDocumentation("Optional semantic classification of the file (configuration, keys, etc.). Null means unspecified.")
	@XmlAttribute
	public DeviceFileClassification getClassification() {
		return classification;
	}

	public void setClassification(DeviceFileClassification classification) {
		this.classification = classification;
	}

	@ApiDocumentation("Optional protocol-level file-type code handed to the device (for OSDP, the FILETRANSFER ftType byte). Null means the driver default.")
	@XmlAttribute
	public Integer getExternalFileType() {
		return externalFileType;
	}

	public void setExternalFileType(Integer externalFileType) {
		this.externalFileType = externalFileType;
	}

	// Validated by the project's NonAbsoluteNonBacktrackingPath constraint when bean validation
	// runs.
	@ApiDocumentation("The filename (without folder path) of the device file.")
	@XmlAttribute
	@NonAbsoluteNonBacktrackingPath
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	// @Max uses ABSOLUTE_MAX_FILE_SIZE, 1048576 bytes (1024 × 1024), so 1048576 passes and 1048577
	// fails; a null size, meaning unknown, passes because @Max accepts null.
	@ApiDocumentation("The file size of the device file, if known.")
	@XmlAttribute
	@Max(value=DeviceFile.ABSOLUTE_MAX_FILE_SIZE)
	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	// Limited to 64 characters in both validation and the column, exactly the length of a SHA-256
	// digest written as hex (32 bytes × 2 digits).
	@ApiDocumentation("SHA-256 content hash (hex) of the file, computed at upload, for at-rest integrity and audit.")
	@XmlAttribute
	@Size(min=0, max=64)
	@Column(length=64)
	public String getContentHash() {
		return contentHash;
	}

	public void setContentHash(String contentHash) {
		this.contentHash = contentHash;
	}

	// The 500-character limit is the same in validation and in the column definition.
	@Override
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=500)
	@Column(length=500)
	public String getComments() {
		return comments;
	}

	@Override
	public void setComments(String commentsArg) {
		this.comments = commentsArg;
	}

	// The Account is loaded lazily, written to XML as a reference through AccountRefAdapter,
	// skipped by the project's serialization and excluded from IDENTITY views.
	@ApiDocumentation("The Account that owns this device file.")
	@ManyToOne(fetch=FetchType.LAZY)	// by default is EAGER, so be explicit.
	@XmlJavaTypeAdapter(value=AccountRefAdapter.class)
	@SerializationTransient
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY})
	@Override
	public Account getAccount() {
		return this.account;
	}

	@Override
	public void setAccount(Account accountArg) {
		this.account = accountArg;
	}

	/**
	 * Default on-disk folder path for a device file, derived from its unid.
	 *
	 * @param deviceFileArg The DeviceFile to get the folder path for.
	 * @return The folder path, e.g. "deviceFile/12".
	 */
	@ApiDocumentation("Default on-disk folder path for a device file, derived from its unid.")
	public static String getDefaultPath(@NonNull DeviceFile deviceFileArg) {
		// The ternary yields an Object, so String.valueOf prints either the unid or the literal
		// NONE. With unid 12 and a backslash separator the result is deviceFile\12, and an unsaved
		// file with a null unid gets deviceFile/NONE where the separator is a slash.
		return "deviceFile" + File.separator + String.valueOf(deviceFileArg.getUnid() == null ? "NONE" : deviceFileArg.getUnid());
	}

}
