/*
 * Contract for objects linked to a node by a Long node id.
 */
package z9.om;

public interface SoftNodeLinked {

  public Long getNodeId();

  public void setNodeId(Long nodeId);

}
