/*
 * Embeddable snapshot of a Hol's unid, name, tag and uuid, kept on an Evt so the Hol does not have
 * to be looked up for reporting or display. It can be built from another EvtHolRef or from a Hol,
 * and both constructors copy the same four fields through the setters. Its columns use a hol
 * prefix and the fields are written as XML attributes.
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
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.sched.Hol;

@ApiDocumentation("A reference (really a summary) from an Evt to a Hol, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude="NO_DATA_HOL")
@Embeddable
@XmlType(name="EvtHolRef",namespace="minotro.com",
propOrder={"unid", "name", "tag", "uuid"})
public class EvtHolRef implements IntUnique, Named, Taggable, Uuidable, Serializable {

	// Serialization version for this Serializable embeddable; keep it in step with any change to
	// the field layout.
	private static final long serialVersionUID = 1L;

	private Integer unid;	
	private String name;

	private String tag;
	private String uuid;
	
	
	public EvtHolRef() {
	}

	// Copy constructor; a null source returns early and leaves every field null.
	public EvtHolRef(@CheckForNull EvtHolRef src) {
		if (src == null) {
			return;
		}
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
	}

	// Reads four getters from the Hol without a null check, so a null source throws
	// NullPointerException.
	public EvtHolRef(@NonNull Hol src) {
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
	}

	@Override
	@ApiDocumentation("From referenced Hol: unid")
	@Column(name="holUnid")
	@XmlAttribute
	public Integer getUnid() {
		return this.unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@Override
	@ApiDocumentation("From referenced Hol: name")
	@Column(name="holName")
	@XmlAttribute
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	// Tag is limited to 36 characters by the column length and by @Size; null and the empty string
	// both pass validation.
	@Override
	@ApiDocumentation("From referenced Hol: tag")
	@Column(name="holTag", length=36)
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
	@ApiDocumentation("From referenced Hol: uuid")
	@Column(name="holUuid", length=36)
	@XmlAttribute
	@Size(min=0,max=36)
	public String getUuid() {
		return this.uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	// Lists only the fields that are non-null; because the ", " separator follows every field
	// except uuid, a ref with only name "X" prints "EvtHolRef [name=X, ]".
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EvtHolRef [");
		if (unid != null) {
			builder.append("unid=").append(unid).append(", ");
		}
		if (name != null) {
			builder.append("name=").append(name).append(", ");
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
