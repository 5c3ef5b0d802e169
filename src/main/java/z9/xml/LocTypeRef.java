/*
 * Represents a LocType by reference in XML. The shared base holds the identifying fields, and
 * toString formats the ones that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.loc.LocType;

@NoObfuscate
@XmlType(name = "LocTypeRef", namespace = "minotro.com")
public class LocTypeRef
        extends BaseTypedRef<LocType> {

    public LocTypeRef(@NonNull LocType val) {
        // The class token stands in for the erased type parameter in the base.
        super(LocType.class, val);
    }

    public LocTypeRef() {
        // XML binding calls this no-argument constructor before it fills the inherited
        // identifiers.
        super(LocType.class);
    }

    @Override
    public String toString() {
		// Any null field is skipped, and each field before name appends ", ". So externalId=e
		// alone prints "LocTypeRef [externalId=e, ]", and a ref with nothing set prints
		// "LocTypeRef []".
		StringBuilder builder = new StringBuilder();
		builder.append("LocTypeRef [");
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
