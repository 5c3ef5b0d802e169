/*
 * A reference to a HolType with its own schema type name. The constructors pass HolType.class up
 * to BaseTypedRef. toString prints the set fields as labelled pairs.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.sched.HolType;

@NoObfuscate
@XmlType(namespace = "minotro.com", name = "HolTypeRef")
public class HolTypeRef extends BaseTypedRef<HolType> {

	public HolTypeRef(@NonNull HolType val) { super(HolType.class, val); }

	public HolTypeRef() { super(HolType.class); }

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("HolTypeRef [");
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
	    // Every field before name is followed by ", ". With unid and tag set and the rest null,
	    // the result is "HolTypeRef [unid=…, tag=…, ]".
	    if (getName() != null) {
		builder.append("name=");
		builder.append(getName());
	    }
	    builder.append("]");
	    return builder.toString();
	}

}
