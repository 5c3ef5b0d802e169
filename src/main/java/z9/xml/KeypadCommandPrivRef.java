/*
 * A reference to a KeypadCommandPriv, mapped to the schema type KeypadCommandPrivRef. Both
 * constructors give the class object to BaseTypedRef. toString lists only the identifying fields
 * that hold values.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.priv.KeypadCommandPriv;

@NoObfuscate
@XmlType(namespace = "minotro.com", name = "KeypadCommandPrivRef")
public class KeypadCommandPrivRef extends BaseTypedRef<KeypadCommandPriv> {

	public KeypadCommandPrivRef(@NonNull KeypadCommandPriv val) { super(KeypadCommandPriv.class, val); }

	/**
	 * A no-argument constructor is needed for JAXB unmarshalling. Only the type is fixed here.
	 */
	public KeypadCommandPrivRef() { super(KeypadCommandPriv.class); }

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("KeypadCommandPrivRef [");
	    // Each block is skipped when its field is null. A reference with no fields set prints
	    // "KeypadCommandPrivRef []".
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
	    // No separator is appended after name. If name is null and unid is set, the text ends with
	    // ", ]".
	    if (getName() != null) {
		builder.append("name=");
		builder.append(getName());
	    }
	    builder.append("]");
	    return builder.toString();
	}

}
