/*
 * A reference to a KeypadCommandGroup, mapped to the schema type KeypadCommandGroupRef. The class
 * object is passed to BaseTypedRef. toString reports the non-null identifying fields in a fixed
 * order.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.command.KeypadCommandGroup;

@NoObfuscate
@XmlType(namespace = "minotro.com", name = "KeypadCommandGroupRef")
public class KeypadCommandGroupRef extends BaseTypedRef<KeypadCommandGroup> {

	public KeypadCommandGroupRef(@NonNull KeypadCommandGroup val) { super(KeypadCommandGroup.class, val); }

	/**
	 * JAXB calls this form to create the object before it fills the values from XML.
	 */
	public KeypadCommandGroupRef() { super(KeypadCommandGroup.class); }

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("KeypadCommandGroupRef [");
	    if (getUnid() != null) {
		builder.append("unid=");
		builder.append(getUnid());
		builder.append(", ");
	    }
	    if (getTag() != null) {
		builder.append("tag=");
		builder.append(getTag());
		builder.append(", ");
	    }
	    if (getUuid() != null) {
		builder.append("uuid=");
		builder.append(getUuid());
		builder.append(", ");
	    }
	    if (getExternalId() != null) {
		builder.append("externalId=");
		builder.append(getExternalId());
		builder.append(", ");
	    }
	    // Unlike the four fields before it, name adds no ", ". With only tag set, the result is
	    // "KeypadCommandGroupRef [tag=…, ]".
	    if (getName() != null) {
		builder.append("name=");
		builder.append(getName());
	    }
	    builder.append("]");
	    return builder.toString();
	}

}
