/*
 * Persistent entity for one server node, arranged in a parent/child tree and holding its
 * NodeRegistration in a backing set. Mapping sits on the getters: parent is a plain many-to-one,
 * children is its inverse side and cascades removal, and the registration set owns its rows with
 * full cascade and orphan removal. getRegistration and setRegistration present that set as one
 * optional value. Every new Node starts with a default registration built in the constructor.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevType;
import z9.presentation.SoftwareVersion;
import z9.validation.SafeHtml;
import z9.xml.NodeRefAdapter;

@ApiDocumentation("A node in the system corresponds to a server running the Z9/Flex software.")
@SerializationConditional(exclude = "NO_DATA_NODE")	// Only a NO_DATA_NODE excludes nodes
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "Node", namespace = "namespace.example")
@XmlType(name = "Node",
		namespace = "namespace.example",
		propOrder={"unid", "comments", "parent", "nodeId", "registration"})
public class Node
		extends Named_Versioned_ChangeTracked_Partitioned
		implements IntUnique, Commented, NodeOrEvtNodeRef {

	// Generated key; null until the entity is persisted.
	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	
	@Override
	public void setUnid(Integer val) {
		unid = val;
	}
	
	private Integer unid;
	
	@Override
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 500)
	@javax.persistence.Column(length = 500)
	public String getComments() {
		return comments;
	}
	
	@Override
	public void setComments(String value) {
		this.comments = value;
	}
	
	private String comments;

	// Eagerly fetched by default as a plain many-to-one, and null for a root node; written as a
	// reference and omitted under the NO_DATA_UNUSED condition.
	@ApiDocumentation("Parent Node.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@ManyToOne
	@XmlJavaTypeAdapter(NodeRefAdapter.class)
	public Node getParent() {
		return parent;
	}
	
	public void setParent(Node val) {
		parent = val;
	}
	
	private Node parent;

	// Inverse side of parent: the link is stored in each child's parent column, so adding to this
	// set alone does not reparent a child. Deleting this node cascades the delete to its children.
	// Not written to XML.
	@ApiDocumentation("Children Node values.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@OneToMany(mappedBy="parent", cascade = CascadeType.REMOVE)
	@XmlTransient
	public Set<Node> getChildren() {
		return children;
	}
	
	public void setChildren(Set<Node> val) {
		children = val;
	}
	
	private Set<Node> children = new HashSet<Node>();

	// Required, non-negative identifier distinct from unid; NodeRegistration copies it when
	// constructed.
	@Override
	@ApiDocumentation("Node ID, not to be confused with Unique ID.")
	@NotNull
	@Column(nullable = false)
	@XmlAttribute
	@Min(0)
	public Long getNodeId() {
		return nodeId;
	}
	
	@Override
	public void setNodeId(Long val) {
		nodeId = val;
	}
	
	private Long nodeId;
	
    // Owning collection for the registration: saving the node saves its registration, and an entry
    // removed from the set is deleted as an orphan. Hidden from XML and serialization; the
    // single-valued registration property is exposed instead.
    @XmlTransient
    @OneToMany(
    		cascade = CascadeType.ALL,
    		mappedBy = "node",
    		orphanRemoval=true
    		)
    @SerializationTransient
    @LazyOneToOneBackingCollection
	public Set<NodeRegistration> getNodeRegistrationSet() {
    	return registrationSet;
    }
    public void setNodeRegistrationSet(Set<NodeRegistration> value) {
    	this.registrationSet = value;
    }
    
    private Set<NodeRegistration> registrationSet = new HashSet<NodeRegistration>();
    
	@Transient
    public NodeRegistration getRegistration() {
    	// Returns whatever element the iterator yields first, so with more than one entry the
    	// choice is not fixed; null when the set is empty.
    	return registrationSet.isEmpty()? null : registrationSet.iterator().next();
    }
    // Clears and refills the same set object rather than replacing it, so a removed registration
    // is handled by orphan removal; passing null leaves the set empty.
    public void setRegistration(NodeRegistration val) {
    	if (!registrationSet.isEmpty()) {
    		registrationSet.clear();
    	}
    	if (val != null) {
    		registrationSet.add(val);
    	}
    }
    
	public static final int MAX_DEPTH = 8;
	
	// Adds a default registration dated now, typed NODE_DEV, with no DevMod and the
	// SoftwareVersion brand. Its copied nodeId is null, because nodeId has not been set when the
	// constructor runs.
	public Node() {
		this.registrationSet.add(new NodeRegistration(this, new Date(), DevType.NODE_DEV, null, SoftwareVersion.BRAND));
	}

}
