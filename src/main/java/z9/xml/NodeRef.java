/*
 * Typed XML reference to a Node, bound as the XML type NodeRef in the minotro.com namespace. Both
 * constructors pin the target type with the Node class token. toString prints the set identity
 * fields.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.Node;

/**
 * The Class NodeRef.
 */
@NoObfuscate
@XmlType(name = "NodeRef", namespace = "minotro.com")
public class NodeRef extends BaseTypedRef<Node> {

	/**
	 * Instantiates a new node ref.
	 *
	 * @param val
	 *            the val
	 */
	public NodeRef(@NonNull Node val){
		// Builds the reference from an existing node. The argument is annotated non-null.
		super(Node.class, val);
	}

	/**
	 * Instantiates a new node ref.
	 */
	public NodeRef(){
		// JAXB requires this no-argument constructor when reading XML.
		super(Node.class);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Fields are written in the order unid, tag, uuid, externalId, name, skipping nulls. For
		// externalId "x" alone the output is "NodeRef [externalId=x, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("NodeRef [");
		if(getUnid() != null){
			builder.append("unid=");
			builder.append(getUnid());
			builder.append(", ");
		}
		if(getTag() != null){
			builder.append("tag=");
			builder.append(getTag());
			builder.append(", ");
		}
		if(getUuid() != null){
			builder.append("uuid=");
			builder.append(getUuid());
			builder.append(", ");
		}
		if(getExternalId() != null){
			builder.append("externalId=");
			builder.append(getExternalId());
			builder.append(", ");
		}
		if(getName() != null){
			builder.append("name=");
			builder.append(getName());
		}
		builder.append("]");
		return builder.toString();
	}
}
