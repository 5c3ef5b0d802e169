/*
 * Extends the partitioned base with a lazily loaded many-to-one link to a Node.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import z9.meta.annotations.ApiDocumentation;
import z9.xml.NodeRefAdapter;

@MappedSuperclass
@XmlType(name = "Versioned_ChangeTracked_Partitioned_NodeLinked",
  propOrder = "node")
public class Versioned_ChangeTracked_Partitioned_NodeLinked extends Versioned_ChangeTracked_Partitioned
        implements NodeLinked {
  
  /**
   * Node.
   */
  private Node node;

  @ApiDocumentation("Node.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(NodeRefAdapter.class)
  @Override
  public Node getNode() {
    return node;
  }

  @Override
  public void setNode(Node node) {
    this.node = node;
  }
}
