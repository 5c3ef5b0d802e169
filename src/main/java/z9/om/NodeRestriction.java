/*
 * Wraps a many-to-many set of nodes as an embeddable, so the join table belongs to the embedding
 * entity. The set serializes to XML as node references through NodeRefAdapter. isEmpty lets
 * callers treat a missing or empty set alike.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.xml.NodeRefAdapter;

@SerializationConditional (exclude = "NO_REGISTRATION")
@Embeddable
@XmlType (namespace = "vendor.example", name = "NodeRestriction", propOrder = { "nodes" })
public class NodeRestriction
{
    private Set<Node> nodes = new HashSet<>();

    // SUBSELECT fetching loads the node sets of many owners in one extra query rather than one
    // query per owner.
    @ManyToMany
    @Fetch (FetchMode.SUBSELECT)
    @BatchSize (size = 64)
    @XmlJavaTypeAdapter (NodeRefAdapter.class)
    public Set<Node> getNodes ()
    {
        return nodes;
    }

    public void setNodes (Set<Node> nodes)
    {
        this.nodes = nodes;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty ()
    {
        // The setter can install null in place of the default HashSet, so null and an empty set
        // both count as empty here. @Transient keeps this out of the mapping.
        return ((nodes == null) || (nodes.isEmpty ()));
    }
}
