/*
 * Holds a denormalised copy of an ExternalSystem's identifying fields (unid, name, type, version,
 * external id, tag, uuid) so that an Evt can embed it and report, filter or display without
 * loading the ExternalSystem itself. Instances are filled either from another ref or straight from
 * an ExternalSystem, and both constructors copy the same seven fields through the setters. The
 * values are a snapshot taken at construction and are not kept in step with later changes to the
 * source. JPA persists the fields through the annotated getters, and JAXB writes them as XML
 * attributes in the propOrder sequence.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.ExternalSystem;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;

@ApiDocumentation("A reference (really a summary) from an Evt to an ExternalSystem, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(name="EvtExternalSystemRef",namespace="minotro.com",
propOrder={"unid", "name", "externalSystemType", "externalSystemVersion", "externalSystemId", "tag", "uuid"})
public class EvtExternalSystemRef implements IntUnique, Named, Taggable, Uuidable, Serializable {

	// Fixed version for Java serialization, needed because the class is Serializable and may be
	// held in a cache or session; changing the field layout without changing this can break
	// reading older serialized copies.
	private static final long serialVersionUID = 1L;

	// Integer rather than int, so an unset reference stays null instead of showing an id of 0.
	private Integer unid;
	
	private String name;
	private String externalSystemType;
	private String externalSystemVersion;
	private String externalSystemId;

	private String tag;
	private String uuid;
	
	
	public EvtExternalSystemRef() {
	}

	// Copy constructor; a null source leaves every field null, which gives the same result as the
	// no-arg constructor.
	public EvtExternalSystemRef(@CheckForNull EvtExternalSystemRef src) {
		if (src == null) {
			return;
		}
		setUnid(src.getUnid());
		setName(src.getName());
		setExternalSystemType(src.getExternalSystemType());
		setExternalSystemVersion(src.getExternalSystemVersion());
		setExternalSystemId(src.getExternalSystemId());
		setTag(src.getTag());
		setUuid(src.getUuid());
	}

	// The source must not be null, because its getters are called without a check; a null source
	// throws NullPointerException.
	public EvtExternalSystemRef(@NonNull ExternalSystem src) {
		setUnid(src.getUnid());
		setName(src.getName());
		setExternalSystemType(src.getExternalSystemType());
		setExternalSystemVersion(src.getExternalSystemVersion());
		setExternalSystemId(src.getExternalSystemId());
		setTag(src.getTag());
		setUuid(src.getUuid());
	}

	// Mapping annotations sit on the getters, so JPA uses property access for this embeddable; the
	// externalSystem* prefix on each column name keeps them apart from the embedding entity's own
	// unid and name columns.
	@Override
	@ApiDocumentation("From referenced ExternalSystem: unid")
	@Column(name="externalSystemUnid")
	@XmlAttribute
	public Integer getUnid() {
		return this.unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@Override
	@ApiDocumentation("From referenced ExternalSystem: name")
	@Column(name="externalSystemName")
	@XmlAttribute
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	
	// Without @Column, the column name for this property and the next two comes from the property
	// name, which already carries the externalSystem prefix.
	@ApiDocumentation("From referenced ExternalSystem: externalSystemType")
	@XmlAttribute
	public String getExternalSystemType() {
		return externalSystemType;
	}

	public void setExternalSystemType(String externalSystemType) {
		this.externalSystemType = externalSystemType;
	}

	@ApiDocumentation("From referenced ExternalSystem: externalSystemVersion")
	@XmlAttribute
	public String getExternalSystemVersion() {
		return externalSystemVersion;
	}

	public void setExternalSystemVersion(String externalSystemVersion) {
		this.externalSystemVersion = externalSystemVersion;
	}

	@ApiDocumentation("From referenced ExternalSystem: externalSystemId")
	@XmlAttribute
	public String getExternalSystemId() {
		return externalSystemId;
	}

	public void setExternalSystemId(String externalSystemId) {
		this.externalSystemId = externalSystemId;
	}

	
	// Tag is limited to 36 characters by both the column length and bean validation; min=0 allows
	// the empty string, and null passes @Size.
	@Override
	@ApiDocumentation("From referenced ExternalSystem: tag")
	@Column(name="externalSystemTag",length=36)
	@XmlAttribute
	@Size(min=0,max=36)
	public String getTag() {
		return this.tag;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	@ApiDocumentation("From referenced ExternalSystem: uuid")
	@Column(name="externalSystemUuid",length=36)
	@XmlAttribute
	@Size(min=0,max=36)
	public String getUuid() {
		return this.uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	
	// Prints only the fields that are non-null, each followed by ", " except uuid; with only
	// unid=5 set the result is "EvtExternalSystemRef [unid=5, ]".
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EvtExternalSystemRef [");
		if (unid != null) {
			builder.append("unid=").append(unid).append(", ");
		}
		if (name != null) {
			builder.append("name=").append(name).append(", ");
		}
		if (externalSystemType != null) {
			builder.append("externalSystemType=").append(externalSystemType).append(", ");
		}
		if (externalSystemVersion != null) {
			builder.append("externalSystemVersion=").append(externalSystemVersion).append(", ");
		}
		if (externalSystemId != null) {
			builder.append("externalSystemId=").append(externalSystemId).append(", ");
		}
		if (tag != null) {
			builder.append("tag=").append(tag).append(", ");
		}
		if (uuid != null) {
			builder.append("uuid=").append(uuid);
		}
		builder.append("]");
		return builder.toString();
	}

}
