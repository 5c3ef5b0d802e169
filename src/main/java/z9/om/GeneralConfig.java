/*
 * Holds system-wide settings as a cached JPA entity that is also serialized to XML, combining an
 * embedded photo configuration with a nullable impersonation flag. The photo configuration object
 * is created with the instance, so createDefault can fetch it through the getter and set its
 * aspect ratio in place without a null check. The entity inherits versioning, change tracking,
 * partition and node links from its base class, and the serialization order lists those inherited
 * properties ahead of this class's own.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.credholder.CredHolderPhotoConfig;

@SuppressWarnings("serial")
@ApiDocumentation("System-level configuration for a system, or, in a multi-account system, for a specific account. Note that there are a number of \"system configuration\" items that are not in this class, such as CustomDataConfig, various DriverConfig.")
@SerializationConditional(exclude="NO_DATA_MULTIFLOW")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(namespace="minotro.com", name="GeneralConfig")
@XmlType(namespace="minotro.com", name="GeneralConfig", propOrder={"unid","credHolderPhotoConfig","impersonationDisallowed"})
@SerializationOrder(propOrder={
    "version","created","createdBy","lastModified","lastModifiedBy","tag","uuid","unid",
    "partition","account","node",
    "credHolderPhotoConfig",
    "impersonationDisallowed"
})
public class GeneralConfig extends Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique {
	private Integer unid;
	// Created eagerly, so the getter returns a usable object until a setter replaces it.
	// createDefault depends on this.
	private CredHolderPhotoConfig credHolderPhotoConfig=new CredHolderPhotoConfig();
	// Boxed, so three states are possible; a new instance holds null.
	private Boolean impersonationDisallowed;

	public GeneralConfig() {}
	
    @Override
	@ApiDocumentation("Unique ID.")
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	
	@Override
    public void setUnid(Integer unid) {
		this.unid=unid;
	}

	// Stored in this entity's own table rather than a separate one, with the embedded aspectRatio
	// column renamed to credHolderPhotoAspectRatio.
	@Embedded
	@AttributeOverrides(value={
			@AttributeOverride(name="aspectRatio", column=@Column(name="credHolderPhotoAspectRatio"))
	})
	public CredHolderPhotoConfig getCredHolderPhotoConfig() {
		return credHolderPhotoConfig;
	}
	// Replaces the whole embedded object. Any later change made through the getter edits this
	// config directly.
	public void setCredHolderPhotoConfig(CredHolderPhotoConfig credDesignConfig) {
		this.credHolderPhotoConfig=credDesignConfig;
	}

	@ApiDocumentation("Whether accounts above this one in the hierarchy are refused impersonation into it.  Null means impersonation is permitted.")
	@SerializationConditional(exclude="NO_DATA_UNUSED")
	@XmlAttribute
	public Boolean isImpersonationDisallowed() {
		return impersonationDisallowed;
	}

	public void setImpersonationDisallowed(Boolean impersonationDisallowed) {
		this.impersonationDisallowed = impersonationDisallowed;
	}

	// Returns a new, unsaved instance whose unid is null and whose impersonationDisallowed is
	// null. Only the photo aspect ratio is set, to StandardPhotoAspectRatio.DEFAULT.
	public static GeneralConfig createDefault() {
		GeneralConfig result=new GeneralConfig();
		CredHolderPhotoConfig credHolderPhotoConfig=result.getCredHolderPhotoConfig();
		credHolderPhotoConfig.setAspectRatio(StandardPhotoAspectRatio.DEFAULT);
		return result;
	}
}
