/*
 * Gives a Display reference the XML type DisplayRef in the minotro.com namespace. Both
 * constructors give BaseTypedRef Display.class, and toString prints the inherited identifying
 * fields that are non-null.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.Display;

@NoObfuscate
@XmlType(name = "DisplayRef", namespace = "minotro.com")
public class DisplayRef extends BaseTypedRef<Display> {

	/**
	 * val is declared non-null and goes with its class to the superclass to fill the reference.
	 */
	public DisplayRef(@NonNull final Display val) {
		super(Display.class, val);
	}

	public DisplayRef() {
		super(Display.class);
	}

	@Override
	public String toString() {
		// Null fields are skipped and the order is fixed; unid 3 and name "Hall" print as
		// "DisplayRef [unid=3, name=Hall]".
		StringBuilder builder = new StringBuilder();
		builder.append("DisplayRef [");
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
