/*
 * Contract for types that hold a single reference to a Node.
 */
package z9.om;

public interface NodeLinked {
	Node getNode();
	void setNode(Node node);
}
