/*
 * Shared contract for node references: unique, named, taggable, with a nodeId.
 */
package z9.om;

public interface NodeOrEvtNodeRef
	extends IntUnique, Named, Taggable, Uuidable {
	Long getNodeId();
	void setNodeId(Long val);
}
