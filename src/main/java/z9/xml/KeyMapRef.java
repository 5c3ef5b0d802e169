/*
 * A reference to a KeyMap, bound to the KeyMapRef schema type. Both constructors give KeyMap.class
 * to BaseTypedRef. toString builds a bracketed list of the fields that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.KeyMap;

@NoObfuscate
@XmlType(namespace = "minotro.com", name = "KeyMapRef")
public class KeyMapRef extends BaseTypedRef<KeyMap> {

	public KeyMapRef(@NonNull KeyMap val) { super(KeyMap.class, val); }

	/**
	 * No-argument form for JAXB instantiation, which sets only the type.
	 */
	public KeyMapRef() { super(KeyMap.class); }

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("KeyMapRef [");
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
	    // Name is appended without a separator. A reference holding only externalId therefore
	    // prints "KeyMapRef [externalId=…, ]".
	    if (getName() != null) {
		builder.append("name=");
		builder.append(getName());
	    }
	    builder.append("]");
	    return builder.toString();
	}

}
