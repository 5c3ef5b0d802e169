/*
 * Keeps a copy of a policy's unid, name, tag and uuid as embedded columns of an event row, also
 * marshalled as XML attributes, so readers need not look the policy up. It is built from another
 * EvtPolicyRef or as a snapshot of a Policy, and it holds those values even if the policy changes
 * later. Unlike the partition and node refs, this type carries no SerializationConditional
 * exclusion.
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
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.policy.Policy;

//Embedded class with real columns

@ApiDocumentation("A reference (really a summary) from an Evt to a Policy, containing its "
	+ "essential properties, and without requiring any lookup of the referenced object "
	+ "for reporting, filtering, or display.")
@Embeddable
@XmlType(name = "EvtPolicyRef", namespace = "minotro.com", propOrder = {"unid", "name", "tag", "uuid"})
public class EvtPolicyRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
	private static final long serialVersionUID = 1L;

	// The fields are plain values with no link back to the Policy, so deleting or renaming the
	// policy leaves them unchanged.
	private Integer unid;
	private String name;
	private String tag;
	private String uuid;

	public EvtPolicyRef() {
	}

	/**
	 * Copy semantics
	 * 
	 * @param src The EvtPolicyRef object to copy from
	 */
	public EvtPolicyRef(@CheckForNull EvtPolicyRef src) {
		// A null source returns early and leaves all four fields null.
		if (null == src)
			return;
		
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
	}
	
	/**
	 * Snapshot semantics: copy all properties for historical reference
	 * @param src The Policy object to copy from
	 */
	
	public EvtPolicyRef(@NonNull Policy src) {

		// The fields are read straight from the Policy, and a null src throws NullPointerException
		// on this call.
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
	}

	/* (non-Javadoc)
	 * @see z9.om.IntUnique#getUnid()
	 */
	@ApiDocumentation("From referenced Policy: unid")
	@Column(name = "policyUnid")
	@XmlAttribute
	public Integer getUnid() {
		// The value is stored in column policyUnid, which keeps it apart from the unid columns of
		// other refs embedded in the same row.
		return unid;
	}

	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	/* (non-Javadoc)
	 * @see z9.om.Named#getName()
	 */
	@ApiDocumentation("From referenced Policy: name")
	@Column(name = "policyName")
	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see z9.om.Taggable#getTag()
	 */
	@ApiDocumentation("From referenced Policy: tag")
	@Column(name = "policyTag", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getTag() {
		// The 36-character limit on tag and uuid comes from @Size and the column length. The
		// setters do not enforce it.
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/* (non-Javadoc)
	 * @see z9.om.Uuidable#getUuid()
	 */
	@ApiDocumentation("From referenced Policy: uuid")
	@Column(name = "policyUuid", length = 36)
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
		// For example, with only unid=3 and tag="P" set, the output is "EvtPolicyRef [unid=3,
		// tag=P, ]", because every field before uuid appends ", " after its value.
		StringBuilder builder = new StringBuilder();
		builder.append("EvtPolicyRef [");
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
