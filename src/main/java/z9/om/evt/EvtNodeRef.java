/*
 * Keeps a copy of a node's identifying fields (unid, name, nodeId, tag, uuid) that an event row
 * holds as its own embedded columns and marshals as XML attributes, so readers need no lookup of
 * the node. One constructor copies another ref and the other takes a snapshot of a Node. After
 * that the values change only through the setters, so later edits to the node do not reach refs
 * already built. toString prints only the fields that are set.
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
import z9.om.Node;
import z9.om.NodeOrEvtNodeRef;
import z9.om.SoftNodeLinked;
import z9.om.Taggable;
import z9.om.Uuidable;

//Embedded class with real columns

@ApiDocumentation("A reference (really a summary) from an Evt to a Node, containing its "
	+ "essential properties, and without requiring any lookup of the referenced object "
	+ "for reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@Embeddable
@XmlType(name = "EvtNodeRef", namespace = "minotro.com", propOrder = {"unid", "name", "nodeId", "tag", "uuid"})
public class EvtNodeRef implements IntUnique, Named, Taggable, Uuidable, Serializable, SoftNodeLinked, NodeOrEvtNodeRef {
	private static final long serialVersionUID = 1L;

	// The mapping and validation annotations sit on the getters, not on these fields, so column
	// names and length limits are found there.
	private Integer unid;
	private String name;
	private Long nodeId;
	private String tag;
	private String uuid;

	public EvtNodeRef() {
	}

	/**
	 * Copy semantics
	 * 
	 * @param src The EvtNodeRef object to copy from
	 */
	public EvtNodeRef(@CheckForNull EvtNodeRef src) {
		// A null source returns at once and leaves every field null, the same as the no-arg
		// constructor, so callers can copy an optional ref without checking it first.
		if (null == src)
			return;
		
		// Integer, Long and String are immutable, so sharing these values gives the copy no
		// mutable state in common with the source.
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setNodeId(src.getNodeId());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
	}
	
	/**
	 * Snapshot semantics: copy all properties for historical reference
	 * @param src The Node object to copy from
	 */
	
	public EvtNodeRef(@NonNull Node src) {

		// The values are read once here. A null src throws NullPointerException on this first
		// call, and later changes to the Node are not seen by this ref.
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setNodeId(src.getNodeId());
		this.setTag(src.getTag());
		this.setUuid(src.getUuid());
	}

	/* (non-Javadoc)
	 * @see z9.om.IntUnique#getUnid()
	 */
	@ApiDocumentation("From referenced Node: unid")
	@Column(name = "nodeUnid")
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
	@ApiDocumentation("From referenced Node: name")
	@Column(name = "nodeName")
	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see z9.om.SoftNodeLinked#getNodeId()
	 */
	@ApiDocumentation("From referenced Node: nodeId")
	@XmlAttribute
	public Long getNodeId() {
		// Unlike the other getters, this one has no @Column, so the persistence provider's default
		// naming picks its column instead of the node-prefixed names used elsewhere.
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	/* (non-Javadoc)
	 * @see z9.om.Taggable#getTag()
	 */
	@ApiDocumentation("From referenced Node: tag")
	@Column(name = "nodeTag", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getTag() {
		return tag;
	}

	// The setter does not check length. The 36-character limit on getTag applies only where bean
	// validation runs, or through the column length.
	public void setTag(String tag) {
		this.tag = tag;
	}

	/* (non-Javadoc)
	 * @see z9.om.Uuidable#getUuid()
	 */
	@ApiDocumentation("From referenced Node: uuid")
	@Column(name = "nodeUuid", length = 36)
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
		StringBuilder builder = new StringBuilder();
		// Each of the first four fields that is set is followed by ", ", and uuid adds none. For
		// example, with only unid=7 and name="Lobby" set, the result is "EvtNodeRef [unid=7,
		// name=Lobby, ]".
		builder.append("EvtNodeRef [");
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
		if (nodeId != null) {
			builder.append("nodeId=");
			builder.append(nodeId);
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
