/*
 * Keeps a copy of a privilege's unid, name, type, tag and uuid as embedded event columns and XML
 * attributes, so events can be shown and filtered without loading the Priv. It is filled by
 * copying another EvtPrivRef or by a snapshot of a Priv, and keeps those values afterwards.
 * privType is the one field beyond the identity and label fields, and it goes through each
 * constructor, the mapping and toString like the rest.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;

//Embedded class with real columns

@ApiDocumentation("A reference (really a summary) from an Evt to a Priv, containing its "
	+ "essential properties, and without requiring any lookup of the referenced object "
	+ "for reporting, filtering, or display.")
@Embeddable
@XmlType(name = "EvtPrivRef", namespace = "minotro.com", propOrder = {"unid", "name", "privType", "tag", "uuid"})
public class EvtPrivRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
	private static final long serialVersionUID = 1L;

	private Integer unid;
	private String name;
	// privType is copied from the source like the other fields and stored in column privType.
	private PrivType privType;
	private String tag;
	private String uuid;

	public EvtPrivRef() {
	}

	/**
	 * Copy semantics
	 * 
	 * @param src The EvtPrivRef object to copy from
	 */
	public EvtPrivRef(@NonNull EvtPrivRef src) {
		// Although the parameter is annotated @NonNull, a null src still returns here and leaves
		// every field null.
		if (null == src)
			return;

		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setPrivType(src.getPrivType());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
	}

	/**
	 * Snapshot semantics: copy all properties for historical reference
	 * 
	 * @param src The Priv object to copy from
	 */

	public EvtPrivRef(@NonNull Priv src) {
		// This reads five getters from the Priv, including getPrivType, and a null src throws
		// NullPointerException on the first of them.
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setPrivType(src.getPrivType());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see z9.om.IntUnique#getUnid()
	 */
	@ApiDocumentation("From referenced Priv: unid")
	@Column(name = "privUnid")
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	/* (non-Javadoc)
	 * @see z9.om.Named#getName()
	 */
	@Column(name = "privName")
	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// The type is copied as it stood when the ref was built, so a later change to the Priv's type
	// is not seen here.
	@ApiDocumentation("From referenced Priv: privType")
	@Column(name = "privType")
	@XmlAttribute
	public PrivType getPrivType() {
		return privType;
	}

	public void setPrivType(PrivType privType) {
		this.privType = privType;
	}

	/* (non-Javadoc)
	 * @see z9.om.Taggable#getTag()
	 */
	@ApiDocumentation("From referenced Priv: tag")
	@Column(name = "privTag", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getTag() {
		// tag and uuid are capped at 36 characters by @Size and the column length, checked only
		// where validation runs.
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/* (non-Javadoc)
	 * @see z9.om.Uuidable#getUuid()
	 */
	@ApiDocumentation("From referenced Priv: uuid")
	@Column(name = "privUuid", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		// privType sits between name and tag in the output. For example, with only name="Admin"
		// and privType set, the result is "EvtPrivRef [name=Admin, privType=<its toString>, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("EvtPrivRef [");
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
		if (privType != null) {
			builder.append("privType=");
			builder.append(privType);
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
