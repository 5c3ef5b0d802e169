/*
 * Gives XML a way to name a Loc without nesting it. The base class owns the identifier getters,
 * and this class fixes the type and the log format.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.loc.Loc;

/**
 * Typed reference to a Loc, serialized as identifying fields only in the minotro.com namespace.
 */
@NoObfuscate
@XmlType(name = "LocRef", namespace = "minotro.com")
public class LocRef
        extends BaseTypedRef<Loc> {

    public LocRef(@NonNull Loc val) {
        // The base receives Loc as a class token because the generic type is erased.
        super(Loc.class, val);
    }

    public LocRef() {
        // Used by XML binding, which builds an empty instance before setting its fields.
        super(Loc.class);
    }

    @Override
    public String toString() {
		// The output omits null fields and ends every field but name with ", ". For example,
		// unid=7 with name=Hall gives "LocRef [unid=7, name=Hall]", while unid=7 alone gives
		// "LocRef [unid=7, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("LocRef [");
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
		if (getName() != null) {
			builder.append("name=");
			builder.append(getName());
		}
		builder.append("]");
		return builder.toString();
    }
}
