/*
 * A reference to a Hol, bound to its own XML schema type. Both constructors hand Hol.class to
 * BaseTypedRef. toString lists whichever identifying fields are set, in a fixed order.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.sched.Hol;

@NoObfuscate
@XmlType(namespace = "minotro.com", name = "HolRef")
public class HolRef extends BaseTypedRef<Hol> {

	public HolRef(@NonNull Hol val) { super(Hol.class, val); }

	/**
	 * JAXB needs a no-argument constructor to create instances when unmarshalling. Here only the
	 * type is fixed.
	 */
	public HolRef() { super(Hol.class); }

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("HolRef [");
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
	    // Name comes last and adds no separator. So if only unid is set, the text ends with ", ]".
	    if (getName() != null) {
		builder.append("name=");
		builder.append(getName());
	    }
	    builder.append("]");
	    return builder.toString();
	}

}
