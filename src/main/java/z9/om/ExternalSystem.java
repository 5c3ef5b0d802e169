/*
 * Records another system's type, version and ID, plus comments, as a cached persistent entity with
 * a generated integer ID. Further members come from the Named_Versioned_ChangeTracked_Partitioned
 * superclass, and propOrder here orders only the fields this class declares.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.validation.SafeHtml;

@ApiDocumentation("An external system.  Related to, but serves a different function from ExternalSystemDev.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="ExternalSystem", namespace="minotro.com")
@XmlType(name="ExternalSystem", namespace="minotro.com", propOrder={
		"unid",
		"comments",
		"externalSystemType",
		"externalSystemVersion",
		"externalSystemId"
})
public class ExternalSystem extends Named_Versioned_ChangeTracked_Partitioned implements IntUnique, Commented {
	
	// Assigned by the persistence provider when the entity is first saved; it stays null on a new,
	// unsaved instance unless set by hand.
	private Integer unid;
	private String comments;
	private String externalSystemType;
	private String externalSystemVersion;
	private String externalSystemId;
	
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	@Override
	public Integer getUnid() {
		return unid;
	}
	
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	
	// Limited to 500 characters by both @Size and the column length, and checked by @SafeHtml.
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=500)
	@Column(length=500)
	@Override
	public String getComments() {
		return comments;
	}
	
	@Override
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	// The type, version and ID strings carry no size or @SafeHtml constraint, so their only length
	// limit is the column default chosen by the persistence provider.
	@ApiDocumentation("External system type.")
	@XmlAttribute
	public String getExternalSystemType() {
		return externalSystemType;
	}
	
	public void setExternalSystemType(String externalSystemType) {
		this.externalSystemType = externalSystemType;
	}
	
	@ApiDocumentation("External system version.")
	@XmlAttribute
	public String getExternalSystemVersion() {
		return externalSystemVersion;
	}
	
	public void setExternalSystemVersion(String externalSystemVersion) {
		this.externalSystemVersion = externalSystemVersion;
	}
	
	@ApiDocumentation("External system ID.")
	@XmlAttribute
	public String getExternalSystemId() {
		return externalSystemId;
	}
	
	public void setExternalSystemId(String externalSystemId) {
		this.externalSystemId = externalSystemId;
	}
	
}
