/*
 * Mapped superclass that adds a lazily fetched many-to-one Node link to the named, versioned,
 * change-tracked, partitioned base, written to XML as a node reference through NodeRefAdapter.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.xml.NodeRefAdapter;

@MappedSuperclass
@XmlType(name = "Named_Versioned_ChangeTracked_Partitioned_NodeLinked",
		propOrder = { "node" })
public abstract class Named_Versioned_ChangeTracked_Partitioned_NodeLinked
		extends Named_Versioned_ChangeTracked_Partitioned
		implements NodeLinked  {

	// The node is left out under both the IDENTITY and MINIMAL property filters; being lazily
	// fetched, it may be an uninitialized proxy until first used.
	@Override
	@ApiDocumentation("Node.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(NodeRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
	public Node getNode() {
		return node;
	}
	
	@Override
	public void setNode(Node value) {
		this.node = value;
	}
	
	private Node node;

}
