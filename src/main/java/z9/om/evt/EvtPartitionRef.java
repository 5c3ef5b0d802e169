/*
 * Keeps a copy of a partition's unid, name, tag and uuid, stored as columns of the event that
 * embeds it and marshalled as XML attributes, so reports and filters need not load the partition.
 * It is filled either by copying another ref or by a snapshot of a Partition, and the stored
 * values never follow later edits to that partition. toString lists only the fields that are set.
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
import z9.om.Partition;
import z9.om.Taggable;
import z9.om.Uuidable;

//Embedded class with real columns

@ApiDocumentation("A reference (really a summary) from an Evt to a Partition, containing its "
	+ "essential properties, and without requiring any lookup of the referenced object "
	+ "for reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "EvtPartitionRef", namespace = "minotro.com", propOrder = {"unid", "name", "tag", "uuid"})
public class EvtPartitionRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
	private static final long serialVersionUID = 1L;

	// There is no id field of its own. Identity comes from the embedding row, and these values
	// only describe the partition.
	private Integer unid;
	private String name;
	private String tag;
	private String uuid;

	public EvtPartitionRef() {
	}

	/**
	 * Copy semantics
	 * 
	 * @param src The EvtPartitionRef object to copy from
	 */
	public EvtPartitionRef(@CheckForNull EvtPartitionRef src) {
		// A null source leaves every field null, so a missing ref copies as an empty one rather
		// than failing.
		if (null == src)
			return;
		
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
	}
	
	/**
	 * Snapshot semantics: copy all properties for historical reference
	 * @param src The Partition object to copy from
	 */
	
	public EvtPartitionRef(@NonNull Partition src) {

		// src must be non-null, since the first getter call on it would throw
		// NullPointerException.
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
	}

	/* (non-Javadoc)
	 * @see z9.om.IntUnique#getUnid()
	 */
	@ApiDocumentation("From referenced Partition: unid")
	@Column(name = "partitionUnid")
	@XmlAttribute
	public Integer getUnid() {
		// The partition prefix on each column name lets one row embed this ref next to refs of
		// other kinds without two properties mapping to the same column.
		return unid;
	}

	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	/* (non-Javadoc)
	 * @see z9.om.Named#getName()
	 */
	@ApiDocumentation("From referenced Partition: name")
	@Column(name = "partitionName")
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
	@ApiDocumentation("From referenced Partition: tag")
	@Column(name = "partitionTag", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/* (non-Javadoc)
	 * @see z9.om.Uuidable#getUuid()
	 */
	@ApiDocumentation("From referenced Partition: uuid")
	@Column(name = "partitionUuid", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getUuid() {
		// Both tag and uuid are limited to 36 characters by @Size and the column length. The
		// setters accept longer strings without complaint.
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		// Only fields that are set appear, and each but uuid ends with ", ". For example, with
		// only name="North" and uuid="u1" set, the result is "EvtPartitionRef [name=North,
		// uuid=u1]".
		StringBuilder builder = new StringBuilder();
		builder.append("EvtPartitionRef [");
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
