/*
 * Captures a snapshot of a changed object's type, sub-type, unid, name, tag and UUID for embedding
 * in a DbChangeAudit. It can be filled from another snapshot or straight from any IntUnique
 * object, picking up name, tag and UUID only when that object implements the matching interface.
 * The columns carry an obj prefix, and toString prints only the fields that are set.
 */
package z9.om.audit;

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
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.sync.SyncObjSubType;
import z9.om.sync.SyncObjType;

@ApiDocumentation("A reference (really a summary) from an DbChangeAudit to an arbitrary object, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Embeddable
@XmlType(name = "DbChangeAuditObjRef", namespace = "minotro.com", propOrder = { "objType", "unid", "name", "tag", "uuid", "objSubType"})
@SerializationOrder(propOrder = { "objType", "unid", "name", "tag", "uuid", "objSubType"} )
public class DbChangeAuditObjRef implements IntUnique, Named, Taggable, Uuidable, Serializable {

	private static final long serialVersionUID=1L;

	private SyncObjType objType;
	private SyncObjSubType objSubType;
	private Integer unid;
	private String name;
	private String tag;
	private String uuid;
	
	public DbChangeAuditObjRef() { 
	}
	
	// A null source leaves every field null rather than failing; otherwise all six fields are
	// copied one by one.
	public DbChangeAuditObjRef(@CheckForNull DbChangeAuditObjRef src) {
		if (src == null) {
			return;
		}
		setObjType(src.getObjType());
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
		setObjSubType(src.getObjSubType());
	}

	// unid is always taken from src, which must not be null; name, tag and uuid are read only when
	// src implements Named, Taggable or Uuidable. For example, a source that is only IntUnique and
	// Named with unid 7 yields unid 7 and its name, with tag and uuid left null.
	public DbChangeAuditObjRef(SyncObjType objType, SyncObjSubType objSubType, @NonNull IntUnique src) {
		setObjType(objType);
		setObjSubType(objSubType);
		setUnid(src.getUnid());
		if (src instanceof Named) {
			setName(((Named) src).getName());
		}
		if (src instanceof Taggable) {
			setTag(((Taggable) src).getTag());
		}
		if (src instanceof Uuidable) {
			setUuid(((Uuidable) src).getUuid());
		}
	}
	
	@ApiDocumentation("Object type.")
	@XmlAttribute
	public SyncObjType getObjType() {
		return objType;
	}
	
	public void setObjType(SyncObjType objType) {
		this.objType = objType;
	}

	@ApiDocumentation("Object sub-type.")
	@XmlAttribute
	public SyncObjSubType getObjSubType() {
		return objSubType;
	}

	public void setObjSubType(SyncObjSubType objSubType) {
		this.objSubType = objSubType;
	}

	// Column names carry an obj prefix to keep these embedded columns apart from the owning
	// audit's own columns.
	@Override
	@ApiDocumentation("Object unique ID.")
	@Column(name = "objUnid")
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@Override
	@ApiDocumentation("Object name.")
	@Column(name = "objName")
	@XmlAttribute
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	// The 36-character limit is applied twice, as the column length and as a bean-validation size
	// check, and the same holds for uuid below.
	@Override
	@ApiDocumentation("Object tag.")
	@Column(name = "objTag", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getTag() {
		return tag;
	}
	
	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	@ApiDocumentation("Object UUID.")
	@Column(name = "objUuid", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getUuid() {
		return uuid;
	}
	
	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	

	// Skips each null field. For example, unid 5 and uuid u1 with the rest null print as
	// ChangeAuditObjRef [unid=5, uuid=u1].
	@SuppressWarnings("nls")
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ChangeAuditObjRef [");
		if (objType != null) {
			builder.append("objType=");
			builder.append(objType);
			builder.append(", ");
		}
		if (objSubType != null) {
			builder.append("objSubType=");
			builder.append(objSubType);
			builder.append(", ");
		}
		if (unid != null) {
			builder.append("unid=");
			builder.append(unid);
			builder.append(", ");
		}
		if (name != null) {
			builder.append("name=");
			builder.append(name);
			builder.append(", ");
		}
		if (tag != null) {
			builder.append("tag=");
			builder.append(tag);
			builder.append(", ");
		}
		if (uuid != null) {
			builder.append("uuid=");
			builder.append(uuid);
		}
		builder.append("]");
		return builder.toString();
	}
	
}
